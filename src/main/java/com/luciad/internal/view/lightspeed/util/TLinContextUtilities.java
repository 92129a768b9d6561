package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.internal.view.lightspeed.geometry.FrustumCache;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Collection of static context-related utility methods.
 */
public class TLinContextUtilities {
  private TLinContextUtilities() {
  }

  /**
   * Convenience method for acquiring the altitude exaggeration factor. In case of a {@link TLinAsynchronousContext} the
   * altitude exaggeration factor of that context is returned, otherwise the one of the view.
   *
   * @param aContext the context to take the exaggeration factor of
   * @return the current altitude exaggeration factor.
   */
  public static double getAltitudeExaggerationFactor(TLspContext aContext) {
    // An asynchronous context carries its own factor, which may differ from the view's current
    // value while painting runs off-thread.
    return aContext instanceof TLinAsynchronousContext ? ((TLinAsynchronousContext) aContext).getAltitudeExaggerationFactor() : aContext.getView().getAltitudeExaggerationFactor();
  }

  /**
   * Convenience method for acquiring the altitude exaggeration factor if the view
   * to which this context displays something is not a draping view.
   *
   * @param aContext the context to take the exaggeration factor of
   * @return the current altitude exaggeration factor, or 1 for a draping view.
   */
  public static double getAltitudeExaggerationFactorIfNotDraping(TLspContext aContext) {
    // The draping view always uses 1, so draped content is not exaggerated twice.
    return isDraping(aContext) ? 1.0 : getAltitudeExaggerationFactor(aContext);
  }

  public static boolean isDraping(TLspContext aContext) {
    return isDrapingView(aContext.getView());
  }

  public static boolean isDrapingView(ILspView aView) {
    // Identity comparison: a view is draping only if its terrain support reports that same
    // instance.
    return aView == getDrapingView(aView);
  }

  public static ILspView getMainView(TLspContext aContext) {
    return getMainView(aContext.getView());
  }

  /**
   * @return the multi-key cache of the context's view, or null when the context has no view or the
   * view no services
   */
  public static ILcdMultiKeyCache safelyGetMultiKeyCache(TLspContext aContext) {
    ILspView view = aContext == null ? null : aContext.getView();
    TLspViewServices services = view == null ? null : view.getServices();
    return services == null ? null : services.getMultiKeyCache();
  }

  public static ILspView getDrapingView(TLspContext aContext) {
    return getDrapingView(aContext.getView());
  }

  public static ILspView getDrapingView(ILspView aView) {
    return aView.getServices().getTerrainSupport().getDrapingView();
  }

  public static ILinTerrainSupport getTerrainSupport(ILspView aView) {
    ILspTerrainSupport terrainSupport = aView.getServices().getTerrainSupport();
    // The cast assumes the internal terrain support; with assertions off, a different type fails
    // with ClassCastException.
    assert (terrainSupport instanceof ILinTerrainSupport);
    return (ILinTerrainSupport) terrainSupport;
  }

  public static ILspView getMainView(ILspView aView) {
    ILinTerrainSupport terrainSupport = getTerrainSupport(aView);
    return terrainSupport.getMainView();
  }

  /**
   * Returns null when there is no view, no draping on terrain, no draping view, or when the
   * context already belongs to the draping view.
   */
  public static TLspContext createAsyncDrapingContextFromMainContext(TLspContext aContext) {
    ILspView view = aContext.getView();
    if (view == null) {
      return null;
    }

    ILspTerrainSupport terrainSupport = view.getServices().getTerrainSupport();
    if (!terrainSupport.isDrapingOnTerrain()) {
      return null;
    }

    ILspView drapingView = terrainSupport.getDrapingView();
    if (drapingView == null || drapingView == view) {
      return null;
    }

    return TLinAsynchronousContext.get(aContext.getLayer(), drapingView);
  }

  /**
   * Returns the scale of the context's view divided by the unit of measure of its world reference:
   * the scale in pixels per meter.
   */
  public static double getScaleInMeters(TLspContext aContext) {
    return aContext.getViewXYZWorldTransformation().getScale() /
           TLinGeodeticGridReferenceUtil.getUom((ILcdModelReference) aContext.getXYZWorldReference());
  }

  /**
   * The scale of the view of the transformation divided by the unit of measure of its world reference:
   * the scale in pixels per meter.
   */
  public static double getScaleInMeters(ALspViewXYZWorldTransformation aV2W) {
    return aV2W.getScale() / TLinGeodeticGridReferenceUtil.getUom((ILcdModelReference) aV2W.getView().getXYZWorldReference());
  }

  /**
   * Uses the context's DPI scale, while the view overloads use the view's DPI scale.
   */
  public static double getFeatureScale(TLspContext aContext) {
    // the feature scale multiplied by the DPI scale of the context
    return aContext.getViewXYZWorldTransformation().getFeatureScale() * aContext.getDPIScale();
  }

  /**
   * Returns the full scale of the view, where the scale is {@link ILspView#getDPIScale() } * {@link ALspViewXYZWorldTransformation#getFeatureScale() }
   *
   * @param aView The view
   * @return The full scale
   */
  public static double getFeatureScale(ILspView aView) {
    // Without a view or transformation, the scale is neutral (1).
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 1d;
    }
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    return getFeatureScale(v2w);
  }

  /**
   * Returns the full scale of the given transformation, where the scale is
   * {@link ILspView#getDPIScale() } * {@link ALspViewXYZWorldTransformation#getFeatureScale() }
   *
   * @param aV2w The {@link ALspViewXYZWorldTransformation} for which to return the feature scale
   * @return The full scale
   */
  public static double getFeatureScale(ALspViewXYZWorldTransformation aV2w) {
    ILspView view = aV2w.getView();
    // A transformation not attached to a view uses a density of 1.
    double dpiScale = view == null ? 1.0 : getDensityFactor(view);
    return aV2w.getFeatureScale() * dpiScale;
  }

  /**
   * Returns the size in pixels of the surface the view renders into: the size of its GL drawable,
   * or, without drawable, its size scaled by its DPI scale.
   */
  public static Dimension getRenderSize(ILspView aView) {
    ILcdGLDrawable drawable = aView.getGLDrawable();
    if (drawable != null && drawable.getSize() != null) {
      return drawable.getSize();
    }
    double dpiScale = getDensityFactor(aView);
    return new Dimension((int) Math.round(aView.getWidth() * dpiScale), (int) Math.round(aView.getHeight() * dpiScale));
  }

  public static double getDensityFactor(ILspView aView) {
    return aView == null ? 1.0 : aView.getDPIScale();
  }

  /**
   * Returns the rasterization scale factor.
   * This is the ratio between the width of the main view and the width of its clip.
   *
   * @param aContext the context to calculate the factor.
   * @return the rasterization scale factor.
   */
  public static double getRasterizationScaleFactor(TLspContext aContext) {
    return getRasterizationScaleFactor(aContext.getView());
  }

  /**
   * Returns the overall resolution scale, which is the product of the
   * view's resolution scale factor and its DPI scale.
   *
   * @param aView the view to calculate the resolution scale of.
   * @return the resolution scale factor.
   */
  public static double getResolutionScale(ILspView aView) {
    // The cast assumes the view-support accessor returns a TLinViewSupport for every view.
    return TLinViewFriendly.getViewSupportAccessor().access(aView).getResolutionScaleFactor() *
           aView.getDPIScale();
  }

  /**
   * Returns the rasterization scale factor.
   * This is the ratio between the width of the main view and the width of its clip.
   *
   * @param aView the view the context is belonging to.
   * @return the rasterization scale factor.
   */
  public static double getRasterizationScaleFactor(ILspView aView) {
    // Always measured on the main view, so a draping view reports the main view's factor.
    ILspView mainView = getMainView(aView);
    if (mainView == null || mainView.getViewXYZWorldTransformation() == null) {
      return 1d;
    }
    ALspViewXYZWorldTransformation v2w = mainView.getViewXYZWorldTransformation();
    if (v2w.getClip() == null) {
      return 1d;
    }
    // A view 1000 wide with a 250 wide clip gives 4. A clip of zero width gives infinity.
    return v2w.getWidth() / v2w.getClip().getWidth();
  }

  /**
   * Returns the x position, in rasterized pixels, of the view's clip within the whole view: 0 when
   * the view has no clip.
   *
   * @param aView the view
   * @return the x offset in pixels.
   */
  public static int getPixelOffsetX(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clip = aView.getViewXYZWorldTransformation().getClip();
    if (clip == null) {
      return 0;
    }
    return (int) (clip.getX() * getRasterizationScaleFactor(aView));
  }

  /**
   * Returns the y position, in rasterized pixels, of the view's clip measured from the top of the
   * view, as AWT counts rows: 0 when the view has no clip.
   *
   * @param aView the view
   * @return the y offset in pixels, counted from the top edge.
   */
  public static int getAWTPixelOffsetY(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clip = aView.getViewXYZWorldTransformation().getClip();
    if (clip == null) {
      return 0;
    }
    return (int) (clip.getY() * getRasterizationScaleFactor(aView));
  }

  /**
   * Returns the y position, in rasterized pixels, of the view's clip measured from the bottom of
   * the view, as OpenGL counts window rows: 0 when the view has no clip.
   *
   * @param aView the view
   * @return the y offset in pixels, counted from the bottom edge.
   */
  public static int getGLPixelOffsetY(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    Rectangle2D clip = v2w.getClip();
    if (clip == null) {
      return 0;
    }
    double heightBelowClip = v2w.getHeight() - (clip.getY() + clip.getHeight());
    return (int) (heightBelowClip * getRasterizationScaleFactor(aView));
  }

  /**
   * Get the product of the rasterization scale factor and the features scale factor.
   */
  public static double getCombinedScaleFactor(TLspContext aContext) {
    return getRasterizationScaleFactor(aContext) * getFeatureScale(aContext);
  }

  /**
   * Returns the ILspView's frustum, clipped to the clip rectangle of the ILspView's ALspViewXYZWorldTransformation.
   *
   * @param aV2w         the transformation to acquire the frustum from
   *
   * @return the clipped frustum.
   */
  public static TLspFrustum getClippedFrustum(ALspViewXYZWorldTransformation aV2w) {
    Rectangle2D clip = aV2w.getClip();
    TLspFrustum frustum = aV2w.getFrustum();
    if (clip == null) {
      return frustum;
    }
    Rectangle bounds = clip.getBounds();
    // A clip covering the whole component returns the unclipped frustum, so equal inputs produce
    // the same frustum instance.
    if (bounds.contains(0, 0, aV2w.getWidth(), aV2w.getHeight())) {
      // The current clip contains the whole view (i.e. the component);
      // let's reuse the original frustum "as is"
      return frustum;
    }

    // Partial clips reuse cached frusta keyed on the integer bounds of the clip.
    return FrustumCache.getFrustum(bounds, aV2w);
  }

  public static boolean clipEquals(Rectangle2D aClip1, Rectangle2D aClip2) {
    // Two null clips are equal; a null clip never equals a non-null one.
    return aClip2 == null ? aClip1 == null : aClip2.equals(aClip1);
  }

  public static double getRasterFactor(TLspContext aContext) {
    // The inverse of the feature scale alone, without DPI: a feature scale of 2 gives 0.5.
    return 1 / aContext.getViewXYZWorldTransformation().getFeatureScale();
  }

  public static ViewStateUpdater getViewStateUpdater(ILspView aView) {
    TLspViewServices services = aView.getServices();
    // Only internal view services expose the updater; others fail immediately, naming the services
    // found.
    if (!(services instanceof ILinInternalViewServices)) {
      throw new IllegalArgumentException("Expected that ILspView#getViewServices() implements ILinInternalViewServices but got " + services);
    }
    ILinInternalViewServices internalViewServices = (ILinInternalViewServices) services;
    ViewStateUpdater updater = internalViewServices.getViewStateUpdater();
    assert (updater != null);
    return updater;
  }
}
