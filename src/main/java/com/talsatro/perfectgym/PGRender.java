package com.talsatro.perfectgym;

/**
 * Declared in Java so that each view chooses whether its state parameter is nullable: the
 * parameter is a platform type to Kotlin.
 */
public interface PGRender<S> {
    void render(S state);
}
