/*
 * Builds the data type of TZ tracks and provides the helper that both track data types share: a
 * type with an identification string, a speed measure and an altitude double, in that order.
 */
package com.luciad.format.asdi;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.iso19103.ILcdISO19103Measure;

/**
 * The data type of the tracks of radar reports (TZ messages): flight identification (the ACID of
 * the message), reported ground speed and altitude in metres.
 */
public final class TLcdASDITrackTZDataTypes {

  /**
   * "GroundSpeed" must match the name TLcdASDITrack sets for TZ tracks.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel("http://www.luciad.com/asdi/tz", "TrackTZ", "FlightId", "GroundSpeed");

  public static final TLcdDataType TrackTZType = DATA_MODEL.getDeclaredType("TrackTZ");

  private TLcdASDITrackTZDataTypes() {
  }

  /**
   * @return a data model named aName with one type aTypeName of tracks, whose identification is
   *         aIdName and speed aSpeedName
   */
  static TLcdDataModel createDataModel(String aName, String aTypeName, String aIdName, String aSpeedName) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aName);
    // Declares a primitive Measure type backed by ILcdISO19103Measure, so the speed property can
    // hold the TLcdISO19103Measure values the tracks store.
    builder.typeBuilder("Measure").instanceClass(ILcdISO19103Measure.class).primitive(true);
    builder.typeBuilder(aTypeName).primitive(false);
    // The order of the addProperty calls sets the property indices; TLcdASDITrack writes the
    // identification at index 0, and features follow this order.
    builder.typeBuilder(aTypeName).addProperty(aIdName, TLcdCoreDataTypes.STRING_TYPE);
    builder.typeBuilder(aTypeName).addProperty(aSpeedName, "Measure");
    builder.typeBuilder(aTypeName).addProperty("Altitude", TLcdCoreDataTypes.DOUBLE_TYPE);
    return builder.createDataModel();
  }
}
