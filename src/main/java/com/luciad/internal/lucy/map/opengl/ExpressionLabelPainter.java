/*
 * Paints texture-font labels in OpenGL views where the label lines for each object come from a
 * label provider configured with expression strings. setExpressions and getExpressions pass
 * straight through to that provider, and the overridden retrieveLabels hook asks it for the lines
 * of the object being painted.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.view.labeling.TLinDataObjectLabelProvider;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Specialization of the TLcdGLTextureFontLabelPainter that retrieves its labels from expressions.
 */
public class ExpressionLabelPainter extends TLcdGLTextureFontLabelPainter {

  private TLinDataObjectLabelProvider labelProvider = new TLinDataObjectLabelProvider();

  public ExpressionLabelPainter(Font font) {
    super(font);
    // Only the font-only constructor turns on overlay painting; the two color constructors keep
    // the superclass setting.
    setOverlay(true);
  }

  public ExpressionLabelPainter(Font font, Color aTextColor) {
    super(font, aTextColor);
  }

  public ExpressionLabelPainter(Font font, Color aTextColor, Color aHaloColor) {
    super(font, aTextColor, aHaloColor);
  }

  public String[] getExpressions() {
    return labelProvider.getExpressions();
  }

  public void setExpressions(String... aExpressions) {
    labelProvider.setExpressions(aExpressions);
  }

  @Override
  protected String[] retrieveLabels(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    return labelProvider.retrieveLabels(aObject);
  }
}
