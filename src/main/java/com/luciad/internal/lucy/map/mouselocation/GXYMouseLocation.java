/*
 * Tracks the mouse over a GXY view and publishes the elevation and measures at the pointer. Mouse
 * listeners are registered only when the view is an AWT component. One listener refreshes the
 * location whenever the view's origin, scale or rotation changes, or when the layer set changes.
 * The elevation task reads a geo height provider synchronously, then requests model and layer
 * measures through a callback and publishes both together when the measures arrive.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.internal.lucy.addons.gridcoordinate.GXYViewLocationProvider;
import com.luciad.internal.lucy.util.HeightProviderFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.util.measure.TLcyCompositeModelMeasureProviderFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.measure.TLcdGXYViewMeasureProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * This class is used for active mouse position tracking.
 */
public class GXYMouseLocation extends AbstractMouseLocation {

  private final ILcdHeightProvider heightProvider;
  private final TLcdGXYViewMeasureProvider measureProvider;

  public GXYMouseLocation(final ILcdGXYView aGXYView, ILcyLucyEnv aLucyEnv) {
    super(aGXYView, aLucyEnv);

    GXYViewLocationProvider locationProvider = new GXYViewLocationProvider(getPointReference());
    setLocationAdapter(locationProvider);

    // Views that are not AWT components get no mouse listeners here, so the location is only
    // refreshed through view and layer events.
    if (aGXYView instanceof Component) {
      ((Component) aGXYView).addMouseMotionListener(this);
      ((Component) aGXYView).addMouseListener(this);
    }
    // The cast requires the point reference to be a geo reference.
    heightProvider = HeightProviderFactory.createGeoHeightProvider(aGXYView,
                                                                   (ILcdGeoReference) getPointReference(),
                                                                   aLucyEnv);

    // A single object serves as both property and layered listener, so view changes and layer
    // changes share one refresh path.
    ViewChangeListener viewListener = new ViewChangeListener();
    aGXYView.addPropertyChangeListener(viewListener);
    aGXYView.addLayeredListener(viewListener);

    // Create the measure provider from the composite model and layer factories.
    TLcyCompositeModelMeasureProviderFactory compositeModelMeasureProviderFactory = new TLcyCompositeModelMeasureProviderFactory(aLucyEnv);
    TLcyCompositeLayerMeasureProviderFactory compositeLayerMeasureProviderFactory = new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv);

    // Both model and layer factories are supplied, so measures can come from the data and from the
    // layers that paint it.
    measureProvider = new TLcdGXYViewMeasureProvider(
        aGXYView,
        Arrays.asList(compositeModelMeasureProviderFactory),
        Arrays.asList(compositeLayerMeasureProviderFactory));
  }

  @Override
  public Cursor getCursor() {
    // Falls back to the superclass cursor when the view has no AWT cursor of its own.
    return getView() instanceof Component ? ((Component) getView()).getCursor() : super.getCursor();
  }

  @Override
  protected Runnable createElevationTask(ILcdPoint aModelPoint) {
    return new ElevationCallbackTask(aModelPoint);
  }

  private class ElevationCallbackTask implements Runnable {
    private final ILcdPoint modelPoint;

    private ElevationCallbackTask(ILcdPoint aModelPoint) {
      modelPoint = aModelPoint;
    }

    @Override
    public void run() {
      // The elevation is computed before the measure request and captured as a final local, so the
      // callback can publish it together with the measures.
      final double elevation = heightProvider.retrieveHeightAt(modelPoint);
      ALcdMeasureProvider.Parameters parameters = ALcdMeasureProvider.Parameters.newBuilder().build();
      measureProvider.retrieveMeasuresAt(
              modelPoint,
              getPointReference(),
              parameters,
              new TLcdGXYViewMeasureProvider.Callback() {
                // Publishing happens only when the provider delivers the measures, not when run
                // returns.
                public void measuresRetrieved(TLcdISO19103Measure[] aMeasures) {
                  getUpdater().publishElevation(elevation, aMeasures);
                }
              });
    }
  }

  private class ViewChangeListener implements ILcdLayeredListener, PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      // Only these four property names move the map under a stationary mouse; any other property
      // change is ignored.
      if ("worldOrigin".equals(evt.getPropertyName()) ||
          "viewOrigin".equals(evt.getPropertyName()) ||
          "scale".equals(evt.getPropertyName()) ||
          "rotation".equals(evt.getPropertyName())) {
        refreshMouseLocation();
      }
    }

    /**
     * Any change to the layer set, such as adding or removing a layer, can change the elevation or
     * measures at the pointer.
     */
    public void layeredStateChanged(TLcdLayeredEvent e) {
      refreshMouseLocation();
    }
  }

}
