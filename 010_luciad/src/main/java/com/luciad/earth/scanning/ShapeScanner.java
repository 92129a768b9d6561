package com.luciad.earth.scanning;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.O;
import com.luciad.util.Z;
import com.luciad.util.aa;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;

/**
 * Scans paths and shapes at a fixed resolution.
 */
class ShapeScanner implements aa {

  private static com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ShapeScanner.class.getName());

  // Status of the scan operations, can be listened to
  private final bj statusSupport = new bj();

  /**
   * Progress is reported about this many times per scan, not once per point.
   */
  private static final int PROGRESS_STEPS = 10;

  public void addStatusListener(Z aListener) {
    statusSupport.addStatusListener(aListener);
  }

  public void removeStatusListener(Z aListener) {
    statusSupport.removeStatusListener(aListener);
  }

  /**
   * Determines the length between two points. Depending on the given <code>ScanSettings</code> this is calculated
   * along a geodetic line, a rhumb line or as a scaled cartesian distance.
   * @param aSrc Source
   * @param aDst Destination
   * @param aSettings Settings to be used
   * @return Length between the source and destination point.
   */
  public static double length(ILcdPoint aSrc, ILcdPoint aDst, ScanSettings aSettings) {
    // Geodetic and rhumb lengths come from the ellipsoid; the cartesian branch scales model units
    // by the unit scale instead.
    if (aSettings.getType() == PathType.GEODETIC) {
      return aSettings.getEllipsoid().n(aSrc, aDst);
    } else if (aSettings.getType() == PathType.RHUMB) {
      return aSettings.getEllipsoid().p(aSrc, aDst);
    } else {
      return com.luciad.c.a.d.D(aSrc, aDst) * aSettings.getUnitScale();
    }
  }

  /**
   * Determines the bearing between a source and destination point. Depending on the given <code>ScanSettings</code> this is calculated
   * along a geodetic line, a rhumb line or in cartesian coordinates.
   * @param aSrc Source
   * @param aDst Destination
   * @param aSettings Settings to be used
   * @return Bearing in radians between the source and destination point.
   */
  public static double bearing(ILcdPoint aSrc, ILcdPoint aDst, ScanSettings aSettings) {
    if (aSettings.getType() == PathType.GEODETIC) {
      return aSettings.getEllipsoid().o(aSrc, aDst);
    } else if (aSettings.getType() == PathType.RHUMB) {
      // The rhumb bearing is converted with toRadians, bringing it to radians like the other two
      // branches.
      return Math.toRadians(aSettings.getEllipsoid().q(aSrc, aDst));
    } else {
      return com.luciad.c.a.d.o(aSrc, aDst);
    }
  }

  /**
   * Moves a point along a given bearing by a given distance, depending on the given <code>ScanSettings</code>.
   * @param aSrc Source point
   * @param aDistance Distance from the source point
   * @param aBearing Bearing in radians of the direction where to move to
   * @param aSettings Settings to be used
   * @param aDst Can be the source, destination point will be modified so is has the correct
   *             coordinates after the move.
   */
  public static void advance(ILcdPoint aSrc, double aDistance, double aBearing, ScanSettings aSettings, ILcd2DEditablePoint aDst) {
    // The ellipsoid calls take the bearing in degrees, so the radian bearing is converted back
    // here.
    if (aSettings.getType() == PathType.GEODETIC) {
      aSettings.getEllipsoid().a(aSrc, aDistance, Math.toDegrees(aBearing), aDst);
    } else if (aSettings.getType() == PathType.RHUMB) {
      aSettings.getEllipsoid().b(aSrc, aDistance, Math.toDegrees(aBearing), aDst);
    } else {
      // Bearing is measured clockwise from north, so it is turned into a math angle as 90 degrees
      // minus the bearing. Example: bearing 0 gives angle pi/2 and moves straight up in Y.
      aDst.move2D(aSrc.getX() + aDistance * Math.cos(Math.toRadians(90) - aBearing),
                  aSrc.getY() + aDistance * Math.sin(Math.toRadians(90) - aBearing));
    }
  }

  /**
   * Scans a path and sends the points along the path to the given sink. The points are given in the coordinate systems
   * of the source path.
   * @param aSrc Source
   * @param aDst Destination
   * @param aSettings Settings to be used
   * @param aNumSteps Number of points to be used to scan
   * @param aSink Sink where the output values will be sent to
   */
  public void scanPath(ILcdPoint aSrc, ILcdPoint aDst, ScanSettings aSettings, int aNumSteps, O aSink) {
    try (bh progress = bg.a(statusSupport.asListener(), this, "Scanning...")) {
      double length = length(aSrc, aDst, aSettings);
      // A zero step count divides by zero, giving an infinite or NaN step.
      double step = length / aNumSteps;
      double bearing = bearing(aSrc, aDst, aSettings);

      // With fewer than 10 steps this is 0 and progress is never reported.
      int stepProgress = aNumSteps / PROGRESS_STEPS;

      // One editable point is reused for every emitted point; sinks must copy it if they keep it.
      x result = aSrc.cloneAs3DEditablePoint();
      // Points are emitted for i = 0 to aNumSteps - 1, so the sink receives aNumSteps + 1 points
      // including the final destination.
      for (int i = 0; i < aNumSteps; i++) {
        advance(aSrc, i * step, bearing, aSettings, result);
        aSink.q(result);

        // progress reporting
        if (stepProgress != 0 && i % (stepProgress) == 0) {
          progress.i(i / ((double) aNumSteps), "Scanning point [ " + i + " / " + aNumSteps + " ]");
        }
      }

      //to improve accuracy set the last point to exactly match the destination point:
      result.move2D(aDst);
      // Only X and Y are set from the destination; Z keeps the value cloned from the source.
      aSink.q(result);
    }
  }

  /**
   * Scans a path, and outputs the results in the given destination model reference. This can be used
   * to scan a 2D path, and convert all points to have a 3D point in a certain model reference/srs.
   * @param aOriginalElevationModel Model to query to get a z value.
   * @param aPathModelReference Reference of the original 2D path
   * @param aSource First point of the 2D path
   * @param aDestination Second point of the 2D path
   * @param aSettings Settings to be used
   * @param aDestinationReference Defines which model reference/srs will have the generated points
   * @param aNumSteps Number of generated points
   * @param aSink Collector of all output points
   */
  public void scanPathToModel(com.luciad.util.e.e aOriginalElevationModel,
                              ILcdModelReference aPathModelReference,
                              ILcdPoint aSource,
                              ILcdPoint aDestination,
                              ScanSettings aSettings,
                              ILcdModelReference aDestinationReference,
                              int aNumSteps,
                              O aSink) {

    // Each scanned point is given a Z from the elevation model before it reaches the caller's
    // sink.
    scanPath(aSource, aDestination, aSettings, aNumSteps, new ReferencedPointSink(aOriginalElevationModel,
                                                                                  aPathModelReference,
                                                                                  aDestinationReference,
                                                                                  aSink));
  }

  /**
   * Scans a 2D shape at a given interval. The generated points will be in the same reference as the 2D shape.
   * @param aShape Shape to scan
   * @param aSourceReference Reference of the shape
   * @param aStepSize Resolution at which to scan the shape
   * @param aSink Collector of generated points
   */
  private void scanShape(L aShape,
                         ILcdModelReference aSourceReference,
                         double aStepSize,
                         O aSink) {

    // The bounding box is scanned as a grid and this filter drops points outside the shape itself.
    BoundsFilter filter = new BoundsFilter(aShape, aSink);
    scanBounds(aShape.getBounds(), aSourceReference, aStepSize, filter);
  }

  /**
   * Scans a 2D shape at a given interval, and gives the generated points a z value from the given elevation model.
   * This can for example be used to scan a flat polygon and produce 3D points at the corresponding height.
   * @param aOriginalElevationModel Elevation model to be used to obtain new z values
   * @param aShapeReference Shape model reference
   * @param aShape Shape to scan
   * @param aDestinationReference Reference of the final output points
   * @param aStepSize Resolution at which to scan the shape
   * @param aSink Collector of all generated points
   */
  public void scanShapeToModel(com.luciad.util.e.e aOriginalElevationModel,
                               ILcdModelReference aShapeReference,
                               L aShape,
                               ILcdModelReference aDestinationReference,
                               double aStepSize,
                               O aSink) {

    // The scan runs in the destination reference while the sink transforms points from it for the
    // elevation lookup.
    scanShape(aShape, aDestinationReference, aStepSize, new ReferencedPointSink(aOriginalElevationModel,
                                                                                aShapeReference,
                                                                                aDestinationReference,
                                                                                aSink));
  }

  private void scanBounds(com.luciad.shape.i aBounds,
                          ILcdModelReference aReference,
                          double aStepSize,
                          O aSink) {

    try (bh progress = bg.a(statusSupport.asListener(), this, "Scanning...")) {

      ILcdPoint location = aBounds.getLocation();
      x progressLocation = location.cloneAs3DEditablePoint();

      // figure out the metric size of this shape
      double height = 0.0;
      double width = 0.0;

      // For geodetic references the extent is measured on the ellipsoid. Width takes the longer of
      // the bottom and top edges, since a degree of longitude shrinks away from the equator.
      if (aReference instanceof com.luciad.reference.c) {
        com.luciad.geodesy.f ellipsoid = ((com.luciad.reference.c) aReference).emi().getEllipsoid();

        height = ellipsoid.h(location.getX(),
                                                          location.getY(),
                                                          location.getX(),
                                                          location.getY() + aBounds.getHeight());

        width = Math.max(ellipsoid.h(location.getX(),
                                                                   location.getY(),
                                                                   location.getX() + aBounds.getWidth(),
                                                                   location.getY()),
                         ellipsoid.h(location.getX(),
                                                          location.getY() + aBounds.getHeight(),
                                                          location.getX() + aBounds.getWidth(),
                                                          location.getY() + aBounds.getHeight()));
      } else if (aReference instanceof com.luciad.reference.e) {
        com.luciad.reference.e proj = (com.luciad.reference.e) aReference;

        // For grid references the bounds are multiplied by the unit scale to get the metric size.
        double unitScale = proj.emh();
        width = aBounds.getWidth() * unitScale;
        height = aBounds.getHeight() * unitScale;
      }

      // figure out how many steps we'll make
      int n_x_steps = (int)(width / aStepSize);
      int n_y_steps = (int)(height / aStepSize);

      // The step is recomputed from the real bounds so the grid ends exactly on the far edge.
      // Example: bounds width 0.9 with 9 steps gives 0.1.
      double step_x = n_x_steps == 0 ? 0 : aBounds.getWidth() / n_x_steps;
      double step_y = n_y_steps == 0 ? 0 : aBounds.getHeight() / n_y_steps;

      if (logger.isTraceEnabled()) {
        logger.trace("scanBounds2D(): max_width = " + width, this);
        logger.trace("scanBounds2D(): height = " + height, this);
        logger.trace("scanBounds2D(): n_y_steps = " + n_y_steps, this);
        logger.trace("scanBounds2D(): n_x_steps = " + n_x_steps, this);
        logger.trace("scanBounds2D(): step_x = " + step_x, this);
        logger.trace("scanBounds2D(): step_y = " + step_y, this);
      }

      int stepProgress = n_y_steps / PROGRESS_STEPS;

      // iterate over the bounds
      for (int y = 0; y <= n_y_steps; y++) {
        double row = location.getY() + step_y * y;

        for (int x = 0; x <= n_x_steps; x++) {
          // One editable point is reused for every grid position.
          progressLocation.move2D(location.getX() + step_x * x, row);
          aSink.q(progressLocation);
        }

        // report progress
        if (stepProgress != 0 && y % (stepProgress) == 0) {
          progress.i(y / ((double) n_y_steps), "Scanning row [ " + y + " / " + n_y_steps + " ]");
        }
      }
    }
  }

}
