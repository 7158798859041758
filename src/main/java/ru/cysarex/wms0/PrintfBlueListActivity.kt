/*
 * Shows each paired Bluetooth device as its name and address and, on a tap, passes that device's
 * address to the shared PrintfManager and closes. PrintfManager then connects in the background
 * and remembers the address as the default printer.
 */
package ru.cysarex.wms0

import android.app.ListActivity
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import ru.cysarex.wms0.Manager.PrintfManager

/**
 * Lists the paired Bluetooth devices; the chosen one becomes the printer.
 */
class PrintfBlueListActivity : ListActivity() {
    /**
     * Read once, when the activity is constructed. With no Bluetooth adapter the list is empty,
     * and list positions index straight into this list.
     */
    private val devices = BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, devices.map { "${it.name}\n${it.address}" })
        if (devices.isEmpty()) {
            Toast.makeText(this, "Нет сопряжённых устройств", Toast.LENGTH_LONG).show()
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        PrintfManager.getInstance(this).connect(devices[position].address)
        finish()
    }
}
