/*
 * Draws outlines with a colour and, for some pattern numbers, an OpenGL line stipple and line
 * width. setUp saves line state before the parent style applies its settings, and cleanUp restores
 * it, so the two calls must be paired.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

class StippledOutlineStyle extends TLcdGLOutlineStyle {

  // 16 bit line stipple patterns
  short[] linePatterns = {0, 0, 9362, 21845, -2048, -16, -16, -16, 21845, 257, 9362, 21845, 21845, -225, -120,
                          -228, -976, -820, -820, -220, -220, -1756, -240, -220, -3484};

  // repeat factors matching linePatterns
  int[] linePatternFactors = {0, 0, 1, 2, 2, 1, 2, 3, 5, 1, 4, 8, 16, 1, 1, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1};

  /**
   * Kept as given to the constructor; setUp applies the minus-one offset when indexing.
   */
  private int patternIndex = 0;
  private float lineWidth = 1;

  public StippledOutlineStyle(Color aColor, int pattern, float width) {
    super(aColor);
    this.patternIndex = pattern;
    this.lineWidth = width;
  }

  @Override
  public void setUp(ILcdGLDrawable aDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aDrawable.getGL();
    // GL_LINE_BIT
    gl.glPushAttrib(4);
    super.setUp(aDrawable, aContext);
    // Patterns 3 to 24 use entry pattern - 1 of the two parallel arrays, so pattern 3 gives factor
    // 1 and bits 9362. Any other number leaves stippling off and keeps the parent's width, because
    // glLineWidth is set only here.
    if (patternIndex > 2) {
      if (patternIndex < linePatterns.length) {
        // GL_LINE_STIPPLE
        gl.glEnable(2852);
        gl.glLineStipple(linePatternFactors[patternIndex - 1], linePatterns[patternIndex - 1]);
        gl.glLineWidth(lineWidth);
      }
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aDrawable, ILcdGLContext aContext) {
    super.cleanUp(aDrawable, aContext);
    ILcdGL gl = aDrawable.getGL();
    gl.glPopAttrib();
  }
}
