/*
 * Sets the line paint for trajectory profiles: a selected segment uses SELECTION_PAINT, any other
 * the base class's line paint.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;

import java.awt.Graphics2D;
import java.awt.Paint;

public class TrajectoryProfilesRenderer extends AbstractBasicTrajectoryProfilesRenderer {

  public TrajectoryProfilesRenderer(Paint aPaint) {
    super(aPaint, false, false);
  }

  // Implementations for AbstractBasicTrajectoryProfilesRenderer

  @Override
  void updatePaint(Graphics2D aGraphics, AbstractBasicTrajectoryProfilesModel aProfilesModel, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, boolean aSelected) {
    // Only the selection flag matters here; the model and all indexes are ignored, so unselected
    // segments share one paint.
    if (aSelected) {
      aGraphics.setPaint(SELECTION_PAINT);
    } else {
      aGraphics.setPaint(getLinePaint());
    }
  }

}
