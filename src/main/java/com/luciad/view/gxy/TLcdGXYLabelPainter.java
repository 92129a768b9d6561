package com.luciad.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Label painter drawing the label's text to render the label.
 * </p>
 * <p>
 * By default, the toString value of each object is used.
 * </p>
 *
 */
public class TLcdGXYLabelPainter extends TLcdGXYStampLabelPainter implements ILcdGXYLabelPainter, ILcdGXYLabelPainterProvider {

  public static final int LABEL_TEXT_ALIGNMENT_DEFAULT = 0;

  public static final int LABEL_TEXT_ALIGNMENT_LEFT = 1;

  public static final int LABEL_TEXT_ALIGNMENT_CENTER = 2;

  public static final int LABEL_TEXT_ALIGNMENT_RIGHT = 3;

  private static final int FIRST_STATE = 1;
  private static final int SECOND_STATE = 2;
  private static final int THIRD_STATE = 3;

  private String[] labelTexts = new String[1];

  private Font font = new Font("Dialog", Font.PLAIN, 10);
  private Color foreground = Color.black;
  private Color background = Color.white;

  private Color selectionColor = Color.red;
  private Color frameColor = null;
  private boolean frame = false;
  private boolean filled = false;
  private int verticalSpacing = 1;
  private int labelTextAlignmentMode = LABEL_TEXT_ALIGNMENT_DEFAULT;
  private int padding = 2;
  private boolean antiAliased = true;

  private transient Point scratchPoint = new Point();
  private transient String[] cachedLabels;

  public TLcdGXYLabelPainter() {
    this((ALcdGXYInteractiveLabelProvider) null);
  }

  public TLcdGXYLabelPainter(ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super( null, aGXYInteractiveLabelProvider);
    resetCache();
    // This goes through super because this class's own setGXYLabelStamp always throws.
    super.setGXYLabelStamp(new PainterLabelStamp());
    // With both pin colours null, BQ falls back to the selection colour and the foreground colour.
    resetPinColors();
  }

  /**
   * Creates a label painter as a copy of the given one.
   *
   * @param aGXYLabelPainter the label painter to be copied.
   */
  public TLcdGXYLabelPainter(TLcdGXYLabelPainter aGXYLabelPainter) {
    // The copy starts from the defaults of this(), so any property not set below keeps its default
    // rather than the source's value.
    this();
    setFont(aGXYLabelPainter.getFont());
    setForeground(aGXYLabelPainter.getForeground());
    setBackground(aGXYLabelPainter.getBackground());
    setSelectionColor(aGXYLabelPainter.getSelectionColor());
    setFrame(aGXYLabelPainter.isFrame());
    setFilled(aGXYLabelPainter.isFilled());
    setShiftLabelPosition(aGXYLabelPainter.getShiftLabelPosition());
    setVerticalSpacing(aGXYLabelPainter.getVerticalSpacing());
    setWithAnchorPoint(aGXYLabelPainter.isWithAnchorPoint());
    setWithPin(aGXYLabelPainter.isWithPin());
    setConsiderPinForBounds(aGXYLabelPainter.isConsiderPinForBounds());
    setPositionList(aGXYLabelPainter.getPositionList());
    setHaloEnabled(aGXYLabelPainter.isHaloEnabled());
    setHaloColor(aGXYLabelPainter.getHaloColor());
    setHaloThickness(aGXYLabelPainter.getHaloThickness());
    setUseImageCache(aGXYLabelPainter.isUseImageCache());
    setAntiAliased(aGXYLabelPainter.isAntiAliased());
  }

  /**
   * Sets whether the labels are painted anti-aliased.
   *
   * @param aAntiAliased a boolean indicating whether the label painter should be anti-aliased.
   */
  public final void setAntiAliased(boolean aAntiAliased) {
    boolean oldAntiAliased = antiAliased;
    if (aAntiAliased != antiAliased) {
      antiAliased = aAntiAliased;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliased", oldAntiAliased, aAntiAliased));
    }
  }

  /**
   * @return whether the labels are painted anti-aliased
   */
  public final boolean isAntiAliased() {
    return antiAliased;
  }

  private void resetCache() {
    scratchPoint = new Point();
    cachedLabels = null;
  }

  private void resetPinColors() {
    setPinColor(null);
    setSelectedPinColor(null);
  }

  @Override
  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    // Replacing the stamp would drop the painter's own text layout, so only the constructor, clone
    // and setInternalLabelStamp may set it.
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  /**
   * Sets the stamp from the super class, but making sure that the painter uses its own stamp.
   * @param aGXYLabelStamp the stamp to be set.
   */
  private void setInternalLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    super.setGXYLabelStamp(aGXYLabelStamp);
  }

  /**
   * After deserialization the transient fields hold their defaults, so scratchPoint would be null
   * until resetCache recreates it.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    resetCache();
  }

  public Object clone() {
    TLcdGXYLabelPainter clone = (TLcdGXYLabelPainter) super.clone();
    clone.resetCache();
    // PainterLabelStamp is an inner class bound to its outer painter. Without a fresh stamp, the
    // clone would paint with the original's font, colours and cache.
    clone.setInternalLabelStamp(clone.new PainterLabelStamp());
    // The clone gets its own array, so retrieveLabels on one painter cannot overwrite the other's
    // texts.
    clone.labelTexts = new String[this.labelTexts.length];
    System.arraycopy(this.labelTexts, 0, clone.labelTexts, 0, clone.labelTexts.length);
    return clone;
  }

  /**
   * Returns the labels for the current object and label index, retrieving them once and caching
   * them until the object or an index changes.<br>
   * Subclasses should implement {@link TLcdGXYLabelPainter#retrieveLabels(int, ILcdGXYContext)}
   * instead of this method.
   *
   * @param aMode the paint mode for which the labels must be returned, e.g. select, edit, ...
   * @return the label texts.
   */
  private String[] getCachedLabels(int aMode, ILcdGXYContext aGXYContext) {
    // Once filled, the cache is returned for any aMode until setObject, setLabelIndex or
    // setSubLabelIndex clears it. A null result is not kept, so retrieveLabels runs again on the
    // next call.
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(aMode, aGXYContext);
    }
    return cachedLabels;
  }

  public void setObject(Object aObject) {
    super.setObject(aObject);
    cachedLabels = null;
  }

  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    cachedLabels = null;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    super.setSubLabelIndex(aSubLabelIndex);
    cachedLabels = null;
  }

  /**
   * Retrieves the labels for the current object and label/subLabel indices. This method is called from the
   * {@link TLcdGXYLabelPainter#getCachedLabels(int, ILcdGXYContext)}.<br>
   * Implementations should overwrite this method instead
   * of{@link TLcdGXYLabelPainter#getCachedLabels(int, ILcdGXYContext)}. This method is intended to
   * be a convenience method for reading the object, label index and sub label index.
   * <p/>
   * The default implementation returns the painter object's toString().
   * <p/>
   * Subclasses are free to overwrite this method, to return null when no label needs to be painted
   * for the current label/sub label indices.
   *
   * @param aMode the paint mode for which the labels must be returned, e.g. select, edit, ...
   * @return the label texts.
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return retrieveLabels(aGXYContext);
  }

  /**
   * Retrieves the labels for the current object and label/subLabel indices. This method is the internal implementation of
   * {@link TLcdGXYLabelPainter#retrieveLabels(int, ILcdGXYContext)} when that method has not been
   * overridden.
   * <p/>
   * The default implementation returns the painter object's toString(), or null when that is empty.
   *
   * @return the labels to paint.
   */
  protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
    // The one-element labelTexts array is reused and returned itself, so every call overwrites the
    // texts seen by earlier callers. An empty string yields null, which means no label.
    labelTexts[0] = getObject().toString();
    return labelTexts[0] == null || labelTexts[0].length() == 0 ? null : labelTexts;
  }

  /**
   * Returns the label painter that can draw the label of the given object. This implementation
   * returns this label painter to paint the label.
   *
   * @param aObject the object for which a label painter must be found
   *
   * @return an ILcdGXYLabelPainter that can paint a label for the given object
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // setObject also clears the label cache. The same painter instance is returned for every
    // object, so it holds one object at a time.
    setObject(aObject);
    return this;
  }

  protected void paintPin(Graphics aGraphics, int aMode, int aStartPointX, int aStartPointY, int aEndPointX, int aEndPointY) {
    super.paintPin(aGraphics, aMode, aStartPointX, aStartPointY, aEndPointX, aEndPointY);
  }

  /**
   * Method that decides which color should be used for rendering the pin, based on the current
   * painter mode.
   */
  Color BQ(int aMode) {
    // In selected mode the pin uses the selected pin colour, falling back to the selection colour.
    // Otherwise it uses the pin colour, falling back to the foreground.
    Color pin_color;
    // 0x20: selected mode
    if ((aMode & 0x20) != 0) {
      pin_color = (getSelectedPinColor() != null) ? getSelectedPinColor() : getSelectionColor();
    } else {
      pin_color = (getPinColor() != null) ? getPinColor() : getForeground();
    }
    return pin_color;
  }

  public void paintLabel(int aLocationIndex, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    setLocationIndex(aLocationIndex);
    paintLabel(aGraphics, aMode, aGXYContext);
  }

  /**
   * Calculates and returns the maximum width of a set of String objects to be drawn, in
   * device coordinates (pixels).
   *
   * @param aLabelArray  the set of Strings to be drawn.
   * @param aGraphics    used to get the current font and font metrics.
   * @return  int the maximum width of the labels in device coordinates (pixels).
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
    aGraphics.setFont(getFont());
    FontMetrics fm = aGraphics.getFontMetrics();

    int max_width_label = 0;
    // An empty array gives 0. The painter's font is left set on aGraphics.
    for (String anALabelArray : aLabelArray) {
      max_width_label = Math.max(max_width_label, fm.stringWidth(anALabelArray));
    }
    return max_width_label;
  }

  /**
   * Figures out the pinpointSFCT of the LabelPainter, depending on the mode in which to paint
   * (edit, select, etc.) as well as the state of the labelLocation object connected to it, which
   * serves to position the label in the view in edit mode.
   */
  private static abstract class PinPointStrategy {
    public abstract Object pinPointFromAnchor();

    public abstract Object pinPointFromLabelLayout();
  }

  private Object evaluateByEditState(int aMode, TLcdGXYLabelPainter.PinPointStrategy aFunction) {
    TLcdLabelLocation location = getLabelLocation();
    // 0x40 and 0x80: editing modes
    boolean editing = ((aMode & 0x40) != 0 || (aMode & 0x80) != 0);

    // While editing, or when the label location has a negative index, the pin follows the anchor.
    // Otherwise it comes from the fixed layout of the location index.
    if (editing || (location != null && location.getLocationIndex() < 0)) {
      return aFunction.pinPointFromAnchor();
    } else {
      return aFunction.pinPointFromLabelLayout();
    }
  }

  // Overridden methods from TLcdGXYStampLabelPainter

  // Computes the upper-left point of the label bounds, including padding and halo, for the
  // current location; the returned rotation is always 0.
  double placeLabel(int aLocationIndex, int aWidth, int aHeight, Point aPointSFCT, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    String[] labels = getCachedLabels(aMode, aGXYContext);

    aGraphics.setFont(getFont());
    int halo_thickness = this.isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
    // Padding and halo are stripped from the given width to get the text width, e.g. 54 - 2*2 -
    // 2*0 = 50.
    int text_width = aWidth - 2 * getPadding() - 2 * halo_thickness;
    int text_height = aGraphics.getFontMetrics().getHeight();
    // aPointSFCT is both the anchor and the result. This works because getUpperLeftPointSFCT reads
    // the anchor only before it adds the shifts.
    getUpperLeftPointSFCT(aPointSFCT, labels, text_width, text_height, aPointSFCT); //get the location based on the label index.
    // The text's upper-left corner is moved back by padding and halo to get the corner of the
    // whole label box.
    aPointSFCT.x -= getPadding() + halo_thickness;
    aPointSFCT.y -= getPadding() + halo_thickness;
    return 0;
  }

  /**
   * Returns the upper-left pixel of the label place in SFCT coordinates.
   * <p/>
   * The place of the label is specified by the location index. The total width of the label is given
   * by the param
   * - aMaxLabelWidth
   * - the padding that will be added on the left and the right side of the label
   * - the thickness of the halo of the labels.
   * <p/>
   * Similarly, the total height is made from
   * - the single label height (aSingleLabelHeight)
   * - the number of labels given by the table size (aLabelArray.length)
   * - the distance between two labels
   * - the padding that will be added on the top and the bottom side of the label
   * - the thickness of the halo of the labels (on the bottom and the top side)
   * <p/>
   * The final label place depends on the given shift position and the location index (which gives
   * the place of the label relative to the pin point).
   *
   * @param aAnchorPoint         the point on the ground.
   * @param aLabelArray          the labels that will be painted.
   * @param aMaxLabelWidth       the width of the biggest label.
   * @param aSingleLabelHeight   the height of a single labels of the table.
   * @param aLocationPointSFCT   the computed point (pre-allocated).
   */
  protected void getUpperLeftPointSFCT(Point aAnchorPoint, String[] aLabelArray, int aMaxLabelWidth, int aSingleLabelHeight, Point aLocationPointSFCT) {
    // Total text height is the lines plus the gaps between them, e.g. 3 lines of 12 px with
    // spacing 1 give 36 + 2 = 38.
    int height = aSingleLabelHeight * aLabelArray.length + (aLabelArray.length - 1) * getVerticalSpacing();

    aLocationPointSFCT.x = aAnchorPoint.x;
    aLocationPointSFCT.y = aAnchorPoint.y;

    int halo_thickness = this.isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
    // E.g. a shift of 5, padding 2 and no halo give an offset of 7. In case 1 with a 50 px wide
    // text, x then becomes anchor.x - 57.
    int shift_offset = getShiftLabelPosition() + getPadding() + halo_thickness;
    int index = getPositionForIndex(getEffectiveLocationIndex());
    int horizontal_shift, vertical_shift;
    // Cases 0, 2 and 4 put the text to the right of the anchor, cases 1, 3 and 5 to its left, and
    // all other indices centre it horizontally.
    switch (index) {
      case 0:
      case 2:
      case 4:
        horizontal_shift = shift_offset;
        break;
      case 1:
      case 3:
      case 5:
        horizontal_shift = -shift_offset - aMaxLabelWidth;
        break;
      default:
        horizontal_shift = -aMaxLabelWidth / 2;
        break;
    }

    // With y growing downward, cases 0, 3 and 7 put the text below the anchor and cases 1, 2 and 6
    // above it. Cases 4 and 5 centre the first line on the anchor, and the rest centre the whole
    // block.
    switch (index) {
      case 0:
      case 3:
      case 7:
        vertical_shift = shift_offset;
        break;
      case 1:
      case 2:
      case 6:
        vertical_shift = -shift_offset - height;
        break;
      case 4:
      case 5:
        vertical_shift = -aSingleLabelHeight / 2;
        break;
      default:
        vertical_shift = 0 - height / 2;
        break;
    }
    aLocationPointSFCT.x += horizontal_shift;
    aLocationPointSFCT.y += vertical_shift;
  }

  protected boolean pinPointSFCT(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final Point aAnchorPoint, final Rectangle aLabelBounds, final double aRotation, final Point aPinPointSFCT) {
    // Both strategies return a Boolean, which makes this cast hold. The answer is false only when
    // the anchor falls inside the label.
    return (Boolean) evaluateByEditState(aMode, new PinPointStrategy() {
      public Object pinPointFromAnchor() {
        int label_x = aLabelBounds.x;
        int label_y = aLabelBounds.y;
        int label_width = aLabelBounds.width;
        int label_height = aLabelBounds.height;

        // The anchor is rotated about the label's upper-left corner into the label's own axes, so
        // the unrotated edge test applies. The result is then rotated back by the opposite angle.
        scratchPoint.setLocation(aAnchorPoint.x, aAnchorPoint.y);
        TLinLabelPainter2Util.rotatePoint(aRotation, label_x, label_y, scratchPoint);
        int anchor_x = scratchPoint.x;
        int anchor_y = scratchPoint.y;

        if (movePinPointToNearestEdge(anchor_x, anchor_y, label_x, label_width, label_y, label_height, aPinPointSFCT)) {
          TLinLabelPainter2Util.rotatePoint(-aRotation, label_x, label_y, aPinPointSFCT);
          return true;
        } else {
          return false;
        }
      }

      public Object pinPointFromLabelLayout() {
        int halo_thickness = TLcdGXYLabelPainter.this.isHaloEnabled() ? labelHalo.getHaloThickness() : 0;
        int text_width = aLabelBounds.width - 2 * TLcdGXYLabelPainter.this.getPadding() - 2 * halo_thickness;
        int text_height = aGraphics.getFontMetrics(TLcdGXYLabelPainter.this.getFont()).getHeight();
        TLcdGXYLabelPainter.this.getPinPointSFCT(aAnchorPoint, TLcdGXYLabelPainter.this.getCachedLabels(aMode, aGXYContext), text_width, text_height, aPinPointSFCT);
        return Boolean.TRUE;
      }
    });
  }

  /**
   * Returns the pin point, that is the point from which the pin will be drawn.
   * <p/>
   * <p>This implementation gives a point that depends on the shift position as well as on the
   * location index (which gives the place of the label relative to the pin point).</p>
   *
   * @param aAnchorPoint        the point on the ground.
   * @param aLabelArray         the labels that will be painted.
   * @param aMaxLabelWidth      the width of the biggest label.
   * @param aSingleLabelHeight  the height of a single labels of the table.
   * @param aPinLocationSFCT    the computed point (pre-allocated).
   */
  protected void getPinPointSFCT(Point aAnchorPoint, String[] aLabelArray, int aMaxLabelWidth, int aSingleLabelHeight, Point aPinLocationSFCT) {

    int halo_thickness = this.isHaloEnabled() ? labelHalo.getHaloThickness() : 0;

    int text_height = aSingleLabelHeight * aLabelArray.length + (aLabelArray.length - 1) * getVerticalSpacing();
    // The height here includes padding and halo, so height / 2 lands on the vertical middle of the
    // label box. The box's near edge lies at the anchor plus the shift, so the pin point sits at
    // the middle of that edge.
    int height = text_height + (getPadding() * 2) + (halo_thickness * 2);

    aPinLocationSFCT.x = aAnchorPoint.x;
    aPinLocationSFCT.y = aAnchorPoint.y;

    int index = getPositionForIndex(getEffectiveLocationIndex());
    int horizontal_shift, vertical_shift;
    switch (index) {
      case 0:
      case 2:
      case 4:
        horizontal_shift = getShiftLabelPosition();
        break;
      case 1:
      case 3:
      case 5:
        horizontal_shift = -getShiftLabelPosition();
        break;
      default:
        horizontal_shift = 0;
        break;
    }
    switch (index) {
      case 0:
      case 3:
        vertical_shift = getShiftLabelPosition() + height / 2;
        break;
      case 1:
      case 2:
        vertical_shift = -getShiftLabelPosition() - height / 2;
        break;
      case 6:
        vertical_shift = -getShiftLabelPosition();
        break;
      case 7:
        vertical_shift = getShiftLabelPosition();
        break;
      default:
        vertical_shift = 0;
        break;
    }
    aPinLocationSFCT.x += horizontal_shift;
    aPinLocationSFCT.y += vertical_shift;
  }

  // Getters and setters.

  /**
   * Return the label text alignment mode.
   */
  public int getLabelTextAlignmentMode() {
    return labelTextAlignmentMode;
  }

  /**
   * Sets the label text alignment mode. The value can be one of: LABEL_TEXT_ALIGNMENT_LEFT,
   * LABEL_TEXT_ALIGNMENT_CENTER, LABEL_TEXT_ALIGNMENT_RIGHT, or LABEL_TEXT_ALIGNMENT_DEFAULT.
   */
  public void setLabelTextAlignmentMode(int aLabelTextAlignmentMode) {
    int label_text_alignment_mode = this.labelTextAlignmentMode;
    this.labelTextAlignmentMode = aLabelTextAlignmentMode;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "labelTextAlignmentMode", label_text_alignment_mode, this.labelTextAlignmentMode);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the font used to paint the label text.
   */
  public void setFont(Font aFont) {
    Font old_font = this.font;
    this.font = aFont;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "font", old_font, this.font);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the font used to paint the label text.
   *
   * @return the font of the label painter.
   * @see #setFont(java.awt.Font)
   */
  public Font getFont() {
    return this.font;
  }

  /**
   * Sets the color used to paint the label text.
   */
  public void setForeground(Color aForegroundColor) {
    Color old_foreground_color = this.foreground;
    this.foreground = aForegroundColor;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "foreground", old_foreground_color, this.foreground);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the color used to paint the label text.
   *
   * @return the foreground color of the label painter.
   * @see #setForeground(java.awt.Color)
   */
  public Color getForeground() {
    return this.foreground;
  }

  /**
   * Sets the color used to paint the label background when the label is filled.
   */
  public void setBackground(Color aBackgroundColor) {
    Color old_background_color = this.background;
    this.background = aBackgroundColor;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "background", old_background_color, this.background);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the color used to paint the label background when the label is filled.
   *
   * @return the background color of the label painter.
   * @see #setBackground(java.awt.Color)
   */
  public Color getBackground() {
    return this.background;
  }

  /**
   * Returns the color used to paint the label when it is selected.
   *
   * @return the selection color of the label painter.
   * @see #setSelectionColor(java.awt.Color)
   */
  public Color getSelectionColor() {
    return this.selectionColor;
  }

  /**
   * Sets the color used to paint the label when it is selected.
   */
  public void setSelectionColor(Color aSelectionColor) {
    Color old_selection_color = this.selectionColor;
    this.selectionColor = aSelectionColor;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "selectionColor", old_selection_color, this.selectionColor);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets whether a frame is drawn around the label bounds.
   *
   * @param aFramed whether a frame is drawn around the label.
   */
  public void setFrame(boolean aFramed) {
    // The event fires only on a real change, so the old value is always the negation of the new
    // one.
    if (frame != aFramed) {
      frame = aFramed;
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "frame", !frame, frame));
    }
  }

  /**
   * Returns if a frame is drawn around the label bounds.
   *
   * @return if a frame is drawn around the label bounds.
   */
  public boolean isFrame() {
    return frame;
  }

  /**
   * Gets the color that should be used to draw the label's frame, if different from the label's
   * text color.
   *
   * @return the color that is used to paint the border of the label bounds, null if equal to the text color.
   */
  public Color getFrameColor() {
    return this.frameColor;
  }

  /**
   * Sets the color for the border of the label bounds. A null value defaults to the label's text color.
   *
   * @param aColor the color of the border.
   */
  public void setFrameColor(Color aColor) {
    Color old = frameColor;
    frameColor = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "frameColor", old, frameColor));
  }

  /**
   * Sets the padding around the label, in pixels.
   *
   * @param aPadding the padding around the label.
   */
  public void setPadding(int aPadding) {
    int old = padding;
    padding = aPadding;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "padding", old, padding));
  }

  /**
   * Gets the padding around the label, in pixels.
   *
   * @return the padding around the label.
   */
  public int getPadding() {
    return padding;
  }

  /**
   * Sets whether the label is filled when painting it.
   *
   * @param aFilled whether the label is filled when painting it.
   */
  public void setFilled(boolean aFilled) {
    // As with setFrame, the event fires only on a change, with the old value being the negation of
    // the new one.
    if (aFilled != filled) {
      filled = aFilled;
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "filled", !filled, filled));
    }
  }

  /**
   * Returns whether the label is filled when painting it.
   *
   * @return whether the label is filled when painting it.
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Sets the spacing between the lines of the label.
   *
   * @param aVerticalSpacing the vertical spacing between the lines of the label, in pixels.
   */

  public void setVerticalSpacing(int aVerticalSpacing) {
    int old_vertical_spacing = this.verticalSpacing;
    this.verticalSpacing = aVerticalSpacing;
    PropertyChangeEvent event = new PropertyChangeEvent(
        this, "verticalSpacing", old_vertical_spacing, this.verticalSpacing);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the spacing between the lines of the label.
   *
   * @return the vertical spacing between the lines of the label, in pixels.
   */
  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public void setConsiderPinForBounds(boolean aConsiderPinForBounds) {
    super.setConsiderPinForBounds(aConsiderPinForBounds);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public boolean isConsiderPinForBounds() {
    return super.isConsiderPinForBounds();
  }

  // Overridden methods from TLcdGXYStampLabelPainter

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Anti-aliasing is applied only for this paint, and the previous hint is restored in finally
    // even on the early return or an exception.
    Object previous = com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliased);
    try {
      String[] labels = getCachedLabels(aMode, aContext);
      // With no text there is nothing to draw, and computeLabelSize would throw
      // TLcdNoBoundsException if asked to size the label.
      if (labels == null || labels.length == 0) {
        return;
      }
      super.paintLabel(aGraphics, aMode, aContext);
    } finally {
      com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  void addBoundsCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addBoundsCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);

    String[] labels = getCachedLabels(aMode, aGXYContext);
    // Arrays.asList wraps the array without copying it, and retrieveLabels rewrites labelTexts in
    // place. The clone freezes the texts as they are now, and null becomes an empty list so a list
    // is always added.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[0]);
    aValidationListSFCT.add(labelsCopy);
  }

  void addLocationCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addLocationCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);

    String[] labels = getCachedLabels(aMode, aGXYContext);
    // The texts are copied here for the same reason as in the method above.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[0]);
    aValidationListSFCT.add(labelsCopy);
  }

  static boolean movePinPointToNearestEdge(final int aAnchorX, final int aAnchorY, final int aLabelX, final int aLabelWidth, final int aLabelY, final int aLabelHeight, final Point aPointSFCT) {
    // An anchor inside or on the edge of the label bounds gets no pin: the method returns false
    // and leaves aPointSFCT untouched.
    if (aAnchorX >= aLabelX && aAnchorX <= aLabelX + aLabelWidth &&
            aAnchorY >= aLabelY && aAnchorY <= aLabelY + aLabelHeight) {
      return false;
    }

    // Midpoints are rounded half up, e.g. x 10 and width 5 give 10 + 2.5 + 0.5 = 13.
    int half_x = (int) (aLabelX + aLabelWidth / 2f + .5);
    int half_y = (int) (aLabelY + aLabelHeight / 2f + .5);

    // Squared distances from the anchor to the midpoint of each edge; only their order matters, so
    // no square root is taken.
    double dTop = TLcdCartesian.squaredDistance2D(aAnchorX, aAnchorY, half_x, aLabelY);
    double dBottom = TLcdCartesian.squaredDistance2D(aAnchorX, aAnchorY, half_x, aLabelY + aLabelHeight);
    double dLeft = TLcdCartesian.squaredDistance2D(aAnchorX, aAnchorY, aLabelX, half_y);
    double dRight = TLcdCartesian.squaredDistance2D(aAnchorX, aAnchorY, aLabelX + aLabelWidth, half_y);

    boolean left = aAnchorX < aLabelX;
    boolean right = aAnchorX > aLabelX + aLabelWidth;
    boolean above = aAnchorY < aLabelY;
    boolean below = aAnchorY > aLabelY + aLabelHeight;
    // The anchor lies in a band straight above, below, left or right of the label when it is
    // outside the bounds on only one axis. In a corner region, the closer of the two touching edge
    // midpoints wins, with top and bottom preferred on ties.
    boolean middle = (!left && !right) || (!above && !below);

    // E.g. a label at (0,0) sized 40x10 with the anchor at (-5,-20): above and left, dTop = 25^2 +
    // 20^2 = 1025 and dLeft = 5^2 + 25^2 = 650, so the left branch is taken and the pin point is
    // (0,5).
    if (above && ((left && dTop <= dLeft) || middle || (right && dTop <= dRight))) {
      aPointSFCT.move(half_x, aLabelY);
    } else if (below && ((left && dBottom <= dLeft) || middle || (right && dBottom <= dRight))) {
      aPointSFCT.move(half_x, aLabelY + aLabelHeight);
    } else if (left && ((above && dLeft <= dTop) || middle || (below && dLeft <= dBottom))) {
      aPointSFCT.move(aLabelX, half_y);
    } else if (right && ((above && dRight <= dTop) || middle || (below && dRight <= dBottom))) {
      aPointSFCT.move(aLabelX + aLabelWidth, half_y);
    } else {
      throw new RuntimeException("Could not compute pin point for anchor at " + aAnchorX + "," + aAnchorY + " and label at " + aLabelX + "," + aLabelY + "(" + aLabelWidth + "x" + aLabelHeight + ")");
    }
    return true;
  }

  /**
   * The class PainterLabelStamp is a painter of a multi string label.
   */
  private class PainterLabelStamp extends ALcdGXYLabelStamp implements Serializable {

    private Dimension labelSize = new Dimension();

    public PainterLabelStamp() {
    }

    /**
     * Returns the dimension of this label stamp.
     *
     * @param aGraphics    the Graphics for which to compute the label size.
     * @param aObject      the domain object for which this label needs to be painted.
     * @param aLabelIndex  the index of the label.
     * @param aSubLabelIndex the index of a more detailed piece of information (sub label).
     * @param aMode        the mode for which the label is to be painted.
     * @param aGXYContext  the GXYContext in which this painter will operate.
     * @param aDimensionSFCT the dimension of the label in SFCT coordinates.
     *
     * @throws TLcdNoBoundsException when this label cannot be drawn for the given parameters.
     */
    public void dimensionSFCT(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode,
                              ILcdGXYContext aGXYContext, Dimension aDimensionSFCT) throws TLcdNoBoundsException {
      computeLabelSize(getCachedLabels(aMode, aGXYContext), aGraphics, aDimensionSFCT);
    }

    private void computeLabelSize(String[] aLabels, Graphics aGraphics, Dimension aDimensionSFCT) throws TLcdNoBoundsException {
      // A null or empty array has no size, so the label is reported as unbounded.
      if (aLabels == null || aLabels.length == 0) {
        throw new TLcdNoBoundsException("The text for the label could not be determined");
      }
      aGraphics.setFont(getFont());
      FontMetrics fm = aGraphics.getFontMetrics();

      // E.g. a widest line of 50 px with padding 2 gives 54. Three 12 px lines with spacing 1 give
      // 36 + 2 + 4 = 42 px of height.
      int max_label_width = calculateMaxLabelWidth(aLabels, aGraphics) + 2 * getPadding();
      int height_label = fm.getHeight() * aLabels.length + (aLabels.length == 0 ? 0 : aLabels.length - 1) * getVerticalSpacing();
      height_label += 2 * getPadding();

      aDimensionSFCT.setSize(max_label_width, height_label);
    }

    public void paint(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode,
                      ILcdGXYContext aGXYContext, int aX, int aY, double aRotation) {
      String[] labels = getCachedLabels(aMode, aGXYContext);
      if (labels == null || labels.length == 0) {
        return;
      }
      aGraphics.setFont(getFont());
      FontMetrics fm = aGraphics.getFontMetrics();
      Color label_color;
      // 0x20: selected mode
      if ((aMode & 0x20) != 0) {
        label_color = getSelectionColor();
      } else {
        label_color = getForeground();
      }

      // computeLabelSize throws only for null or empty labels, and that case has already returned
      // above, so the catch is not reached.
      try {
        computeLabelSize(labels, aGraphics, labelSize);
        if (isFilled()) {
          aGraphics.setColor(getBackground());
          aGraphics.fillRect(0, 0, labelSize.width, labelSize.height);
        }
        if (TLcdGXYLabelPainter.this.isFrame()) {
          Color frameColor = getFrameColor();
          aGraphics.setColor(frameColor == null ? label_color : frameColor);
          aGraphics.drawRect(0, 0, labelSize.width, labelSize.height);
        }
        // Paint the text in the calculated dimension.
        aGraphics.setColor(label_color);
        // The first baseline sits one ascent below the top padding. Each later line advances by
        // the font height plus the vertical spacing.
        int y = fm.getAscent() + getPadding();
        for (String label : labels) {
          // Calculate the horizontal position of the line for its alignment and paint it.
          int alignment = getTextAlignment();
          int x;
          if (alignment == LABEL_TEXT_ALIGNMENT_RIGHT) {
            // E.g. a label 54 px wide, a 30 px line and padding 2 give x = 22 for right alignment.
            // Centred gives x = 12, since centring ignores padding.
            x = (labelSize.width - (fm.stringWidth(label))) - getPadding();
          } else if (alignment == LABEL_TEXT_ALIGNMENT_CENTER) {
            x = ((labelSize.width - (fm.stringWidth(label))) / 2);
          } else {
            x = getPadding();
          }
          aGraphics.drawString(label, x, y);
          y += fm.getHeight() + getVerticalSpacing();
        }
        aGraphics.setColor(label_color);
      } catch (TLcdNoBoundsException e) {
        // Won't happen
      }
    }

    private int getTextAlignment() {
      int label_text_alignment_mode = TLcdGXYLabelPainter.this.getLabelTextAlignmentMode();
      // An explicit mode is used as given, and unknown values end up left aligned.
      if (label_text_alignment_mode != LABEL_TEXT_ALIGNMENT_DEFAULT) {
        if (label_text_alignment_mode == LABEL_TEXT_ALIGNMENT_LEFT) {
          return LABEL_TEXT_ALIGNMENT_LEFT;
        }
        if (label_text_alignment_mode == LABEL_TEXT_ALIGNMENT_RIGHT) {
          return LABEL_TEXT_ALIGNMENT_RIGHT;
        }
        if (label_text_alignment_mode == LABEL_TEXT_ALIGNMENT_CENTER) {
          return LABEL_TEXT_ALIGNMENT_CENTER;
        }
      } else {
        // A negative location index has no layout side, so the text is left aligned.
        if (TLcdGXYLabelPainter.this.getLocationIndex() < 0) {
          return LABEL_TEXT_ALIGNMENT_LEFT;
        }
        // By default, text placed left of the anchor (cases 1, 3 and 5) is right aligned so its
        // lines line up on the side facing the anchor.
        switch (TLcdGXYLabelPainter.this.getPositionForIndex(TLcdGXYLabelPainter.this.getLocationIndex())) {
          case 0:
            return LABEL_TEXT_ALIGNMENT_LEFT;
          case 1:
            return LABEL_TEXT_ALIGNMENT_RIGHT;
          case 2:
            return LABEL_TEXT_ALIGNMENT_LEFT;
          case 3:
            return LABEL_TEXT_ALIGNMENT_RIGHT;
          case 4:
            return LABEL_TEXT_ALIGNMENT_LEFT;
          case 5:
            return LABEL_TEXT_ALIGNMENT_RIGHT;
          case 6:
            return LABEL_TEXT_ALIGNMENT_LEFT;
          case 7:
            return LABEL_TEXT_ALIGNMENT_LEFT;
          case 8:
            return LABEL_TEXT_ALIGNMENT_LEFT;
        }
      }
      return LABEL_TEXT_ALIGNMENT_LEFT;
    }
  }
}
