package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

/**
 * <p>Codec for a TLcdGLPaintablePainter2.</p>
 *
 */
public class PaintablePainter2StyleCodec implements PainterStyleCodec {

  private String prefix;
  private OutlineStyleProviderStyleCodec outlineCodec;
  private FillStyleCodec fillCodec;

  public PaintablePainter2StyleCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
    // Outline and fill share this codec's prefix, so their keys land under the same aPrefix +
    // prefix namespace.
    outlineCodec = new OutlineStyleProviderStyleCodec(aPrefixCodec);
    fillCodec = new FillStyleCodec(aPrefixCodec);
  }


  /**
   * <p>Encodes a style to the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGLPaintablePainter2) {
      TLcdGLPaintablePainter2 painter = (TLcdGLPaintablePainter2) aPainter;

      // The outline is only saved when its provider is an OutlineStyleProvider. Any other provider
      // leaves no outline keys.
      if (painter.getOutlineStyleProvider() instanceof OutlineStyleProvider) {
        outlineCodec.saveToProperties((OutlineStyleProvider) painter.getOutlineStyleProvider(), aPrefix, aStyleProperties);
      }

      // A null fill provider is skipped, and a non-null provider of another kind is also ignored
      // inside FillStyleCodec.
      if (painter.getFillStyleProvider() != null) {
        fillCodec.saveToProperties(painter.getFillStyleProvider(), aPrefix, aStyleProperties);
      }

      // "filled" is only written for painters that support fill, and on load it is only read back
      // for those painters.
      if (painter.isPaintFillSupported()) {
        aStyleProperties.putBoolean(aPrefix + getPrefix() + "filled", painter.isPaintFill());
      }
    }
  }

  /**
   * <p>Decodes a style from the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // Only a TLcdGLPaintablePainter2 is handled. For any other painter, neither the painter nor
    // the layer is changed.
    if (aPainter instanceof TLcdGLPaintablePainter2) {
      TLcdGLPaintablePainter2 painter = (TLcdGLPaintablePainter2) aPainter;

      // Decode painter for the outline.
      if (painter.getOutlineStyleProvider() instanceof OutlineStyleProvider) {
        outlineCodec.loadFromProperties((OutlineStyleProvider) painter.getOutlineStyleProvider(), aPrefix, aStyleProperties);
      }

      // Decode painter for the fill.
      if (painter.getFillStyleProvider() != null) {
        fillCodec.loadFromProperties(painter.getFillStyleProvider(), aPrefix, aStyleProperties);
      }

      // Layer settings
      if (aLayer instanceof TLcdGLLayer) {
        ((TLcdGLLayer) aLayer).setTransparencyEnabled(
            aStyleProperties.getBoolean(aPrefix + getPrefix() + "fillStyle." + "transparency.enabled", ((TLcdGLLayer) aLayer).isTransparencyEnabled()));
      }

      // Check for geometries that can be filled
      if (painter.isPaintFillSupported()) {
        painter.setPaintFill(aStyleProperties.getBoolean(aPrefix + getPrefix() + "filled", painter.isPaintFill()));
      }
    }
  }

  /**
   * <p>Returns the prefix.</p>
   *
   * @return The prefix.
   */
  protected String getPrefix() {
    return prefix;
  }
}
