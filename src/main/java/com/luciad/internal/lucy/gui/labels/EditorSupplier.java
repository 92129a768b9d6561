package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.util.function.Supplier;

/**
 * Each call to get returns a new TLcyStringProperties; no instance is shared.
 */
class EditorSupplier implements Supplier {
  EditorSupplier() {
  }

  public ALcyProperties newEditor() {
    return new TLcyStringProperties();
  }

  @Override
  public Object get() {
    return this.newEditor();
  }
}
