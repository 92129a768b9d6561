package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import javax.swing.Box;

/**
 * <p>Default customizer panel for shape painters. Depending on the boolean values given in the constructor, this factory
 * will include icon, line outline, text outline, or fill style customizers in its customizer panels.</p>
 */
public class ShapePainterCustomizerPanelFactory implements PainterCustomizerFactory {
  private final String prefixSuffix;
  private final ILcyLucyEnv fLucyEnv;
  private final boolean addLineUI;
  private final boolean addFillUI;
  private final boolean addIconUI;
  private final boolean addFontUI;

  /**
   * Creates a new customizer panel factory that includes line outline, fill and icon customizer panels (no font customizer).
   *
   * @param aPrefixCodec prefix to prepend to the property names.
   * @param aLucyEnv     customizer environment.
   */
  public ShapePainterCustomizerPanelFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    this(aPrefixCodec, aLucyEnv, true, true, true, false);
  }

  /**
   * Creates a new customizer panel factory.
   *
   * @param aPrefixCodec prefix to prepend to the property names.
   * @param aLucyEnv     customizer environment.
   * @param aAddLineUI   determines whether a line outline styling panel will be added
   * @param aAddFillUI   determines whether a fill styling panel will be added
   * @param aAddIconUI   determines whether an icon styling panel will be added
   * @param aAddFontUI   determines whether a text styling panel will be added
   */
  public ShapePainterCustomizerPanelFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv, boolean aAddLineUI, boolean aAddFillUI, boolean aAddIconUI, boolean aAddFontUI) {
    prefixSuffix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
    addLineUI = aAddLineUI;
    addFillUI = aAddFillUI;
    addIconUI = aAddIconUI;
    addFontUI = aAddFontUI;
  }

  /**
   * Acceptance ignores the flags. A factory with every flag false still accepts the painter and
   * returns a composite with no sections.
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    return aPainter instanceof TLcdGXYShapePainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainter aPainter) {
    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel(aName);
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    if (addLineUI) {
      // Line, icon and text sub-panels are named by their localized title. Fill and hatch use
      // aName + "fill" and aName + "hatch".
      String aTitle = TLcyLang.getString("Line style");
      LineStyleCustomizer customizerPanel = new LineStyleCustomizer(aTitle, fLucyEnv, aPrefix + prefixSuffix);
      result.addCustomizerPanel(customizerPanel, false);

      builder.addTitledSeparator(aTitle).row().spanBothColumns(customizerPanel).build();
    }
    // Fill and hatch are always added together, under one "Fill style" separator with a 10-pixel
    // strut between them.
    if (addFillUI) {
      FillStyleCustomizerPanel fillStyleCustomizerPanel = new FillStyleCustomizerPanel(aName + "fill", fLucyEnv, aPrefix + prefixSuffix);
      HatchStyleCustomizer hatchedFillStyleCustomizerPanel = new HatchStyleCustomizer(aName + "hatch", fLucyEnv, aPrefix + prefixSuffix);
      result.addCustomizerPanel(fillStyleCustomizerPanel, false);
      result.addCustomizerPanel(hatchedFillStyleCustomizerPanel, false);

      builder.addTitledSeparator(TLcyLang.getString("Fill style")).row().spanBothColumns(fillStyleCustomizerPanel).build()
             .row().spanBothColumns(Box.createVerticalStrut(10)).build()
             .row().spanBothColumns(hatchedFillStyleCustomizerPanel).build();
    }

    if (addIconUI) {
      String aTitle = TLcyLang.getString("Icon style");
      IconStyleCustomizerPanel customizerPanel = new IconStyleCustomizerPanel(aTitle, fLucyEnv, aPrefix + prefixSuffix);
      result.addCustomizerPanel(customizerPanel, false);

      builder.addTitledSeparator(aTitle).row().spanBothColumns(customizerPanel).build();
    }

    if (addFontUI) {
      String aTitle = TLcyLang.getString("Text style");
      FontStyleCustomizerPanel customizerPanel = new FontStyleCustomizerPanel(aTitle, fLucyEnv, aPrefix + prefixSuffix);
      result.addCustomizerPanel(customizerPanel, false);

      builder.addTitledSeparator(aTitle).row().spanBothColumns(customizerPanel).build();
    }

    // populate is called once, after every enabled section has been queued on the builder.
    builder.populate(result);
    return result;
  }
}
