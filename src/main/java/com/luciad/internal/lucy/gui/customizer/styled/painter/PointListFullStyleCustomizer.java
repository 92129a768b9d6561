/*
 * Offers line, fill and hatch styling for point list painters in any mode except 3 and 4. accepts
 * filters the painter. createCustomizerPanel then builds the three sub-panels, all keyed under
 * aPrefix + prefixSuffix. It registers each sub-panel with a composite panel and lays them out
 * with a two-column builder under "Line style" and "Fill style" headings.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import javax.swing.Box;

public class PointListFullStyleCustomizer implements PainterCustomizerFactory {
  private String prefixSuffix;
  private ILcyLucyEnv fLucyEnv;

  public PointListFullStyleCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    this.prefixSuffix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // The type check comes first so the cast below cannot fail.
    if (!(aPainter instanceof TLcdGXYPointListPainter)) {
      return false;
    }
    // Every mode other than 3 and 4 is accepted.
    int mode = ((TLcdGXYPointListPainter) aPainter).getMode();
    return mode != 4 &&
           mode != 3;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter) {
    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel(aName);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    // The three sub-panels share one key prefix, so prefix "layer." with suffix "pl." makes all of
    // them read keys starting with "layer.pl.". Only their names differ, by the "line", "fill" and
    // "hatch" suffixes.
    LineStyleCustomizer lineStyleCustomizerPanel = new LineStyleCustomizer(aName + "line", fLucyEnv, aPrefix + prefixSuffix);
    FillStyleCustomizerPanel fillStyleCustomizerPanel = new FillStyleCustomizerPanel(aName + "fill", fLucyEnv, aPrefix + prefixSuffix);
    HatchStyleCustomizer hatchedFillStyleCustomizerPanel = new HatchStyleCustomizer(aName + "hatch", fLucyEnv, aPrefix + prefixSuffix);

    // Registering a sub-panel with the composite is separate from placing it in the layout; both
    // are done for each of the three.
    result.addCustomizerPanel(lineStyleCustomizerPanel, false);
    result.addCustomizerPanel(fillStyleCustomizerPanel, false);
    result.addCustomizerPanel(hatchedFillStyleCustomizerPanel, false);

    // The layout order is the line heading and line panel, then the fill heading and fill panel,
    // then a 10-pixel vertical gap, then the hatch panel under the same fill heading.
    builder.addTitledSeparator(TLcyLang.getString("Line style")).row().spanBothColumns(lineStyleCustomizerPanel).build()
           .addTitledSeparator(TLcyLang.getString("Fill style")).row().spanBothColumns(fillStyleCustomizerPanel).build()
           .row().spanBothColumns(Box.createVerticalStrut(10)).build()
           .row().spanBothColumns(hatchedFillStyleCustomizerPanel).build();

    // The rows built so far only take effect in result once populate is called.
    builder.populate(result);
    return result;
  }
}
