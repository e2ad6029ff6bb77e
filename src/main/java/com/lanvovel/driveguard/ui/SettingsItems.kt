package com.lanvovel.driveguard.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SettingsTitle() {
    Text("Settings", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
}

@Composable
internal fun LazyItemScope.SettingsSpacer() {
    Spacer(Modifier.height(4.dp))
}

@Composable
internal fun LazyItemScope.SettingsPrivacy() {
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        FixedContent.privacyHeading(this@SettingsPrivacy)
        FixedContent.privacyInfo(this@SettingsPrivacy)
    }
}

@Composable
internal fun LazyItemScope.SettingsAbout(onOpenSystem: (Intent, Intent?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        FixedContent.aboutInfo(this@SettingsAbout)
        SettingsOutlinedButtonItem(onOpenSystem)
    }
}

@Composable
internal fun LazyItemScope.SettingsFooter() = FixedContent.coverageInfo(this)
