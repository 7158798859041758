package ru.cysarex.wms0.Manager

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Toast
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Prints labels on a Bluetooth TSPL printer. The printer's address is remembered in the default
 * SharedPreferences; Bluetooth I/O runs on one background thread, messages show as toasts.
 */
class PrintfManager private constructor(private val context: Context) {
    private val executor = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var socket: BluetoothSocket? = null

    companion object {
        private const val PRINTER_ADDRESS = "printer_address"
        private const val DOTS_PER_MM = 8
        private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private var instance: PrintfManager? = null

        /** One manager per application. */
        @Synchronized
        fun getInstance(context: Context): PrintfManager {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: PrintfManager(app).also { instance = it }
        }
    }

    /** Connects to the remembered printer. */
    fun defaultConnection() {
        val address = PreferenceManager.getDefaultSharedPreferences(context).getString(PRINTER_ADDRESS, null)
        if (address == null) tell("Принтер не выбран") else connect(address)
    }

    /** Connects to the printer at [address] and remembers it as the default one. */
    fun connect(address: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PRINTER_ADDRESS, address).apply()
        executor.execute {
            runCatching { socket?.close() }
            socket = null
            try {
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID).apply { connect() }
                tell("Принтер подключен: ${device.name ?: address}")
            } catch (e: IOException) {
                tell("Не удалось подключиться к принтеру: ${e.message}")
            }
        }
    }

    fun disConnect(message: String) {
        executor.execute {
            runCatching { socket?.close() }
            socket = null
            tell(message)
        }
    }

    /** Prints [bitmap] on a [width] x [height] mm label. */
    fun printf(width: Int, height: Int, bitmap: Bitmap, activity: Activity) {
        executor.execute {
            val out = socket ?: return@execute tell("Принтер не подключен")
            try {
                out.outputStream.write(tspl(width, height, bitmap))
                out.outputStream.flush()
            } catch (e: IOException) {
                tell("Ошибка печати: ${e.message}")
            }
        }
    }

    /**
     * One TSPL job: the bitmap scaled to the label at 8 dots per mm, a bit per dot, most significant
     * bit first; as TSPL has it, a 0 bit prints (dark) and a 1 bit leaves the paper blank.
     */
    private fun tspl(width: Int, height: Int, bitmap: Bitmap): ByteArray {
        val w = width * DOTS_PER_MM
        val h = height * DOTS_PER_MM
        val rowBytes = (w + 7) / 8
        val bits = ByteArray(rowBytes * h) { -1 }
        for (y in 0 until h) {
            for (x in 0 until w) {
                val c = bitmap.getPixel(x * bitmap.width / w, y * bitmap.height / h)
                val luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
                if (Color.alpha(c) >= 128 && luma < 128) {
                    val i = y * rowBytes + x / 8
                    bits[i] = (bits[i].toInt() and (0x80 shr (x % 8)).inv()).toByte()
                }
            }
        }
        val job = ByteArrayOutputStream()
        job.write("SIZE $width mm,$height mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0,$rowBytes,$h,0,".toByteArray())
        job.write(bits)
        job.write("\r\nPRINT 1\r\n".toByteArray())
        return job.toByteArray()
    }

    private fun tell(message: String) {
        handler.post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }
}
