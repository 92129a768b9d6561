/*
 * Supplies the painter customizer for magnetic north painters, offering it only when the painter
 * is a TLcdMagneticNorthGXYPainter. The panel it builds is a line color customizer whose property
 * key is the given key followed by the prefix set at construction.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYPainter;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Creates customizer panels for {@link TLcdMagneticNorthGXYPainter magnetic north painters}.
 */
class MagneticNorthCustomizerFactory implements PainterCustomizerFactory {

  private ILcyLucyEnv fLucyEnv;
  private String propertyPrefix;

  MagneticNorthCustomizerFactory(ILcyLucyEnv aLucyEnv, String aPrefix) {
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPrefix;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
    // Only the painter type decides acceptance; the layer and prefix arguments are not consulted.
    return aPainter instanceof TLcdMagneticNorthGXYPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aKey, String aName, ILcdGXYPainter aPainter) {
    // The key is the caller's key with this factory's prefix appended, so it matches the keys the
    // style codec writes.
    return new LineColorCustomizer(aName, fLucyEnv, aKey + propertyPrefix);
  }
}
