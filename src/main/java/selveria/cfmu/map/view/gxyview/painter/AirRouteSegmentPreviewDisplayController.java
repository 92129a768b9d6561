/*
 * Decides whether previewed air-route segments are visible and which colour they take. A segment
 * is shown only when it is valid in the model and its azimuth suits the requested direction. The
 * segment and its label both take the colour set's colour for the route, its selection state and
 * its direction.
 */
package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.TAirRouteSegmentDisplayCache;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;

import java.awt.Graphics;

public class AirRouteSegmentPreviewDisplayController extends AirRouteSegmentDisplayController {
  private AirRouteColorSet colorSet;

  public AirRouteSegmentPreviewDisplayController(AirRouteColorSet aColorSet, AirRouteStrokeSet aStrokeSet) {
    colorSet = aColorSet;
  }

  public boolean isVisible(TAirRouteSegmentDisplayCache aSegment, boolean aDirection) {
    return aSegment.isValidInModel() && aSegment.isAzimuthOK(aDirection);
  }

  public void setupGraphics(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment, int aMode,
                            boolean aIsPositive, boolean isTerminalProcedure, boolean isOtsRoute) {
    // mode bit 0x20 marks a selected segment
    boolean selected = (aMode & 0x20) != 0;
    aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
  }

  public void setupGraphicsForLabel(Graphics aGraphics, IRoute aRoute, TAirRouteSegmentDisplayCache aSegment,
                                    int aMode, boolean aIsPositive) {
    // Uses the same test and colour as setupGraphics, so a label matches its segment. For example,
    // mode 0x21 counts as selected because bit 0x20 is set.
    boolean selected = (aMode & 0x20) != 0;
    aGraphics.setColor(colorSet.getColor(aRoute, selected, aIsPositive));
  }

  public int getArrowMode() {
    return 0;
  }

  /**
   * Returns true whatever segment is passed.
   */
  protected boolean getPriorityDirection(TAirRouteSegmentDisplayCache aSegment) {
    return true;
  }
}
