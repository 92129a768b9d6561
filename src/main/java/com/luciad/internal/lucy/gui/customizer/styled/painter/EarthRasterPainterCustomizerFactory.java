package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * This factory uses a {@link RasterStyleCustomizerPanel} to allow the user to change the style of layers
 * painted by a {@link TLcdEarthGXYRasterPainter}.
 */
public class EarthRasterPainterCustomizerFactory implements PainterCustomizerFactory {
  /**
   * Appended to the caller's prefix, so property keys become prefix + codec + property name.
   */
  private String prefixCodec;

  /**
   * @param aPrefixCodec the codec name used to identify properties by codec.
   */
  public EarthRasterPainterCustomizerFactory(String aPrefixCodec) {
    prefixCodec = aPrefixCodec;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // Only the painter type is checked; the layer and prefix are ignored.
    return aPainter instanceof TLcdEarthGXYRasterPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                                   String aPrefix,
                                                   String aName,
                                                   ILcdGXYPainter aPainter) {
    // A new panel with its own fresh properties is created on every call.
    RasterStyleCustomizerPanel painterCustomizerPanel = new RasterStyleCustomizerPanel(
        aName,
        aPrefix + prefixCodec
    );
    return painterCustomizerPanel;
  }

  protected String getPrefixCodec() {
    return prefixCodec;
  }
}
