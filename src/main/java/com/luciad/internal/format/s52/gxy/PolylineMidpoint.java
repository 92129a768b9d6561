package com.luciad.internal.format.s52.gxy;

import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Class to find the midpoint of a polyline (PointList with 2D points).
 */
public class PolylineMidpoint {

  /**
   * Finds the midpoint of a polyline (pointlist). This is the 2D point that is positioned halfway along the length of the line.
   *
   * @param aLine          model point accessor for the polyline which midpoint will be searched for.
   * @param aResultPointSFCT resulting midpoint, half way the length of the line.
   */
  public static void findMidpoint(ILcdPointList2 aLine,
                                  ILcd2DEditablePoint aResultPointSFCT) {

    // The two scratch points are used in turn as the current and previous vertex, so no point is
    // allocated per vertex. The line must have at least one point.
    ILcd3DEditablePoint temp_point_1 = aLine.getPoint(0).cloneAs3DEditablePoint();
    ILcd3DEditablePoint temp_point_2 = aLine.getPoint(0).cloneAs3DEditablePoint();
    // assuming temp_point_1 and temp_point_2 have the same coordinates now
    ILcd3DEditablePoint curr_point;
    ILcd3DEditablePoint prev_point = null;

    // the midpoint for a single point line will be that same point
    int number_of_points = aLine.getPointCount();
    if (number_of_points < 2) {
      aLine.getPointSFCT(0, temp_point_1);
      aResultPointSFCT.move2D(temp_point_1);
      return;
    }

    // Calculate the length of the whole line
    curr_point = temp_point_1;
    aLine.getPointSFCT(0, curr_point);
    double length_total = 0;
    for (int i = 1; i < number_of_points; i++) {
      prev_point = curr_point;
      // This switches the current point to whichever scratch point is not the previous one.
      curr_point = prev_point == temp_point_1 ? temp_point_2 : temp_point_1;
      aLine.getPointSFCT(i, curr_point);
      double distance_x = curr_point.getX() - prev_point.getX();
      double distance_y = curr_point.getY() - prev_point.getY();
      length_total += Math.sqrt(
              distance_x * distance_x + distance_y * distance_y
      );
    }


    // Find the midpoint of the line
    double length_current = 0;
    // The walk restarts from vertex 0, reusing the scratch point that prev_point does not hold.
    curr_point = prev_point == temp_point_1 ? temp_point_2 : temp_point_1;
    aLine.getPointSFCT(0, curr_point);
    for (int i = 1; i < number_of_points; i++) {
      // The walk stops at the first vertex where the length covered reaches half the total;
      // curr_point then ends the segment that contains the midpoint.
      if (length_current >= (length_total / 2)) {
        break;
      } else {
        prev_point = curr_point;
        curr_point = prev_point == temp_point_1 ? temp_point_2 : temp_point_1;
        aLine.getPointSFCT(i, curr_point);

        double distance_x = curr_point.getX() - prev_point.getX();
        double distance_y = curr_point.getY() - prev_point.getY();
        length_current += Math.sqrt(
                distance_x * distance_x + distance_y * distance_y
        );
      }
    }

    // Place the result at the end of the segment that reaches half the length
    aResultPointSFCT.move2D(curr_point);

    // Calculate the distance between the last 2 points
    double distance_x = curr_point.getX() - prev_point.getX();
    double distance_y = curr_point.getY() - prev_point.getY();
    double distance_latest = Math.sqrt(
            distance_x * distance_x + distance_y * distance_y
    );
    // Move the result back along the segment by the length that exceeds half of the total
    double current_length = length_current - (length_total / 2);
    // Zero-length segments and exact hits are skipped to avoid dividing by zero.
    if (current_length != 0 && distance_latest != 0) {
      aResultPointSFCT.translate2D(
              -distance_x * current_length / distance_latest,
              -distance_y * current_length / distance_latest
      );
    }
  }
}
