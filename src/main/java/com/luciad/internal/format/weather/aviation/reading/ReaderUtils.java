package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.grib.phenomenon.PhenomenonStage;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * Helper methods for readers
 */
class ReaderUtils {

  /**
   * Returns whether the given list of points represents an open line.
   *
   * @param snakeLinePoints The points part of the line
   * @return whether the line is open
   */
  static boolean isOpen(List<TLcdLonLatPoint> snakeLinePoints) {
    // An empty or single-point list counts as open.
    if (snakeLinePoints.size() < 2) {
      return true;
    }
    // Relies on TLcdLonLatPoint equality: a line whose last point repeats the first is closed.
    return !snakeLinePoints.get(0).equals(snakeLinePoints.get(snakeLinePoints.size() - 1));
  }

  /**
   * Transforms the given list of points into a {@link PolygonGeometry} containing all points.
   *
   * @param snakeLinePoints The points part of the line
   * @return the created geometry
   */
  static TLcdLonLatPolygon toPolygon(List<TLcdLonLatPoint> snakeLinePoints) {
    // All points are kept, including a repeated closing point. PolygonGeometry places the focus
    // point halfway along the outline.
    TLcdLonLatPolygon polygon = new PolygonGeometry();
    for (int i = 0; i < snakeLinePoints.size(); i++) {
      polygon.insert2DPoint(i, snakeLinePoints.get(i).getX(), snakeLinePoints.get(i).getY());
    }
    return polygon;
  }

  /**
   * Transforms the given list of points into a {@link PolylineGeometry} containing all points.
   *
   * @param snakeLinePoints The points part of the line
   * @return the created geometry
   */
  static TLcdLonLatPolyline toPolyline(List<TLcdLonLatPoint> snakeLinePoints) {
    TLcdLonLatPolyline polyline = new PolylineGeometry();
    // Keeps every point, so points A, B, C give the polyline A to B to C. An empty list
    // gives an empty polyline.
    for (int i = 0; i < snakeLinePoints.size(); i++) {
      polyline.insert2DPoint(i, snakeLinePoints.get(i).getX(), snakeLinePoints.get(i).getY());
    }
    return polyline;
  }

  /**
   * Reads the coarse accuracy position if both latitude and longitude are present.
   *
   * @param tracker       The tracker to read from
   * @return The position that was read, or null
   */
  static TLcdLonLatPoint readPosition(BufrValueTracker tracker) {
    Decoded latitude = tracker.getValue(BufrDescriptor.LATITUDE_COARSE_ACCURACY);
    Decoded longitude = tracker.getValue(BufrDescriptor.LONGITUDE_COARSE_ACCURACY);
    // Returns null if either coordinate is missing or empty. Longitude is the x coordinate and
    // latitude the y.
    if (latitude != null && latitude.isPresent() && longitude != null && longitude.isPresent()) {
      return new TLcdLonLatPoint((Double) longitude.getValue(), (Double) latitude.getValue());
    }
    return null;
  }

  /**
   * Reads the start time of a phenomenon from the given tracker.
   *
   * @param tracker The tracker to read from
   * @return The read time, or null if it is not the start of a phenomenon or the date is incomplete
   */
  static Instant readTime(BufrValueTracker tracker) {
    // All five fields must be present. The year must decode as an Integer and the rest as Short;
    // the result is UTC with zero seconds.
    if (tracker.hasValue(BufrDescriptor.TIME_SIGNIFICANCE)
        && tracker.getValue(BufrDescriptor.TIME_SIGNIFICANCE).getValue() == PhenomenonStage.START_OF_PHENOMENON
        && tracker.hasValue(BufrDescriptor.YEAR) && tracker.getValue(BufrDescriptor.YEAR).isPresent()
        && tracker.hasValue(BufrDescriptor.MONTH) && tracker.getValue(BufrDescriptor.MONTH).isPresent()
        && tracker.hasValue(BufrDescriptor.DAY) && tracker.getValue(BufrDescriptor.DAY).isPresent()
        && tracker.hasValue(BufrDescriptor.HOUR) && tracker.getValue(BufrDescriptor.HOUR).isPresent()
        && tracker.hasValue(BufrDescriptor.MINUTE) && tracker.getValue(BufrDescriptor.MINUTE).isPresent()
    ) {
      return OffsetDateTime.of(
          (Integer) tracker.getValue(BufrDescriptor.YEAR).getValue(),
          (Short) tracker.getValue(BufrDescriptor.MONTH).getValue(),
          (Short) tracker.getValue(BufrDescriptor.DAY).getValue(),
          (Short) tracker.getValue(BufrDescriptor.HOUR).getValue(),
          (Short) tracker.getValue(BufrDescriptor.MINUTE).getValue(),
          0, 0, ZoneOffset.UTC
      ).toInstant();
    }
    return null;
  }
}
