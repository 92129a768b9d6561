package com.luciad.internal.view.overlay;

import com.luciad.gui.TextFormat;
import com.luciad.gui.TextIcon;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TextAlignment;
import com.luciad.view.graphics.AbstractSizedLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Base class for label painters.
 *
 * <p>
 * This class implements the {@link #paint} and {@link #dimensionSFCT} methods.
 * Subclasses implement {@link #getLabelText} and {@link #firePropertyChange}.
 * </p>
 *
 * <p>
 * This class provides methods to control
 * many facets of the label appearance and a standard way to handle color for selected labels.
 * The color for selected objects can be set globally with {@link #setSelectionColor}.
 * </p>
 */
public abstract class BaseLabelPainter extends AbstractSizedLabelPainter implements Serializable {

  /**
   * Stays separate from foreground; buildIcon picks it when the selected bit (0x20) of the render
   * mode is set.
   */
  private Color selectionColor = Color.RED;

  private Color foreground = Color.BLACK;
  /**
   * Null means the frame is drawn in the foreground color; buildIcon resolves this on every build,
   * so a later foreground change also recolors the frame.
   */
  private Color frameColor = null;

  /**
   * The text color set here is only the initial one: buildIcon overwrites it on each paint from
   * the render mode.
   */
  private TextFormat textFormat = TextFormat.newBuilder()
                                                          .color(foreground)
                                                          .alignment(TextAlignment.LEFT)
                                                          .font(new Font("Dialog", Font.PLAIN, 10))
                                                          .antiAliased(false)
                                                          .build();
  /**
   * Refers to textFormat, so it must be declared after it; field initializers run in textual
   * order.
   */
  private TextIcon labelIcon = TextIcon.newBuilder()
                                                                     .text(textFormat)
                                                                     .frame(false)
                                                                     .frameColor(frameColor)
                                                                     .fillColor(Color.WHITE)
                                                                     .build();

  protected BaseLabelPainter() {
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone() copies only the references, so both fields are replaced to keep the clone from
    // sharing or rebuilding from this painter's format.
    BaseLabelPainter lp = (BaseLabelPainter) super.clone();
    lp.textFormat = (TextFormat) textFormat.clone();
    // Rebuilt around the clone's own text format so later setters on either painter affect only
    // that painter.
    lp.labelIcon = labelIcon.toBuilder().text(lp.textFormat).build();
    return lp;
  }

  /**
   * Returns the lines of the label text, or <code>null</code> or an empty array when there is no label.
   * @param aObject   Represents the business object to paint.
   * @param render_mode Rendering mode.
   * @param aContext    The context in which the label is drawn.
   */
  public abstract String[] getLabelText(Object aObject, int render_mode, ILcdGXYContext aContext);

  /**
   * Sends a property change event.
   *
   * @param name  Name of the property that changed.
   * @param old   Old value of the property.
   * @param value New value of the property.
   */
  protected abstract void firePropertyChange(String name, Object old, Object value);

  /**
   * Fills aSize with the size of the icon that paint would draw for the same object and render
   * mode.
   */
  @Override
  public void dimensionSFCT(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aRenderMode,
                            ILcdGXYContext aContext, Dimension aSize) throws TLcdNoBoundsException {
    String[] labels = getLabelText(aObject, aRenderMode, aContext);
    // No text means there is no label to measure; this is reported as an exception, whereas paint
    // just draws nothing.
    if (labels == null || labels.length == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      // Built the same way as in paint so measured and painted sizes agree.
      TextIcon icon = buildIcon(aGraphics, aRenderMode, labels);
      aSize.width = icon.getIconWidth();
      aSize.height = icon.getIconHeight();
    }
  }

  /**
   * Paints a single label of the model element <code>aObject</code> at the origin of the graphics.
   *
   * @param aGraphics   Graphics to paint to.
   * @param aObject   Object to paint a label for.
   * @param aLabelIndex Index of the label.
   * @param aSubLabelIndex Index of the sub-label.
   * @param aRenderMode Rendering mode; selected labels use the selection color.
   * @param aContext    Contains additional information about the context in which the label is drawn.
   * @param aClippedWidth Width of the rectangular area in view space to which <tt>Graphics</tt> is limited.
   * @param aClippedHeight  Height of the rectangular area in view space to which <tt>Graphics</tt> is limited.
   * @param aScale    Scale of the view in which the label is being painted.
   *
   */
  @Override
  public void paint(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aRenderMode,
                    ILcdGXYContext aContext, int aClippedWidth, int aClippedHeight, double aScale) {
    String[] labels = getLabelText(aObject, aRenderMode, aContext);
    // No label text: nothing is drawn and no state changes.
    if (labels == null || labels.length == 0) return;
    TextIcon icon = buildIcon(aGraphics, aRenderMode, labels);
    // Paints at the graphics origin; the caller is expected to have translated the graphics to the
    // label position.
    icon.paintIcon(null, aGraphics, 0, 0);
  }

  /**
   * Replaces both textFormat and labelIcon with versions holding these lines and colors; the
   * stored state afterwards reflects the most recent label built.
   */
  private TextIcon buildIcon(Graphics aGraphics, int aRenderMode, String[] aLabels) {
    // 0x20 is the selected bit of the render mode
    textFormat = textFormat.toBuilder()
                           .lines(Arrays.asList(aLabels))
                           .color((aRenderMode & 0x20) != 0 ? selectionColor : foreground)
                           .buildFor(aGraphics);
    // Rebuilt from the new text format so the icon sizes and paints from the current lines; the
    // frame falls back to the foreground when no frame color is set.
    labelIcon = labelIcon.toBuilder()
                             .text(textFormat)
                             .frameColor(frameColor != null ? frameColor : foreground)
                             .build();
    return labelIcon;
  }

  /**
   * Returns the method in which text is centered (at the hook point) for this icon.
   * The default is left aligned.
   */
  public TextAlignment getTextAlignment() {
    return textFormat.getAlignment();
  }

  /**
   * Sets the horizontal alignment for the text, relative to the hook point.
   *
   * @param aAlignment The horizontal alignment. The default is left aligned.
   */
  public void setTextAlignment(TextAlignment aAlignment) {
    // Read before replacing textFormat so the event carries the previous value.
    TextAlignment old = textFormat.getAlignment();
    textFormat = textFormat.toBuilder()
                           .alignment(aAlignment)
                           .build();
    firePropertyChange("labelTextAlignmentMode", old, aAlignment);
  }

  /**
   * Sets the font used for the icon.
   *
   * @param aFont Font used to paint the icon.
   */
  public void setFont(Font aFont) {
    Font oldValue = textFormat.getFont();
    textFormat = textFormat.toBuilder()
                           .font(aFont)
                           .build();
    firePropertyChange("font", oldValue, aFont);
  }

  /**
   * Get the value of font.
   *
   * @return value of font.
   */
  public Font getFont() {
    return textFormat.getFont();
  }

  /**
   * The color of drawing
   * (text and frame). By default it is black.
   *
   * @param aForeground The foreground color.
   */
  public void setForeground(Color aForeground) {
    Color oldValue = foreground;
    // Takes effect on the next buildIcon; the stored format is not updated here.
    foreground = aForeground;
    firePropertyChange("foreground", oldValue, aForeground);
  }

  /**
   * Get the color used to draw text and frame.
   *
   * @return The value of foreground.
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   * Sets the color for the icon frame, independent of the text color.
   * If not set, the foreground color is used.
   *
   * @param aFrameColor Color for the icon frame.
   */
  public void setFrameColor(Color aFrameColor) {
    Color oldFrameColor = frameColor;
    frameColor = aFrameColor;
    firePropertyChange("frameColor", oldFrameColor, aFrameColor);
  }

  /**
   * Gets the color for the icon frame.
   *
   * @return Color for the icon frame.
   */
  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * Sets the corner radius of the round rectangle background.
   *
   * @param aCornerRadius The corner radius for rendering round rectangles.
   */
  public void setCornerRadius(int aCornerRadius) {
    // Unlike the other setters, this fires no property change event.
    labelIcon = labelIcon.toBuilder().cornerRadius(aCornerRadius).build();
  }

  /**
   * Gets the corner radius of the round rectangle background.
   */
  public int getCornerRadius() {
    return labelIcon.getCornerRadius();
  }

  /**
   * The color of the filling (text background). By default this is white.
   * @param aBackground The background color.
   */
  public void setBackground(Color aBackground) {
    // Fill color lives in the icon, not in a field, so the old value is read from there.
    Color oldValue = labelIcon.getFillColor();
    labelIcon = labelIcon.toBuilder().fillColor(aBackground).build();
    firePropertyChange("background",
                       oldValue,
                       aBackground);
  }

  /**
   * The filling color of the text. By default this is white.
   */
  public Color getBackground() {
    return labelIcon.getFillColor();
  }

  /**
   * Sets the default color for drawing selected labels.
   *
   * @param aSelectionColor Color for selected labels.
   */
  public void setSelectionColor(Color aSelectionColor) {
    Color oldValue = selectionColor;
    selectionColor = aSelectionColor;
    firePropertyChange("selectionColor", oldValue, aSelectionColor);
  }

  /**
   * Returns the color for drawing selected labels.
   *
   * @return Color for selected labels.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Specify whether to draw borders around the text.
   *
   * @param aFrame <code>true</code> if borders are to be drawn; otherwise <code>false</code>.
   */
  public void setFrame(boolean aFrame) {
    boolean old = labelIcon.isFrame();
    labelIcon = labelIcon.toBuilder().frame(aFrame).build();
    firePropertyChange("frame", old, aFrame);
  }

  /**
   * Returns whether to draw borders around the text.
   *
   * @return <code>true</code> when borders around the text are drawn; <code>false</code> otherwise.
   */
  public boolean isFrame() {
    return labelIcon.isFrame();
  }

  /**
   * Specify whether to draw the icon background.
   *
   * @param aFilled  <code>true</code> if the icon box is filled; otherwise <code>false</code>.
   */
  public void setFilled(boolean aFilled) {
    boolean old = labelIcon.isFilled();
    labelIcon = labelIcon.toBuilder().filled(aFilled).build();
    firePropertyChange("filled", old, aFilled);
  }

  /**
   * Returns whether to draw the icon background.
   *
   * @return <code>true</code> when the icon non-text area is drawn; <code>false</code> otherwise.
   */
  public boolean isFilled() {
    return labelIcon.isFilled();
  }

  /**
   * The amount of vertical space between lines of text.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    int old = textFormat.getVerticalSpacing();
    textFormat = textFormat.toBuilder().verticalSpacing(aVerticalSpacing).build();
    firePropertyChange("verticalSpacing", old, aVerticalSpacing);
  }

  /**
   * Returns the amount of vertical space between
   * lines of text.
   */
  public int getVerticalSpacing() {
    return textFormat.getVerticalSpacing();
  }

  /**
   * How much space should be left between the bounds of the text and the icon 'background'
   * rectangle.
   */
  public void setPadding(int aPadding) {
    int old = labelIcon.getPadding();
    labelIcon = labelIcon.toBuilder().padding(aPadding).build();
    firePropertyChange("padding", old, aPadding);
  }

  /**
   * How much space is left between the bounds of the text and the icon 'background'
   * rectangle.
   */
  public int getPadding() {
    return labelIcon.getPadding();
  }

}
