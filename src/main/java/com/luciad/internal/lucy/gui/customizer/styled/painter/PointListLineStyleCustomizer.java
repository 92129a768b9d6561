/*
 * Offers only line styling, and only for point list painters in POLYLINE mode. Each accepted
 * painter gets a composite panel with a single line style sub-panel. That sub-panel is registered
 * with the composite and placed under a "Line style" heading.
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

public class PointListLineStyleCustomizer implements PainterCustomizerFactory {
   private String prefixSuffix;
   private ILcyLucyEnv fLucyEnv;

   public PointListLineStyleCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
     this.prefixSuffix = aPrefixCodec;
     fLucyEnv = aLucyEnv;
   }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // The instanceof test short-circuits, so the cast is reached only for point list painters;
    // painters in any other mode are rejected.
    return aPainter instanceof TLcdGXYPointListPainter &&
           ((TLcdGXYPointListPainter) aPainter).getMode() == TLcdGXYPointListPainter.POLYLINE;
  }

   @Override
   public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter) {
     TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel(aName);

     TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
     // The key prefix joins the two strings, so "layer." plus "pl." becomes "layer.pl.".
     LineStyleCustomizer lineStyleCustomizerPanel = new LineStyleCustomizer(aName + "line", fLucyEnv, aPrefix + prefixSuffix);
     result.addCustomizerPanel(lineStyleCustomizerPanel, false);
     builder.addTitledSeparator(TLcyLang.getString("Line style")).row().spanBothColumns(lineStyleCustomizerPanel).build();

     // Registration alone does not show the sub-panel; populate adds the built row to result.
     builder.populate(result);
     return result;
   }
 }
