/*
 * Supplies the per-segment paints for a trajectory profile through the hook its base renderer
 * declares, giving every segment the same blue paint.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;

import java.awt.Color;
import java.awt.Paint;

public class TrajectoryMainProfileRenderer extends AbstractBasicTrajectoryMainProfileRenderer {

  private static final Paint DEFAULT_PAINT = Color.blue;

  public TrajectoryMainProfileRenderer(Trajectory aTrajectory) {
    super(aTrajectory);
  }

  // Implementations for AbstractBasicTrajectoryMainProfileRenderer

  @Override
  Paint[] createPaintArray(BasicTrajectory aTrajectory) {
    Trajectory trajectory = (Trajectory) aTrajectory;
    // One paint per segment between consecutive points, so 5 points give 4 entries; a single point
    // gives an empty array, and zero points a negative size.
    int color_count = trajectory.getPointCount() - 1;
    Paint[] result = new Paint[color_count];
    for (int index = 0; index < color_count; index++) {
      result[index] = DEFAULT_PAINT;
    }
    return result;
  }

}
