package id.torvovia.pos;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for a USB printer's bulk-out pipe: UsbManager.openDevice makes a new connection each
 * call, so every bulk transfer of every connection is recorded here, in order.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowRecordingUsbConnection extends ShadowUsbDeviceConnection {
  public static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
    SENT.write(buffer, 0, length);
    return length;
  }
}
