package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * Stores and restores the transparency alpha of any painter that implements
 * ILcdGLTransparencyAlphaCapable; other painters are skipped.
 */
public class TransparencyStyleCodec implements PainterStyleCodec {

  private String prefixCodec;

  public TransparencyStyleCodec(String aPrefixCodec) {
    prefixCodec = aPrefixCodec;
  }

  /**
   * Saves the style settings of this painter to a properties set.
   *
   * @param aPrefix               the prefix for the properties.
   * @param aStylePropertiesSFCT  the properties set into which to write the style information.
   */
  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof ILcdGLTransparencyAlphaCapable) {
      aStylePropertiesSFCT.putFloat(aPrefix + getPrefixCodec() + "transparency", ( (ILcdGLTransparencyAlphaCapable) aPainter ).getTransparencyAlpha());
    }
  }

  /**
   * Loads the style settings of this painter from a properties set.
   *
   * @param aPrefix           the prefix for the properties.
   * @param aStyleProperties  the properties set containing the style information.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainterSFCT, String aPrefix, ALcyProperties aStyleProperties) {
    // A missing "transparency" key leaves the current alpha unchanged.
    if (aPainterSFCT instanceof ILcdGLTransparencyAlphaCapable) {
      ILcdGLTransparencyAlphaCapable painterSFCT = (ILcdGLTransparencyAlphaCapable) aPainterSFCT;
      painterSFCT.setTransparencyAlpha(aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "transparency", painterSFCT.getTransparencyAlpha()));
    }
  }

  protected String getPrefixCodec() {
    return prefixCodec;
  }

}
