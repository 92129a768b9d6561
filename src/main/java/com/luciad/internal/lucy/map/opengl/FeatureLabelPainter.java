/*
 * Paints texture-font labels in OpenGL views whose lines are features of each painted object,
 * picked by an index array that callers set through setSelectedIndices.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.util.ILcdFeatured;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;

public class FeatureLabelPainter extends TLcdGLTextureFontLabelPainter {

  /**
   * Empty by default, so no label lines are produced until indices are set.
   */
  private int[] selectedIndices = new int[0];

  public FeatureLabelPainter(Font font) {
    super(font);
    setOverlay(true);
  }

  public void setSelectedIndices(int[] aIndices) {
    selectedIndices = aIndices;
  }

  public FeatureLabelPainter(Font font, Color color) {
    super(font, color);
  }

  public FeatureLabelPainter(Font font, Color color, Color color1) {
    super(font, color, color1);
  }

  public int[] getSelectedIndices() {
    return selectedIndices;
  }

  @Override
  protected String[] retrieveLabels(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    String[] result = new String[selectedIndices.length];
    for (int i = 0; i < selectedIndices.length; i++) {
      Object feature = ((ILcdFeatured) aObject).getFeature(selectedIndices[i]);
      // A null feature becomes a single space; for example, indices {1, 2} on features {"A", null,
      // "C"} give {" ", "C"}.
      result[i] = feature == null ? " " : feature.toString();
    }
    return result;
  }
}
