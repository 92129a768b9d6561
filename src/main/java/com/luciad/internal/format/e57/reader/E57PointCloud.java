package com.luciad.internal.format.e57.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a 3D scan in the e57 header.
 */
public final class E57PointCloud {

  // Ordered list of point cloud labels.
  public List<String> labels = new ArrayList<>(2);

  // Value for the latitude or NaN if not there.
  public float latitude;

  // Value for the longitude or NaN if not there.
  public float longitude;

  // Value for the altitude or NaN if not there.
  public float altitude;

  // Name of the scan or null if not defined.
  public String name;

  // Optional description for this scan or null if not defined.
  public String description;

  // Unique identifier of the scan or null if not defined.
  public String guid;

  // Time value when the scan was started.
  public TimeValue startTime;

  // Time value when the scan ended.
  public TimeValue endTime;

  // Name of the associated sensor/scanner vendor or null if not defined.
  public String sensorVendor;

  // Sensor model name or null if not defined.
  public String sensorModel;

  // Sensor serial number or null if not defined.
  public String sensorSerial;

  // Sensor software version or null if not defined.
  public String sensorSoftware;

  // Sensor hardware version or null if not defined.
  public String sensorHardware;

  // Additional optional comments for the scanner or null if not defined.
  public String comment;

  // Coordinate system transformation.
  public Pose pose;

  // Index bounds of the scan.
  public IndexBounds indexBounds;

  // Cartesian bounds of the scan.
  public E57Bounds cartesianBounds;

  // Angular bounds of the scan.
  public AngularBounds angularBounds;

  // Optional range, NaN if not defined.
  public OptionalRange angleRange;

  // Optional cartesian bounds for points.
  public CartesianExtent optionalBounds;

  // Optional scan identifier.
  public IdentityHolder identity;

  // Common scan elements.
  public ScanOptions options;

  // Number of points or 0 if unspecified.
  public long pointCount;

  /**
   * Constructs a new empty scan description.
   */
  public E57PointCloud() {
    // Create holder structures
    startTime = new TimeValue();
    endTime = new TimeValue();
    pose = new Pose();
    cartesianBounds = new E57Bounds();
    indexBounds = new IndexBounds();
    angularBounds = new AngularBounds();
    angleRange = new OptionalRange();
    options = new ScanOptions();
    optionalBounds = new CartesianExtent();
    identity = new IdentityHolder();
    reset();
  }

  /**
   * Restores the scan description to the initial values indicating that no label and no value are defined.
   */
  public void reset() {
    // Initialize the holder structures with undefined values
    labels.clear();
    latitude = Float.NaN;
    longitude = Float.NaN;
    altitude = Float.NaN;
    startTime.reset();
    endTime.reset();
    pose.reset();
    cartesianBounds.reset();
    angularBounds.reset();
    indexBounds.reset();
    angleRange.reset();
    optionalBounds.reset();
    identity.reset();
    options.reset();

    // And the non-structure numeric value
    pointCount = 0L;
  }

  /**
   * Indicates if the point cloud is associated with a valid latitude.
   *
   * @return True if a latitude value is stored for the point cloud. False otherwise.
   */
  public boolean hasLatitude() {
    return !Float.isNaN(latitude);
  }

  /**
   * Indicates if the point cloud is associated with a valid longitude.
   *
   * @return True if a longitude value is stored for the point cloud. False otherwise.
   */
  public boolean hasLongitude() {
    return !Float.isNaN(longitude);
  }

  /**
   * Indicates if the point cloud is associated with a valid altitude.
   *
   * @return True if a altitude value is stored for the point cloud. False otherwise.
   */
  public boolean hasAltitude() {
    return !Float.isNaN(altitude);
  }

}
