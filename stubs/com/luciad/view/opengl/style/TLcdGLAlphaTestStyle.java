package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Stand-in for the old OpenGL 3D view module's alpha test style (not rebuilt: a renderer): keeps the alpha
 * test function and reference alpha; setting it up does nothing.
 */
public class TLcdGLAlphaTestStyle implements ILcdGLStyle {

  /**
   * When a fragment passes the alpha test, comparing its alpha to the reference alpha.
   */
  public enum AlphaTest {
    GEQUAL
  }

  private AlphaTest fAlphaTest = AlphaTest.GEQUAL;
  private float fReferenceAlpha;

  public AlphaTest getAlphaTest() {
    return fAlphaTest;
  }

  public void setAlphaTest(AlphaTest aAlphaTest) {
    fAlphaTest = aAlphaTest;
  }

  public float getReferenceAlpha() {
    return fReferenceAlpha;
  }

  public void setReferenceAlpha(float aReferenceAlpha) {
    fReferenceAlpha = aReferenceAlpha;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    // Stand-in: no alpha test is applied.
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    // Stand-in: nothing was applied.
  }
}
