/*
 * Draws the reader settings screen with Jetpack Compose. SettingsScreen reads the live values from
 * NexusRfidAppState, works out whether permissions, Bluetooth or location are missing, and passes
 * plain values and callbacks to SettingsContent. SettingsContent lays out the collector, reader,
 * power and preference cards, plus two picker dialogs whose visibility is held in its own
 * MutableState flags. User actions go back as callbacks into the app state or into system activity
 * launchers. When a launcher returns, it bumps a counter so the permission and Bluetooth checks
 * run again.
 */
package com.example.nexusrfid.ui.screens.settings

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlin.math.roundToInt

import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.ReaderRecognitionFeedback
import com.example.nexusrfid.rfid.ReaderRecognitionState
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidPermissionGateway
import com.example.nexusrfid.rfid.isHomologation
import com.example.nexusrfid.rfid.isLocatorSupported
import com.example.nexusrfid.ui.app.NexusRfidAppState
import com.example.nexusrfid.ui.components.ActionButtonOutline
import com.example.nexusrfid.ui.components.ActionButtonPrimary
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing
import com.example.nexusrfid.ui.theme.NexusRFIDTheme

/**
 * The reader settings: collector model, devices and connection, power and recognition, sound
 * and theme. Permissions and Bluetooth are asked for here, for the models that need them.
 */
@Composable
fun SettingsScreen(
    appState: NexusRfidAppState,
    modifier: Modifier = Modifier,
) {
    // The context feeds the Bluetooth and location checks and starts the location settings
    // activity.
    val context = LocalContext.current
    // Bumped when a permission or Bluetooth request returns, so the checks below run again.
    var systemCheck by remember { mutableIntStateOf(0) }
    // Kept until systemCheck or the collector model changes. A new model can need a different
    // permission set, so it is a key too.
    val permissionsMissing = remember(systemCheck, appState.collectorModel) {
        appState.missingReaderPermissions().isNotEmpty()
    }
    // True only when the chosen model needs Bluetooth and the adapter is off. For models without
    // Bluetooth, the button stays hidden whatever the adapter state.
    val bluetoothDisabled = remember(systemCheck, appState.collectorModel) {
        appState.needsBluetooth() && !RfidPermissionGateway.isBluetoothEnabled(context)
    }
    // The granted or denied result is ignored. Only the bump matters, because the remembered
    // checks above then call missingReaderPermissions again and hide the button if nothing is
    // missing.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { _ -> systemCheck++ }
    // Launches the intent from RfidPermissionGateway.bluetoothEnableIntent. Whatever the user
    // chooses, the bump re-reads the adapter state.
    val bluetoothLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { _ -> systemCheck++ }

    // The arguments are positional up to modifier, so their order must match SettingsContent's
    // parameter list exactly; swapping two lambdas of the same type would still compile. The
    // connect lambda does nothing while no device is selected. Location settings are started
    // without awaiting a result, so locationDisabled is read on each recomposition instead of
    // through remember.
    SettingsContent(
        { permissionLauncher.launch(appState.missingReaderPermissions()) },
        appState.collectorModel,
        appState.connectionState,
        appState.statusMessage,
        appState.connectedDevice,
        appState.soundEnabled,
        appState.darkTheme,
        appState::updateSoundEnabled,
        appState::updateDarkTheme,
        appState.isSearchingDevices,
        appState.devices,
        permissionsMissing,
        bluetoothDisabled,
        appState.selectedDevice,
        appState.recognitionState,
        appState.recognitionFeedback,
        appState::selectCollectorModel,
        appState::startDeviceDiscovery,
        appState::stopDeviceDiscovery,
        { device -> appState.selectedDevice = device },
        { appState.selectedDevice?.let(appState::connectDevice) },
        appState::disconnectReader,
        { bluetoothLauncher.launch(RfidPermissionGateway.bluetoothEnableIntent()) },
        { context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
        appState::updateReaderPower,
        appState::applyReaderPower,
        appState::checkReaderRecognition,
        appState::dismissRecognition,
        modifier = modifier,
        readerPower = appState.readerPower,
        locationDisabled = appState.needsBluetooth() && !RfidPermissionGateway.isLocationServiceEnabled(context),
    )
}

/**
 * The screen's content from plain values, so the preview can fill it with sample data.
 */
@Composable
fun SettingsContent(
    onRequestPermissions: () -> Unit,
    collectorModel: CollectorModel,
    connectionState: RfidConnectionState,
    statusMessage: String,
    connectedDevice: RfidDevice?,
    soundEnabled: Boolean,
    darkTheme: Boolean,
    onSoundEnabledChange: (Boolean) -> Unit,
    onDarkThemeChange: (Boolean) -> Unit,
    isSearchingDevices: Boolean,
    devices: List<RfidDevice>,
    permissionsMissing: Boolean,
    bluetoothDisabled: Boolean,
    selectedDevice: RfidDevice?,
    recognitionState: ReaderRecognitionState?,
    recognitionFeedback: ReaderRecognitionFeedback?,
    onCollectorModelSelected: (CollectorModel) -> Unit,
    onStartDeviceDiscovery: () -> Unit,
    onStopDeviceDiscovery: () -> Unit,
    onDeviceSelected: (RfidDevice) -> Unit,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onEnableBluetooth: () -> Unit,
    onOpenLocationSettings: () -> Unit,
    onPowerChange: (Int) -> Unit,
    onPowerChangeFinished: () -> Unit,
    onCheckRecognition: () -> Unit,
    onDismissRecognition: () -> Unit,
    modifier: Modifier = Modifier,
    readerPower: Int = 30,
    locationDisabled: Boolean = false,
) {
    // Plain remember: the flags survive recomposition but not an activity recreation, so an open
    // dialog closes on rotation.
    val showCollectorPicker = remember { mutableStateOf(false) }
    val showDevicePicker = remember { mutableStateOf(false) }
    // Both conditions are needed. A Connected state with a null device still counts as not
    // connected, so the search button shows and the label stays in the secondary colour.
    val isConnected = connectionState == RfidConnectionState.Connected && connectedDevice != null

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and
    // scrolls with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .verticalScroll(rememberScrollState())
            .padding(AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        SettingsCard(title = "COLETOR") {
            Text(
                text = collectorModel.label,
                style = MaterialTheme.typography.titleMedium,
                color = AppColors.textPrimary,
            )
            // With both flags true the line reads "Em homologação · Localizador disponível". With
            // neither, the list is empty and no text is drawn.
            val notes = buildList {
                if (collectorModel.isHomologation()) add("Em homologação")
                if (collectorModel.isLocatorSupported()) add("Localizador disponível")
            }
            if (notes.isNotEmpty()) {
                Text(
                    text = notes.joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = AppColors.textSecondary,
                )
            }
            // The click handler is whatever SettingsScreenPreviewOpenCollectorPicker returns for
            // the flag that gates the collector dialog further down.
            ActionButtonOutline(
                label = "Trocar modelo",
                onClick = SettingsScreenPreviewOpenCollectorPicker(showCollectorPicker),
                borderColor = AppColors.accentBorder,
                contentColor = AppColors.brandSignalBlue,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // The warning buttons are independent ifs, so permissions, Bluetooth and location can all
        // ask at once, above the connect or disconnect action.
        SettingsCard(title = "LEITOR") {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = connectionLabel(connectionState),
                    style = MaterialTheme.typography.labelLarge,
                    color = if (isConnected) AppColors.positiveGreen else AppColors.textSecondary,
                )
                // The address follows connectedDevice alone, so it can show even when the state
                // label is not "Conectado".
                connectedDevice?.let { device ->
                    Text(
                        text = device.address,
                        style = MaterialTheme.typography.bodySmall,
                        color = AppColors.textSecondary,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
            // A blank or whitespace-only message hides the line instead of leaving an empty gap.
            if (statusMessage.isNotBlank()) {
                Text(
                    text = statusMessage,
                    style = MaterialTheme.typography.bodyMedium,
                    color = AppColors.textPrimary,
                )
            }
            if (permissionsMissing) {
                ActionButtonOutline(
                    label = "Conceder permissões",
                    onClick = onRequestPermissions,
                    borderColor = AppColors.warningAmber,
                    contentColor = AppColors.warningAmber,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (bluetoothDisabled) {
                ActionButtonOutline(
                    label = "Ativar Bluetooth",
                    onClick = onEnableBluetooth,
                    borderColor = AppColors.warningAmber,
                    contentColor = AppColors.warningAmber,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (locationDisabled) {
                ActionButtonOutline(
                    label = "Ativar localização",
                    onClick = onOpenLocationSettings,
                    borderColor = AppColors.warningAmber,
                    contentColor = AppColors.warningAmber,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (isConnected) {
                ActionButtonOutline(
                    label = "Desconectar",
                    onClick = onDisconnect,
                    borderColor = AppColors.dangerRed,
                    contentColor = AppColors.dangerRed,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                // Shown whenever isConnected is false, including during Connecting or Error. Its
                // handler comes from SettingsScreenPreviewOpenDevicePicker, given the discovery
                // callback and the device dialog flag.
                ActionButtonPrimary(
                    label = "Buscar leitores",
                    onClick = SettingsScreenPreviewOpenDevicePicker(onStartDeviceDiscovery, showDevicePicker),
                )
            }
        }

        SettingsCard(title = "POTÊNCIA") {
            // Follows the kept power until the user drags; a new kept value resets it.
            var sliderValue by remember(readerPower) { mutableFloatStateOf(readerPower.toFloat()) }
            Text(
                text = "${sliderValue.roundToInt()} dBm",
                style = MaterialTheme.typography.titleMedium,
                color = AppColors.textPrimary,
            )
            // Every drag step updates the local value and reports the rounded integer, for example
            // 17.4 becomes 17. onPowerChangeFinished is called only on release.
            Slider(
                value = sliderValue,
                onValueChange = { value ->
                    sliderValue = value
                    onPowerChange(value.roundToInt())
                },
                onValueChangeFinished = onPowerChangeFinished,
                valueRange = MinReaderPower.toFloat()..MaxReaderPower.toFloat(),
                steps = MaxReaderPower - MinReaderPower - 1,
                colors = SliderDefaults.colors(
                    thumbColor = AppColors.primaryActionBlue,
                    activeTrackColor = AppColors.primaryActionBlue,
                ),
            )
            // Shown whether or not a reader is connected. The result appears through
            // recognitionState below.
            ActionButtonOutline(
                label = "Verificar leitor",
                onClick = onCheckRecognition,
                borderColor = AppColors.accentBorder,
                contentColor = AppColors.brandSignalBlue,
                modifier = Modifier.fillMaxWidth(),
            )
            // Null for the Unknown or null state, which hides the whole result row.
            val recognitionText = recognitionLabel(recognitionState, recognitionFeedback)
            if (recognitionText != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.cardSurfaceHighlight, AppShapes.input)
                        .padding(start = AppSpacing.md),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = recognitionText,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (recognitionFeedback?.recognized == true) AppColors.positiveGreen else AppColors.textPrimary,
                    )
                    // Dismissing hands control to the app state. The row disappears only once
                    // recognitionLabel returns null.
                    IconButton(onClick = onDismissRecognition) {
                        ComposableSingletonsSettingsScreen.closeIconSecondary()
                    }
                }
            }
        }

        SettingsCard(title = "PREFERÊNCIAS") {
            // The row passes the toggled value straight to the callback. The switch shows whatever
            // the caller passes back in checked.
            SettingsSwitchRow(label = "Som", checked = soundEnabled, onCheckedChange = onSoundEnabledChange)
            SettingsSwitchRow(label = "Tema escuro", checked = darkTheme, onCheckedChange = onDarkThemeChange)
        }
    }

    // Dialogs open in their own window, so placing them after the Column does not affect the
    // scrolled layout.
    if (showCollectorPicker.value) {
        CollectorPickerDialog(
            selected = collectorModel,
            onSelect = { model ->
                showCollectorPicker.value = false
                onCollectorModelSelected(model)
            },
            onDismiss = { showCollectorPicker.value = false },
        )
    }

    // Picking a device only updates the selection and keeps the dialog open. Connect closes it and
    // calls onConnect. Closing without connecting also stops discovery.
    if (showDevicePicker.value) {
        DevicePickerDialog(
            devices = devices,
            selectedDevice = selectedDevice,
            isSearching = isSearchingDevices,
            onSelect = onDeviceSelected,
            onSearchAgain = onStartDeviceDiscovery,
            onConnect = {
                showDevicePicker.value = false
                onConnect()
            },
            onDismiss = {
                showDevicePicker.value = false
                onStopDeviceDiscovery()
            },
        )
    }
}

/**
 * Only raises the flag. The collector dialog shows on the next recomposition that reads it.
 */
internal fun openCollectorPicker(showCollectorPicker: MutableState<Boolean>) {
    showCollectorPicker.value = true
}

/** Opening the picker starts a device search. */
internal fun openDevicePicker(onStartDeviceDiscovery: () -> Unit, showDevicePicker: MutableState<Boolean>) {
    // The flag is set first, so the dialog with its "Buscando..." row appears for the search that
    // starts next.
    showDevicePicker.value = true
    onStartDeviceDiscovery()
}

/**
 * One tappable device entry: name and address on the left, signal strength and paired status on
 * the right. Selection adds a blue tint and a stronger blue border. Signal is shown only when rssi
 * is not null, and "Pareado" only for bonded devices.
 */
@Composable
internal fun DeviceRow(
    device: RfidDevice,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selected) AppColors.brandSignalBlue.copy(alpha = 0.08f) else AppColors.cardSurface,
                AppShapes.input,
            )
            .border(
                1.dp,
                if (selected) AppColors.brandSignalBlue.copy(alpha = 0.44f) else AppColors.divider,
                AppShapes.input,
            )
            .clickable(onClick = onClick)
            .padding(AppSpacing.md),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the name column take the spare width, so the right-hand column keeps its
        // natural size.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = device.displayName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = AppColors.textPrimary,
            )
            Text(
                text = device.address,
                style = MaterialTheme.typography.bodySmall,
                fontFamily = FontFamily.Monospace,
                color = AppColors.textSecondary,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            device.rssi?.let { rssi ->
                Text(text = "$rssi dBm", style = MaterialTheme.typography.bodySmall, color = AppColors.textSecondary)
            }
            if (device.bonded) {
                Text(text = "Pareado", style = MaterialTheme.typography.bodySmall, color = AppColors.positiveGreen)
            }
        }
    }
}

@Composable
private fun CollectorPickerDialog(
    selected: CollectorModel,
    onSelect: (CollectorModel) -> Unit,
    onDismiss: () -> Unit,
) {
    // Every CollectorModel entry is listed, with the list capped at 420 dp and scrolling past
    // that. Tapping any row, homologation models included, selects it.
    PickerDialog(title = "Modelo do coletor", onDismiss = onDismiss) {
        LazyColumn(
            modifier = Modifier.heightIn(max = 420.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        ) {
            items(CollectorModel.entries.size) { index ->
                val model = CollectorModel.entries[index]
                // Equality with the current model makes that row bold and tinted. Homologation
                // models only get the secondary text colour.
                val isSelected = model == selected
                Text(
                    text = model.label,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (isSelected) AppColors.brandSignalBlue.copy(alpha = 0.08f) else AppColors.cardSurface,
                            AppShapes.input,
                        )
                        .clickable { onSelect(model) }
                        .padding(AppSpacing.md),
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (model.isHomologation()) AppColors.textSecondary else AppColors.textPrimary,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

@Composable
private fun DevicePickerDialog(
    devices: List<RfidDevice>,
    selectedDevice: RfidDevice?,
    isSearching: Boolean,
    onSelect: (RfidDevice) -> Unit,
    onSearchAgain: () -> Unit,
    onConnect: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The search row and the empty message exclude each other: the empty message shows only when
    // no search is running and the list is empty.
    PickerDialog(title = "Leitores encontrados", onDismiss = onDismiss) {
        if (isSearching) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = AppColors.brandSignalBlue)
                Text(text = "Buscando...", style = MaterialTheme.typography.bodySmall, color = AppColors.textSecondary)
            }
        } else if (devices.isEmpty()) {
            Text(text = "Nenhum leitor encontrado.", style = MaterialTheme.typography.bodySmall, color = AppColors.textSecondary)
        }
        // Composed in every state, so devices found during a search appear under the progress row.
        // The list is capped at 320 dp.
        LazyColumn(
            modifier = Modifier.heightIn(max = 320.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        ) {
            // The key comes from DevicePickerKeyLambda, given an address selector and the list.
            // LazyColumn needs item keys to be unique within the list.
            items(
                count = devices.size,
                key = DevicePickerKeyLambda({ device -> device.address }, devices),
                contentType = DevicePickerContentTypeLambda(DevicePickerDefaultKey, devices),
            ) { index ->
                DevicePickerItem(index, devices, selectedDevice, onSelect)
            }
        }
        // Disabled until a device is selected, which matches SettingsScreen's connect lambda doing
        // nothing without a selection.
        ActionButtonPrimary(
            label = "Conectar",
            onClick = onConnect,
            enabled = selectedDevice != null,
        )
        // Hidden while a search runs, so from this dialog a new search can start only after the
        // current one ends.
        if (!isSearching) {
            ActionButtonOutline(
                label = "Buscar novamente",
                onClick = onSearchAgain,
                borderColor = AppColors.accentBorder,
                contentColor = AppColors.brandSignalBlue,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * A shared dialog frame: a bordered card with a title row and a close button, with the caller's
 * content stacked below in a ColumnScope.
 */
@Composable
private fun PickerDialog(
    title: String,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // onDismissRequest fires on back press or a tap outside the card. It goes to the same callback
    // as the close button, so every way out runs the same cleanup.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = AppShapes.modal,
            colors = CardDefaults.cardColors(containerColor = AppColors.darkModal),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, AppColors.divider),
        ) {
            Column(
                modifier = Modifier.padding(AppSpacing.lg),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = title, style = MaterialTheme.typography.titleMedium, color = AppColors.textPrimary)
                    IconButton(onClick = onDismiss) {
                        ComposableSingletonsSettingsScreen.closeIconPrimary()
                    }
                }
                content()
            }
        }
    }
}

/**
 * A full-width card with a blue section title, followed by the caller's content spaced by
 * AppSpacing.sm.
 */
@Composable
private fun SettingsCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = AppColors.cardSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, AppColors.accentBorder),
    ) {
        Column(
            modifier = Modifier.padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            Text(text = title, style = MaterialTheme.typography.labelLarge, color = AppColors.brandSignalBlue)
            content()
        }
    }
}

@Composable
private fun SettingsSwitchRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The whole row toggles, so the label and the switch read as one control.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = MaterialTheme.typography.bodyMedium, color = AppColors.textPrimary)
        // With onCheckedChange set to null, the switch takes no clicks of its own. A tap anywhere
        // on the row goes to toggleable, which passes the inverted value, for example checked
        // false gives true.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = AppColors.primaryActionBlue),
        )
    }
}

/**
 * A when expression with no else branch, so adding a connection state will not compile until it
 * gets a label here.
 */
private fun connectionLabel(state: RfidConnectionState): String = when (state) {
    RfidConnectionState.Idle -> "Sem conexão"
    RfidConnectionState.Scanning -> "Buscando"
    RfidConnectionState.Connecting -> "Conectando"
    RfidConnectionState.Connected -> "Conectado"
    RfidConnectionState.Disconnected -> "Desconectado"
    RfidConnectionState.Error -> "Erro"
}

/**
 * A Recognized state with a feedback deviceName of "X" gives "Leitor reconhecido: X". A null
 * feedback or name gives just "Leitor reconhecido".
 */
private fun recognitionLabel(state: ReaderRecognitionState?, feedback: ReaderRecognitionFeedback?): String? = when (state) {
    ReaderRecognitionState.Checking -> "Verificando leitor..."
    ReaderRecognitionState.Recognized -> "Leitor reconhecido" + feedback?.deviceName?.let { ": $it" }.orEmpty()
    ReaderRecognitionState.NotRecognized -> "Leitor não reconhecido"
    // Null makes the caller hide the result row, so Unknown and a missing state look the same.
    ReaderRecognitionState.Unknown, null -> null
}

/**
 * The slider range ends at 5 and 30. SettingsContent's default readerPower equals the maximum.
 */
private const val MinReaderPower = 5
private const val MaxReaderPower = 30

/**
 * Wrapping in NexusRFIDTheme supplies the Material typography that the MaterialTheme.typography
 * calls above read.
 */
@Preview(showBackground = true)
@Composable
private fun SettingsScreenPreview() {
    NexusRFIDTheme {
        ComposableSingletonsSettingsScreen.settingsScreenPreview()
    }
}
