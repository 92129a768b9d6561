package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.utmups.TLinMGRSUTMGridSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.view.map.TLcdUTMZone;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class for the MGRS grid layer.
 */
public final class TLinMGRSGridLayerUtil {

  private static final String DEFAULT_MODEL_NAME = "MGRS Grid";
  /**
   * isValidModel recognises models only by this type name, so changing it makes models created
   * with the old name invalid.
   */
  private static final String MODEL_TYPE_NAME = "MGRS Grid";
  public static final double MGRS_GRID_BOUNDS_INCREMENT_FACTOR = 1.0;

  private TLinMGRSGridLayerUtil() {
  }

  /**
   * Create a new model suitable for the MGRS grid layer.
   *
   * @return the new model.
   */
  public static ILcd2DBoundsIndexedModel createModel(ILcdEllipsoid aEllipsoid) {
    return createModel(DEFAULT_MODEL_NAME, aEllipsoid);
  }

  /**
   * Create a new model suitable for the MGRS grid layer.
   *
   * @return the new model.
   */
  public static ILcd2DBoundsIndexedModel createModel(String aModelName, ILcdEllipsoid aEllipsoid) {
    // The caller's name is used for both the name and display name, while the type name stays
    // fixed; that fixed type name is what isValidModel checks.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, MODEL_TYPE_NAME, aModelName);
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum(aEllipsoid, "MGRS grid datum"));
    ILcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(modelReference, descriptor);
    // The model is created holding exactly one element, an MGRSGridBounds instance.
    model.addElement(new MGRSGridBounds(), 0);
    return model;
  }

  /**
   * Checks whether the given model is suitable for the MGRS grid layer.
   *
   * @param aModel the model to check.
   * @return {@code true} if the model can be set to the MGRS layer as a source model, {@code false} otherwise.
   */
  public static boolean isValidModel(ILcdModel aModel) {
    // Only the descriptor's type name is checked, so models with custom names from
    // createModel(String, ILcdEllipsoid) still pass. A model without a descriptor is rejected.
    return aModel.getModelDescriptor() != null && MODEL_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Creates the 2D data providers required to support the UTM and UPS grid lines and labels.
   *
   * @param aEllipsoid           the ellipsoid used to compute the grid.
   * @param aStyleSupport        the scale-based style support used for the graphic objects of the grid.
   * @param aStyleTargetProvider the style target provider to be used for the graphic objects.
   * @param aCacheGeometry       whether the grid line data providers cache their geometry.
   * @return a Collection containing the data providers to use for the grid tiles.
   */
  public static Collection<ILinAdaptiveDataProvider> createGridDataProviders(ILcdEllipsoid aEllipsoid,
                                                                             TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, ?> aStyleSupport,
                                                                             TLinMGRSGridStyleTargetProvider aStyleTargetProvider,
                                                                             boolean aCacheGeometry) {
    // A datum separate from the model reference, built from the same ellipsoid and name.
    ILcdGeodeticDatum datum = new TLcdGeodeticDatum(aEllipsoid, "MGRS grid datum");

    // Create grid supports for all 60 UTM zones, two per zone.
    ArrayList<TLinMGRSUTMGridSupport> gridZones = new ArrayList<TLinMGRSUTMGridSupport>();
    // UTM zones are numbered 1 to 60, hence i + 1. With two supports per zone the list holds 120
    // entries, ordered by zone.
    for (int i = 0; i < 60; ++i) {
      TLcdUTMZone utmZone = new TLcdUTMZone(i + 1, datum);
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(0)));
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(1)));
    }

    // Create data providers for grid lines and labels.
    Collection<ILinAdaptiveDataProvider> gridGeometryProviders = new ArrayList<ILinAdaptiveDataProvider>();
    // The same two UPS grid instances are shared by the line providers and the label providers
    // below.
    TLcdUPSGrid upsNorth = new TLcdUPSGrid(true);
    TLcdUPSGrid upsSouth = new TLcdUPSGrid(false);
    // 125 providers in total: 2 UPS line providers, 120 UTM line providers, 2 UPS label providers
    // and a single UTM label provider.
    gridGeometryProviders.add(new UPSGridDataProvider(upsNorth, aStyleSupport, aStyleTargetProvider, aCacheGeometry));
    gridGeometryProviders.add(new UPSGridDataProvider(upsSouth, aStyleSupport, aStyleTargetProvider, aCacheGeometry));
    for (TLinMGRSUTMGridSupport gridZone : gridZones) {
      gridGeometryProviders.add(new UTMGridDataProvider(gridZone, aStyleSupport, aStyleTargetProvider, aCacheGeometry));
    }
    gridGeometryProviders.add(new UPSGridLabelProvider(upsNorth, aStyleSupport, aStyleTargetProvider));
    gridGeometryProviders.add(new UPSGridLabelProvider(upsSouth, aStyleSupport, aStyleTargetProvider));
    // One label provider covers all 120 UTM grid supports, whereas lines get one provider per
    // support.
    gridGeometryProviders.add(new UTMGridLabelProvider(gridZones, aStyleSupport, aStyleTargetProvider));
    return gridGeometryProviders;
  }
}
