package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * <p>Interface responsible for saving and loading a painter style.</p>
 *
 */
public interface PainterStyleCodec {

  /**
   * <p>Encodes a painter style to the properties map.</p>
   * @param aLayer The current layer.
   * @param aPainter The current painter.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties);

  /**
   * <p>Decodes a painter style from the properties map.</p>
   * @param aLayer The current layer.
   * @param aPainter The current painter.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties);
}
