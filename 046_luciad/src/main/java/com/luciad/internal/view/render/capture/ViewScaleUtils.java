package com.luciad.internal.view.render.capture;

import com.luciad.internal.lightspeed.view.draping.ViewBridge;
import com.luciad.internal.lightspeed.view.surface.sized.SizedRenderSurface;
import com.luciad.internal.samples.common.ScaleUtils;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.render.ViewRegistry;
import com.luciad.internal.view.render.context.ExaggeratedViewRef;
import com.luciad.internal.view.render.context.InternalViewServices;
import com.luciad.internal.view.render.style.ModelStyleSource;
import com.luciad.internal.view.render.style.ViewStyleSource;
import com.luciad.internal.view.render.gl.surface.wrapper.RenderSurfaceWrapper;
import com.luciad.internal.view.transparency.RenderTarget;
import com.luciad.internal.lightspeed.InternalLightspeedServices;
import com.luciad.math.vector.Vector3;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.context.ViewContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewServices;
import com.luciad.view.lightspeed.ViewStyle;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.frustum.RenderContext;
import com.luciad.view.lightspeed.services.hierarchy.ViewHierarchy;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * This class provides static methods that are useful to deal with the various scale factors.
 */
public class ViewScaleUtils {

  /**
   * This class should only have static methods.
   */
  private ViewScaleUtils() {
  }

  /**
   * Returns the {@link ILspView#getAltitudeExaggerationFactor() altitude exaggeration factor}
   * for the given view reference.
   *
   * @param aViewReference The view reference to give the altitude exaggeration factor for.
   * @return the altitude exaggeration factor of the {@link ExaggeratedViewRef} if the given view reference is one,
   * otherwise the altitude exaggeration factor of its view.
   */
  public static double getViewZoom(TLspContext aViewReference) {
    // An exaggerated reference carries its own factor, which takes precedence over the one of its
    // view.
    if (aViewReference instanceof ExaggeratedViewRef) {
      return ((ExaggeratedViewRef) aViewReference).getAltitudeExaggerationFactor();
    } else {
      //If given a normal view reference, get the view out of it and return the altitude exaggeration factor.
      return aViewReference.getView().getAltitudeExaggerationFactor();
    }
  }

  /**
   * Returns the altitude exaggeration factor as given by {@link #getViewZoom(TLspContext)}, or 1 for a root view.
   *
   * @param aViewReference The view reference to give the altitude exaggeration factor for.
   * @return 1 if the view reference relates to a root view, otherwise {@link #getViewZoom(TLspContext)}.
   */
  public static double getRelativeZoom(TLspContext aViewReference) {
    //Directly return 1 if the reference is for the root view, otherwise we return the exaggeration factor.
    return isRootView(aViewReference) ? 1 : getViewZoom(aViewReference);
  }

  /**
   * Returns whether the reference relates to a root view.
   *
   * @param aModelReference The reference to check.
   * @return whether the reference relates to a view that is a root view.
   */
  public static boolean isRootView(TLspContext aModelReference) {
    // Throws NullPointerException if the reference has no view, because the overload dereferences
    // it.
    return isRootView(aModelReference.getView());
  }

  /**
   * Checks if the given view is the root view of its hierarchy.
   *
   * @param aView The view to check.
   * @return whether the given view is the root.
   */
  public static boolean isRootView(ILspView aView) {
    // Identity comparison: a view counts as root only if the hierarchy returns that exact
    // instance.
    return aView == getRootView(aView);
  }

  /**
   * Returns a view representing the parent of <code>aViewReference</code>'s view
   * in the view hierarchy.
   *
   * @param aViewReference the view reference of which to query the parent view
   * @return a view representing the parent view in the view hierarchy
   * @see #createParentReference(TLspContext)
   */
  public static ILspView getParentView(TLspContext aViewReference) {
    return getParentView(aViewReference.getView());
  }

  /**
   * Returns a view representing the root of <code>aViewReference</code>
   * in the view hierarchy.
   *
   * @param aViewReference the view reference of which to query the root view
   * @return a view representing the root view in the view hierarchy
   */
  public static ILspView getRootView(TLspContext aViewReference) {
    return getRootView(aViewReference.getView());
  }

  /**
   * Returns a view representing the root of the view hierarchy.
   *
   * @param aView the view of which to query the root view
   * @return a view representing the root view in the view hierarchy
   */
  public static ILspView getRootView(ILspView aView) {
    // Every overload taking a reference or a view ends here, so all of them need the view to have
    // view services and a hierarchy.
    return aView.getServices().getHierarchy().getRootView();
  }

  /**
   * Returns the view's hierarchy as a ViewBridge. The assert only fires with assertions enabled;
   * otherwise a hierarchy of another type fails with ClassCastException.
   */
  public static ViewBridge getViewBridge(ILspView aView) {
    ViewHierarchy hierarchy = aView.getServices().getHierarchy();
    assert hierarchy instanceof ViewBridge;
    return (ViewBridge) hierarchy;
  }

  /**
   * Returns a view representing the parent of <code>view</code> in the view hierarchy.
   *
   * @param aView the view of which to query the parent view
   * @return the host view of the given view's {@link ViewBridge}
   */
  public static ILspView getParentView(ILspView aView) {
    // Goes through getViewBridge, so it fails for views whose hierarchy is not a ViewBridge.
    return getViewBridge(aView).getHostView();
  }

  /**
   * Returns an {@link ExaggeratedViewRef} holding the view that the hierarchy of the given view reference's view reports.
   * This method returns <code>null</code> if there is no view, if the hierarchy has no parent, or if it reports no other view.
   *
   * @param aViewReference The view reference for which to return the {@link TLspContext} holding the other view
   * @return a {@link TLspContext} holding that view, or <code>null</code>.
   */
  public static TLspContext getParentReference(TLspContext aViewReference) {
    ILspView view = aViewReference.getView();
    if (view == null) {
      return null;
    }
    ViewHierarchy hierarchy = view.getServices().getHierarchy();
    if (!hierarchy.hasParent()) {
      return null;
    }
    // The view taken is the hierarchy's root, not its direct parent; for nested hierarchies this
    // skips the levels between the view and the root.
    ILspView parentView = hierarchy.getRootView();
    // A root view has no parent reference, so null is returned instead of a reference to the view
    // itself.
    if (parentView == null || parentView == view) {
      return null;
    }
    // Unlike createParentReference, this wraps the view in an ExaggeratedViewRef, so getViewZoom
    // reads the reference's factor and not the view's.
    return ExaggeratedViewRef.create(aViewReference.getLayer(), parentView);
  }

  /**
   * Returns a new {@link TLspContext} holding the view that the hierarchy of the given view reference's view reports.
   * This method returns <code>null</code> if there is no view, if the hierarchy has no parent, or if it reports no other view.
   *
   * @param aViewReference The view reference for which to return the {@link TLspContext} holding the other view
   * @return a {@link TLspContext} holding that view, or <code>null</code>.
   */
  public static TLspContext createParentReference(TLspContext aViewReference) {
    ILspView view = aViewReference.getView();
    if (view == null) {
      return null;
    }

    ViewHierarchy hierarchy = view.getServices().getHierarchy();
    if (!hierarchy.hasParent()) {
      return null;
    }
    ILspView parentView = hierarchy.getRootView();
    if (parentView == null || parentView == view) {
      return null;
    }
    // Same checks as getParentReference, but builds a plain TLspContext, so getViewZoom falls
    // back to the view's factor.
    return new TLspContext(aViewReference.getLayer(), parentView);
  }

  /**
   * Returns a number that denotes the scale of <code>aViewReference</code>:
   * the scale factor of its view-to-world transformation multiplied by its scale.
   *
   * @param aViewReference the view reference for which you want to determine the scale
   * @return the scale of <code>aViewReference</code>.
   * @throws NullPointerException if <code>aViewReference</code> is <code>null</code>
   */
  public static double getWorldScale(TLspContext aViewReference) {
    // Multiplies by the reference scale, while the normalized, horizontal and vertical variants
    // divide by it.
    return aViewReference.getViewXYZWorldTransformation().getScaleFactor() * aViewReference.getViewXYZWorldTransformation().getScale();
  }

  /**
   * Returns the scale of the view-to-world transformation of <code>aViewReference</code>,
   * divided by the scale of <code>aViewReference</code>.
   *
   * @param aViewReference the view reference for which you want to determine the scale
   * @return the relative scale of <code>aViewReference</code>.
   * @throws NullPointerException if <code>aViewReference</code> is <code>null</code>
   */
  public static double getNormalizedScale(TLspContext aViewReference) {
    // Returns infinity or NaN when the reference scale is 0.
    return aViewReference.getViewXYZWorldTransformation().getScaleFactor() / aViewReference.getViewXYZWorldTransformation().getScale();
  }

  /**
   * Returns the horizontal scale of the view-to-world transformation of <code>aViewReference</code>,
   * divided by the scale of <code>aViewReference</code>.
   * <p/>
   * This method is similar to {@link #getNormalizedScale(TLspContext)}.
   *
   * @param aViewReference the view reference for which you want to determine the scale
   * @return the relative horizontal scale of <code>aViewReference</code>.
   * @throws NullPointerException if <code>aViewReference</code> is <code>null</code>
   */
  public static double getHorizontalScale(TLspContext aViewReference) {
    return aViewReference.getViewXYZWorldTransformation().getScaleX() / aViewReference.getViewXYZWorldTransformation().getScale();
  }

  /**
   * Returns the vertical scale of the view-to-world transformation of <code>aViewReference</code>,
   * divided by the scale of <code>aViewReference</code>.
   * <p/>
   * This method is similar to {@link #getNormalizedScale(TLspContext)}.
   *
   * @param aViewReference the view reference for which you want to determine the scale
   * @return the relative vertical scale of <code>aViewReference</code>.
   * @throws NullPointerException if <code>aViewReference</code> is <code>null</code>
   */
  public static double getVerticalScale(TLspContext aViewReference) {
    // The vertical scale is read from getPixelScale, not from a Y-specific getter.
    return aViewReference.getViewXYZWorldTransformation().getPixelScale() / aViewReference.getViewXYZWorldTransformation().getScale();
  }

  /**
   * Returns the metric scale for the given view reference: its
   * {@link #getNormalizedScale(TLspContext) normalized scale} divided by the number of meters
   * per unit of its world reference.
   *
   * @param aViewSpaceRef a view reference.
   * @return The metric scale.
   */
  public static double getMetricScale(TLspContext aViewSpaceRef) {
    // Example: a normalized scale of 0.002 in a world whose unit is 1000 meters gives 0.000002.
    return ViewScaleUtils.getNormalizedScale(aViewSpaceRef) /
           ScaleUtils.getMetersPerUnit(aViewSpaceRef.getXYZWorldReference());
  }

  public static double getMetricScale(ILspView aView) {
    ALspViewXYZWorldTransformation transformation = aView.getViewXYZWorldTransformation();
    // Uses the world reference of the transformation's view, which may differ from aView.
    return transformation.getScaleFactor() /
           ScaleUtils.getMetersPerUnit(transformation.getView().getXYZWorldReference()) /
           aView.getViewXYZWorldTransformation().getScale();
  }

  public static double getSafeCanvasScale(ILspView aView) {
    // A null view or a view without a transformation gives a scale of 1.0 instead of throwing.
    ALspViewXYZWorldTransformation transformation = aView == null ? null : aView.getViewXYZWorldTransformation();
    return transformation == null ? 1.0 : getEffectiveScale(transformation);
  }

  /**
   * When a {@link TLspContext} has an associated {@link ILspView} it returns its {@link ViewContext}
   *
   * @param aViewRef The layer view reference to give the {@link ViewContext} for.
   * @return the {@link ViewContext} of the given view reference, or <code>null</code> if there is no view or no view services.
   */
  public static ViewContext getViewContext(TLspContext aViewRef) {
    ILspView view = aViewRef.getView();
    if (view == null) {
      return null;
    }
    ViewServices viewServices = view.getServices();
    if (viewServices == null) {
      return null;
    }
    return viewServices.getViewContext();
  }

  /**
   * A missing view counts as a view scale of 1. Example: a view scale of 2 and a scale factor of
   * 1.5 give 3.
   */
  public static double getEffectiveScale(ALspViewXYZWorldTransformation aRenderParams) {
    double scale = 1;
    ILspView view = aRenderParams.getView();
    if (view != null) {
      scale = getViewScale(view);
    }

    scale *= aRenderParams.getScaleFactor();

    return scale;
  }

  /**
   * Returns the pixel ratio of the view of the given reference, see {@link #getPixelRatio(ILspView)}.
   *
   * @param aViewRef the reference for which you want to determine the relative pixel ratio
   * @return the pixel ratio of <code>aViewRef</code>, relative to its parent view
   * @throws NullPointerException <code>aViewRef</code> is <code>null</code>.
   */
  public static double getPixelRatio(TLspContext aViewRef) {
    return getPixelRatio(aViewRef.getView());
  }

  public static double getCachedScale(ILspView aView) {
    // Throws NullPointerException if the cache has no entry for the view, unlike getCachedIndex.
    LightspeedViewImpl viewImpl = (LightspeedViewImpl) ViewRegistry.getViewCache().access(aView);
    return viewImpl.getWorldScale() * aView.getViewXYZWorldTransformation().getScale();
  }

  public static int getCachedIndex(ILspView aView) {
    LightspeedViewImpl viewImpl = (LightspeedViewImpl) ViewRegistry.getViewCache().access(aView);
    // Returns -1 when the view is not in the cache.
    return viewImpl != null ? viewImpl.getActiveIndex() : -1;
  }

  public static void setCachedIndex(ILspView aView, int aActiveIndex) {
    LightspeedViewImpl viewImpl = (LightspeedViewImpl) ViewRegistry.getViewCache().access(aView);
    // Throws NullPointerException if the cache has no entry for the view.
    viewImpl.setActiveIndex(aActiveIndex);
  }

  /**
   * Returns the ratio of the width of the parent view's transformation to the width of its clip bounds.
   * Returns 1 if there is no parent view, no transformation or no clip bounds.
   */
  public static double getPixelRatio(ILspView aView) {
    // Fails when the hierarchy is not a ViewBridge, before any of the null checks below.
    ILspView parentView = getParentView(aView);
    if (parentView == null) {
      return 1;
    }

    ALspViewXYZWorldTransformation parentTransform = parentView.getViewXYZWorldTransformation();
    if (parentTransform == null) {
      return 1;
    }

    if (parentTransform.getClip() == null) {
      return 1;
    }

    // Example: a parent width of 1024 and clip bounds 256 wide give 4. Clip bounds of width 0 give
    // infinity.
    return parentTransform.getWidth() / parentTransform.getClip().getWidth();
  }

  /**
   * Computes the number of pixels on the canvas equivalent to one unit in the
   * world reference, as the product of the {@link #getPixelRatio(TLspContext) pixel ratio}
   * and the {@link #getWorldScale(TLspContext) world scale}.
   *
   * @param aViewRef the view reference to get the scale from
   * @return the number of pixels corresponding to one world unit
   */
  public static double getWorldToPixelScale(TLspContext aViewRef) {
    // Example: a pixel ratio of 4 and a world scale of 0.5 give 2 pixels per world unit.
    return getPixelRatio(aViewRef) * getWorldScale(aViewRef);
  }

  /**
   * Multiplies {@link #getPixelRatio(ILspView)} by {@link #getSafeCanvasScale(ILspView)}.
   *
   * @param aView The view of which to return the combined scale.
   */
  public static double getCombinedScale(ILspView aView) {
    return ViewScaleUtils.getPixelRatio(aView) * ViewScaleUtils.getSafeCanvasScale(aView);
  }

  /**
   * Computes the x index of the tile containing the whole view: the x position of the
   * clip bounds divided by their width.
   *
   * @param aView The view from which to compute the tile column.
   * @return the x index of the tile containing the whole view, or 0 if there are no clip bounds.
   */
  public static int getTileColumn(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clipBounds = aView.getViewXYZWorldTransformation().getClip();
    if (clipBounds == null) {
      return 0;
    }

    // Floor, not truncation, so negative offsets map to negative columns: x = -10 with width 100
    // gives -1, not 0.
    return (int) Math.floor(clipBounds.getX() / clipBounds.getWidth());
  }

  /**
   * Computes the y index of the tile containing the whole view: the y position of the
   * clip bounds divided by their height.
   *
   * @param aView The view from which to compute the tile row.
   * @return the y index of the tile containing the whole view, or 0 if there are no clip bounds.
   */
  public static int getTileRow(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clipBounds = aView.getViewXYZWorldTransformation().getClip();
    if (clipBounds == null) {
      return 0;
    }

    // Floor, as for columns: y = 250 with height 100 gives row 2.
    return (int) Math.floor(clipBounds.getY() / clipBounds.getHeight());
  }

  /**
   * Computes the x position of the given view relative to the hosting view.
   *
   * @param aView <code>ILspView</code>
   * @return the x offset in pixels.
   */
  public static int getPixelOffsetX(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clipBounds = aView.getViewXYZWorldTransformation().getClip();
    if (clipBounds == null) {
      return 0;
    }
    // The cast truncates toward zero, so 12.7 pixels becomes 12 and -12.7 becomes -12.
    return (int) (clipBounds.getX() * getPixelRatio(aView));
  }

  /**
   * Computes the y position of the given view relative to the hosting view.
   *
   * @param aView <code>ILspView</code>
   * @return the y offset in pixels.
   */
  public static int getPixelOffsetY(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }
    Rectangle2D clipBounds = aView.getViewXYZWorldTransformation().getClip();
    if (clipBounds == null) {
      return 0;
    }

    return (int) (clipBounds.getY() * getPixelRatio(aView));
  }

  /**
   * Computes the inverted y position of the given view relative to the hosting view.
   *
   * @param aView <code>ILspView</code>
   * @return the y offset in pixels.
   */
  public static int getInvertedPixelOffsetY(ILspView aView) {
    if (aView == null || aView.getViewXYZWorldTransformation() == null) {
      return 0;
    }

    ALspViewXYZWorldTransformation params = aView.getViewXYZWorldTransformation();
    Rectangle2D clipBounds = params.getClip();
    if (clipBounds == null) {
      return 0;
    }

    // Measures from the bottom edge, as for a y-up origin. Example: a height of 600 and clip
    // bounds at y = 100 with height 200 give 300.
    double heightDiff = params.getHeight() - (clipBounds.getY() + clipBounds.getHeight());
    return (int) (heightDiff * getPixelRatio(aView));
  }

  /**
   * Computes the effective clipping frustum.
   * <p/>
   * If there are no clip bounds, or they contain the whole view, the precomputed frustum is returned.
   * Otherwise a frustum is computed for the clip bounds.
   *
   * @param aRenderParams the {@link ALspViewXYZWorldTransformation} from which to compute the frustum.
   * @return a {@link RenderContext} representing the frustum.
   */
  public static RenderContext getEffectiveClip(ALspViewXYZWorldTransformation aRenderParams) {
    Rectangle2D clipRect = aRenderParams.getClip();
    RenderContext precomputedFrustum = aRenderParams.getRenderContext();
    if (clipRect != null) {
      // getBounds rounds outward to whole pixels before the containment test and the frustum
      // lookup.
      Rectangle clipBounds = clipRect.getBounds();
      // Clip bounds that cover the whole view reuse the precomputed frustum and need no cache
      // lookup.
      if (!clipBounds.contains(0, 0, aRenderParams.getWidth(), aRenderParams.getHeight())) {
        // The view is actually being clipped.
        return FrustumCache.getFrustum(clipBounds, aRenderParams);
      }
    }
    return precomputedFrustum;
  }

  /**
   * Checks if the given rectangles are are equal. <code>null</code> is only equal to <code>null</code>
   *
   * @param aThis  the first rectangle, can be <code>null</code>.
   * @param aOther the second rectangle, can be <code>null</code>.
   * @return Whether the two given rectangles are equal.
   */
  public static boolean areRectanglesEqual(Rectangle2D aThis, Rectangle2D aOther) {
    // Rectangle2D.equals compares geometry, so rectangles of different subclasses with the same
    // bounds count as equal.
    return aOther == null ? aThis == null : aOther.equals(aThis);
  }

  /*
   * Layer related utilities.
   */

  /**
   * Utility method to retrieve the {@link ViewStyle} from a given {@link TLspContext}.
   *
   * @param aLayerViewRef a given {@link TLspContext}.
   * @return The {@link ViewStyle} of the reference's view-to-world transformation if it is a {@link ViewStyleSource}
   * or a {@link ModelStyleSource}, otherwise <code>null</code>.
   */
  public static ViewStyle getLayerSettings(TLspContext aLayerViewRef) {
    ALspViewXYZWorldTransformation renderParams = aLayerViewRef.getViewXYZWorldTransformation();
    // ViewStyleSource is checked first, so an object implementing both interfaces returns its
    // ViewStyleSource style.
    if (renderParams instanceof ViewStyleSource) {
      return ((ViewStyleSource) renderParams).getStyle();
    } else if (renderParams instanceof ModelStyleSource) {
      return ((ModelStyleSource) renderParams).getStyle();
    }

    return null;
  }

  /**
   * Computes the size in world units of a vector of given length anchored at the given world
   * point, for the given view.
   *
   * @param aPoint  The anchor definition for the vector in world space.
   * @param aLength The length in pixels
   * @param aView   The view for which to compute the size.
   * @return The length in world units of the vector derived from the given point.
   */
  public static double toWorldLength(ILcdPoint aPoint, double aLength, ALspViewXYZWorldTransformation aView) {
    if (aView instanceof TLspViewXYZWorldTransformation3D) {
      // Perspective view: scale by the distance from the eye to the point.
      TLspViewXYZWorldTransformation3D xyz = (TLspViewXYZWorldTransformation3D) aView;
      Vector3 e = xyz.getEyePoint();
      // Example: a length of 10 at a distance of 500 gives 0.02 world units per unit of distance.
      double dist = Vector3.distance(e, aPoint);
      double worldAtOneMeter = aLength / dist;

      double nearLength = xyz.getNear();
      double nearWorld = worldAtOneMeter * nearLength;

      double fov = xyz.getFieldOfView();
      double halfHFov = Math.toRadians(fov) / 2;
      // The field of view is taken as vertical and in degrees, so its half angle in radians gives
      // half the near-plane height.
      double halfHeight = xyz.getNear() * Math.tan(halfHFov);

      // Converts the near-plane length to the screen fraction of half the view height. A point at
      // the eye makes dist 0, and the result infinite.
      return .5 * xyz.getHeight() * nearWorld / halfHeight;
    }
    // Any non-perspective ALspViewXYZWorldTransformation must implement ViewProjections, otherwise this throws
    // ClassCastException.
    return aLength * ((ViewProjections) aView).getScale();
  }

  /**
   * Returns the "dimension" for the given view. That is the width and height of the view, or of the
   * render surface wrapped by the last render surface of the view's services, if that one has a size.
   *
   * @param aView A view for which the {@link RenderSurface} should be queried
   * @return The dimension for the given view
   */
  public static Dimension getViewDimension(ILspView aView) {
    int width = aView.getWidth();
    int height = aView.getHeight();

    if (!aView.getServices().getRenderSurfaces().isEmpty()) {
      // Only the last render surface counts. Surfaces not wrapped, or of other types, keep the
      // view's own size.
      RenderSurface handle = aView.getServices().getRenderSurfaces().lastElement();
      if (handle instanceof RenderSurfaceWrapper) {
        RenderSurface wrapped = ((RenderSurfaceWrapper) handle).getWrappedSurface();
        if (wrapped instanceof SizedRenderSurface) {
          width = ((SizedRenderSurface) wrapped).getWidth();
          height = ((SizedRenderSurface) wrapped).getHeight();
        } else if (wrapped instanceof RenderTarget) {
          width = ((RenderTarget) wrapped).getWidth();
          height = ((RenderTarget) wrapped).getHeight();
        }
      }
    }

    return new Dimension(width, height);
  }

  public static double getInverseScale(TLspContext aViewRef) {
    // A scale factor of 0 gives infinity.
    return 1 / aViewRef.getViewXYZWorldTransformation().getScaleFactor();
  }

  public static InternalViewServices getInternalViewServices(ILspView aView) {
    ViewServices viewServices = aView.getServices();
    if (!(viewServices instanceof InternalLightspeedServices)) {
      // Fails fast with a message instead of a ClassCastException further on.
      throw new IllegalArgumentException("Expected that ILspView#getViewServices() implements ILinInternalViewServices but got " + viewServices);
    } else {
      InternalViewServices internalViewServices = ((InternalLightspeedServices) viewServices).getInternalViewServices();
      assert (internalViewServices != null);
      return internalViewServices;
    }
  }

  /**
   * Get the exaggerated version of a view reference. If the given reference has no view, already is an
   * {@link ExaggeratedViewRef} or has a special view, the same layer view reference is returned.
   * Otherwise an {@link ExaggeratedViewRef} is created.
   *
   * @param aViewRef The view reference for which you want to determine the {@link ExaggeratedViewRef}.
   * @return the exaggerated version of <code>aViewRef</code>
   */
  public static TLspContext getViewSpaceReference(TLspContext aViewRef) {
    ILspView view = aViewRef.getView();
    // Returns the argument unchanged so existing exaggerated references and special views are not
    // wrapped twice.
    if(view == null || aViewRef instanceof ExaggeratedViewRef || ViewRegistry.isSpecialView(view)) {
      return aViewRef;
    }
    return ExaggeratedViewRef.create(aViewRef.getLayer(),aViewRef.getView());
  }

  public static double getViewScale(ILspView aView) {
    return aView == null ? 1.0 : aView.getViewXYZWorldTransformation().getScale();
  }
}
