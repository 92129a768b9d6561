/*
 * buildPanel runs the subclass's prepare step before createPanel, which returns null unless it is
 * overridden.
 */
package com.luciad.internal.lucy.addons.earth;

abstract class DeferredPanel {

  public com.luciad.gui.o buildPanel() {
    prepare();
    return createPanel();
  }

  protected abstract void prepare();

  protected com.luciad.gui.o createPanel() {
    return null;
  }
}
