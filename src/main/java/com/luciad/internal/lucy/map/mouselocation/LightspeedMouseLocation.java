/*
 * Tracks the mouse over a Lightspeed view and publishes the elevation and measures under the
 * pointer. Mouse events from the overlay are rescaled into view pixels before the superclass
 * handles them. The measure task asks the layers for measures, takes a terrain-height measure out
 * of the list to use as the elevation, and falls back to the view's terrain height provider when
 * there is none. Listeners on the view, on its layers and on its world transformation refresh the
 * location when the map moves under the mouse.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.internal.lucy.addons.gridcoordinate.LightspeedViewLocationProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.measure.TLspViewMeasureProvider;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used for active mouse position tracking.
 */
public class LightspeedMouseLocation extends AbstractMouseLocation {

  private final ILspAWTView view;
  private final TLspViewMeasureProvider measureProvider;
  /**
   * Kept in a field so that it can be moved from the old world transformation to the new one when
   * the view replaces it.
   */
  private final PropertyChangeListener worldTransformListener = new WorldTransformListener();

  public LightspeedMouseLocation(final ILspAWTView aAWTView, ILcyLucyEnv aLucyEnv) {
    super(true, aAWTView, aLucyEnv);
    this.view = aAWTView;

    setLocationAdapter(new LightspeedViewLocationProvider(getPointReference()));
    view.getHostComponent().addMouseMotionListener(this);
    view.getHostComponent().addMouseListener(this);

    ViewTransformListener viewListener = new ViewTransformListener();
    view.addPropertyChangeListener(viewListener);
    view.addLayeredListener(viewListener);
    // Changes to the current world transformation, such as panning or zooming, refresh the
    // location through this listener.
    view.getViewXYZWorldTransformation().addPropertyChangeListener(worldTransformListener);

    //ask layers to provide measures
    TLcyCompositeLayerMeasureProviderFactory compositeLayerMeasureProviderFactory = new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv);

    //measure provider
    measureProvider = new TLspViewMeasureProvider(
        aAWTView,
        null,
        Arrays.asList(compositeLayerMeasureProviderFactory ));
  }

  @Override
  public Cursor getCursor() {
    return view.getHostComponent().getCursor();
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // The scale is the ratio of view width to overlay width. For example, with a 2000-pixel view
    // and a 1000-pixel overlay the scale is 2.0, so an event at x = 150 becomes x = 300.
    Container overlayComponent = view.getOverlayComponent();
    double resolutionScale = 1.0;
    // A zero-sized overlay keeps the scale at 1.0, which avoids dividing by zero.
    if (overlayComponent.getWidth() > 0 && overlayComponent.getHeight() > 0) {
      resolutionScale = (double)view.getWidth()/(double)overlayComponent.getWidth();
    }
    // Scale the event location from overlay coordinates to view coordinates.
    int scaledX = (int)(e.getX()*resolutionScale);
    int scaledY = (int)(e.getY()*resolutionScale);
    // translatePoint shifts the event by the difference, so the same event object reaches the
    // superclass in view coordinates.
    e.translatePoint(scaledX - e.getX(), scaledY - e.getY());
    super.mouseMoved(e);
  }

  @Override
  protected Runnable createElevationTask(ILcdPoint aModelPoint) {
    return new MeasureTask(aModelPoint, (ILcdGeoReference) getPointReference());
  }

  private class MeasureTask implements Runnable {
    final private ILcdPoint modelPoint;
    final private ILcdGeoReference fGeoReference;

    private MeasureTask(ILcdPoint aModelPoint, ILcdGeoReference aGeoReference) {
      modelPoint = aModelPoint;
      fGeoReference = aGeoReference;
    }

    @Override
    public void run() {
      // Without view services there is no terrain support for the fallback, so nothing is
      // published for this point.
      if (view.getServices() == null) {
        return;
      }
      double elevation = Double.NaN;
      ALcdMeasureProvider.Parameters parameters = ALcdMeasureProvider.Parameters.newBuilder().build();

      //retrieve measures
      TLcdISO19103Measure[] measures = measureProvider.retrieveMeasuresAt(modelPoint, getPointReference(), parameters);
      //See if there was a terrain measure
      TLcdISO19103Measure elevationMeasure = findElevationMeasure(measures);

      // For example, the measures [terrain height 120, temperature] give an elevation of 120 and
      // leave only [temperature] to publish, so the height is not shown twice.
      if (elevationMeasure != null) {
        elevation = elevationMeasure.getValue();
        //remove the terrain measure
        List<TLcdISO19103Measure> values = new ArrayList<TLcdISO19103Measure>(Arrays.asList(measures));
        values.remove(elevationMeasure);
        measures = values.toArray(new TLcdISO19103Measure[values.size()]);
      }

      // This covers both the case with no terrain measure and the case where that measure's value
      // is itself NaN.
      if (Double.isNaN(elevation)) {
        ILcdHeightProvider heightProvider = view.getServices().getTerrainSupport().getViewDependentHeightProvider(fGeoReference, true);
        elevation = heightProvider.retrieveHeightAt(modelPoint);
      }
      getUpdater().publishElevation(elevation, measures);
    }
  }

  /**
   * Returns the first measure whose measure type is terrain height, or null when the array is
   * empty or holds no such measure.
   */
  private static TLcdISO19103Measure findElevationMeasure(TLcdISO19103Measure[] aMeasures) {
    for ( TLcdISO19103Measure measure : aMeasures) {
      if (TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT.equals(measure.getUnitOfMeasure().getMeasureType())) {
        return measure;
      }
    }
    return null;
  }

  private class ViewTransformListener implements ILcdLayeredListener, PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      // The world-transform listener moves from the old transformation to the new one, so later
      // changes on the replacement still trigger refreshes.
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        ((ALspViewXYZWorldTransformation) evt.getOldValue()).removePropertyChangeListener(worldTransformListener);
        ((ALspViewXYZWorldTransformation) evt.getNewValue()).addPropertyChangeListener(worldTransformListener);
        refreshMouseLocation();
      }
    }
    /**
     * Any change to the layer set can change the measures available at the pointer.
     */
    public void layeredStateChanged(TLcdLayeredEvent e) {
      refreshMouseLocation();
    }
  }

  private class WorldTransformListener implements PropertyChangeListener {

    /**
     * Every property change on the world transformation refreshes the location, whatever the
     * property name is.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      refreshMouseLocation();
    }
  }

}
