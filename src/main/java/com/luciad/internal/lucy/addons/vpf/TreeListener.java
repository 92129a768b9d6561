/*
 * Single-method callback receiving a SelectionEvent of component, row and value.
 */
package com.luciad.internal.lucy.addons.vpf;

interface TreeListener {

  public void handleComponentEntry(SelectionEvent entry);

}
