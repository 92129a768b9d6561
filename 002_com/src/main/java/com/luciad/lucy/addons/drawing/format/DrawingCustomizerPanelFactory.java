/*
 * Builds drawing model customizer panels for the filter given to the superclass. Each panel gets
 * the owning format's add-on Lucy environment, that filter, the drawing format prefix and the
 * format's properties.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.customizer.DrawingModelCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.FilteredCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;

class DrawingCustomizerPanelFactory extends FilteredCustomizerPanelFactory {

  final DrawingFileFormat owner;

  DrawingCustomizerPanelFactory(DrawingFileFormat aFileFormat, ILcdFilter aFilter) {
    super(aFilter);
    owner = aFileFormat;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aContext) {
    // A new panel is created on every call, and the context object is not passed to it.
    return new DrawingModelCustomizerPanel(owner.addOn.getLucyEnv(), getFilter(), DrawingContext.FORMAT_PREFIX, owner.getProperties());
  }
}
