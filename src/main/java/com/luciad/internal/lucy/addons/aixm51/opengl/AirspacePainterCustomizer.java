/*
 * Decides when the airspace transparency customizer applies to an OpenGL layer and hands panel
 * creation to a TransparencyCustomizerProvider built from the same codec prefix and Lucy
 * environment. accepts checks the layer's painter and model; createCustomizerPanel builds the
 * panel. The stored prefix and environment are also exposed to subclasses through the two
 * protected getters.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.TransparencyCustomizerProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

class AirspacePainterCustomizer implements PainterCustomizerProvider {

  private TransparencyCustomizerProvider customizer;
  private ILcyLucyEnv fLucyEnv;
  private String codecPrefix;

  AirspacePainterCustomizer(String aPrefixCodec,
                            ILcyLucyEnv aLucyEnv) {
    codecPrefix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
    customizer = new TransparencyCustomizerProvider(aPrefixCodec, aLucyEnv);
  }

  @Override
  public boolean accepts(ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters) {
    // The result is true only when all three hold: exactly one painter is passed, that painter is
    // an AIXM51StylePainter, and the layer's data model descriptor lists AirspaceType among its
    // element types. A null element-type set gives false.
    if (aPainters.length == 1 && aPainters[0] instanceof AIXM51StylePainter) {
      AIXM51StylePainter painter = (AIXM51StylePainter) aPainters[0];
      ILcdModelDescriptor descriptor = aLayer.getModel().getModelDescriptor();
      if (descriptor instanceof ILcdDataModelDescriptor && ((ILcdDataModelDescriptor) descriptor).getModelElementTypes() != null &&
          ((ILcdDataModelDescriptor) descriptor).getModelElementTypes().contains(TLcdAIXM51DataTypes.AirspaceType)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters) {
    // Passes every argument through unchanged, so the panel edits the same transparency setting
    // under the prefix given at construction.
    return customizer.createCustomizerPanel(aLayer, aPrefix, aName, aPainters);
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
