package com.luciad.internal.view.gxy;

import com.luciad.gui.TLcdBoxIcon;
import com.luciad.gui.TLcdTextIcon;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Label stamp that paints the labels as lines of text in an optionally framed and filled box.
 */
public abstract class ALinGXYTextLabelStamp extends ALcdGXYLabelStamp implements Serializable {

  /**
   * Both icons are replaced by new builds on every change and on every paint; boxIcon wraps the
   * textIcon it was built with.
   */
  private TLcdTextIcon textIcon;
  private TLcdBoxIcon boxIcon;

  private Color selectionColor = Color.RED;
  private Color foreground = Color.BLACK;
  /**
   * Null means the frame uses the foreground color.
   */
  private Color frameColor = null;

  protected ALinGXYTextLabelStamp() {
    // foreground is also kept in its own field and applied to the text icon each time a label is
    // built.
    textIcon = TLcdTextIcon.newBuilder()
                           .foreground(foreground)
                           .horizontalAlignment(ELcdHorizontalAlignment.LEFT)
                           .font(new Font("Dialog", Font.PLAIN, 10))
                           .antiAliased(false)
                           .build();
    boxIcon = TLcdBoxIcon.newBuilder()
                         .icon(textIcon)
                         .frame(false)
                         .frameColor(frameColor)
                         .fillColor(Color.WHITE)
                         .build();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the icon references, so both icons are rebuilt for the copy.
    final ALinGXYTextLabelStamp clone = (ALinGXYTextLabelStamp) super.clone();

    clone.textIcon = (TLcdTextIcon) textIcon.clone();
    // Rebuilt around the cloned text icon so the copy does not paint the original's text icon.
    clone.boxIcon = boxIcon.asBuilder().icon(clone.textIcon).build();

    return clone;
  }

  /**
   * Retrieves an array of Strings based on an object and other parameters. Each String
   * is painted as a separate line of the label.
   *
   * The returned array can be null or empty, in which case no label is painted.
   *
   * @param aObject    A domain object to generate Strings for.
   * @param aMode      The same drawing mode as used in paint.
   * @param aGXYContext  The same {@link com.luciad.view.gxy.ILcdGXYContext} as used in paint.
   * @return           The text that should be used as a label for this object.
   */
  public abstract String[] retrieveLabels(Object aObject,
                                          int aMode,
                                          ILcdGXYContext aGXYContext);

  protected abstract void firePropertyChange(String aPropertyName,
                                             Object aOldValue,
                                             Object aNewValue);

  @Override
  public void dimensionSFCT(Graphics aGraphics,
                            Object aObject,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            int aMode,
                            ILcdGXYContext aGXYContext,
                            Dimension aDimensionSFCT)
      throws TLcdNoBoundsException {

    // Same lines as paint, so the measured size matches what is painted.
    String[] labels = retrieveLabels(aObject, aMode, aGXYContext);
    if (labels == null || labels.length == 0) {
      // No text means no bounds; the exception instance is shared rather than newly created.
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      // Built with the Graphics, so the size reflects that Graphics's font metrics.
      TLcdBoxIcon labelIcon = buildLabelIcon(aGraphics, aMode, labels);
      aDimensionSFCT.width = labelIcon.getIconWidth();
      aDimensionSFCT.height = labelIcon.getIconHeight();
    }
  }

  @Override
  public void paint(Graphics aGraphics,
                    Object aObject,
                    int aLabelIndex,
                    int aSubLabelIndex,
                    int aMode,
                    ILcdGXYContext aGXYContext,
                    int aX, int aY,
                    double aRotation) {
    String[] labels = retrieveLabels(aObject, aMode, aGXYContext);
    // Null or empty labels paint nothing, matching the no-bounds case in dimensionSFCT.
    if (labels == null || labels.length == 0) {
      return;
    } else {
      TLcdBoxIcon labelIcon = buildLabelIcon(aGraphics, aMode, labels);
      labelIcon.paintIcon(null, aGraphics, 0, 0);
    }
  }

  /**
   * Stores the rebuilt icons in the fields, so painting changes this stamp's state.
   */
  private TLcdBoxIcon buildLabelIcon(Graphics aGraphics, int aMode, String[] labels) {
    // bit 0x20 of the mode marks a selected object
    textIcon = textIcon.asBuilder()
                       .lines(Arrays.asList(labels))
                       .foreground((aMode & 0x20) != 0 ? selectionColor : foreground)
                       .build(aGraphics);
    // The box is rebuilt so it wraps the text icon just built; frame color falls back to
    // foreground when none is set.
    boxIcon = boxIcon.asBuilder()
                     .icon(textIcon)
                     .frameColor(frameColor != null ? frameColor : foreground)
                     .build();
    return boxIcon;
  }

  /**
   * Returns the label text alignment mode.
   *
   * @return the label text alignment mode.
   */
  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
    return textIcon.getHorizontalAlignment();
  }

  /**
   * Sets the label text alignment mode.
   *
   * @param aAlignment the label text alignment mode.
   */
  public void setLabelTextAlignmentMode(final ELcdHorizontalAlignment aAlignment) {
    ELcdHorizontalAlignment old = textIcon.getHorizontalAlignment();
    // The box icon still holds the old text icon until the next build, which wraps the new one.
    textIcon = textIcon.asBuilder().horizontalAlignment(aAlignment).build();
    firePropertyChange("labelTextAlignmentMode", old, aAlignment);
  }

  /**
   * Sets the font used to display the label text.
   *
   * @param aFont the font used to display the label text.
   */
  public void setFont(Font aFont) {
    Font old = textIcon.getFont();
    textIcon = textIcon.asBuilder().font(aFont).build();
    firePropertyChange("font", old, aFont);
  }

  /**
   * Returns the font used to display the label text.
   *
   * @return the font used to display the label text.
   */
  public Font getFont() {
    return textIcon.getFont();
  }

  /**
   * Sets the main component color used draw the label string.
   *
   * @param aForeground the main component color used draw the label string.
   */
  public void setForeground(Color aForeground) {
    Color old = foreground;
    // Applied at the next build; the stored text icon is left unchanged.
    foreground = aForeground;
    firePropertyChange("foreground", old, aForeground);
  }

  /**
   * Gets the main component color used draw the label string.
   *
   * @return The main component color used draw the label string.
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   * Sets the frame color for the bounding box. When null, the foreground color is used.
   *
   * @param aFrameColor The frame color for the bounding box.
   */
  public void setFrameColor(Color aFrameColor) {
    Color old = frameColor;
    // Setting null restores the foreground fallback at the next build.
    frameColor = aFrameColor;
    firePropertyChange("frameColor", old, aFrameColor);
  }

  /**
   * Get the frame color for the bounding box.
   *
   * @return Get the frame color for the bounding box.
   */
  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * Sets the background color for this label.
   *
   * @param aBackgroundColor the background color for this label.
   */
  public void setBackground(Color aBackgroundColor) {
    Color old = boxIcon.getFillColor();
    boxIcon = boxIcon.asBuilder().fillColor(aBackgroundColor).build();
    firePropertyChange("background", old, aBackgroundColor);
  }

  /**
   * Returns the background color for this label.
   *
   * @return the background color for this label.
   */
  public Color getBackground() {
    return boxIcon.getFillColor();
  }

  /**
   * Sets the selection color. Text is drawn with this color when part of selected object.
   *
   * @param aSelectionColor the selection color for this label.
   */
  public void setSelectionColor(Color aSelectionColor) {
    Color old = selectionColor;
    // Used instead of foreground only when the mode marks the object as selected.
    selectionColor = aSelectionColor;
    firePropertyChange("selectionColor", old, aSelectionColor);
  }

  /**
   * Returns the selection color for this label
   *
   * @return the selection color for this label
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets whether to draw the frame of the bounding box.
   *
   * @param aFramed whether to draw the frame of the bounding box.
   */
  public void setFrame(boolean aFramed) {
    boolean old = boxIcon.isFrame();
    boxIcon = boxIcon.asBuilder().frame(aFramed).build();
    firePropertyChange("frame", old, aFramed);
  }

  /**
   * Returns whether to draw the frame of the bounding box.
   *
   * @return whether to draw the frame of the bounding box.
   */
  public boolean isFrame() {
    return boxIcon.isFrame();
  }

  /**
   * Sets whether to fill the bounding box using the background color.
   *
   * @param aFilled whether to fill the bounding box using the background color.
   */
  public void setFilled(boolean aFilled) {
    boolean old = boxIcon.isFilled();
    boxIcon = boxIcon.asBuilder().filled(aFilled).build();
    firePropertyChange("filled", old, aFilled);
  }

  /**
   * Returns whether to fill the bounding box using the background color.
   *
   * @return whether to fill the bounding box using the background color.
   */
  public boolean isFilled() {
    return boxIcon.isFilled();
  }

  /**
   * Sets the value that determines the distance between the baselines of the text (building up the label).
   *
   * @param aVerticalSpacing the value that determines the distance between the baselines of the text.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    int old = textIcon.getVerticalSpacing();
    textIcon = textIcon.asBuilder().verticalSpacing(aVerticalSpacing).build();
    firePropertyChange("verticalSpacing", old, aVerticalSpacing);
  }

  /**
   * Provides the value that determines the distance between the baselines of the text (building up the label).
   *
   * @return the value that determines the distance between the baselines of the text (building up the label).
   */
  public int getVerticalSpacing() {
    return textIcon.getVerticalSpacing();
  }

  /**
   * Sets the padding (in pixels) between the border and the text.
   *
   * @param aPadding the padding (in pixels) between the border and the text.
   */
  public void setPadding(int aPadding) {
    int old = boxIcon.getPadding();
    boxIcon = boxIcon.asBuilder().padding(aPadding).build();
    firePropertyChange("padding", old, aPadding);
  }

  /**
   * Gets the padding (in pixels) between the border and the text.
   *
   * @return the padding (in pixels) between the border and the text.
   */
  public int getPadding() {
    return boxIcon.getPadding();
  }
}
