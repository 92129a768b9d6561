package com.luciad.internal.util;

import com.luciad.internal.samples.common.gxy.GridLayer2;
import com.luciad.view.TLcdAWTEventFilterBuilder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYCompositeController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.view.gxy.controller.TLcdGXYZoomWheelController;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Helper class to interact with the map.
 */
public class TLinMapSupport {

  private ILcdGXYView view;
  private boolean withGridLayer;

  // NOT serialized
  private transient ILcdGXYLayer gridLayer;

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();

    // Ensure a correct initialization of the transient gridLayer
    boolean oldWithGrid = withGridLayer;
    // gridLayer is transient, so it is null here. Replaying the saved flag through the setter
    // creates a new grid layer and adds it to the view again.
    withGridLayer = false;
    setWithGridLayer(oldWithGrid);
  }

  public TLinMapSupport(ILcdGXYView aMap, boolean aWithController) {
    view = aMap;
    // A new support object always starts with a grid layer in the view.
    setWithGridLayer(true);

    if (aWithController) {
      installController();
    }
  }

  /**
   * Install a default controller that enables zooming with the mouse wheel
   * and panning with the left mouse button.
   */
  private void installController() {

    TLcdGXYCompositeController compositeController = new TLcdGXYCompositeController();

    // Using the zoom wheel to zoom
    compositeController.addGXYController(new TLcdGXYZoomWheelController());

    // With the left mouse button to pan
    TLcdGXYPanController panController = new TLcdGXYPanController();
    panController.setAWTFilter(TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton().build());
    panController.setDragViewOnPan(true);
    panController.setDrawLineOnPan(false);
    compositeController.addGXYController(panController);

    view.setGXYController(compositeController);
  }

  /**
   * Return the grid layer
   */
  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  /**
   * Set the grid layer
   * @param aGridLayer the new grid layer
   */
  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    // By default the layer goes to the last index of the view as it is before adding (-1, no move,
    // for a view of one layer or none). If the previous grid layer is in the view, the new one
    // takes over that layer's index instead.
    int index = view.layerCount() > 1 ? view.layerCount() - 1 : -1;
    if (gridLayer != null && view.containsLayer(gridLayer)) {
      index = view.indexOf(gridLayer);
      view.removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      view.addGXYLayer(gridLayer, false);
      // When the index is -1 the layer is not moved. It stays where addGXYLayer put it and is only
      // invalidated so that it gets painted.
      if (index >= 0) {
        view.moveLayerAt(index, gridLayer);
      }
      else {
        view.invalidateGXYLayer(gridLayer, true, view, "setGridLayer");
      }
    }
  }

  /**
   * Is the map with grid layer
   */
  public boolean isWithGridLayer() {
    // This checks whether the layer is in the view, not the withGridLayer flag. It reports false
    // if other code removed the layer from the view.
    return (gridLayer != null) && view.containsLayer(gridLayer);
  }

  /**
   * Set if there should be a grid layer
   */
  public void setWithGridLayer(boolean aWithGridLayer) {
    this.withGridLayer = aWithGridLayer;
    if (aWithGridLayer) {
      if (gridLayer == null) {
        setGridLayer(new GridLayer2());
      }
      //if there is no grid layer in the view, add it
      if (!view.containsLayer(gridLayer)) {
        setGridLayer(gridLayer);
      }
    } else {
      if (gridLayer != null) {
        // gridLayer is kept, so enabling the grid again reuses the same layer instance.
        view.removeLayer(gridLayer);
      }
    }
  }
}
