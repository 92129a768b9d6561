package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.util.properties.AbstractProperties;
import com.luciad.lucy.util.properties.MapProperties;

import java.util.function.Supplier;

/**
 * Each call to get returns a new MapProperties; no instance is shared.
 */
class EditorSupplier implements Supplier {
  EditorSupplier() {
  }

  public AbstractProperties newEditor() {
    return new MapProperties();
  }

  @Override
  public Object get() {
    return this.newEditor();
  }
}
