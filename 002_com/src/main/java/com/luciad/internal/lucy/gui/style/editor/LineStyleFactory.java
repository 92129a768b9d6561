/*
 * Offers a line style customizer for painters that are aD instances whose getMode() returns 4,
 * built as a composite panel holding one LineStylePanel from this package under a "Line style"
 * label. The sub-panel's keys start with the base prefix followed by this factory's prefix.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * Default implementation of {@link StyleCustomizerFactory} to get a customization panel for a line layer.
 * The selected line renderer is specified using a prefix.
 */
public class LineStyleFactory implements StyleCustomizerFactory {

  private String prefix;
  private ILcyLucyEnv fLucyEnv;

  public LineStyleFactory(String aPrefix, ILcyLucyEnv aLucyEnv) {
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aBasePrefix, ILcdGXYPainter aPainter) {
    // The cast runs only after the instanceof check has succeeded, so a painter of another type
    // yields false rather than an exception.
    return (aPainter instanceof aD) && (((aD) aPainter).getMode() == 4);
  }

  @Override
  public ILcyCustomizerPanel createPanel(ILcdGXYLayer aLayer, String aBasePrefix, String aName, ILcdGXYPainter aPainter) {
    CompositeCustomizerPanel panel = new CompositeCustomizerPanel(aName);
    final FormBuilder builder = FormBuilder.create();

    LineStylePanel lineStylePanel = new LineStylePanel(aName + "line", fLucyEnv, aBasePrefix + prefix);
    // The sub-panel is added both as a child customizer of the composite and as a spanning row of
    // the form.
    panel.addCustomizerPanel(lineStylePanel, false);
    builder.addLabel(Language.getString("Line style")).row().span(lineStylePanel).bld();

    builder.populate(panel);
    return panel;
  }
}
