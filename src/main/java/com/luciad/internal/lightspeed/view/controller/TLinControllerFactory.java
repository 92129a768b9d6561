/*
 * Builds controller chains for Lightspeed views from static factory methods.
 * createGeneralController makes an edit controller the head of the chain and appends zoom-to,
 * select, pan, zoom and rotate controllers. Each navigation controller is limited to its own mouse
 * input by an AWT event filter.
 */
package com.luciad.internal.lightspeed.view.controller;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.view.TLcdAWTEventFilterBuilder;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.manipulation.TLspEditController;
import com.luciad.view.lightspeed.controller.navigation.TLspPanController;
import com.luciad.view.lightspeed.controller.navigation.TLspRotateController;
import com.luciad.view.lightspeed.controller.navigation.TLspZoomController;
import com.luciad.view.lightspeed.controller.navigation.TLspZoomToController;
import com.luciad.view.lightspeed.controller.selection.TLspSelectController;

/**
 * Creates the controllers that views and the map components start with.
 */
public final class TLinControllerFactory {

  /**
   * Only static factory methods are offered, so no instances are made.
   */
  private TLinControllerFactory() {
  }

  /**
   * Creates the controller of an interactive view: edit, zoom to a location on a double click,
   * select, pan with the left or middle mouse button, zoom with the mouse wheel and rotate with the
   * right mouse button, chained in that order.
   *
   * @return the head of the controller chain
   */
  public static ILspController createGeneralController() {
    // Passing null gives this chain an edit controller that reports its edits to no undo listener.
    TLspEditController editController = createDefaultEditController(null);

    TLspPanController panController = new TLspPanController();
    // Left or middle button drags go to panning, which leaves the right button to the rotate
    // controller.
    panController.setAWTFilter(TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton().or().middleMouseButton().build());

    TLspZoomController zoomController = new TLspZoomController();
    zoomController.setAWTFilter(TLcdAWTEventFilterBuilder.newBuilder().mouseWheelFilter().build());

    TLspRotateController rotateController = new TLspRotateController();
    rotateController.setAWTFilter(TLcdAWTEventFilterBuilder.newBuilder().rightMouseButton().build());

    // Appended controllers follow in call order, so this sequence is the order of the chain below
    // the edit controller.
    editController.appendController(createZoomToController());
    editController.appendController(new TLspSelectController());
    editController.appendController(panController);
    editController.appendController(zoomController);
    editController.appendController(rotateController);
    return editController;
  }

  /**
   * Creates an edit controller whose edits are reported to the given undo listener.
   *
   * @param aUndoableListener the listener of the edits (the application's undo manager), or
   *                          <code>null</code> for none
   * @return the edit controller
   */
  public static TLspEditController createDefaultEditController(ILcdUndoableListener aUndoableListener) {
    TLspEditController editController = new TLspEditController();
    // A null listener is not added, so the controller starts with no undo listener.
    if (aUndoableListener != null) {
      editController.addUndoableListener(aUndoableListener);
    }
    return editController;
  }

  /**
   * @return a controller that pans and zooms to the location of a double click
   */
  public static ALspController createZoomToController() {
    return new TLspZoomToController();
  }
}
