package selveria.cfmu.map.vertical.layered;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.model.XYZIPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * Calculates the model coordinate corresponding to the specified view coordinates.
 */
public class TVVModelCoordinateCalculator {

  /*
   * OBJECTS
   * ----------------------------------------------------------------------------
   */

  // Set the logger with the correct name
  private static final Logger LOG = new Logger(TVVModelCoordinateCalculator.class);


  /*
   * METHODS
   * ----------------------------------------------------------------------------
   */

  /**
   * Gets the model point closest to the given view position and returns its index.
   *
   * @param  aVVJPanel The TLcdVVJPanel.
   * @param  aX        The x coordinate.
   * @param  aY        The y coordinate.
   *
   * @return The index of the closest model point.
   */
  public int getClosestModelPointIndex(TLcdVVJPanel aVVJPanel, int aX, int aY) {
    // Left of the first point, the first point is chosen. Past the last point, the last point is
    // chosen.
    int segmentIndex = findSegmentIndex(aVVJPanel, aX);
    if (segmentIndex < 0) {
      return 0;
    }

    if (segmentIndex >= aVVJPanel.getVVModel().getPointCount() - 1) {
      return aVVJPanel.getVVModel().getPointCount() - 1;
    }

    ILcdVVGridCoordinates gridCoordinates = aVVJPanel.getVVGridCoordinates();
    int xLeftSegment = gridCoordinates.getXOfMainProfile(segmentIndex);
    int xRightSegment = gridCoordinates.getXOfMainProfile(segmentIndex + 1);
    // Returns the nearer end of the segment. On a tie, the right end wins.
    if (Math.abs(xLeftSegment - aX) < Math.abs(xRightSegment - aX)) {
      return segmentIndex;
    }

    return segmentIndex + 1;
  }



  /**
   * A helper method to find the x,y,z coordinate in the model space that corresponds to the x,y coordinate in view space.
   *
   * @param  aVVJPanel The TLcdVVJPanel.
   * @param  aX        The x coordinate.
   * @param  aY        The y coordinate.
   *
   * @return The XYZPoint.
   */
  public ILcdPoint getModelPoint(TLcdVVJPanel aVVJPanel, int aX, int aY) {
    int segmentIndex = findSegmentIndex(aVVJPanel, aX);

    // Returns null to the left of the first point or to the right of the last one.
    if ((segmentIndex < 0) || (segmentIndex >= aVVJPanel.getVVModel().getPointCount() - 1)) {
      return null;  // Happens if you are hovering over Y axis area
    }

    // Find altitude
    ILcdVVGridCoordinates gridCoordinates = aVVJPanel.getVVGridCoordinates();

    double topY = gridCoordinates.getTopY();
    double bottomY = gridCoordinates.getBottomY();
    double clipY = aY;

    // aY is clamped into the grid, so the altitude stays between the view's minimum and maximum.
    if (aY < topY) {
      clipY = topY;
    }

    if (aY > bottomY) {
      clipY = bottomY;
    }

    // Maps the top of the grid to 1 and the bottom to 0. For example, top 10, bottom 110 and y 60
    // give 0.5, which is the middle altitude.
    double percentage = 1.0 - ((clipY - topY) / (bottomY - topY));
    double topOffset = aVVJPanel.getMaximumViewAltitude();
    double bottomOffset = aVVJPanel.getMinimumViewAltitude();
    double altitude = bottomOffset + (percentage * (topOffset - bottomOffset));

    // Make sure we do not go beyond the model boundaries
    altitude = Math.max(0, Math.min(altitude, 700));

    // Get the corresponding model points
    ILcdPoint firstPoint = aVVJPanel.getVVModel().getPoint(segmentIndex);
    ILcdPoint secondPoint = aVVJPanel.getVVModel().getPoint(segmentIndex + 1);

    // ---------------------------------------------------------------------- xl, xr, x
    int xLeftSegment = gridCoordinates.getXOfMainProfile(segmentIndex);
    int xRightSegment = gridCoordinates.getXOfMainProfile(segmentIndex + 1);

    // timesaving: check first if left, right, margin clicked (makes no sense to calculate after)
    if (Math.abs(bottomY - aY) <= 6.0) {
      if (Math.abs(xLeftSegment - aX) <= 6) {
        return new XYZIPoint(firstPoint, altitude);
      } else if (Math.abs(xRightSegment - aX) <= 6) {
        return new XYZIPoint(secondPoint, altitude);
      }
    }

    // here only if not make sure the point on line
    XYZIPoint point = new XYZIPoint();
    // This is the fraction along the segment in view pixels. It drives a great-circle
    // interpolation between the two model points, so the result lies on the geodesic path.
    double viewPercentage = ((double) aX - xLeftSegment) / ((double) xRightSegment - xLeftSegment);
    TLcdSphereUtil.greatCirclePointSFCT(firstPoint, secondPoint, viewPercentage, point);
    point.move3D(point.getX(), point.getY(), altitude);

    return point;
  }


  /**
   * Finds the segment index the mouse is pointing to. The segment is defined by the left and the right model x
   * coordinates.
   *
   * @param  aVVJPanel The TLcdVVJPanel.
   * @param  aX        The x coordinate.
   *
   * @return The segment index.
   */
  public int findSegmentIndex(TLcdVVJPanel aVVJPanel, int aX) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Find segment index for position [" + aX + "]");
    }

    ILcdVVModel model = aVVJPanel.getVVModel();
    ILcdVVGridCoordinates gridCoordinates = aVVJPanel.getVVGridCoordinates();

    // Returns -1 when aX lies left of the first point or the model has fewer than two points. When
    // aX lies past the last point, it returns pointCount - 1.
    int segmentIndex = -1;

    for (int i = 0; i < model.getPointCount() - 1; i++) {
      int xLeft = gridCoordinates.getXOfMainProfile(i);
      int xRight = gridCoordinates.getXOfMainProfile(i + 1);

      if (aX < xLeft) {
        break;
      }

      if (aX <= xRight) {
        segmentIndex = i;
        break;
      }

      // Not moving inside the break branch lets the index reach pointCount - 1, one past the last
      // segment, when aX lies beyond every point.
      segmentIndex = i + 1;
    }

    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug(" ... segment index found [" + segmentIndex + "]");
    }

    return segmentIndex;
  }

}
