/*
 * Builds the model that holds a CGRS grid, recognizes such models, and creates the data provider
 * that draws them. createModel wraps one CGRSGrid in a bounds-indexed model with a geodetic
 * reference on the given ellipsoid. isValidModel recognizes the model by its descriptor type name,
 * and createGridDataProviders returns one TLinCGRSGridDataProvider for the grid.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.Collection;
import java.util.Collections;

/**
 * Utility class for creating a CGRS grid model and corresponding data providers.
 *
 */
public final class TLinCGRSGridLayerUtil {

  private TLinCGRSGridLayerUtil() {
  }

  private static final String DEFAULT_MODEL_NAME = "CGRS Grid";
  private static final String MODEL_TYPE_NAME = "CGRS Grid";
  public static final double CGRS_GRID_BOUNDS_INCREMENT_FACTOR = 0.5;

  // Model

  public static ILcd2DBoundsIndexedModel createModel(ILcdEllipsoid aEllipsoid) {
    // The default extent is the whole world: lower-left corner at -180, -90, 360 degrees wide and
    // 180 high.
    return createModel(DEFAULT_MODEL_NAME, aEllipsoid, new TLcdLonLatBounds(-180, -90, 360, 180));
  }

  public static ILcd2DBoundsIndexedModel createModel(String aModelName, ILcdEllipsoid aEllipsoid, ILcdBounds aBounds) {
    // The model name is used as both source and display name; only the type name is fixed, and
    // isValidModel relies on it.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, MODEL_TYPE_NAME, aModelName);
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum(aEllipsoid, "CGRS grid datum"));
    ILcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(modelReference, descriptor);
    // The grid is the model's single element, built from the bounds' lower-left location, width
    // and height.
    model.addElement(new CGRSGrid(aBounds.getLocation(), aBounds.getWidth(), aBounds.getHeight()), 0);
    return model;
  }

  /**
   * Matches on type name alone, so a model created under any name passes and a model with no
   * descriptor fails.
   */
  public static boolean isValidModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() != null
           && MODEL_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  // Data provider

  public static Collection<ILinAdaptiveDataProvider> createGridDataProviders(CGRSGrid aGrid, ILcdModelReference aModelReference, TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, ?> aStyleSupport, TLinCGRSGridStyleTargetProvider aStyleTargetProvider, boolean aCacheGeometry) {
    // Always one provider, returned in an immutable list.
    return Collections.<ILinAdaptiveDataProvider>singletonList(
        new TLinCGRSGridDataProvider(aStyleSupport,
                                     aStyleTargetProvider,
                                     aGrid,
                                     aModelReference,
                                     aCacheGeometry));
  }
}
