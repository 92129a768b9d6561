package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.geometry.cartesian.CartesianMath;
import com.luciad.internal.util.CompositeKey;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.TextAlignment;
import com.luciad.view.LabelLocation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;

/**
 * A label painter that paints its text labels with an internal label stamp,
 * optionally connected to the anchor point with a pin.
 */
public class PinLabelPainter extends LabelStampPainter {

  public static final int LABEL_TEXT_ALIGNMENT_DEFAULT = 0;
  public static final int LABEL_TEXT_ALIGNMENT_LEFT = 1;
  public static final int LABEL_TEXT_ALIGNMENT_CENTER = 2;
  public static final int LABEL_TEXT_ALIGNMENT_RIGHT = 3;

  /**
   * Starts at LABEL_TEXT_ALIGNMENT_DEFAULT, so the text alignment follows the label position until
   * a mode is set.
   */
  private int labelTextAlignmentMode = LABEL_TEXT_ALIGNMENT_DEFAULT;

  private boolean antiAliased = true;

  /**
   * Scratch point for rotating the anchor in AnchoredPinPointStrategy; it is shared per painter,
   * so pin computations on one instance must not run concurrently.
   */
  transient Point workPoint = new Point();
  /**
   * Label texts for the current object, label and sub-label; every setter that changes one of
   * these must clear it, or stale texts get painted.
   */
  private transient String[] cachedLabels;

  /**
   * constructor.
   */
  public PinLabelPainter() {
    // The cast picks the template constructor over the copy constructor, since a bare null would
    // be ambiguous.
    this((LabelTemplate)null);
  }

  public PinLabelPainter(LabelTemplate aTemplate) {
    super(null, aTemplate);
    // Runs before the stamp is created so the transient fields hold fresh values from the start.
    resetCaches();
    PainterLabelStamp stamp = new PainterLabelStamp(this);
    stamp.setPadding(2);
    // Calls the super setter directly because this class's own setGXYLabelStamp always throws.
    super.setGXYLabelStamp(stamp);
    initPinColors();
  }

  public PinLabelPainter(PinLabelPainter aPainter) {
    // Builds a fresh internal stamp first; the copied properties below are then written into that
    // stamp, not shared with the source painter.
    this();
    setFont(aPainter.getFont());
    setForeground(aPainter.getForeground());
    setBackground(aPainter.getBackground());
    setSelectionColor(aPainter.getSelectionColor());
    setFrame(aPainter.isFrame());
    setFilled(aPainter.isFilled());
    setShiftLabelPosition(aPainter.getShiftLabelPosition());
    setVerticalSpacing(aPainter.getVerticalSpacing());
    setWithAnchorPoint(aPainter.isWithAnchorPoint());
    setWithPin(aPainter.isWithPin());
    setConsiderPinForBounds(aPainter.isConsiderPinForBounds());
    setPositionList(aPainter.getPositionList());
    setHaloEnabled(aPainter.isHaloEnabled());
    setHaloColor(aPainter.getHaloColor());
    setHaloThickness(aPainter.getHaloThickness());
    setUseImageCache(aPainter.isUseImageCache());
    setAntiAliased(aPainter.isAntiAliased());
    setLabelTextAlignmentMode(aPainter.getLabelTextAlignmentMode());
  }

  private void resetCaches() {
    workPoint = new Point();
    cachedLabels = null;
  }

  private void initPinColors() {
    setPinColor(null);
    setSelectedPinColor(null);
  }

  public final void setAntiAliased(boolean aAntiAliased) {
    boolean oldValue = antiAliased;
    // Fires an event only on a real change, so setting the same value twice stays silent.
    if (aAntiAliased != antiAliased) {
      antiAliased = aAntiAliased;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliased", oldValue, aAntiAliased));
    }
  }

  public final boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Not supported: this painter uses its own internal label stamp.
   *
   * @throws UnsupportedOperationException always.
   */
  @Override
  public void setGXYLabelStamp(AbstractSizedLabelPainter aLabelPainter) {
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  PainterLabelStamp getLabelStamp() {
    return (PainterLabelStamp) getGXYLabelStamp();
  }

  /**
   * deserialization support.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // Transient fields come back null after deserialization; a null workPoint would fail the next
    // anchor pin computation.
    resetCaches();
  }

  @Override
  public Object clone() {
    PinLabelPainter clone = (PinLabelPainter) super.clone();
    // This resets this instance's caches, not the clone's, which keeps the values copied by
    // super.clone.
    resetCaches();
    // The clone's stamp must point back at the clone; otherwise its label texts and property
    // events would go to the original painter.
    clone.getLabelStamp().setPainter(clone);
    return clone;
  }

  /**
   * The index is used only on a cache miss; a later call with another index returns the cached
   * texts until a setter clears them.
   */
  final String[] getLabels(int index, ILcdGXYContext aLabelContext) {
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(index, aLabelContext);
    }
    return cachedLabels;
  }

  /**
   * Sets the object to paint labels for and clears the cached labels.
   *
   * @param aObject the object to paint labels for.
   */
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    cachedLabels = null;
  }

  @Override
  public void setLabelIndex(int labelIndex) {
    super.setLabelIndex(labelIndex);
    cachedLabels = null;
  }

  @Override
  public void setSubLabelIndex(int subLabelIndex) {
    super.setSubLabelIndex(subLabelIndex);
    cachedLabels = null;
  }

  /**
   * Hook to accept a label index.
   * This default PinLabelPainter implementation ignores the index and delegates to
   *
   * {@link #retrieveLabels(LabelContext)}
   * @return the labels.
   */
  protected String[] retrieveLabels(int aLabelIndex, ILcdGXYContext aLabelContext) {
    return retrieveLabels(aLabelContext);
  }

  /**
   * Provides the labels to be displayed; by default the string form of the object.
   * @return the computed labels.
   */
  protected String[] retrieveLabels(ILcdGXYContext aLabelContext) {
    // Throws NullPointerException when no object has been set.
    String text = getObject().toString();
    return text == null ? null : new String[]{text};
  }

  /**
   * A default implementation that sets the given object and reuses this instance as painter.
   */
  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aLabel) {
    // Reuses this one instance for every label, so the returned painter is valid only until the
    // next call.
    setObject(aLabel);
    return this;
  }

  @Override
  protected void paintPin(Graphics aGraphics, int aCx, int aCy, int aAnchor, int aDx, int aDy) {
    super.paintPin(aGraphics, aCx, aCy, aAnchor, aDx, aDy);
  }

  @Override
  Color getPinColorFor(int aAnchor) {
    Color pinColor;
    // Bit 0x20 of the anchor code selects the selected-state colors.
    if ((aAnchor & 0x20) != 0) {
      // Falls back to the selection color when no selected pin color is set, and to the foreground
      // otherwise; initPinColors clears both so the fallbacks apply by default.
      if (getSelectedPinColor() != null) {
        pinColor = getSelectedPinColor();
      } else {
        pinColor = getSelectionColor();
      }
    } else {
      if (getPinColor() != null) {
        pinColor = getPinColor();
      } else {
        pinColor = getForeground();
      }
    }
    return pinColor;
  }

  public void paintLabel(int aLabelIndex, Graphics aGraphics, int aAnchorCode, ILcdGXYContext aLabelContext) {
    // Sets the location before painting, because the position index it picks drives both the
    // offsets and the default text alignment.
    setLocationIndex(aLabelIndex);
    paintLabel(aGraphics, aAnchorCode, aLabelContext);
  }

  protected int calculateMaxLabelWidth(String[] aTexts, Graphics aGraphics) {
    aGraphics.setFont(getFont());
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    int maxLength = 0;
    // Throws NullPointerException if aTexts or any entry in it is null.
    for (final String aText : aTexts) {
      maxLength = Math.max(maxLength, fontMetrics.stringWidth(aText));
    }
    return maxLength;
  }

  private Object invokePinStrategy(int aAnchorCode, PinPointStrategy aAnchoredStrategy) {
    final LabelLocation labelLocation = getLabelLocation();
    // Bits 0x40 and 0x80 mark edit states; while either is set, the pin is always computed from
    // the real label bounds.
    final boolean hasEditFlag = (aAnchorCode & 0x40) != 0 ||
                                (aAnchorCode & 0x80) != 0;

    // A negative location index means the label has no fixed position, so the pin point is derived
    // from the label bounds instead of from the position offsets.
    return !hasEditFlag && (labelLocation == null || labelLocation.getLocationIndex() >= 0) ?
           aAnchoredStrategy.computeLabelPinPoint() :
           aAnchoredStrategy.computeAnchorPinPoint();
  }

  @Override
  protected double labelPositionForLocationIndexSFCT(
      int aAnchorLocationIndex,
      int aWidth,
      int aHeight,
      Point aAnchorPoint,
      int aLabelIndex,
      ILcdGXYContext aLabelContext,
      Graphics aGraphics,
      Point aResult) {

    String[] labels = getLabels(aLabelIndex, aLabelContext);

    aGraphics.setFont(getFont());
    // The halo widens the label on every side by its thickness, like the padding.
    int delta = isHaloEnabled() ? haloRenderer.getHaloThickness() : 0;

    // Padding and halo are taken out of the width so only the text is placed, then put back on the
    // top-left corner below. For example, width 60, padding 2 and halo 1 give a text width of 54.
    getUpperLeftPointSFCT(aAnchorPoint, labels, aWidth - 2 * getPadding() - 2 * delta, aGraphics.getFontMetrics().getHeight(), aResult);
    aResult.x -= getPadding() + delta;
    aResult.y -= getPadding() + delta;
    // This placement never rotates the label, so the angle is always 0.
    return 0;
  }

  /**
   * Computes the upper left point of the label text for the current position.
   *
   * @param aLabelPoint the anchor point of the label.
   * @param aLabels label texts.
   * @param aWidth the computed text width in pixels.
   * @param aHeight the height of a single text line in pixels.
   * @param aResult where to put the result.
   */
  protected void getUpperLeftPointSFCT(Point aLabelPoint, String[] aLabels, int aWidth, int aHeight, Point aResult) {
    // Total height of all text lines
    int totalHeight = aHeight * aLabels.length + (aLabels.length - 1) * getVerticalSpacing();
    aResult.x = aLabelPoint.x;
    aResult.y = aLabelPoint.y;

    int delta = isHaloEnabled() ? haloRenderer.getHaloThickness() : 0;

    // For example, shift 5, padding 2 and halo 1 give a gap of 8 pixels between the anchor and the
    // text.
    int gap = getShiftLabelPosition() + getPadding() + delta;

    int pos = getPositionIndex(currentLocationIndex());
    // Offset in X.
    int xOffset;
    // Positions 0, 2 and 4 put the text to the right of the anchor, 1, 3 and 5 to the left, and
    // all others centre it horizontally.
    switch (pos) {
      case 0:
      case 2:
      case 4:
        xOffset = gap;
        break;
      case 1:
      case 3:
      case 5:
        xOffset = -gap - aWidth;
        break;
      default:
        xOffset = -aWidth / 2;
        break;
    }
    // Offset in Y.
    int yOffset;
    // Positions 0, 3 and 7 go below the anchor and 1, 2 and 6 above it. Positions 4 and 5 centre
    // on one line height, not on the whole text block.
    switch (pos) {
      case 0:
      case 3:
      case 7:
        yOffset = gap;
        break;
      case 1:
      case 2:
      case 6:
        yOffset = -gap - totalHeight;
        break;
      case 4:
      case 5:
        // With several lines, this centres only the first line on the anchor.
        yOffset = -aHeight / 2;
        break;
      default:
        yOffset = 0 - totalHeight / 2;
        break;
    }
    aResult.x += xOffset;
    aResult.y += yOffset;
  }

  /**
   * Computes the point where the pin meets the label.
   * @param aGraphics the graphics context.
   * @param aAnchorCode the state of the object.
   * @param aLabelContext the current label context parameters
   * @param aAnchorPoint the anchor point
   * @param aBounds the bounds of the label.
   * @param aRotation rotation angle.
   * @param aPinPoint object to hold the result.
   * @return true if a pin point was computed.
   */
  @Override
  protected boolean pinPointSFCT(Graphics aGraphics, int aAnchorCode, ILcdGXYContext aLabelContext, Point aAnchorPoint, Rectangle aBounds, double aRotation, Point aPinPoint) {
    // The strategies return Boolean values; the cast unboxes them.
    return (Boolean) invokePinStrategy(aAnchorCode,
                                       new AnchoredPinPointStrategy(
                                           this,
                                           aBounds, aAnchorPoint, aRotation, aPinPoint,
                                           aGraphics, aAnchorCode, aLabelContext
                                       ));
  }

  protected void getPinPointSFCT(Point aLabelPoint, String[] aLabels, int aWidth, int aHeight, Point aResult) {
    int delta = isHaloEnabled() ? haloRenderer.getHaloThickness() : 0;
    // Unlike getUpperLeftPointSFCT, this height includes padding and halo, so the pin meets the
    // outer edge of the box. For example, 2 lines of 12, spacing 2, padding 2 and halo 1 give 26 +
    // 4 + 2 = 32.
    int totalHeight = aHeight * aLabels.length + (aLabels.length - 1) * getVerticalSpacing() + getPadding() * 2 + delta * 2;
    aResult.x = aLabelPoint.x;
    aResult.y = aLabelPoint.y;

    int pos = getPositionIndex(currentLocationIndex());
    // Offset in X.
    int xOffset;
    switch (pos) {
      case 0:
      case 2:
      case 4:
        xOffset = getShiftLabelPosition();
        break;
      case 1:
      case 3:
      case 5:
        xOffset = -getShiftLabelPosition();
        break;
      default:
        xOffset = 0;
    }
    // Offset in Y.
    int yOffset;
    // Positions 4 and 5 keep the anchor's y, so a side label gets a horizontal pin.
    switch (pos) {
      case 0:
      case 3:
        yOffset = getShiftLabelPosition() + totalHeight / 2;
        break;
      case 1:
      case 2:
        yOffset = -getShiftLabelPosition() - totalHeight / 2;
        break;
      case 6:
        yOffset = -getShiftLabelPosition();
        break;
      case 7:
        yOffset = getShiftLabelPosition();
        break;
      default:
        yOffset = 0;
        break;
    }
    aResult.x += xOffset;
    aResult.y += yOffset;
  }

  /**
   * Returns the label text alignment mode.
   *
   * @return the label text alignment mode.
   */
  public int getLabelTextAlignmentMode() {
    return labelTextAlignmentMode;
  }

  /**
   * Sets the label text alignment mode.
   * <p/>
   * Default: LABEL_TEXT_ALIGNMENT_DEFAULT
   *
   * @param aLabelTextAlignmentMode label text alignment mode
   *
   */
  public void setLabelTextAlignmentMode(int aLabelTextAlignmentMode) {
    int oldLabelTextAlignmentMode = labelTextAlignmentMode;
    // No range check: any int is accepted, and an unknown mode falls back to left alignment. An
    // event fires even when the value is unchanged.
    labelTextAlignmentMode = aLabelTextAlignmentMode;
    firePropertyChangeEvent(new PropertyChangeEvent(
        this,
        "labelTextAlignmentMode",
        oldLabelTextAlignmentMode,
        labelTextAlignmentMode));
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aFont the font to be used.
   */
  public void setFont(Font aFont) {
    getLabelStamp().setFont(aFont);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the font used.
   */
  public Font getFont() {
    return getLabelStamp().getFont();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aColor the color for the text.
   */
  public void setForeground(Color aColor) {
    getLabelStamp().setForeground(aColor);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the color currently used for the text.
   */
  public Color getForeground() {
    return getLabelStamp().getForeground();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aColor the background color.
   */
  public void setBackground(Color aColor) {
    getLabelStamp().setBackground(aColor);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the background color.
   */
  public Color getBackground() {
    return getLabelStamp().getBackground();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aColor the color for the text in selected state.
   */
  public void setSelectionColor(Color aColor) {
    getLabelStamp().setSelectionColor(aColor);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the color currently used for the text in selected state.
   */
  public Color getSelectionColor() {
    return getLabelStamp().getSelectionColor();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aFrame true for frame enabled.
   */
  public void setFrame(boolean aFrame) {
    getLabelStamp().setFrame(aFrame);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return true for frame enabled.
   */
  public boolean isFrame() {
    return getLabelStamp().isFrame();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the color of the frame if any.
   */
  public Color getFrameColor() {
    return getLabelStamp().getFrameColor();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aColor the color of the frame.
   */
  public void setFrameColor(Color aColor) {
    getLabelStamp().setFrameColor(aColor);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aPadding a padding to use for the background area.
   */
  public void setPadding(int aPadding) {
    getLabelStamp().setPadding(aPadding);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the padding to use for the background area.
   */
  public int getPadding() {
    return getLabelStamp().getPadding();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aFilled true for filled rectangle.
   */
  public void setFilled(boolean aFilled) {
    getLabelStamp().setFilled(aFilled);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return true for filled rectangle.
   */
  public boolean isFilled() {
    return getLabelStamp().isFilled();
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @param aVerticalSpacing the vertical spacing to use between lines.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    getLabelStamp().setVerticalSpacing(aVerticalSpacing);
  }

  /**
   * Utility that allows to modify the internal stamp parameters.
   * @return the vertical spacing to use between lines.
   */
  public int getVerticalSpacing() {
    return getLabelStamp().getVerticalSpacing();
  }

  @Override
  public void setConsiderPinForBounds(boolean aConsiderPin) {
    super.setConsiderPinForBounds(aConsiderPin);
  }

  @Override
  public boolean isConsiderPinForBounds() {
    return super.isConsiderPinForBounds();
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aAnchorCode, ILcdGXYContext aLabelContext) {
    // The previous anti-aliasing state is captured so the finally block can restore it on every
    // exit, including an early return.
    Object reset = ShapeRenderState.applyAntiAliasing(aGraphics, antiAliased);
    try {
      // The anchor code is passed where a label index is expected; it only matters on a cache
      // miss.
      String[] labels = getLabels(aAnchorCode, aLabelContext);
      // A label with no texts paints nothing, not even a pin or frame.
      if (labels == null || labels.length == 0) {
        return;
      }
      super.paintLabel(aGraphics, aAnchorCode, aLabelContext);
    }
    finally {
      ShapeRenderState.restoreAntiAliasing(aGraphics, reset);
    }
  }

  @Override
  void collectLabelData(Graphics aGraphics, int aAnchorCode, ILcdGXYContext aLabelContext, CompositeKey aData, CompositeKey aLabelData) {
    super.collectLabelData(aGraphics, aAnchorCode, aLabelContext, aData, aLabelData);
    String[] labels = getLabels(aAnchorCode, aLabelContext);
    // A copy is added so the cache key cannot change if the cached array is later modified; null
    // becomes an empty list.
    aLabelData.add(Arrays.asList(labels == null ? new String[0] : labels.clone()));
    // The alignment depends on the position, so it is part of the key; otherwise a cached image
    // could be reused with the wrong alignment.
    aData.add(getLabelTextAlignment());
  }

  @Override
  void collectSubLabelData(Graphics aGraphics, int aAnchorCode, ILcdGXYContext aLabelContext, CompositeKey aData, CompositeKey aLabelData) {
    super.collectSubLabelData(aGraphics, aAnchorCode, aLabelContext, aData, aLabelData);
    String[] labels = getLabels(aAnchorCode, aLabelContext);
    aLabelData.add(Arrays.asList(labels == null ? new String[0] : labels.clone()));
  }

  /**
   * Returns false and leaves aPinPoint untouched when the anchor lies in the label rectangle,
   * edges included.
   */
  static boolean computePinPoint(int aX, int aY, int aLabelX, int aLabelWidth, int aLabelY, int aLabelHeight, Point aPinPoint) {
    if (aX >= aLabelX && aX <= aLabelX + aLabelWidth && aY >= aLabelY && aY <= aLabelY + aLabelHeight) {
      // the anchor lies inside the label: no pin point
      return false;
    }
    // Rounds the centre half up. For example, x 10 and width 5 give (int)(10 + 2.5 + 0.5) = 13.
    int labelCenterX = (int) (aLabelX + aLabelWidth / (float) 2.0 + 0.5);
    int labelCenterY = (int) (aLabelY + aLabelHeight / (float) 2.0 + 0.5);

    double distFromTopSegment = CartesianMath.distance(aX, aY, labelCenterX, aLabelY);
    double distFromBottomSegment = CartesianMath.distance(aX, aY, labelCenterX, aLabelY + aLabelHeight);
    double distFromLeftSegment = CartesianMath.distance(aX, aY, aLabelX, labelCenterY);
    double distFromRightSegment = CartesianMath.distance(aX, aY, aLabelX + aLabelWidth, labelCenterY);

    // Bounding box around the labels
    boolean boxLeft = aX < aLabelX;
    boolean boxRight = aX > aLabelX + aLabelWidth;
    boolean boxHCenter = !boxLeft && !boxRight;
    boolean boxTop = aY < aLabelY;
    boolean boxBottom = aY > aLabelY + aLabelHeight;
    boolean boxVCenter = !boxTop && !boxBottom;

    // Compute pin direction based on position of control point to label
    // boxes.
    boolean upper = boxTop && (
        (boxLeft && distFromTopSegment <= distFromLeftSegment) ||
        boxHCenter ||
        (boxRight && distFromTopSegment <= distFromRightSegment));
    boolean lower = boxBottom && (
        (boxLeft && distFromBottomSegment <= distFromLeftSegment) ||
        boxHCenter ||
        (boxRight && distFromBottomSegment <= distFromRightSegment));
    boolean left = boxLeft && (
        (boxTop && distFromLeftSegment <= distFromTopSegment) ||
        boxVCenter ||
        (boxBottom && distFromLeftSegment <= distFromBottomSegment));
    boolean right = boxRight && (
        (boxTop && distFromRightSegment <= distFromTopSegment) ||
        boxVCenter ||
        (boxBottom && distFromRightSegment <= distFromBottomSegment));

    if (upper) {
      aPinPoint.move(labelCenterX, aLabelY);
      return true;
    }
    if (lower) {
      aPinPoint.move(labelCenterX, aLabelY + aLabelHeight);
      return true;
    }
    if (left) {
      aPinPoint.move(aLabelX, labelCenterY);
      return true;
    }
    if (right) {
      aPinPoint.move(aLabelX + aLabelWidth, labelCenterY);
      return true;
    }

    // Not expected to be reached: every anchor outside the box makes at least one flag true.
    throw new RuntimeException("Could not compute pin point for anchor at " + aX + "," + aY
                               + " and label at " + aLabelX + "," + aLabelY + "(" + aLabelWidth + "x" + aLabelHeight + ")");
  }

  final TextAlignment getLabelTextAlignment() {
    switch (getLabelTextAlignmentMode()) {
      case LABEL_TEXT_ALIGNMENT_DEFAULT:
        int labelLocationIndex = currentLocationIndex();
        if (labelLocationIndex >= 0) {
          // Positions 1, 3 and 5 put the text left of the anchor, so it is right-aligned toward
          // the anchor.
          switch (getPositionIndex(labelLocationIndex)) {
            case 1:
              return TextAlignment.RIGHT;
            case 3:
              return TextAlignment.RIGHT;
            case 5:
              return TextAlignment.RIGHT;
            default:
              return TextAlignment.LEFT;
          }
        }
        return TextAlignment.LEFT;
      case LABEL_TEXT_ALIGNMENT_LEFT:
        return TextAlignment.LEFT;
      case LABEL_TEXT_ALIGNMENT_RIGHT:
        return TextAlignment.RIGHT;
      case LABEL_TEXT_ALIGNMENT_CENTER:
        return TextAlignment.CENTER;
      default:
        return TextAlignment.LEFT;
    }
  }

}
