/*
 * Builds the sample's chained input controllers and returns the head of each chain.
 * createController takes a head from createViewController, then appends the optional label
 * handler, the layer controller and the tracking, zoom, edit and fly-to controllers, in that
 * order, and gives the head an icon and an HTML description. createHandController builds a shorter
 * chain with the tracking controller at its head. Every call builds new controller instances, so
 * chains never share a controller.
 */
package com.luciad.internal.samples.lightspeed.common.controller;

import com.luciad.gui.S;
import com.luciad.gui.e;
import com.luciad.gui.p;
import com.luciad.view.G;
import com.luciad.view.P;
import com.luciad.view.lightspeed.creation.f;
import com.luciad.view.lightspeed.creation.t;
import com.luciad.view.lightspeed.controllers.d;
import com.luciad.view.lightspeed.controllers.i;
import com.luciad.view.lightspeed.controllers.l;
import com.luciad.view.lightspeed.controller.b_2;
import com.luciad.view.lightspeed.popup.o;
import com.luciad.view.lightspeed.controller.j;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.KeyEvent;

public class NavigationControllers {

  /**
   * Passing nulls down the overloads gives a chain with no undo listener, no Delete-key handling,
   * no layer actions and no label handler.
   */
  public static b_2 createDefaultController() {
    return createController((p) null, (ILspView) null);
  }

  /**
   * Each shorter overload passes null for the arguments it lacks, so all of them end in the
   * five-argument version.
   */
  public static b_2 createController(p listener,
                                     ILspView domainView) {
    return createController(listener, domainView, null, null);
  }

  public static b_2 createController(p listener,
                                     ILspView domainView,
                                     e contextAction,
                                     e doubleClickAction) {
    return createController(listener, domainView, contextAction, doubleClickAction, null);
  }

  public static b_2 createController(p listener,
                                     ILspView domainView,
                                     e contextAction,
                                     e doubleClickAction,
                                     t labelHandler) {
    // This controller becomes the head of the returned chain, so the icon and description set
    // below belong to it.
    b_2 controller = createViewController(listener, domainView);

    o domainController = createLayerController(contextAction, doubleClickAction);

    b_2 trackController = createTrackingController();
    b_2 zoomController = createZoomController();
    b_2 editController = createEditController();
    b_2 flyToController = createFlyToController();

    // When a label handler is given, it is appended first, directly after the head and before the
    // layer controller.
    if (labelHandler != null) {
      controller.appendController(labelHandler);
    }
    controller.appendController(domainController);
    controller.appendController(trackController);
    controller.appendController(zoomController);
    controller.appendController(editController);
    controller.appendController(flyToController);

    controller.setIcon(S.sN("arrow"));
    controller.setShortDescription("<html><p>Navigate/Select/Edit:</p>"
                                   + "<p><b>Left mouse</b>: select, edit or pan</p>"
                                   + "<p><b>Mouse wheel</b>: zoom</p>"
                                   + "<p><b>Right mouse</b>: rotate</p></html>");

    return controller;
  }


  /**
   * The listener and view are both optional, and each null one switches off its own part of the
   * setup.
   */
  public static f createViewController(p listener,
                                       ILspView view) {
    f editController = new f();
    if (listener != null) {
      editController.addUndoableListener(listener);
    }
    editController.setAWTFilter(G.fhC().fhH().fhD()
                                         .fhN().fhD().fhK().fhp());

    // With a null view, no Delete-key controller is appended and the listener is not registered on
    // the wrapper.
    if (view != null) {
      // extra keyboard-based delete functionality
      P delegateView = new P(view);
      j keyboard = new j(
          delegateView, KeyEvent.VK_DELETE);
      editController.appendController(keyboard);

      // When both a listener and a view are given, the listener is registered twice: on the
      // returned controller and on the view wrapper.
      if (listener != null) {
        delegateView.addUndoableListener(listener);
      }
    }
    return editController;
  }

  /**
   * The filter is only extended when a context action is given, and a null double-click action
   * leaves that action unset.
   */
  public static o createLayerController(e contextAction, e doubleClickAction) {
    o domainController = new o();
    G filter = G.fhC()
                                            .fhH().fhD()
                                            .fhN();
    // The builder result is reassigned, and the filter is installed only afterwards, so this
    // extension must come before setAWTFilter.
    if (contextAction != null) {
      filter = filter.fhD().fhJ();
      domainController.x(contextAction);
    }
    if (doubleClickAction != null) {
      domainController.w(doubleClickAction);
    }
    domainController.setAWTFilter(filter.fhp());
    return domainController;
  }

  public static o createDefaultLayerController() {
    return createLayerController((e) null, (e) null);
  }


  /**
   * The tracking controller is the head here, so the icon and description go on it rather than on
   * a view controller.
   */
  public static b_2 createHandController() {
    b_2 panController = createTrackingController();
    b_2 zoomController = createZoomController();
    b_2 rotController = createEditController();
    b_2 flyToController = createFlyToController();

    panController.appendController(zoomController);
    panController.appendController(rotController);
    panController.appendController(flyToController);
    panController.setIcon(S.sN("hand"));
    panController.setShortDescription("<html><p>Navigate:</p>"
                                      + "<p><b>Left mouse</b>: <ul>"
                                      + "<li>Drag: pan</li>"
                                      + "<li>Double click: fly to</li>"
                                      + "</ul></p>"
                                      + "<p><b>Mouse wheel</b>: zoom</p>"
                                      + "<p><b>Right mouse</b>: rotate</p></html>");
    return panController;
  }

  public static b_2 createTrackingController() {
    // One filter instance is used in two places: it is passed to the interaction and referenced
    // twice in the AWT filter. ViewTrackingInteraction gives the filter the view only while an
    // interaction is active. With no view set, the filter accepts every event.
    SelectionFilter selectionFilter = new SelectionFilter();
    com.luciad.view.lightspeed.c.b.p trackingController = new ViewTrackingInteraction(selectionFilter);
    // Enable only when there is no selection
    trackingController.setAWTFilter(G.fhC()
                                          .G(selectionFilter)
                                          .fhE().fhH().fhD()
                                          .G(selectionFilter)
                                          .fhE().fhJ()
                                          .fhp());
    return trackingController;
  }

  public static b_2 createZoomController() {
    d zoomController = new d();
    zoomController.sv(true);
    zoomController.su(true);
    zoomController.setAWTFilter(G.fhC()
                                      .fhH().fhD()
                                      .fhI().fhD()
                                      .fhK()
                                      .fhp());
    return zoomController;
  }

  public static b_2 createEditController() {
    l editController = new l();
    editController.setAWTFilter(G.fhC()
                     .fhK()
                     .fhp());
    return editController;
  }

  public static b_2 createFlyToController() {
    i flyToController = new i();
    flyToController.setAWTFilter(G.fhC()
                     .fhJ()
                     .fhp());
    return flyToController;
  }

}
