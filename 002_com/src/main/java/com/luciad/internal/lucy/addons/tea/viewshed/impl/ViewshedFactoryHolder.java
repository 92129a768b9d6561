/*
 * Keeps one PolygonViewshedProvider, built with null reference and observer, and always returns
 * it.
 */
package com.luciad.internal.lucy.addons.tea.viewshed.impl;

public class ViewshedFactoryHolder {

  private final ViewshedFactory factory = new PolygonViewshedProvider(null, null);

  public ViewshedFactory getFactory() {
    return factory;
  }

}
