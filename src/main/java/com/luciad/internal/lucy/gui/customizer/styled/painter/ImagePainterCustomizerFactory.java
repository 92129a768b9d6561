package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * This factory uses a {@link ImagePainterStyleCustomizerPanel} to allow the user to change the style of layers
 * painted by a {@link TLcdGXYImagePainter}.
 */
public class ImagePainterCustomizerFactory implements PainterCustomizerFactory {

  private final String prefixCodec;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * @param aPrefixCodec the codec name used to identify properties by codec.
   */
  public ImagePainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    prefixCodec = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // The decision rests on the painter class alone.
    return aPainter instanceof TLcdGXYImagePainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer,
                                                   String aPrefix,
                                                   String aName,
                                                   ILcdGXYPainter aPainter) {
    // A new panel is built for each call, with keys under the caller's prefix plus the codec.
    return new ImagePainterStyleCustomizerPanel(
        aName,
        fLucyEnv,
        aPrefix + prefixCodec
    );
  }

}
