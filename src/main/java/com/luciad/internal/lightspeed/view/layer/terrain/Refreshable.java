/*
 * Single-method callback for anything that can be told to refresh itself.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

public interface Refreshable {

  void refresh();

}
