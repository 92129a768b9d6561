/*
 * Decodes a hand-built binary metafile in which an element the decoder does not decode comes
 * before a polyline. It then checks that the polyline still reaches the model with its coordinates
 * intact.
 */
package com.luciad.format.cgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdPointList;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.Test;

/**
 * The CGM decoder reads binary CGM elements; elements it does not decode are skipped by their
 * parameter length, so the elements after them are still read.
 */
class TLcdCGMModelDecoderTest {

  @Test
  void polylineAfterAnUndecodedAttributeIsRead() throws Exception {
    // Each element opens with a 16-bit word: class in the top 4 bits, id in the next 7 and
    // parameter length in the low 5. So 0x5104 gives class 5, id 8, length 4, and 0x4028 gives
    // class 4, id 1, length 8, whose 8 bytes are four 16-bit coordinates.
    byte[] cgm = {
        0x51, 0x04, (byte) 0xff, 0, 0, 0,     // marker colour red: class 5, id 8, 4 bytes
        0x40, 0x28, 0, 0, 0, 0, 0, 10, 0, 20, // polyline (0, 0) (10, 20): class 4, id 1, 8 bytes
        0x00, 0x40                            // end metafile
    };
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

    new TLcdCGMModelDecoder().decodeElements(new DataInputStream(new ByteArrayInputStream(cgm)), model);

    assertEquals(1, model.size());
    ILcdPointList polyline = (ILcdPointList) model.elements().nextElement();
    // Point 1 is the second pair (10, 20), so a Y of 20 shows the coordinates were read from the
    // polyline's own parameters.
    assertEquals(20, polyline.getPoint(1).getY(), 1e-9);
  }
}
