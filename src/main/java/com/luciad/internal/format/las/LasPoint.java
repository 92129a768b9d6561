package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

import java.awt.Color;

/**
 * A single LAS point record, exposed both as a data object and as a point. The fields are
 * protected so the point iterator can overwrite them in place for each record. Coordinates stay as
 * raw integers and are scaled only when asked for. Through the data object interface the point is
 * read-only.
 */
public class LasPoint implements ILcdDataObject, ILcdPoint, ILinPointCloud.Point {

  private final TLcdDataType dataType;
  private final PointFormat pointFormat;

  private final double offsetX;
  private final double offsetY;
  private final double offsetZ;
  private final double scaleFactorX;
  private final double scaleFactorY;
  private final double scaleFactorZ;

  /**
   * Raw integers from the record. The real coordinate is raw * scale + offset; see getX.
   */
  protected int rawX;
  protected int rawY;
  protected int rawZ;

  protected int intensity;
  protected int pointSourceId;

  protected int returnNumber;          // four bits
  protected int numberOfReturns;       // four bits
  protected int rawScanAngle;          // rank is a byte angle is short
  protected int scanAngleRank;
  protected boolean scanDirection;     // is a bit
  protected boolean edgeOfFlightLine;  // is a bit

  protected byte classification; // byte
  protected byte userData;

  protected byte classificationFlags;  // four bits
  protected byte scannerChannel;       // two bits
  protected double gpsTime;

  protected int redColor;
  protected int greenColor;
  protected int blueColor;

  // near infra red
  protected int nir;

  // waveform data, only read when the point format has wave data
  protected float returnPointWaveformLocation;
  protected float xt;
  protected float yt;
  protected float zt;
  protected long waveformPacketSize;
  protected long waveformOffset;
  protected short waveformPacketDescriptorIndex;

  protected byte[] extraBytes;

  public LasPoint(TLcdDataType aDataType,
                  PointFormat aPointFormat,
                  double aOffsetX, double aOffsetY, double aOffsetZ,
                  double aScaleFactorX, double aScaleFactorY, double aScaleFactorZ) {
    dataType = aDataType;
    pointFormat = aPointFormat;
    offsetX = aOffsetX;
    offsetY = aOffsetY;
    offsetZ = aOffsetZ;
    scaleFactorX = aScaleFactorX;
    scaleFactorY = aScaleFactorY;
    scaleFactorZ = aScaleFactorZ;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return getValue(aProperty.getName());
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return hasValue(aProperty.getName());
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    // every property declared by the data type has a value
    return dataType.getDeclaredProperty(aPropertyName) != null;
  }

  @Override
  public Object getValue(String aPropertyName) {
    // Names must match the property names of the data type. An unknown name throws instead of
    // returning null. Height is handed out as a float even though getZ is a double.
    if (aPropertyName.equals("Height")) {
      return (float) getZ();
    } else if (aPropertyName.equals("Intensity")) {
      return intensity;
    } else if (aPropertyName.equals("ReturnNumber")) {
      return returnNumber;
    } else if (aPropertyName.equals("NumberOfReturns")) {
      return numberOfReturns;
    } else if (aPropertyName.equals("ClassificationFlags")) {
      return classificationFlags;
    } else if (aPropertyName.equals("ScannerChannel")) {
      return scannerChannel;
    } else if (aPropertyName.equals("ScanDirection")) {
      return scanDirection;
    } else if (aPropertyName.equals("EdgeOfFlightLine")) {
      return edgeOfFlightLine;
    } else if (aPropertyName.equals("Classification")) {
      return classification;
    } else if (aPropertyName.equals("UserData")) {
      return userData;
    } else if (aPropertyName.equals("ScanAngle")) {
      return getAngle();
    } else if (aPropertyName.equals("PointSourceId")) {
      return pointSourceId;
    } else if (aPropertyName.equals("GPSTime")) {
      return gpsTime;
    } else if (aPropertyName.equals("Color")) {
      return getColor();
    } else if (aPropertyName.equals("NIR")) {
      return nir;
    } else if (aPropertyName.equals("ReturnPointWaveformLocation")) {
      return returnPointWaveformLocation;
    } else if (aPropertyName.equals("Xt")) {
      return xt;
    } else if (aPropertyName.equals("Yt")) {
      return yt;
    } else if (aPropertyName.equals("Zt")) {
      return zt;
    } else if (aPropertyName.equals("ExtraBytes")) {
      return extraBytes;
    } else {
      throw new IllegalStateException("Unexpected property " + aPropertyName);
    }

  }

  @Override
  public double getX() {
    // For example, raw 123456 with scale 0.01 and offset 1000 gives 1000 + 1234.56 = 2234.56.
    return rawX * scaleFactorX + offsetX;
  }

  @Override
  public double getY() {
    return rawY * scaleFactorY + offsetY;
  }

  @Override
  public double getZ() {
    return rawZ * scaleFactorZ + offsetZ;
  }

  /**
   * Retrieves the result of the cos function on the x value in degrees.
   *
   * @return the result of the cos function on the x value in degrees.
   */
  public double getCosX() {
    // The factor is pi / 180, which turns the degrees into radians for Math.cos.
    return Math.cos(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Retrieves the result of the cos function on the y value in degrees.
   *
   * @return the result of the cos function on the y value in degrees.
   */
  public double getCosY() {
    return Math.cos(getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Retrieves the result of the sin function on the x value in degrees.
   *
   * @return the result of the sin function on the x value in degrees.
   */
  public double getSinX() {
    return Math.sin(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Retrieves the result of the sin function on the y value in degrees.
   *
   * @return the result of the sin function on the y value in degrees.
   */
  public double getSinY() {
    return Math.sin(getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Retrieves the result of the tan function on the x value in degrees.
   *
   * @return the result of the tan function on the x value in degrees.
   */
  public double getTanX() {
    return Math.tan(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Retrieves the result of the tan function on the y value in degrees.
   *
   * @return the result of the tan function on the y value in degrees.
   */
  public double getTanY() {
    return Math.tan(getY() * TLcdConstant.DEG2RAD);
  }

  //<Implementation of ILcdPoint>
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // A point is its own focus point.
    return this;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // This is exact equality on the scaled doubles, so a point only contains a point at the very
    // same coordinates.
    return aX == getX() && aY == getY();
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return aX == getX() && aY == getY() && aZ == getZ();
  }

  @Override
  public ILcdBounds getBounds() {
    // A new point is built on each call, so changing the bounds never changes this point.
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }
  //</Implementation of ILcdPoint>

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("Cannot clone a " + this.getClass());
  }

  @Override
  public boolean getColorRGB(int[] aColorSFCT, int aOffSet) {
    if (!pointFormat.hasColor()) {
      return false;
    }
    Color color = getColor();
    aColorSFCT[aOffSet] = color.getRed();
    aColorSFCT[aOffSet + 1] = color.getGreen();
    aColorSFCT[aOffSet + 2] = color.getBlue();
    return true;
  }

  private Color getColor() {
    // unfortunately, there is no guarantee that the red, green and blue
    // have the full range in some files they are in the bottom half of a short, other
    // files they have the upper half. This can be checked through the hasValidColorRange method
    // of the point iterator once all the points have been read.

    int red = Math.max(Math.min(255, redColor / 256), 0);
    // As for red, dividing by 256 keeps the upper byte of the 16-bit value: 32768 gives 128 and
    // 65535 gives 255, while anything below 256 gives 0. The clamp keeps each channel inside the
    // 0..255 range that Color requires.
    int green = Math.max(Math.min(255, greenColor / 256), 0);
    int blue = Math.max(Math.min(255, blueColor / 256), 0);
    return new Color(red, green, blue);
  }

  private float getAngle() {
    // The 20-byte core record stores the scan angle rank directly; the other layout stores a
    // scaled short.
    if (pointFormat.getCoreSize20()) {
      return scanAngleRank; // the scan angle rank of the 20 byte core record
    }
    // For example, a raw value of 5000 gives 30.0 and -5000 gives -30.0.
    return rawScanAngle * 0.006f;  // the scan angle in steps of 0.006
  }

}
