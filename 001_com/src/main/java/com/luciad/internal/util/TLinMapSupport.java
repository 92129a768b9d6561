/*
 * Sets up a GXY view as a map: the constructor fixes an initial scale and a grid world reference,
 * adds a grid layer, optionally installs an edit controller chained with a navigate controller,
 * and names the view using a running counter. The grid layer is kept in a field, and setGridLayer
 * and setWithGridLayer keep it in the view and decide where it sits among the other layers. When
 * the view is an AWT component, a resize listener recentres and rescales it once it gets a nonzero
 * size, but only while the scale is still the one set here.
 */
package com.luciad.internal.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.common.gxy.GridLayer2;
import com.luciad.internal.view.gxy.ALinGXYViewAccessor;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYNavigateController;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;

public class TLinMapSupport {

  /**
   * Shared by all instances and only advanced when the view is a Component, so the display name
   * and the component name use the same number.
   */
  private static int mapCount = 1;

  private final ILcdGXYView view;

  private transient ILcdGXYLayer gridLayer;

  public TLinMapSupport(ILcdGXYView aMap, boolean aWithController) {
    view = aMap;
    // The resize listener compares the scale to this exact literal to tell an untouched view from
    // a zoomed one, so both places must change together.
    view.setScale(1.1241343628471208e-05);
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    setWithGridLayer(true);
    if (aWithController) {
      initController();
    }
    ALinGXYViewAccessor.getAccessor().setDisplayName(aMap, "MapComponent" + mapCount);
    if (aMap instanceof Component) {
      ((Component) aMap).setName("MapComponent" + mapCount);
      mapCount++;
      ((Component) aMap).addComponentListener(new ViewResizeListener());
    }
  }

  private void initController() {
    TLcdGXYEditController2 controller = new TLcdGXYEditController2();
    controller.appendGXYController(new TLcdGXYNavigateController());
    view.setGXYController(controller);
  }

  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    // Without a previous grid layer the new one is placed at the old top index (not moved in a view
    // of one layer or none); with one, it takes over the removed layer's position.
    int index = view.layerCount() > 1 ? view.layerCount() - 1 : -1;
    if (gridLayer != null && view.containsLayer(gridLayer)) {
      index = view.indexOf(gridLayer);
      view.removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      view.addGXYLayer(gridLayer, false);
      // Index -1 (an empty or single-layer view) skips the move and only invalidates so the new
      // layer gets painted.
      if (index >= 0) {
        view.moveLayerAt(index, gridLayer);
      } else {
        view.invalidateGXYLayer(gridLayer, true, view, "setGridLayer");
      }
    }
  }

  public boolean isWithGridLayer() {
    return gridLayer != null && view.containsLayer(gridLayer);
  }

  /**
   * Turning the grid off only removes the layer from the view and keeps the field, so getGridLayer
   * still returns it and a later true re-adds that same instance through setGridLayer.
   */
  public void setWithGridLayer(boolean aWithGridLayer) {
    if (aWithGridLayer) {
      if (gridLayer == null) {
        setGridLayer(new GridLayer2());
      }
      if (!view.containsLayer(gridLayer)) {
        setGridLayer(gridLayer);
      }
    } else {
      if (gridLayer != null) {
        view.removeLayer(gridLayer);
      }
    }
  }

  private class ViewResizeListener extends ComponentAdapter {
    boolean fitted = false;

    @Override
    public void componentResized(ComponentEvent e) {
      // Outside design time this fits only once; e.g. a width of 800 gives a scale of 800 /
      // 4.003080191057186E07, about 2.0e-5, with the view origin at the centre pixel.
      if (1.1241343628471208e-05 == view.getScale() && view.getWidth() != 0 && view.getHeight() != 0 &&
          (Beans.isDesignTime() || !fitted)) {
        Point view_origin = new Point(view.getWidth() / 2, view.getHeight() / 2);
        double scale = view.getWidth() / 4.003080191057186E07;
        view.setViewOrigin(view_origin);
        view.setScale(scale);
        fitted = true;
      }
    }
  }

}
