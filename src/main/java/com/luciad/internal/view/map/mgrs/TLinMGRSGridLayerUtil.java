package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.view.TLinMGRSUTMGridSupport;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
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
 * Utility class for MGRS grid layers.
 */
public final class TLinMGRSGridLayerUtil {

  /**
   * Both names share one value, so isValidModel accepts models made by createModel only while the
   * descriptor's type name stays equal to the model type name checked there.
   */
  private static final String GRID_TYPE_NAME = "MGRS Grid";
  private static final String MODEL_TYPE_NAME = "MGRS Grid";
  public static final double MGRS_GRID_BOUNDS_INCREMENT_FACTOR = 1;

  private TLinMGRSGridLayerUtil() {
  }

  /**
   * Creates a model for an MGRS grid layer.
   *
   * @param aEllipsoid model ellipsoid.
   * @return an MGRS grid layer model.
   */
  public static ILcd2DBoundsIndexedModel createModel(ILcdEllipsoid aEllipsoid) {
    // Uses the type name as display name too, so the default model still passes isValidModel.
    return createModel(MODEL_TYPE_NAME, aEllipsoid);
  }

  /**
   * Creates a model for an MGRS grid layer.
   *
   * @param aModelName the model name
   * @param aEllipsoid model ellipsoid.
   *
   * @return an MGRS grid layer model.
   */
  public static ILcd2DBoundsIndexedModel createModel(String aModelName, ILcdEllipsoid aEllipsoid) {
    // The given name becomes display and source name; the type name is fixed, which is what
    // isValidModel checks.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, GRID_TYPE_NAME, aModelName);
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum(aEllipsoid, "MGRS grid datum"));
    ILcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(modelReference, descriptor);
    // The model always holds exactly one backdrop element, so the layer has something to paint and
    // query even though the grid lines come from data providers.
    model.addElement(new GridBackdropElement(), 0);

    return model;
  }

  /**
   * Returns whether the given model is a valid MGRS grid model.
   * @param aModel the model to check.
   * @return whether the given model is a valid MGRS grid model.
   */
  public static boolean isValidModel(ILcdModel aModel) {
    // A model without a descriptor is rejected here rather than throwing.
    return aModel.getModelDescriptor() != null && MODEL_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Creates the grid geometry data providers for the UPS grids and all UTM grid zones, and the data providers for the grid labels.
   *
   * @param aEllipsoid       the grid ellipsoid.
   * @param aStyleSupport    the style support for all grid types.
   * @param aCacheGeometry   whether or not to cache the grid geometry.
   * @return a number of data providers that together make up an MGRS grid.
   */
  public static Collection<ILinAdaptiveDataProvider> createGridDataProviders(ILcdEllipsoid aEllipsoid,
                                                                             TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport,
                                                                             boolean aCacheGeometry) {
    ILcdGeodeticDatum datum = new TLcdGeodeticDatum(aEllipsoid, "MGRS grid datum");

    // Initialize all grid zones (60 * 2 = 120)
    ArrayList<TLinMGRSUTMGridSupport> gridZones = new ArrayList<>();
    // Zones are numbered 1 to 60, hence i + 1; each zone adds its two hemisphere references (0 and
    // 1), giving 120 entries.
    for (int i = 0; i < 60; i++) {
      TLcdUTMZone utmZone = new TLcdUTMZone(i + 1, datum);
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(0)));
      gridZones.add(new TLinMGRSUTMGridSupport(utmZone.getUTMGridReference(1)));
    }

    Collection<ILinAdaptiveDataProvider> gridGeometryProviders = new ArrayList<>();
    // UPS grids cover the polar areas outside the UTM zones; the same two instances are shared by
    // geometry and label providers.
    TLcdUPSGrid upsNorth = new TLcdUPSGrid(true);
    TLcdUPSGrid upsSouth = new TLcdUPSGrid(false);

    // Add all grid geometry data providers
    gridGeometryProviders.add(new UpsGridGeometryProvider(upsNorth, aStyleSupport, aCacheGeometry));
    gridGeometryProviders.add(new UpsGridGeometryProvider(upsSouth, aStyleSupport, aCacheGeometry));
    // Geometry providers come before label providers in the returned collection, two UPS plus 120
    // UTM, then three label providers: 125 in all.
    for (TLinMGRSUTMGridSupport gridZone : gridZones) {
      gridGeometryProviders.add(new UtmZoneGridGeometryProvider(gridZone, aStyleSupport, aCacheGeometry));
    }

    // Add all label geometry data providers
    gridGeometryProviders.add(new UpsGridLabelProvider(upsNorth, aStyleSupport));
    gridGeometryProviders.add(new UpsGridLabelProvider(upsSouth, aStyleSupport));
    // One label provider serves all 120 zones, so it receives the same list used for the geometry.
    gridGeometryProviders.add(new GridZoneLabelProvider(gridZones, aStyleSupport));

    return gridGeometryProviders;
  }
}
