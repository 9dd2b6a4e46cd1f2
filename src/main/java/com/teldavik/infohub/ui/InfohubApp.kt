package com.teldavik.infohub.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.teldavik.infohub.data.datastore.AppDatastore
import com.teldavik.infohub.ui.theme.InfohubTheme
import com.teldavik.infohub.utils.WindowSize
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.navigationBarsPadding
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlinx.coroutines.launch

@Composable
fun InfohubApp(
    appDatastore: AppDatastore,
    windowSize: WindowSize
) {

    // Until the datastore emits, the first frames render with the dark theme.
    val isDark by appDatastore.isDark.collectAsState(initial = true)
    // Drawer open/close coroutines launched here are cancelled when this composable leaves the
    // composition.
    val scope = rememberCoroutineScope()

    InfohubTheme(isDark) {
        val navController = rememberNavController()
        // Keyed on navController, so the actions are rebuilt only if the controller instance
        // changes.
        val navigationActions = remember(navController) {
            InfohubNavigationActions(navController)
        }

        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // When there is no back stack entry yet, the route is treated as "home" for the drawer's
        // selection.
        val currentRoute = navBackStackEntry?.destination?.route ?: "home"

        val sizeAwareDrawerState = rememberSizeAwareDrawerState(
            isExpandedScreen = windowSize == WindowSize.Expanded
        )

        ModalDrawer(
            drawerContent = {
                AppDrawer(
                    currentRoute,
                    navigationActions.navigateHome,
                    navigationActions.navigateDetails,
                    { scope.launch { sizeAwareDrawerState.close() } },
                    modifier = Modifier
                        .padding(top = 28.dp)
                        .navigationBarsPadding(),
                    {
                        // isDark changes only after the datastore flow emits the new value, not
                        // directly here.
                        scope.launch { appDatastore.toggleDarkTheme() }
                    },
                    isDark
                )
            },
            drawerState = sizeAwareDrawerState,
            // Only enable opening the drawer via gestures if the screen is not expanded
            gesturesEnabled = windowSize != WindowSize.Expanded
        ) {
            // Only side navigation bar insets are applied; the bottom inset is left to the
            // content.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 28.dp)
                    .navigationBarsPadding(bottom = false),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                InfohubNavGraph(
                    navController = navController,
                    openDrawer = { scope.launch { sizeAwareDrawerState.open() } },
                    isDark = isDark
                )
            }
        }
    }
}


/**
 * Determine the drawer state to pass to the modal drawer.
 */
@Composable
private fun rememberSizeAwareDrawerState(isExpandedScreen: Boolean): DrawerState {
    // rememberDrawerState is called on every path so the composable call order stays the same when
    // the screen size changes, and the real drawer state is kept across switches.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    return if (!isExpandedScreen) {
        // If we want to allow showing the drawer, we use a real, remembered drawer
        // state defined above
        drawerState
    } else {
        // If we don't want to allow the drawer to be shown, we provide a drawer state
        // that is locked closed. This is intentionally not remembered, because we
        // don't want to keep track of any changes and always keep it closed
        DrawerState(DrawerValue.Closed)
    }
}

/**
 * Only the bottom system bar inset is applied, plus an optional extra top padding.
 */
@Composable
fun rememberContentPaddingForScreen(
    additionalTop: Dp = 0.dp,
) = rememberInsetsPaddingValues(
    insets = LocalWindowInsets.current.systemBars,
    applyStart = false,
    applyTop = false,
    applyEnd = false,
    additionalTop = additionalTop,
    additionalEnd = 0.dp,
    additionalBottom = 0.dp,
)
