package id.torvovia.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.ReadableArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TorvoviaPrinterModuleTest {
  static final byte[] KICK = {0x1B, 0x40, 0x1B, 0x70, 0x00, 0x32, (byte) 0xC8};
  static final String USB_CFG = "{\"transport\":\"usb\",\"vendorId\":1046,\"productId\":20497}";

  final Application app = RuntimeEnvironment.getApplication();
  TorvoviaPrinterModule printer;

  @Before
  public void setUp() {
    printer = Host.module();
    ShadowRecordingGatt.WRITES.clear();
    ShadowRecordingUsbConnection.SENT.reset();
  }

  static byte[] receipt(int length) {
    byte[] data = new byte[length];
    for (int i = 0; i < length; i++) data[i] = (byte) i;
    return data;
  }

  static String base64(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  static String entry(ReadableArray list, int i) {
    return list.getMap(i).getString("name") + "@" + list.getMap(i).getString("mac");
  }

  @Test
  public void listBondedBtListsPairedDevicesByNameOrElseMac() throws Exception {
    BluetoothAdapter adapter = Host.bluetooth();
    BluetoothDevice named = adapter.getRemoteDevice("00:11:22:33:44:55");
    shadowOf(named).setName("RPP02N");
    shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(
        Arrays.asList(named, adapter.getRemoteDevice("00:11:22:33:44:66"))));
    Host.Call c = new Host.Call();
    printer.listBondedBt(c);
    ReadableArray list = (ReadableArray) c.settled().value;
    assertEquals(2, list.size());
    assertEquals("RPP02N@00:11:22:33:44:55", entry(list, 0));
    assertEquals("00:11:22:33:44:66@00:11:22:33:44:66", entry(list, 1));
  }

  @Test
  public void listUsbDevicesGivesNameAndIds() throws Exception {
    Host.usbPrinter(0x0416, 0x5011, false, true);
    Host.Call c = new Host.Call();
    printer.listUsbDevices(c);
    ReadableArray list = (ReadableArray) c.settled().value;
    assertEquals(1, list.size());
    assertEquals("Thermal 58", list.getMap(0).getString("name"));
    assertEquals(0x0416, list.getMap(0).getInt("vendorId"));
    assertEquals(0x5011, list.getMap(0).getInt("productId"));
  }

  @Test
  public void scanBlePrintersListsEachAdvertiserOnceAfterEightSeconds() throws Exception {
    BluetoothAdapter adapter = Host.bluetooth();
    BluetoothDevice ble = Host.blePrinter("AA:BB:CC:DD:EE:01", true);
    shadowOf(ble).setName("BLE Printer");
    BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
    Host.Call c = new Host.Call();
    printer.scanBlePrinters(c);
    for (ScanResult r : Arrays.asList(new ScanResult(ble, null, -60, 1),
        new ScanResult(other, null, -70, 2), new ScanResult(ble, null, -55, 3))) {
      shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()
          .forEach(cb -> cb.onScanResult(1, r));
    }
    shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
    assertEquals(1, c.done.getCount());
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    ReadableArray list = (ReadableArray) c.settled().value;
    assertEquals(2, list.size());
    assertEquals("BLE Printer@AA:BB:CC:DD:EE:01", entry(list, 0));
    assertEquals("AA:BB:CC:DD:EE:02@AA:BB:CC:DD:EE:02", entry(list, 1));
    assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
  }

  @Test
  public void requestUsbPermissionFollowsTheSystemAnswer() throws Exception {
    UsbDevice dev = Host.usbPrinter(0x0416, 0x5011, false, true);
    Host.Call granted = new Host.Call();
    printer.requestUsbPermission(0x0416, 0x5011, granted);
    // The system answers through the mutable PendingIntent, which Android 14 takes only if it names
    // this app.
    PendingIntent.getBroadcast(app, dev.getDeviceId(), new Intent("id.torvovia.pos.USB_PERMISSION")
        .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)
        .send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    assertEquals(true, granted.settled().value);

    Host.Call denied = new Host.Call();
    printer.requestUsbPermission(0x0416, 0x5011, denied);
    app.sendBroadcast(new Intent("id.torvovia.pos.USB_PERMISSION")
        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
    assertEquals("USB_DENIED", denied.settled().code);
  }

  @Test
  public void requestUsbPermissionResolvesAtOnceWhenHeld() {
    Host.usbPrinter(0x0416, 0x5011, true, true);
    Host.Call c = new Host.Call();
    printer.requestUsbPermission(0x0416, 0x5011, c);
    assertEquals(true, c.value);
  }

  @Test
  public void printBtSendsThePayloadOverRfcomm() throws Exception {
    InputStream sink = Host.rfcommSink(Host.bluetooth().getRemoteDevice("00:11:22:33:44:55"));
    byte[] data = receipt(150);
    Host.Call c = new Host.Call();
    printer.printBt("00:11:22:33:44:55", base64(data), c);
    assertEquals(150, c.settled().value);
    assertArrayEquals(data, sink.readNBytes(sink.available()));
  }

  @Test
  public void printBleWritesThePayloadToNordicUartRxInHundredByteChunks() throws Exception {
    Host.blePrinter("AA:BB:CC:DD:EE:01", true);
    byte[] data = receipt(250);
    Host.Call c = new Host.Call();
    printer.printBle("AA:BB:CC:DD:EE:01", base64(data), c);
    assertEquals(250, c.settled().value);
    assertEquals(Arrays.asList(100, 100, 50),
        ShadowRecordingGatt.WRITES.stream().map(w -> w.length).toList());
    assertArrayEquals(data, ShadowRecordingGatt.received());
  }

  @Test
  public void printBleRejectsWithoutNordicUartOrWithBluetoothOff() throws Exception {
    Host.blePrinter("AA:BB:CC:DD:EE:01", false);
    Host.Call noNus = new Host.Call();
    printer.printBle("AA:BB:CC:DD:EE:01", base64(receipt(10)), noNus);
    assertEquals("BLE_NO_NUS", noNus.settled().code);

    shadowOf(Host.bluetooth()).setEnabled(false);
    Host.Call off = new Host.Call();
    printer.printBle("AA:BB:CC:DD:EE:01", base64(receipt(10)), off);
    assertEquals("BLE_OFF", off.settled().code);
    assertTrue(ShadowRecordingGatt.WRITES.isEmpty());
  }

  @Test
  public void printUsbSendsThePayloadInOneBulkTransfer() throws Exception {
    Host.usbPrinter(0x0416, 0x5011, true, true);
    byte[] data = receipt(150);
    Host.Call c = new Host.Call();
    printer.printUsb(0x0416, 0x5011, base64(data), c);
    assertEquals(150, c.value);
    assertArrayEquals(data, ShadowRecordingUsbConnection.SENT.toByteArray());
  }

  @Test
  public void printUsbRejectsAbsentUnpermittedOrEndpointlessDevices() {
    String data = base64(receipt(10));
    Host.Call absent = new Host.Call();
    printer.printUsb(0x0416, 0x5011, data, absent);
    assertEquals("USB_NOT_FOUND", absent.code);

    UsbDevice dev = Host.usbPrinter(0x0416, 0x5011, false, true);
    Host.Call unpermitted = new Host.Call();
    printer.printUsb(0x0416, 0x5011, data, unpermitted);
    assertEquals("USB_NO_PERMISSION", unpermitted.code);

    shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(dev);
    Host.usbPrinter(0x0416, 0x5011, true, false);
    Host.Call noEndpoint = new Host.Call();
    printer.printUsb(0x0416, 0x5011, data, noEndpoint);
    assertEquals("USB_NO_EP", noEndpoint.code);
    assertEquals(0, ShadowRecordingUsbConnection.SENT.size());
  }

  @Test
  public void openDrawerSendsTheKickOverLan() throws Exception {
    try (ServerSocket lan = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Host.Call c = new Host.Call();
      printer.openDrawer("{\"transport\":\"lan\",\"host\":\""
          + lan.getInetAddress().getHostAddress() + "\",\"port\":" + lan.getLocalPort() + "}", c);
      assertEquals(true, c.settled().value);
      try (Socket s = lan.accept()) {
        assertArrayEquals(KICK, s.getInputStream().readAllBytes());
      }
    }
  }

  @Test
  public void openDrawerOverUsbNeedsPermission() {
    Host.usbPrinter(0x0416, 0x5011, false, true);
    Host.Call c = new Host.Call();
    printer.openDrawer(USB_CFG, c);
    assertEquals("DRAWER_USB_UNAVAILABLE", c.code);
    assertEquals(0, ShadowRecordingUsbConnection.SENT.size());
  }

  @Test
  public void startWsServiceRunsTheServiceInTheForeground() throws Exception {
    Host.Call c = new Host.Call();
    printer.startWsService(c);
    assertEquals(true, c.settled().value);
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(TorvoviaWsService.class.getName(), started.getComponent().getClassName());
    TorvoviaWsService service = Robolectric.buildService(TorvoviaWsService.class, started)
        .create().startCommand(0, 1).get();
    ShadowService shadow = shadowOf(service);
    Notification n = shadow.getLastForegroundNotification();
    assertEquals(6101, shadow.getLastForegroundNotificationId());
    assertEquals("torvovia-ws", n.getChannelId());
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
  }

  @Test
  public void stopWsServiceStopsTheService() throws Exception {
    Host.Call c = new Host.Call();
    printer.stopWsService(c);
    assertEquals(true, c.settled().value);
    assertEquals(TorvoviaWsService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }
}
