package com.luciad.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.las.LasReader;
import com.luciad.internal.format.las.PointFormat;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Descriptor for models containing point cloud data decoded from LAS files.
 * The data represents a set of three dimensional points sampling continuous
 * physical surfaces. Each point has a color, intensity and a few other properties
 * depending on the LAS file type. All points are three dimensional. The point cloud
 * was created from
 * <a href="http://en.wikipedia.org/wiki/Lidar">Light Detection And Ranging</a>
 * (Lidar) laser scanning data. A legacy format for such airborne laser scanning data
 * is the LAS file format.
 * For more information, see: <a href="http://www.asprs.org/Society-Divisions/LAS-Working-Group.html">
 *   http://www.asprs.org/Society-Divisions/LAS-Working-Group.html</a>
 * </p>
 *
 * <p>
 * The data model contains the point properties of the LAS format. A property is
 * only present in the model if it was set in the LAS file. The exact semantics of
 * these properties can be found in the LAS specification at: <a href="http://www.asprs.org/Society-Divisions/LAS-Working-Group.html">
 *   http://www.asprs.org/Society-Divisions/LAS-Working-Group.html</a>.
 * </p>
 *
 */
public class TLcdLASModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor {

  /** The property holding the elevation values of the points. */
  public static final String HEIGHT = "Height";
  /** The property holding the intensities of the points. */
  public static final String INTENSITY = "Intensity";
  /** The return number of the point for its LIDAR pulse. */
  public static final String RETURN_NUMBER = "ReturnNumber";
  /** The number of returns recorded for the LIDAR pulse of the point. */
  public static final String NUMBER_OF_RETURNS = "NumberOfReturns";
  /** The user definable classification flags. */
  public static final String CLASSIFICATION_FLAGS = "ClassificationFlags";
  /** The scanner channel. */
  public static final String SCANNER_CHANNEL = "ScannerChannel";
  /** The direction of the scan. */
  public static final String SCAN_DIRECTION = "ScanDirection";
  /** Whether or not an edge of flight line is encountered during the scan. */
  public static final String EDGE_OF_FLIGHT_LINE = "EdgeOfFlightLine";
  /** The classification as defined by the LAS specification. */
  public static final String CLASSIFICATION = "Classification";
  /** May be used by user as a property. */
  public static final String USER_DATA = "UserData";
  /**
   * The angle to nadir at which the laser pulse was emitted. From -90.0 (pointing towards the left
   * side of the aircraft consistent with the flight line heading) to +90.0 (pointing towards the
   * right side of the aircraft). The nadir is the direct downward vector on an aircraft.
   */
  public static final String SCAN_ANGLE = "ScanAngle";
  /** Source id of the flightline in the case of merged files. */
  public static final String POINT_SOURCE_ID = "PointSourceId";
  /**
   * The GPS time of the point.
   */
  public static final String GPS_TIME = "GPSTime";
  /**
   * The color of the point.
   */
  public static final String COLOR = "Color";
  /**
   * Layout types with infrared also have a colour representation. Represents the near-infrared
   * channel value considered part of the point record.
   */
  public static final String INFRARED = "NIR";
  /** Represents the offset to the corresponding data in the waveform data packet. */
  public static final String RETURN_POINT_WAVEFORM_LOCATION = "ReturnPointWaveformLocation";
  /** Parametric dx value. */
  public static final String XT = "Xt";
  /** Parametric dy value. */
  public static final String YT = "Yt";
  /** Parametric dz value. */
  public static final String ZT = "Zt";

  /**
   * data model type name.
   */
  public static final String LAS_TYPE_NAME = "LAS"; //NOI18N
  /**
   * Property for extra points, specified by variable length records.
   */
  public static final String EXTRA_BYTES = "ExtraBytes";

  private final int sourceId;
  private final long projectId1;
  private final int projectId2;
  private final int projectId3;
  private final int[] projectId4;

  private final String fVersion;

  private final String systemIdentifier;

  private final String generatingSoftware;

  private final Date creationDate;

  private final long numberOfPoints;

  /**
   * Records are appended in file order: the header records first, then the trailing records added
   * after point reading. The list is not synchronized, so additions belong to the single decoding
   * thread.
   */
  private final Collection<VariableLengthRecord> variableLengthRecords = new ArrayList<VariableLengthRecord>();

  /**
   * Property ranges.
   */
  private final Map<TLcdDataProperty, TLcdInterval> propertyRanges =
      new ConcurrentHashMap<TLcdDataProperty, TLcdInterval>();

  private final TLcdDataModel dataModel;

  private final TLcdDataType dataType;

  static {
    // This static block hands the internal reader a factory for the package-private
    // VariableLengthRecord constructor. The reader can only build records after this class is
    // initialized.
    LasReader.vlrFactory = new LasReader.VariableLengthRecordFactory() {
      @Override
      public VariableLengthRecord create(String aUserId,
                                    int aRecordId,
                                    String aDescription,
                                    byte[] aData) {
        return new VariableLengthRecord(aUserId, aRecordId, aDescription, aData);
      }
    };
  }

  /**
   * Creates a model descriptor with the given parameters.
   * @param aSourceName        the source from which this model was created.
   * @param aDisplayName       the name to be used to represent the model in a user interface.
   * @param sourceId          the source id as provided in the LAS Configuration.
   * @param projectId1        project ID group 1 as provided in the LAS Configuration.
   * @param projectId2        project ID group 2 as provided in the LAS Configuration.
   * @param projectId3        project ID group 3 as provided in the LAS Configuration.
   * @param projectId4        project ID group 4 as provided in the LAS Configuration.
   * @param aVersion        the version of the LAS file format, in the form "X.Y".
   * @param systemIdentifier the system identifier as provided in the LAS Configuration.
   * @param generatingSoftware the generating software as provided in the LAS Configuration.
   * @param creationDate      creation date in Calendar representation as provided in the LAS Configuration.
   * @param numberOfPoints    the number of point objects as provided in the LAS Configuration.
   * @param aPointFormat       The point format for this model.
   * @param aHeightInterval    an interval estimating the heights in the model.
   */
  TLcdLASModelDescriptor(String aSourceName,
                         String aDisplayName,
                         int sourceId,
                         long projectId1,
                         int projectId2,
                         int projectId3,
                         int[] projectId4,
                         String aVersion, String systemIdentifier, String generatingSoftware,
                         Date creationDate,
                         long numberOfPoints,
                         PointFormat aPointFormat,
                         ILcdInterval aHeightInterval) {
    super(aSourceName, LAS_TYPE_NAME, aDisplayName);
    this.sourceId = sourceId;
    this.projectId1 = projectId1;
    this.projectId2 = projectId2;
    this.projectId3 = projectId3;
    this.projectId4 = projectId4;
    fVersion = aVersion;
    this.systemIdentifier = systemIdentifier;
    this.generatingSoftware = generatingSoftware;
    this.creationDate = creationDate;
    this.numberOfPoints = numberOfPoints;

    dataModel = aPointFormat.getDataModel();
    dataType = aPointFormat.getDataType();
    // The Height range starts from the header's min and max Z. Later updates can only widen it,
    // never narrow it.
    propertyRanges.put(dataType.getProperty(HEIGHT), new TLcdInterval(aHeightInterval));
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // This returns null rather than an empty set. The point type is exposed through getModelTypes
    // and getDataType.
    return null;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return Collections.singleton(dataType);
  }

  /**
   * Returns the data type of the elements in the point cloud of this model.
   * @return the data type of the elements in the point cloud of this model.
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * <p>Returns the range of the given property of the model, as an interval. The interval is
   * calculated approximately and might not include all of the property values.</p>
   *
   * <p>The minimum of the property range is always less than or equal to the represented values.
   * The maximum of the property range is always greater than or equal to the represented values.
   * </p>
   *
   * @param aProperty a data property to query the range for.
   *
   * @return the approximate range, or {@code null} for non-numerical properties.
   */
  public ILcdInterval getPropertyRange(TLcdDataProperty aProperty) {
    return propertyRanges.get(aProperty);
  }

  /**
   * Updates the properties ranges using the given point.
   * @param aPoint a point object we want to add to the ranges of this model.
   */
  void updatePropertyRanges(ILcdDataObject aPoint) {
    //noinspection unchecked
    for (TLcdDataProperty property : dataType.getDeclaredProperties()) {
      Object value = aPoint.getValue(property);
      // Only numeric values contribute to ranges. Non-numeric or null properties never get an
      // entry, so getPropertyRange returns null for them.
      if (value instanceof Number) {
        double numericValue = ((Number) value).doubleValue();
        TLcdInterval interval = propertyRanges.get(property);
        // The first numeric value seen creates a degenerate interval [v, v]. Later values widen it
        // through the min and max updates below.
        if (interval == null) {
          interval = new TLcdInterval(numericValue, numericValue);
          propertyRanges.put(property, interval);
        }
        // A check-then-put plus in-place mutation is not atomic. Updates are expected to come from
        // one thread at a time.
        interval.setMin(Math.min(interval.getMin(), numericValue));
        interval.setMax(Math.max(interval.getMax(), numericValue));
      }
    }
  }

  /**
   * Returns the source ID.
   *
   * @return the source ID.
   */
  public int getSourceId() {
    return sourceId;
  }

  /**
   * Returns project ID 1.
   *
   * @return project ID 1.
   */
  public long getProjectId1() {
    return projectId1;
  }

  /**
   * Returns project ID 2.
   *
   * @return project ID 2.
   */
  public int getProjectId2() {
    return projectId2;
  }

  /**
   * Returns project ID 3.
   *
   * @return project ID 3.
   */
  public int getProjectId3() {
    return projectId3;
  }

  /**
   * Returns project ID 4.
   *
   * @return project ID 4.
   */
  public int[] getProjectId4() {
    // The stored array is returned directly, so callers can modify the descriptor's project ID.
    return projectId4;
  }

  /**
   * Returns the version.
   *
   * @return the version, in the form "X.Y".
   */
  public String getVersion() {
    return fVersion;
  }

  /**
   * Returns the system identifier.
   *
   * @return the system identifier.
   */
  public String getSystemIdentifier() {
    return systemIdentifier;
  }

  /**
   * Returns the generating software.
   *
   * @return the generating software.
   */
  public String getGeneratingSoftware() {
    return generatingSoftware;
  }

  /**
   * Returns the creation date.
   *
   * @return the creation date, as a {@link java.util.Calendar#DAY_OF_YEAR Julian day} in a {@link
   * Date} instance.
   */
  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * Returns the number of points.
   *
   * @return the number of points in this model.
   */
  public long getNumberOfPoints() {
    return numberOfPoints;
  }

  /**
   * Returns the variable length records (VLR).
   *
   * @return the variable length records (VLR).
   */
  public Collection<VariableLengthRecord> getVariableLengthRecords() {
    // The view is read-only but live, so records added after this call become visible through it.
    return Collections.unmodifiableCollection(variableLengthRecords);
  }

  void addVariableLengthRecords(VariableLengthRecord... aVariableLengthRecords) {
    // Duplicates are kept as given, and an empty varargs call adds nothing. A null element is
    // stored as is.
    variableLengthRecords.addAll(Arrays.asList(aVariableLengthRecords));
  }

  /**
   * <p>Variable length record (VLR)</p>
   *
   * <p>A VLR consists of a user ID, record ID, description, and data.</p>
   */
  public static final class VariableLengthRecord {

    private final String userId;
    private final int recordId;
    private final String description;
    private final byte[] data;

    /**
     * The constructor is package-private. Records are created only by the decoder through the
     * factory registered in the static block.
     */
    VariableLengthRecord(String aUserId, int aRecordId, String aDescription, byte[] aData) {
      userId = aUserId;
      recordId = aRecordId;
      description = aDescription;
      data = aData;
    }

    /**
     * Returns the user id
     * @return the user id
     */
    public String getUserId() {
      return userId;
    }

    /**
     * Returns the record id
     * @return the record id
     */
    public int getRecordId() {
      return recordId;
    }

    /**
     * Returns the description
     * @return the description
     */
    public String getDescription() {
      return description;
    }

    /**
     * Returns the data
     * @return the data
     */
    public byte[] getData() {
      // The stored array is returned directly, so changes made by the caller affect this record.
      return data;
    }
  }

}
