/*
 * Turns each primary runway record into a two-point line and adds it to the model. The line runs
 * from the threshold to a far end computed geodesically, with both points at the threshold
 * elevation, and carries six features. Position, length and bearing are required, while width and
 * elevation are optional.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.aerodrome.TLcdFeaturedRunway;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCRunwayModelDescriptor;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * Decodes the runway records (section P, subsection G in column 13): airport (columns 7-10), runway
 * identifier (14-18), length in feet (23-27), bearing in tenths of degrees (28-31), threshold position
 * (33-51), threshold elevation in feet (67-71) and width in feet (78-80). A runway is the line from
 * its threshold along its bearing for its length.
 */
public class TLcdARINCRunwayHandler extends ALcdARINCHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Aerodrome identification", "Length", "Bearing", "Width", "Threshold Elevation"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, Double.class, Double.class, Double.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCRunwayModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, 'P', 12, 'G', 21)) {
      return;
    }
    double lat = readLatitude(aRecord, 32);
    double lon = readLongitude(aRecord, 41);
    double length = readNumber(aRecord, 22, 5, FEET);
    // The bearing is in tenths of degrees: 2735 gives 273.5.
    double bearing = readNumber(aRecord, 27, 4, 0.1);
    // A runway missing any of these four values is skipped, because its far end cannot be
    // computed.
    if (Double.isNaN(lat) || Double.isNaN(lon) || Double.isNaN(length) || Double.isNaN(bearing)) {
      return;
    }
    double width = readNumber(aRecord, 77, 3, FEET);
    double elevation = readNumber(aRecord, 66, 5, FEET);
    // A blank elevation gives height 0 for the geometry, while feature 5 keeps the NaN.
    double height = Double.isNaN(elevation) ? 0 : elevation;
    // A blank width gives the shape a width of 0, while feature 4 keeps the NaN.
    TLcdFeaturedRunway runway = new TLcdFeaturedRunway(Double.isNaN(width) ? 0 : width, FEATURE_NAMES.length);
    TLcdLonLatHeightPoint threshold = new TLcdLonLatHeightPoint(lon, lat, height);
    TLcdLonLatHeightPoint end = new TLcdLonLatHeightPoint();
    // Writes into end the point reached from the threshold by going the given length along the
    // bearing on the default ellipsoid.
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(threshold, length, bearing, end);
    runway.insert3DPoint(0, lon, lat, height);
    // Only the far end's longitude and latitude are used, and it takes the threshold height, so
    // the line is level.
    runway.insert3DPoint(1, end.getX(), end.getY(), height);
    runway.setFeature(0, read(aRecord, 13, 5));
    runway.setFeature(1, read(aRecord, 6, 4));
    runway.setFeature(2, length);
    runway.setFeature(3, bearing);
    runway.setFeature(4, width);
    runway.setFeature(5, elevation);
    addElement(runway);
  }
}
