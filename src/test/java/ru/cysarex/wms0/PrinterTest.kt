/*
 * Runs print jobs end to end under Robolectric. A shadow Bluetooth device is paired before each
 * test, the app connects through PrintfManager, and the TSPL bytes written to the device's RFCOMM
 * socket are read back from the shadow's output sink and checked byte by byte. Connecting and
 * printing run on PrintfManager's background thread, so each step is awaited through its toast.
 */
package ru.cysarex.wms0

import android.bluetooth.BluetoothAdapter
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PrinterTest {
    private val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bridge = shadowOf(main.findViewById<WebView>(R.id.wvmain)).getJavascriptInterface("Android") as JavaScriptInterface
    /**
     * The same text PrintfManager writes before the bitmap bytes. Its numbers are label width and
     * height in mm, bytes per dot row, and dot rows.
     */
    private val header = "SIZE %d mm,%d mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0,%d,%d,0,"

    @Before
    fun pair() {
        shadowOf(device).setName("Label")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
    }

    /** What the app sent to the printer's socket, up to the end of one job. */
    private fun sent(): String {
        val sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).outputStreamSink
        idleUntil { sink.available() > 0 }
        val job = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        // Reads until the closing PRINT line. ISO-8859-1 maps each byte to one char, so string
        // positions are byte offsets.
        do job.write(buffer, 0, sink.read(buffer)) while (!job.toString("ISO-8859-1").endsWith("\r\nPRINT 1\r\n"))
        return job.toString("ISO-8859-1")
    }

    private fun toasted(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun chosenPrinterPrintsTheTestLabel() {
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_printer, 0)
        val list = Robolectric.buildActivity(PrintfBlueListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Label\n00:11:22:33:44:55", list.listAdapter.getItem(0))
        list.listView.performItemClick(list.listAdapter.getView(0, null, list.listView), 0, 0)
        assertTrue(list.isFinishing)
        toasted("Принтер подключен: 00:11:22:33:44:55")

        menu.performIdentifierAction(R.id.print_test, 0)
        val job = sent()
        // The test label is 40 x 30 mm, which is 320 x 240 dots, so 320 / 8 = 40 bytes per row.
        val start = header.format(40, 30, 40, 240).length
        assertEquals(header.format(40, 30, 40, 240), job.substring(0, start))
        // Header, then 40 × 240 = 9600 bitmap bytes, then the PRINT line.
        assertEquals(start + 40 * 240 + "\r\nPRINT 1\r\n".length, job.length)
        assertEquals(0xFF, job[start].code)                      // a blank corner
        // Row 120 of 240, byte 20 of 40 (dots 160–167), is the label's centre. 0x00 means all
        // eight dots print dark.
        assertEquals(0x00, job[start + 120 * 40 + 20].code)      // the dark shape in the middle

        bridge.printerDisconnect()
        toasted("Принтер отключен!")
    }

    @Test
    fun rememberedPrinterPrintsAPngFromThePage() {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("printer_address", device.address).commit()
        bridge.printerConnect()
        toasted("Принтер подключен: 00:11:22:33:44:55")
        // 2 x 1 pixels, a black one beside a white one, on a 1 x 1 mm label of 8 x 8 dots
        bridge.base64_png_print(1, 1, "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAAAAADRSSBWAAAAC0lEQVR42mNg+A8AAQIBANEay48AAAAASUVORK5CYII=")
        val job = sent()
        // 1 mm gives 8 x 8 dots and 1 byte per row. Dot x samples pixel x·2/8, so dots 0–3 take
        // the black pixel (0 bits) and dots 4–7 the white one (1 bits). That gives 0x0F on each of
        // the 8 rows.
        assertEquals(header.format(1, 1, 1, 8) + "\u000f".repeat(8) + "\r\nPRINT 1\r\n", job)
    }

    @Test
    fun withoutAPrinterNothingIsSent() {
        bridge.printerConnect()
        toasted("Принтер не выбран")
        bridge.printTest()
        toasted("Принтер не подключен")
        // With no remembered address no socket is opened, so printing only toasts and nothing is
        // written.
        assertEquals(0, shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).outputStreamSink.available())
    }
}
