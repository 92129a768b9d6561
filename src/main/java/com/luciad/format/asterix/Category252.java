/*
 * Describes how ASTERIX Category 252 records are laid out and which of two user application
 * profiles decodes each one, without turning any record into a model element. The outer instance
 * holds every data item as a field. Its constructor registers a connection profile at index 0 and
 * a service profile at index 1. Both inner profiles list these shared items in their own order,
 * starting with the same four. findUapIndex reads the 4-bit Family field of the fourth item
 * through the connection profile and picks index 0 for family 1 and index 1 for any other number.
 * Each profile decodes only a source id and a relative time, and its record processing hooks
 * return fixed values.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of ASTERIX Category 252, which has a connection and a service
 * user application profile. Records of this category do not produce model elements.
 */
class Category252 extends ALcdASTERIXCategory {

  /**
   * This inner class implements the Connection User Application Profile.
   */
  private class ConnectionProfile extends ALcdASTERIXUserApplicationProfile {

    public ConnectionProfile() {
      // Array position is the item index that getItemFieldValue takes: 0 is the server
      // identification, 2 the time of message and 3 the message type whose Family field
      // findUapIndex reads, so reordering the first four entries breaks those lookups.
      super( new DataItem[]{
              servıceReferenceIdentificationItem,
              batchNumberItem,
              timeOfMessageItem,
              fileNameItem,
              unknownByteItem,
              unknownBit0Item,
              unknownBit1Item,
              unknownRepeatedItem48,
              unknownTwoByteItemA,
              unknownTwoByteItemB,
              unknownTwoByteItemC,
              unknownRepeatedItem8,
              unknownScalingFactorItem
      }, CONNECTION_DESCRIPTION, CAT252_ID );
    }

    @Override
    ModelInterpreter getRecordItem( byte[] record, int recordOffset, FeatureSettings settings ) {
      // Null here and an empty list from getRecordItems mean no ModelInterpreter is ever offered
      // for this profile.
      return null;
    }

    @Override
    List<ModelInterpreter> getRecordItems() {
      return Collections.emptyList();
    }

    @Override
    String getSourceIdString( byte[] buffer, FeatureDecodingSettings featureDecodingSettings ) {
      // Item 0, field 0 is the 8-bit unsigned System Area Code, and the cast assumes it decodes to
      // an Integer; a null value gives a null id, and the System Identification Code in field 1 is
      // not part of the id.
      Integer i = (Integer) getItemFieldValue( buffer, 0, 0, DEFAULT_FIELD_INDEX, featureDecodingSettings );
      return i == null ? null : i.toString();
    }

    @Override
    long getRelativeTime( byte[] buffer, FeatureDecodingSettings featureDecodingSettings ) {
      // Item 2 is the 24-bit time of message in seconds. It is multiplied by 1000 and truncated
      // toward zero, so 1.5 s gives 1500 and 0.0078125 s gives 7 (from 7.8125); a null value
      // yields -1.
      Object o = getItemFieldValue( buffer, 0, 2, DEFAULT_FIELD_INDEX, featureDecodingSettings );
      return ( o != null ) ? (long) ( ( (Number) o ).doubleValue() * 1000.0 ) : -1L;
    }

    @Override
    long processRecord(
            ILcdModel model,
            byte[] record,
            long refTimeStamp,
            int recordNumber,
            int keepHistory,
            FeatureSettings settings,
            int fireEventMode ) {
      // The model is left untouched and Long.MIN_VALUE is returned for every record, whatever the
      // other arguments hold.
      return Long.MIN_VALUE;
    }

    @Override
    long processRecordKeepingHistory(
            ILcdModel model,
            byte[] record,
            long refTimeStamp,
            int recordNumber,
            int keepHistory,
            FeatureSettings settings,
            int fireEventMode ) {
      // Same result as processRecord: the model is not changed and Long.MIN_VALUE is returned
      // whatever keepHistory is.
      return Long.MIN_VALUE;
    }

    @Override
    boolean isValidRecord( byte[] record, FeatureSettings settings ) {
      // Every record is reported as not valid, regardless of its bytes or the settings.
      return false;
    }

    /**
     * This profile keeps no state of its own, so there is nothing to clear.
     */
    @Override
    void reset() {
    }
  }

  /**
   * This inner class implements the Service User Application Profile.
   */
  private class ServiceProfile extends ALcdASTERIXUserApplicationProfile {

    public ServiceProfile() {
      // The first four items match ConnectionProfile at the same positions. This lets findUapIndex
      // read the Family through the connection profile before the profile is known, and lets the
      // getters below use items 0 and 2 exactly as the connection profile does.
      super( new DataItem[]{
              servıceReferenceIdentificationItem,
              batchNumberItem,
              timeOfMessageItem,
              fileNameItem,
              unknownCompoundItem7x2,
              unknownRepeatedItem16C,
              unknownCompoundItem15x4,
              unknownFiveByteItem,
              unknownFourByteItem,
              unknownRepeatedItem16A,
              unknownRepeatedItem16B,
              unknownRepeatedItem56,
              unknownRepeatedItem32A,
              unknownRepeatedItem32B,
              unknownRepeatedItem48,
              unknownRepeatedItem32C,
              unknownTwoByteItemD,
              unknownCompoundItem23x2,
              unknownOneByteItemI,
              unknownOneByteItemH,
              unknownCompoundItem15Optional,
              unknownOneByteItemD,
              unknownOneByteItemE,
              unknownOneByteItemF,
              unknownOneByteItemB,
              unknownOneByteItemA,
              unknownOneByteItemG,
              unknownTwoByteItemE,
              unknownOneByteItemC,
              unknownTwoByteItemA,
              unknownTwoByteItemB,
              unknownRepeatedItem24,
              unknownRepeatedItem48B,
              unknownRepeatedItem16D,
              unknownTwoByteItemF,
              unknownTwoByteItemG,
              unknownTwoByteItemH,
              unknownOneByteItemJ,
              unknownTwoByteItemI,
              unknownTwoByteItemJ,
              unknownThreeByteItemA,
              unknownTwoByteItemK,
              unknownTwoByteItemL,
              unknownThreeByteItemB,
              unknownTwoByteItemM
      }, SERVICE_DESCRIPTION, CAT252_ID );
    }

    @Override
    ModelInterpreter getRecordItem( byte[] record, int recordOffset, FeatureSettings settings ) {
      // Like the connection profile, this profile supplies no interpreter, and getRecordItems
      // returns an empty list.
      return null;
    }

    @Override
    List<ModelInterpreter> getRecordItems() {
      return Collections.emptyList();
    }

    @Override
    String getSourceIdString( byte[] buffer, FeatureDecodingSettings featureDecodingSettings ) {
      // Same lookup as in ConnectionProfile: the System Area Code of item 0 as a decimal string,
      // or null when the value is null.
      Integer i = (Integer) getItemFieldValue( buffer, 0, 0, DEFAULT_FIELD_INDEX, featureDecodingSettings );
      return i == null ? null : i.toString();
    }

    @Override
    long getRelativeTime( byte[] buffer, FeatureDecodingSettings featureDecodingSettings ) {
      // Same conversion as in ConnectionProfile: item 2's seconds times 1000, truncated, so 2.0 s
      // gives 2000; a null value gives -1.
      Object o = getItemFieldValue( buffer, 0, 2, DEFAULT_FIELD_INDEX, featureDecodingSettings );
      return ( o != null ) ? (long) ( ( (Number) o ).doubleValue() * 1000.0 ) : -1L;
    }

    @Override
    long processRecord(
            ILcdModel model,
            byte[] record,
            long refTimeStamp,
            int recordNumber,
            int keepHistory,
            FeatureSettings settings,
            int fireEventMode ) {
      // No model change; Long.MIN_VALUE for every record.
      return Long.MIN_VALUE;
    }

    @Override
    long processRecordKeepingHistory(
            ILcdModel model,
            byte[] record,
            long refTimeStamp,
            int recordNumber,
            int keepHistory,
            FeatureSettings settings,
            int fireEventMode ) {
      // No model change whatever the history setting; Long.MIN_VALUE for every record.
      return Long.MIN_VALUE;
    }

    @Override
    boolean isValidRecord( byte[] record, FeatureSettings settings ) {
      // Every service record is likewise reported as not valid.
      return false;
    }

    @Override
    void reset() {
    }
  }

  /**
   * Labels used as item and field names in the data item definitions below.
   */
  public final static String ITEM_SERVER_IDENTIFICATION = "Server Identification";
  public final static String ITEM_SYSTEM_AREA_CODE = "System Area Code";
  public final static String ITEM_SYSTEM_IDENTIFICATION_CODE = "System Identification Code";
  public final static String ITEM_USER_NUMBER = "User Number";
  public final static String ITEM_TIME_OF_MESSAGE = "Time Of Message";
  public final static String ITEM_TYPE_OF_MESSAGE = "Type Of Message";
  public final static String ITEM_FAMILY = "Family";
  public final static String ITEM_NATURE = "Nature";
  public final static String ITEM_SCALING_FACTOR = "Scaling Factor";

  /**
   * Two 8-bit unsigned integers, read as System Area Code then System Identification Code;
   * getSourceIdString uses only the first.
   */
  private DataItem servıceReferenceIdentificationItem = new FixedDataItem(
          ITEM_SERVER_IDENTIFICATION,
          new DataField[]{
                  new IntegerField( ITEM_SYSTEM_AREA_CODE, 8, false, 0, 1 ),
                  new IntegerField( ITEM_SYSTEM_IDENTIFICATION_CODE, 8, false, 0, 1 )
          } );
  private DataItem batchNumberItem = new FixedDataItem( new IntegerField( ITEM_USER_NUMBER, 16, false, 0, 1 ) );
  /**
   * 24 unsigned bits with 0.0078125 as the scale to seconds; applying that scale to the raw count,
   * a raw 128 is 1.0 s and a raw 1 is 0.0078125 s.
   */
  private DataItem timeOfMessageItem = new FixedDataItem( new ScaledMeasureField( ITEM_TIME_OF_MESSAGE, 24, false, 0.0, 0.0078125, TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
  /**
   * This item holds the message type: a 4-bit Family followed by a 4-bit Nature. findUapIndex
   * chooses the profile from the Family value.
   */
  private DataItem fileNameItem = new FixedDataItem(
          ITEM_TYPE_OF_MESSAGE,
          new DataField[]{
                  new IntegerField( ITEM_FAMILY, 4, false, 0, 1 ),
                  new IntegerField( ITEM_NATURE, 4, false, 0, 1 )
          } );
  /**
   * These items carry no named fields; each is declared only by its length argument.
   */
  private DataItem unknownByteItem = new FixedLengthDataItem( 8 );
  private DataItem unknownBit0Item = new FixedLengthDataItem( 1 );

  private DataItem unknownBit1Item = new FixedLengthDataItem( 1 );
  /**
   * Repeated item: a RepetitionField followed by one 48-bit reserved field for each repetition;
   * the other RepetitiveRecordDataItem fields below differ only in the reserved width.
   */
  private DataItem unknownRepeatedItem48 = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 48 )} );
  private DataItem unknownTwoByteItemA = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemB = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemC = new FixedLengthDataItem( 2 );
  private DataItem unknownRepeatedItem8 = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 8 )} );
  /**
   * Each 7-bit reserved run is followed by an extension marker, so the item is read part by part,
   * as in the ASTERIX field-extension scheme.
   */
  private DataItem unknownCompoundItem7x2 = new RepetitiveFieldsDataItem(
                                                                         "",
                                                                         new DataField[]{
                                                                                 new ReservedField( 7 ),
                                                                                 new ExtensionMarkerField(),
                                                                                 new ReservedField( 7 ),
                                                                                 new ExtensionMarkerField(),
                                                                         }
  );
  private DataItem unknownRepeatedItem56 = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 56 )} );
  private DataItem unknownRepeatedItem16A = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 16 )} );
  private DataItem unknownRepeatedItem24 = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 24 )} );
  private DataItem unknownRepeatedItem48B = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 48 )} );
  private DataItem unknownRepeatedItem16B = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 16 )} );
  private DataItem unknownRepeatedItem32A = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 32 )} );
  private DataItem unknownRepeatedItem32B = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 32 )} );
  private DataItem unknownRepeatedItem32C = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 32 )} );
  private DataItem unknownTwoByteItemD = new FixedLengthDataItem( 2 );
  private DataItem unknownFourByteItem = new FixedLengthDataItem( 4 );
  /**
   * Same extension pattern as the item above, with four 15-bit reserved runs, each followed by its
   * marker.
   */
  private DataItem unknownCompoundItem15x4 = new RepetitiveFieldsDataItem(
                                                                          "",
                                                                          new DataField[]{
                                                                                  new ReservedField( 15 ),
                                                                                  new ExtensionMarkerField(),
                                                                                  new ReservedField( 15 ),
                                                                                  new ExtensionMarkerField(),
                                                                                  new ReservedField( 15 ),
                                                                                  new ExtensionMarkerField(),
                                                                                  new ReservedField( 15 ),
                                                                                  new ExtensionMarkerField()
                                                                          }
  );
  private DataItem unknownFiveByteItem = new FixedLengthDataItem( 5 );
  private DataItem unknownCompoundItem23x2 = new RepetitiveFieldsDataItem(
                                                                          "",
                                                                          new DataField[]{
                                                                                  new ReservedField( 23 ),
                                                                                  new ExtensionMarkerField(),
                                                                                  new ReservedField( 23 ),
                                                                                  new ExtensionMarkerField(),
                                                                          }
  );
  private DataItem unknownCompoundItem15Optional = new RepetitiveFieldsDataItem(
                                                                                "",
                                                                                new DataField[]{
                                                                                        new ReservedField( 15 ),
                                                                                        new ExtensionMarkerField()
                                                                                },
                                                                                true,
                                                                                true
  );
  private DataItem unknownOneByteItemA = new FixedLengthDataItem( 1 );
  private DataItem unknownTwoByteItemE = new FixedLengthDataItem( 2 );
  private DataItem unknownOneByteItemB = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemC = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemD = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemE = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemF = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemG = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemH = new FixedLengthDataItem( 1 );
  private DataItem unknownOneByteItemI = new FixedLengthDataItem( 1 );
  private DataItem unknownRepeatedItem16C = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 16 )} );
  /**
   * One octet: a 1-bit flag whose values 0 and 1 map to the two precision texts, then 7 reserved
   * bits. It is the last item of the connection profile.
   */
  private DataItem unknownScalingFactorItem = new FixedDataItem(
          ITEM_SCALING_FACTOR,
          new DataField[]{
                  new MappedIntegerField(
                          ITEM_SCALING_FACTOR, 1,
                          new int[]{0, 1}, new String[]{
                          "Track Position coding precision = 1/64 NM",
                          "Track Position coding precision = 1/32 NM"
                  }
                  ),
                  new ReservedField( 7 ),
          }
  );
  private DataItem unknownRepeatedItem16D = new RepetitiveRecordDataItem( "", new RepetitionField( 1 ), new DataField[]{new ReservedField( 16 )} );
  private DataItem unknownTwoByteItemF = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemG = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemH = new FixedLengthDataItem( 2 );
  private DataItem unknownOneByteItemJ = new FixedLengthDataItem( 1 );
  private DataItem unknownTwoByteItemI = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemJ = new FixedLengthDataItem( 2 );
  private DataItem unknownThreeByteItemA = new FixedLengthDataItem( 3 );
  private DataItem unknownTwoByteItemK = new FixedLengthDataItem( 2 );
  private DataItem unknownTwoByteItemL = new FixedLengthDataItem( 2 );
  private DataItem unknownThreeByteItemB = new FixedLengthDataItem( 3 );
  private DataItem unknownTwoByteItemM = new FixedLengthDataItem( 2 );

  private static final String CATEGORY_NAME = "Category 252";
  /**
   * Category number handed to both profiles.
   */
  private static final int CAT252_ID = 252;

  private static final String CONNECTION_DESCRIPTION = "Category 252 - Connection related messages";
  private static final String SERVICE_DESCRIPTION = "Category 252 - Service related messages";

  /**
   * Positions in the array passed to setUAPs; findUapIndex returns one of these or -1.
   */
  private static final int CONNECTION_PROFILE_INDEX = 0;
  private static final int SERVICE_PROFILE_INDEX = 1;

  //id in connection profile
  private static final int FAMILY_ITEM_INDEX = 3;
  /**
   * Every field lookup in this class reads the first field of an item.
   */
  private static final int DEFAULT_FIELD_INDEX = 0;

  /**
   * Field initializers run before this body, so the items the inner profile constructors put in
   * their arrays are already set. The array order fixes indexes 0 and 1.
   */
  private Category252() {
    setUAPs( new ALcdASTERIXUserApplicationProfile[]{
            new ConnectionProfile(),
            new ServiceProfile()
    } );
  }

  /**
   * Index 0 is the ConnectionProfile placed first by the constructor.
   */
  public ALcdASTERIXUserApplicationProfile getConnectionProfile() {
    return getUAP( 0 );
  }

  /**
   * Index 1 is the ServiceProfile placed second by the constructor.
   */
  public ALcdASTERIXUserApplicationProfile getServiceProfile() {
    return getUAP( 1 );
  }

  /**
   * Category 252 has two categories, Connection and Service and they can be differentiated based on the value of the 'Family' field
   */
  @Override
  int findUapIndex( byte[] buffer, int start ) {
    // Always decodes through the connection profile, which serves both kinds of record because
    // both profiles share items 0 to 3 in the same order.
    ALcdASTERIXUserApplicationProfile uap = getUAP( CONNECTION_PROFILE_INDEX );
    // Null settings are passed in; the value read is field 0, the Family, of item 3.
    Object family_object = uap.getItemFieldValue( buffer, start, FAMILY_ITEM_INDEX, DEFAULT_FIELD_INDEX, null );
    if ( family_object instanceof Number ) {
      int family = ( (Number) family_object ).intValue();
      // Only family 1 selects the connection profile; any other number, such as 0 or 2, selects
      // the service profile.
      if ( family == 1 )
        return CONNECTION_PROFILE_INDEX;
      else
        return SERVICE_PROFILE_INDEX;
    }
    // Reached when the Family value is not a Number, including null, so no profile is chosen.
    return -1;
  }
}
