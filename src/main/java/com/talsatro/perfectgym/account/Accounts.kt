package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable

/**
 * The company of the member's active accounts, none for a guest.
 */
fun Observable<List<RemoteAccountDetails>>.mapToSelectedCompanyId(): Observable<Optional<Long>> =
    map { accounts -> accounts.firstOrNull()?.companyId.optional }.distinctUntilChanged()
