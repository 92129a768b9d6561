/*
 * Holds per-render settings copied from a TileRenderContextBuilder and derives the layer context
 * that tile selection works against. The layer context and the visible bounds are built lazily on
 * first use and cached until setMode switches between the layer's own transformation and a scaled
 * offset one. The world area, computed once from the model reference, feeds getSizeLimit, and
 * isValid checks that the cached context is complete and still uses the model reference seen at
 * construction.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.BoundedReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.StylePainter;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.core.context.LayerState;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.transform.OffsetTransformation;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

final class RenderParams {
  private final double pixelSize;
  private final int maxTiles;
  private final boolean sceneScaled;
  private final double maxArea;
  private final double areaFactor;
  private final double sizeFactor;
  private final double worldArea;
  // Data accessor
  private final ILcdModelReference modelReference;
  // Render state
  private StylePainter painter;
  private boolean useScale;
  private double scale;
  private ILcdBounds bounds;
  private final TLspContext viewHolder;
  private AsyncLayerContext context;

  /**
   * The builder's viewHolder must be set; its model reference is read here and fixed for the life
   * of this object.
   */
  RenderParams(TileRenderContextBuilder aBuilder) {
    pixelSize = aBuilder.pixelSize;
    maxTiles = aBuilder.maxTiles;
    sceneScaled = aBuilder.sceneScaled;
    maxArea = aBuilder.maxArea;
    areaFactor = aBuilder.areaFactor;
    sizeFactor = aBuilder.sizeFactor;
    modelReference = aBuilder.viewHolder.getModelReference();
    worldArea = computeWorldArea(modelReference);
    viewHolder = aBuilder.viewHolder;
  }

  /**
   * Estimates the model's world extent in model units squared, returning 0 when no estimate is
   * possible.
   */
  private static double computeWorldArea(ILcdModelReference reference) {
    // Handle geodetic model
    if (reference instanceof ILcdGeodeticReference) {
      // Always 360 wide and 180 high
      return 64800;
    } else if (reference instanceof BoundedReference) {
      BoundedReference xyzReference = (BoundedReference) reference;
      if (xyzReference.isBoundsAvailable()) {
        com.luciad.shape.shape2D.EditableBounds bounds = xyzReference.get2DEditableBounds();
        if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
          return bounds.getWidth() * bounds.getHeight();
        }
      }
    }
    // A grid reference whose bounds gave nothing above also lands here; the whole lon/lat domain
    // is projected into the grid and the area of the resulting box is used.
    if (reference instanceof ILcdGridReference) {
      try {
        // Try to convert a default geodetic domain to the model
        ReferenceTransformation converter = new ReferenceTransformation(new TLcdGeodeticReference(),
                                                                        (ILcdGridReference) reference);
        TLcdXYZBounds temp = new TLcdXYZBounds();
        converter.transformBounds(new TLcdXYBounds(-180, -90, 360, 180), temp);
        return temp.getWidth() * temp.getHeight();
      } catch (TLcdNoBoundsException e) {
        // Drop
      }
    }
    // Other references, and grid references whose transformation cannot produce bounds, get area
    // 0, so getSizeLimit then relies only on the bounds it is given.
    return 0;
  }

  /**
   * Uses the viewport clip rectangle when one is set, otherwise the full viewport anchored at 0,0.
   */
  Rectangle getBounds() {
    Rectangle2D viewBounds = getViewport().getClipBounds();
    if (viewBounds == null)
      return new Rectangle(0, 0, getViewport().getWidth(), getViewport().getHeight());
    else
      return viewBounds.getBounds();
  }

  com.luciad.view.lightspeed.transform.Viewport getViewport() {
    return getContext().getViewport();
  }

  ModelXYZWorldTransformation getTransformation() {
    return getContext().getTransformation();
  }

  public com.luciad.view.ILcdXYZWorldReference getWorldReference() {
    return getContext().getXYZWorldReference();
  }

  private ILspView getView() {
    return viewHolder.getView();
  }

  public ILspLayer getLayer() {
    return viewHolder.getLayer();
  }

  public StylePainter getPainter() {
    return painter;
  }

  public void setPainter(StylePainter painter) {
    this.painter = painter;
  }

  public double getMaxArea() {
    return maxArea;
  }

  /**
   * Clearing both caches forces getContext and getClippedBounds to rebuild with the new
   * transformation.
   */
  public void setMode(boolean useScale, double scale) {
    this.useScale = useScale;
    this.scale = scale;
    // Reset rendering context
    this.context = null;
    this.bounds = null;
  }

  /**
   * With the default factor 0.00001 and world bounds of 1000 by 1000 this gives 10.
   */
  public double getAreaLimit(ILcdBounds aWorldBounds) {
    return areaFactor * aWorldBounds.getWidth() * aWorldBounds.getHeight();
  }

  /**
   * Never based on less than the whole-world area: for a geodetic model with 10 by 10 bounds and
   * the default factor 0.05, the limit is 64800 x 0.05 = 3240.
   */
  public double getSizeLimit(ILcdBounds aWorldBounds) {
    double area = Math.max(worldArea, aWorldBounds.getWidth() * aWorldBounds.getHeight());
    return sizeFactor * area;
  }

  /**
   * The argument is used only on the first call after construction or setMode; later calls return
   * the cached result whatever bounds are passed.
   */
  public ILcdBounds getClippedBounds(ILcdBounds aWorldBounds) {
    if (bounds == null) {
      bounds = ViewGlHelper.getVisibleBounds(getContext(),
                                             aWorldBounds, getTransformation(), true, true);
    }
    return bounds;
  }

  public ILcdModelReference getModelReference() {
    return getContext().getModelReference();
  }

  public double getPixelSize() {
    return pixelSize;
  }

  public int getMaxTiles() {
    return maxTiles;
  }

  public boolean isSceneScaled() {
    return sceneScaled;
  }

  public AsyncLayerContext getContext() {
    if (context == null) {
      context = createContext();
    }
    return context;
  }

  private AsyncLayerContext createContext() {
    AsyncLayerContext layerContext = AsyncLayerContext.forLayerView(getLayer(),
                                                                    getView());
    // In scale mode the layer context's transformation is wrapped with the scale, otherwise the
    // layer's own model-to-world transformation for the view is used; the layer state is rebuilt
    // around it so the context reports that transformation and its model reference.
    ModelXYZWorldTransformation transformation = (ModelXYZWorldTransformation) (this.useScale ? new OffsetTransformation(layerContext.getTransformation(), this.scale) : getLayer().getModelXYZWorldTransformation(getView()));
    LayerState oLayerState = new LayerState(layerContext.getLayer(), layerContext.getModel(), transformation, transformation.getModelReference());
    return AsyncLayerContext.create(layerContext.getViewState(), oLayerState, layerContext.getViewSettings());
  }

  public boolean isPerspective() {
    return getContext().getViewport() instanceof ViewProjections;
  }

  public double getScale() {
    return scale;
  }

  public boolean isUseScale() {
    return useScale;
  }

  public double getResolution() {
    return ViewScaleUtils.getViewZoom(getContext());
  }

  /**
   * Also fails when the context's model reference no longer equals the one captured at
   * construction, so a changed model reference makes these parameters invalid.
   */
  public boolean isValid() {
    AsyncLayerContext c = getContext();
    return c.getView() != null &&
           c.getLayer() != null &&
           c.getModelReference() != null &&
           com.luciad.internal.reference.format.ReferenceEquality.areEqual(c.getModelReference(), modelReference) &&
           c.getXYZWorldReference() != null &&
           c.getTransformation() != null &&
           c.getViewport() != null;
  }

  static TileRenderContextBuilder createBuilder() {
    return new TileRenderContextBuilder();
  }
}
