package ru.cysarex.wms0

import android.os.Looper
import android.support.v4.widget.DrawerLayout
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs what the main looper has queued, waiting up to 5 s for work done on other threads. */
fun idleUntil(done: () -> Boolean = { true }) {
    val deadline = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < deadline)
    throw AssertionError("timed out")
}

/** Lets a drawer's open or close animation finish. */
fun settle(drawer: DrawerLayout) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    drawer.computeScroll()
    shadowOf(Looper.getMainLooper()).idle()
}
