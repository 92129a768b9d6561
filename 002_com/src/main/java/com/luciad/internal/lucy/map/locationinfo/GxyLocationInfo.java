/*
 * Location overlay for a GXY view. It listens for mouse moves on the view when the view is an AWT
 * Component, and it resolves cursor pixels through a GXY location provider. For each point it
 * reads the elevation from an elevation provider and asks a measure service, built from the
 * environment's composite model and layer measure provider factories, for measures. View property
 * and layer changes start a new location update through GxyViewListener.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.internal.lucy.addons.viewlocation.GxyViewLocationProvider;
import com.luciad.internal.lucy.util.GxyElevationFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.util.measure.TLcyCompositeModelMeasureProviderFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.elevation.ElevationProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.measure.GxyMeasureService;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Arrays;

public class GxyLocationInfo extends LocationInfoOverlay {

  final ElevationProvider elevationProvider;
  final GxyMeasureService measureService;

  public GxyLocationInfo(ILcdGXYView view, ILcyLucyEnv aEnv) {
    super(view, aEnv);

    setLocator(new GxyViewLocationProvider(getPointReference()));
    // Mouse listeners can only be attached to an AWT Component. For any other view, updates come
    // only from the view listener.
    if (view instanceof Component) {
      ((Component) view).addMouseMotionListener(this);
      ((Component) view).addMouseListener(this);
    }

    // The elevation provider is built for the overlay's geodetic point reference, so located
    // points can be passed to it directly.
    elevationProvider = GxyElevationFactory.createElevationProvider(view, (com.luciad.reference.ILcdGeoReference) getPointReference(), aEnv);
    GxyViewListener listener = new GxyViewListener(this);
    view.addPropertyChangeListener(listener);
    view.addLayerListener(listener);

    TLcyCompositeModelMeasureProviderFactory modelProviderFactory = new TLcyCompositeModelMeasureProviderFactory(aEnv);
    TLcyCompositeLayerMeasureProviderFactory layerProviderFactory = new TLcyCompositeLayerMeasureProviderFactory(aEnv);

    measureService = new GxyMeasureService(view,
                                           Arrays.asList(modelProviderFactory),
                                           Arrays.asList(layerProviderFactory));
  }

  @Override
  public Cursor getCursor() {
    // Returns the view's own cursor so the overlay shows the same pointer as the map beneath it.
    if (getView() instanceof Component) {
      return ((Component) getView()).getCursor();
    }
    return super.getCursor();
  }

  @Override
  protected Runnable createRetrieveTask(ILcdPoint aLocation) {
    // Each location gets a new task, which reads the elevation and then requests measures
    // asynchronously.
    return new GxyMeasureRetrieveTask(this, aLocation);
  }

}
