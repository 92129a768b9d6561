/*
 * Holds the settings a level-of-detail pass for one layer needs, copied from a LodContextBuilder,
 * and serves view and layer data on demand. The first getContext call builds an AsyncLayerContext.
 * It takes the view state from the layer and view, but swaps in its own model-to-world
 * transformation, optionally offset. Most getters, and isValid, go through that context. The
 * constructor computes referenceArea once from the model reference; computeSizeLimit uses it as a
 * lower bound on the area. The context and the view bounds are cached in fields that are filled
 * once and never reset in this class.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.data.MultilevelDataset;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.transformation.OffsetTransformation;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.core.context.LayerState;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ProjectedReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.BoundsShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.transformation.ReferenceConverter;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ScaleRange;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Rectangle;

/**
 * All parameters and services required to create a LoD for a layer
 */
public final class LodContext {

  private final TLspContext viewContext;
  private final double tolerance;
  private final int maxDepth;
  private final boolean fastPath;

  /**
   * maxSize, areaFactor and sizeFactor come unchanged from the builder; referenceArea is derived
   * and is 0 when the model reference gives no usable extent.
   */
  private final double maxSize;
  private final double areaFactor;
  private final double sizeFactor;
  private final double referenceArea;

  private final ScaleRange scaleRange;
  private final ILcdModelReference modelReference;
  private final MosaicTileLoader modelSource;
  private final double inset;

  /**
   * Filled by the first getContext call; every delegating getter below triggers it.
   */
  private AsyncLayerContext cachedContext;
  /**
   * Filled by the first getViewBounds call; later calls return it whatever bounds they pass.
   */
  private ILcdBounds cachedBounds;
  private final boolean transformEnabled;
  private final double transformParam;

  /**
   * The builder must carry a model source, because its model reference is read here. referenceArea
   * must be assigned after modelReference, since it is derived from it.
   */
  LodContext(LodContextBuilder aBuilder) {
    tolerance = aBuilder.tolerance;
    maxDepth = aBuilder.maxDepth;
    fastPath = aBuilder.fastPath;
    maxSize = aBuilder.maxSize;
    areaFactor = aBuilder.areaFactor;
    sizeFactor = aBuilder.sizeFactor;
    modelSource = aBuilder.modelSource;
    scaleRange = aBuilder.scaleRange;
    transformEnabled = aBuilder.transformEnabled;
    transformParam = aBuilder.transformParam;
    modelReference = modelSource.getModelReference();
    referenceArea = computeReferenceArea(modelReference);
    viewContext = aBuilder.viewContext;
    inset = aBuilder.inset;
  }

  /**
   * Each branch yields an area in model units. A geodetic reference gives 180 * 360 = 64800 square
   * degrees. A bounded reference gives its own extent, but only when both sides are positive. A
   * projected reference gives the whole-earth box converted into that projection. If none apply,
   * or the conversion throws, the result is 0.
   */
  private static double computeReferenceArea(ILcdModelReference aReference) {
    if (aReference instanceof ILcdGeodeticReference) {
      return 180 * 360;
    } else if (aReference instanceof com.luciad.view.BoundedReference && ((com.luciad.view.BoundedReference) aReference).isBoundsAvailable()) {
      ILcd2DEditableBounds bounds = ((com.luciad.view.BoundedReference) aReference).get2DEditableBounds();
      if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
        return bounds.getWidth() * bounds.getHeight();
      }
    }
    // Also reached by a bounded reference whose bounds were unavailable or empty, if it is
    // projected as well.
    if (aReference instanceof ProjectedReference) {
      try {
        ReferenceConverter preTransform = new ReferenceConverter(new
            TLcdGeodeticReference(), (ProjectedReference) aReference);
        ILcd3DEditableBounds bounds = new TLcdXYZBounds();
        preTransform.convertBounds(new TLcdXYBounds(-180, -90, 360, 180), bounds);
        return bounds.getWidth() * bounds.getHeight();
      } catch (TLcdNoBoundsException e) {
        // ignore, we cannot compute the bounds
      }
    }
    // no valid non-zero area
    return 0;
  }

  /**
   * Both rectangles grow by the inset; this one starts from the viewport's expanded bounds, while
   * getViewportRectangle starts from the plain width and height at the origin.
   */
  Rectangle getScreenRectangle() {
    return FrustumClipper.getExpandedBounds(getViewport(), getInset());
  }

  public Rectangle getViewportRectangle() {
    ALspViewXYZWorldTransformation viewport = getViewport();
    Rectangle rect = new Rectangle(0, 0, viewport.getWidth(), viewport.getHeight());
    FrustumClipper.expandRectangle(rect, getInset());
    return rect;
  }

  public ALspViewXYZWorldTransformation getViewport() {
    return getContext().getViewXYZWorldTransformation();
  }

  public ModelToWorldTransformation getTransformation() {
    return getContext().getModelXYZWorldTransformation();
  }

  public ILcdXYZWorldReference getWorldReference() {
    return getContext().getXYZWorldReference();
  }

  /**
   * Reads the view straight from the view context, not from the cached layer context, so it does
   * not trigger context creation.
   */
  private ILspView getView() {
    return viewContext.getView();
  }

  public ILspLayer getLayer() {
    return viewContext.getLayer();
  }

  public ScaleRange getScaleRange() {
    return scaleRange;
  }

  public double getMaxSize() {
    return maxSize;
  }

  /**
   * Example: an area factor of 1e-5 and dataset bounds of 1000 by 500 give a threshold of 5.
   */
  public double computeAreaThreshold(ILcdBounds aDatasetBounds) {
    return areaFactor * aDatasetBounds.getWidth() * aDatasetBounds.getHeight();
  }

  /**
   * Example: a geodetic model (reference area 64800) with dataset bounds of 10 by 10 gives 0.05 *
   * max(64800, 100) = 3240.
   */
  public double computeSizeLimit(ILcdBounds aDatasetBounds) {
    double area = Math.max(referenceArea, aDatasetBounds.getWidth() * aDatasetBounds.getHeight());
    return sizeFactor * area;
  }

  /**
   * Returns the bounds in the view world. The bounds are computed on the first call and cached.
   *
   * @param aDatasetBounds the bounds of a data set in its native coordinate system
   * @return the bounds of the view.
   */
  public ILcdBounds getViewBounds(ILcdBounds aDatasetBounds) {
    if (cachedBounds == null) {
      cachedBounds = ViewGlHelper.getVisibleBounds(getContext(), aDatasetBounds, getTransformation(), true, true);
    }
    return cachedBounds;
  }

  public ILcdModelReference getModelReference() {
    return getContext().getModelReference();
  }

  public double getTolerance() {
    return tolerance;
  }

  public int getMaxDepth() {
    return maxDepth;
  }

  public boolean isFastPath() {
    return fastPath;
  }

  public AsyncLayerContext getContext() {
    if (cachedContext == null) {
      cachedContext = createContext();
    }
    return cachedContext;
  }

  /**
   * The temporary context supplies the world reference that the new transformation targets. Its
   * view and paint states are reused, and only the layer state is rebuilt around the custom
   * transformation and the stored model reference.
   */
  private AsyncLayerContext createContext() {
    AsyncLayerContext context = AsyncLayerContext.forLayerView(getLayer(), getView());
    ModelToWorldTransformation transformation = new ReferenceTransformation(modelReference, context.getXYZWorldReference());
    // The offset wraps the plain reference transformation, so it is applied on top of the
    // model-to-world mapping.
    if (transformEnabled) {
      transformation = new OffsetTransformation(transformation, transformParam);
    }
    LayerState layerState = new LayerState(context.getLayer(), context.getModel(), transformation, modelReference);
    return AsyncLayerContext.create(context.getViewState(), layerState, context.getPaintState());
  }

  /**
   * Returns true if this model source is being used in a spherical view
   *
   * @return true if this model source is being used in a spherical view
   */
  public boolean isSphericalView() {
    return getContext().getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  public double getTransformParam() {
    return transformParam;
  }

  public boolean isTransformEnabled() {
    return transformEnabled;
  }

  /**
   * Derived from the cached context, so it creates the context on first use.
   */
  public double getScaleFactor() {
    return ViewScaleUtils.getViewZoom(getContext());
  }

  /**
   * Also requires that the context's model reference is equivalent to the one taken from the model
   * source at construction.
   */
  public boolean isValid() {
    AsyncLayerContext asyncLayerContext = getContext();
    ILcdModelReference modelReference = asyncLayerContext.getModelReference();
    return asyncLayerContext.getView() != null &&
        asyncLayerContext.getLayer() != null &&
        asyncLayerContext.getModelReference() != null &&
        ReferenceUtil.isEquivalent(modelReference, this.modelReference) &&

        asyncLayerContext.getXYZWorldReference() != null &&
        asyncLayerContext.getModelXYZWorldTransformation() != null &&
        asyncLayerContext.getViewXYZWorldTransformation() != null;
  }

  public MosaicTileLoader getModelSource() {
    return modelSource;
  }

  /**
   * Returns the model source's dataset, or null when there is no model source.
   */
  public MultilevelDataset getModelBounds() {
    return modelSource != null ? modelSource.getDataset() : null;
  }

  public double getInset() {
    return inset;
  }

  public static LodContextBuilder builder() {
    return new LodContextBuilder();
  }

}
