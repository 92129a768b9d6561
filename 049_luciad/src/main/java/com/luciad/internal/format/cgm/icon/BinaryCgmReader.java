/*
 * Parses a binary CGM stream into a CgmDocument. readElements reads each element header and sends
 * the element, by class, to a handler. The handlers update `document`, or `target` (the document
 * or the current picture), or add primitives to the current picture's IconShapeBuilder. Every read
 * goes through `paramLength`, the count of bytes left in the current parameter partition. readInt,
 * readReal and readString lower it, and readLength refills it when a long-form element goes on in
 * another partition. The precision fields set by descriptor and control elements fix how many
 * bytes each value takes, so they must be read before the elements that use them.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads binary CGM files.
 */
class BinaryCgmReader extends CgmReaderBase {

  /**
   * Two bytes per value, meaning 16-bit integers, until a descriptor element changes the
   * precision.
   */
  private static final int DEFAULT_PRECISION = 2;

  /**
   * Handlers lower this as they read; readElements skips whatever they leave unread, so a handler
   * that reads too little never knocks the next header out of step.
   */
  private int paramLength;
  // parameter precisions
  private int intPrecision = DEFAULT_PRECISION;
  /**
   * Byte width of the repeat count and the fill index attributes.
   */
  private int ratioPrecision = DEFAULT_PRECISION;
  /**
   * Bytes per direct color component; colorIndexPrecision below is the bytes per color table
   * index.
   */
  private int colorPrecision = 1;
  private int colorIndexPrecision = 1;

  /**
   * When true, coordinates are integers of integerCoordPrecision bytes; when false, they are
   * fixed-point values of realPrecision bytes divided by fixedDivisor.
   */
  private boolean useIntegerCoords = true;
  private int realPrecision = 4;
  /**
   * With the default 4 bytes this is 16.16 fixed point, so a raw value of 98304 reads as 1.5.
   */
  private double fixedDivisor = 65536.0;

  private int integerCoordPrecision = DEFAULT_PRECISION;

  /**
   * Copied from the top bit of the last length word read; when true, another partition follows, so
   * the readers refill paramLength instead of stopping at zero.
   */
  private boolean extendedLength = false;

  /**
   * run() parses the whole stream here, so the document is fully built when the constructor
   * returns; `target` starts as the document until a picture begins.
   */
  BinaryCgmReader(DataInput in, CgmDocument cgm) {
    input = in;
    document = cgm;
    target = cgm;
    run();
  }

  private byte readByte()
      throws IOException {
    // Past the last partition this returns 0 without touching the input; if a continuation is
    // pending, it loads the next partition's length first.
    if (paramLength == 0) {
      if (!extendedLength) {
        return 0;
      }
      paramLength = readLength();
    }
    --paramLength;
    return input.readByte();
  }


  /**
   * Control elements: 1 sets the integer coordinate width; 2 reads three values, ignores the first
   * and takes the whole and fractional bit counts, so 16 and 16 give (16+16+7)/8 = 4 bytes and a
   * divisor of 1<<16 = 65536.
   */
  private void applyPrecision(int elid)
      throws IOException {
    switch (elid) {
    case 1:
      integerCoordPrecision = readBitWidth();
      break;
    case 2: // real precision
      readInt(intPrecision);
      int t2 = readInt(intPrecision);
      int t3 = readInt(intPrecision);
      realPrecision = (t2 + t3 + 7) / 8;
      fixedDivisor = 1 << t3;
      break;
    }
  }

  @Override
  final Color readColor(int mode)
      throws IOException {
    // Mode 0 is direct RGB, mode 1 is direct RGB plus a fourth value, and mode 2 is an index into
    // colorTable.
    int t1, t2, t3;
    switch (mode) {
    case 0:
      t1 = readInt(colorPrecision);
      t2 = readInt(colorPrecision);
      t3 = readInt(colorPrecision);
      // Maps the color value extent onto 0..255: with min 0 and max 1023 the scale is 255/1023, so
      // a raw 1023 gives 255.
      int red = (int) ((t1 - minRed) * scaleRed);
      int green = (int) ((t2 - minGreen) * scaleGreen);
      int blue = (int) ((t3 - minBlue) * scaleBlue);
      return new Color(red, green, blue);

    case 1:
      t1 = readInt(colorPrecision);
      t2 = readInt(colorPrecision);
      t3 = readInt(colorPrecision);
      red = (int) ((t1 - minRed) * scaleRed);
      green = (int) ((t2 - minGreen) * scaleGreen);
      blue = (int) ((t3 - minBlue) * scaleBlue);
      // Read only to keep the stream aligned; the value is dropped.
      readInt(colorPrecision); // transparency

      return new Color(red, green, blue);

    case 2:
      try {
        // An index outside the table becomes an IOException, while an empty entry falls through to
        // black.
        t1 = readInt(colorIndexPrecision);
        Color c = colorTable[t1];
        if (c != null) {
          return c;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new IOException("Unknown Color Mode!");
      }
      break;

    default:
      throw new IOException("Unknown Color Mode!");
    }
    // an empty color table entry yields black
    return new Color(0, 0, 0);
  }


  @Override
  final void readElements()
      throws IOException {
    int first, elid, elclass;
    try {
      // process elements
      while (!document.endOfFile) {
        // The header word holds the parameter length in the low 5 bits, the element id in the next
        // 7 and the class in the next 4: 0x0022 gives length 2, id 1, class 0, which is start
        // metafile.
        first = input.readUnsignedShort();
        paramLength = first & 31;
        first >>= 5;
        elid = (first & 127);
        first >>= 7;
        elclass = (first & 15);

        // A length of 31 marks the long form, where the real length sits in the next word.
        if (paramLength == 31) {
          paramLength = readLength();
        }

        // Parameter data is padded to an even length; adding the pad to whatever the handler left
        // makes skipRemaining eat both, so a 3-byte element read in full skips 1 byte.
        int pad = (paramLength & 1);
        switch (elclass) {
        case 0: // Delimiter Element
          readDelimiter(elid);
          break;
        case 1: // Metafile Descriptor
          readDescriptor(elid);
          break;
        case 2: // Picture Descriptor
          readColorAttribute(elid);
          break;
        case 3: // Control Elements
          applyPrecision(elid);
          break;
        case 4: // Graphical Primitive Elements
          drawElement(elid);
          break;
        case 5: // Attribute Elements
          applyAttribute(elid);
          break;
        case 9: // Application Data
          readApplicationData(elid);
          break;
        // Elements of unknown classes are ignored; their bytes are skipped below.
        default: // bad element class
          break;
        }
        paramLength += pad;
        if (paramLength > 0) {
          skipRemaining();
        }
      }
    } catch (EOFException eofe) {
      // Reaching end of stream ends the parse normally and marks the document ended if a picture
      // was started; other IOExceptions reach the caller.
      if (document.currentPicture != null) {
        document.markEnd();
      }
    }
  }


  private void drawElement(int elid)
      throws IOException {
    // Primitives need a picture, so a primitive before any start picture makes the whole read
    // fail.
    IconShapeBuilder picture = document.currentPicture;
    if (picture == null) {
      throw new IOException("Unsupported file format");
    }
    int index;
    double cx;
    switch (elid) {
    case 1: // Polyline
      picture.addPolyline(readPoints(), false);
      break;

    case 2: // Disjoint Polyline
      picture.addDisjointLines(readPoints());
      break;

    case 3: // Polymarker
      picture.addMarker(readPoints());
      break;

    case 4: // Text
      // Java evaluates arguments left to right, so this reads two coordinates, then the flag, then
      // the string; the position goes in the last coordinate pair and the first pair stays zero.
      picture.addText(false, 0.0, 0.0, readCoordinate(), readCoordinate(), readInt(2) == 1, readString());
      break;

    case 5: // Restricted Text
      double x = readCoordinate();
      double y = readCoordinate();
      double dx = readCoordinate();
      double dy = readCoordinate();
      index = readInt(2);
      picture.addText(false, x, y, dx, dy, index == 1, readString());
      break;

    case 6: // Appended Text
      index = readInt(2);
      // Appended text carries no position, only the flag and the string.
      picture.addText(true, 0.0, 0.0, 0.0, 0.0, index == 1, readString());
      break;

    case 7: // Polygon
      picture.addPolyline(readPoints(), true);
      break;

    case 8: // Polygon Set
      picture.addPolygons(readPoints());
      break;

    case 9: // Cell array
      double x1 = readCoordinate(); // P1x
      double y1 = readCoordinate(); // P1y
      double x2 = readCoordinate(); // P2x
      double y2 = readCoordinate(); // P2y
      readCoordinate();
      readCoordinate();
      // Three corner points are read but only the first two are kept; after the grid counts, three
      // 2-byte values are read and dropped.
      int nx = readInt(intPrecision);
      int ny = readInt(intPrecision);
      readInt(2);
      readInt(2);
      readInt(2);
      // cellCount rejects negative or oversized grids before the array is allocated.
      int sz = cellCount(nx, ny, colorIndexPrecision);
      int[] pixelColors = new int[sz];
      for (int i = 0; i < sz; i++) {
        // Every cell is read as a color table index, whatever colorMode holds.
        pixelColors[i] = readColor(2).getRGB();
      }
      picture.addPixels(x1, y1, x2, y2, pixelColors, nx, ny);
      break;

    case 11: // Rectangle
      picture.addRectangle(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate());
      break;

    case 12: // Circle
      cx = readCoordinate();
      double cy = readCoordinate();
      double r = readCoordinate();
      // The circle is passed as an ellipse with its centre and two conjugate diameter endpoints:
      // centre (10,10) with r 5 gives (10,15) and (15,10).
      picture.addEllipse(cx, cy, cx, cy + r, cx + r, cy);
      break;

    case 15: // Circular Arc Centre
    case 16: // Circular Arc Centre Close
      // The non-closing variants have no trailing close type, so readOptionalIndex finds no bytes
      // left and passes -1.
      picture.addCircleArc(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate(),
                           readCoordinate(), readCoordinate(), readCoordinate(), readOptionalIndex());
      break;

    case 13: // Circular Arc 3 Point
    case 14: // Circular Arc 3 Point Close
      double cx1 = readCoordinate();
      double cy1 = readCoordinate();
      double cx2 = readCoordinate();
      double cy2 = readCoordinate();
      double ex = readCoordinate();
      double ey = readCoordinate();
      picture.addArcThrough(cx1, cy1, cx2, cy2, ex, ey, readOptionalIndex());
      break;

    case 17: // Ellipse
      cx1 = readCoordinate();
      cy1 = readCoordinate();
      cx2 = readCoordinate();
      cy2 = readCoordinate();
      ex = readCoordinate();
      ey = readCoordinate();
      picture.addEllipse(cx1, cy1, cx2, cy2, ex, ey);
      break;

    case 18: // Elliptical Arc
    case 19: // Elliptical Arc Close
      double cx3 = readCoordinate();
      double cy3 = readCoordinate();
      cx1 = readCoordinate();
      cy1 = readCoordinate();
      cx2 = readCoordinate();
      cy2 = readCoordinate();
      ex = readCoordinate();
      ey = readCoordinate();
      double sfx = readCoordinate();
      double sfy = readCoordinate();
      picture.addArc(cx3, cy3, cx1, cy1, cx2, cy2, ex, ey, sfx, sfy, readOptionalIndex());
      break;

    case 21: // Closefigure
      // A close figure with no shapes yet is ignored.
      if (picture.shapes.size() > 0) {
        picture.shapes.lastElement().setClosed();
      }
      break;

    case 26: // B-Spline element
      // The first value is read separately and all remaining values become control points.
      picture.addBezier(readInt(2), readPoints());
      break;

    default:
      break;
    }
  }

  /**
   * Attribute elements write into `target`, which readDelimiter switches between the document and
   * the current picture.
   */
  private void applyAttribute(int elid)
      throws IOException {
    switch (elid) {
    case 2: target.lineType = readInt(2);
      break;
    case 3: target.lineWidth = readCoordinate();
      break;
    case 4: target.lineColor = readColorValue();
      break;
    case 6: target.lineCap = readInt(2);
      break;
    case 7: target.lineJoin = readCoordinate();
      break;
    case 8:
      target.edgeColor = readColorValue();
      break;
    case 10:
      // Clamped so that zero or negative counts become 1.
      target.repeatCount = Math.max(1, readInt(ratioPrecision));
      break;
    case 12:
      // Marker scale never drops below 0.5.
      target.markerScale = Math.max(0.5, readCoordinate());
      break;
    case 13:
      target.markerOffset = readCoordinate();
      break;
    case 14:
      target.markerColor = readColorValue();
      break;
    case 15:
      // Width is scaled by widthScale and made positive.
      target.markerWidth = Math.abs(readCoordinate() * target.widthScale);
      break;
    case 16:
      // Turns two direction vectors into angles, then stores the end angle and the cotangent of
      // the sweep: a start of 0 and an end of π/4 give a cotangent of 1.
      double startAngle = angleOf(readCoordinate(), readCoordinate());
      double endAngle = angleOf(readCoordinate(), readCoordinate());
      target.arcEnd = endAngle;
      target.arcCotangent = 1.0 / Math.tan(endAngle - startAngle);
      break;

    case 17:
      target.interiorStyle = readInt(2);
      break;

    case 18:
      target.patternWidth = readInt(2);
      target.patternHeight = readInt(2);
      break;

    case 22:
      target.textPath = readInt(2);
      // Text path values above 3 fall back to 0.
      if (target.textPath > 3) {
        target.textPath = 0;
      }
      break;

    case 23:
      target.fillColor = readColorValue();
      break;

    case 24:
      target.fillIndex = readInt(ratioPrecision);
      break;

    case 27:
      target.textFontIndex = readInt(2);
      break;

    case 28:
      target.characterHeight = readCoordinate();
      break;

    case 29:
      target.textColor = readColorValue();
      break;

    case 30:
      target.visible = (readInt(2) == 1);
      break;

    // Pattern data reads four values, of which the second and third are the width and height.
    case 32: // Pattern Data
      readInt(2);
      int patternWidth = readInt(2);
      int patternHeight = readInt(2);
      readInt(2);
      int[] pixels = new int[cellCount(patternWidth, patternHeight, 1)];
      int index, backColor, foreColor;


      // Rows are filled bottom up, so with width 3 and height 2 the first three cells read go to
      // indices 3..5.
      for (int prow = patternHeight - 1; prow >= 0; prow--) {
        index = prow * patternWidth;
        backColor = 0;
        foreColor = target.fillColor.getRGB() - 0x1000000;

        for (int pcol = 0; pcol < patternWidth; pcol++) {
          // One byte per cell: zero gives 0, which is fully transparent in TYPE_INT_ARGB; any
          // other value gives the color derived from the fill color.
          pixels[index++] = ((readInt(1)) == 0) ? backColor : foreColor;
        }
      }
      BufferedImage image = new BufferedImage(patternWidth, patternHeight, BufferedImage.TYPE_INT_ARGB);
      image.createGraphics();
      Rectangle r = new Rectangle(0, 0, patternWidth, patternHeight);

      image.setRGB(0, 0, patternWidth, patternHeight, pixels, 0, patternWidth);
      // The anchor rectangle is one pattern at the origin, so the tile repeats every patternWidth
      // by patternHeight pixels.
      target.texturePaint = new TexturePaint(image, r);
      break;

    case 34:   // Color Table
      // The first value is the start index; RGB triples follow until the parameter bytes run out,
      // and readInt refills across continuations.
      int i = readInt(colorIndexPrecision);

      // the default color model
      while (paramLength > 0) {
        Color col = readColor(0);
        try {
          // Entries past the end of the table are dropped, but the index still advances.
          colorTable[i] = col;
        } catch (ArrayIndexOutOfBoundsException e) {
          // the color table may contain more entries than specified by the color table size
        }
        ++i;
      }
      // Once a table has been loaded, later colors are read as indices.
      colorMode = 2;
      break;

    default:
      break;
    }
  }

  // reads an integer from the input stream
  private int readInt(int prec)
      throws IOException {
    // Loads a pending continuation first; if too few bytes remain, the rest of the element is
    // skipped and 0 is returned, so a short element yields zeros instead of reading into the next
    // header.
    if (extendedLength && (paramLength == 0)) {
      paramLength = readLength();
    }
    if (paramLength >= prec) {
      paramLength -= prec;
      switch (prec) {
      case 1:
        // One byte is read unsigned (0..255); 2 and 4 bytes are read signed.
        return input.readUnsignedByte();
      case 2:
        return input.readShort();
      case 3:
        // Builds a signed 24-bit value: bytes FF FF FE give -1<<8 = -256, plus 254, which is -2.
        return (input.readShort() << 8) + input.readUnsignedByte();
      case 4:
        return input.readInt();
      default:
        break;
      }
    }
    skipRemaining();
    return 0;
  }

  // reads a Real value from the input stream using fixed or floating point precision
  private double readReal(int prec)
      throws IOException {
    if (extendedLength && (paramLength == 0)) {
      paramLength = readLength();
    }
    if (paramLength >= prec) {
      switch (prec) {
      // Precision 8 reads a double; any other precision reads a 4-byte float.
      case 8: // double
        paramLength -= 8;
        return input.readDouble();
      default:// float
        paramLength -= 4;
        return input.readFloat();
      }
    }
    skipRemaining();
    return 0;
  }

  private void readDelimiter(int elid)
      throws IOException {
    switch (elid) {
    case 1: // start metafile
      // The whole parameter becomes the metafile name, and attributes now go to the document.
      document.setName(readString(paramLength));
      target = document;
      break;

    case 2: // end metafile
      document.markEnd();
      break;

    case 3: // start picture
      document.addPicture(readString(paramLength));
      // Start picture creates a new builder and sends the following attributes to it.
      target = document.currentPicture;
      break;

    case 5: // start picture body
      // Begin picture body sends attributes back to the document.
      target = document;
    }
  }

  private void readDescriptor(int elid)
      throws IOException {
    int t1;
    int t2;
    int t3;
    switch (elid) {
    case 3:
      // A VDC type of 0 selects integer coordinates; anything else selects fixed-point reals.
      useIntegerCoords = (readInt(2) == 0);
      break;

    case 4:
      intPrecision = readBitWidth();
      break;

    case 6:
      ratioPrecision = readBitWidth();
      break;

    case 7:
      colorPrecision = readBitWidth();
      break;

    case 8:
      colorIndexPrecision = readBitWidth();
      break;

    case 9: // Color table
      int colorCount;
      // A new table is allocated only for more than 256 entries, sized count+1 so that an index
      // equal to the count fits; smaller counts keep the existing table.
      if ((colorCount = readInt(2)) > 256) {
        colorTable = new Color[colorCount + 1];   // color table may go from 0 to max inclusive
      }
      break;

    case 10:
      minRed = readInt(colorPrecision);
      minGreen = readInt(colorPrecision);
      minBlue = readInt(colorPrecision);
      t1 = readInt(colorPrecision);
      t2 = readInt(colorPrecision);
      t3 = readInt(colorPrecision);
      // With a max equal to min plus 255 the scale is 1.0, so raw values pass through after the
      // offset.
      scaleRed = 255.0 / (t1 - minRed);
      scaleGreen = 255.0 / (t2 - minGreen);
      scaleBlue = 255.0 / (t3 - minBlue);
      break;

    case 12:
      paramLength = 0;
      break;

    case 13: // font list
      // Each font list entry is a length byte followed by that many characters, read until the
      // parameter is used up.
      while (paramLength > 0) {
        int len = readByte();
        String fontName = readString(len);
        document.addFont(fontName);
      }
      break;
    }
  }

  private void readColorAttribute(int elid)
      throws IOException {
    switch (elid) {
    case 2:
      // Color selection mode 0 switches readColorValue to indexed colors and 1 to direct colors;
      // any other value aborts the read.
      switch (readInt(2)) {
      case 0: // indexed / use color table
        colorMode = 2;
        return;
      case 1:  // RGB,  direct color
        colorMode = 0;
        return;
      default:
        throw new IOException("Illegal colour mode");
      }
    case 3:
      target.markerType = readInt(2);
      break;

    case 4: // Marker size mode
      target.markerSizeMode = readInt(2);
      break;

    case 5: // Marker size index
      target.markerSizeIndex = readInt(2);
      break;

    case 6: // coordinate extent
      // The arguments are read left to right, so the extent's corners are taken in stream order.
      target.addTransformed(readCoordinate(), readCoordinate(), readCoordinate(), readCoordinate());
      break;

    case 7: // Background color
      // The background color is always read as direct RGB.
      target.backgroundColor = readColor(0);
      break;
    }
  }

  private int readLength()
      throws IOException {
    // The top bit flags a continuation: raw 0x8010 means 16 bytes with more to follow, and 0x0010
    // means 16 bytes in the last partition.
    int raw = input.readUnsignedShort();
    int length = raw & 0x7fff;
    extendedLength = (raw != length);
    return length;
  }

  private double[] readPoints()
      throws IOException {
    int index = 0;
    // One slot per value, x and y interleaved: 8 bytes at precision 2 give 4 values, which is two
    // points.
    int elementSize = useIntegerCoords ? integerCoordPrecision : realPrecision;
    int len = paramLength / elementSize;
    double[] points = new double[len];
    while (paramLength > 0) {
      if (useIntegerCoords) {
        while (paramLength > 0) {
          points[index++] = readInt(integerCoordPrecision);
        }
      } else {
        while (paramLength > 0) {
          points[index++] = readInt(realPrecision) / fixedDivisor;
        }
      }
      // On a continuation, the next partition's length is read and the array grows, keeping the
      // values already read; the loop ends after a partition whose length word has the top bit
      // clear.
      if (extendedLength) {
        paramLength = readLength();
        len += paramLength / elementSize;
        double[] newPoints = new double[len];
        for (int i = 0; i < index; ++i) {
          newPoints[i] = points[i];
        }
        points = newPoints;
      }
    }
    return points;
  }


  private int readBitWidth()
      throws IOException {
    // Turns a bit count into a byte count, rounding up: 16 gives 2, 24 gives 3, 32 gives 4.
    return (readInt(2) + 7) / 8;
  }

  // number of cells in a width x height grid whose data must fit in the current element
  private int cellCount(int width, int height, int bytesPerCell)
      throws IOException {
    if (width < 0 || height < 0) {
      throw new IOException("Invalid cell array size");
    }
    // The product is taken as a long to catch overflow; without a continuation, the bytes needed
    // must also fit in paramLength, so 4×3 one-byte cells need 12 bytes.
    long count = (long) width * height;
    if (count > Integer.MAX_VALUE
        || (!extendedLength && count * Math.max(1, bytesPerCell) > paramLength)) {
      throw new IOException("Invalid cell array size");
    }
    return (int) count;
  }

  private String readString()
      throws IOException {
    // With no bytes left, a marker string is returned and nothing is read.
    if (paramLength < 1) {
      return "Invalid string";
    }

    int len = input.readUnsignedByte();
    --paramLength;

    return readString(len);
  }

  private String readString(int len)
      throws IOException {
    // len is clamped to the bytes left, so a string never reads past its partition; new String
    // uses the platform default charset.
    if (paramLength < len) {
      len = paramLength;
    }

    paramLength -= len;
    byte[] buf = new byte[len];
    input.readFully(buf, 0, len);
    return new String(buf);
  }

  // read index, -1 (nothing read) if no index
  private int readOptionalIndex()
      throws IOException {
    // Returns -1 when the element has no bytes left for an index.
    return (paramLength == 0) ? -1 : readInt(2);
  }

  private double readCoordinate()
      throws IOException {
    // Integer mode returns the raw value; fixed-point mode divides it, so 65536 becomes 1.0 with
    // the default divisor.
    return useIntegerCoords ? readInt(integerCoordPrecision) : readInt(realPrecision) / fixedDivisor;
  }

  // skips the rest of the current parameter data
  private void skipRemaining()
      throws IOException {
    // Skips the current partition and keeps loading and skipping continued partitions until the
    // last one is consumed.
    while (paramLength > 0) {
      input.skipBytes(paramLength);
      if (extendedLength) {
        paramLength = readLength();
        continue;
      }
      paramLength = 0;
    }
  }

  public static int byteToInt(byte b) {
    // Returns the unsigned value: byte 0xF0 (-16) gives 240.
    return (b & 0xff);
  }

  /**
   * Only id 1 is handled: a name string and one byte, then for each known name two 2-byte values
   * are skipped before the setting. The LineRenderer is created on the first known name,
   * IOExceptions are swallowed, and readElements skips whatever is left.
   */
  private void readApplicationData(int elid) {
    if (elid != 1) {
      return;
    }
    try {
      String nom = readString();
      readInt(1);

      if (nom.equalsIgnoreCase("LineWidth")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setLineWidth(readReal(realPrecision));
      } else if (nom.equalsIgnoreCase("LineColor")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        try {
          // An index outside the table leaves the line color unchanged.
          document.currentSymbol.setLineColor(colorTable[readInt(2)]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
      } else if (nom.equalsIgnoreCase("StartAnchor")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setAnchor(readInt(2));
      } else if (nom.equalsIgnoreCase("IterationType")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setIteration(readInt(2));
      } else if (nom.equalsIgnoreCase("StartPhase")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setPhase(readReal(realPrecision));
      } else if (nom.equalsIgnoreCase("ElementType")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.addElement(readInt(2));
      } else if (nom.equalsIgnoreCase("ElementLength")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setElementLength(readReal(realPrecision));
      } else if (nom.equalsIgnoreCase("VerticalDisplacement")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setOffset(readReal(realPrecision));
      } else if (nom.equalsIgnoreCase("SymbolDefinition")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setIconName(readString());
      } else if (nom.equalsIgnoreCase("SymbolScale")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        readInt(2);
        readInt(2);
        document.currentSymbol.setIconScale(readReal(realPrecision));
      } else if (nom.equalsIgnoreCase("SymbolOrientation")) {
        if (document.currentSymbol == null) {
          document.currentSymbol = new LineRenderer(document.styleSource);
        }
        // SymbolOrientation reads only the two leading values; its setting is skipped along with
        // the rest of the element.
        readInt(2);
        readInt(2);
      }
    } catch (IOException e) {
    }
  }
}
