package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.shapevisibility.support.ShapeVisibilityProviderHolder;
import com.luciad.lucy.addons.tea.shapevisibility.ShapeObserverManager;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * Reports the painting as incomplete while the observer manager is still computing for the painted
 * view.
 */
class BusyObserverLayerStyle extends TLspShapePainter {

  final TLcyLspShapeVisibilityLayerFactory layerFactory;

  BusyObserverLayerStyle(TLcyLspShapeVisibilityLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable context, List<TLspPaintGroup> aShapes, TLspPaintPass aShapeFactory, TLspContext aPaintState) {
    // The superclass call always runs, even when its result is replaced below.
    TLspPaintProgress paintRepresentationState = super.paintObjects(context, aShapes, aShapeFactory, aPaintState);
    // While the observer manager reports busy for this view, an indeterminate progress is returned
    // instead of the superclass result.
    if (ShapeVisibilityProviderHolder.getProvider().isBusy(layerFactory.lucyEnvironment.getService(ShapeObserverManager.class),
                                                          aPaintState.getView())) {
      return TLspPaintProgress.INDETERMINATE;
    } else {
      return paintRepresentationState;
    }
  }
}
