#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources, from the repo root):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, runs aapt once for R.java and
# the resource package, and writes the config through which Robolectric finds the app's resources.
set -euo pipefail
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android.sh: '$tool' is missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "android.sh: $FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }

T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"

res_args=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test.*|androidx.tracing.*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 refuses a framework attribute re-declared with a format (constraintlayout's android:alpha)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' {} +
    res_args+=(-S "$dir/res")
  fi
done

# The packages whose R classes the libraries' code reads (one R per package, all from this one run)
EXTRA=com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.recyclerview:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.talsatro.perfectgym
PROPS
