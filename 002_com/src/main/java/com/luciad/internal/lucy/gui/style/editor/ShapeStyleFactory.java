/*
 * Assembles a shape style customizer from optional sections in fixed order: line, fill with hatch,
 * icon, then text. Each enabled section's panel is added both as a child of a
 * CompositeCustomizerPanel and as a labeled row of one form, which is populated into the composite
 * last. All sections share one key prefix, the base prefix followed by this factory's prefix, and
 * differ by the keys they append.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.bP;

import javax.swing.Box;

/**
 * Default implementation of {@link StyleCustomizerFactory} to get a customization panel for a shape layer. The current implementation shows
 * line, fill, icon and text style panels, each of which can be switched on or off.
 */
public class ShapeStyleFactory implements StyleCustomizerFactory {

  private final String prefix;
  private final ILcyLucyEnv fLucyEnv;
  private final boolean withLine;
  private final boolean withFill;
  private final boolean withIcon;
  private final boolean withText;

  public ShapeStyleFactory(String aPrefix, ILcyLucyEnv aLucyEnv) {
    // Default: line, fill and icon sections on, text off.
    this(aPrefix, aLucyEnv, true, true, true, false);
  }

  public ShapeStyleFactory(String aPrefix, ILcyLucyEnv aLucyEnv, boolean aWithLine, boolean aWithFill, boolean aWithIcon, boolean aWithText) {
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;

    withLine = aWithLine;
    withFill = aWithFill;
    withIcon = aWithIcon;
    withText = aWithText;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aBasePrefix, ILcdGXYPainter aPainter) {
    // Only bP painters are accepted; the section flags play no part here.
    return (aPainter instanceof bP);
  }

  @Override
  public ILcyCustomizerPanel createPanel(ILcdGXYLayer aLayer, String aBasePrefix, String aName, ILcdGXYPainter aPainter) {

    // With every flag false the composite is returned holding an empty form.
    CompositeCustomizerPanel panel = new CompositeCustomizerPanel(aName);
    final FormBuilder builder = FormBuilder.create();

    if (withLine) {
      final String title = Language.getString("Line style");
      LineStylePanel lineStylePanel = new LineStylePanel(title, fLucyEnv, aBasePrefix + prefix);
      panel.addCustomizerPanel(lineStylePanel, false);
      builder.addLabel(title).row().span(lineStylePanel).bld();
    }

    if (withFill) {
      // Titles here derive from aName, whereas the other sections use localized titles.
      FillStylePanel fillStylePanel = new FillStylePanel(aName + "fill", fLucyEnv, aBasePrefix + prefix);
      HatchStylePanel hatchStylePanel = new HatchStylePanel(aName + "hatch", fLucyEnv, aBasePrefix + prefix);
      panel.addCustomizerPanel(fillStylePanel, false);
      panel.addCustomizerPanel(hatchStylePanel, false);
      builder.addLabel(Language.getString("Fill style")).row().span(fillStylePanel).bld();
      // A 10-pixel vertical gap separates the fill row from the hatch row, both under one Fill
      // style label.
      builder.row().span(Box.createVerticalStrut(10)).bld().row().span(hatchStylePanel).bld();
    }

    if (withIcon) {
      final String title = Language.getString("Icon style");
      IconStyleEditor iconEditorPanel = new IconStyleEditor(title, fLucyEnv, aBasePrefix + prefix);
      panel.addCustomizerPanel(iconEditorPanel, false);
      builder.addLabel(title).row().span(iconEditorPanel).bld();
    }

    if (withText) {
      final String title = Language.getString("Text style");
      FontStyleEditor fontEditorPanel = new FontStyleEditor(title, fLucyEnv, aBasePrefix + prefix);
      panel.addCustomizerPanel(fontEditorPanel, false);
      builder.addLabel(title).row().span(fontEditorPanel).bld();
    }

    // Populating last places the rows in the composite in the order they were built.
    builder.populate(panel);
    return panel;
  }
}
