/*
 * Holds a zone number and a reciprocal scale exactly as given; the decoder builds one per image
 * from its general information metadata, with 0 for either value the metadata lacks.
 */
package com.luciad.format.raster;

/**
 * What the general information file of a USRP, ASRP or ADRG image tells of its zone: the zone number and
 * the reciprocal of the map scale of its source (50000 for a 1:50000 map).
 */
public class TLcdUSRPZoneDescriptor {

  private final int fZoneNumber;
  private final int fReciprocalScale;

  public TLcdUSRPZoneDescriptor(int aZoneNumber, int aReciprocalScale) {
    fZoneNumber = aZoneNumber;
    fReciprocalScale = aReciprocalScale;
  }

  public int getZoneNumber() {
    return fZoneNumber;
  }

  public int getReciprocalScale() {
    return fReciprocalScale;
  }
}
