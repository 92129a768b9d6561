/*
 * Provides the settings panel for a single earth terrain painter, offering one slider for its
 * terrain quality. accepts decides whether this provider applies, and createCustomizerPanel then
 * builds the panel. The slider's property key is built the same way EarthPainterStyleCodec builds
 * its key, so both read and write the same setting.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.view.opengl.ALcdEarthGLPainter;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PainterCustomizerProvider;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

class EarthPainterCustomizerFactory implements PainterCustomizerProvider {

  private String codecPrefix;
  private ILcyLucyEnv fLucyEnv;

  EarthPainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    codecPrefix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters) {
    // Only a lone ALcdEarthGLPainter qualifies: a call with two earth painters, or with none,
    // returns false.
    return aPainters.length == 1 && aPainters[0] instanceof ALcdEarthGLPainter;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters) {
    StyledPanel result = new StyledPanel(aName);

    // The slider ranges from 0.0 to 1.0 and starts at 0.5.
    DoublePropertySlider terrainQualitySlider = new DoublePropertySlider(new TLcyProperties(), aPrefix + getCodecPrefix() + "terrainQuality", 0.0, 1.0, 0.5, null);
    // The ticks are labelled from "0%" to "100%".
    terrainQualitySlider.setTickLabels("0%", "100%", 0.1, 1.0, false);
    result.addLabeledWidget(terrainQualitySlider, TLcyLang.getString("Terrain quality"));

    return result;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }
}
