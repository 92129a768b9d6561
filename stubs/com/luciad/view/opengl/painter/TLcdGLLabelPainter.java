package com.luciad.view.opengl.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for the old OpenGL 3D view module's text label painter (not rebuilt: a renderer): keeps its
 * font, colors, frame, fill, pin and location, and when painting asks for the text lines of an object and
 * their world position; no text is drawn.
 */
public class TLcdGLLabelPainter implements ILcdGLLabelPainter {

  private TLcdGLFont fFont;
  private Color fDefaultColor = Color.white;
  private Color fSelectedColor = Color.red;
  private Color fBackground = Color.black;
  private boolean fFrame;
  private boolean fFilled;
  private boolean fWithPin;
  private int fLabelLocation;

  public TLcdGLLabelPainter() {
    this(new TLcdGLFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12)));
  }

  public TLcdGLLabelPainter(TLcdGLFont aFont) {
    fFont = aFont;
  }

  @Override
  public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Stand-in: the text and its position are computed but not drawn.
    retrieveLabel(aGLDrawable, aObject, aMode, aContext);
    retrieveLabelPosition(aGLDrawable, aObject, aMode, aContext);
  }

  /**
   * @return the text lines of the label of aObject: its string form
   */
  protected String[] retrieveLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    return new String[]{String.valueOf(aObject)};
  }

  /**
   * @return the world point that the label of aObject is anchored at: the anchor point of the layer's
   *         painter, or the world origin when it has none
   */
  protected ILcdPoint retrieveLabelPosition(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    TLcdXYZPoint position = new TLcdXYZPoint();
    if (aContext.getLayer() != null && aContext.getLayer().getPainter() != null) {
      try {
        aContext.getLayer().getPainter().anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, position);
      } catch (TLcdNoBoundsException e) {
        position.move3D(0, 0, 0);
      }
    }
    return position;
  }

  public TLcdGLFont getFont() {
    return fFont;
  }

  public void setFont(TLcdGLFont aFont) {
    fFont = aFont;
  }

  public Color getDefaultColor() {
    return fDefaultColor;
  }

  public void setDefaultColor(Color aDefaultColor) {
    fDefaultColor = aDefaultColor;
  }

  public Color getSelectedColor() {
    return fSelectedColor;
  }

  public void setSelectedColor(Color aSelectedColor) {
    fSelectedColor = aSelectedColor;
  }

  public Color getBackground() {
    return fBackground;
  }

  public void setBackground(Color aBackground) {
    fBackground = aBackground;
  }

  public boolean isFrame() {
    return fFrame;
  }

  public void setFrame(boolean aFrame) {
    fFrame = aFrame;
  }

  public boolean isFilled() {
    return fFilled;
  }

  public void setFilled(boolean aFilled) {
    fFilled = aFilled;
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

  /**
   * @param aLabelLocation where the label stands relative to its anchor point (0 center, 1 to 8 the
   *                       compass points clockwise from north)
   */
  public void setLabelLocation(int aLabelLocation) {
    fLabelLocation = aLabelLocation;
  }
}
