package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.internal.lucy.opengl.OutlineStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * <p>Codec for a TLcdGLPaintablePainter.</p>
 *
 */
public class PaintablePainterStyleCodec implements PainterStyleCodec {

  private String prefix;
  private OutlineStyleStyleCodec outlineCodec;
  private FillColorStyleCodec fillCodec;

  public PaintablePainterStyleCodec(String aPrefixCodec) {
    // This codec pairs with FillColorStyleCodec, which works on an ILcdGLStyle directly, unlike
    // the provider-based codec used for TLcdGLPaintablePainter2.
    prefix = aPrefixCodec;
    outlineCodec = new OutlineStyleStyleCodec(aPrefixCodec);
    fillCodec = new FillColorStyleCodec(aPrefixCodec);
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
    if (aPainter instanceof TLcdGLPaintablePainter) {
      TLcdGLPaintablePainter painter = (TLcdGLPaintablePainter) aPainter;

      // Save painter for the fill.
      fillCodec.saveToProperties(painter.getFillStyle(), aPrefix, aStyleProperties);

      // Save the painter for the outline.
      if (painter.getOutlineStyle() instanceof OutlineStyle) {
        outlineCodec.saveToProperties((OutlineStyle) painter.getOutlineStyle(), aPrefix, aStyleProperties);
      }

      // Check for geometries that can be filled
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
    if (aPainter instanceof TLcdGLPaintablePainter) {
      TLcdGLPaintablePainter painter = (TLcdGLPaintablePainter) aPainter;

      // Decode painter for the fill.
      fillCodec.loadFromProperties(painter.getFillStyle(), aPrefix, aStyleProperties);

      // Decode painter for the outline.
      if (painter.getOutlineStyle() instanceof OutlineStyle) {
        outlineCodec.loadFromProperties((OutlineStyle) painter.getOutlineStyle(), aPrefix, aStyleProperties);
      }

      // Layer settings
      if (aLayer instanceof TLcdGLLayer) {
        ((TLcdGLLayer) aLayer).setTransparencyEnabled(aStyleProperties.getBoolean(aPrefix + getPrefix() + "fillStyle." + "transparency.enabled",
                                                                                  ((TLcdGLLayer) aLayer).isTransparencyEnabled()));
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
