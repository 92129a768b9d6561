package com.luciad.internal.view.map.xy;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.util.Collection;
import java.util.Collections;

/**
 * <p>Various utility methods related to the XY grid layer</p>
 */
public final class TLinXYGridLayerUtil {

  private static final String GRID_TYPE_NAME = "XY Grid";
  private static final String DEFAULT_MODEL_NAME = "XY Grid";

  /**
   * Factor applied to XY grid bounds; the value 0.5 is not used anywhere in the methods here.
   */
  public static final double XY_GRID_BOUNDS_INCREMENT_FACTOR = 0.5;

  private TLinXYGridLayerUtil() {
  }

  /**
   * Creates an XY grid model with a default model name.
   *
   * @param aReference an XY world reference. The created model will be fully compatible with this world reference.
   * @return a new grid model.
   * @throws IllegalArgumentException if the given model reference is not XY.
   */
  public static TLinXYGridModel createModel(ILcdModelReference aReference) {
    return createModel(DEFAULT_MODEL_NAME, aReference);
  }

  /**
   * Creates an XY grid model with the given model name.
   *
   * @param aModelName the name of the model to create.
   * @param aReference an XY world reference. The created model will be fully compatible with this world reference.
   * @return a new grid model.
   * @throws IllegalArgumentException if the given model reference is not XY.
   */
  public static TLinXYGridModel createModel(String aModelName, ILcdModelReference aReference) {
    if (!(aReference instanceof ILcdXYWorldReference)) {
      throw new IllegalArgumentException("World reference should be an ILcdXYWorldReference");
    }

    TLcdModelDescriptor descriptor = createDescriptor(aModelName);

    // false: the model keeps the given reference and bounds and does not follow the view.
    TLinXYGridModel model = new TLinXYGridModel(false);
    model.setModelDescriptor(descriptor);
    model.setModelReference(aReference);
    ILcdXYWorldReference worldReference = (ILcdXYWorldReference) aReference;

    ILcdBounds bounds = getWorldBounds(worldReference);
    // The whole grid model has a single element, the world bounds, at index 0.
    model.addElement(new XYGridBounds(bounds), 0);
    return model;
  }

  private static ILcdBounds getWorldBounds(ILcdXYWorldReference aWorldReference) {
    if (aWorldReference.isBoundsAvailable()) {
      // Without defined world bounds, empty lon-lat or XY bounds are returned, depending on
      // whether the reference is geodetic.
      return aWorldReference.get2DEditableBounds();
    } else {
      boolean isGeodetic = TLinReferenceUtil.isGeodeticReference(aWorldReference);
      return isGeodetic ?
             new TLcdLonLatBounds() :
             new TLcdXYBounds();
    }
  }

  /**
   * Creates an XY grid model with a default model name.
   *
   * @return a new grid model with a synchronized bounds.
   */
  public static TLinXYGridModel createModel() {
    return createModel(DEFAULT_MODEL_NAME);
  }

  /**
   * Creates an XY grid model with the given model name.
   *
   * @param aModelName the name of the model to create.
   * @return a new grid model with a synchronized bounds.
   */
  public static TLinXYGridModel createModel(String aModelName) {
    TLcdModelDescriptor descriptor = createDescriptor(aModelName);

    // true: the model follows the view, so the geodetic reference and whole-world bounds set here
    // are only defaults. getModelReference and getModelBounds take the view's values.
    TLinXYGridModel model = new TLinXYGridModel(true);
    model.setModelDescriptor(descriptor);
    model.setModelReference(new TLcdGeodeticReference());
    model.addElement(new XYGridBounds(new TLcdLonLatBounds(-180, -90, 360, 180)), 0);

    return model;
  }

  private static TLcdModelDescriptor createDescriptor(String aModelName) {
    return new TLcdModelDescriptor(aModelName, GRID_TYPE_NAME, aModelName);
  }

  /**
   * Checks whether a given model is valid as an underlying model for an XY grid.
   *
   * @param aModel the model to validate.
   * @return true if the given model is a suitable model for an XYGrid or false otherwise.
   */
  public static boolean isValidModel(ILcdModel aModel) {
    return aModel instanceof TLinXYGridModel;
  }

  /**
   * Gets the model reference that should be used for an grid model.
   *
   * @param aGridModel the grid model.
   * @param aWorldReference the world reference.
   *
   * @return the world reference if the model is synchronized with the view and aWorldReference is an
   *         XY world reference and a model reference, null if it is not, or the model's own reference otherwise.
   */
  public static ILcdModelReference getModelReference(TLinXYGridModel aGridModel, Object aWorldReference) {
    if(aGridModel.isSynchronizeWithView()) {
      // A synchronized model needs a world reference that is both XY and a model reference;
      // otherwise null is returned and no grid reference is available.
      if(!(aWorldReference instanceof ILcdXYWorldReference) ||
         !(aWorldReference instanceof ILcdModelReference)) {
        return null;
      } else {
        return (ILcdModelReference) aWorldReference;
      }
    } else {
      return aGridModel.getModelReference();
    }
  }

  /**
   * Gets the model bounds that should be used for an grid model.
   *
   * @param aGridModel the grid model.
   * @param aWorldReference the world reference.
   *
   * @return the world bounds if the model is synchronized with the view and aWorldReference is an
   *         XY world reference and a model reference, null if it is not, or the model's own bounds otherwise.
   */
  public static ILcdBounds getModelBounds(TLinXYGridModel aGridModel, Object aWorldReference) {
    if(aGridModel.isSynchronizeWithView()) {
      if(!(aWorldReference instanceof ILcdXYWorldReference) ||
         !(aWorldReference instanceof ILcdModelReference)) {
        return null;
      } else {
        ILcdXYWorldReference worldReference = (ILcdXYWorldReference) aWorldReference;

        ILcdBounds worldBounds = getWorldBounds(worldReference);
        // The world bounds are copied, so callers can edit the result without changing the world
        // reference's bounds.
        return worldBounds == null ? null : worldBounds.cloneAs2DEditableBounds();
      }
    } else {
      return aGridModel.getBounds();
    }
  }

  public static Collection<ILinAdaptiveDataProvider> createGridDataProviders(ILcdModelReference aModelReference, ILcdBounds aModelBounds, TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, ?> aStyleSupport, TLinXYGridStyleTargetUtil aStyleTargetUtil, ILcdBounds aClampBounds, boolean aCacheGeometry) {
    ILinAdaptiveDataProvider gridDataProvider = new TLinXYGridDataProvider(aStyleSupport, aStyleTargetUtil, aModelReference, aModelBounds, aClampBounds, aCacheGeometry);
    // XY grids always use one data provider.
    return Collections.singletonList(gridDataProvider);
  }
}
