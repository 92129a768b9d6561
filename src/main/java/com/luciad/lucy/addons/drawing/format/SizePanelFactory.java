/*
 * Builds the size panel for buffers: each call creates a new geo-buffer customizer for the
 * supplier's shapes, with the factory's customizer context and the supplier's environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.GeoBufferCustomizer;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

class SizePanelFactory extends ShapeCustomizerPanelFactory {

  final BufferShapeSupplier supplier;

  /**
   * Gets the buffer supplier for its environment and the panel, and a supplier for the base
   * factory; BufferShapeSupplier passes itself for both.
   */
  SizePanelFactory(BufferShapeSupplier supplier, ALcyShapeSupplier aShapeSupplier) {
    super(aShapeSupplier);
    this.supplier = supplier;
  }

  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    ILcyCustomizerPanel result = new GeoBufferCustomizer(supplier, getCustomizerContext(), supplier.fLucyEnv);
    // Use "Size" as the panel name
    result.putValue("Name", TLcyLang.getString("Size"));
    return result;
  }

}
