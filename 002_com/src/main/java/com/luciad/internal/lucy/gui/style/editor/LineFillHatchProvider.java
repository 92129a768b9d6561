/*
 * Supplies one combined line, fill and hatch editor for TLcdGXYShapePainter layers whose mode is
 * neither 3 nor 4. The three panels share the same key prefix (layer label plus construction
 * prefix) and sit as children of one composite panel.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

import javax.swing.Box;

public class LineFillHatchProvider implements StyleCustomizerFactory {

  private String keyPrefix;
  private ILcyLucyEnv fLucyEnv;

  public LineFillHatchProvider(String keyPrefix, ILcyLucyEnv aLucyEnv) {
    this.keyPrefix = keyPrefix;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Rejects any other painter type, and rejects shape painters in mode 3 or 4.
   */
  public boolean accepts(ILcdGXYLayer aLayer, String aLayerLabel, ILcdGXYEditor aEditor) {
    if (!(aEditor instanceof com.luciad.view.gxy.TLcdGXYShapePainter)) {
      return false;
    }

    int fillStyle = ((com.luciad.view.gxy.TLcdGXYShapePainter) aEditor).getMode();
    return fillStyle != 4 &&
           fillStyle != 3;
  }

  public ILcyCustomizerPanel createEditor(ILcdGXYLayer aLayer, String aLayerLabel, String aName, ILcdGXYEditor aEditor) {
    CompositeCustomizerPanel panel = new CompositeCustomizerPanel(aName);

    FormBuilder formBuilder = FormBuilder.create();

    // Titles differ only by the suffixes "line", "fill" and "hatch", while all three use the same
    // key prefix.
    LineStylePanel linePanel = new LineStylePanel(aName + "line", fLucyEnv, aLayerLabel + keyPrefix);
    FillStylePanel fillPanel = new FillStylePanel(aName + "fill", fLucyEnv, aLayerLabel + keyPrefix);
    HatchStylePanel hatchPanel = new HatchStylePanel(aName + "hatch", fLucyEnv, aLayerLabel + keyPrefix);

    // Each panel is registered as a child customizer of the composite before layout.
    panel.addCustomizerPanel(linePanel, false);
    panel.addCustomizerPanel(fillPanel, false);
    panel.addCustomizerPanel(hatchPanel, false);

    // Layout order is: line heading, line panel, fill heading, fill panel, a 10-pixel gap, then
    // the hatch panel with no heading.
    formBuilder.addLabel(Language.getString("Line style"))
               .row().addComponent(linePanel).endRow()
               .addLabel(Language.getString("Fill style"))
               .row().addComponent(fillPanel).endRow()
               .row().addComponent(Box.createVerticalStrut(10)).endRow()
               .row().addComponent(hatchPanel).endRow();

    formBuilder.populate(panel);

    return panel;
  }
}
