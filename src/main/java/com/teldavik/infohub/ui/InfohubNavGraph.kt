/*
 * Maps the three route constants to their screens inside a NavHost that starts at home. Home takes
 * its PostsViewModel from viewModel(), which is scoped to the back-stack entry that hosts it. Home
 * opens search with a plain navigate, so search stacks on top of home, while the route requests
 * that search makes go through navigateTo.
 */
package com.teldavik.infohub.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.teldavik.infohub.ui.details.TwitCard
import com.teldavik.infohub.ui.home.HomeScreen
import com.teldavik.infohub.ui.search.SearchScreen

@Composable
fun InfohubNavGraph(
    navController: NavHostController,
    openDrawer: () -> Unit,
    isDark: Boolean
) {
    NavHost(navController = navController, startDestination = InfohubDestinations.HOME_ROUTE) {
        composable(InfohubDestinations.HOME_ROUTE) {
            HomeScreen(
                viewModel<PostsViewModel>(),
                openDrawer,
                { navController.navigate(InfohubDestinations.SEARCH_UI) },
                isDark
            )
        }
        composable(InfohubDestinations.SEARCH_UI) {
            SearchScreen { route -> navigateTo(navController, route) }
        }
        composable(InfohubDestinations.DETAILS) {
            // TwitCard takes no arguments, so this route shows the same card whatever led to it.
            TwitCard()
        }
    }
}
