/*
 * Defines how ASTERIX category 8 weather messages are decoded and turned into geometry. Static
 * data item definitions describe each field, and Category8Profile lists them in a fixed order that
 * the profile's methods then address by position. Range and coordinate fields take their scale
 * from a per-record scaling factor (feature id 2), which onBytesProcessed stores in the record's
 * FeatureSettings before any values are read. The profile sorts message types into vector,
 * contour, SOP and EOP messages, and converts polar vectors, Cartesian vectors, weather vectors
 * and contour points into model coordinates through transformSourcePoint, using the record's SAC
 * and SIC.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * <p>Decodes ASTERIX category 8 messages.
 * This includes Polar Vectors, Cartesian Vectors, Contours, and Weather Vectors.
 * </p>
 *
 * @see TLcdASTERIXWeatherPicture
 */
public class TLcdASTERIXCategory8 extends ALcdASTERIXCategory {

  /**
   * Public field names for the decoded values; the CI, LI and SI prefixes follow the item, list or
   * sub-item the name is attached to in the definitions below.
   */
  public static final String I008_000_SI_MESSAGE_TYPE = "Message Type";
  public static final String I008_010_CI_DATA_SOURCE_ID = "Data Source Identifier";
  public static final String I008_010_SI_SAC = "System Area Code";
  public static final String I008_010_SI_SIC = "System Identification Code";
  public static final String I008_020_CI_VECTOR_QUALIFIER = "Vector Qualifier";
  public static final String I008_020_SI_COORDINATE_SYSTEM = "Coordinate System";
  public static final String I008_020_SI_INTENSITY_LEVEL = "Intensity level";
  public static final String I008_020_SI_SHADING_ORIENTATION = "Shading orientation";
  public static final String I008_020_SI_IS_TEST_VECTOR = "Test Vector Indicator";
  public static final String I008_020_SI_ERROR = "Error condition";
  public static final String I008_034_LI_POLAR_VECTORS_SPF = "Sequence of Polar Vectors in SPF Notation";
  public static final String I008_034_SI_START_RANGE = "Start range";
  public static final String I008_034_SI_END_RANGE = "End range";
  public static final String I008_034_SI_AZIMUTH = "Azimuth";
  public static final String I008_036_LI_CARTESIAN_VECTORS_SPF = "Sequence of Cartesian Vectors in SPF Notation";
  public static final String I008_036_SI_X_COMPONENT = "X-component";
  public static final String I008_036_SI_Y_COMPONENT = "Y-component";
  public static final String I008_036_SI_LENGTH = "Length";
  public static final String I008_038_LI_WEATHER_VECTORS_SPF = "Sequence of Weather Vectors in SPF Notation";
  public static final String I008_038_SI_X1_COMPONENT = "X1 Component";
  public static final String I008_038_SI_Y1_COMPONENT = "Y1 Component";
  public static final String I008_038_SI_X2_COMPONENT = "X2 Component";
  public static final String I008_038_SI_Y2_COMPONENT = "Y2 Component";
  public static final String I008_040_CI_CONTOUR_IDENTIFIER = "Contour Identifier";
  public static final String I008_040_SI_COORDINATE_SYSTEM = "Coordinate System";
  public static final String I008_040_SI_INTENSITY_LEVEL = "Intensity level";
  public static final String I008_040_SI_FIRST_LAST = "First/Last Record";
  public static final String I008_040_SI_CONTOUR_SERIAL_NUMBER = "Contour Serial Number";
  public static final String I008_050_LI_CONTOUR_POINTS_SPF = "Sequence of Contour Points in SPF Notation";
  public static final String I008_050_SI_X = "X";
  public static final String I008_050_SI_Y = "Y";
  public static final String I008_090_SI_TIME_OF_DAY = "Time Of Day";
  public static final String I008_100_CI_PROCESSING_STATUS = "Processing Status";
  public static final String I008_100_SI_SCALING_FACTOR = "Scaling factor";
  public static final String I008_100_SI_REDUCTION_STAGE = "Reduction stage";
  public static final String I008_100_SI_PROCESSING_PARAMETERS = "Processing parameters";
  public static final String I008_110_LI_STATION_CONFIGURATION_STATUS = "Station Configuration Status";
  public static final String I008_110_SI_STATION_CONFIGURATION_STATUS = "Station Configuration Status";
  public static final String I008_120_SI_TOTAL_NUMBER_FOR_PICTURE = "Total Number of Items Constituting One Weather Picture";

  private static final String CATEGORY_NAME = "Category 8";

  /**
   * Message-type codes shared by MESSAGE_TYPE_ITEM and the profile's classification methods; codes
   * 1 to 4 carry geometry, while 254 and 255 are the markers handled by isIntervalSet and
   * isLevelSet.
   */
  private static final int POLAR_VECTOR_MESSAGE_TYPE = 1;
  private static final int CARTESIAN_VECTOR_MESSAGE_TYPE = 2;
  private static final int CONTOUR_MESSAGE_TYPE = 3;
  private static final int CARTESIAN_END_POINT_MESSAGE_TYPE = 4;
  private static final int SOP_MESSAGE_TYPE = 254;
  private static final int EOP_MESSAGE_TYPE = 255;
  /**
   * Field positions used with getItemFieldValue; position 0 of a repetitive item is the count read
   * by getContourPointCount, and per-repetition fields follow from 1.
   */
  private static final int ARRAY_INDEX_TWO = 2;
  private static final int ARRAY_INDEX_ONE = 1;
  private static final int ARRAY_INDEX_ZERO = 0;
  private static final int ARRAY_INDEX_THREE = 3;

  /**
   * Creates a new instance of {@link TLcdASTERIXCategory8 TLcdASTERIXCategory8}
   */
  public TLcdASTERIXCategory8() {
    // Registers the profile under category number 8; the profile holds all item definitions and
    // decoding logic.
    super(8, new Category8Profile());
  }

  public ALcdASTERIXUserApplicationProfile getUAP() {
    return getUAP(0);
  }

  // The scale of these fields depends on the scaling factor feature (id 2), which defaults to 7.
  private static final com.luciad.internal.format.asterix.datafield.FeatureDependentFactor RANGE_SCALE = new com.luciad.internal.format.asterix.datafield.FeatureDependentFactor() {

    // With no settings, or an unset factor (Integer.MIN_VALUE), f becomes 7, so 2^0 gives 1 NM per
    // unit; a factor of 9 gives 2^2 = 4 NM per unit and a factor of 5 gives 0.25.
    @Override
    public double evaluate(FeatureDecodingSettings aSettings) {
      int f = aSettings != null ? aSettings.getScalingFactor(2) : Integer.MIN_VALUE;
      f = f > Integer.MIN_VALUE ? f : 7;
      return Math.pow(2, -7 + f);
    }
  };
  private static final com.luciad.internal.format.asterix.datafield.FeatureDependentFactor LENGTH_SCALE = new com.luciad.internal.format.asterix.datafield.FeatureDependentFactor() {

    // Same fallback as RANGE_SCALE but offset by one power of two: f = 7 gives 2^1 = 2 NM per
    // unit, f = 5 gives 0.5.
    @Override
    public double evaluate(FeatureDecodingSettings aSettings) {
      int f = aSettings != null ? aSettings.getScalingFactor(2) : Integer.MIN_VALUE;
      f = f > Integer.MIN_VALUE ? f : 7;
      return Math.pow(2, -6 + f);
    }
  };
  private static final com.luciad.internal.format.asterix.datafield.FeatureDependentFactor COORDINATE_SCALE = new com.luciad.internal.format.asterix.datafield.FeatureDependentFactor() {

    // Shared by the Cartesian, weather-vector and contour-point coordinates, so changing it
    // rescales all of them together; for example f = 8 gives 2^2 = 4 NM per unit.
    @Override
    public double evaluate(FeatureDecodingSettings aSettings) {
      int f = aSettings != null ? aSettings.getScalingFactor(2) : Integer.MIN_VALUE;
      f = f > Integer.MIN_VALUE ? f : 7;
      return Math.pow(2, -6 + f);
    }
  };

  /**
   * Maps the raw message-type code to a label; the raw code is what
   * WeatherDataObject.getMessageType returns to the profile methods.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem MESSAGE_TYPE_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
          I008_000_SI_MESSAGE_TYPE,
          8,
          new int[] {
              POLAR_VECTOR_MESSAGE_TYPE,
              CARTESIAN_VECTOR_MESSAGE_TYPE,
              CONTOUR_MESSAGE_TYPE,
              CARTESIAN_END_POINT_MESSAGE_TYPE,
              SOP_MESSAGE_TYPE,
              EOP_MESSAGE_TYPE
          },
          new String[] {
              "Polar vector",
              "Cartesian vector of start point/ length",
              "Contour record",
              "Cartesian start point and end point vector",
              "SOP message",
              "EOP message"
          }
      )
  );

  /**
   * SAC and SIC are read back by name in addContourPoint3D and getContourPoints2D to select the
   * source for transformSourcePoint.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem DATA_SOURCE_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      I008_010_CI_DATA_SOURCE_ID,
      new com.luciad.internal.format.asterix.datafield.DataField[] {

          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_010_SI_SAC, 8, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_010_SI_SIC, 8, false, 0, 1),
      }
  );

  /**
   * Field positions matter: position 1 is the intensity level read by getContourIndex and position
   * 2 is the shading orientation used as the Cartesian vector angle; the second octet with the
   * test and error flags follows the first extension marker.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem VECTOR_QUALIFIER_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem(
      I008_020_CI_VECTOR_QUALIFIER,
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I008_020_SI_COORDINATE_SYSTEM, 1, new int[] {
              0, 1,
          }, new String[] {
              "Local Coordinates",
              "System Coordinates",
          }),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_020_SI_INTENSITY_LEVEL, 3, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_020_SI_SHADING_ORIENTATION, 3, false, 0, 22.5, TLcdAngleUnit.DEGREE),
          new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
          new com.luciad.internal.format.asterix.datafield.ReservedField(5),
          new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I008_020_SI_IS_TEST_VECTOR, 1, new int[] {
              0, 1,
          }, new String[] {
              "Default",
              "Test vector",
          }),
          new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I008_020_SI_ERROR, 1, new int[] {
              0, 1,
          }, new String[] {
              "Default",
              "Error condition encountered",
          }),
          new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
      }
  );

  /**
   * One repetition is start range, end range and azimuth, which addContourPoint3D reads at
   * positions i*3+1, i*3+2 and i*3+3 for vector i.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem POLAR_VECTORS_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
      I008_034_LI_POLAR_VECTORS_SPF,
      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_034_SI_START_RANGE, 8, false, 0, RANGE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_034_SI_END_RANGE, 8, false, 0, RANGE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_034_SI_AZIMUTH, 16, false, 0, 0.0054931640625, TLcdAngleUnit.DEGREE)
      }
  );

  /**
   * One repetition is X, Y and length; the length is scaled by LENGTH_SCALE while X and Y use
   * COORDINATE_SCALE.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem CARTESIAN_VECTORS_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
      I008_036_LI_CARTESIAN_VECTORS_SPF,
      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_036_SI_X_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_036_SI_Y_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_036_SI_LENGTH, 8, false, 0, LENGTH_SCALE, TLcdDistanceUnit.NM_UNIT, true),
      }
  );

  /**
   * Used for message type 4; addContourPoint3D reads vector i at positions i*4+1 to i*4+4 as start
   * X, start Y, end X and end Y.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem WEATHER_VECTORS_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
      I008_038_LI_WEATHER_VECTORS_SPF,
      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_038_SI_X1_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_038_SI_Y1_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_038_SI_X2_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_038_SI_Y2_COMPONENT, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
      }
  );

  /**
   * Position 1 is the intensity level returned by getContourIndex for contour records, and
   * position 3 is the first/last value that getContourType turns into a ContourType.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem CONTOUR_IDENTIFIER_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      I008_040_CI_CONTOUR_IDENTIFIER,
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I008_040_SI_COORDINATE_SYSTEM, 1, new int[] {
              0, 1
          }, new String[] {
              "Local Coordinates",
              "System Coordinates"
          }),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_040_SI_INTENSITY_LEVEL, 3, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.ReservedField(2),
          new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I008_040_SI_FIRST_LAST, 2, new int[] { 0, 1, 2, 3 }, new String[] {
              "Intermediate record of a contour",
              "Last record of a contour of at least two records",
              "First record of a contour of at least two records",
              "First and only record, fully defining a contour"
          }),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_040_SI_CONTOUR_SERIAL_NUMBER, 8, false, 0, 1),
      }
  );

  /**
   * Each repetition is one X, Y pair, read by getContourPoints2D at positions pointId*2+1 and
   * pointId*2+2.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem CONTOUR_POINTS_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
      I008_050_LI_CONTOUR_POINTS_SPF,
      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_050_SI_X, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
          new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_050_SI_Y, 8, true, 0, COORDINATE_SCALE, TLcdDistanceUnit.NM_UNIT, true),
      }
  );

  /**
   * A raw value of 128 times 0.0078125 decodes to 1 second, which computeTimeMillis turns into
   * 1000 ms.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem TIME_OF_DAY_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I008_090_SI_TIME_OF_DAY, 24, false, 0, 0.0078125, TLcdUnitOfMeasureFactory.DURATION_SECONDS)
  );

  /**
   * The scaling factor decoded here is the fallback that addContourPoint3D uses when a record
   * carries no scaling factor of its own.
   */
  private static com.luciad.internal.format.asterix.dataitem.DataItem PROCESSING_STATUS_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      I008_100_CI_PROCESSING_STATUS,
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_100_SI_SCALING_FACTOR, 5, true, 0, 1),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_100_SI_REDUCTION_STAGE, 3, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_100_SI_PROCESSING_PARAMETERS, 15, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
      }
  );

  private static com.luciad.internal.format.asterix.dataitem.DataItem STATION_CONFIGURATION_ITEM = new com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem(
      I008_110_LI_STATION_CONFIGURATION_STATUS,
      new com.luciad.internal.format.asterix.datafield.DataField[] {
          new com.luciad.internal.format.asterix.datafield.IntegerField(I008_110_SI_STATION_CONFIGURATION_STATUS, 7, false, 0, 1),
          new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField()
      },
      true, true
  );

  private static com.luciad.internal.format.asterix.dataitem.DataItem WEATHER_PICTURE_ITEMS_ITEM = new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
      new com.luciad.internal.format.asterix.datafield.IntegerField(I008_120_SI_TOTAL_NUMBER_FOR_PICTURE, 16, false, 0, 1)
  );

  /**
   * Weather profile for category 8, built on a fixed item list. Its classification methods map
   * message types to picture, contour, interval and level roles. Its geometry methods read fields
   * by item and field position and project them through transformSourcePoint.
   */
  private static class Category8Profile extends ALcdASTERIXWeatherUserApplicationProfile {

    private static final int DEFAULT_SCALING_FACTOR = 7;
    /**
     * Scratch points that every addContourPoint3D and getContourPoints2D call overwrites, so a
     * value read from them only holds until the next such call.
     */
    private TLcdXYZPoint startPoint = new TLcdXYZPoint();
    private TLcdXYZPoint endPoint = new TLcdXYZPoint();
    private TLcdXYZPoint offsetPoint = new TLcdXYZPoint();

    // The item indices passed to getItemFieldValue are positions in this data item array.
    public Category8Profile() {
      // Array positions are the item indices used throughout: 2 vector qualifier, 3 Cartesian
      // vectors, 4 polar vectors, 5 contour identifier, 6 contour points, 7 time of day, 11
      // weather vectors; reordering this array breaks every hard-coded index below.
      super(new com.luciad.internal.format.asterix.dataitem.DataItem[] {
          DATA_SOURCE_ITEM,
          MESSAGE_TYPE_ITEM,
          VECTOR_QUALIFIER_ITEM,
          CARTESIAN_VECTORS_ITEM,
          POLAR_VECTORS_ITEM,
          CONTOUR_IDENTIFIER_ITEM,
          CONTOUR_POINTS_ITEM,
          TIME_OF_DAY_ITEM,
          PROCESSING_STATUS_ITEM,
          STATION_CONFIGURATION_ITEM,
          WEATHER_PICTURE_ITEMS_ITEM,
          WEATHER_VECTORS_ITEM,
          new com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem(),
          new com.luciad.internal.format.asterix.dataitem.RfsIndicatorDataItem()
      }, CATEGORY_NAME, 8);
    }

    /**
     * True for types 1, 2 and 4, the three message types whose geometry addContourPoint3D builds
     * as start and end points.
     */
    @Override
    public boolean isPictureFlagSet(int aMessageType) {
      return isCartesianVectorType(aMessageType) || isPolarVectorType(aMessageType);
    }

    private boolean isCartesianVectorType(int aMessageType) {
      return aMessageType == CARTESIAN_VECTOR_MESSAGE_TYPE ||
             aMessageType == CARTESIAN_END_POINT_MESSAGE_TYPE;
    }

    private boolean isPolarVectorType(int aMessageType) {
      return aMessageType == POLAR_VECTOR_MESSAGE_TYPE;
    }

    /**
     * The SOP code (254) marks the interval role and the EOP code (255) marks the level role in
     * the base weather profile.
     */
    @Override
    public boolean isIntervalSet(int aMessageType) {
      return aMessageType == SOP_MESSAGE_TYPE;
    }

    @Override
    public boolean isLevelSet(int aMessageType) {
      return aMessageType == EOP_MESSAGE_TYPE;
    }

    @Override
    public ALcdASTERIXWeatherUserApplicationProfile.ContourType getContourType(WeatherDataObject aContourRecord) {
      // Reads the decoded contour identifier by its data-object key; a record without that value
      // would fail on the cast or the following getValue call.
      ILcdDataObject contourIdentifier = (ILcdDataObject) aContourRecord.getValue("ContourIdentifier");
      int contourType = asInt(contourIdentifier.getValue("FirstLastRecord"));
      // The first/last value has two bits, so 0 to 3 cover every decoded value; anything else is
      // rejected with an exception.
      switch (contourType) {
      case 0:
        return ALcdASTERIXWeatherUserApplicationProfile.ContourType.INTERMEDIATE_CONTOUR_RECORD;
      case 1:
        return ALcdASTERIXWeatherUserApplicationProfile.ContourType.LAST_CONTOUR_RECORD;
      case 2:
        return ALcdASTERIXWeatherUserApplicationProfile.ContourType.FIRST_CONTOUR_RECORD;
      case 3:
        return ALcdASTERIXWeatherUserApplicationProfile.ContourType.UNIQUE_CONTOUR_RECORD;
      default:
        throw new IllegalArgumentException("Impossible contour record type.");
      }
    }

    @Override
    public boolean isContourFlagSet(int aMessageType) {
      return aMessageType == CONTOUR_MESSAGE_TYPE;
    }

    /**
     * Reads position 0 of the item that holds the vectors or points for the given message type;
     * getContourPoints2D uses this value as its inner loop bound.
     */
    @Override
    public int getContourPointCount(WeatherDataObject aRecord) {
      int messageType = aRecord.getMessageType();
      byte[] bytes = aRecord.getBytes();
      FeatureDecodingSettings featureSettings = aRecord.getFeatureSettings();
      switch (messageType) {
      case POLAR_VECTOR_MESSAGE_TYPE:
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 4, ARRAY_INDEX_ZERO, featureSettings));
      case CARTESIAN_VECTOR_MESSAGE_TYPE:
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 3, ARRAY_INDEX_ZERO, featureSettings));
      case CONTOUR_MESSAGE_TYPE:
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 6, ARRAY_INDEX_ZERO, featureSettings));
      case CARTESIAN_END_POINT_MESSAGE_TYPE:
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 11, ARRAY_INDEX_ZERO, featureSettings));
      // SOP, EOP and unknown codes carry no point list, so they are rejected here instead of
      // returning a count.
      default:
        throw new IllegalArgumentException("The record isn't a recognized data record.");
      }
    }

    @Override
    public int getContourRecordCount() {
      // Besides its role in the base profile, this value 2 is compared with the feature id in
      // addContourPoint3D, so it coincides with the scaling-factor id.
      return 2;
    }

    @Override
    public int getContourIndex(WeatherDataObject aRecord) {
      byte[] bytes = aRecord.getBytes();
      FeatureDecodingSettings featureSettings = aRecord.getFeatureSettings();
      int messageType = aRecord.getMessageType();
      // For vector messages the index is the intensity level from the vector qualifier (item 2,
      // position 1); for contour messages it is the intensity level from the contour identifier
      // (item 5, position 1).
      if (isPictureFlagSet(messageType)) {
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 2, ARRAY_INDEX_ONE, featureSettings));
      } else if (isContourFlagSet(messageType)) {
        return asInt(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 5, ARRAY_INDEX_ONE, featureSettings));
      }
      // SOP, EOP and unknown types fall through to Integer.MIN_VALUE, which callers must treat as
      // "no index".
      return Integer.MIN_VALUE;
    }

    /**
     * Builds the start and end point of vector aVectorIndex in record aRecordIndex, in
     * source-local meters, then hands each one to transformSourcePoint, which writes into
     * aStartPointSFCT and aEndPointSFCT. Message types other than 1, 2 and 4 leave both output
     * points untouched.
     */
    @Override
    public void addContourPoint3D(TLcdASTERIXWeatherPicture aWeatherPicture, int aRecordIndex, int aVectorIndex, ILcd3DEditablePoint aStartPointSFCT, ILcd3DEditablePoint aEndPointSFCT) {
      ILcdDataObject processingStatus = (ILcdDataObject) aWeatherPicture.getProcessingStatus();
      final WeatherDataObject record = aWeatherPicture.getRecord(aRecordIndex);
      final byte[] bytes = record.getBytes();
      // Falls back to the picture's processing status when the record has no scaling factor of its own.
      FeatureDecodingSettings featureSettings = new FeatureDecodingSettings() {
        // Only id 2 uses the fallback; Integer.MIN_VALUE is the marker for a factor the record
        // does not carry, matching the check in the scale factors above.
        @Override
        public int getScalingFactor(int aID) {
          if (aID == getContourRecordCount()) {
            int scalingFactor = record.getFeatureSettings().getScalingFactor(aID);
            if (scalingFactor > Integer.MIN_VALUE) {
              return scalingFactor;
            }
            return asInt(processingStatus.getValue("ScalingFactor"));
          } else {
            return record.getFeatureSettings().getScalingFactor(aID);
          }
        }
      };
      ILcdModel model = aWeatherPicture.getModel();
      // The record's own SAC and SIC select the source whose position anchors the local points.
      ILcdDataObject dataSourceIdentifier = (ILcdDataObject) record.getValue("DataSourceIdentifier");
      int sac = asInt(dataSourceIdentifier.getValue("SystemAreaCode"));
      int sic = asInt(dataSourceIdentifier.getValue("SystemIdentificationCode"));
      int message_type = record.getMessageType();
      // Both ends share one azimuth and differ only in range, so each polar vector is a radial
      // segment from rho1 to rho2.
      if (message_type == POLAR_VECTOR_MESSAGE_TYPE) {
        double rho1 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 4, aVectorIndex * 3 + 1, featureSettings));
        double rho2 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 4, aVectorIndex * 3 + 2, featureSettings));
        double theta = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 4, aVectorIndex * 3 + 3, featureSettings));
        movePolar(rho1, theta, startPoint);
        movePolar(rho2, theta, endPoint);

        transformSourcePoint(
            model,
            sac,
            sic,
            startPoint,
            aStartPointSFCT
        );
        transformSourcePoint(
            model,
            sac,
            sic,
            endPoint,
            aEndPointSFCT
        );
      } else if (message_type == CARTESIAN_VECTOR_MESSAGE_TYPE) {
        // Components are in nautical miles and are converted with NM2MTR below; for example,
        // x1 = 2 gives 3704 m.
        double x1 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 3, aVectorIndex * 3 + 1, featureSettings));
        double y1 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 3, aVectorIndex * 3 + 2, featureSettings));
        double rho = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 3, aVectorIndex * 3 + 3, featureSettings));
        // The vector's direction is not stored per vector; it comes from the shading orientation
        // of the vector qualifier (item 2, position 2), so every vector in a record points the
        // same way.
        double theta = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 2, ARRAY_INDEX_TWO, featureSettings));
        movePolar(rho, theta, offsetPoint);
        // nautical miles to meters
        startPoint.move2D(x1 * TLcdConstant.NM2MTR, y1 * TLcdConstant.NM2MTR);
        // The end point is the start point shifted by the polar offset of length rho along theta;
        // for example, a zero length gives an end point equal to the start point.
        endPoint.move2D(x1 * TLcdConstant.NM2MTR + offsetPoint.getX(), y1 * TLcdConstant.NM2MTR + offsetPoint.getY());

        transformSourcePoint(
            model,
            sac,
            sic,
            startPoint,
            aStartPointSFCT
        );
        transformSourcePoint(
            model,
            sac,
            sic,
            endPoint,
            aEndPointSFCT
        );
      } else if (message_type == CARTESIAN_END_POINT_MESSAGE_TYPE) {
        // Weather vectors store both end points directly, so no polar offset is involved; each
        // coordinate is converted from nautical miles to meters the same way as for type 2.
        double x1 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 11, aVectorIndex * 4 + ARRAY_INDEX_ONE, featureSettings));
        double y1 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 11, aVectorIndex * 4 + ARRAY_INDEX_TWO, featureSettings));
        double x2 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 11, aVectorIndex * 4 + ARRAY_INDEX_THREE, featureSettings));
        double y2 = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 11, aVectorIndex * 4 + 4, featureSettings));
        startPoint.move2D(x1 * TLcdConstant.NM2MTR, y1 * TLcdConstant.NM2MTR);
        endPoint.move2D(x2 * TLcdConstant.NM2MTR, y2 * TLcdConstant.NM2MTR);

        transformSourcePoint(
            model,
            sac,
            sic,
            startPoint,
            aStartPointSFCT
        );
        transformSourcePoint(
            model,
            sac,
            sic,
            endPoint,
            aEndPointSFCT
        );
      }
    }

    /**
     * Concatenates the points of aSize consecutive records starting at aIndex into aPointListSFCT,
     * projecting each through transformSourcePoint. idx runs across all records, so record
     * boundaries leave no gaps; for example, records with 3 and 2 points fill list positions 0 to
     * 4.
     */
    @Override
    public void getContourPoints2D(TLcdASTERIXWeatherPicture aWeatherPicture, int aIndex, int aSize, ILcd2DEditablePointList aPointListSFCT) {
      WeatherDataObject firstRecord = aWeatherPicture.getRecord(aIndex);
      ILcdModel model = aWeatherPicture.getModel();
      // SAC and SIC come from the first record only and are applied to every record in the range.
      ILcdDataObject dataSourceIdentifier = (ILcdDataObject) firstRecord.getValue("DataSourceIdentifier");
      int sac = asInt(dataSourceIdentifier.getValue("SystemAreaCode"));
      int sic = asInt(dataSourceIdentifier.getValue("SystemIdentificationCode"));
      for (int idx = 0, i = 0; i < aSize; i++) {
        WeatherDataObject record = aWeatherPicture.getRecord(aIndex + i);
        byte[] bytes = record.getBytes();
        FeatureDecodingSettings featureSettings = record.getFeatureSettings();
        // Dispatches on each record's message type, so every record in the range is expected to be
        // a contour record whose points sit in item 6.
        int count = getContourPointCount(record);
        for (int pointId = 0; pointId < count; pointId++) {
          double x = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 6, pointId * 2 + 1, featureSettings));
          double y = asDouble(getItemFieldValue(bytes, ARRAY_INDEX_ZERO, 6, pointId * 2 + 2, featureSettings));
          startPoint.move2D(x, y);
          // A fresh point per iteration because transformSourcePoint writes into it and only its X
          // and Y are copied into the list.
          TLcdLonLatHeightPoint currentPoint = new TLcdLonLatHeightPoint();

          transformSourcePoint(
              model,
              sac,
              sic,
              startPoint,
              currentPoint
          );

          aPointListSFCT.insert2DPoint(idx++, currentPoint.getX(), currentPoint.getY());
        }
      }
    }

    @Override
    public TLcdDataType getContourDataType() {
      // Contours use the same data type as track model elements of this profile.
      return TLcdASTERIXDataTypes.getTrackModelElementDataType(this);
    }

    @Override
    FeatureSettings createSettings() {
      // Holds one scaling factor: getIndex maps feature id 2 to slot 0 and returns -1 for any
      // other id.
      return new FeatureSettings(1) {

        @Override
        int getIndex(int aID) {
          if (aID == 2) {
            return 0;
          }
          return -1;
        }
      };
    }

    @Override
    void onBytesProcessed(GlobalFeatureSettings aGlobalFeatureSettings, FeatureSettings aSettings, byte[] aBytes, ILcdModel aModel) {
      // Runs once a record's bytes are available and copies the model-wide scaling factor for id 2
      // into the record's settings, which the scale factors then read.
      aSettings.setScalingFactor(2, aGlobalFeatureSettings.scalingFactor(aModel, 2));
    }

    Object readFirstValue(ByteList aBytes, FeatureSettingsStore aSettings) {
      if (aBytes.size() > 0) {
        // getSourceIdString always returns null here, so this yields null whether or not aBytes is
        // empty.
        return getSourceIdString((byte[]) aBytes.get(0), aSettings.get(0));
      }
      return null;
    }

    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      return null;
    }

    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Relative time is the time of day converted to milliseconds, or -1 when it is missing.
      return computeTimeMillis(aBytes, aSettings);
    }

    private long computeTimeMillis(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Item 7 is the time-of-day item; a missing value falls back to -1 so the check below can
      // tell it apart from a real time.
      double time = asDoubleOrDefault(getItemFieldValue(aBytes, ARRAY_INDEX_ZERO, 7, 0, aSettings), -1);
      if (time >= 0) {
        // The cast truncates toward zero, so 1.0078125 s gives 1007 ms.
        return (long) (time * 1000);
      }
      return -1;
    }

    @Override
    boolean updateGeometry(byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
      return false;
    }

    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aFeatureSettings) {
      return false;
    }
  }

}
