/*
 * Holds the data type of TO tracks, built by the same helper as the TZ type but with ACID and
 * CalculatedSpeed as property names.
 */
package com.luciad.format.asdi;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

/**
 * The data type of the tracks of oceanic reports (TO messages): aircraft identification (ACID),
 * speed calculated between reports and altitude in metres.
 */
public final class TLcdASDITrackTODataTypes {

  /**
   * These names must match those TLcdASDITrack sets, "CalculatedSpeed" in particular.
   */
  private static final TLcdDataModel DATA_MODEL = TLcdASDITrackTZDataTypes.createDataModel("http://www.luciad.com/asdi/to", "TrackTO", "ACID", "CalculatedSpeed");

  public static final TLcdDataType TrackTOType = DATA_MODEL.getDeclaredType("TrackTO");

  private TLcdASDITrackTODataTypes() {
  }
}
