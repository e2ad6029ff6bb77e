/*
 * Hosts the Compose UI with an activity-scoped view model, passing whether the starting intent
 * asked to show changes.
 */
package com.lanvovel.driveguard

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import com.lanvovel.driveguard.ui.DriveGuardApp

class MainActivity : ComponentActivity() {
    private val model: DriveGuardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DriveGuardApp(model, intent.getBooleanExtra("show_changes", false))
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so the first display refreshes stored state too.
        model.refreshOnResume()
    }
}
