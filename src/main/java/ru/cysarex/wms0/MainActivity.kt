/*
 * Hosts a Crosswalk web app in an activity and links it to the device: a CipherLab barcode reader,
 * a Bluetooth label printer through PrintfManager, beeps, vibration, notifications and file
 * downloads. Barcode results arrive as broadcasts and are pushed into the page by calling its
 * JavaScript function CL_CB, while a JavaScriptInterface is exposed to the page as "Android".
 * onCreate reads the URL preference and prepares audio, the scanner receiver, the sounds and the
 * printer manager. onXWalkReady then configures the view and loads that URL, and onStart reloads
 * it when the preference has changed. The scanner settings methods read the reader's current
 * preferences, change selected fields, write them back, copy the inverse mode onto DataMatrix and
 * report the outcome as text.
 */
package ru.cysarex.wms0

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.URLUtil
import android.widget.Toast

import com.cipherlab.barcode.ReaderManager
import com.cipherlab.barcode.decoder.AimerMode
import com.cipherlab.barcode.decoder.ClResult
import com.cipherlab.barcode.decoder.Enable_State
import com.cipherlab.barcode.decoder.IlluminationPowerLevel
import com.cipherlab.barcode.decoder.InverseType
import com.cipherlab.barcode.decoder.RedundancyLevel
import com.cipherlab.barcode.decoder.SecurityLevel
import com.cipherlab.barcode.decoderparams.DataMatrix
import com.cipherlab.barcode.decoderparams.UserPreference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xwalk.core.XWalkActivity
import org.xwalk.core.XWalkCookieManager
import org.xwalk.core.XWalkDownloadListener
import org.xwalk.core.XWalkPreferences
import org.xwalk.core.XWalkView

import ru.cysarex.wms0.Manager.PrintfManager

class MainActivity : XWalkActivity(), NavigationView.OnNavigationItemSelectedListener {
    private val TAG = "WMSX"
    /**
     * One channel id serves both for creating the notification channel and for building each
     * notification in notify, so the two must stay equal.
     */
    private val CHANNEL_ID = "WMS.app.cysarex.ru"

    /**
     * Assigned at the end of onCreate; the printer methods below throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var printfManager : PrintfManager
    private lateinit var mContext : Context
    /**
     * URL currently loaded in the web view; onStart compares the stored preference against it to
     * decide whether to reload.
     */
    lateinit var appURL : String
    lateinit var sp : SoundPool
    /**
     * Maps beep names to SoundPool sample ids; load returns the id at once while decoding goes on
     * in the background.
     */
    lateinit var beepSoundIds : Map<String, Int>
    private lateinit var am : AudioManager
    private lateinit var mReaderManager: ReaderManager
    private lateinit var filter: IntentFilter
    private lateinit var v: Vibrator

    /**
     * Registered in onCreate and unregistered in onDestroy, so scan data reaches the page only
     * during that span.
     */
    private val myDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.cipherlab.barcodebaseapi.PASS_DATA_2_APP", "com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA" -> {
                    // A broadcast without the data extra is ignored rather than forwarded as null.
                    val data = intent.getStringExtra("Decoder_Data") ?: return
                    val webView = findViewById<XWalkView>(R.id.wvmain)
                    // JSONObject.quote turns the barcode into a valid JavaScript string literal,
                    // so quotes or backslashes in scanned data cannot break the call; for example
                    // 12"3 is sent as CL_CB("12\"3").
                    webView.evaluateJavascript("CL_CB(" + JSONObject.quote(data) + ")", null)
                }
                else -> {}
            }
        }
    }

    /**
     * Crosswalk calls this once its runtime is ready; view settings and loading only work from
     * here, so the page is loaded here and not in onCreate, using the appURL that onCreate already
     * set.
     */
    override fun onXWalkReady() {

        // activate javascript
        val jsInterface = JavaScriptInterface(this)
        findViewById<XWalkView>(R.id.wvmain).clearCache(true)
        findViewById<XWalkView>(R.id.wvmain).settings.setJavaScriptEnabled(true)
        findViewById<XWalkView>(R.id.wvmain).settings.setDatabaseEnabled(true)
        findViewById<XWalkView>(R.id.wvmain).settings.setDomStorageEnabled(true)
        // Remote debugging is turned on only when the app is built debuggable.
        XWalkPreferences.setValue("remote-debugging", (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // Page scripts reach the interface object under the global name Android.
        findViewById<XWalkView>(R.id.wvmain).addJavascriptInterface(jsInterface, "Android")

        //load web app
        findViewById<XWalkView>(R.id.wvmain).loadUrl(appURL)

        // save file downloading
        findViewById<XWalkView>(R.id.wvmain).setDownloadListener(object : XWalkDownloadListener(this) {
            // Hands each download the page starts over to the system DownloadManager instead of
            // letting the view handle it.
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimeType: String,
                contentLength: Long
            ) {
                val request = DownloadManager.Request(Uri.parse(url))
                request.setMimeType(mimeType)
                // The page's cookies are forwarded so downloads that need the logged-in session
                // still succeed.
                val cookies = XWalkCookieManager().getCookie(url)
                request.addRequestHeader("cookie", cookies)
                request.addRequestHeader("User-Agent", userAgent)
                request.setDescription("Downloading file...")
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Four random characters are prepended to the guessed file name, so repeated
                // downloads of report.pdf land as e.g. aB3xreport.pdf rather than clashing.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getAlphaNumericString(4) + URLUtil.guessFileName(url, contentDisposition, mimeType))
                val dm: DownloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                Toast.makeText(applicationContext, "Downloading File", Toast.LENGTH_LONG).show()
            }
        })

    }
    /**
     * Decodes a bitmap without density scaling: the raw resource is opened only to read the
     * density it is stored for into value, and setting inTargetDensity to that same density leaves
     * the pixel size as in the file.
     */
    private fun decodeResource(resources: Resources, id: Int): Bitmap {
        val value = TypedValue()
        resources.openRawResource(id, value).close()
        val opts = BitmapFactory.Options()
        opts.inTargetDensity = value.density
        return BitmapFactory.decodeResource(resources, id, opts)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this

        setContentView(R.layout.activity_main2)

        // Navigation drawer
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this);

        // Default preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Read once here so onXWalkReady has a URL to load; onStart later checks it against the
        // allowed list.
        appURL = sharedPreferences.getString("app_url", getString(R.string.pref_app_url_default))

        Log.v(TAG, "appURL: $appURL")

        // Audio
        am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = AudioManager.MODE_IN_CALL
        am.isSpeakerphoneOn = true

        // Vibration
        v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        Log.v(TAG, "PHONE? " + am.isSpeakerphoneOn)
        // Scanner
        mReaderManager = ReaderManager.InitInstance(this)
        filter = IntentFilter()
        filter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")
        filter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")
        // Both the hardware trigger action and the soft trigger action are delivered to the same
        // receiver.
        registerReceiver(myDataReceiver, filter)

        // Up to 5 sounds may play at once on the music stream.
        sp = SoundPool(5, AudioManager.STREAM_MUSIC, 0)
        beepSoundIds = mapOf(
                "info" to sp.load(mContext, R.raw.beep_info, 1),
                "error" to sp.load(mContext, R.raw.beep_error, 1),
                "notice" to sp.load(mContext, R.raw.beep_notice, 1),
                "ready" to sp.load(mContext, R.raw.beep_ready, 1),
                "success" to sp.load(mContext, R.raw.beep_success, 1),
                "finished" to sp.load(mContext, R.raw.beep_finished, 1),
                "back" to sp.load(mContext, R.raw.beep_back, 1))


        // The value and title arrays are matched by index, so they must stay the same length and
        // order; a URL not in the list shows "***".
        val values_url_list = resources.getStringArray(R.array.pref_app_url_values)
        val titles_url_list = resources.getStringArray(R.array.pref_app_url_titles)
        var app_title = "***"
        for (k in values_url_list.indices) {
            if (appURL == values_url_list[k]) {
                app_title = titles_url_list[k]
                break
            }
        }
        Toast.makeText(this, "Вариант приложения: "+app_title, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }


        /* PRINT BLUETOOTH */
        this.printfManager = PrintfManager.getInstance(this.mContext)

    }

    /**
     * Runs on every return to the foreground, including after SettingsActivity, so a changed URL
     * preference takes effect here; a stored URL outside the allowed list falls back to the
     * default.
     */
    override fun onStart() {
        super.onStart()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        var newURL = sharedPreferences.getString("app_url", getString(R.string.pref_app_url_default))
        val values_url_list = resources.getStringArray(R.array.pref_app_url_values)
        if(newURL !in values_url_list) newURL = getString(R.string.pref_app_url_default)
        val switchedToOtherURL = (newURL != this.appURL)
        // The page is reloaded only when the URL actually differs, so the page's state survives
        // ordinary pauses.
        if(switchedToOtherURL){
            findViewById<XWalkView>(R.id.wvmain).loadUrl(newURL);
            this.appURL = newURL
        }

        val orientation = PreferenceManager.getDefaultSharedPreferences(this).getString("app_orientation", "1")
        // The preference holds a numeric orientation constant as text, so "1" gives portrait; a
        // non-numeric value makes toInt throw, and the portrait fallback applies only when the
        // value is null.
        setRequestedOrientation(orientation?.toInt() ?: SCREEN_ORIENTATION_PORTRAIT)


    }

    fun vibrate(len: Long){
        // Below API 26 only the deprecated duration overload exists; from 26 a one-shot effect at
        // default amplitude is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            v.vibrate(len)
        } else {
            v.vibrate(VibrationEffect.createOneShot(len, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    fun printerConnect(){

        this.printfManager.defaultConnection()

    }

    fun printerDisconnect(){

        this.printfManager.disConnect("Принтер отключен!")

    }

    fun printTest(){

        // Prints a bundled image, passing width 40 and height 30 in the same order as
        // base64ImagePrint.
        val b = decodeResource(resources, R.mipmap.pricelab_forty_thirty_200dp)
        this.printfManager.printf(40, 30, b, this)

    }

    fun base64ImagePrint(width: Int, height: Int, data: String){

        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        val decodedString: ByteArray = Base64.decode(data, Base64.DEFAULT)
        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        this.printfManager.printf(width, height, decodedByte, this)

    }

    fun installUpdate(){
        // Plain string joining, so appURL has to end with a slash for the path to land under the
        // app root.
        val url = appURL + "static/apk/app.apk"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }


    /** [n] random letters and digits. */
    fun getAlphaNumericString(n: Int): String {
        // 62 possible characters, each picked on its own, so repeats can occur.
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..n).map { chars.random() }.joinToString("")
    }

    fun openSettings(){

        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)

    }

    fun notify(textTitle: String, textContent: String) {
        // Channels exist only from API 26; creating one that already exists with the same id is
        // allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(textTitle)
                .setContentText(textContent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        with(NotificationManagerCompat.from(this)) {
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            val notificationId = 1
            // notificationId is a unique int for each notification that you must define
            notify(notificationId, builder.build())
        }

    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        Log.v(TAG, "KeyDown: $keyCode")

        // Headset and media buttons fire the reader's soft trigger; the scan result then comes
        // back through the SOFTTRIGGER_DATA broadcast to myDataReceiver.
        return when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                mReaderManager.SoftScanTrigger()
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.nav_manage -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_printer -> {
                val intent = Intent(this, PrintfBlueListActivity::class.java)
                startActivity(intent)
            }
            R.id.print_test -> {
                printTest()
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        // Returning true shows the item as selected; the drawer is closed whichever item was
        // picked.
        return true
    }



    override fun onStop() {
        super.onStop()
    }

    override fun onBackPressed() {
        // The positive button only dismisses the dialog, and the negative button finishes the
        // activity.
        AlertDialog.Builder(this)
                .setMessage("Закрыть приложение?")
                .setCancelable(true)
                .setPositiveButton("Нет", null)
                .setNegativeButton("Да", DialogInterface.OnClickListener { dialog, id -> finish() })
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is removed before the reader is released, so no broadcast arrives while it
        // is being torn down.
        unregisterReceiver(myDataReceiver)
        findViewById<XWalkView>(R.id.wvmain).onDestroy()
        mReaderManager.Release()
        sp.release()
    }

    // ===== Scanner =====
    @Throws(JSONException::class)
    fun scannerInfoJson(): String {
        // Any exception stops the filling, keeping the fields already added plus an "error" entry;
        // null preference fields are left out, while null results and versions show as "?".
        val obj = JSONObject()
        try {
            val rt = mReaderManager.GetReaderType()
            obj.put("readerType", rt?.name ?: "?")
            val sv = mReaderManager.Get_BarcodeServiceVer()
            obj.put("serviceVersion", sv ?: "?")
            val scv = mReaderManager.GetScannerVersion()
            obj.put("scannerVersion", scv ?: "?")
            val av = mReaderManager.GetBarcodeAPIVersion()
            obj.put("apiVersion", av ?: "?")

            val prefs = UserPreference()
            // Get_UserPreferences fills prefs in place; its result code is reported but the fields
            // are read even when it is not S_OK.
            val r = mReaderManager.Get_UserPreferences(prefs)
            obj.put("prefsResult", r?.name ?: "?")

            prefs.negativeBarcodes?.let { obj.put("negativeBarcodes", it.name) }
            prefs.decodingIllumination?.let { obj.put("illumination", it.name) }
            prefs.decodingIlluminationPowerLevel?.let { obj.put("illuminationPower", it.name) }
            prefs.centerDecoding?.let { obj.put("centerDecoding", it.name) }
            obj.put("centerDecodingTolerance", prefs.centerDecodingTolerance)
            prefs.securityLevel?.let { obj.put("securityLevel", it.name) }
            prefs.redundancyLevel?.let { obj.put("redundancyLevel", it.name) }
            prefs.aimerMode?.let { obj.put("aimerMode", it.name) }
            prefs.pickListMode?.let { obj.put("pickListMode", it.name) }

            val dm = DataMatrix()
            val dr = mReaderManager.Get_Symbology(dm)
            obj.put("dataMatrixResult", dr?.name ?: "?")
            dm.enable?.let { obj.put("dataMatrixEnable", it.name) }
            dm.inverseType?.let { obj.put("dataMatrixInverse", it.name) }
            dm.mirrorImage?.let { obj.put("dataMatrixMirror", it.name) }
        } catch (e: Exception) {
            obj.put("error", e.message ?: e.toString())
        }
        return obj.toString()
    }

    fun scannerSetNegativeBarcodes(mode: String): String {
        // Any mode other than "inverse" or "auto", including an empty one, selects regular-only
        // decoding.
        val target = when (mode) {
            "inverse" -> InverseType.InverseOnly
            "auto" -> InverseType.AutoDetect
            else -> InverseType.RegularOnly
        }
        return try {
            val prefs = UserPreference()
            val getRes = mReaderManager.Get_UserPreferences(prefs)
            // When the preferences cannot be read nothing is written, and only the read result is
            // returned.
            if (getRes != ClResult.S_OK) return "prefs: ${getRes?.name ?: "?"}"
            prefs.negativeBarcodes = target
            val setRes = mReaderManager.Set_UserPreferences(prefs)

            // Apply the same inverse mode to the DataMatrix symbology.
            val dm = DataMatrix()
            var dmRes: String? = null
            // DataMatrix is updated only if its current settings could be read; otherwise the
            // dataMatrix part is missing from the result, e.g. "negative=InverseOnly S_OK" instead
            // of "negative=InverseOnly S_OK, dataMatrix=S_OK".
            if (mReaderManager.Get_Symbology(dm) == ClResult.S_OK) {
                dm.inverseType = target
                dmRes = mReaderManager.Set_Symbology(dm)?.name ?: "?"
            }
            "negative=${target.name} ${setRes?.name ?: "?"}" + (dmRes?.let { ", dataMatrix=$it" } ?: "")
        } catch (e: Exception) {
            "error: ${e.message ?: e.toString()}"
        }
    }

    /**
     * Takes a JSON object whose keys are each optional; missing or unknown values leave that
     * setting as read from the reader, and every accepted change is recorded in applied for the
     * reply.
     */
    fun scannerSetParams(paramsJson: String): String {
        return try {
            val p = JSONObject(paramsJson)
            val prefs = UserPreference()
            val getRes = mReaderManager.Get_UserPreferences(prefs)
            if (getRes != ClResult.S_OK) return "prefs: ${getRes?.name ?: "?"}"

            val applied = JSONArray()

            // negativeBarcodes
            p.optString("negative", "").let {
                when (it) {
                    "regular" -> { prefs.negativeBarcodes = InverseType.RegularOnly; applied.put("negative=regular") }
                    "inverse" -> { prefs.negativeBarcodes = InverseType.InverseOnly; applied.put("negative=inverse") }
                    "auto" -> { prefs.negativeBarcodes = InverseType.AutoDetect; applied.put("negative=auto") }
                }
            }
            // decodingIllumination
            p.optString("illumination", "").let {
                when (it) {
                    "on" -> { prefs.decodingIllumination = Enable_State.TRUE; applied.put("illumination=on") }
                    "off" -> { prefs.decodingIllumination = Enable_State.FALSE; applied.put("illumination=off") }
                }
            }
            // decodingIlluminationPowerLevel
            val ip = p.optInt("illuminationPower", -1)
            // The number is an index into the enum's declared order starting at 0, so 0 selects
            // the first IlluminationPowerLevel; values out of range, including the default -1, are
            // skipped.
            if (ip in 0 until IlluminationPowerLevel.values().size) {
                prefs.decodingIlluminationPowerLevel = IlluminationPowerLevel.values()[ip]
                applied.put("illuminationPower=${IlluminationPowerLevel.values()[ip].name}")
            }
            // securityLevel
            val sl = p.optInt("security", -1)
            if (sl in 0 until SecurityLevel.values().size) {
                prefs.securityLevel = SecurityLevel.values()[sl]
                applied.put("security=${SecurityLevel.values()[sl].name}")
            }
            // redundancyLevel
            val rl = p.optInt("redundancy", -1)
            // Unlike the two levels above, redundancy is counted from 1: a value of 1 picks
            // RedundancyLevel.values()[0], and 0 or anything past the count is skipped.
            if (rl in 1..RedundancyLevel.values().size) {
                prefs.redundancyLevel = RedundancyLevel.values()[rl - 1]
                applied.put("redundancy=${RedundancyLevel.values()[rl - 1].name}")
            }
            // centerDecoding
            p.optString("center", "").let {
                when (it) {
                    "on" -> { prefs.centerDecoding = Enable_State.TRUE; applied.put("center=on") }
                    "off" -> { prefs.centerDecoding = Enable_State.FALSE; applied.put("center=off") }
                }
            }
            val ct = p.optInt("centerTolerance", -1)
            // Only negative values, including the -1 default, are skipped; there is no upper
            // limit.
            if (ct >= 0) {
                prefs.centerDecodingTolerance = ct
                applied.put("centerTolerance=$ct")
            }
            // aimerMode
            p.optString("aimer", "").let {
                when (it) {
                    "read" -> { prefs.aimerMode = AimerMode.OnePullAimAndRead; applied.put("aimer=read") }
                    "typical" -> { prefs.aimerMode = AimerMode.TypicalAimer; applied.put("aimer=typical") }
                    "second" -> { prefs.aimerMode = AimerMode.OnePullAimSecondPullRead; applied.put("aimer=second") }
                }
            }

            // Every change is sent in one write after all keys have been checked.
            val setRes = mReaderManager.Set_UserPreferences(prefs)

            // Mirror the negative setting onto the DataMatrix symbology.
            var dmRes: String? = null
            // DataMatrix is touched only when a negative key was accepted, which is found by
            // searching the JSON text of applied; the prefs value copied is the one just chosen.
            if (applied.toString().contains("negative=")) {
                val dm = DataMatrix()
                if (mReaderManager.Get_Symbology(dm) == ClResult.S_OK) {
                    dm.inverseType = prefs.negativeBarcodes
                    dmRes = mReaderManager.Set_Symbology(dm)?.name ?: "?"
                }
            }
            "set=${setRes?.name ?: "?"} $applied" + (dmRes?.let { ", dataMatrix=$it" } ?: "")
        } catch (e: Exception) {
            "error: ${e.message ?: e.toString()}"
        }
    }

}
