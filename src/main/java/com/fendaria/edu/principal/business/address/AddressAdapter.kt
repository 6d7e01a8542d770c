package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.adapter.MyFragmentPagerAdapter

/** The pages of a tabbed screen with their titles: the library's MyFragmentPagerAdapter. */
typealias AddressAdapter = MyFragmentPagerAdapter
