/*
 * Holds the four bounds of a box, each a double that starts at 0 and is set on its own. Values are
 * stored exactly as given, with no range check and no check that west is below east or south below
 * north.
 */
package com.luciad.format.metadata.model.extent;


/**
 * A geographic bounding box (EX_GeographicBoundingBox) in decimal degrees.
 */
public class TLcdISO19115GeographicBoundingBox {

  private double westBoundLongitude;

  public double getWestBoundLongitude() {
    return westBoundLongitude;
  }

  public void setWestBoundLongitude(double aWestBoundLongitude) {
    westBoundLongitude = aWestBoundLongitude;
  }

  private double eastBoundLongitude;

  public double getEastBoundLongitude() {
    return eastBoundLongitude;
  }

  public void setEastBoundLongitude(double aEastBoundLongitude) {
    eastBoundLongitude = aEastBoundLongitude;
  }

  private double southBoundLatitude;

  public double getSouthBoundLatitude() {
    return southBoundLatitude;
  }

  public void setSouthBoundLatitude(double aSouthBoundLatitude) {
    southBoundLatitude = aSouthBoundLatitude;
  }

  private double northBoundLatitude;

  public double getNorthBoundLatitude() {
    return northBoundLatitude;
  }

  public void setNorthBoundLatitude(double aNorthBoundLatitude) {
    northBoundLatitude = aNorthBoundLatitude;
  }
}
