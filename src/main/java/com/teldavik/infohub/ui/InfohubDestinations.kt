/*
 * Holds route strings for navigation; the details route takes a url argument.
 */
package com.teldavik.infohub.ui

object InfohubDestinations {
    const val HOME_ROUTE =  "home"
    const val SEARCH_UI = "search"
    const val INTERESTS_ROUTE = "interests"
    const val DETAILS = "details/{url}"
}
