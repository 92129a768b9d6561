/*
 * Answers elevation queries for points by sampling terrain as seen in a 2D GXY view. A
 * ModelElevationProvider serves as the terrain model of a
 * TLcdGXYViewBasedTerrainElevationProvider. On each query the provider binds to the asking view,
 * keeps a scale listener on it and sets the pixel density from its scale. The listener then
 * re-runs updatePixelDensity whenever that view's scale changes.
 */
package com.luciad.internal.lucy.elevation;

import com.luciad.internal.lucy.addons.tea.ModelElevationProvider;
import com.luciad.internal.lucy.map.edit.ElevationSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdGXYViewBasedTerrainElevationProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeListener;

/**
 * A 2D-view based elevation provider.
 */
public class ViewElevationProvider implements ElevationSource {

  private final TLcdGXYViewBasedTerrainElevationProvider elevationProvider;
  private final ModelElevationProvider terrainModel;
  /**
   * One instance per provider, so the same listener can be removed from the old view and added to
   * the new one.
   */
  private final PropertyChangeListener scaleListener = new ScaleChangeListener(this);

  /**
   * Constructs a view based elevation provider
   */
  public ViewElevationProvider() {
    terrainModel = new ModelElevationProvider();
    elevationProvider = new TLcdGXYViewBasedTerrainElevationProvider(terrainModel);
  }

  @Override
  public double getElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdGXYView aView) {
    // Rebinding happens only when the view differs; the listener moves to the new view so that
    // only the current view's scale changes reach updatePixelDensity, and the density is set at
    // once for the new view.
    if (elevationProvider.getGXYView() != aView) {
      if (elevationProvider.getGXYView() != null) {
        ((ILcdGXYView) elevationProvider.getGXYView()).removePropertyChangeListener(scaleListener);
      }
      elevationProvider.setGXYView(aView);
      ((ILcdGXYView) elevationProvider.getGXYView()).addPropertyChangeListener(scaleListener);
      updatePixelDensity((ILcdGXYView) elevationProvider.getGXYView());
    }

    // Set on every call because each query may come with a different reference.
    terrainModel.setModelReference((ILcdModelReference) aReference);
    return elevationProvider.retrieveElevationAt((ILcdPoint) aPoint, aReference);
  }

  final void updatePixelDensity(ILcdGXYView aView) {
    // Inverse of the view scale, e.g. a scale of 0.01 gives a delta of 100, which
    // ModelElevationProvider then turns into a pixel density.
    double distanceDelta = 1 / aView.getScale();

    terrainModel.setPixelDensity(ModelElevationProvider.computePixelDensityFromDistanceDelta(distanceDelta, true));
  }
}
