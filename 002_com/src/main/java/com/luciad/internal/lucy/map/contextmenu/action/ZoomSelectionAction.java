/*
 * Zoom-to-selection action. BoundsSelectionAction computes the combined bounds of the selection
 * and hands them to a ZoomToBoundsAction through applyBounds. Empty results call B.c with the Lucy
 * environment, and navigation errors go to an ErrorHandler.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;

public class ZoomSelectionAction extends BoundsSelectionAction<ZoomToBoundsAction> {
  /**
   * ErrorHandler logs unexpected exceptions through this logger.
   */
  final static com.luciad.util.logging.ILcdLogger LOG2 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ShapeHandlerTool.class);
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  public ZoomSelectionAction(ILspView view, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(view, new ZoomToBoundsAction(view, new ErrorHandler(lucyEnv)));
    this.lucyEnv = lucyEnv;
  }


  @Override
  protected void onEmptySelection() {
    com.luciad.internal.lucy.util.B.c(lucyEnv, this);
  }

  @Override
  protected void applyBounds(ZoomToBoundsAction target, ILcdBounds bounds, ILcdModelReference reference) {
    target.setTarget(bounds, reference);
  }
}
