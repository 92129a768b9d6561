/*
 * Reads a design file element by element, with readElement splitting the stream on the word count
 * in each element header. The first element must be the design header; its working units and
 * global origin give the scale and offset for every coordinate. Later colour table elements fill
 * the colour array, and line, line string and shape elements become DGNPolyline or DGNPolygon
 * objects. These go into a bounds-indexed model whose reference comes from the reference decoder,
 * or is Cartesian when there is none, and whose descriptor carries the colours.
 */
package com.luciad.format.dgn;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.TLcdStringUtil;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes MicroStation design files of version 7 (<code>*.dgn</code>, ISFF). The file is a sequence of
 * elements; the first is the design file header (type 9), which gives the working units, 2D or 3D, and
 * the global origin. Decoded are the lines (type 3), line strings (type 4) and shapes (type 6), in
 * master units relative to the global origin, with their level and colour index; the colour table
 * (type 5, level 1) gives the colours. Other elements are skipped. The reference comes from the model
 * reference decoder (the reference files beside the design file); without one, the design plane is a
 * Cartesian plane.
 */
public class TLcdDGNModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "DGN";

  /**
   * Element type numbers as found in the low seven bits of an element's second byte.
   */
  private static final int DESIGN_FILE_HEADER = 9;
  private static final int COLOR_TABLE = 5;
  private static final int LINE = 3;
  private static final int LINE_STRING = 4;
  private static final int SHAPE = 6;

  private final ILcdModelReferenceDecoder fModelReferenceDecoder;
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  public TLcdDGNModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    fModelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".dgn");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    Color[] colors = defaultColorTable();
    List<DGNElement> elements = new ArrayList<>();
    try (DataInputStream in = new DataInputStream(fInputStreamFactory.createInputStream(aSourceName))) {
      byte[] element = readElement(in);
      // The header fields read below end at byte 1255, within the required 1264 bytes; any other
      // first element rejects the file.
      if (element == null || type(element) != DESIGN_FILE_HEADER || element.length < 1264) {
        throw new IOException("Not a version 7 design file (no design file header): " + aSourceName);
      }
      boolean threeD = (element[1214] & 0x40) != 0;
      // Zero unit counts are raised to 1 so the scale stays finite. Example: 10 subunits per
      // master and 1000 units per subunit give a scale of 0.0001, so 25000 units become 2.5 master
      // units.
      double subunitsPerMaster = Math.max(1, int32(element, 1112));
      double unitsPerSubunit = Math.max(1, int32(element, 1116));
      double scale = 1 / (subunitsPerMaster * unitsPerSubunit);
      // The origin is stored in units too, so it is scaled here before being subtracted from each
      // vertex.
      double originX = vaxDouble(element, 1240) * scale, originY = vaxDouble(element, 1248) * scale;
      // 3D vertices carry a Z value that is never read but still counts in the vertex stride.
      int coordinates = threeD ? 3 : 2;
      for (element = readElement(in); element != null; element = readElement(in)) {
        int type = type(element);
        // The level is the low six bits of the first byte. Bit 7 of the second byte marks a
        // deleted element, which is skipped even if it is a colour table.
        int level = element[0] & 0x3f;
        if ((element[1] & 0x80) != 0) {
          continue; // deleted
        }
        if (type == COLOR_TABLE && level == 1 && element.length >= 38 + 768) {
          for (int i = 0; i < 256; i++) {
            // Triple i is stored at index (i + 255) % 256, so the first triple goes to index 255
            // and the second to index 0.
            colors[(i + 255) % 256] = new Color(element[38 + 3 * i] & 0xff, element[39 + 3 * i] & 0xff, element[40 + 3 * i] & 0xff);
          }
        } else if (type == LINE || type == LINE_STRING || type == SHAPE) {
          // A line always has two vertices starting at byte 36. The other types store a
          // little-endian vertex count at bytes 36 and 37, with the vertices from byte 38.
          int count = type == LINE ? 2 : (element[36] & 0xff) | (element[37] & 0xff) << 8;
          int offset = type == LINE ? 36 : 38;
          // Rejects vertices that would run past the element, and counts below two. Example: a 2D
          // line string of 3 vertices needs 38 + 3 * 2 * 4 = 62 bytes.
          if (offset + count * coordinates * 4 > element.length || count < 2) {
            throw new IOException("Malformed element of type " + type + " in " + aSourceName);
          }
          TLcd2DEditablePointList points = new TLcd2DEditablePointList();
          for (int i = 0; i < count; i++) {
            int at = offset + i * coordinates * 4;
            // Each X and Y is converted to master units and shifted by the origin.
            points.insert2DPoint(i, int32(element, at) * scale - originX, int32(element, at + 4) * scale - originY);
          }
          int colorIndex = element[35] & 0xff;
          // Shapes become closed polygons; lines and line strings become polylines. Both keep the
          // colour index from byte 35.
          elements.add(type == SHAPE ? new DGNPolygon(points, level, colorIndex) : new DGNPolyline(points, level, colorIndex));
        }
      }
    }
    ILcdModelReference reference = null;
    if (fModelReferenceDecoder != null) {
      try {
        // A failure here, or a null reference decoder, leads to the Cartesian reference below.
        reference = fModelReferenceDecoder.decodeModelReference(aSourceName);
      } catch (IOException ignored) {
        // no reference files: the design plane stays Cartesian
      }
    }
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(reference != null ? reference : new TLcdCartesianReference());
    model.setModelDescriptor(new TLcdDGNModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName), colors));
    for (DGNElement element : elements) {
      // NO_EVENT is used because the new model has no listeners yet.
      model.addElement(element, ILcdModel.NO_EVENT);
    }
    return model;
  }

  /**
   * @return the next element (its two header words included), or null at the end of the file
   */
  private static byte[] readElement(DataInputStream aIn) throws IOException {
    int first = aIn.read();
    int second = aIn.read();
    // A stream that ends, or the 0xffff end marker, ends decoding.
    if (first < 0 || second < 0 || (first == 0xff && second == 0xff)) {
      return null;
    }
    int wordsToFollow;
    try {
      // The words to follow are little-endian; a stream ending here also counts as the end of the
      // file.
      wordsToFollow = aIn.readUnsignedByte() | aIn.readUnsignedByte() << 8;
    } catch (EOFException e) {
      return null;
    }
    // Four header bytes plus two per word. Example: 14 words give a 32-byte element. A body cut
    // short makes readFully throw EOFException.
    byte[] element = new byte[4 + 2 * wordsToFollow];
    element[0] = (byte) first;
    element[1] = (byte) second;
    aIn.readFully(element, 4, element.length - 4);
    return element;
  }

  private static int type(byte[] aElement) {
    return aElement[1] & 0x7f;
  }

  /**
   * A 32-bit integer as the design file stores it: two little-endian 16-bit words, the high word first.
   */
  static int int32(byte[] aBytes, int aOffset) {
    // Example: the bytes 02 01 04 03 give 0x01020304.
    return (aBytes[aOffset + 1] & 0xff) << 24 | (aBytes[aOffset] & 0xff) << 16 | (aBytes[aOffset + 3] & 0xff) << 8 | (aBytes[aOffset + 2] & 0xff);
  }

  /**
   * A VAX D-floating value as the design file stores it (four little-endian 16-bit words, the one with
   * the sign and exponent first).
   */
  static double vaxDouble(byte[] aBytes, int aOffset) {
    long bits = 0;
    for (int word = 0; word < 4; word++) {
      // Each word is little-endian, and the words enter the long first to last, so the first word
      // ends up in the top 16 bits.
      bits = bits << 16 | (aBytes[aOffset + 2 * word + 1] & 0xffL) << 8 | (aBytes[aOffset + 2 * word] & 0xffL);
    }
    // Bits 62 to 55 hold the biased exponent. Zero yields 0, whatever the sign and fraction bits.
    long exponent = (bits >>> 55) & 0xff;
    if (exponent == 0) {
      return 0;
    }
    // 0.1f * 2^(e - 128) = 1.f * 2^(e - 129): the IEEE exponent is e - 129 + 1023; 55 fraction bits become 52.
    return Double.longBitsToDouble((bits & 0x8000000000000000L) | (exponent + 894) << 52 | (bits & ((1L << 55) - 1)) >>> 3);
  }

  private static Color[] defaultColorTable() {
    // Eight fixed colours followed by gray; a colour table element in the file overwrites all 256
    // entries.
    Color[] colors = new Color[256];
    Color[] first = {Color.WHITE, Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW, Color.MAGENTA, Color.ORANGE, Color.CYAN};
    for (int i = 0; i < colors.length; i++) {
      colors[i] = i < first.length ? first[i] : Color.GRAY;
    }
    return colors;
  }
}
