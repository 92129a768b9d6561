package com.luciad.view.map;

import com.luciad.internal.util.MapComponentController;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.LayerContainerHolder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYViewCanvas;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <code>GridLayer3</code> is a grid layer based on {@link GXYViewCanvas}.
 */
public class GridLayer3 extends GXYViewCanvas {

  /**
   * Static and non-final: setTraceOn replaces it for every GridLayer3 instance, not only this one.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GridLayer3.class.getName());

  private MapComponentController painterHelper;
  private boolean referenceCheckEnabled = true;

  public GridLayer3() {
    this((LayerContainerHolder) null);
  }

  /**
   * @param register <code>true</code> to register this instance
   */
  public GridLayer3(boolean register) {
    this();
    if (register) {
      // Registration happens only on request, and only after construction has completed.
      registerInstance();
    }
  }

  /**
   * @param nViews the set of views used for drawing
   */
  public GridLayer3(LayerContainerHolder nViews) {
    super(nViews);
    this.painterHelper = new MapComponentController(this, true);
  }

  @Override
  public void setTraceOn(boolean on) {
    // Rebinding the shared logger means trace state set on one instance is seen by all of them.
    // isTraceOn reads that same shared logger.
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Rebuilt after the default fields are read, so a deserialized layer gets a controller bound
    // to itself, as the constructor does. This is why the field cannot be final.
    this.painterHelper = new MapComponentController(this, true);
  }

  public ILcdGXYLayer getPainter3() {
    return painterHelper.getGridLayer();
  }

  public void setPainter(ILcdGXYLayer painter) {
    painterHelper.setGridLayer(painter);
  }

  public boolean isPainterEnabled() {
    return painterHelper.isGridLayerVisible();
  }

  public void setPainterEnabled(boolean visible) {
    painterHelper.setGridLayerVisible(visible);
  }

  /**
   * Enable or disable this feature to check if models are of the same type and if so, to align the grid to the world reference of the current one.
   *
   * @param referenceCheckEnabled whether or not the reference of the model should be checked and the GridLayer should be aligned to this.
   * @see #isReferenceCheckEnabled()
   */
  public void setReferenceCheckEnabled(boolean referenceCheckEnabled) {
    this.referenceCheckEnabled = referenceCheckEnabled;
  }

  /**
   * Returns whether or not reference checks are enabled. If this feature is true (default), the map will check if models have the same reference
   * and if so, it will try to align the grid to the origin.
   *
   * @return whether or not reference checks are enabled.
   * @see #setReferenceCheckEnabled(boolean)
   */
  public boolean isReferenceCheckEnabled() {
    return referenceCheckEnabled;
  }

  /**
   * This method adds the possibility to determine whether or not the reference should be checked and the GridLayer
   * should be aligned to the new reference.
   *
   * @param modelReference the reference to align to.
   * @see #isReferenceCheckEnabled()
   */
  @Override
  public void setReference(BoundsSource modelReference) {
    //if the reference check is enabled and the current reference is a ProjectedModelReference, we align the world origin
    if (isReferenceCheckEnabled() && (modelReference instanceof ProjectedModelReference) && getReference() instanceof ProjectedModelReference) {
      // Same ordering as in NonRegisteringGridLayer. getReference() still returns the old
      // reference here, so both old and new must be projected, and the transform passed is the one
      // from before the change.
      WorldOriginAligner.alignWorldOrigin(this, modelReference, getViewTransform());
    }

    super.setReference(modelReference);
  }
}
