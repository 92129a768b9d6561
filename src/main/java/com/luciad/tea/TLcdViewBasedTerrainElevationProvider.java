/*
 * Gives terrain elevations taken from the terrain models shown in a view. Whenever the view, the
 * model filter or the density-based provider is set, or the view reports a layered event,
 * updateTerrainModels gathers the models of the visible layers that have a geo reference and hold
 * rasters or pass the filter. It passes them, with a pixel density, to the density-based provider.
 * All elevation queries are delegated to that provider, so answers come from the models and
 * density of the last update.
 */
package com.luciad.tea;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The terrain-analysis module's view-based elevation provider, written from what the Lucy terrain
 * ruler calls. It takes the elevation models from the visible layers of a view (the models holding
 * rasters that the terrain model filter accepts, all of them without a filter) and hands them,
 * with the pixel density of the view, to a density-based elevation provider, which gives the
 * elevations.
 *
 * @param <V> the type of view
 */
public class TLcdViewBasedTerrainElevationProvider<V extends ILcdView> extends ALcdTerrainElevationProvider {

  /**
   * Must be non-null whenever the models are updated; the constructor stores it without computing
   * models, so this class gives it none until a setter or layered event triggers an update.
   */
  private ALcdDensityBasedElevationProvider densityBasedProvider;
  private ILcdFilter<ILcdModel> terrainModelFilter;
  private V view;
  /**
   * Every layered event rebuilds the whole model list rather than patching it.
   */
  private final ILcdLayeredListener layeredListener = new ILcdLayeredListener() {
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      updateTerrainModels();
    }
  };

  public TLcdViewBasedTerrainElevationProvider(ALcdDensityBasedElevationProvider aDensityBasedProvider) {
    densityBasedProvider = aDensityBasedProvider;
  }

  public ALcdDensityBasedElevationProvider getTerrainElevationProvider() {
    return densityBasedProvider;
  }

  /**
   * Sets the density-based provider that gives the elevations of the view's terrain models.
   */
  public void setTerrainElevationProvider(ALcdDensityBasedElevationProvider aDensityBasedProvider) {
    densityBasedProvider = aDensityBasedProvider;
    updateTerrainModels();
  }

  /**
   * Sets the filter of the models to take elevations from; <code>null</code> takes every model
   * holding rasters.
   */
  public void setTerrainModelFilter(ILcdFilter<ILcdModel> aTerrainModelFilter) {
    terrainModelFilter = aTerrainModelFilter;
    updateTerrainModels();
  }

  public ILcdFilter<ILcdModel> getTerrainModelFilter() {
    return terrainModelFilter;
  }

  /**
   * Sets the view whose layers give the elevation models; <code>null</code> for none.
   */
  public void setView(V aView) {
    // The listener leaves the old view before the new one is stored, so a view dropped here
    // triggers no more updates.
    if (view instanceof ILcdLayered) {
      ((ILcdLayered) view).removeLayeredListener(layeredListener);
    }
    view = aView;
    if (view instanceof ILcdLayered) {
      ((ILcdLayered) view).addLayeredListener(layeredListener);
    }
    updateTerrainModels();
  }

  public V getView() {
    return view;
  }

  private void updateTerrainModels() {
    List<ILcdModel> models = new ArrayList<ILcdModel>();
    if (view instanceof ILcdLayered) {
      ILcdLayered layered = (ILcdLayered) view;
      // Layers are walked from the highest index down to 0, and the list keeps the models in that
      // order.
      for (int i = layered.layerCount() - 1; i >= 0; i--) {
        ILcdLayer layer = layered.getLayer(i);
        ILcdModel model = layer.getModel();
        // A model counts only if its layer is visible and its reference is a geo reference; beyond
        // that the filter, when set, decides.
        if (layer.isVisible() && model != null && model.getModelReference() instanceof ILcdGeoReference && isTerrainModel(model)) {
          models.add(model);
        }
      }
    }
    ILcdGeoReference density_reference = new TLcdGeodeticReference();
    // Without a GXY view that has a geo world reference, the density is 1 per square unit of a
    // geodetic reference.
    double density = 1;
    if (view instanceof ILcdGXYView && ((ILcdGXYView) view).getXYWorldReference() instanceof ILcdGeoReference) {
      // The scale is in pixels per world unit, so its square is the number of pixels per square
      // world unit.
      ILcdGXYView gxy_view = (ILcdGXYView) view;
      density_reference = (ILcdGeoReference) gxy_view.getXYWorldReference();
      // A scale of 0.01 pixels per meter gives 0.0001 pixels per square meter; the density is read
      // only during an update, so it is the scale at the last update.
      density = gxy_view.getScale() * gxy_view.getScale();
    }
    densityBasedProvider.setTerrainModels(models, density, density_reference);
  }

  private boolean isTerrainModel(ILcdModel aModel) {
    if (terrainModelFilter != null) {
      return terrainModelFilter.accept(aModel);
    }
    // Without a filter, the elements are scanned up to the first raster or multilevel raster; a
    // model with no elements, or with no rasters among them, is no terrain model.
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdRaster || element instanceof ILcdMultilevelRaster) {
        return true;
      }
    }
    return false;
  }

  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    return densityBasedProvider.retrieveElevationAt(aPoint, aReference);
  }

  public double getUnknownElevation() {
    return densityBasedProvider.getUnknownElevation();
  }

  public boolean isValidElevation(double aElevation) {
    return densityBasedProvider.isValidElevation(aElevation);
  }
}
