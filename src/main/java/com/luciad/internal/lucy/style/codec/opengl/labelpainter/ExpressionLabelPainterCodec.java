/*
 * Saves and restores an ExpressionLabelPainter's text style plus its label expressions in an
 * ALcyProperties map. Each method first delegates to TextLabelPainterCodec for font, colors, pin
 * and halo. It then handles the expressions under the same key base, aPrefix followed by this
 * codec's prefix. Painters of any other type are left alone, and nothing is written for them.
 */
package com.luciad.internal.lucy.style.codec.opengl.labelpainter;

import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterExpressionCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;

/**
 * <p>Implementation of {@link LabelPainterStyleCodec} that stores all properties of an {@link com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter}.</p>
 *
 */
public class ExpressionLabelPainterCodec extends TextLabelPainterCodec {

  /**
   * Constructor.
   * @param aPrefixCodec Prefix.
   */
  public ExpressionLabelPainterCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // The guard also covers the super call, so a plain TLcdGLTextureFontLabelPainter gets no text
    // keys from this codec.
    if (aLabelPainter instanceof ExpressionLabelPainter) {
      super.saveToProperties(aLayer, aLabelPainter, aPrefix, aStyleProperties);
      LabelPainterExpressionCodec.putExpressions(aStyleProperties, aPrefix + getPrefix(),
                                                 ((ExpressionLabelPainter) aLabelPainter).getExpressions());
    }
  }

  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLabelPainter instanceof ExpressionLabelPainter) {
      super.loadFromProperties(aLayer, aLabelPainter, aPrefix, aStyleProperties);

      // Load dereferences aLayer to reach its model, so it needs a non-null layer even though save
      // never touches the layer.
      String[] expressions = LabelPainterExpressionCodec.getExpressions(aStyleProperties, aPrefix + getPrefix(), aLayer.getModel(),
                                                        ((ExpressionLabelPainter) aLabelPainter).getExpressions());

      ((ExpressionLabelPainter) aLabelPainter).setExpressions(expressions);
    }
  }
}
