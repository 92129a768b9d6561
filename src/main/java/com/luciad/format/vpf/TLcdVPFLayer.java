package com.luciad.format.vpf;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Rectangle;

/**
 * <p>A {@link TLcdGXYLayer TLcdGXYLayer} for the features of a single
 * {@link TLcdVPFFeatureClass VPF feature class}.</p>
 *
 * <p>Optionally, maximum painting bounds can be set; interaction through
 * {@link #applyOnInteract(ILcdFunction, Rectangle, boolean, ILcdGXYView) applyOnInteract}
 * is then restricted to these bounds.</p>
 *
 * @see com.luciad.format.vpf.TLcdVPFLayerFactory
 */
public class TLcdVPFLayer extends TLcdGXYLayer implements ILcdGXYLayer {

  /**
   * One logger shared by every layer instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFLayer.class.getName());

  private TLcdVPFFeatureClass vpfFeatureClass;
  private ILcdBounds maxPaintingBounds;

  public TLcdVPFLayer() {
    this(null);
  }

  public TLcdVPFLayer(TLcdVPFFeatureClass aVPFFeatureClass) {
    vpfFeatureClass = aVPFFeatureClass;
  }

  /**
   * This method sets the maximum painting bounds, in model coordinates.
   * Interaction is restricted to these bounds.
   * @param aPaintingBounds the given bounds, or <code>null</code> for no restriction.
   */
  public void setMaxPaintingBounds(ILcdBounds aPaintingBounds) {
    maxPaintingBounds = aPaintingBounds;
  }


  /**
   * This method returns the maximum painting bounds.
   * @return the maximum bounds, or <code>null</code> if none were set.
   */
  public ILcdBounds getMaxPaintingBounds() {
    return maxPaintingBounds;
  }

  public TLcdVPFFeatureClass getVPFFeatureClass() {
    return vpfFeatureClass;
  }

  public TLcdVPFLibrary getVPFLibrary() {
    // Throws a NullPointerException when the layer was built without a feature class.
    return vpfFeatureClass.getCoverage().getLibrary();
  }

  /**
   * <p>Returns the bounds of the {@link #getModel() model}, which is expected to be an
   * {@link ILcd2DBoundsIndexedModel ILcd2DBoundsIndexedModel}.</p>
   *
   * @see     com.luciad.view.gxy.TLcdGXYLayer
   */
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    // Throws a ClassCastException if the model is not an ILcd2DBoundsIndexedModel; aMode and
    // aGXYView are ignored.
    return ((ILcd2DBoundsIndexedModel) getModel()).getBounds();
  }

  // TraceOn

  private boolean tileTraceOn = false;

  /**
   * Turns on tile tracing.
   */
  public void setTileTraceOn(boolean aTileTraceOn) {
    tileTraceOn = aTileTraceOn;
  }

  /**
   * Returns <code>true</code> if tile tracing is on.
   */
  public boolean isTileTraceOn() {
    return tileTraceOn;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract,
                             ILcdGXYView aGXYView) {
    try {
      TLcdGXYContext gxy_context = new TLcdGXYContext();
      // The context must be reset for this layer and view before its transformations are used
      // below.
      gxy_context.resetFor(this, aGXYView);
      if (getMaxPaintingBounds() != null) {
        // Copied so that the caller's rectangle is never changed by the intersection.
        Rectangle view_bounds = new Rectangle(aBounds);
        Rectangle max_painting_view_bounds = new Rectangle();
        TLcdXYBounds max_painting_world_bounds = new TLcdXYBounds();
        // Model to world first, then world to view: the max bounds end up in the same AWT view
        // pixels as aBounds.
        gxy_context.getModelXYWorldTransformation().modelBounds2worldSFCT(getMaxPaintingBounds(), max_painting_world_bounds);
        gxy_context.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT(max_painting_world_bounds, max_painting_view_bounds);
        Rectangle apply_bounds = new Rectangle();
        // With no overlap the result is an empty rectangle, so the super call sees nothing to
        // interact with.
        Rectangle.intersect(max_painting_view_bounds, view_bounds, apply_bounds);
        return super.applyOnInteract(aFunction, apply_bounds, aStrictInteract, aGXYView);
      } else {
        return super.applyOnInteract(aFunction, aBounds, aStrictInteract, aGXYView);
      }
    } catch (TLcdNoBoundsException e) {
      sLogger.warn("Could not retrieve bounds for applyOnInteract: ", e);
      // Zero objects are reported as handled when the bounds cannot be transformed.
      return 0;
    }
  }

  public static String modeToString(int aMode) {
    // bit 4: bodies, bit 2: selection
    if ((aMode & 4) != 0) {
      if ((aMode & 2) != 0)
        return "BODIES+SELECTION";
      else
        return "BODIES";
    } else {
      if ((aMode & 2) != 0)
        return "SELECTION";
    }
    // Reached for any mode with neither bit 4 nor bit 2 set, such as 0 or 1.
    return "?";
  }
}
