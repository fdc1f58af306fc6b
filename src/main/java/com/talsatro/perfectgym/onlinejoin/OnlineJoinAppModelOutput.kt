/*
 * Groups the stream of online-join results with the stream of whether a request is running.
 */
package com.talsatro.perfectgym.onlinejoin

import com.talsatro.perfectgym.appresult.OnlineJoinRequestResult
import io.reactivex.Observable

class OnlineJoinAppModelOutput(
    val resultS: Observable<OnlineJoinRequestResult>,
    val isInProgressS: Observable<Boolean>
)
