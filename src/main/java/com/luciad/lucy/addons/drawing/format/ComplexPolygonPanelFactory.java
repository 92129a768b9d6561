/*
 * Builds buffer panels for contexts the filter accepts, each wrapping a new polygon-measure table
 * in the point-list editor.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.gui.customizer.PolygonMeasurePanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

class ComplexPolygonPanelFactory extends BufferShapeSupplier.FilteredPanelFactory{

  final BufferShapeSupplier supplier;

  ComplexPolygonPanelFactory(BufferShapeSupplier supplier, ILcdFilter aFilter) {
    // The qualified call gives the inner FilteredPanelFactory its enclosing supplier.
    supplier.super(aFilter);
    this.supplier = supplier;
  }

  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
      return createPanel(new PolygonMeasurePanel(supplier.fLucyEnv));
  }

}
