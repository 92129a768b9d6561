package com.luciad.internal.view.map.georef;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Collection;
import java.util.Collections;

/**
 * Utility class for setting up models and layers enabling you to show the Georef Grid.
 */
public final class TLinGeorefGridLayerUtil {

  private static final String GRID_TYPE_NAME = "Georef Grid";
  private static final String DEFAULT_TYPE_NAME = "Georef Grid";

  /**
   * Factor by which the grid bounds are incremented.
   */
  public final static double GEOREF_GRID_BOUNDS_INCREMENT_FACTOR = 0.5;

  private TLinGeorefGridLayerUtil() {
  }

  /**
   * Creates a new model that can be used by a Georef grid layer.
   *
   * @param aEllipsoid The ellipsoid that is used to compute the Georef grid.
   * @return A new model that can be used by a Georef grid layer.
   */
  public static ILcd2DBoundsIndexedModel createModel(ILcdEllipsoid aEllipsoid) {
    return createModel(DEFAULT_TYPE_NAME, aEllipsoid);
  }

  /**
   * Creates a new model that can be used by a Georef grid layer.
   *
   * @param aModelName The name of the model.
   * @param aEllipsoid The ellipsoid that is used to compute the Georef grid.
   * @return A new model that can be used by a Georef grid layer.
   */
  public static ILcd2DBoundsIndexedModel createModel(String aModelName, ILcdEllipsoid aEllipsoid) {
    // The type name is what isValidModel checks, so both must use GRID_TYPE_NAME.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, GRID_TYPE_NAME, aModelName);
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum(aEllipsoid, "Georef grid datum"));
    ILcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(modelReference, descriptor);
    // The model holds a single element, the grid bounds, inserted with event mode 0.
    model.addElement(new GeorefGridBounds(), 0);
    return model;
  }

  /**
   * Checks whether the given model is a valid model for a georef grid layer.
   *
   * @param aModel The model to be tested.
   * @return true if it is a valid model for a georef layer, false otherwise.
   */
  public static boolean isValidModel(ILcdModel aModel) {
    // A model without a descriptor is reported as invalid rather than causing an error.
    return aModel.getModelDescriptor() != null && GRID_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Creates a Collection of {@link ILinAdaptiveDataProvider}'s, that can be used by a grid layer, for showing the
   * Georef Grid.
   *
   * @param aModelReference The model's reference.
   * @param aStyleSupport   Object managing the style providers that compute the styles for the Georef grid labels.
   * @param aCacheGeometry  A flag indicating whether the loaded shapes should be cached or not.
   * @return a Collection of {@link ILinAdaptiveDataProvider}'s, that can be used by a grid layer
   */

  public static Collection<ILinAdaptiveDataProvider> createGridDataProviders(ILcdModelReference aModelReference,
                                                                             TLinScaleBasedStyleSupport<TLinGeorefGridStyleProviderUtil.GridType, ?> aStyleSupport,
                                                                             boolean aCacheGeometry) {

    ILinAdaptiveDataProvider gridDataProvider = new GeorefGridDataProvider(aStyleSupport, aModelReference, aCacheGeometry);

    // Georef uses one provider for every level, returned as an immutable list.
    return Collections.singletonList(gridDataProvider);
  }
}
