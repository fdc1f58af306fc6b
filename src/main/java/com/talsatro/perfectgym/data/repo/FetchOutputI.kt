package com.talsatro.perfectgym.data.repo

import io.reactivex.Observable

/**
 * A fetch that runs on each trigger: streamS gives one result for each trigger, failures included.
 * D tells what the fetch is keyed by.
 */
interface FetchOutputI<D, R> {
    val streamS: Observable<R>
}

/**
 * What a company-scoped fetch is keyed by: the selected company and the member's account there.
 */
interface CompanyDataI {
    val companyId: Long?
    val remoteAccountId: Long?
}

data class CompanyData(
    override val companyId: Long?,
    override val remoteAccountId: Long?
) : CompanyDataI

internal class FetchOutput<D, R>(override val streamS: Observable<R>) : FetchOutputI<D, R>
