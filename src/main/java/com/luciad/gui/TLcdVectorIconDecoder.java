package com.luciad.gui;

import com.luciad.io.TLcdIOUtil;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Decoder for format SFCT data for <code>TLcdVectorIcon</code>.
 */
public class TLcdVectorIconDecoder {

  private static final int POLYGON = 1;
  private static final int OVAL = 2;

  /**
   * Decode the given SFCT data to a <code>TLcdVectorIcon</code>.
   * @param aSource the source name of the SFCT data.
   * @return the decoded icon.
   */
  public TLcdVectorIcon decode(String aSource) throws IOException {
    return new TLcdVectorIcon(aSource);
  }

  /**
   * Initializes given <code>TLcdVectorIcon</code> using newly loaded sfct data.
   * @param aVectorIconSFCT <code>TLcdVectorIcon</code> to initialize.
   * @throws IOException if problem occurs while loading.
   */
  void load(TLcdVectorIcon aVectorIconSFCT) throws IOException {
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aVectorIconSFCT.getSourceName());
    // The source name is resolved by TLcdIOUtil, not opened directly as a file.
    DataInputStream dis = new DataInputStream(new BufferedInputStream(io_util.retrieveInputStream()));
    // Existing children are dropped first, so loading replaces the icon's content instead of
    // appending to it.
    aVectorIconSFCT.removeAll();
    try {
      // The loop ends when reading the next type byte hits the end of the stream; the EOFException
      // is caught below. A truncated record is dropped, as readPolygon and readOval return null.
      while (true) {
        // Determine the type of the icon
        int type = dis.readUnsignedByte();
        // A type byte that is unknown is skipped without reading its body, so the reads that
        // follow are misaligned.
        if (type == POLYGON) {
          PolygonPrimitive polygon = readPolygon(dis);
          if (polygon != null) {
            aVectorIconSFCT.addIcon(polygon);
          }
        } else if (type == OVAL) {
          OvalPrimitive oval = readOval(dis);
          if (oval != null) {
            aVectorIconSFCT.addIcon(oval);
          }
        }
      }
    } catch (EOFException e) {
    }
    // The stream is closed only when no other IOException escapes the loop.
    dis.close();
  }

  private Properties2 readProperties(DataInputStream aInputStream) throws IOException {
    Properties2 props = new Properties2();
    props.layer = aInputStream.readUnsignedByte();
    props.closed = aInputStream.readBoolean();

    props.hasLineColor = aInputStream.readUnsignedByte();
    // Widths and coordinates are fixed-point shorts scaled by 10000, for example 5000 reads as
    // 0.5, which limits values to about ±3.2767.
    props.fLineWidth = (double) (aInputStream.readShort()) / 10000;
    // The RGB bytes are present only when the flag byte is non-zero, so the flag must be read
    // first; the encoder writes the same order.
    if (props.hasLineColor > 0) {
      int r = aInputStream.readUnsignedByte();
      int g = aInputStream.readUnsignedByte();
      int b = aInputStream.readUnsignedByte();
      props.lineColor = new Color(r, g, b);
    }

    //Read fill color
    props.hasFillColor = aInputStream.readUnsignedByte();
    if (props.hasFillColor > 0) {
      int r = aInputStream.readUnsignedByte();
      int g = aInputStream.readUnsignedByte();
      int b = aInputStream.readUnsignedByte();
      props.fillColor = new Color(r, g, b);
    }

    return props;
  }

  private PolygonPrimitive readPolygon(DataInputStream aInputStream) {
    try {
      Properties2 props = readProperties(aInputStream);

      //Read points
      short pointcount = aInputStream.readShort();

      // A negative count read from the short would make the array allocation throw.
      PolygonPrimitive polygon = new PolygonPrimitive(pointcount, props.closed);
      for (int i = 0; i < pointcount; i++) {
        polygon.xs[i] = (double) aInputStream.readShort() / 10000;
        polygon.ys[i] = (double) aInputStream.readShort() / 10000;
      }

      //Initialise polygon
      polygon.lineStyle = props.hasLineColor;
      polygon.fLineWidth = props.fLineWidth;
      polygon.outlineColor = props.lineColor;
      polygon.fillStyle = props.hasFillColor;
      polygon.fillColor = props.fillColor;

      return polygon;
    } catch (IOException e) {
    }
    // A read failure yields null, and load then skips this primitive.
    return null;
  }

  private OvalPrimitive readOval(DataInputStream aInputStream) {
    try {
      Properties2 props = readProperties(aInputStream);

      double cx = (double) aInputStream.readShort() / 10000;
      double cy = (double) aInputStream.readShort() / 10000;
      double width = (double) aInputStream.readShort() / 10000;
      double height = (double) aInputStream.readShort() / 10000;

      // The oval stores cx and cy in fX and fY, and the encoder writes those fields back in the
      // same order.
      OvalPrimitive oval = new OvalPrimitive(cx, cy, width, height);

      oval.closed = props.closed;
      //Initialise oval
      oval.lineStyle = props.hasLineColor;
      oval.fLineWidth = props.fLineWidth;
      oval.outlineColor = props.lineColor;
      oval.fillStyle = props.hasFillColor;
      oval.fillColor = props.fillColor;

      return oval;
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * Holds the header fields shared by every primitive record.
   */
  private static class Properties2 {
    public Color lineColor = null;
    public Color fillColor = null;
    public double fLineWidth = 0;
    public int hasLineColor = 0;
    public int hasFillColor = 0;
    public int layer = 0;
    public boolean closed = false;
  }

}
