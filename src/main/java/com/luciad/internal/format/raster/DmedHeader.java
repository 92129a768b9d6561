/*
 * Holds the extent of a DMED cell as whole-degree start and count values, set by
 * DmedReader.readHeader, plus whether every scanned record was complete; getBounds turns them into
 * a geographic box.
 */
package com.luciad.internal.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;

public class DmedHeader {

  private final int startLatitude;
  private final int startLongitude;
  final int latitudeCount;
  final int longitudeCount;
  /**
   * DmedReader.createRasterModel reads this flag to choose DmedRasterModel over the tiled decoder.
   */
  final boolean fullRecords;

  DmedHeader(int startLatitude, int startLongitude,
             int latitudeCount, int longitudeCount, boolean fullRecords) {
    this.startLatitude = startLatitude;
    this.startLongitude = startLongitude;
    this.latitudeCount = latitudeCount;
    this.longitudeCount = longitudeCount;
    this.fullRecords = fullRecords;
  }

  public ILcdBounds getBounds() {
    // The counts are maxima minus minima plus one, so a 10 to 12 degree longitude span gives width
    // 3.
    return new GeoBox2D(startLongitude, startLatitude, longitudeCount, latitudeCount);
  }

}
