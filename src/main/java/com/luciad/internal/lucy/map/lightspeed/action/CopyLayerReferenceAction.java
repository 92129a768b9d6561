/*
 * Action that reconfigures a Lightspeed view to use the reference of a single selected layer. It
 * is enabled only when exactly one filtered layer exists and its model reference is a grid or
 * geodetic reference. When run, the layer reference is turned into an XYZ world reference, and the
 * view is set up again in 2D or 3D to match its current world transformation. Automatic updating
 * is turned off during the setup and restored afterwards, and then the view is invalidated once.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action to copy a Lightspeed layers' reference to a view.
 */
public class CopyLayerReferenceAction extends AbstractLayerControlAction {

  public CopyLayerReferenceAction(ILspView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, aLucyEnv);
    setIcon(TLcdIconFactory.create("copy"));
  }

  @Override
  protected void onViewChanged() {
    // Runs on view changes, including world-transformation changes picked up by the superclass
    // listener.
    List<ILspLayer> layers = getFilteredLayers();
    // Zero layers or several layers disable the action.
    if (layers.size() == 1) {
      ILcdModelReference modelReference = layers.get(0).getModel().getModelReference();
      setEnabled(modelReference instanceof ILcdGridReference || modelReference instanceof ILcdGeodeticReference);
    } else {
      setEnabled(false);
    }
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    List<ILspLayer> layers = getFilteredLayers();
    if (layers.size() == 1) {
      ILspLayer layer = layers.get(0);
      // An empty result, or a layer whose reference cannot be converted, leaves the view
      // untouched.
      if (layer != null) {
        ILcdXYZWorldReference newWorldReference = toWorldReference(layer.getModel().getModelReference());
        if (newWorldReference != null) {
          // we will change view reference and navigation at once
          boolean autoUpdate = getView().isAutoUpdate();
          // Auto-update is switched off so that the reference and navigation changes do not each
          // trigger a repaint.
          getView().setAutoUpdate(false);
          try {
            ALspViewXYZWorldTransformation worldTransformation = ((ILspView) getView()).getViewXYZWorldTransformation();

            // A transformation that is neither 2D nor 3D leaves the view reference unchanged, but
            // the view is still invalidated below.
            if (worldTransformation instanceof TLspViewXYZWorldTransformation2D) {
              TLspViewTransformationUtil.setup2DView((ILspView) getView(), newWorldReference, true);
            } else if (worldTransformation instanceof TLspViewXYZWorldTransformation3D) {
              TLspViewTransformationUtil.setup3DView((ILspView) getView(), newWorldReference, true);
            }
          } finally {
            // The finally block restores the earlier auto-update flag even if the setup throws.
            getView().setAutoUpdate(autoUpdate);
          }
          // One explicit invalidation replaces the updates that were suppressed during the setup.
          getView().invalidate(true, this,
                               "Copied Lightspeed layer reference[" + newWorldReference + "] to view[" + getView() + "]");
        }
      }
    }
  }

  private static ILcdXYZWorldReference toWorldReference(ILcdModelReference aModelReference) {
    ILcdXYZWorldReference newWorldReference;
    // A model reference that is already both an XYZ world reference and a grid reference is used
    // through clone().
    if (aModelReference instanceof ILcdXYZWorldReference && aModelReference instanceof ILcdGridReference) {
      newWorldReference = (ILcdXYZWorldReference) aModelReference.clone();
    } else {
      // Any other model reference, for example a geodetic one, is converted by
      // ApplicationPaneUtil.createGridReference.
      newWorldReference = ApplicationPaneUtil.createGridReference(aModelReference);
    }
    return newWorldReference;
  }
}
