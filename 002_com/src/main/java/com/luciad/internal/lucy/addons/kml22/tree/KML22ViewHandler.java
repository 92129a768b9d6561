/*
 * Adapts a KML22ObjectHandler to a view-first call order: accept and handle forward the view and
 * object to it in swapped order.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import com.luciad.format.kml22.view.KML22ObjectHandler;
import com.luciad.view.ViewTarget;

public class KML22ViewHandler {

  private KML22ObjectHandler filter;

  public KML22ViewHandler(KML22ObjectHandler aFilter) {
    filter = aFilter;
  }

  public boolean accept(ViewTarget view, Object object) {
    return filter.accept(object, view);
  }

  public void handle(ViewTarget view, Object object) {
    filter.handle(object, view);
  }

}
