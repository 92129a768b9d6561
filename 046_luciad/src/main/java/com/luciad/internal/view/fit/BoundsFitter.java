package com.luciad.internal.view.fit;

import com.luciad.internal.model.ModelShapeUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.WorldBoundsProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.BoundedModel;
import com.luciad.shape.ShapeUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.bounds.MutableGeodeticBoundsShape;
import com.luciad.transformation.BoundsTransformer;
import com.luciad.util.ElementFilter;
import com.luciad.util.FitException;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerGroupUtil;
import com.luciad.view.GroupedLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Computes the bounds of layers and models in a given reference, for fitting a view.
 *
 */
public class BoundsFitter {

  /**
   * Computes fit bounds for layers and models in a chosen reference. It is not instantiable.
   */
  private static final Logger logger = LoggerFactory.getLogger(BoundsFitter.class);

  private BoundsFitter() {
    // Hidden
  }

  /**
   * Returns the bounds of the given layers.
   * It is the job of the caller to ensure that the reference passed in is actually able to contain the bounds of the layers.
   * @param aLayers the collection of layers that must be contained
   * @param aLightspeedView2 the view
   * @param aReference the reference of the result
   * @return the bounds of the given layers
   * @throws PlacementException if not valid bounds could be retrieved
   */
  public static ILcdBounds fitToLayers(Collection<ILspLayer> aLayers, ILspView aLightspeedView2, ILcdModelReference aReference) throws TLcdNoBoundsException, FitException {
    // Layer groups are replaced by the layers they contain, so only those contained layers
    // contribute bounds.
    Collection<ILspLayer> layers = expandGroups(aLayers);
    ILcd3DEditableBounds bounds = null;
    FitException fitException = null;
    TLcdNoBoundsException placementException = null;
    boolean noLayersVisible = true;
    // Checks whether any layer that is not excluded is visible. If none is, every layer is used
    // below, so an all-hidden selection can still be fitted.
    for (ILspLayer layer : layers) {
      if (!LayerGroupUtil.isExcluded(layer) && layer.isVisible()) {
        noLayersVisible = false;
        break;
      }
    }

    for (ILspLayer layer : layers) {
      if (!layer.isVisible() && !noLayersVisible) {
        continue;
      }
      // A failure in one layer does not stop the others. Only the last exception of each kind is
      // kept.
      try {
        ILcdBounds layerBounds = layerBounds(layer, aLightspeedView2, aReference);
        if (layerBounds != null) {
          if (bounds == null) {
            bounds = createBounds(aReference, layerBounds);
          } else {
            bounds.union(layerBounds);
          }
        }
      } catch (TLcdNoBoundsException e) {
        placementException = e;
      } catch (FitException fe) {
        fitException = fe;
      }
    }
    // An exception is thrown only when no layer produced bounds. A FitException is preferred over
    // a PlacementException.
    if (bounds == null) {
      if (fitException != null) {
        throw fitException;
      } else if (placementException != null) {
        throw placementException;
      } else {
        throw new TLcdNoBoundsException("Could not retrieve valid bounds from layers");
      }
    }
    return bounds;
  }

  /**
   * Returns the fitted bounds of a single layer.
   * @param aLayer a layer
   * @param aLightspeedView2 the view
   * @param aReference the reference of the result
   * @return the bounds of the layer
   * @throws PlacementException if not valid bounds could be retrieved
   */
  public static ILcdBounds fitToLayer(ILspLayer aLayer, ILspView aLightspeedView2, ILcdModelReference aReference) throws TLcdNoBoundsException, FitException {
    return fitToLayers(Collections.singletonList(aLayer), aLightspeedView2, aReference);
  }

  private static ILcdBounds layerBounds(ILspLayer aLayer, ILspView aLightspeedView2, ILcdModelReference aReference) throws FitException, TLcdNoBoundsException {
    ILcdFilter elementFilter = null;
    if (aLayer instanceof ALspLayer) {
      elementFilter = ((ALspLayer) aLayer).getFilter();
    }

    ILcdBounds modelBounds = null;
    // With world bounds known for the model, those bounds are used directly unless the layer has a
    // filter. With a filter, they are kept only as a fallback for the later steps.
    ILcdBounds maxAllowedBounds = WorldBoundsProvider.getInstance().getBounds(aLayer.getModel());
    if (maxAllowedBounds != null) {
      try {
        //This throws a placement exception when the bounds cannot be placed in the destination reference.
        modelBounds = transformModelBounds(aLayer, aReference, maxAllowedBounds);
        if (elementFilter == null) {
          return modelBounds;
        }
      } catch (BoundsTransformException e) {
        // Transformation failures are passed on unchanged. Other placement failures are reported
        // as a FitException.
        throw e;
      } catch (TLcdNoBoundsException e) {
        throw new FitException("Layer bounds are outside the world bounds");
      }
    }

    // Bounds gathered by querying what a paint layer paints are in the view's world reference, so
    // they are transformed from there.
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      // Compute the bounds from what the layer paints for its elements
      LayerBoundsCalculator calculator = new LayerBoundsCalculator();
      calculator.reset();
      calculator.setView(aLightspeedView2);
      try {
        boolean found = calculator.queryElements(aLayer);
        calculator.setView(null);
        if (found) {
          try {
            return calculator.transformCachedBounds(aReference, (ILcdModelReference) aLightspeedView2.getXYZWorldReference());
          } catch (TLcdNoBoundsException e) {
            throw new FitException("Layer bounds are outside the projection bounds");
          }
        }
      } catch (UnsupportedOperationException e) {
        // The layer does not support queries
      }
    }

    // Fall back to the bounds of the model elements
    ILcdBounds labelModelBounds = modelBounds(aLayer.getLabel(), aLayer.getModel(), aReference, elementFilter);

    if (labelModelBounds != null) {
      return labelModelBounds;
    } else {
      return modelBounds;
    }
  }

  /**
   * Returns the fitted bounds of the given model, if any.
   * @param aLabel the label to use in exception messages
   * @param aModel the model
   * @param aReference the reference of the result
   * @param aElementFilter an optional element filter to use when determining the bounds.
   * @return the fitted bounds of the given model, if any.
   */
  public static ILcdBounds modelBounds(String aLabel, ILcdModel aModel, ILcdModelReference aReference, ElementFilter aElementFilter) throws FitException, TLcdNoBoundsException {
    // A null model yields no bounds, so the caller falls back or skips the layer.
    if (aModel == null) {
      return null;
    }

    if (aModel.getModelReference() == null) {
      throw new TLcdNoBoundsException(aLabel + ": cannot fit a layer defined in view coordinates.");
    }

    ILcdBounds modelBounds;
    // The model lock is held only while the element bounds are computed, not while they are
    // transformed.
    try (ModelLock lock = ModelLocks.lock(aModel)) {
      modelBounds = ModelShapeUtil.computeShape(aModel.elements(), aElementFilter);
    }
    // Undefined bounds, for example from a model with no elements that pass the filter, yield null
    // rather than an exception.
    if (ShapeUtil.isDefined(modelBounds)) {
      try {
        return transformBounds(aModel.getModelReference(), aReference, modelBounds);
      } catch (BoundsTransformException e) {
        throw e;
      } catch (TLcdNoBoundsException placementException) {
        throw new FitException(aLabel + " layer bounds are outside the world bounds");
      }
    }
    return null;
  }

  private static ILcdBounds transformModelBounds(ILspLayer aLayer, ILcdModelReference aReference, ILcdBounds aModelBounds) throws TLcdNoBoundsException {
    ILcdModelReference ref = aLayer.getModel().getModelReference();
    if (ref == null) {
      throw new TLcdNoBoundsException("Model does not have a model reference, model bounds cannot be interpreted");
    }
    return transformBounds(ref, aReference, aModelBounds);
  }

  private static ILcdBounds transformBounds(ILcdModelReference aSrs, ILcdModelReference aDestinationReference, ILcdBounds modelBounds) throws TLcdNoBoundsException {
    ILcd3DEditableBounds outputBounds = createBoundsFor(aDestinationReference);
    BoundsTransformer transformer = new BoundsTransformer();
    try {
      transformer.setSourceReference(aSrs);
      transformer.setDestinationReference(aDestinationReference);
      transformer.transform(modelBounds, outputBounds);
      return outputBounds;
    } catch (IllegalArgumentException e) {
      //catch the internally created IAE and turn it into a PlacementException
      throw new BoundsTransformException("Could not transform bounds to the destination reference", e);
    }
  }

  /**
   * Determines the common destination model reference in which the layer bounds 
   * to fit must be expressed.
   * @param aLayers the collection of view layers.
   * @param aLightspeedView2 the view
   */
  public static ILcdModelReference commonReference(Collection<ILspLayer> aLayers, ILspView aLightspeedView2) {
    // Layers with models whose own bounds are known use the model reference. Other paint layers
    // use the view's world reference. If two layers disagree, the result becomes a geodetic
    // reference. The result is null when no layer has a model.
    ILcdModelReference commonReference = null;
    for (ILspLayer viewLayer : aLayers) {
      ILcdModel model = viewLayer.getModel();
      if (model != null) {
        ILcdModelReference modelReference;
        if (hasOwnBounds(model)) {
          modelReference = model.getModelReference();
        } else if (viewLayer instanceof ILspInteractivePaintableLayer) {
          modelReference = (ILcdModelReference) aLightspeedView2.getXYZWorldReference();
        } else {
          modelReference = model.getModelReference();
        }

        if (commonReference == null) {
          commonReference = modelReference;
        } else if (!ReferenceUtil.isSameReference(modelReference, commonReference)) {
          // Reference mismatch, fall back to a geodetic reference
          commonReference = new TLcdGeodeticReference();
        }
      }
    }
    return commonReference;
  }

  private static boolean hasOwnBounds(ILcdModel aModel) {
    try (ModelLock lock = ModelLocks.lock(aModel)) {
      return aModel instanceof BoundedModel && ((BoundedModel) aModel).getBounds() != null;
    }
  }

  private static Collection<ILspLayer> expandGroups(Collection<ILspLayer> aLayers) {
    ArrayList<ILspLayer> result = new ArrayList<ILspLayer>();
    for (ILspLayer viewLayer : aLayers) {
      if (viewLayer instanceof LayerGroup) {
        for (GroupedLayer groupedLayer : (List<GroupedLayer>) (List) LayerGroupUtil.getLayers((LayerGroup) viewLayer, true)) {
          result.add((ILspLayer) groupedLayer);
        }
      } else {
        result.add(viewLayer);
      }
    }
    return result;
  }

  /**
   * Geodetic references get geodetic bounds shapes, so that bounds in that reference are held in a
   * geodetic shape.
   */
  static ILcd3DEditableBounds createBoundsFor(ILcdModelReference aSrs) {
    if (aSrs instanceof ILcdGeodeticReference) {
      return new MutableGeodeticBoundsShape();
    } else {
      return new TLcdXYZBounds();
    }
  }

  private static ILcd3DEditableBounds createBounds(ILcdModelReference aSrs, ILcdBounds aBounds) {
    if (aSrs instanceof ILcdGeodeticReference) {
      return new MutableGeodeticBoundsShape(aBounds);
    } else {
      return new TLcdXYZBounds(aBounds);
    }
  }
}
