package id.torvovia.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Plays the React Native host: calls each method of TorvoviaPrinter once, as JavaScript would,
 * against Robolectric's stand-in printers, and prints what each call settled with and what each
 * printer received. Run with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    TorvoviaPrinterModule printer = Host.module();
    BluetoothAdapter adapter = Host.bluetooth();
    BluetoothDevice bt = adapter.getRemoteDevice("00:11:22:33:44:55");
    shadowOf(bt).setName("RPP02N");
    shadowOf(adapter).setBondedDevices(Collections.singleton(bt));
    BluetoothDevice ble = Host.blePrinter("AA:BB:CC:DD:EE:01", true);
    shadowOf(ble).setName("BlueTooth Printer");
    shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(ble, null, -60, 0));
    UsbDevice usb = Host.usbPrinter(0x0416, 0x5011, false, true);
    ServerSocket lan = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());

    String receipt = Base64.encodeToString(("\u001b@\u001ba\u0001TORVOVIA POS\n"
        + "Jl. Merdeka 1, Bandung\n--------------------------------\n"
        + "Kopi susu        2 x 18.000\nRoti bakar       1 x 22.000\n"
        + "TOTAL                 58.000\n\n\n\u001dV\u0001").getBytes(StandardCharsets.US_ASCII),
        Base64.NO_WRAP);

    Host.Call c = new Host.Call();
    printer.listBondedBt(c);
    show("listBondedBt", c.settled());
    printer.listUsbDevices(c = new Host.Call());
    show("listUsbDevices", c.settled());

    printer.scanBlePrinters(c = new Host.Call());
    shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
    show("scanBlePrinters", c.settled());

    printer.requestUsbPermission(0x0416, 0x5011, c = new Host.Call());
    // The user taps "OK" in the system dialog: the system grants, then answers the PendingIntent.
    app.getSystemService(UsbManager.class).grantPermission(usb);
    app.sendBroadcast(new Intent("id.torvovia.pos.USB_PERMISSION")
        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    show("requestUsbPermission", c.settled());

    ByteArrayOutputStream btReceived = new ByteArrayOutputStream();
    InputStream btSink = Host.rfcommSink(bt);
    printer.printBt("00:11:22:33:44:55", receipt, c = new Host.Call());
    show("printBt", c.settled());
    btReceived.writeBytes(btSink.readNBytes(btSink.available()));
    printer.printBle("AA:BB:CC:DD:EE:01", receipt, c = new Host.Call());
    show("printBle", c.settled());
    printer.printUsb(0x0416, 0x5011, receipt, c = new Host.Call());
    show("printUsb", c.settled());

    printer.openDrawer("{\"transport\":\"lan\",\"host\":\""
        + lan.getInetAddress().getHostAddress() + "\",\"port\":" + lan.getLocalPort() + "}",
        c = new Host.Call());
    show("openDrawer lan", c.settled());
    printer.openDrawer("{\"transport\":\"usb\",\"vendorId\":1046,\"productId\":20497}",
        c = new Host.Call());
    show("openDrawer usb", c.settled());
    btSink = Host.rfcommSink(bt);
    printer.openDrawer("{\"transport\":\"bt\",\"address\":\"00:11:22:33:44:55\"}",
        c = new Host.Call());
    show("openDrawer bt", c.settled());
    btReceived.writeBytes(btSink.readNBytes(btSink.available()));

    printer.startWsService(c = new Host.Call());
    show("startWsService", c.settled());
    Intent started = shadowOf(app).getNextStartedService();
    TorvoviaWsService service = Robolectric.buildService(TorvoviaWsService.class, started)
        .create().startCommand(0, 1).get();
    System.out.println("  foreground notification: " + shadowOf(service)
        .getLastForegroundNotification().extras.getString("android.title"));
    printer.stopWsService(c = new Host.Call());
    show("stopWsService", c.settled());

    System.out.println("\nBluetooth Classic printer received: " + hex(btReceived.toByteArray()));
    System.out.println("BLE printer (RX characteristic) received: "
        + hex(ShadowRecordingGatt.received()));
    System.out.println("USB printer received: " + hex(ShadowRecordingUsbConnection.SENT.toByteArray()));
    try (lan; Socket s = lan.accept()) {
      System.out.println("LAN printer received: " + hex(s.getInputStream().readAllBytes()));
    }
  }

  static void show(String call, Host.Call c) {
    System.out.println(call + ": " + c);
  }

  static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02X ", b));
    return sb.toString().trim();
  }
}
