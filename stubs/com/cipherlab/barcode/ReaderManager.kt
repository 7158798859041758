// Stand-in for the CipherLab barcode API's ReaderManager, the handheld's scanner service, which
// can't be had here. There is no scanner: what a Set_ call stores, a Get_ call copies back.
package com.cipherlab.barcode

import android.content.Context
import android.util.Log
import com.cipherlab.barcode.decoder.ClResult
import com.cipherlab.barcode.decoder.ReaderType
import com.cipherlab.barcode.decoderparams.SymbologyInterface
import com.cipherlab.barcode.decoderparams.UserPreference

class ReaderManager private constructor() {
    private val userPreference = UserPreference()
    private val symbologies = HashMap<Class<*>, SymbologyInterface>()

    companion object {
        fun InitInstance(context: Context) = ReaderManager()
    }

    /**
     * Only logs under the ReaderManager tag and returns S_OK, unlike the CipherLab service, which
     * starts a scan. Nothing is read or broadcast.
     */
    fun SoftScanTrigger(): ClResult {
        Log.v("ReaderManager", "soft scan requested; no scanner to read")
        return ClResult.S_OK
    }

    fun Release() {}

    fun GetReaderType() = ReaderType.StandIn

    fun Get_BarcodeServiceVer() = "stand-in"

    fun GetScannerVersion() = "stand-in"

    fun GetBarcodeAPIVersion() = "stand-in"

    fun Get_UserPreferences(prefs: UserPreference) = copy(userPreference, prefs)

    fun Set_UserPreferences(prefs: UserPreference) = copy(prefs, userPreference)

    fun Get_Symbology(symbology: SymbologyInterface): ClResult {
        symbologies[symbology.javaClass]?.let { copy(it, symbology) }
        return ClResult.S_OK
    }

    fun Set_Symbology(symbology: SymbologyInterface): ClResult {
        val stored = symbologies.getOrPut(symbology.javaClass) { symbology.javaClass.newInstance() }
        return copy(symbology, stored)
    }

    private fun copy(from: Any, to: Any): ClResult {
        for (field in from.javaClass.declaredFields) {
            field.isAccessible = true
            field.set(to, field.get(from))
        }
        return ClResult.S_OK
    }
}
