package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the old OpenGL 3D view module's image label painter (not rebuilt: a renderer): a label is
 * an image that the subclass draws with AWT; painting a label measures it and draws it into an image, which
 * the module would then show as a texture (here it is not shown). Keeps the pin, location and offsets.
 */
public abstract class ALcdGLImageLabelPainter implements ILcdGLLabelPainter {

  private boolean fWithPin;
  private int fLabelLocation;
  private int fHorizontalOffset;
  private int fVerticalOffset;

  /**
   * Draws the label of aObject into aGraphics, from (0, 0).
   */
  protected abstract void paintLabelImage(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext);

  /**
   * Puts the size of the label image of aObject in aDimSFCT.
   */
  protected abstract void labelDimensionSFCT(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext,
                                             Dimension aDimSFCT);

  @Override
  public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    createLabelImage(aObject, aMode, aContext);
  }

  /**
   * @return the image of the label of aObject, as large as the label
   */
  public BufferedImage createLabelImage(Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    BufferedImage measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    Dimension size = new Dimension();
    Graphics2D measureGraphics = measure.createGraphics();
    try {
      labelDimensionSFCT(measureGraphics, aObject, aMode, aContext, size);
    } finally {
      measureGraphics.dispose();
    }
    BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    try {
      paintLabelImage(graphics, aObject, aMode, aContext);
    } finally {
      graphics.dispose();
    }
    return image;
  }

  public boolean isWithPin() {
    return fWithPin;
  }

  public void setWithPin(boolean aWithPin) {
    fWithPin = aWithPin;
  }

  public int getLabelLocation() {
    return fLabelLocation;
  }

  public void setLabelLocation(int aLabelLocation) {
    fLabelLocation = aLabelLocation;
  }

  public int getHorizontalOffset() {
    return fHorizontalOffset;
  }

  public void setHorizontalOffset(int aHorizontalOffset) {
    fHorizontalOffset = aHorizontalOffset;
  }

  public int getVerticalOffset() {
    return fVerticalOffset;
  }

  public void setVerticalOffset(int aVerticalOffset) {
    fVerticalOffset = aVerticalOffset;
  }
}
