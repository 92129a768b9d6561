package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encoder for format SFCT data storage of <code>TLcdVectorIcon</code>.
 */
public class TLcdVectorIconEncoder {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVectorIconEncoder.class.getName());

  private static final int POLYGON = 1;
  private static final int OVAL = 2;

  private DataOutputStream output;

  /**
   * Sets the file to write to, creating it if it does not exist.
   * @param aSource the path of the file.
   */
  public void setSourceName(String aSource) throws IOException {
    File file=new File(aSource);
    if (!file.exists()){
      // The FileOutputStream below would create the file anyway; an existing file is truncated.
      file.createNewFile();
    }
    output = new DataOutputStream(new BufferedOutputStream(
        new FileOutputStream(file)));
  }

  /**
   * Encode the given <code>TLcdVectorIcon</code>.
   * @param aVectorIcon the icon to write out to disk.
   * @throws IOException if writing fails.
   */
  public void encode(TLcdVectorIcon aVectorIcon) throws IOException {
    if (output == null) {
      sLogger.error("Encoding failed: no sourcename has been set");
      return;
    }
    for (int i1 = 0; i1 < aVectorIcon.getIconCount(); i1++) {
      Object primitive = aVectorIcon.getIcon(i1);

      // Polylines are written with the POLYGON tag, and the decoder reads them back as
      // PolygonPrimitive.
      if (primitive instanceof PolylinePrimitive) {
        //Write polygon type
        writePolygon((PolylinePrimitive) primitive);
      }
      if (primitive instanceof OvalPrimitive) {
        //Write oval type
        writeOval((OvalPrimitive) primitive);
      }
    }
    // Closing flushes the buffer and ends the stream, so a second encode call on the same encoder
    // will fail.
    output.close();
  }

  private void writeProperties(VectorPrimitive aPrimitive) throws
      IOException {
    //Write layer number and closed.
    output.writeByte(aPrimitive.fLayer);
    output.writeBoolean(aPrimitive.fClosed);
    //Write linecolor properties
    output.writeByte(aPrimitive.fHasLineColor);
    // Casting to short wraps values beyond ±3.2767 once multiplied by 10000, for example 4.0
    // becomes 40000, which wraps to -25536.
    output.writeShort((short) (aPrimitive.fLineWidth * 10000));
    if (aPrimitive.fHasLineColor > 0) {
      // A non-zero flag with a null color throws a NullPointerException here.
      output.writeByte(aPrimitive.fLineColor.getRed());
      output.writeByte(aPrimitive.fLineColor.getGreen());
      output.writeByte(aPrimitive.fLineColor.getBlue());
    }
    //Write fill properties
    output.writeByte(aPrimitive.fHasFillColor);
    if (aPrimitive.fHasFillColor > 0) {
      output.writeByte(aPrimitive.fFillColor.getRed());
      output.writeByte(aPrimitive.fFillColor.getGreen());
      output.writeByte(aPrimitive.fFillColor.getBlue());
    }
  }

  private void writePolygon(PolylinePrimitive aPrimitivePoly) throws
      IOException {
    output.writeByte(POLYGON);
    writeProperties(aPrimitivePoly);
    //Write point count
    output.writeShort(aPrimitivePoly.fPointCount);
    //Write points
    for (int i = 0; i < aPrimitivePoly.fPointCount; i++) {
      output.writeShort((short) (aPrimitivePoly.fXCoordinates[i] * 10000));
      output.writeShort((short) (aPrimitivePoly.fYCoordinates[i] * 10000));
    }
  }

  private void writeOval(OvalPrimitive aOval) throws IOException {
    output.writeByte(OVAL);
    writeProperties(aOval);
    //Write cx, cy, width, height
    output.writeShort((short) (aOval.fX * 10000));
    output.writeShort((short) (aOval.fY * 10000));
    output.writeShort((short) (aOval.fWidth * 10000));
    output.writeShort((short) (aOval.fHeight * 10000));
  }

}
