package com.luciad.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.pointcloud.PointCloudModelDescriptor;
import com.luciad.internal.datamodel.DataObjectFiller;
import com.luciad.internal.format.las.LasDataModelFactory;
import com.luciad.util.PropertyStyle;
import com.luciad.util.PropertyStyleBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Point cloud model for the LAS file format.
 */
public class LasPointModel extends PointCloudModelDescriptor {

  /**
   * The format of the model.
   */
  public static final String FORMAT_NAME = "LAS";

  /**
   * Property name of the height value.
   */
  public static final String HEIGHT = "Height";

  /**
   * Property name of the intensity value.
   */
  public static final String INTENSITY = "Intensity";

  /**
   * Property name of the return number.
   */
  public static final String RETURN_NUMBER = "ReturnNumber";

  /**
   * Property name of the number of returns.
   */
  public static final String NUMBER_OF_RETURNS = "NumberOfReturns";

  /**
   * Property name of the classification flags.
   */
  public static final String CLASSIFICATION_FLAGS = "ClassificationFlags";

  /**
   * Property name of the scanner channel. Only available for the extended point formats (6 to 10).
   */
  public static final String SCANNER_CHANNEL = "ScannerChannel";

  /**
   * Property name of the scan direction.
   */
  public static final String SCAN_DIRECTION = "ScanDirection";

  /**
   * Property name of the edge of flight line information.
   */
  public static final String EDGE_OF_FLIGHT_LINE = "EdgeOfFlightLine";

  /**
   * Property name of the classification.
   */
  public static final String CLASSIFICATION = "Classification";

  /**
   * Property name of the user data.
   */
  public static final String USER_DATA = "UserData";

  /**
   * Property name of the scan angle.
   */
  public static final String SCAN_ANGLE = "ScanAngle";

  /**
   * Property name of the point source ID.
   */
  public static final String POINT_SOURCE_ID = "PointSourceId";

  /**
   * Property name of the GPS time. Only available when point format includes time.
   */
  public static final String GPS_TIME = "GPSTime";

  /**
   * Property name of the color. Only available when point format includes color and when color is enabled in the data model.
   */
  public static final String COLOR = "Color";

  /**
   * Property name of the near infrared value. Only available for point formats 8 and 10.
   */
  public static final String NIR = "NIR";

  /**
   * Property name of the return point waveform location.
   */
  public static final String RETURN_POINT_WAVEFORM_LOCATION = "ReturnPointWaveformLocation";

  /**
   * Property name of the Xt value.
   */
  public static final String XT = "Xt";

  /**
   * Property name of the Yt value.
   */
  public static final String YT = "Yt";

  /**
   * Property name of the Zt value.
   */
  public static final String ZT = "Zt";

  /**
   * Property name of the extra bytes.
   */
  public static final String EXTRA_BYTES = "ExtraBytes";

  /**
   * Field values below come from the public header and are stored exactly as the constructor
   * receives them.
   */
  private final int pointCount;
  private final long pointDataOffset;
  private final int headerSize;
  private final int vlrCount;
  private final int[] returnCounts;

  private final String version;
  private final String systemIdentifier;
  private final String generatingSoftware;
  private final Date creationDate;

  private final long dataLength;

  private final Collection<VariableLengthRecord> vlrs = new ArrayList<>();

  /**
   * Keyed by data property. The constructor fills in only HEIGHT. ConcurrentHashMap rejects null
   * keys, so the HEIGHT property must exist in the factory's type; LasDataModelFactory always adds
   * it.
   */
  private final Map<TLcdDataProperty, PropertyStyleBuffer> valueBuffers =
      new ConcurrentHashMap<>();

  // factory used to regenerate the data model and data type on reload
  private final LasDataModelFactory factory;
  /**
   * Assigned only in reload(). The constructor hands the factory's model to the superclass
   * instead.
   */
  private TLcdDataModel dataModel2;
  private TLcdDataType dataType;

  LasPointModel(String aModelReference, String aDescription, int aPointCount, long aPointDataOffset, int aHeaderSize, int aVlrCount,
                int[] aReturnCounts, String aVersion, String aSystemIdentifier, String aGeneratingSoftware, Date aCreationDate,
                long aDataLength, PropertyStyle aPresentation, LasDataModelFactory aFactory) {
    super(aModelReference, FORMAT_NAME, aDescription, aFactory.getDataModel());
    pointCount = aPointCount;
    pointDataOffset = aPointDataOffset;
    headerSize = aHeaderSize;
    vlrCount = aVlrCount;
    returnCounts = aReturnCounts;
    version = aVersion;
    systemIdentifier = aSystemIdentifier;
    generatingSoftware = aGeneratingSoftware;
    creationDate = aCreationDate;
    dataLength = aDataLength;

    // Taken from the factory at construction. reload() replaces it with the type of the
    // regenerated model.
    dataType = aFactory.getDataType();
    valueBuffers.put(dataType.getProperty(HEIGHT), new PropertyStyleBuffer(aPresentation));

    factory = aFactory;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel2 != null ? dataModel2 : super.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return super.getModelElementTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Always holds exactly one type, the current one, so after reload() it reports the regenerated
    // type.
    return Collections.singleton(dataType);
  }

  /**
   * Returns the data type of the las model.
   * @return The data type of the las model.
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public PropertyStyle createStyle(TLcdDataProperty dp) {
    // Returns null for every property except the HEIGHT property registered in the constructor.
    // Because the map is a ConcurrentHashMap, a null property throws NullPointerException.
    return valueBuffers.get(dp);
  }

  /**
   * Delegates to {@link DataObjectFiller#fill} with the data type and the value buffers of this model.
   */
  void fillDataObject(ILcdDataObject aDataObject) {
    // Uses the current data type, which reload() may have replaced since construction.
    DataObjectFiller.fill(dataType, aDataObject, valueBuffers);
  }

  /**
   * Returns the point count included in the public header block of this LAS file.
   *
   * @return the point count included in the public header block of this LAS file.
   */
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Returns the offset of the point data.
   *
   * @return the offset of the point data.
   */
  public long getPointDataOffset() {
    return pointDataOffset;
  }

  /**
   * Returns the size of the header of this LAS file.
   *
   * @return the size of the header of this LAS file.
   */
  public int getHeaderSize() {
    return headerSize;
  }

  /**
   * Returns the number of Variable Length Records in the file.
   *
   * @return the number of Variable Length Records in the file.
   */
  public int getVlrCount() {
    return vlrCount;
  }

  /**
   * Returns the number of points associated with the different returns.
   *
   * @return the number of points associated with the different returns.
   */
  public int[] getReturnCounts() {
    // Returns the stored array itself, so a caller's changes to it are visible to this model.
    return returnCounts;
  }

  /**
   * Returns the version of the file.
   *
   * @return the version of the file.
   */
  public String getVersion() {
    return version;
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
   * Returns the name of the generating software.
   *
   * @return the name of the generating software.
   */
  public String getGeneratingSoftware() {
    return generatingSoftware;
  }

  /**
   * Returns the creation date of the file.
   *
   * @return the creation date of the file.
   */
  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * Returns the length of the encoded point data record layout.
   *
   * @return the length of the encoded point data record layout.
   */
  public long getDataLength() {
    return dataLength;
  }

  /**
   * Returns all variable length records for this file.
   *
   * @return all variable length records for this file.
   */
  public Collection<VariableLengthRecord> getVlrs() {
    // This is a read-only view, not a snapshot: records added later through addVlrs show up in it.
    return Collections.unmodifiableCollection(vlrs);
  }

  /**
   * Appends in argument order and keeps duplicates. The backing list is not synchronized.
   */
  void addVlrs(VariableLengthRecord... aVlrs) {
    vlrs.addAll(Arrays.asList(aVlrs));
  }

  /**
   * Disables color in the attached data model factory and regenerates the data type and data model from it.
   */
  void reload() {
    // This must run first. setColorEnabled rebuilds the factory's model, and only then do the two
    // getters below return the color-free model and type.
    factory.setColorEnabled(false);
    dataModel2 = factory.getDataModel();
    dataType = factory.getDataType();
  }
}
