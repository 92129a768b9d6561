package com.luciad.internal.format.e57.reader;

/**
 * Contains the options and default values for all the scan elements.
 */

public final class ScanOptions {

  // Has "RowIndex" data element.
  public boolean hasRowIndex;

  // Has "ColumnIndex" data element.
  public boolean hasColumnIndex;

  // Has "ReturnIndex" data element.
  public boolean hasReturnIndex;

  // Has "ReturnCount" data element.
  public boolean hasReturnCount;

  // Range scale.
  public double rangeScale;

  // Minimum range value.
  public double rangeMinimum;

  // Maximum range value.
  public double rangeMaximum;

  // Has "TimeStamp" data element.
  public boolean hasTimeStamp;

  // Has intensity data.
  public boolean hasIntensity;

  // Has color data.
  public boolean hasColor;

  // Has cartesian data.
  public boolean hasCartesian;

  // Minimum elevation.
  public double minElevation;

  // Minimum azimuth angle.
  public double sphericalAzimuthMinimum;

  // Maximum azimuth angle.
  public double sphericalAzimuthMaximum;

  // Has source id data.
  public boolean hasSourceId;

  // Has normals data.
  public boolean hasNormals;

  // Has label data.
  public boolean hasLabel;

  // Has deviation data.
  public boolean hasDeviation;

  // Has reflectance data.
  public boolean hasReflectance;

  // Has row offset value.
  public boolean hasRowOffset;

  // Row offset value.
  public long rowOffset;

  // Has index offset value.
  public boolean hasIndexOffset;

  // Index offset value.
  public long indexOffset;

  // Has flags data.
  public boolean hasFlags;

  // Has grouping data.
  public boolean hasGrouping;

  // Maximum return count.
  public int maxReturnCount;


  // Has extra normals data.
  public boolean hasNormalsExtra;

  // Default scale value.
  public double defaultScale;

  // Has optional pixel size info
  public boolean hasPixelSize;

  // Has pose information.
  public boolean hasPoseInfo;

  // Minimum row spacing
  public double minRowSpacing;

  // Maximum row spacing
  public double maxRowSpacing;

  // Spacing
  public double spacing;

  /**
   * Which fields the point prototype has, with the ranges and scales of some; E57Reader fills them
   * all for each scan (a scale of 0 means a float field, -1 an integer intensity).
   */
  public boolean hasCartesianX;
  public boolean hasCartesianY;
  public boolean hasCartesianZ;
  public boolean hasCartesianInvalidState;
  public boolean hasSphericalRange;
  public boolean hasSphericalAzimuth;
  public boolean hasSphericalElevation;
  public boolean hasSphericalInvalidState;
  public double sphericalAzimuthScale;
  public long rowIndex;
  public long columnIndex;
  public int returnIndex;
  public boolean hasTimeStampInvalid;
  public double timeStampMinimum;
  public double timeStampMaximum;
  public double timeStampScale;
  public boolean hasIntensityInvalid;
  public double intensityScale;
  public boolean hasColorRed;
  public boolean hasColorGreen;
  public boolean hasColorBlue;
  public boolean hasColorInvalid;

  /**
   * Resets the scan options to the initial values indicating that no element is defined in the E57 file.
   */
  void reset() {
    // Element flags
    hasRowIndex = false;
    hasColumnIndex = false;
    hasReturnIndex = false;
    hasReturnCount = false;

    // Range values
    rangeScale = 0;
    rangeMinimum = Double.NaN;
    rangeMaximum = Double.NaN;

    // Optional items
    hasTimeStamp = false;
    hasIntensity = false;
    hasColor = false;
    hasCartesian = false;

    //angular values
    minElevation = 0;
    sphericalAzimuthMinimum = Double.NaN;
    sphericalAzimuthMaximum = Double.NaN;

    // Optional items, continued
    hasSourceId = false;
    hasDeviation = false;
    hasLabel = false;
    hasReflectance = false;

    // Offset values
    hasRowOffset = false;
    rowOffset = 0xFFFFFFFFL;
    hasIndexOffset = false;
    indexOffset = 0xFFFFFFFFL;

    // Grouping and general options
    hasGrouping = false;
    hasFlags = false;
    maxReturnCount  = 0xFF;

    //Normal definition
    hasNormals = false;
    hasNormalsExtra = false;

    // Default scale value.
    defaultScale = -1.0;

    // Pixel size info flag.
    hasPixelSize = false;

    // Pose information.
    hasPoseInfo = false;

    // Row spacing.
    minRowSpacing = Double.MAX_VALUE;
    maxRowSpacing = -Double.MAX_VALUE;
    spacing = 0.0;
  }
}
