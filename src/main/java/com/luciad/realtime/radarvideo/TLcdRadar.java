/*
 * Ties a data object of a radar video type to its own internal radar, which internal decoder code
 * reaches through a registered accessor instead of a public method.
 */
package com.luciad.realtime.radarvideo;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;

/**
 * A radar, as a data object of a type that extends
 * {@link TLcdRadarVideoDataTypes#RADAR_VIDEO_DATA_TYPE}, with the video the radar has swept.
 * Decoders add the video through its internal radar.
 */
public class TLcdRadar extends TLcdDataObject {

  static {
    // Runs once when the class loads, so the accessor is registered before any radar can be passed
    // to it.
    TLinRadarAccessor.setAccessor(aRadar -> aRadar.fRadar);
  }

  private final TLinRadar fRadar = new TLinRadar();

  public TLcdRadar(TLcdDataType aDataType) {
    super(aDataType);
  }
}
