package com.luciad.internal.view.gxy;

import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Paints a multi-line label with an optional back- and framecolor.
 */
public abstract class ALinTextLabelStamp extends ALcdGXYLabelStamp
        implements Serializable {

  /**
   * labelSize is scratch space rewritten on every paint; initialize gives each clone its own.
   */
  private Dimension labelSize;
  private Font font = new Font("Dialog", Font.PLAIN, 10);
  private Color foreground = Color.black;
  private Color background = Color.white;
  private Color selectionColor = Color.red;
  private boolean frame = false;
  private boolean filled = false;
  private int verticalSpacing = 1;
  private int padding = 0;
  private ELcdHorizontalAlignment textAlignment = ELcdHorizontalAlignment.LEFT;

  private TLinMultiLineTextUtil multiLineTextUtil = new TLinMultiLineTextUtil();

  protected ALinTextLabelStamp() {
    initialize();
  }

  private void initialize() {
    labelSize = new Dimension();
    multiLineTextUtil = new TLinMultiLineTextUtil();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ALinTextLabelStamp clone = ( ALinTextLabelStamp ) super.clone();
    // super.clone shares references, so initialize replaces the scratch size and the multi-line
    // util.
    clone.initialize();
    return clone;
  }

  public abstract String[] getLabels(Object aObject, int aMode, ILcdGXYContext aGXYContext);

  protected abstract void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue);

  /**
   * Computes the maximum label width in the given array of Strings
   *
   * @param aLabelArray the Strings that will be drawn.
   * @param aGraphics the graphics implementation that will be used to draw the label
   * @return the maximum width (in pixels) of all Strings combined while drawing them below each other
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
    return multiLineTextUtil.calculateMaxLabelWidth(aLabelArray, aGraphics, font);
  }


//Implementations of ALcdGXYLabelStamp

  public void dimensionSFCT(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex,
                            int aMode, ILcdGXYContext aGXYContext, Dimension aDimensionSFCT)
          throws TLcdNoBoundsException {
    // just get the labels
    String[] labels = getLabels(aObject, aMode, aGXYContext);
    // No text means no bounds; the exception lets callers skip the label.
    if (labels == null || labels.length == 0) {
      throw new TLcdNoBoundsException("Label stamp has no text");
    }

    multiLineTextUtil.dimensionSFCT(labels, aGraphics, font, aDimensionSFCT, padding, verticalSpacing, calculateMaxLabelWidth(labels, aGraphics));
  }

  public void paint(final Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode,
                    ILcdGXYContext aGXYContext, int aX, int aY, double aRotation) {
    // cannot draw
    String[] labels = getLabels(aObject, aMode, aGXYContext);
    // When there are no labels, nothing is painted and no exception is raised.
    if (labels == null || labels.length == 0) {
      return;
    }

    // selection color? (0x20 is the selected mode bit)
    Color label_color;
    // The selected mode bit switches the text and frame color to the selection color.
    if ((aMode & 0x20) != 0) {
      label_color = getSelectionColor();
    } else {
      label_color = getForeground();
    }

    try {
      //we also need the label size for painting
      multiLineTextUtil.dimensionSFCT(labels, aGraphics, font, labelSize, padding, verticalSpacing, calculateMaxLabelWidth(labels, aGraphics));

      // background
      if (isFilled()) {
        aGraphics.setColor(getBackground());
        aGraphics.fillRect(0, 0, labelSize.width, labelSize.height);
      }

      // frame
      if (isFrame()) {
        // A null color keeps whatever color the Graphics already has.
        if (label_color != null) {
          aGraphics.setColor(label_color);
        }
        // drawRect covers one pixel more in each direction than the fillRect above.
        aGraphics.drawRect(0, 0, labelSize.width, labelSize.height);
      }

      // text
      if (label_color != null) {
        aGraphics.setColor(label_color);
      }
      // This local shadows the field; lines are measured and placed with this.font below.
      Font font = getFont();
      if (font != null) {
        aGraphics.setFont(font);
      }

      multiLineTextUtil.applyOnLines(new TLinMultiLineTextUtil.LineFunction() {
        public void applyOnLine(String aLabel, int x, int y) {
          aGraphics.drawString(aLabel, x, y);
        }
      }, labels, aGraphics, this.font, textAlignment, padding, verticalSpacing, labelSize);
    } catch (TLcdNoBoundsException e) {
      //Shouldn't happen, because we check this beforehand.
    }
  }

  /**
   * Gets the label text alignment mode, one of ELcdHorizontalAlignment LEFT, CENTER or RIGHT.
   * The default is LEFT.
   */
  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
      return textAlignment;
  }

  /**
   * Sets the label text alignment mode, one of ELcdHorizontalAlignment LEFT, CENTER or RIGHT.
   */
  public void setLabelTextAlignmentMode(ELcdHorizontalAlignment aAlignment) {
    ELcdHorizontalAlignment old = textAlignment;
    textAlignment = aAlignment;
    firePropertyChange("labelTextAlignmentMode", old, textAlignment);
  }

  /**
   * Sets the font of this label.
   *
   * @param aFont Font object to be used as new font.
   */
  public void setFont(Font aFont) {
    Font old_font = font;
    font = aFont;
    firePropertyChange("font", old_font, aFont);
  }

  public Font getFont() {
    return font;
  }

  public void setForeground(Color aForegroundColor) {
    Color old = foreground;
    foreground = aForegroundColor;
    firePropertyChange("foreground", old, foreground);
  }

  public Color getForeground() {
    return foreground;
  }

  public void setBackground(Color aBackgroundColor) {
    Color old_color = background;
    background = aBackgroundColor;
    firePropertyChange("background", old_color, aBackgroundColor);
  }

  public Color getBackground() {
    return background;
  }

  public void setSelectionColor(Color aSelectionColor) {
    Color old_color = selectionColor;
    selectionColor = aSelectionColor;
    firePropertyChange("selectionColor", old_color, selectionColor);
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setFrame(boolean aFramed) {
    boolean old = frame;
    frame = aFramed;
    firePropertyChange("frame", old, frame);
  }

  public boolean isFrame() {
    return frame;
  }

  public void setFilled(boolean aFilled) {
    boolean old = filled;
    filled = aFilled;
    firePropertyChange("filled", old, filled);
  }

  public boolean isFilled() {
    return filled;
  }

  public void setVerticalSpacing(int aVerticalSpacing) {
    int old = verticalSpacing;
    verticalSpacing = aVerticalSpacing;
    firePropertyChange("verticalSpacing", old, verticalSpacing);
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  public void setPadding(int aPadding) {
    int old = padding;
    padding = aPadding;
    firePropertyChange("padding",old, padding);
  }

  public int getPadding() {
  return padding;
  }
}
