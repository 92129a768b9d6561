/*
 * Builds buffer panels for contexts the filter accepts, each wrapping a new table panel in the
 * point-list editor.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.gui.customizer.AbstractTableCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

class PointListPanelFactory extends BufferShapeSupplier.FilteredPanelFactory {

  final BufferShapeSupplier supplier;

  PointListPanelFactory(BufferShapeSupplier supplier, ILcdFilter aFilter) {
    // The qualified call gives the inner FilteredPanelFactory its enclosing supplier.
    supplier.super(aFilter);
    this.supplier = supplier;
  }

  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return createPanel(new AbstractTableCustomizerPanel(supplier.fLucyEnv));
  }

}
