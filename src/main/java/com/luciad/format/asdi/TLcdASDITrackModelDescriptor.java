/*
 * Describes a model of tracks, the flights' positions at one moment, with the data type the caller
 * gives.
 */
package com.luciad.format.asdi;

/**
 * Describes a model of ASDI tracks, the positions of flights at one moment.
 */
public class TLcdASDITrackModelDescriptor extends ALcdASDIModelDescriptor {

  public TLcdASDITrackModelDescriptor(String aSourceName, String aDisplayName, int aDataType) {
    super(aSourceName, aDisplayName, aDataType);
  }
}
