/*
 * Writes a 2-by-3 BIL grid with its .hdr and .ref through writeBil and decodes it with the shared
 * buffer and a reference decoder. The first test checks the reference, the elevation flag, the
 * bounds and two cell values. The second rewrites the .hdr without the row and column counts, and
 * decode must then fail with an IOException.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdSharedBuffer;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the BIL format of the default decoders add-on, with the reference decoder that
 * add-on registers (a .ref file beside the data): the .hdr places the cell centres and gives the
 * sample layout, and the .bil holds the rows from the north.
 */
class TLcdBILModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void headerPlacesTheGridAndRowsRunFromTheNorth() throws Exception {
    Path bil = writeBil();

    TLcdBILModelDecoder decoder = new TLcdBILModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcdModelReferenceDecoder());
    assertTrue(decoder.canDecodeSource(bil.toString()));
    ILcdModel model = decoder.decode(bil.toString());

    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
    // A negative no-data value marks elevation data.
    assertTrue(((TLcdBILModelDescriptor) model.getModelDescriptor()).isElevation());
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    // ulxmap and ulymap give the centre of the north-west cell, so the edges lie half a cell
    // (0.25) out. West is 4.25 - 0.25 = 4.0 and north is 50.75 + 0.25 = 51.0; 2 rows of 0.5 put
    // the south edge at 50.0.
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(1.5, bounds.getWidth(), 1e-9);
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // (4.25, 50.75) is the first value written, 10. (5.25, 50.25) is the last cell of the second
    // row, -20, which reads back as signed.
    assertEquals(10, raster.retrieveValue(4.25, 50.75));
    assertEquals(-20, raster.retrieveValue(5.25, 50.25));
  }

  @Test
  void headerWithoutSizeGivesIOException() throws Exception {
    Path bil = writeBil();
    // Same files as the first test, but this header has no nrows, ncols, nbands, byteorder, layout
    // or nodata lines.
    Files.writeString(fDirectory.resolve("hill.hdr"), "nbits 16\nulxmap 4.25\nulymap 50.75\nxdim 0.5\nydim 0.5\n");

    assertThrows(IOException.class, () -> new TLcdBILModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcdModelReferenceDecoder())
        .decode(bil.toString()));
  }

  /** Writes hill.bil (2 rows of 3 big-endian 16-bit values), its .hdr (cell centres from 4.25E 50.75N, 0.5 degree apart) and its .ref. */
  private Path writeBil() throws IOException {
    // 12 bytes hold 2 rows * 3 columns * 2 bytes. ByteBuffer writes big-endian by default, the
    // order the .hdr names with M.
    ByteBuffer data = ByteBuffer.allocate(12);
    for (short value : new short[]{10, 11, 12, 20, 21, -20}) {
      data.putShort(value);
    }
    Path bil = fDirectory.resolve("hill.bil");
    Files.write(bil, data.array());
    Files.writeString(fDirectory.resolve("hill.hdr"),
                      "byteorder M\nlayout bil\nnrows 2\nncols 3\nnbands 1\nnbits 16\nnodata -9999\n"
                      + "ulxmap 4.25\nulymap 50.75\nxdim 0.5\nydim 0.5\n");
    Files.writeString(fDirectory.resolve("hill.ref"), "ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference\n");
    return bil;
  }
}
