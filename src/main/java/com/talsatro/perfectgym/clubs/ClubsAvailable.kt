package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.data.DbClub

/**
 * The clubs a member of the company can use; without a company, all clubs.
 */
fun List<DbClub>.filterAvailable(companyId: Long?): List<DbClub> =
    filter { companyId == null || it.companyId == companyId }
