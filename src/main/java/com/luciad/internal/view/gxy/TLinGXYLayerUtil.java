package com.luciad.internal.view.gxy;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Rectangle;

/**
 * Collection of utility functions for dealing with {@code ILcdGXYLayer}s, {@code ILcdGXYView}s and other multi-purpose activities.
 */
public class TLinGXYLayerUtil {

  /**
   * Non-instantiable default constructor.
   */
  private TLinGXYLayerUtil() {
  }

  /**
   * One pixel, expressed in view units; converted to model units per call.
   */
  public static final double DEFAULT_PRECISION_FOR_PAINTING = 1d;

  /**
   * Applies a function on all model elements of the given {@code aBoundsIndexedModel} list that interact with the given view clip.
   * This function respects the given {@code aStrictInteract} flag.
   *
   * @param aFunction             the function to apply
   * @param aViewClip             the view clip (in view coordinates)
   * @param aGXYContext           the context
   * @param aStrictInteract       whether to use strict interaction or not
   * @param aBoundsIndexedModel   the model to test against
   * @param aPrecisionForPainting the precision for painting, in pixels.
   * @param aMinimumObjectSizeForPainting the minimum object size for painting, in pixels.
   * @return the result of {@code applyOnInteract2DBounds} on the model, or 0 if no model clip could be computed.
   */
  public static int applyOnInteractFromOverlaps(final ILcdFunction aFunction,
                                                final Rectangle aViewClip,
                                                final ILcdGXYContext aGXYContext,
                                                final boolean aStrictInteract,
                                                final ILcd2DBoundsIndexedModel aBoundsIndexedModel,
                                                final double aPrecisionForPainting,
                                                final double aMinimumObjectSizeForPainting) {
    // Compute the model clip.
    ILcdBounds model_bounds = aBoundsIndexedModel.getBounds();
    // A model without bounds gets no function calls and reports 0.
    if (model_bounds == null) {
      return 0;
    }
    ILcdBounds model_clip = computeModelClip(aGXYContext, aViewClip, model_bounds);
    if (model_clip == null) {
      return 0;
    }

    // And compute a precision for painting. This needs both the view clip and the model clip.
    Rectangle precision_view_clip = aViewClip;
    ILcdBounds precision_model_clip = model_clip;
    ILcdGXYView gxyView = aGXYContext.getGXYView();
    // The precision is taken from the whole view, so it does not depend on which part of the view
    // is being repainted. If the whole view cannot be mapped to a model clip, the partial clip is
    // kept.
    if (precision_view_clip.getX() != 0.0 ||
        precision_view_clip.getY() != 0.0 ||
        precision_view_clip.getWidth() != gxyView.getWidth() ||
        precision_view_clip.getHeight() != gxyView.getHeight()) {
      // if the view clip does not cover the whole view, compute the precision
      // from the whole view instead.
      Rectangle v_clip = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
      ILcdBounds m_clip = computeModelClip(aGXYContext, v_clip, model_bounds);
      if (m_clip != null) {
        precision_view_clip = v_clip;
        precision_model_clip = m_clip;
      }
    }
    // Model units per pixel. A model clip 1000 wide over 500 pixels gives 2. Then precision 1
    // pixel gives 2 units, and a minimum size of 3 pixels gives 6 units.
    double model_units_per_pixel_x = precision_model_clip.getWidth() / precision_view_clip.width;
    double model_units_per_pixel_y = precision_model_clip.getHeight() / precision_view_clip.height;
    double precision_x = aPrecisionForPainting * model_units_per_pixel_x;
    double precision_y = aPrecisionForPainting * model_units_per_pixel_y;
    double min_size_x = aMinimumObjectSizeForPainting * model_units_per_pixel_x;
    double min_size_y = aMinimumObjectSizeForPainting * model_units_per_pixel_y;

    return aBoundsIndexedModel.applyOnInteract2DBounds(
        model_clip,
        aStrictInteract,
        aFunction,
        precision_x,
        precision_y,
        min_size_x,
        min_size_y,
        true);
  }

  /**
   * Computes a model clip from a view clip.
   *
   * @param aGXYContext   the context to use
   * @param aViewClip     the view clip, an AWT {@code Rectangle}
   * @param aModelBounds  the model bounds. Must not be {@code null}.
   *
   * @return the model clip, or {@code null} if it does not interact with the model bounds
   */
  public static ILcdBounds computeModelClip(ILcdGXYContext aGXYContext, Rectangle aViewClip, ILcdBounds aModelBounds) {
    // Reused by both attempts below as scratch world bounds.
    ILcd2DEditableBounds world_clip = new TLcdXYBounds();
    // Works on a copy, so aModelBounds itself is never modified.
    ILcd3DEditableBounds model_clip = aModelBounds.cloneAs3DEditableBounds();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    try {
      // first of all try to overlap view clip with model bounds
      vwt.viewAWTBounds2worldSFCT(aViewClip, world_clip);
      mwt.worldBounds2modelSFCT(world_clip, model_clip);
      // Returns the whole transformed clip, not its intersection with the model bounds.
      if (aModelBounds.interacts2D(model_clip)) {
        return model_clip;
      } else {
        return null;
      }
    } catch (TLcdOutOfBoundsException e) {
      // fall back on another method
    }
    // Fallback for view clips that reach where world-to-model fails. It maps the model bounds into
    // the view, keeps the overlap with the clip, and maps that back.
    try {
      Rectangle view_clip = new Rectangle();

      mwt.modelBounds2worldSFCT(aModelBounds, world_clip);
      vwt.worldBounds2viewAWTSFCT(world_clip, view_clip);

      // intersect this with the view clip
      view_clip = view_clip.intersection(aViewClip);
      if (view_clip.width > 0 && view_clip.height > 0) {
        // shrink the clip by one pixel on each side
        if (view_clip.getWidth() > 2 && view_clip.getHeight() > 2) {
          view_clip.x++;
          view_clip.y++;
          view_clip.width -= 2;
          view_clip.height -= 2;
        }
        vwt.viewAWTBounds2worldSFCT(view_clip, world_clip);
        mwt.worldBounds2modelSFCT(world_clip, model_clip);
        return model_clip;
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * A function that filters the input based on the layer's filter: objects rejected by the filter
   * are skipped. Intended to be used by applyOnInteractFromOverlaps(ILcdFunction, Rectangle, ILcdGXYContext, boolean,
   * ILcd2DBoundsIndexedModel, double, double)
   */
  public static class FilteringFunction implements ILcdFunction {

    /**
     * Objects rejected by the layer filter are skipped; all others go to the delegate.
     */
    private final TLcdLayer layer;
    private ILcdFunction delegate;

    /**
     * @param aLayer the layer from which the filter should be used
     */
    public FilteringFunction(TLcdLayer aLayer) {
      this(aLayer, null);
    }

    /**
     * @param aLayer    the layer from which the filter should be used
     * @param aFunction the function to be used. A <code>null</code> value is allowed here.
     */
    public FilteringFunction(TLcdLayer aLayer, ILcdFunction aFunction) {
      layer = aLayer;
      delegate = aFunction;
    }

    /**
     * Sets the internal function of this function.
     *
     * @param aFunction the function to be used. A <code>null</code> value is allowed here.
     */
    public void setDelegate(ILcdFunction aFunction) {
      delegate = aFunction;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // A rejected object returns true without reaching the delegate. The delegate must be
      // non-null by now, because every object that is not rejected is passed to it.
      return layer.getFilter() != null ?
             !layer.getFilter().accept(aObject) || delegate.applyOn(aObject) :
             delegate.applyOn(aObject);
    }
  }

}
