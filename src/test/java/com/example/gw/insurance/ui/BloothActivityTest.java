/*
 * A local HttpServer serves a fixed document. The printer screen, given its URL, lists the bonded
 * Bluetooth devices. A tap on the one bonded printer downloads the document and writes it to that
 * device's RFCOMM socket. The test then reads the socket's output and requires exactly the served
 * bytes.
 */
package com.example.gw.insurance.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.example.gw.insurance.R;
import com.example.gw.insurance.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.PipedInputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BloothActivityTest {
    @Test
    public void urlIsPrintedOnTheChosenPrinter() throws Exception {
        // Encoded in GB18030, so the check is on bytes, not text: the document must reach the
        // printer unchanged.
        byte[] doc = "保单号 P20240601001\n被保险人 张三\n\n\n".getBytes("GB18030");
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/print", ex -> {
            ex.sendResponseHeaders(200, doc.length);
            ex.getResponseBody().write(doc);
            ex.close();
        });
        http.start();
        // The bonded-device list needs BLUETOOTH_CONNECT on recent Android versions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        // The bridge's printer(url): new Intent(TBSWebViewActivity.this, BloothActivity.class) with "url".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloothActivity.class);
        intent.putExtra("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/print");
        BloothActivity activity = Robolectric.buildActivity(BloothActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvDevice);
        // Each row shows the device name and address on two lines.
        assertEquals("Printer\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        http.stop(0);

        // Robolectric hands every RFCOMM socket out as one shared socket: read what was written to it.
        PipedInputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // Exactly the document's length is waiting, so nothing was written twice or cut short.
        assertEquals(doc.length, sink.available());
        byte[] printed = new byte[doc.length];
        sink.read(printed);
        assertArrayEquals(doc, printed);
    }
}
