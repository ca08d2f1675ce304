/*
 * Copies Java arrays into direct, native-order NIO buffers rewound to position 0, the form the GL
 * buffer and pointer calls in this package read.
 */
package com.selmeren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

final class Utils {
  public static FloatBuffer wrapDirect(float[] values) {
    // Four bytes per float.
    final ByteBuffer buff = ByteBuffer.allocateDirect(values.length * 4);
    buff.order(ByteOrder.nativeOrder());
    FloatBuffer data = buff.asFloatBuffer();
    data.put(values);
    data.position(0);
    return data;
  }

  public static ShortBuffer wrapDirect(short[] values) {
    // Two bytes per short.
    final ByteBuffer buff = ByteBuffer.allocateDirect(values.length * 2);
    buff.order(ByteOrder.nativeOrder());
    ShortBuffer data = buff.asShortBuffer();
    for (short x : values) {
        data.put(x);
    }
    data.position(0);
    return data;
  }
}
