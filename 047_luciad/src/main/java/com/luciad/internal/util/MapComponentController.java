package com.luciad.internal.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.common.view.GridLabelPainter;
import com.luciad.internal.view.overlay.AccessorHolder;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.interaction.EditController2;
import com.luciad.view.gxy.interaction.FilteredNavigateController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

/**
 * <code>MapComponentController</code> installs a default environment on a map component:
 * a grid reference, a default scale, a grid layer and optionally a default controller,
 * an <code>EditController2</code> containing a <code>FilteredNavigateController</code>.
 */
public class MapComponentController {

  /**
   * Numbers the names of the views. It is only increased for Component views, so several
   * non-Component views get the same name.
   */
  private static int mapComponentCount = 1;

  // The default scale
  private static final double DEFAULT_SCALE = 1.1241343628471208e-05;
  final ILcdGXYView view;
  private transient ILcdGXYLayer gridLayer;

  /**
   * Defines default environment for the map component.
   *
   * @param aInstallDefaultController when true, installs the <code>EditController2</code>, containing a default
   *                                  controller {@link FilteredNavigateController}
   */
  public MapComponentController(final ILcdGXYView aMap, boolean aInstallDefaultController) {
    view = aMap;

    // The resize listener replaces the scale only while it still equals this exact value, as a
    // literal. The two must stay equal.
    view.setScale(DEFAULT_SCALE);
    view.setReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    // Creates a GridLabelPainter layer and adds it to the view.
    setGridLayerVisible(true);

    if (aInstallDefaultController) {
      installDefaultController();
    }

    // Registered under the current count, before the Component branch below increases it.
    AccessorHolder.getAccessor().registerViewName(aMap, "MapComponent" + MapComponentController.mapComponentCount);

    if (view instanceof Component) {
      ((Component) view).setName("MapComponent" + MapComponentController.mapComponentCount);
      MapComponentController.mapComponentCount++;

      // set the scale and center once the component has a size
      ((Component) view).addComponentListener(new MapComponentResizeListener(this));
    }

    view.setMapScaleRange(MapScale.range(new MapScale(1e-9), new MapScale(1e-1)));
  }

  private void installDefaultController() {
    final EditController2 controller = new EditController2();
    controller.appendGXYController(new FilteredNavigateController());
    view.setGXYController(controller);
  }

  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  public void setGridLayer(ILcdGXYLayer aGridLayer) {

    // Starts at the last index of the current layers (-1 for one layer or none). If the old grid
    // layer is present, its own index is used so the new layer takes its place.
    int previousIndex = view.getLayerCount() > 1 ? view.getLayerCount() - 1 : -1;
    if (gridLayer != null && view.containsLayer(gridLayer)) {
      previousIndex = view.indexOf(gridLayer);
      view.removeLayer(gridLayer);
    }

    gridLayer = aGridLayer;
    if (gridLayer != null) {
      view.addLayer(gridLayer, false);
      // Index -1 leaves the layer where addLayer put it, and that placement is logged.
      if (previousIndex >= 0) {
        view.moveLayerAt(previousIndex, gridLayer);
      } else {
        view.logLayerInfo(gridLayer, true, view, "setGridLayer");
      }
    }

  }

  public boolean isGridLayerVisible() {
    return (gridLayer != null) && view.containsLayer(gridLayer);
  }

  public void setGridLayerVisible(boolean aGridVisible) {
    if (aGridVisible) {
      if (gridLayer == null) {
        setGridLayer(new GridLabelPainter());
      }
      // The same layer is added back. The removal step inside setGridLayer is skipped because the
      // layer is not in the view.
      if (!view.containsLayer(gridLayer)) {
        setGridLayer(getGridLayer());
      }
    } else {
      // gridLayer is kept, so the same layer comes back when the grid is shown again.
      if (gridLayer != null) {
        view.removeLayer(gridLayer);
      }
    }
  }

}
