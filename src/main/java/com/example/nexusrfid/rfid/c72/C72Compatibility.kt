/*
 * Works out whether the device looks like a Chainway handheld and which serial ports its UHF
 * module and barcode scanner probably use. A lowercase signature built from Build fields, the
 * SDK's device info and system properties is computed once and feeds both the device check and the
 * modern-UART check. From those checks come a forced UART path, an ordered list of ports to try,
 * and reflective writes of the chosen paths into the SDK's static configuration class.
 */
package com.example.nexusrfid.rfid.c72

import android.os.Build
import com.rscja.CWDeviceInfo
import java.lang.reflect.Field
import java.util.Locale

object C72Compatibility {
    // Older C72 units use the MTK UARTs for UHF and the barcode scanner; newer
    // units use /dev/ttyS1 for UHF and keep the barcode scanner on /dev/ttyS0.
    private const val LegacyC72MtkUhfUart = "/dev/ttyMT1"
    private const val LegacyC72AltUhfUart = "/dev/ttyMT3"
    private const val ModernC72UhfUart = "/dev/ttyS1"
    private const val LegacyC72ScannerUart = "/dev/ttyMT0"
    private const val ModernC72ScannerUart = "/dev/ttyS0"
    private const val LegacyDeviceConfigurationClass = "com.rscja.deviceapi.DeviceConfiguration"

    /**
     * Appended after the preferred ports in candidateUhfUartPaths, so these act only as fallbacks.
     */
    private val genericChainwayUhfUarts = listOf(
        "/dev/ttyS1",
        "/dev/ttyS0",
        "/dev/ttyS3",
        "/dev/ttyS9",
        "/dev/ttyMT1",
        "/dev/ttyMT2",
        "/dev/ttyMT3",
        "/dev/ttyMT0"
    )

    /**
     * Matched as whole tokens against the signature and detected model in isLikelyC72Device.
     */
    private val supportedChainwayModels = listOf(
        "c70", "c71", "c72", "c75", "c76", "c6000", "c90", "hce600",
        "c5", "cw103", "cw95", "cw102", "cw107", "cw108",
        "p80", "c66", "c61", "c60", "h100q", "a8", "a4",
        "c4050", "mc50", "mc51", "cw127", "ura4"
    )

    /**
     * Built on first access and reused afterwards; NONE mode means the first computation takes no
     * lock.
     */
    private val cachedSignature: String by lazy(LazyThreadSafetyMode.NONE) {
        buildSignatureInternal()
    }

    /**
     * Example: "c72" matches in "chainway c72_v2" because "_" is not a digit, but not in "xc72" or
     * "c720".
     */
    fun isLikelyC72Device(): Boolean {
        val signature = buildSignature()
        val detectedModel = detectedChainwayModel().orEmpty().lowercase(Locale.ROOT)
        val combined = "$signature $detectedModel"

        // A model name only counts when it starts a token and is not followed by another digit, so
        // a short name such as "a4" or "c5" does not match inside unrelated build strings.
        if (combined.contains("chainway")) return true
        return supportedChainwayModels.any {
            Regex("(?<![a-z0-9])${Regex.escape(it)}(?![0-9])").containsMatchIn(combined)
        }
    }

    /**
     * Returns true only for a device that passes isLikelyC72Device and whose signature contains
     * one of these four substrings.
     */
    fun prefersModernUhfUart(): Boolean {
        if (!isLikelyC72Device()) return false

        val signature = buildSignature()
        return signature.contains("6765") ||
            signature.contains("a13") ||
            signature.contains("android 13") ||
            signature.contains("c72_v")
    }

    fun preferredUhfUartPath(): String? {
        // Only a modern C72 gets a forced UART; everything else returns null
        // so the SDK defaults are left untouched.
        return when {
            prefersModernUhfUart() -> ModernC72UhfUart
            else -> null
        }
    }

    /**
     * Modern order after distinct: ttyS1, ttyMT1, ttyMT3, ttyS0, ttyS3, ttyS9, ttyMT2, ttyMT0;
     * distinct keeps each path's first position.
     */
    fun candidateUhfUartPaths(): List<String> {
        val preferred = when {
            prefersModernUhfUart() -> listOf(ModernC72UhfUart, LegacyC72MtkUhfUart, LegacyC72AltUhfUart)
            else -> listOf(LegacyC72MtkUhfUart, LegacyC72AltUhfUart, ModernC72UhfUart)
        }

        return (preferred + genericChainwayUhfUarts).distinct()
    }

    /**
     * The default is evaluated at each call, so a non-modern device gets null and returns false
     * without touching the SDK.
     */
    fun applyLegacySdkOverrides(preferredUart: String? = preferredUhfUartPath()): Boolean {
        if (preferredUart == null) return false

        // Only ttyS1 pairs with the ttyS0 scanner; any other UHF path pairs with ttyMT0.
        val scannerUart = if (preferredUart == ModernC72UhfUart) {
            ModernC72ScannerUart
        } else {
            LegacyC72ScannerUart
        }

        // A missing class or field, or a value of the wrong type, gives false; fields written
        // before the failure keep their new values.
        return runCatching {
            val configClass = Class.forName(LegacyDeviceConfigurationClass)
            configClass.setStaticField("uartPath", preferredUart)
            configClass.setStaticField("uartPath_RFID", preferredUart)
            configClass.setStaticField("uartPath_Fingerprint", preferredUart)
            configClass.setStaticField("uartPath_1D", scannerUart)
            configClass.setStaticField("uartPath_2D", scannerUart)
            configClass.setStaticField("CURRENT_PLATFORM", 1)
        }.isSuccess
    }

    /**
     * Calls the hidden SystemProperties.get(name, "") by reflection; any failure yields an empty
     * string.
     */
    fun readSystemProperty(name: String): String {
        return runCatching {
            val getMethod = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
            getMethod.invoke(null, name, "")?.toString().orEmpty()
        }.getOrDefault("")
    }

    /**
     * Uses modelAndCpu when it is non-blank, else model; a blank result or any exception gives
     * null.
     */
    fun detectedChainwayModel(): String? {
        return runCatching {
            val info = CWDeviceInfo.getDeviceInfo()
            val modelAndCpu = info.modelAndCpu.orEmpty().trim()
            val value = if (modelAndCpu.isNotBlank()) modelAndCpu else info.model.orEmpty().trim()
            value.ifBlank { null }
        }.getOrNull()
    }

    private fun buildSignature(): String {
        return cachedSignature
    }

    /**
     * Joined with spaces and lowercased with the root locale, so every substring check above is
     * case-insensitive.
     */
    private fun buildSignatureInternal(): String {
        return listOf(
            Build.MANUFACTURER,
            Build.BRAND,
            Build.MODEL,
            Build.DEVICE,
            Build.PRODUCT,
            Build.DISPLAY,
            Build.ID,
            Build.HARDWARE,
            Build.BOARD,
            Build.FINGERPRINT,
            detectedChainwayModel().orEmpty(),
            readSystemProperty("ro.cw.model"),
            readSystemProperty("ro.board.platform"),
            readSystemProperty("ro.mediatek.platform")
        ).joinToString(" ").lowercase(Locale.ROOT)
    }

    /**
     * getDeclaredField sees only this class's own fields, not inherited ones; the null receiver is
     * valid because the fields are static.
     */
    private fun Class<*>.setStaticField(name: String, value: Any?) {
        val field: Field = getDeclaredField(name)
        field.isAccessible = true
        field.set(null, value)
    }
}
