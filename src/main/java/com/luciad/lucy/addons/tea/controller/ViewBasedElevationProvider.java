/*
 * Extends the view-based terrain elevation provider so that its wrapped
 * LucyTerrainElevationProvider follows the environment's default model reference as its target
 * reference and the attached view's scale as its pixel density. The constructor keeps a typed
 * handle to that wrapped provider and registers the reference listener. setGXYView moves the scale
 * listener from the old view to the new one, installs the wrapped provider again and sets the
 * density at once; the listener recomputes it on each scale change.
 */
package com.luciad.lucy.addons.tea.controller;

import com.luciad.internal.lucy.addons.tea.LucyTerrainElevationProvider;
import com.luciad.internal.lucy.util.PixelDensityHeightProvider;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.tea.TLcdGXYViewBasedTerrainElevationProvider;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewBasedElevationProvider extends TLcdGXYViewBasedTerrainElevationProvider {

  private final LucyTerrainElevationProvider elevationProvider;
  private final PropertyChangeListener scaleListener;

  public ViewBasedElevationProvider(ILcyLucyEnv aLucyEnv) {
    // The provider built here is read back below through getTerrainElevationProvider and cast, so
    // it becomes the elevationProvider field.
    super(new LucyTerrainElevationProvider(aLucyEnv));

    scaleListener = new ScaleChangeListener(this);
    setTerrainModelFilter(null); // no terrain model filter
    elevationProvider = (LucyTerrainElevationProvider) super.getTerrainElevationProvider();
    elevationProvider.setTargetReference(aLucyEnv.getDefaultModelReference());
    aLucyEnv.addPropertyChangeListener(new ElevationModelReferenceListener(aLucyEnv, this));
  }

  @Override
  public void setGXYView(ILcdGXYView aGXYView) {
    if (getGXYView() != null) {
      ILcdGXYView view = getGXYView();
      view.removePropertyChangeListener(scaleListener);
    }

    super.setGXYView(aGXYView);
    // Installed again after every view change so the superclass keeps delegating to the same
    // provider that the density and reference updates write to.
    super.setTerrainElevationProvider(elevationProvider);

    if (getGXYView() != null) {
      ILcdGXYView view = getGXYView();
      updatePixelDensity(view);
      // Removing before adding keeps the scale listener on the view only once, even when the same
      // view is set again.
      view.removePropertyChangeListener(scaleListener);
      view.addPropertyChangeListener(scaleListener);
    }
  }

  private void updatePixelDensity(ILcdGXYView aGXYView) {
    // The scan resolution is the inverse of the view scale: a scale of 0.01 gives 100, a scale of
    // 4 gives 0.25.
    double scanresolution = 1.0 / aGXYView.getScale();
    double density = PixelDensityHeightProvider.computePixelDensityFromDistanceDelta(scanresolution, true);
    elevationProvider.setPixelDensity(density);
  }

  /**
   * Matches only the exact "scale" property name, case-sensitively, and reads the view from the
   * event source rather than from the provider.
   */
  private static class ScaleChangeListener extends ALcdWeakPropertyChangeListener<ViewBasedElevationProvider> {
    public ScaleChangeListener(ViewBasedElevationProvider aObject) {
      super(aObject);
    }

    protected void onScaleChange(ViewBasedElevationProvider aProvider, PropertyChangeEvent aPropertyChangeEvent) {
      if ("scale".equals(aPropertyChangeEvent.getPropertyName())) {
        aProvider.updatePixelDensity((ILcdGXYView) aPropertyChangeEvent.getSource());
      }
    }

    @Override
    protected void propertyChangeImpl(ViewBasedElevationProvider o, PropertyChangeEvent event) {
      onScaleChange(o, event);
    }
  }

  private static class ElevationModelReferenceListener extends WeakPropertyChangeListener {
    public ElevationModelReferenceListener(ILcyLucyEnv aLucyEnv, ViewBasedElevationProvider aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent aEvent) {
      ViewBasedElevationProvider controller = (ViewBasedElevationProvider) aToModify;
      // Pass the new default model reference to the elevation provider
      if ("defaultModelReference".equalsIgnoreCase(aEvent.getPropertyName())) {
        // The event's new value is passed on as the target reference, replacing the one set from
        // the environment in the constructor.
        controller.elevationProvider.setTargetReference((ILcdModelReference) aEvent.getNewValue());
      }
    }
  }
}
