/*
 * Builds a model that holds a single GARS grid element under a geodetic reference, recognises such
 * models by their descriptor type name, and wraps a grid in the one data provider the grid layer
 * paints from. The type name written by createModel is the same constant isValidModel tests, so
 * the two must stay in step for models built here to be recognised.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.gxy.grid.gars.GARSGrid;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Collection;
import java.util.Collections;

public final class TLinGARSGridLayerUtil {

  private static final String DEFAULT_MODEL_NAME = "GARS Grid";
  private static final String MODEL_TYPE_NAME = "GARS Grid";
  public static final double GARS_GRID_BOUNDS_INCREMENT_FACTOR = 0.5;

  private TLinGARSGridLayerUtil() {
  }

  /**
   * Creates a model with a GARS grid.
   * @return a new model with a GARS grid
   */
  public static ILcd2DBoundsIndexedModel createModel() {
    return createModel(DEFAULT_MODEL_NAME);
  }

  /**
   * Creates a model with a GARS grid.
   * @param aModelName the name of the model.
   * @return a new model with a GARS grid
   */
  public static ILcd2DBoundsIndexedModel createModel(String aModelName) {
    // The given name serves as both the display name and the source name, while the type name
    // stays fixed so isValidModel can recognise the model regardless of its name.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, MODEL_TYPE_NAME, aModelName);
    // A geodetic reference on the default ellipsoid; the grid's coordinates are treated as plain
    // longitude and latitude in this datum.
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum(TLcdEllipsoid.DEFAULT, "GARS grid datum"));
    ILcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(modelReference, descriptor);
    // The model holds exactly one element, the GARS grid, whose bounds the data provider later
    // reports.
    model.addElement(new GARSGrid(), 0);
    return model;
  }

  public static boolean isValidModel(ILcdModel aModel) {
    // A model without a descriptor is rejected rather than failing, but aModel itself must not be
    // null.
    return aModel.getModelDescriptor() != null && MODEL_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  public static Collection<ILinAdaptiveDataProvider<TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget>>> createGridDataProviders(GARSGrid aGrid, ILcdModelReference aModelReference, TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, ?> aStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider, boolean aCacheGeometry) {
    // Always returns exactly one provider, inside an immutable single-element list, so callers
    // cannot add further providers to it.
    return Collections.<ILinAdaptiveDataProvider<TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget>>>singletonList(new TLinGARSGridDataProvider(aStyleSupport, aStyleTargetProvider, aGrid, aModelReference, aCacheGeometry));
  }
}
