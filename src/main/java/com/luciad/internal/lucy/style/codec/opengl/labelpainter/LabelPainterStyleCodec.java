package com.luciad.internal.lucy.style.codec.opengl.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;

/**
 * <p>Interface responsible for saving and loading a label painter style.</p>
 *
 */
public interface LabelPainterStyleCodec {

  /**
   * <p>Encodes a label painter style to the properties map.</p>
   * @param aLayer The current layer.
   * @param aLabelPainter The current label painter.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties);

  /**
   * <p>Decodes a label painter style from the properties map.</p>
   * @param aLayer The current layer.
   * @param aLabelPainter The current label painter.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties);

}
