/*
 * Builds the top of the UI from one remembered app state. While the state reports no sign-in, the
 * login screen is shown. Otherwise a scaffold inside a drawer is shown, and its title, drawer
 * highlight, tab bar and content all follow the same current route. Navigation is a plain route
 * string: the drawer and the tabs assign it on the state object, and recomposition swaps the
 * screen. Logging out flips the state back, which shows the login screen again.
 */
package com.example.nexusrfid.ui.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.ui.components.AppTopBar
import com.example.nexusrfid.ui.components.CupertinoTabBar
import com.example.nexusrfid.ui.components.DrawerMenu
import com.example.nexusrfid.ui.screens.globalsearch.GlobalSearchScreen
import com.example.nexusrfid.ui.screens.inventory.InventoryScreen
import com.example.nexusrfid.ui.screens.login.LoginScreen
import com.example.nexusrfid.ui.screens.settings.SettingsScreen
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.NexusRFIDTheme
import kotlinx.coroutines.launch

/**
 * The app: sign-in first, then the drawer, the top bar, the tab bar and the current route's
 * screen.
 */
@Composable
fun NexusRfidApp() {
    // Created above the login branch, so the same state object stays in place when the UI switches
    // between the login screen and the shell.
    val appState = rememberNexusRfidAppState()
    NexusRFIDTheme {
        if (appState.isLoggedIn) {
            AppShell(appState)
        } else {
            LoginScreen(onLoginRequest = appState::login)
        }
    }
}

@Composable
private fun AppShell(appState: NexusRfidAppState) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Opening and closing the drawer are suspending animations, so the click handlers launch them
    // in this scope, which is tied to the composition.
    val scope = rememberCoroutineScope()
    // Read once per composition, so the drawer, title, tab bar and content cannot disagree about
    // the route.
    val route = appState.currentRoute

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = AppColors.screenBackground) {
                DrawerMenu(
                    items = MockDataSource.drawerItems,
                    version = MockDataSource.appVersion,
                    selectedRoute = route,
                    onItemClick = { item ->
                        scope.launch { drawerState.close() }
                        // The "login" row is the log-out action; the others are routes.
                        if (item.route == RouteLogin) appState.logout() else appState.currentRoute = item.route
                    },
                )
            }
        },
    ) {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = titleFor(route),
                    onNavigationClick = { scope.launch { drawerState.open() } },
                )
            },
            bottomBar = {
                CupertinoTabBar(
                    selectedRoute = route,
                    onTabClick = { appState.currentRoute = it },
                )
            },
            containerColor = AppColors.screenBackground,
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // Any route other than inventory and settings shows the search screen, matching
                // the "Buscar" default in titleFor; a new route needs a branch in both.
                when (route) {
                    RouteInventory -> InventoryScreen(appState)
                    RouteSettings -> SettingsScreen(appState)
                    else -> GlobalSearchScreen(appState)
                }
            }
        }
    }
}

private fun titleFor(route: String): String = when (route) {
    RouteInventory -> "Inventários"
    RouteSettings -> "Ajustes"
    else -> "Buscar"
}
