package com.luciad.internal.view;

import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamUtil;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

/**
 * Decodes ims files and converts them to vector icons
 */
public class TLinVectorIconDecoder {

  /**
   * Decodes the supplied source and returns a TLinVectorIcon
   *
   * @param aSource String An Ims file
   * @return TLinVectorIcon the decoded Ims file
   * @throws IOException could not decode the supplied source
   */
  public TLinVectorIcon decode(String aSource) throws IOException {


    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aSource);
    // Buffering matters because every field is read with a separate small read call. The stream is
    // closed by the decoding code, not by this caller.
    DataInputStream input_stream = new DataInputStream(new BufferedInputStream(io_util.retrieveInputStream()));
    return decodeStream(input_stream);

  }

  public TLinVectorIcon decode(URL aURL) throws IOException {

    // As with the string source, the decoder closes this stream once decoding ends.
    DataInputStream input_stream = new DataInputStream(new BufferedInputStream(aURL.openStream()));
    return decodeStream(input_stream);
  }


  private TLinVectorIcon decodeStream(DataInputStream input_stream) throws IOException {
    TLinVectorIcon aVectorIconSFCT = new TLinVectorIcon();

    return readIconContent(aVectorIconSFCT, input_stream);

  }

  /**
   * @param aVectorIconSFCT TLinVectorIcon
   * @param aInputStream DataInputStream
   * @return the filled TLinVectorIcon
   * @throws java.io.IOException
   */
  private TLinVectorIcon readIconContent(TLinVectorIcon aVectorIconSFCT, DataInputStream aInputStream) throws IOException {
    String log = "start";
    try {
      byte[] header = new byte[4];

      TLcdInputStreamUtil.readFully(aInputStream, header, 0, 4);

      ELinVectorIconVersion version;
      int width, height;
      // Files without the "IMS " marker are read as the legacy layout, in which these same four
      // bytes already hold the width and height.
      if (Arrays.equals(header, new byte[] {'I', 'M', 'S', ' '})) {
        // Current format starting with "IMS " and a version number (4 bytes)
        int versionNumber = aInputStream.readInt();
        // A version number not known to ELinVectorIconVersion is rejected here, before any
        // primitive is read.
        version = ELinVectorIconVersion.getVersion(versionNumber);
        if (version == null) {
          throw new IOException("Unsupported version number: " + versionNumber);
        }
        width = aInputStream.readShort();
        height = aInputStream.readShort();
      } else {
        // Legacy format without header
        version = ELinVectorIconVersion.V1;
        // Legacy sizes are big-endian unsigned 16-bit values, so bytes 0x01 0xF4 give 500. After
        // the division by 50 below, that becomes a width of 10.
        width = (header[0] & 0xFF) << 8 | (header[1] & 0xFF);
        height = (header[2] & 0xFF) << 8 | (header[3] & 0xFF);
      }
      // Stored sizes are in units of 1/50
      width = (int) (width / 50.0);
      // The division truncates, so a stored value of 1249 gives 24, not 25.
      height = (int) (height / 50.0);

      // Set the size of the icon
      aVectorIconSFCT.setIconWidth(width);
      aVectorIconSFCT.setIconHeight(height);

      // The loop ends when reading the next type byte hits the end of the stream. Running out of
      // data in the middle of a primitive is handled by the EOFException catch, which returns the
      // primitives decoded so far.
      while (true) {
        int type = aInputStream.readUnsignedByte();
        if (type == 5) {
          TLinVectorIcon vectorIconSFCT = new TLinVectorIcon();
          if (aVectorIconSFCT == null) {
            aVectorIconSFCT = new TLinVectorIcon();
          }
          // The nested icon is read into vectorIconSFCT through a view whose close does nothing, so
          // the shared stream stays open for the rest of this icon.
          readIconContent(vectorIconSFCT, new DataInputStream(new FilterInputStream(aInputStream) {
            @Override
            public void close() {
            }
          }));
          aVectorIconSFCT.addIcon(vectorIconSFCT);
        } else if (type == 0) {
          ALinVectorIconPrimitive oval = readOval(aInputStream);
          aVectorIconSFCT.addIcon(oval);
          log = " oval";
        } else if (type == 1) {
          ALinVectorIconPrimitive path = readPath(aInputStream);
          aVectorIconSFCT.addIcon(path);
          log = " path";
        } else if (type == 2) {
          ALinVectorIconPrimitive polygon = readPolygon(aInputStream);
          aVectorIconSFCT.addIcon(polygon);
          log = " polygon";
        } else if (type == 3) {
          ALinVectorIconPrimitive rectangle = readRectangle(aInputStream);
          aVectorIconSFCT.addIcon(rectangle);
          log = " rectangle";
        } else if (type == 4) {
          ALinVectorIconPrimitive text = readText(aInputStream, version);
          aVectorIconSFCT.addIcon(text);
          log = " text";
        } else {
          // The stream is closed before the exception is thrown. The finally block then closes it
          // a second time.
          aInputStream.close();
          throw new IOException("Unknown primitive or corrupt data: " + type + ". Last decoded primitive was " + log);
        }
      }

    } catch (EOFException exc) {
      // End of stream: return what has been decoded so far
    } finally {
      // The stream is closed on every exit path, including after a successful decode and after an
      // EOF.
      aInputStream.close();
    }
    return aVectorIconSFCT;

  }

  /**
   *
   * @param aInputStream DataInputStream
   * @param aVersion the format version of the stream
   * @return new TLinVectorIconText
   * @throws IOException
   */
  private ALinVectorIconPrimitive readText(DataInputStream aInputStream, ELinVectorIconVersion aVersion) throws IOException {
    TLinVectorIconText text_icon = new TLinVectorIconText();

    readPrimitiveAttributes(text_icon, aInputStream);

    text_icon.setFontStyle(aInputStream.readUnsignedByte());

    // Font size uses the same 1/50 fixed-point encoding as the other short fields, so 600 gives
    // 12.0.
    text_icon.setFontSize(aInputStream.readShort() / 50.0);

    text_icon.setText(aInputStream.readUTF());
    text_icon.setDefaultFontName(aInputStream.readUTF());
    // Enum comparison follows declaration order. Every version declared after V1 carries an extra
    // alignment byte, while V1 streams always get alignment LEFT.
    if (aVersion.compareTo(ELinVectorIconVersion.V1) > 0) {
      text_icon.setHorizontalAlignment(aInputStream.readUnsignedByte());
    } else {
      text_icon.setHorizontalAlignment(TLinVectorIconText.LEFT);
    }
    return text_icon;
  }

  /**
   * @param aInputStream DataInputStream
   * @return new TLinVectorIconRectangle
   * @throws IOException
   */
  private ALinVectorIconPrimitive readRectangle(DataInputStream aInputStream) throws IOException {
    TLinVectorIconRectangle rectangle_icon = new TLinVectorIconRectangle();

    readPrimitiveAttributes(rectangle_icon, aInputStream);

    rectangle_icon.setRx(aInputStream.readShort() / 50.0);
    rectangle_icon.setRy(aInputStream.readShort() / 50.0);
    return rectangle_icon;
  }

  /**
   * @param aInputStream DataInputStream
   * @return new TLinVectorIconPolygon
   * @throws IOException
   */
  private ALinVectorIconPrimitive readPolygon(DataInputStream aInputStream) throws IOException {

    TLinVectorIconPolygon polygon_icon = new TLinVectorIconPolygon();

    readPrimitiveAttributes(polygon_icon, aInputStream);

    // The count is a single unsigned byte, so a polygon has 0 to 255 points. All X coordinates are
    // stored first, then all Y coordinates.
    int nb_points = aInputStream.readUnsignedByte();
    polygon_icon.setPoints(nb_points);

    readXPoints(polygon_icon, nb_points, aInputStream);
    readYPoints(polygon_icon, nb_points, aInputStream);

    polygon_icon.setIsPolygon(aInputStream.readBoolean());

    return polygon_icon;
  }

  /**
   * @param aIcon TLinVectorIconPolygon
   * @param aSize int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readXPoints(TLinVectorIconPolygon aIcon, int aSize, DataInputStream aInputStream) throws IOException {
    int[] x_points = new int[aSize];
    for (int i = 0; i < aSize; i++) {
      // Coordinates are stored as doubles but truncated toward zero, so -2.7 becomes -2.
      x_points[i] = (int) aInputStream.readDouble();
    }
    aIcon.setXPoints(x_points);
  }

  /**
   * @param aIcon TLinVectorIconPolygon
   * @param aSize int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readYPoints(TLinVectorIconPolygon aIcon, int aSize, DataInputStream aInputStream) throws IOException {
    int[] y_points = new int[aSize];
    for (int i = 0; i < aSize; i++) {
      y_points[i] = (int) aInputStream.readDouble();
    }
    aIcon.setYPoints(y_points);
  }

  /**
   * @param aInputStream DataInputStream
   * @return new TLinVectorIconPath
   * @throws IOException
   */
  private TLinVectorIconPath readPath(DataInputStream aInputStream) throws IOException {
    TLinVectorIconPath pathIcon = new TLinVectorIconPath();
    readPrimitiveAttributes(pathIcon, aInputStream);

    int type = aInputStream.readUnsignedByte();
    // Code 18 ends the whole path. Any other code starts a sub path.
    while (type != 18) {
      pathIcon.addshape(readSubPath(type, aInputStream), false);
      type = aInputStream.readUnsignedByte();
    }
    // The transformation is applied once, after every sub path has been added.
    pathIcon.applyAndResetTransformation();
    return pathIcon;
  }

  /**
   * Combines the arcs, cubic curves and lines of a sub path into a single path.
   * @param type int
   * @param aInputStream DataInputStream
   * @return GeneralPath
   * @throws IOException
   */
  private GeneralPath readSubPath(int type, DataInputStream aInputStream) throws IOException {
    GeneralPath subPath = new GeneralPath();
    // Codes 15, 19 and 20 end a sub path, and only 19 closes it. The closing code is consumed
    // here, so the caller reads the next code fresh.
    while ((type != 15) && (type != 19) && (type != 20)) {
      if (type == 16) {
        // Each segment is followed by a boolean that is passed as the connect flag of
        // GeneralPath.append. When true, the segment joins the current point instead of starting a
        // new subpath.
        subPath.append(readLine(aInputStream), aInputStream.readBoolean());
      } else if (type == 17) {
        subPath.append(readCubicCurve(aInputStream), aInputStream.readBoolean());
      } else if (type == 21) {
        subPath.append(readArc(aInputStream), aInputStream.readBoolean());
      } else {
        // A sub path must start with a segment code of 16, 17 or 21. Any other code, including 18,
        // stops the decode here.
        throw new IOException("Unrecognized subpath type: " + type);
      }
      type = aInputStream.readUnsignedByte();
      if (type == 19) {
        subPath.closePath();
      }
    }
    return subPath;
  }

  /**
   * @param aInputStream DataInputStream
   * @return new Arc2D.Double
   * @throws IOException
   */
  private Arc2D.Double readArc(DataInputStream aInputStream) throws IOException {
    double width = aInputStream.readDouble();
    double height = aInputStream.readDouble();
    double x = aInputStream.readDouble();
    double y = aInputStream.readDouble();
    double angle_start = aInputStream.readDouble();
    double angle_extent = aInputStream.readDouble();
    double arc_type = aInputStream.readDouble();
    // The arc closure type is stored as a double and truncated, giving Arc2D.OPEN (0), CHORD (1)
    // or PIE (2). Note that the width and height are read before x and y.
    return new Arc2D.Double(x, y, width, height, angle_start, angle_extent, (int) arc_type);
  }

  /**
   * @param aInputStream DataInputStream
   * @return new Line2D.Double
   * @throws IOException
   */
  private Line2D.Double readLine(DataInputStream aInputStream) throws IOException {
    double x1 = aInputStream.readDouble();
    double y1 = aInputStream.readDouble();
    double x2 = aInputStream.readDouble();
    double y2 = aInputStream.readDouble();
    return new Line2D.Double(x1, y1, x2, y2);
  }

  /**
   * @param aInputStream DataInputStream
   * @return new CubicCurve2D.Double
   * @throws IOException
   */
  private CubicCurve2D.Double readCubicCurve(DataInputStream aInputStream) throws IOException {

    double x1 = aInputStream.readDouble();
    double y1 = aInputStream.readDouble();
    double cx1 = aInputStream.readDouble();
    double cy1 = aInputStream.readDouble();
    double cx2 = aInputStream.readDouble();
    double cy2 = aInputStream.readDouble();
    double x2 = aInputStream.readDouble();
    double y2 = aInputStream.readDouble();

    return new CubicCurve2D.Double(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
  }

  /**
   * @param aInputStream DataInputStream
   * @return new TLinVectorIconOval
   * @throws IOException
   */
  private TLinVectorIconOval readOval(DataInputStream aInputStream) throws IOException {
    TLinVectorIconOval oval = new TLinVectorIconOval();
    readPrimitiveAttributes(oval, aInputStream);
    return oval;
  }

  /**
   * All primitives have the same attributes like dimensions, graphics etc. This method reads all this information
   * and adds these to an ALinVectorIconPrimitive element
   * @param aIcon ALinVectorIconPrimitive
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readPrimitiveAttributes(ALinVectorIconPrimitive aIcon, DataInputStream aInputStream) throws IOException {
    // Position, size and line width are signed 16-bit values in units of 1/50. For example, -100
    // gives -2.0.
    aIcon.setX(aInputStream.readShort() / 50.0);
    aIcon.setY(aInputStream.readShort() / 50.0);

    aIcon.setIconWidth(aInputStream.readShort() / 50.0);
    aIcon.setIconHeight(aInputStream.readShort() / 50.0);

    aIcon.setLineWidth(aInputStream.readShort() / 50.0);

    // read first byte after fixed fields and continue reading the sections
    // until the terminating code 6 is found
    int code = aInputStream.readUnsignedByte();
    // The optional sections must appear in this fixed order: clip 10, dash 11, fill 13, line 12,
    // transformation 14. Each reader consumes data only when the code matches. A new code is read
    // only when that section was set, so a skipped section passes its code on to the next reader.
    if (code != 6) {
      readClip(aIcon, code, aInputStream);

      if (aIcon.getClip() != null) {
        code = aInputStream.readUnsignedByte();
      }
      readDashArray(aIcon, code, aInputStream);

      if (aIcon.getStrokeDashArray() != null) {
        code = aInputStream.readUnsignedByte();
      }
      readFillColor(aIcon, code, aInputStream);

      if (aIcon.getFillColor() != null) {
        code = aInputStream.readUnsignedByte();
      }
      readLineColor(aIcon, code, aInputStream);

      if (aIcon.getLineColor() != null) {
        code = aInputStream.readUnsignedByte();
      }
      readTransformation(aIcon, code, aInputStream);
      if (aIcon.getTransformation() != null) {
        code = aInputStream.readUnsignedByte();
        // The terminating code 6 is checked only after a transformation section. Without one, the
        // last code read is the one handed to readTransformation.
        if (6 != code) {
          throw new IOException(" There is no legal end of IMS file");
        }
      }
    }
  }

  /**
   * Reads the rectangular clip of the primitive and sets it to the supplied ALinVectorIconPrimitive parameter.
   * @param aIcon ALinVectorIconPrimitive
   * @param aByte int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readClip(ALinVectorIconPrimitive aIcon, int aByte, DataInputStream aInputStream) throws IOException {
    if (aByte == 10) {
      double x = aInputStream.readShort() / 50.0;
      double y = aInputStream.readShort() / 50.0;
      double w = aInputStream.readShort() / 50.0;
      double h = aInputStream.readShort() / 50.0;
      aIcon.setClip(new Rectangle2D.Double(x, y, w, h));
    }
  }

  /**
   * Reads the dash array and sets this to the supplied ALinVectorIconPrimitive parameter
   * The dash array defines the style of line to paint
   * @param aIcon ALinVectorIconPrimitive
   * @param aByte int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readDashArray(ALinVectorIconPrimitive aIcon, int aByte, DataInputStream aInputStream) throws IOException {
    if (aByte == 11) {
      // The declared length is a signed int. A negative value is rejected before any allocation.
      int lenght = aInputStream.readInt();
      if (lenght < 0) {
        throw new IOException("Invalid dash array length: " + lenght);
      }
      // Grow the array while reading, so that the declared length is only honoured for data actually present
      float[] dash = new float[Math.min(lenght, 64)];
      for (int i = 0; i < lenght; i++) {
        if (i == dash.length) {
          // The array doubles in size, capped at the declared length. A declared length of 200
          // grows from 64 to 128 to 200. A huge declared length with little data ends in an
          // EOFException before a large array is allocated.
          dash = Arrays.copyOf(dash, (int) Math.min((long) lenght, 2L * dash.length));
        }
        dash[i] = (float) (aInputStream.readShort() / 50.0);
      }
      aIcon.setDefaultStrokeDashArray(dash);
    }
  }

  /**
   * Reads the fillcolor and sets this to the supplied ALinVectorIconPrimitive parameter
   * @param aIcon ALinVectorIconPrimitive
   * @param aByte int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readFillColor(ALinVectorIconPrimitive aIcon, int aByte, DataInputStream aInputStream) throws IOException {
    if (aByte == 13) {
      aIcon.setDefaultFillColor(readColor(aInputStream));
    }
  }

  /**
   * Reads the linecolor and sets this to the supplied ALinVectorIconPrimitive parameter
   * @param aIcon ALinVectorIconPrimitive
   * @param aByte int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readLineColor(ALinVectorIconPrimitive aIcon, int aByte, DataInputStream aInputStream) throws IOException {
    if (aByte == 12) {
      aIcon.setDefaultLineColor(readColor(aInputStream));
    }
  }

  /**
   * Reads the color from a DataInputStream
   * @param aInputStream DataInputStream
   * @return new Color
   * @throws IOException
   */
  private Color readColor(DataInputStream aInputStream) throws IOException {
    float r = (float) aInputStream.readUnsignedByte();
    float g = (float) aInputStream.readUnsignedByte();
    float b = (float) aInputStream.readUnsignedByte();
    float alfa = (float) aInputStream.readUnsignedByte();

    // Each channel is scaled from 0..255 to 0..1, so 255 gives 1.0 and 128 gives about 0.502.
    return new Color(r / 255, g / 255, b / 255, (alfa / 255));
  }

  /**
   * Reads the transformation matrix from the supplied DataInputStream and sets it to the supplied ALinVectorIconPrimitive
   * A transformationmatrix is used for rotation, sckewing, flipping and moving a shape
   * @param aIcon ALinVectorIconPrimitive
   * @param aByte int
   * @param aInputStream DataInputStream
   * @throws IOException
   */
  private void readTransformation(ALinVectorIconPrimitive aIcon, int aByte, DataInputStream aInputStream) throws IOException {
    if (aByte == 14) {
      double sx = aInputStream.readDouble();
      double sy = aInputStream.readDouble();
      double shx = aInputStream.readDouble();
      double shy = aInputStream.readDouble();
      double tx = aInputStream.readDouble();
      double ty = aInputStream.readDouble();
      // AffineTransform takes m00, m10, m01, m11, m02, m12. The stream order sx, sy, shx, shy
      // therefore has to be reordered so that shy comes second and shx third.
      AffineTransform transfo = new AffineTransform(sx, shy, shx, sy, tx, ty);
      aIcon.setTransformation(transfo);
    }
  }
}
