package com.luciad.internal.view.lightspeed.util;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Map;

/**
 * A snapshot of a {@link TLspContext}, for use when rendering takes place on a different thread
 */
public class TLinAsynchronousContext extends TLspContext {

  private ALspViewXYZWorldTransformation viewXYZWorldTransformation;
  private ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference xyzWorldReference;
  private double fAltitudeExaggerationFactor;

  private final Map<Object, Object> contextMap = new HashMap<Object, Object>();

  public TLinAsynchronousContext() {
  }

  public TLinAsynchronousContext(ILspLayer aLayer, ILspView aView) {
    super(aLayer, aView);
  }

  /**
   * Only the layer and the view of aContext are taken over.
   */
  public TLinAsynchronousContext(TLspContext aContext) {
    super(aContext.getLayer(), aContext.getView());
  }

  @Override
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    if (aLayer != null) {
      ILcdModel model = aLayer.getModel();
      if (model != null) {
        modelReference = model.getModelReference();
      } else {
        modelReference = null;
      }
    } else {
      modelReference = null;
    }
    if (aView != null) {
      // An immutable clone is kept so that later camera changes on the view cannot alter the
      // snapshot while another thread renders with it.
      viewXYZWorldTransformation = aView.getViewXYZWorldTransformation().getImmutableClone();
      xyzWorldReference = aView.getXYZWorldReference();
      fAltitudeExaggerationFactor = aView.getAltitudeExaggerationFactor();
    } else {
      viewXYZWorldTransformation = null;
      xyzWorldReference = null;
      // Without a view every view-derived value is cleared, and the altitude exaggeration becomes
      // 0.
      fAltitudeExaggerationFactor = 0;
    }
    // The model transformation comes from the layer for this view, and stays null unless both the
    // layer and the view are given.
    updateModelXYZWorldTransformation(aLayer, aView);
    super.resetFor(aLayer, aView);
  }

  private void updateModelXYZWorldTransformation(ILspLayer aLayer, ILspView aView) {
    modelXYZWorldTransformation = null;
    if (aView != null && aLayer != null) {
      modelXYZWorldTransformation = aLayer.getModelXYZWorldTransformation(aView);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewXYZWorldTransformation;
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return modelXYZWorldTransformation;
  }

  public double getAltitudeExaggerationFactor() {
    return fAltitudeExaggerationFactor;
  }

  /**
   * Verifies that a given world reference is equal or equivalent to the world
   * reference used initially by this context when calculating world-to-model transformations.
   * <p/>
   * This method is safe to be invoked concurrently.
   *
   * @param aWorldReference the world reference to verify
   * @return the verification result
   */
  public boolean verifyWorldReference(ILcdXYZWorldReference aWorldReference) {
    // A null snapshot reference never verifies. The identity test short-circuits the equals call
    // for the common case of the same instance.
    return xyzWorldReference != null && (xyzWorldReference == aWorldReference || xyzWorldReference.equals(aWorldReference));
  }

  /**
   * Verifies that a given 2D/3D "mode" is equal to the view "mode" of this context.
   *
   * @param aViewXYZWorldTransformation the view world transformation to verify
   * @return the verification result
   */
  public boolean verifyViewWorldTransformationType(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Only the 2D or 3D mode is compared, not the camera state. This is false when no view was
    // captured.
    return viewXYZWorldTransformation != null && is3D(viewXYZWorldTransformation) == is3D(aViewXYZWorldTransformation);
  }

  /**
   * Verifies that a model reference is equal or equivalent to the given model reference of this context.
   * <p/>
   * This method is safe to be invoked concurrently.
   *
   * @param aModelReference the model reference to verify
   * @return the verification result
   */
  public boolean verifyModelReference(ILcdModelReference aModelReference) {
    return modelReference != null && (modelReference == aModelReference || modelReference.equals(aModelReference));
  }

  /**
   * This requires a view at the last reset, because otherwise the view transformation is null.
   */
  public int getWidth() {
    return getViewXYZWorldTransformation().getWidth();
  }

  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  private static boolean is3D(ALspViewXYZWorldTransformation aViewTransformation) {
    return aViewTransformation instanceof TLspViewXYZWorldTransformation3D;
  }

  private static boolean isGeocentric(ILcdXYZWorldReference aWorldReference) {
    return aWorldReference instanceof ILcdGeocentricReference;
  }

  /**
   * This replaces the value computed from the layer until the next reset.
   */
  public void setModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) {
    modelXYZWorldTransformation = aModelXYZWorldTransformation;
  }

  /**
   * The context is inconsistent only when a geocentric world reference is paired with a non-3D
   * view transformation.
   */
  public boolean isConsistent() {
    return is3D(getViewXYZWorldTransformation()) || !isGeocentric(getXYZWorldReference());
  }

  /**
   * The map is returned directly rather than as a copy, and resetFor never clears it.
   */
  public Map<Object, Object> getContextMap() {
    return contextMap;
  }
}
