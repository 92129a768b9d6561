package com.luciad.internal.view.gxy;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdModelQueryConfiguration;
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
import java.util.stream.Stream;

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
   * Applies the wrapped function only to objects accepted by the layer filter;
   * objects rejected by the filter are skipped without stopping the iteration.
   */
  private static class LayerFilterFunction implements ILcdFunction {
    private final ILcdFilter layerFilter;
    private final ILcdFunction function;

    private LayerFilterFunction(ILcdFilter aLayerFilter, ILcdFunction aFunction) {
      layerFilter = aLayerFilter;
      function = aFunction;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // Returning true for a rejected object keeps the iteration going, so the filter only skips
      // objects and never ends the pass early; a null filter accepts everything.
      return layerFilter != null ? !layerFilter.accept(aObject) || function.applyOn(aObject) : function.applyOn(aObject);
    }
  }


  /**
   * Applies the function to all objects of the bounds indexed model that interact
   * with the given view clip and pass the layer filter and the model query configuration.
   *
   * @param aFunction               the function to be applied on the objects that interact.
   * @param aViewClip               clip for the candidate list, in screen coordinates
   * @param aGXYContext             offers access to the view, the layer and the XY conversions
   * @param aStrictInteract         whether the objects should interact strictly with the clip
   * @param aBoundsIndexedModel     bounds indexed model; needed to obtain objects within the bounds
   * @param aPrecisionForPainting   precision for painting, in pixels
   * @param aMinimumObjectSizeForPainting minimum object size for painting, in pixels
   * @param aLayerFilter            extra filter on the candidates
   * @param aModelQueryConfiguration Model query configuration used for scale dependent min size or feature choice.
   * @return the result of applying the function to the candidates.
   */
  public static int applyOnInteractFromOverlaps(ILcdFunction aFunction,
                                                Rectangle aViewClip,
                                                ILcdGXYContext aGXYContext,
                                                boolean aStrictInteract,
                                                ILcd2DBoundsIndexedModel aBoundsIndexedModel,
                                                double aPrecisionForPainting,
                                                double aMinimumObjectSizeForPainting,
                                                ILcdFilter aLayerFilter,
                                                TLcdModelQueryConfiguration aModelQueryConfiguration) {
    //retrieve the bounds of the model; if there are
    //no bounds, there is little to do
    ILcdBounds model_bounds = aBoundsIndexedModel.getBounds();
    // A model without bounds has nothing to query, so zero objects are reported.
    if (model_bounds == null) return 0;

    ILcdGXYView view = aGXYContext.getGXYView();
    double scale = view.getScale();
    //retrieve the model query configuration filter
    // if it explicitly excludes everything, there is nothing more to do.
    ILcdOGCCondition modelQueryFilter = aModelQueryConfiguration
        .getCondition( TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(scale, view.getXYWorldReference()));
    // Compared by identity, so only this shared constant ends the query early; an equivalent
    // condition built elsewhere still runs the query.
    if (modelQueryFilter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
      return 0;
    }

    //compute the clip based on the view clip, but constrained to the model's bounds
    ILcdBounds model_clip = computeModelClip(aGXYContext, aViewClip, model_bounds);
    //if the resulting clip is null, there is nothing to paint
    if (model_clip == null) return 0;

    //For precision computations, if the view clip does not cover
    //the whole view, we try to recompute the model clip for the whole view.
    Rectangle precision_view_clip = aViewClip;
    ILcdBounds precision_model_clip = model_clip;
    // Precision and minimum size are derived from the whole view when possible, so a small repaint
    // clip yields the same units per pixel as a full repaint and objects are not dropped or kept
    // inconsistently between partial and full paints.
    if ( precision_view_clip.getX() != 0 ||
         precision_view_clip.getY() != 0 ||
         precision_view_clip.getWidth() != view.getWidth() ||
         precision_view_clip.getHeight() != view.getHeight() ) {
      Rectangle v_clip = new Rectangle( 0, 0, view.getWidth(), view.getHeight() );
      ILcdBounds m_clip = computeModelClip( aGXYContext, v_clip, model_bounds );
      // If the whole view cannot be mapped to the model, the smaller clip is kept for the
      // precision computation.
      if ( m_clip != null ) {
        precision_view_clip = v_clip;
        precision_model_clip = m_clip;
      }
    }

    //determine the number of model units per pixel (screen unit) for X and Y
    double model_units_per_pixel_x = precision_model_clip.getWidth() / precision_view_clip.width;
    double model_units_per_pixel_y = precision_model_clip.getHeight() / precision_view_clip.height;

    //compute precision (in model units) and minimum object size (in model units)
    //to be used when querying the model bounds index.
    double precision_x = aPrecisionForPainting * model_units_per_pixel_x;
    double precision_y = aPrecisionForPainting * model_units_per_pixel_y;
    // Minimum size 3 pixels at 2 units per pixel becomes 6 model units.
    double min_size_x = aMinimumObjectSizeForPainting * model_units_per_pixel_x;
    double min_size_y = aMinimumObjectSizeForPainting * model_units_per_pixel_y;

    //retrieve the layer's model
    ILcdModel model = aGXYContext.getGXYLayer().getModel();

    //now, actually retrieve the candidates and apply the function to them
    if (modelQueryFilter != null) {
      // With a query condition present, the model is queried through an OGC filter instead of the
      // bounds index callback; the bbox always uses the clipped model bounds, not the precision
      // clip.
      ILcdOGCCondition bbox = ALinOGCFilterAccessor.bbox(model_clip, model.getModelReference() instanceof ILcdGeoReference ? (ILcdGeoReference) model.getModelReference() : null);
      // The size condition is left out when neither size is positive; the negated comparisons also
      // treat NaN as not positive.
      ILcdOGCCondition minsize = (!(min_size_x > 0.0) && !(min_size_y > 0.0)) ? null : ALinOGCFilterAccessor.minSize(min_size_x, min_size_y);
      Stream<Object> queryResult = aBoundsIndexedModel.query(ILcdModel.filter(ALinOGCFilterAccessor.and(bbox, minsize, modelQueryFilter)));
      // The layer filter is applied after the query, so it only sees objects that already passed
      // the bbox, size and query conditions.
      if (aLayerFilter != null) queryResult = queryResult.filter(aLayerFilter);
      try {
        return TLinStreams.apply(queryResult, aFunction);
      } finally {
        // The stream is closed even if the function throws, so resources held by the query result
        // are released.
        queryResult.close();
      }
    } else {
      // Without a query condition the bounds index is traversed directly; aStrictInteract is only
      // honoured on this path.
      return aBoundsIndexedModel.applyOnInteract2DBounds(model_clip,
                                                         aStrictInteract,
                                                         new LayerFilterFunction(aLayerFilter, aFunction),
                                                         precision_x,
                                                         precision_y,
                                                         min_size_x,
                                                         min_size_y,
                                                         true);
    }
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
