/*
 * Shared base type for navigation controllers; it adds no behaviour of its own and only calls the
 * controller constructor.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.view.lightspeed.controller.ALspController;

/**
 * Base class of the controllers that navigate a view: pan, zoom, zoom to a location and rotate.
 * They change the view-to-world transformation of the view they are interacting with and leave the
 * layers alone.
 */
public abstract class ALspNavigationController extends ALspController {

  protected ALspNavigationController() {
    super();
  }
}
