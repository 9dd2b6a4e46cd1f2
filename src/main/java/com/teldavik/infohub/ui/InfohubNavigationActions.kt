/*
 * Wraps route changes into ready-made lambdas for callers such as the drawer, and all of them go
 * through navigateTo.
 */
package com.teldavik.infohub.ui

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Each action pops back to the start destination first, so the back stack never grows past one
 * screen above home.
 */
class InfohubNavigationActions(navController: NavHostController) {
    val navigateHome: () -> Unit = { navigateTo(navController, InfohubDestinations.HOME_ROUTE) }
    val navigateDetails: () -> Unit = { navigateTo(navController, InfohubDestinations.DETAILS) }
}

internal fun navigateTo(navController: NavHostController, route: String) {
    navController.navigate(route) {
        // The popUpTo is not inclusive, so home stays as the base. For example, choosing Home
        // while on Details pops Details, and launchSingleTop then reuses the home entry that is
        // now on top instead of adding a second one.
        popUpTo(navController.graph.findStartDestination().id)
        launchSingleTop = true
    }
}
