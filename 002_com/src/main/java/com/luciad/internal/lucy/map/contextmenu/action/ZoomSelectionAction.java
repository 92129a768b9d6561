package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.i;
import com.luciad.view.lightspeed.k_2;

public class ZoomSelectionAction extends BoundsSelectionAction<ZoomToBoundsAction> {
  /**
   * The logger is created with ShapeHandlerTool as its category, not this class.
   */
  final static com.luciad.util.logging.ILcdLogger LOG2 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ShapeHandlerTool.class);
  private final com.luciad.lucy.d lucyEnv;

  public ZoomSelectionAction(k_2 view, com.luciad.lucy.d lucyEnv) {
    super(view, new ZoomToBoundsAction(view, new ErrorHandler(lucyEnv)));
    this.lucyEnv = lucyEnv;
  }


  @Override
  protected void onEmptySelection() {
    com.luciad.internal.lucy.util.B.c(lucyEnv, this);
  }

  @Override
  protected void applyBounds(ZoomToBoundsAction target, i bounds, ILcdModelReference reference) {
    target.setTarget(bounds, reference);
  }
}
