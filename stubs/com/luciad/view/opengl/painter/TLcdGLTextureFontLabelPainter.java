package com.luciad.view.opengl.painter;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;

import com.luciad.util.ILcdInterval;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for the old OpenGL 3D view module's texture font label painter (not rebuilt: a renderer):
 * keeps its font, colors, halo, pin, overlay, offsets and far fade-out range, and asks the subclass for the labels of an object when
 * painting; no text is drawn.
 */
public class TLcdGLTextureFontLabelPainter implements ILcdGLLabelPainter {

  private Font fFont;
  private Color fTextColor;
  private Color fSelectionTextColor = Color.red;
  private Color fHaloColor;
  private boolean fHaloEnabled;
  private boolean fWithPin;
  private boolean fOverlay;
  private int fHorizontalOffset;
  private int fVerticalOffset;
  private int fLabelLocation;
  private ILcdInterval fFarFadeOutRange;

  public TLcdGLTextureFontLabelPainter(Font aFont) {
    this(aFont, Color.white);
  }

  public TLcdGLTextureFontLabelPainter(Font aFont, Color aTextColor) {
    this(aFont, aTextColor, null);
  }

  public TLcdGLTextureFontLabelPainter(Font aFont, Color aTextColor, Color aHaloColor) {
    fFont = aFont;
    fTextColor = aTextColor;
    fHaloColor = aHaloColor;
    fHaloEnabled = aHaloColor != null;
  }

  /**
   * The labels of the object: its string form.
   */
  protected String[] retrieveLabels(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    return new String[]{String.valueOf(aObject)};
  }

  @Override
  public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Stand-in: the labels are anchored and retrieved but not drawn; an object without an anchor
    // point gets no label.
    try {
      anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, new TLcdXYZPoint());
    } catch (TLcdNoBoundsException e) {
      return;
    }
    retrieveLabels(aGLDrawable, aObject, aMode, aContext);
  }

  /**
   * Puts the world point the label of the object is anchored at in aAnchorPointSFCT: the object's
   * point, or the focus point of its shape.
   */
  protected void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                                 ILcd3DEditablePoint aAnchorPointSFCT) throws TLcdNoBoundsException {
    TLcdGLIconPainter2.pointAnchorSFCT(aObject instanceof ILcdShape ? ((ILcdShape) aObject).getFocusPoint() : aObject, aContext, aAnchorPointSFCT);
  }

  public Font getFont() {
    return fFont;
  }

  public void setFont(Font aFont) {
    fFont = aFont;
  }

  public Color getTextColor() {
    return fTextColor;
  }

  public void setTextColor(Color aTextColor) {
    fTextColor = aTextColor;
  }

  public Color getSelectionTextColor() {
    return fSelectionTextColor;
  }

  public void setSelectionTextColor(Color aSelectionTextColor) {
    fSelectionTextColor = aSelectionTextColor;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    fHaloColor = aHaloColor;
  }

  public boolean isHaloEnabled() {
    return fHaloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    fHaloEnabled = aHaloEnabled;
  }

  public boolean isWithPin() {
    return fWithPin;
  }

  public void setWithPin(boolean aWithPin) {
    fWithPin = aWithPin;
  }

  public boolean isOverlay() {
    return fOverlay;
  }

  public void setOverlay(boolean aOverlay) {
    fOverlay = aOverlay;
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

  /**
   * Sets where the label stands relative to its object (a location index, such as 3).
   */
  public void setLabelLocation(int aLabelLocation) {
    fLabelLocation = aLabelLocation;
  }

  /**
   * Sets the distances from the eye over which the labels fade out (a renderer would draw them
   * fainter there and not beyond).
   */
  public void setFarFadeOutRange(ILcdInterval aFarFadeOutRange) {
    fFarFadeOutRange = aFarFadeOutRange;
  }
}
