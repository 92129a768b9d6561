package com.luciad.internal.format.e57.reader;

/**
 * Serves as a holder for all the information describing the panoramic image data in a scan.
 */
public final class ImageInfo {

  // Name of the panoramic or null if not defined in E57 file.
  public String name;

  // Optional description for this panoramic image or null if not defined in E57.
  public String description;

  // Acquisition time of the image.
  public TimeValue acquisitionTime;

  // Unique identifier of the panoramic image or null if not defined in E57.
  public String guid;

  // Unique identifier of the scan associated with this image or null if not defined in E57.
  public String originalGuid;

  // Name of the associated sensor/scanner vendor or null if not defined in E57.
  public String sensorVendor;

  // Sensor model name or null if not defined in E57.
  public String sensorModel;

  // Sensor serial number or null if not defined in E57.
  public String sensorSerial;

  // Coordinate system transformation.
  public Pose pose;

  // Index range.
  public IndexRange indexRange;

  // Intensity range.
  public ImageLimits intensityRange;

  // Scalar range.
  public ImageSize scalarRange;

  // Attribute range.
  public ImageExtension attributeRange;

  /**
   * Create a new empty image information structure.
   */
  public ImageInfo() {
    acquisitionTime = new TimeValue();
    pose = new Pose();
    indexRange = new IndexRange();
    intensityRange = new ImageLimits();
    scalarRange = new ImageSize();
    attributeRange = new ImageExtension();
    reset();
  }

  /**
   * Restores the structured properties to their initial values.
   */
  public void reset() {
    acquisitionTime.reset();
    pose.reset();
    indexRange.reset();
    intensityRange.reset();
    scalarRange.reset();
    attributeRange.reset();
  }
}
