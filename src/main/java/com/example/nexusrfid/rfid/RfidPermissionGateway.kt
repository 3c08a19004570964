/*
 * Decides which Bluetooth and location permissions a model needs on the running Android version
 * and which of them are still denied. It also reports whether Bluetooth and location services are
 * on. It lists paired Bluetooth devices sorted for display, and that list can be narrowed to names
 * that look like R6 readers. The object keeps no mutable state, so every call reads the current
 * system services.
 */
package com.example.nexusrfid.rfid

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

object RfidPermissionGateway {
    /**
     * Exactly twelve uppercase hex digits, tested against the trimmed, upper-cased name, so
     * 0A1B2C3D4E5F matches and 0A1B2C3D4E5 does not.
     */
    private val r6SerialPattern = Regex("^[0-9A-F]{12}$")
    /**
     * A substring hint: any one of these contained in the upper-cased name is enough.
     */
    private val r6NameHints = listOf("R6", "CHAINWAY", "UHF", "RFID", "NEXUS")

    fun requiredPermissions(model: CollectorModel = CollectorModel.R6): Array<String> {
        // Only R6 and the homologation models need permissions. C72, for example, gets an empty
        // array, so missingPermissions is empty and hasRequiredPermissions is true.
        if (model != CollectorModel.R6 && !model.isHomologation()) return emptyArray()
        return when {
            // Android 12 (S) and later add the Bluetooth connect and scan permissions. Android 10
            // and 11 need only fine location, and older versions need only coarse location.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            else -> arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * Keeps the required permissions that are not granted, in their original order.
     */
    fun missingPermissions(context: Context, model: CollectorModel = CollectorModel.R6): Array<String> =
        requiredPermissions(model).filter { permission ->
            ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

    fun hasRequiredPermissions(context: Context, model: CollectorModel = CollectorModel.R6): Boolean =
        missingPermissions(context, model).isEmpty()

    fun isBluetoothEnabled(context: Context): Boolean {
        // A missing service or adapter counts as disabled.
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        return adapter != null && adapter.isEnabled
    }

    fun isLocationServiceEnabled(context: Context): Boolean {
        val manager = context.getSystemService(LocationManager::class.java)
        return manager != null && LocationManagerCompat.isLocationEnabled(manager)
    }

    /**
     * Lint's missing-permission warning is suppressed for the adapter calls below.
     */
    @SuppressLint("MissingPermission")
    fun bondedDevices(context: Context): List<RfidDevice> {
        // With no Bluetooth service or adapter, the result is an empty list.
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return emptyList()
        // Drops devices with blank addresses and turns null names into empty strings. Sorts
        // case-insensitively by displayName, using the address as the tiebreak.
        return adapter.bondedDevices
            .asSequence()
            .filter { !it.address.isNullOrBlank() }
            .map { device ->
                RfidDevice(
                    name = device.name.orEmpty(),
                    address = device.address.orEmpty(),
                    isPaired = device.bondState == BluetoothDevice.BOND_BONDED
                )
            }
            .sortedWith(compareBy({ it.displayName.lowercase() }, { it.address }))
            .toList()
    }

    /**
     * Keeps the paired devices whose name passes isLikelyR6Name.
     */
    fun bondedR6Devices(context: Context): List<RfidDevice> =
        bondedDevices(context).filter { device -> isLikelyR6Name(device.name) }

    fun bluetoothEnableIntent(): Intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

    private fun isLikelyR6Name(name: String?): Boolean {
        // For example, " nexus-01 " becomes NEXUS-01 and matches the NEXUS hint, while a null or
        // blank name returns false.
        val value = name.orEmpty().trim().uppercase()
        if (value.isBlank()) return false
        if (r6NameHints.any { value.contains(it) }) return true
        return r6SerialPattern.matches(value)
    }
}
