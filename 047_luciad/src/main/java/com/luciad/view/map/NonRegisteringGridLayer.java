package com.luciad.view.map;

import com.luciad.internal.util.MapComponentController;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.LayerContainerHolder;
import com.luciad.view.graphics.BufferedImageGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.image.IndexColorModel;

/**
 * A grid layer based on {@link BufferedImageGXYView}.
 * <p/>
 * Instances of this class are non-registering: requesting registration only logs a warning.
 */
public class NonRegisteringGridLayer extends BufferedImageGXYView {

  /**
   * Shared by all instances of this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(NonRegisteringGridLayer.class.getName());

  private static int instanceCount = 1;

  private static final double TOLERANCE = 1.1241343628471208e-05;

  private final MapComponentController painterHelper;
  //indicates whether or not reference check & world origin alignment is enabled or not. By default this feature is enabled.
  private boolean referenceCheckEnabled = true;

  public NonRegisteringGridLayer() {
    // The default z-order is 1, with no color model and no views.
    this(1);
  }

  /**
   * @param zOrder the z-order of the layer
   */
  public NonRegisteringGridLayer(int zOrder) {
    this(zOrder, null, null);
  }

  /**
   * @param zOrder  the z-order of the layer
   * @param nViews  the set of views used for drawing
   */
  public NonRegisteringGridLayer(int zOrder, LayerContainerHolder nViews) {
    this(zOrder, null, nViews);
  }

  /**
   * @param colorModel the color model of the layer image
   * @param zOrder     the z-order of the layer
   */
  public NonRegisteringGridLayer(int zOrder, IndexColorModel colorModel) {
    this(zOrder, colorModel, null);
  }

  /**
   * @param colorModel the color model of the layer image
   * @param zOrder     the z-order of the layer
   * @param nViews     the set of views used for drawing
   */
  public NonRegisteringGridLayer(int zOrder, IndexColorModel colorModel, LayerContainerHolder nViews) {
    super(zOrder, colorModel, nViews);
    // The painter state lives in this controller, and the painter accessors below only delegate to
    // it. It is created once per instance and never replaced.
    painterHelper = new MapComponentController(this, false);
  }

  /**
   * @param register this class does not support registering; <code>true</code> only logs a warning
   */
  public NonRegisteringGridLayer(boolean register) {
    this();
    // Unlike GridLayer3, nothing is registered here. Passing true only produces this warning.
    if (register) {
      sLogger.warn("This class does not support registering. Not registering this instance.");
    }
  }

  public ILcdGXYLayer getPainter2() {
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
   * @param referenceCheckEnabled whether or not the reference of the model should be checked and the GridLayer should be aligned to this.
   * @see #isReferenceCheckEnabled()
   */
  public void setReferenceCheckEnabled(boolean referenceCheckEnabled) {
    this.referenceCheckEnabled = referenceCheckEnabled;
  }

  /**
   * Returns whether or not reference checks are enabled. If this feature is true (default), the map will check if models have the same reference
   * and if so, it will try to align the grid to the origin.
   * @see #setReferenceCheckEnabled(boolean)
   * @return whether or not reference checks are enabled.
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
      // This runs before super.setReference, so getReference() still returns the previous
      // reference. Alignment therefore happens only when both the old and the new reference are
      // ProjectedModelReference, and it uses the view transform from before the change. A null
      // reference fails instanceof and skips alignment.
      WorldOriginAligner.alignWorldOrigin(this, modelReference, getViewTransform());
    }

    // This must stay after the alignment. If it ran first, getReference() would return the new
    // reference and the old one would never be checked.
    super.setReference(modelReference);
  }
}
