/*
 * Holds one decoded LAS point record and exposes it both as a point and as a read-only data
 * object. Readers in the same package, such as LasPointReader, write the raw package-private
 * fields directly. The getters then derive world coordinates from the raw integers using the
 * per-instance scale and offset, and serve named properties through string switches on the
 * property name. Both setValue overloads and clone throw, so the object changes only through those
 * fields.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.points.painter.data.PrimitiveDataObject;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Color;
import java.util.Objects;

import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

public class LasPoint implements PrimitiveDataObject, ILcdPoint {

  /**
   * Converts the decoded coordinates, read as degrees, into radians for the trigonometric getters.
   */
  private static final double DEGREES_TO_RADIANS = 0.017453292519943295;
  private static final int COLOR_COMPONENT_MAX = 255;
  private static final int COLOR_COMPONENT_MIN = 0;
  /**
   * Scales the raw scan angle of non-legacy formats: a raw value of 15000 becomes 90.0 in
   * getScanAngle.
   */
  private static final float SCAN_ANGLE_SCALE_FACTOR = 0.006F;

  private final TLcdDataType dataType;
  /**
   * Consulted on every getScanAngle call to choose between the legacy rank and the scaled raw
   * angle.
   */
  private final LasDataModelFactory pointFormat;

  /**
   * Offsets and scales are fixed per instance and applied on every coordinate read; getX has a
   * worked value.
   */
  private final double xOffset;
  private final double yOffset;
  private final double zOffset;

  private final double xScale;
  private final double yScale;
  private final double zScale;

  // Point record fields
  int rawX;
  int rawY;
  int rawZ;
  int intensity;
  int pointSourceId;
  int returnNumber;
  int numberOfReturns;

  @SuppressWarnings("SpellCheckingInspection")
  byte classificationFlags;
  byte scannerChannel;
  byte classification;
  byte userData;
  int scanAngleRank;
  int rawScanAngle;
  boolean scanDirection;
  boolean edgeOfFlightLine;
  double gpsTime;

  // RGB fields
  int red;
  int green;
  int blue;

  // RGB + NIR field
  int nir;

  // Wave packet descriptor fields
  @SuppressWarnings("SpellCheckingInspection")
  short wavepacketDescriptorIndex;
  @SuppressWarnings("SpellCheckingInspection")
  long wavepacketOffset;
  @SuppressWarnings("SpellCheckingInspection")
  long wavepacketSize;
  float returnPointWaveformLocation;
  float xt;
  float yt;
  float zt;

  /**
   * This field may represent Extra Bytes (i.e. user defined) as per the LAS-spec.
   * However, the LAS-spec also assigns meaning to specific byte offsets, so ultimately
   * this very much depends on the specific data set
   */
  @SuppressWarnings("MismatchedReadAndWriteOfArray")
  protected byte[] extraBytes;

  /**
   * Until a reader fills the record fields they keep Java defaults (zero, false, null). A point
   * that was never read therefore reports x equal to xOffset and null extra bytes.
   */
  public LasPoint(TLcdDataType dataType, LasDataModelFactory pointFormat,
                  double xOffset, double yOffset, double zOffset,
                  double xScale, double yScale, double zScale) {
    this.dataType = dataType;
    this.pointFormat = pointFormat;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    this.zOffset = zOffset;
    this.xScale = xScale;
    this.yScale = yScale;
    this.zScale = zScale;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return getValue(aProperty.getName());
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return hasValue(aProperty.getName());
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    // Answers from the data type's declared properties alone, not from the switch in getValue.
    return dataType.getDeclaredProperty(aPropertyName) != null;
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getValue(String aPropertyName) {
    // A null name fails with a NullPointerException before the switch, and any name not listed
    // throws IllegalStateException. Height is the scaled z narrowed to float, and Color is built
    // fresh from the clamped components on each call.
    switch (Objects.requireNonNull(aPropertyName)) {
      case "Height":
        return (float) getZ();
      case "Intensity":
        return intensity;
      case "ReturnNumber":
        return returnNumber;
      case "NumberOfReturns":
        return numberOfReturns;
      case "ClassificationFlags":
        return classificationFlags;
      case "ScannerChannel":
        return scannerChannel;
      case "ScanDirection":
        return scanDirection;
      case "EdgeOfFlightLine":
        return edgeOfFlightLine;
      case "Classification":
        return classification;
      case "UserData":
        return userData;
      case "ScanAngle":
        return getScanAngle();
      case "PointSourceId":
        return pointSourceId;
      case "GPSTime":
        return gpsTime;
      case "Color":
        return getColor();
      case "NIR":
        return nir;
      case "ReturnPointWaveformLocation":
        return returnPointWaveformLocation;
      case "Xt":
        return xt;
      case "Yt":
        return yt;
      case "Zt":
        return zt;
      case "ExtraBytes":
        return extraBytes;
      default:
        throw new IllegalStateException("Unexpected property " + aPropertyName);
    }
  }

  @Override
  public byte getByteValue(TLcdDataProperty aProperty) {
    // Serves only the four byte-sized fields; any other name throws, and a null name fails in
    // requireNonNull.
    String name = aProperty.getName();
    switch (Objects.requireNonNull(name)) {
      case "ClassificationFlags":
        return classificationFlags;
      case "ScannerChannel":
        return scannerChannel;
      case "Classification":
        return classification;
      case "UserData":
        return userData;
      default:
        throw new IllegalStateException("Unexpected property " + name);
    }
  }

  @Override
  public short getShortValue(TLcdDataProperty aProperty) {
    // No property of this record is served as a short, so every call throws.
    throw new IllegalStateException("Unexpected property " + aProperty);
  }

  @Override
  public int getIntValue(TLcdDataProperty aProperty) {
    // Only the five int-valued fields are served; any other name throws.
    String name = aProperty.getName();
    switch (Objects.requireNonNull(name)) {
      case "Intensity":
        return intensity;
      case "ReturnNumber":
        return returnNumber;
      case "NumberOfReturns":
        return numberOfReturns;
      case "PointSourceId":
        return pointSourceId;
      case "NIR":
        return nir;
      default:
        throw new IllegalStateException("Unexpected property " + aProperty);
    }
  }

  @Override
  public float getFloatValue(TLcdDataProperty aProperty) {
    // Height and ScanAngle are derived on each call; the waveform values are returned as stored.
    String name = aProperty.getName();
    switch (Objects.requireNonNull(name)) {
      case "Height":
        return (float) getZ();
      case "ScanAngle":
        return getScanAngle();
      case "ReturnPointWaveformLocation":
        return returnPointWaveformLocation;
      case "Xt":
        return xt;
      case "Yt":
        return yt;
      case "Zt":
        return zt;
      default:
        throw new IllegalStateException("Unexpected property " + aProperty);
    }
  }

  @Override
  public double getX() {
    // Recomputed on every call: rawX 123456 with scale 0.01 and offset 500000 gives 501234.56.
    return rawX * xScale + xOffset;
  }

  @Override
  public double getY() {
    return rawY * yScale + yOffset;
  }

  @Override
  public double getZ() {
    return rawZ * zScale + zOffset;
  }

  @Override
  public double getCosX() {
    // Treats x as degrees; each trigonometric getter recomputes the scaled coordinate before
    // converting.
    return cos(getX() * DEGREES_TO_RADIANS);
  }

  @Override
  public double getCosY() {
    return cos(getY() * DEGREES_TO_RADIANS);
  }

  @Override
  public double getSinX() {
    return sin(getX() * DEGREES_TO_RADIANS);
  }

  @Override
  public double getSinY() {
    return sin(getY() * DEGREES_TO_RADIANS);
  }

  @Override
  public double getTanX() {
    return tan(getX() * DEGREES_TO_RADIANS);
  }

  @Override
  public double getTanY() {
    return tan(getY() * DEGREES_TO_RADIANS);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return this;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Containment is exact double equality with the derived coordinates, with no tolerance.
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
    // Bounds are a new zero-extent point at the derived coordinates, allocated on every call.
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("Cannot clone a " + getClass());
  }

  @Override
  public boolean writeRgb(int[] aOut, int anIndex) {
    // Writes three consecutive slots, so aOut must have room up to anIndex + 2. The components are
    // clamped before they are written.
    aOut[anIndex] = getRed();
    aOut[anIndex + 1] = getGreen();
    aOut[anIndex + 2] = getBlue();
    return true;
  }

  private Color getColor() {
    return new Color(getRed(), getGreen(), getBlue());
  }

  private int getRed() {
    return clampColorComponent(red);
  }

  private int getBlue() {
    return clampColorComponent(blue);
  }

  private int getGreen() {
    return clampColorComponent(green);
  }

  // Values above 255 are treated as 16-bit components and scaled down to 8 bits
  private int clampColorComponent(int colorComponent) {
    // Examples: 200 stays 200, 65535 becomes 65535 / 256 = 255, 300 becomes 1, and a negative
    // value is raised to 0.
    return max(min(COLOR_COMPONENT_MAX, colorComponent < 256 ? colorComponent : colorComponent / 256), COLOR_COMPONENT_MIN);
  }

  private float getScanAngle() {
    // Legacy formats return the rank unchanged. Newer formats scale the signed raw value, so a raw
    // value of -5000 gives -30.0.
    if (pointFormat.getFormat().isLegacyFormat()) {
      return scanAngleRank;
    } else {
      return SCAN_ANGLE_SCALE_FACTOR * rawScanAngle;
    }
  }
}
