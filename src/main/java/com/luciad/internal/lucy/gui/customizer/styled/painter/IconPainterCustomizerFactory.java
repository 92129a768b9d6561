/*
 * Accepts only icon painters. For them it builds a composite customizer panel that wraps one
 * IconStyleCustomizerPanel beneath a titled "Icon style" separator. The inner panel's property
 * prefix is the caller's prefix followed by the codec prefix given at construction, so properties
 * with the same caller prefix get separate keys for each codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

/**
 * This factory uses a {@link IconStyleCustomizerPanel} to allow the user to change the style of layers
 * painted by a {@link TLcdGXYIconPainter}.
 */
public class IconPainterCustomizerFactory implements PainterCustomizerFactory {

  private final String prefixCodec;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * @param aPrefixCodec the codec name used to identify properties by codec.
   */
  public IconPainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // The layer and prefix are ignored, so acceptance depends only on the painter's type.
    return aPainter instanceof TLcdGXYIconPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                                   String aPrefix,
                                                   String aName,
                                                   ILcdGXYPainter aPainter) {
    TLcyCompositeCustomizerPanel composite = new TLcyCompositeCustomizerPanel(aName);

    IconStyleCustomizerPanel iconCustomizerPanel = new IconStyleCustomizerPanel(
        aName,
        fLucyEnv,
        aPrefix + prefixCodec
    );
    composite.addCustomizerPanel(iconCustomizerPanel, false);

    // The layout has two rows: a titled separator, then a row spanning both columns with the inner
    // panel, which was registered with the composite just above.
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.addTitledSeparator(TLcyLang.getString("Icon style")).row().spanBothColumns(iconCustomizerPanel).build();
    builder.populate(composite);

    return composite;
  }
}
