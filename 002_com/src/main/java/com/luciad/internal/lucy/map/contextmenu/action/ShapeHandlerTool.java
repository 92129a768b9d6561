/*
 * Builds a bounds-selection action whose work is done by a FitBoundsAction, which is wired with a
 * ModelExceptionHandler for the same Lucy environment. Selected bounds, together with their model
 * reference, become the fit target. When the selection is empty, the tool fits the map's objects
 * through MapFitter instead.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.util.MapFitter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LightspeedView;

public class ShapeHandlerTool extends BoundsSelectionAction<FitBoundsAction> {

  static final Logger logger = LoggerFactory.getLogger(ShapeHandlerTool.class);

  private final ILcyLucyEnv lucyEnv;

  /**
   * This is static because it must run inside the super(...) call, before any instance field
   * exists.
   */
  private static FitBoundsAction createModel(ILcyLucyEnv aLucyEnv, LightspeedView aView) {
    return new FitBoundsAction(aView, new ModelExceptionHandler(aLucyEnv));
  }

  public ShapeHandlerTool(LightspeedView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, createModel(aLucyEnv, aView));
    this.lucyEnv = aLucyEnv;
  }

  @Override
  protected void onEmptySelection() {
    MapFitter.fitObjectsInView(lucyEnv, this);
  }

  @Override
  protected void applyBounds(FitBoundsAction aAction, ILcdShape aBounds, ILcdModelReference aModelReference) {
    aAction.setTarget(aBounds, aModelReference);
  }
}
