/*
 * Answers elevation queries through a view-based terrain elevation provider whose pixel density
 * follows the scale of the view most recently passed in. getElevation rebinds the provider
 * whenever a different view arrives, moving the scale listener from the old view to the new one
 * and recomputing the density at once. After that, the listener recomputes the density on each
 * "scale" change of the bound view. The single PixelDensityUtil is shared by both paths, and it
 * also receives the model reference before each lookup.
 */
package com.luciad.internal.lucy.tea;

import com.luciad.internal.lucy.addons.tea.PixelDensityUtil;
import com.luciad.internal.lucy.map.painter.ElevationFunction;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdGXYViewBasedTerrainElevationProvider;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Terrain Elevation Provider extracting elevations from a 2D view.
 */
public class GXYViewElevationProvider implements ElevationFunction {

  private final TLcdGXYViewBasedTerrainElevationProvider elevationProvider;
  private final PixelDensityUtil elevationSource;

  /**
   * Created once so that the very same instance can be removed from the old view when the view
   * changes.
   */
  private final PropertyChangeListener scaleListener = new ViewScaleListener(this);

  public GXYViewElevationProvider() {
    elevationSource = new PixelDensityUtil();
    elevationProvider = new TLcdGXYViewBasedTerrainElevationProvider(elevationSource);
  }

  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdGXYView aGXYView) {
    // Reference comparison, so rebinding and the density recomputation happen only when a
    // different view instance is passed.
    if (elevationProvider.getGXYView() != aGXYView) {
      if (elevationProvider.getGXYView() != null) {
        // Detach from the previous view so that its later scale changes no longer alter the shared
        // density.
        elevationProvider.getGXYView().removePropertyChangeListener(scaleListener);
      }
      elevationProvider.setGXYView(aGXYView);
      elevationProvider.getGXYView().addPropertyChangeListener(scaleListener);
      // Computed right away because the listener only reacts to later scale changes.
      updatePixelDensity(elevationProvider.getGXYView());
    }
    // The cast requires aReference to be an ILcdModelReference; any other reference throws
    // ClassCastException.
    elevationSource.updateModelReference((ILcdModelReference) aReference);
    return elevationProvider.retrieveElevationAt(aPoint, aReference);
  }

  private void updatePixelDensity(ILcdGXYView aGXYView) {
    // Reciprocal of the view scale, e.g. a scale of 0.002 gives 500.
    double scanresolution = 1/aGXYView.getScale();
    elevationSource.setPixelDensity(PixelDensityUtil.computePixelDensityFromDistanceDelta(scanresolution, true));
  }

  private static class ViewScaleListener extends ALcdWeakPropertyChangeListener<GXYViewElevationProvider> {
    /**
     * Creates a new weak reference to the given property change listener object.
     *
     * @param aObject the object to refer to.
     */
    public ViewScaleListener(GXYViewElevationProvider aObject) {
      super(aObject);
    }

    @Override
    protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
      onScaleChange((GXYViewElevationProvider) aObject, aPropertyChangeEvent);
    }

    protected void onScaleChange(GXYViewElevationProvider aAltitudeProvider, PropertyChangeEvent aPropertyChangeEvent) {
      // Other property changes are ignored; the event source is cast to the view, so it must be
      // one.
      if ("scale".equals(aPropertyChangeEvent.getPropertyName())) {
        aAltitudeProvider.updatePixelDensity((ILcdGXYView)aPropertyChangeEvent.getSource());
      }
    }
  }
}
