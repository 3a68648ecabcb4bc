package id.torvovia.pos;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a BLE printer's receiving side: Robolectric's BluetoothGatt shadow keeps only the
 * last written value, so this one also records, in order, every write the peripheral accepted.
 */
@Implements(BluetoothGatt.class)
public class ShadowRecordingGatt extends ShadowBluetoothGatt {
  public static final List<byte[]> WRITES = new ArrayList<>();

  @Implementation
  @Override
  protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
    byte[] value = c.getValue();
    boolean accepted = super.writeCharacteristic(c);
    if (accepted) WRITES.add(value);
    return accepted;
  }

  /** Every accepted write, joined in order. */
  public static byte[] received() {
    ByteArrayOutputStream all = new ByteArrayOutputStream();
    for (byte[] w : WRITES) all.writeBytes(w);
    return all.toByteArray();
  }
}
