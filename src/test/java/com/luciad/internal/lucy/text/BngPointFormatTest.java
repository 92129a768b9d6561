/*
 * The shared meter format must still format points after Java serialization. It is written to a
 * byte array and read back, and for one point it must give the same text as the original.
 */
package com.luciad.internal.lucy.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class BngPointFormatTest {

  @Test
  void deserializedFormatFormatsAPoint() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the output stream before the bytes are read makes sure everything written has been
    // flushed into the array.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(BngPointFormat.METER_FORMAT);
    }
    BngPointFormat copy;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      copy = (BngPointFormat) in.readObject();
    }

    TLcdLonLatPoint point = new TLcdLonLatPoint(-1.5, 52);
    // The original is the reference, so the copy must match it rather than a fixed string.
    assertEquals(BngPointFormat.METER_FORMAT.formatPoint(point), copy.formatPoint(point));
  }
}
