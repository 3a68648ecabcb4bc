/*
 * Lets JavaScript, through the React Native bridge, list paired Bluetooth and attached USB devices
 * and send base64-decoded bytes to a printer over classic Bluetooth RFCOMM, BLE GATT or a USB bulk
 * endpoint. It can also send a fixed drawer-kick command over LAN, USB or classic Bluetooth, and
 * start or stop a foreground service. Each method settles its Promise, resolving with a byte
 * count, a list of name/address maps or true, and rejecting with a code string. USB printing needs
 * a prior successful requestUsbPermission, since printUsb and openDrawer reject without
 * permission. Bluetooth devices are chosen by MAC address and USB devices by vendor and product
 * ID, and no state is kept between calls.
 */
package id.torvovia.pos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Native thermal-printer transport bridge.
 *
 *  BT  : Bluetooth CLASSIC (SPP UUID) via BluetoothSocket.
 *  BLE : Bluetooth LOW ENERGY (GATT) via BluetoothGatt: connect → cari Nordic UART service → write bytes chunked.
 *  USB : native UsbManager (cetak mentah ke bulk-out endpoint).
 * scanBlePrinters memindai BLE selama 8 detik lalu mengembalikan kandidat (nama+MAC).
 * Bytes selalu base64 → aman untuk data biner lewat JS bridge.
 */
public class TorvoviaPrinterModule extends ReactContextBaseJavaModule {
  /**
   * Action of the broadcast the permission PendingIntent sends back; requestUsbPermission's
   * receiver filters on it and checks it again in onReceive.
   */
  private static final String ACTION_USB_PERMISSION = "id.torvovia.pos.USB_PERMISSION";
  /**
   * Characteristic inside NUS_SERVICE that printBle writes each chunk to.
   */
  private static final String NUS_RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
  /**
   * GATT service printBle looks up after discovery; a device without it is rejected with
   * BLE_NO_NUS.
   */
  private static final String NUS_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
  /**
   * Standard Serial Port Profile UUID, used to open the RFCOMM socket in printBt and in
   * openDrawer's Bluetooth path.
   */
  private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  public TorvoviaPrinterModule(ReactApplicationContext ctx) {
    super(ctx);
  }

  @Override
  public String getName() {
    // JavaScript looks up this module among the bridge's native modules under this name.
    return "TorvoviaPrinter";
  }

  /**
   * Resolves with one map per paired device, using the address as the name when the name is null;
   * with no Bluetooth adapter it resolves an empty array instead of rejecting.
   */
  @ReactMethod
  public void listBondedBt(Promise promise) {
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      WritableArray arr = Arguments.createArray();
      if (adapter != null) {
        for (BluetoothDevice bd : adapter.getBondedDevices()) {
          WritableMap m = Arguments.createMap();
          m.putString("name", bd.getName() != null ? bd.getName() : bd.getAddress());
          m.putString("mac", bd.getAddress());
          arr.pushMap(m);
        }
      }
      promise.resolve(arr);
    } catch (Exception e) {
      promise.reject("BT_LIST_FAILED", e.getMessage());
    }
  }

  /**
   * Resolves with name, vendorId and productId for each attached device; later calls match on that
   * ID pair and take the first device that has it, so two identical printers cannot be told apart.
   */
  @ReactMethod
  public void listUsbDevices(Promise promise) {
    try {
      UsbManager mgr = (UsbManager) getReactApplicationContext()
          .getSystemService(Context.USB_SERVICE);
      WritableArray arr = Arguments.createArray();
      for (UsbDevice d : mgr.getDeviceList().values()) {
        String name = null;
        // Any exception from getProductName is swallowed so the listing goes on; the name falls
        // back to getDeviceName, then to the literal USB.
        try {
          name = d.getProductName();
        } catch (Exception ignore) {
        }
        if (name == null) name = d.getDeviceName();
        WritableMap m = Arguments.createMap();
        m.putString("name", name != null ? name : "USB");
        m.putInt("vendorId", d.getVendorId());
        m.putInt("productId", d.getProductId());
        arr.pushMap(m);
      }
      promise.resolve(arr);
    } catch (Exception e) {
      promise.reject("USB_LIST_FAILED", e.getMessage());
    }
  }

  /**
   * Opens a socket for each call, writes the whole payload in one write and resolves with its byte
   * count. The finally block closes the socket on success and failure alike. connect and write
   * block the calling thread until they finish.
   */
  @ReactMethod
  public void printBt(String mac, String base64, Promise promise) {
    BluetoothSocket sock = null;
    try {
      byte[] data = Base64.decode(base64, Base64.DEFAULT);
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // A null adapter or a malformed MAC throws here, and both end in the BT_PRINT_FAILED
      // rejection.
      BluetoothDevice dev = adapter.getRemoteDevice(mac);
      sock = dev.createRfcommSocketToServiceRecord(SPP_UUID);
      sock.connect();
      OutputStream os = sock.getOutputStream();
      os.write(data);
      os.flush();
      promise.resolve(data.length);
    } catch (Exception e) {
      promise.reject("BT_PRINT_FAILED", e.getMessage());
    } finally {
      if (sock != null) {
        try {
          sock.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * Resolves true at once when permission is already held; otherwise it registers a receiver and
   * leaves the promise pending until the system broadcasts the user's answer.
   */
  @ReactMethod
  public void requestUsbPermission(int vendorId, int productId, final Promise promise) {
    try {
      final ReactApplicationContext ctx = getReactApplicationContext();
      UsbManager mgr = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
      UsbDevice target = null;
      // The first device matching both IDs is chosen.
      for (UsbDevice d : mgr.getDeviceList().values()) {
        if (d.getVendorId() == vendorId && d.getProductId() == productId) {
          target = d;
          break;
        }
      }
      if (target == null) {
        promise.reject("USB_NOT_FOUND", "device tidak tersambung");
        return;
      }
      if (mgr.hasPermission(target)) {
        promise.resolve(true);
        return;
      }
      // The request code is the device ID so pending intents for different devices are not merged.
      // From Android 12 the intent must be mutable because the system adds
      // EXTRA_PERMISSION_GRANTED to it, and from Android 14 a mutable intent must name the package.
      PendingIntent pi = PendingIntent.getBroadcast(ctx, target.getDeviceId(),
          new Intent(ACTION_USB_PERMISSION).setPackage(ctx.getPackageName()),
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
      // Unregisters itself on the first broadcast it gets, so each call's receiver settles its
      // promise once; a missing extra counts as a denial.
      BroadcastReceiver rx = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
          try {
            ctx.unregisterReceiver(this);
          } catch (Exception ignore) {
          }
          if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
              promise.resolve(true);
            } else {
              promise.reject("USB_DENIED", "izin USB ditolak pengguna");
            }
          }
        }
      };
      // Registered before requestPermission so the answer cannot arrive before anything listens
      // for it. From Android 13 a runtime receiver must state whether it is exported, and this one
      // is not.
      IntentFilter f = new IntentFilter(ACTION_USB_PERMISSION);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ctx.registerReceiver(rx, f, Context.RECEIVER_NOT_EXPORTED);
      } else {
        ctx.registerReceiver(rx, f);
      }
      mgr.requestPermission(target, pi);
    } catch (Exception e) {
      promise.reject("USB_PERM_FAILED", e.getMessage());
    }
  }

  /**
   * Sends the payload in a single bulk transfer to the first bulk OUT endpoint of interface 0,
   * with a 10-second timeout, and resolves with the count the transfer reports.
   */
  @ReactMethod
  public void printUsb(int vendorId, int productId, String base64, Promise promise) {
    try {
      byte[] data = Base64.decode(base64, Base64.DEFAULT);
      UsbManager mgr = (UsbManager) getReactApplicationContext().getSystemService(Context.USB_SERVICE);
      UsbDevice target = null;
      for (UsbDevice d : mgr.getDeviceList().values()) {
        if (d.getVendorId() == vendorId && d.getProductId() == productId) {
          target = d;
          break;
        }
      }
      if (target == null) {
        promise.reject("USB_NOT_FOUND", "device tidak tersambung");
        return;
      }
      if (!mgr.hasPermission(target)) {
        promise.reject("USB_NO_PERMISSION", "beri izin USB dulu");
        return;
      }
      UsbDeviceConnection conn = mgr.openDevice(target);
      if (conn == null) {
        promise.reject("USB_OPEN_FAILED", "gagal open device");
        return;
      }
      // Only interface 0 is searched; claiming it with force true lets the app take it from a
      // kernel driver bound to it.
      UsbInterface intf = target.getInterface(0);
      conn.claimInterface(intf, true);
      UsbEndpoint out = null;
      for (int i = 0; i < intf.getEndpointCount(); i++) {
        UsbEndpoint ep = intf.getEndpoint(i);
        if (ep.getDirection() == UsbConstants.USB_DIR_OUT &&
            ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
          out = ep;
          break;
        }
      }
      if (out == null) {
        conn.close();
        promise.reject("USB_NO_EP", "endpoint bulk-out tidak ada");
        return;
      }
      // bulkTransfer returns the bytes sent or a negative value on failure; a count below
      // data.length is not retried and is resolved as it stands.
      int sent = conn.bulkTransfer(out, data, data.length, 10000);
      // Closed before the result is checked so the connection is released on both outcomes.
      conn.close();
      if (sent < 0) {
        promise.reject("USB_SEND_FAILED", "bulkTransfer gagal");
        return;
      }
      promise.resolve(sent);
    } catch (Exception e) {
      promise.reject("USB_PRINT_FAILED", e.getMessage());
    }
  }

  // ── BLE (Nordic UART) ──
  @ReactMethod
  public void scanBlePrinters(Promise promise) {
    // Low-latency scan with no filter, so every advertising BLE device is collected, not only
    // printers, and the promise stays pending for the whole scan.
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter == null || !adapter.isEnabled()) {
        promise.reject("BLE_OFF", "bluetooth mati / tak tersedia");
        return;
      }
      final android.bluetooth.le.BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
      if (scanner == null) {
        promise.reject("BLE_NO_SCANNER", "pemindai BLE tak tersedia");
        return;
      }
      final java.util.List<WritableMap> found = new java.util.ArrayList<>();
      final android.bluetooth.le.ScanCallback cb = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int type, android.bluetooth.le.ScanResult r) {
          BluetoothDevice bd = r.getDevice();
          if (bd == null) return;
          String addr = bd.getAddress();
          // A device reports many scan results, so a linear check against earlier entries keeps
          // one map per MAC; the first name seen is kept.
          for (WritableMap m : found) {
            if (addr.equals(m.getString("mac"))) return;
          }
          String name = null;
          // If getName throws SecurityException the name stays null, and the address then serves
          // as the name.
          try { name = bd.getName(); } catch (SecurityException ignore) {}
          WritableMap m = Arguments.createMap();
          m.putString("name", name != null ? name : addr);
          m.putString("mac", addr);
          found.add(m);
        }
      };
      scanner.startScan(null, new android.bluetooth.le.ScanSettings.Builder()
          .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY).build(), cb);
      // After 8000 ms stopScan is tried, and its failure is ignored so the collected list is still
      // copied into a bridge array and resolved.
      new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
        try { scanner.stopScan(cb); } catch (Exception ignore) {}
        WritableArray arr = Arguments.createArray();
        for (WritableMap m : found) arr.pushMap(m);
        promise.resolve(arr);
      }, 8000);
    } catch (Exception e) {
      promise.reject("BLE_SCAN_FAILED", e.getMessage());
    }
  }

  @ReactMethod
  public void printBle(String mac, String base64, final Promise promise) {
    // Work runs on a new thread because it blocks on latches, up to 12 seconds for the connection
    // and 5 seconds per chunk, while the GATT callbacks must be free to count them down.
    new Thread(() -> {
      BluetoothGatt gatt = null;
      try {
        final byte[] data = Base64.decode(base64, Base64.DEFAULT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
          promise.reject("BLE_OFF", "bluetooth mati");
          return;
        }
        BluetoothDevice dev;
        try {
          dev = adapter.getRemoteDevice(mac);
        } catch (Exception e) {
          promise.reject("BLE_BAD_MAC", "alamat BLE tak valid: " + mac);
          return;
        }

        // Counted down either when services are discovered or on disconnect; connected[0] then
        // tells success from failure.
        final CountDownLatch connectLatch = new CountDownLatch(1);
        final boolean[] connected = {false};
        // The zero-count placeholder lets a disconnect before the first write count down
        // harmlessly. Each chunk swaps in its own latch through writeLatch[0]. One-element arrays let
        // the callbacks change state the lambda captures.
        final CountDownLatch[] writeLatch = {new CountDownLatch(0)};
        final boolean[] writeOk = {true};

        BluetoothGattCallback cb = new BluetoothGattCallback() {
          @Override
          public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts as soon as the link is up, and the connect wait lasts until
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
              connected[0] = true;
              g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
              // A disconnect releases both the connect wait and any chunk wait, so the thread does
              // not sit out the full timeout.
              connectLatch.countDown();
              writeLatch[0].countDown();
            }
          }
          @Override
          public void onServicesDiscovered(BluetoothGatt g, int status) {
            // status is not checked here; the service and characteristic lookups after the wait
            // reject when discovery found neither.
            connectLatch.countDown();
          }
          @Override
          public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A failed status is stored before the latch is released, so the loop reads it once
            // await returns.
            if (status != BluetoothGatt.GATT_SUCCESS) writeOk[0] = false;
            writeLatch[0].countDown();
          }
        };

        gatt = dev.connectGatt(getReactApplicationContext(), false, cb, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
          promise.reject("BLE_CONNECT_FAILED", "gagal mulai konek GATT");
          return;
        }
        // connected[0] stays false when a disconnect released the latch before the link came up,
        // giving the same rejection as a 12-second timeout.
        if (!connectLatch.await(12, TimeUnit.SECONDS) || !connected[0]) {
          promise.reject("BLE_CONNECT_FAILED", "gagal konek GATT ke " + mac);
          return;
        }
        BluetoothGattService svc = gatt.getService(UUID.fromString(NUS_SERVICE));
        if (svc == null) {
          promise.reject("BLE_NO_NUS", "bukan printer thermal BLE umum (tanpa Nordic UART)");
          return;
        }
        BluetoothGattCharacteristic wr = svc.getCharacteristic(UUID.fromString(NUS_RX));
        if (wr == null) {
          promise.reject("BLE_NO_NUS", "karakteristik tulis printer tak ada");
          return;
        }
        // Write with response, so the device acknowledges each chunk before onCharacteristicWrite
        // reports its status.
        wr.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        // Example: a 250-byte payload goes out as chunks of 100, 100 and 50 bytes, with off moving
        // 0, 100, 200, 250, and each chunk is awaited before the next.
        final int CHUNK = 100;
        int off = 0;
        while (off < data.length) {
          int end = Math.min(off + CHUNK, data.length);
          byte[] part = java.util.Arrays.copyOfRange(data, off, end);
          wr.setValue(part);
          CountDownLatch chunkLatch = new CountDownLatch(1);
          // A fresh latch and a reset writeOk are set before the write starts, so this chunk's
          // callback counts down its own latch and not the one before it.
          writeLatch[0] = chunkLatch;
          writeOk[0] = true;
          // writeCharacteristic returns false when the write cannot be started, and the print
          // stops with that chunk.
          boolean started = gatt.writeCharacteristic(wr);
          if (!started) {
            promise.reject("BLE_WRITE_FAILED", "tulis GATT ditolak");
            return;
          }
          if (!chunkLatch.await(5, TimeUnit.SECONDS) || !writeOk[0]) {
            promise.reject("BLE_SEND_FAILED", "kirim GATT gagal/timeout");
            return;
          }
          off = end;
        }
        promise.resolve(data.length);
      } catch (Exception e) {
        promise.reject("BLE_PRINT_FAILED", e.getMessage());
      } finally {
        // Runs on every exit path, early rejections included, so the GATT client is disconnected
        // and closed when the thread ends.
        if (gatt != null) {
          try {
            gatt.disconnect();
            gatt.close();
          } catch (Exception ignore) {
          }
        }
      }
    }).start();
  }

  // ── Drawer kick (ESC @, ESC p) over LAN/BT/USB ──
  private static final byte[] DRAWER_KICK = new byte[]{
      0x1B, 0x40, 0x1B, 0x70, 0x00, 0x32, (byte) 0xC8
  };

  /**
   * Reads transport from a JSON config, bt by default. lan uses host and port, 9100 by default,
   * with an 8-second connect timeout; usb matches vendorId and productId; any other value uses the
   * address field over classic Bluetooth. Only the fixed DRAWER_KICK bytes are sent, and each path
   * opens and closes its own connection.
   */
  @ReactMethod
  public void openDrawer(String cfgJson, Promise promise) {
    try {
      org.json.JSONObject cfg = new org.json.JSONObject(cfgJson);
      String transport = cfg.optString("transport", "bt");
      if ("lan".equals(transport)) {
        String host = cfg.optString("host", "");
        int port = cfg.optInt("port", 9100);
        java.net.Socket s = new java.net.Socket();
        try {
          s.connect(new java.net.InetSocketAddress(host, port), 8000);
          s.getOutputStream().write(DRAWER_KICK);
          s.getOutputStream().flush();
        } finally {
          // Close failures are ignored so they cannot replace the outcome of the connect or write.
          try { s.close(); } catch (Exception ignore) {}
        }
        promise.resolve(true);
        return;
      }
      if ("usb".equals(transport)) {
        int vendorId = cfg.optInt("vendorId", 0);
        int productId = cfg.optInt("productId", 0);
        UsbManager mgr = (UsbManager) getReactApplicationContext().getSystemService(Context.USB_SERVICE);
        UsbDevice target = null;
        for (UsbDevice d : mgr.getDeviceList().values()) {
          if (d.getVendorId() == vendorId && d.getProductId() == productId) { target = d; break; }
        }
        // A missing device and a missing permission share one rejection; permission must come from
        // requestUsbPermission first.
        if (target == null || !mgr.hasPermission(target)) {
          promise.reject("DRAWER_USB_UNAVAILABLE", "printer USB tak tersedia/izin");
          return;
        }
        UsbDeviceConnection conn = mgr.openDevice(target);
        UsbInterface intf = target.getInterface(0);
        conn.claimInterface(intf, true);
        UsbEndpoint out = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
          UsbEndpoint ep = intf.getEndpoint(i);
          if (ep.getDirection() == UsbConstants.USB_DIR_OUT &&
              ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) { out = ep; break; }
        }
        int sent;
        // conn is closed in finally so a thrown transfer still releases it; a negative count
        // rejects below.
        try {
          sent = conn.bulkTransfer(out, DRAWER_KICK, DRAWER_KICK.length, 8000);
        } finally {
          conn.close();
        }
        if (sent < 0) {
          promise.reject("DRAWER_USB_FAILED", "bulkTransfer gagal");
          return;
        }
        promise.resolve(true);
        return;
      }
      // BT Classic (SPP) default
      String mac = cfg.optString("address", "");
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice dev = adapter.getRemoteDevice(mac);
      BluetoothSocket sock = dev.createRfcommSocketToServiceRecord(SPP_UUID);
      try {
        sock.connect();
        OutputStream os = sock.getOutputStream();
        os.write(DRAWER_KICK);
        os.flush();
      } finally {
        try { sock.close(); } catch (Exception ignore) {}
      }
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("DRAWER_FAILED", e.getMessage());
    }
  }

  // ── Realtime WebSocket foreground service ──
  private static final String WS_CHANNEL = TorvoviaWsService.CHANNEL;
  private static final int WS_NOTIF_ID = TorvoviaWsService.NOTIF_ID;

  /**
   * Creates the channel first, with the same ID the service uses, so it does not matter which side
   * creates it. After startForegroundService the service must call startForeground promptly, which
   * TorvoviaWsService does in onStartCommand.
   */
  @ReactMethod
  public void startWsService(Promise promise) {
    try {
      Context ctx = getReactApplicationContext();
      NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        nm.createNotificationChannel(new NotificationChannel(WS_CHANNEL, "Realtime", NotificationManager.IMPORTANCE_LOW));
      }
      // Tapping the notification opens the app's launch activity; the intent is immutable because
      // nothing fills it in later.
      PendingIntent pi = PendingIntent.getActivity(ctx, 0,
          ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()),
          PendingIntent.FLAG_IMMUTABLE);
      NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, WS_CHANNEL)
          .setContentTitle("Torvovia POS realtime aktif")
          .setContentText("Menjaga koneksi order online")
          .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
          .setContentIntent(pi)
          .setOngoing(true);
      b.build();
      Intent intent = new Intent(ctx, TorvoviaWsService.class);
      // From Android 8 startForegroundService is used so the service may start while the app is in
      // the background; earlier versions use startService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ctx.startForegroundService(intent);
      } else {
        ctx.startService(intent);
      }
      // Resolves once the start request is issued, not when the service reaches the foreground.
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("WS_SERVICE_FAILED", e.getMessage());
    }
  }

  /**
   * Stopping a service that is not running is not an error: stopService then returns false and the
   * promise still resolves true.
   */
  @ReactMethod
  public void stopWsService(Promise promise) {
    try {
      Context ctx = getReactApplicationContext();
      Intent intent = new Intent(ctx, TorvoviaWsService.class);
      ctx.stopService(intent);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("WS_SERVICE_FAILED", e.getMessage());
    }
  }
}
