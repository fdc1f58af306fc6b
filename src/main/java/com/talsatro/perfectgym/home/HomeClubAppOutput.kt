/*
 * Holds a stream of the home club, where an empty Optional means none.
 */
package com.talsatro.perfectgym.home

import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

class HomeClubAppOutput(val homeClubS: Observable<Optional<HomeClubInfo>>)
