/*
 * Weather profiles send every record through one WeatherRecordHandler that each instance creates
 * and hands a reference to itself. Both processing methods, the two interpreter lookups and reset
 * all delegate to that one handler, so whatever state it keeps carries from record to record until
 * reset is called. Subclasses supply the category-specific contour, picture-flag, interval and
 * level queries as abstract methods.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Collections;
import java.util.List;

/**
 * This class is an extension of a regular ASTERIX user application profile, enriched
 * with some get methods to make it easier to manipulate weather data.
 *
 */
abstract class ALcdASTERIXWeatherUserApplicationProfile extends ALcdASTERIXUserApplicationProfile {

  /**
   * Create a new weatherUAP.
   * @param aDataItems the set of data items in this WeatherUAP
   * @param aUAPName nice name for this WeatherUAP
   * @param aCategoryNumber the category number for this WeatherUAP
   */
  protected ALcdASTERIXWeatherUserApplicationProfile(DataItem[] aDataItems,
                                                     String aUAPName,
                                                     int aCategoryNumber) {
    super(aDataItems, aUAPName, aCategoryNumber);
  }

  /**
   * Values returned by getContourType for a single weather record.
   */
  public static enum ContourType {FIRST_CONTOUR_RECORD, INTERMEDIATE_CONTOUR_RECORD, LAST_CONTOUR_RECORD, UNIQUE_CONTOUR_RECORD}

  /**
   * Runs after the superclass constructor has built the root data item but before any subclass
   * field or constructor body, so the handler receives this profile before its construction is
   * finished.
   */
  private final WeatherRecordHandler pictureRecord = new WeatherRecordHandler(this);

  List<ModelInterpreter> getRecordItems() {
    // The list is immutable and has one element, so callers cannot add interpreters through it.
    return Collections.<ModelInterpreter>singletonList(pictureRecord);
  }

  ModelInterpreter getRecordItem(byte[] aBytes, int aOffset, FeatureSettings aASTERIXFeatureSettings) {
    // The bytes, offset and settings are ignored; every record of this profile maps to the same
    // handler.
    return pictureRecord;
  }

  @Override
  long processRecord(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
    return pictureRecord.decodeRecord(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
  }

  @Override
  long processRecordKeepingHistory(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
    // Same arguments as processRecord, but routed to the handler's event-firing decode path
    // instead of decodeRecord.
    return pictureRecord.decodeRecordWithEvents(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
  }

  @Override
  void reset() {
    // Clears the shared handler so a new stream does not build on records decoded from an earlier
    // one.
    pictureRecord.reset();
  }

  public abstract int getContourRecordCount();

  public abstract TLcdDataType getContourDataType();

  public abstract boolean isPictureFlagSet(int aFlag);

  public abstract boolean isContourFlagSet(int aFlag);

  public abstract void getContourPoints2D(TLcdASTERIXWeatherPicture aPicture, int aContourIndex, int aFlag, ILcd2DEditablePointList aPoints);

  public abstract void addContourPoint3D(TLcdASTERIXWeatherPicture aPicture, int aContourIndex, int aType, ILcd3DEditablePoint aFrom, ILcd3DEditablePoint aTo);

  public abstract int getContourPointCount(WeatherDataObject aRecord);

  public abstract int getContourIndex(WeatherDataObject aRecord);

  public abstract boolean isIntervalSet(int aFlag);

  public abstract boolean isLevelSet(int aFlag);

  public abstract ContourType getContourType(WeatherDataObject aRecord);
}
