/*
 * Runs an interaction function over a GXY layer by adding the layer to the owner's shared GXY view
 * for the duration of the call, applying the function to the whole view area, and then removing
 * the layer. All fields must be set before run; the int from applyOnInteract is passed back
 * through result[0].
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;

class ViewPaintManager$1 implements ILcdGXYAsynchronousLayerRunnable {
  ILspView view;
  int[] result;
  ILcdFunction function;

  ViewPaintManager owner;

  @Override
  public void run(ILcdGXYLayer aLayer) {
    owner.gxyManager.getGXYView().addGXYLayer(aLayer, true);
    // The GXY view is fitted only in 3D: the whole-world bounds from the owner are converted from
    // the layer's model reference to the GXY world reference. In 2D the view keeps its current
    // extent.
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILcdBounds fitBoundsModel = owner.computeModelBounds(view);
      TLcdXYBounds fitBoundsWorld = new TLcdXYBounds();

      ILcdModelReference modelReference = aLayer.getModel().getModelReference();
      ILcdXYWorldReference worldReference = owner.gxyManager.getGXYView().getXYWorldReference();
      // transform the fit bounds to world reference coordinates
      TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
      m2w.setModelReference(modelReference);
      m2w.setXYWorldReference(worldReference);
      try {
        m2w.modelBounds2worldSFCT(fitBoundsModel, fitBoundsWorld);
        TLcdGXYFitGXYViewFromXYWorldBounds fitAction = new TLcdGXYFitGXYViewFromXYWorldBounds();
        fitAction.setXYWorldBounds(fitBoundsWorld);
        fitAction.setGXYView(owner.gxyManager.getGXYView());
        fitAction.execute();
      } catch (TLcdNoBoundsException e) {
        TLcdGXYViewFitAction action = new TLcdGXYViewFitAction(owner.gxyManager.getGXYView());
        action.fitGXYLayer(aLayer, owner.gxyManager.getGXYView());
      }
    }
    Rectangle bounds = new Rectangle(0, 0, owner.gxyManager.getGXYView().getWidth(), owner.gxyManager.getGXYView().getHeight());
    result[0] = aLayer.applyOnInteract(function, bounds, true, owner.gxyManager.getGXYView());
    // Removing the layer afterwards keeps the shared GXY view free of layers that were added only
    // for this call.
    owner.gxyManager.getGXYView().removeLayer(aLayer);
  }
}
