/*
 * Runs an interaction on one GXY layer inside the coordinator's background session. The task adds
 * the layer to the session, and for a 3D camera first zooms the session to the view's world bounds
 * converted into model coordinates, or fits the whole layer when that conversion fails. It then
 * applies the interaction over the full session rectangle, stores the int result in result[0], and
 * removes the layer again.
 */
package com.luciad.internal.view.grouping;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EditableXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ObjectFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerFitter;
import com.luciad.view.gxy.ZoomToBoundsAction;
import com.luciad.view.gxy.task.LayerTask;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;

class SnapInteractionTask implements LayerTask {
  final ILspView view;
  /**
   * A one-element array that hands the applyOnInteract result back to whoever holds the same
   * array.
   */
  final int[] result;
  final ObjectFunction interaction;
  final PaintCoordinator owner;

  SnapInteractionTask(PaintCoordinator coordinator, ILspView aView, int[] aResult, ObjectFunction anInteraction) {
    this.owner = coordinator;
    view = aView;
    result = aResult;
    interaction = anInteraction;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    owner.layerCache.getSession().addGXYLayer(aLayer, true);
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) { //First zoom the session onto the world bounds of the view
      ILcdBounds bounds = owner.computeWorldBounds(view);
      EditableXYBounds modelBounds = new EditableXYBounds();
      ILcdModelReference ref = aLayer.getModel().getModelReference();
      ILcdXYWorldReference wdf = owner.layerCache.getSession().getXYWorldReference();
      TLcdDefaultModelXYWorldTransformation trans = new TLcdDefaultModelXYWorldTransformation();
      trans.setModelReference(ref);
      trans.setXYWorldReference(wdf);
      try {
        // Throws TLcdNoBoundsException when the bounds cannot be converted, which switches the
        // task to fitting the whole layer.
        trans.worldBoundsToModel(bounds, modelBounds);
        ZoomToBoundsAction zoom = new ZoomToBoundsAction();
        zoom.setBounds(modelBounds);
        zoom.setGXYView(owner.layerCache.getSession());
        zoom.execute();
      } catch (TLcdNoBoundsException e) {
        //Fall back to fitting the session on the whole layer.
        new GXYLayerFitter(owner.layerCache.getSession()).fit(aLayer, owner.layerCache.getSession());
      }
    }
    // The rectangle spans the whole session from (0, 0); for example, an 800 by 600 session gives
    // width 800 and height 600.
    Rectangle layerBounds = new Rectangle(0, 0, owner.layerCache.getSession().getWidth(), owner.layerCache.getSession().getHeight());
    result[0] = aLayer.applyOnInteract(interaction, layerBounds, true, owner.layerCache.getSession());
    owner.layerCache.getSession().removeLayer(aLayer);
  }
  
  }
