package com.luciad.view.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

/**
 * <p>
 *   This painter/editor paints an icon for an object together with a label.
 *   By default the label shows the <code>toString</code> value of the
 *   object it is painted for. The label can be dragged to another location,
 *   in which case a pin connects it to the object.
 * </p>
 * <p>
 *   Typical usage:
 * </p>
 * <pre>
 *   TLcdGXYLayer layer = new TLcdGXYLayer();
 *   TLcdGXYEditableLabelPainter painter = new TLcdGXYEditableLabelPainter();
 *   layer.setGXYPainterProvider(painter);
 *   layer.setGXYEditorProvider(painter);
 * </pre>
 */
public class TLcdGXYEditableLabelPainter extends TLcdGXYIconPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYLabelPainter, ILcdGXYLabelPainterProvider, ILcdGXYPainter, ILcdGXYPainterProvider {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditableLabelPainter.class.getName());
  private TLcdGXYLabelPainter innerLabelPainter = new PinnedLabelPainter();
  private boolean iconSensitive = true;
  private boolean forcePinOnNonDefaultLocation = false;
  private boolean selectionFilled = true;
  private Color selectionBackground = new Color(200, 200, 200, 100);

  // keys: painted objects, values: Rectangles
  private Hashtable boundsToFollow = new Hashtable();
  private Hashtable deltaLabelLocations = new Hashtable();
  private Hashtable locationIndices = new Hashtable();

  private Rectangle labelBounds = new Rectangle();
  private Point pinLocation = new Point();
  private Point labelLocation = new Point();
  private Point anchorPoint = new Point();
  private Point labelUpperLeft = new Point();
  private Point scratchAnchorPoint = new Point();
  private String[] labelsBuffer = new String[1];

  private TLcdGXYContext labelContext = new TLcdGXYContext();

  /**
   * Creates a new TLcdGXYEditableLabelPainter.
   */
  public TLcdGXYEditableLabelPainter() {
  }

  /**
   * Create a new labels painter based on another one.
   *
   * @param aGXYEditableLabelPainter the painter to be copied.
   */
  public TLcdGXYEditableLabelPainter(TLcdGXYEditableLabelPainter aGXYEditableLabelPainter) {
    // Only the inner label painter is copied; the tables and flags of the source start out at
    // their defaults.
    innerLabelPainter = (TLcdGXYLabelPainter) aGXYEditableLabelPainter.getInnerLabelPainter().clone();
    ((PinnedLabelPainter) innerLabelPainter).owner = this;
    ((PinnedLabelPainter) innerLabelPainter).pinPoint = new Point();
  }

  /**
   * Gets the inner label painter.
   *
   * @return The inner label painter.
   */
  public TLcdGXYLabelPainter getInnerLabelPainter() {
    return innerLabelPainter;
  }

  /**
   * Configures whether a pin is painted for labels that have a delta label location.
   *
   * @param aForcePinOnNonDefaultLocation whether to paint a pin for labels on a non-default location.
   */
  public void setForcePinOnNonDefaultLocation(boolean aForcePinOnNonDefaultLocation) {
    forcePinOnNonDefaultLocation = aForcePinOnNonDefaultLocation;
  }

  /**
   * Returns the table of bounds to follow.
   *
   * @return the table of bounds to follow, keyed by object.
   */
  public Hashtable getBoundsToFollow() {
    return boundsToFollow;
  }

  // Override setObject to make sure the
  // inner label painter also knows the object.
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // The inner painter must refer to the same object, because its label text, deltas and location
    // indices are all looked up by getObject().
    innerLabelPainter.setObject(aObject);
  }

  /**
   * Configures whether the icon is also touch sensitive.
   *
   * @param aIconSensitive If <code>true</code> labels can be edited by clicking on the icon.
   *                       If <code>false</code> labels can be edited only by clicking on the label.
   */
  public void setIconSensitive(boolean aIconSensitive) {
    iconSensitive = aIconSensitive;
  }

  /**
   * Returns <code>true</code> for all modes unless overriden.
   *
   * @return <code>true</code>.
   */
  protected boolean isLabelSensitive(int aMode) {
    return true;
  }

  /**
   * Returns whether the icon is also touch sensitive.
   *
   * @return <code>true</code> if labels can be edited by clicking
   *         on the icon. <code>false</code> if labels can be edited
   *         only by clicking on the label.
   */
  public boolean isIconSensitive() {
    return iconSensitive;
  }

  /**
   * Configures whether the label is surrounded by a frame.
   *
   * @param aFrame whether the label is surrounded by a frame.
   */
  public void setFrame(boolean aFrame) {
    boolean old_frame = innerLabelPainter.isFrame();
    innerLabelPainter.setFrame(aFrame);
    PropertyChangeEvent event = new PropertyChangeEvent(
        this,
        "Framed",
        new Boolean(old_frame),
        new Boolean(innerLabelPainter.isFrame())
    );
    firePropertyChangeEvent(event);
  }

  /**
   * Returns whether the label is surrounded by a frame.
   *
   * @return whether the label is surrounded by a frame
   */
  public boolean isFrame() {
    return innerLabelPainter.isFrame();
  }

  // ILcdGXYPainter

  /**
   * Returns the anchorpoint of the object, the view location of its focus point.
   *
   * @see TLcdGXYLabelPainter
   */
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    try {
      aGXYContext.getGXYPen().moveTo(
          ((ILcdShape) getObject()).getFocusPoint(),
          aGXYContext.getModelXYWorldTransformation(),
          aGXYContext.getGXYViewXYWorldTransformation()
      );

      aPointSFCT.x = aGXYContext.getGXYPen().getX();
      aPointSFCT.y = aGXYContext.getGXYPen().getY();
    } catch (TLcdOutOfBoundsException ex) {
      //  The focus point could not be transformed to view coordinates.
      //  In that case we set the anchor point to 0.
      aPointSFCT.x = 0;
      aPointSFCT.y = 0;
    }
  }

  /**
   * Returns the bounds of the object, including the bounds of the
   * label when the layer is labeled.
   *
   * @see TLcdGXYLabelPainter
   */
  @SuppressWarnings("deprecation")
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);

    // Label bounds are merged into the object bounds only when the layer shows labels, provides a
    // label painter for the object, and labels are sensitive in this mode.
    if (aGXYContext.getGXYLayer().isLabeled() &&
        (aGXYContext.getGXYLayer().getGXYLabelPainter(getObject()) != null) &&
        isLabelSensitive(aMode)) {
      // The shared label context is reset to the layer and view only, so label bounds are computed
      // without the mouse position or drag delta of aGXYContext.
      labelContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
      innerLabelPainter.labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), labelContext, labelBounds);
      aBoundsSFCT.setTo2DUnion(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
    }
  }

  private int toLabelPainterMode(int aPainterMode) {
    // Any mode with the 0x20 bit maps to label mode 32, and all others map to 16.
    boolean selected = (aPainterMode & 0x20) != 0;
    return selected ? 32 : 16;
  }

  /**
   * Returns whether the position of the context "touches" the
   * object, i.e. if either the point is inside the label, if one present, or inside the icon as returned
   * by the icon getter method.
   *
   * @see TLcdGXYLabelPainter
   */
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // The icon is tested first; the label is tested only if the icon was not hit or icon
      // sensitivity is off.
      if (isIconSensitive() && super.isTouched(aGraphics, aMode, aGXYContext)) {
        return true;
      }
      if (!isLabelSensitive(aMode)) {
        return false;
      }
      labelContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
      innerLabelPainter.labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), labelContext, labelBounds);
      return labelBounds.contains(aGXYContext.getX(), aGXYContext.getY());
    } catch (Exception ex) {
      sLogger.error("isTouched: " + ex);
    }
    // The label bounds could not be computed; fall back to the icon.
    if (isIconSensitive()) {
      return super.isTouched(aGraphics, aMode, aGXYContext);
    } else {
      return false;
    }
  }

  // ILcdGXYLabelPainter

  public void setLocationIndex(int aLocationIndex) {
    innerLabelPainter.setLocationIndex(aLocationIndex);
  }

  public int getLocationIndex() {
    return innerLabelPainter.getLocationIndex();
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return innerLabelPainter.getPossibleLocationCount(aGraphics);
  }

  /**
   * Configures whether the location of the objects that are selected are
   * drawn on a colored background.
   *
   * @param aSelectionFilled whether the location of the objects that are selected are
   *                         drawn on a colored background.
   */
  public void setSelectionFilled(boolean aSelectionFilled) {
    selectionFilled = aSelectionFilled;
  }

  /**
   * Returns whether the location of the objects that are selected are
   * drawn on a colored background.
   *
   * @return whether the location of the objects that are selected are
   *         drawn on a colored background.
   */
  public boolean isSelectionFilled() {
    return selectionFilled;
  }

  /**
   * Sets the color of the location of the objects that are selected.
   *
   * @param aSelectionBackground the color to use for painting the mark
   */
  public void setSelectionBackground(Color aSelectionBackground) {
    selectionBackground = aSelectionBackground;
  }

  /**
   * Returns the color of the location of the objects that are selected.
   *
   * @return the color to use for painting the mark
   */
  public Color getSelectionBackground() {
    return selectionBackground;
  }

  /**
   * Returns the bounds of the label painted on the location from the mode and the labels current value.
   */
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    return innerLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  /**
   * Paints the icon and, while the label is being dragged, the label at its new location.
   *
   * @see TLcdGXYLabelPainter#paintLabel(java.awt.Graphics, int, com.luciad.view.gxy.ILcdGXYContext)
   *
   * @param aGraphics the Graphics object to paint on.
   * @param aMode the way the object is drawn, a bit-wise or combination of mode flags.
   * @param aGXYContext The context defines the view to paint on.
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Mode 2 paints nothing at all, not even the icon.
    if (aMode == 2) {
      return;
    }

    // Only the 1 and 0x20 bits of aMode are passed on to the icon painter; all other bits are
    // dropped.
    int mode = 0;
    mode |= aMode & 1;
    mode |= aMode & 0x20;
    super.paint(aGraphics, mode, aGXYContext);      // Paints the icon.

    // The drag preview of the label is painted only when the 0x40 bit is set.
    if ((aMode & 0x40) != 0) {
      // Only when the label is touched.
      boolean label_touched = false;
      try {
        labelContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
        innerLabelPainter.labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), labelContext, labelBounds);
        // The hit test uses the position minus the drag delta, which is where the drag started.
        // After the move, the label is still at its old bounds, so testing the current position
        // would miss it.
        label_touched = labelBounds.contains(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY());
      } catch (Exception ex) {
        sLogger.error("paint: isTouched: " + ex);
      }

      if (label_touched) {
        // The label is touched.
        if (boundsToFollow.containsKey(getObject())) {
          return;
        }

        // update delta location
        Dimension delta = getDeltaLabelLocation(getObject());
        // Work on a copy so the stored delta is not changed while the drag is only being
        // previewed. The stored value is put back after the label is painted.
        Dimension temp_delta = new Dimension();
        if (delta != null) {
          temp_delta.width = delta.width;
          temp_delta.height = delta.height;
        } else {
          // Without a stored delta, the starting offset is the label centre minus the object's
          // anchor. For example, an anchor at (100,100) and a label centre at (130,90) give
          // (30,-10). Adding a drag of (10,5) gives (40,-5).
          ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(getObject());
          try {
            painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, scratchAnchorPoint);
            int anchor_x = scratchAnchorPoint.x;
            int anchor_y = scratchAnchorPoint.y;
            labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), aGXYContext, labelBounds);
            int label_x = labelBounds.x + labelBounds.width / 2;
            int label_y = labelBounds.y + labelBounds.height / 2;
            temp_delta.width = label_x - anchor_x;
            temp_delta.height = label_y - anchor_y;
          } catch (TLcdNoBoundsException e) {
          }
        }
        // adjust the change
        temp_delta.width += aGXYContext.getDeltaX();
        temp_delta.height += aGXYContext.getDeltaY();
        // The delta is stored temporarily so that paintLabel, through getUpperLeftPointSFCT,
        // places the label at the dragged position.
        putDeltaLabelLocation(getObject(), temp_delta);

        // paint the label in selected mode at that position
        labelContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
        paintLabel(aGraphics, 32, labelContext);

        // restore the old value
        if (delta != null) {
          putDeltaLabelLocation(getObject(), delta);
        } else {
          removeDeltaLabelLocation(getObject());
        }
      }
    }
  }

  /**
   * If either the x or the y delta is non-zero and the label is touched, the label location is set using dX
   * and dY as the transformed delta values of the label.
   */
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Without any movement there is nothing to edit, so the object is reported unchanged.
    if (aGXYContext.getDeltaX() == 0 && aGXYContext.getDeltaY() == 0) {
      return false;
    }

    boolean label_touched = false;
    try {
      labelContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
      innerLabelPainter.labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), labelContext, labelBounds);
      // As in paint, the start of the drag must lie inside the current label bounds, otherwise the
      // move is not a label edit.
      label_touched = labelBounds.contains(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY());
    } catch (Exception ex) {
      sLogger.error("isTouched: " + ex);
    }
    if (!label_touched) {
      return false;
    }

    return editLabel(aGraphics, aMode, aGXYContext);
  }

  // ILcdGXYEditorProvider and ILcdGXYPainterProvider

  /**
   * The <code>ILcdGXYPainterProvider</code> implementation based on <code>this</code>.
   */
  public final ILcdGXYPainter getGXYPainter(Object aObject) {
    // The provider methods return this same instance after setting its object, so only one object
    // is handled at a time. Callers must use the result before asking for another object.
    setObject(aObject);
    return this;
  }

  /**
   * The <code>ILcdGXYEditorProvider</code> implementation based on <code>this</code>.
   */
  public final ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * The <code>ILcdGXYLabelPainterProvider</code> implementation based on <code>this</code>.
   */
  public final ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Adds <code>aObject</code> to the list of bounds to follow. While <code>aObject</code>
   * is in this list, only the pin of its label is painted and its label is not edited.
   *
   * @param aObject    the object whose label one wants to drag along.
   * @param aBounds    the bounds to store for <code>aObject</code>.
   */
  public void putBoundsToFollow(Object aObject, Rectangle aBounds) {
    boundsToFollow.put(aObject, aBounds);
  }

  /**
   * Remove <code>aObject</code> from the list of bounds to follow.
   *
   * @param aObject object to remove
   */
  public void removeBoundsToFollow(Object aObject) {
    boundsToFollow.remove(aObject);
  }

  // Retrieve labels

  /**
   * Returns the label of the object. The label is retrieved by using the
   * <code>toString</code> method of the painted object.
   *
   * @param aMode the mode that is used for drawing the label
   * @param aGXYContext the input parameters for screen conversion
   * @return the label of the object.
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return retrieveLabels(aGXYContext);
  }

  /**
   * Returns the label of the object. The label is retrieved by using the
   * <code>toString</code> method of the painted object.
   *
   * @param aGXYContext the input parameters for screen conversion
   * @return the label of the object.
   */
  protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
    // Prefixing with "" makes the label text a String; it is stored in a one-element buffer that
    // is reused between calls.
    labelsBuffer[0] = "" + getObject().toString();
    return labelsBuffer;
  }

  // paint the label

  /**
   * Paints the label of the object on the screen graphics.
   *
   * @param aGraphics   screen graphics
   * @param aMode       mode used for painting
   * @param aGXYContext context parameters for screen conversion
   * @see TLcdGXYLabelPainter
   */
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    innerLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
  }

  // Offsets (in pixel coordinates) to shift the label.

  /**
   * Returns the <code>dX</code> and <code>dY</code> values for one
   * <code>aObject</code>.
   *
   * @param aObject object to return the <code>dX</code> and <code>dY</code> values for one
   * @return The <code>dX</code> and <code>dY</code> values for one <code>aObject</code>.
   */
  public Dimension getDeltaLabelLocation(Object aObject) {
    return (Dimension) deltaLabelLocations.get(aObject);
  }

  /**
   * Sets the <code>dX</code> and <code>dY</code> values for one
   * <code>aObject</code>.
   *
   * @param aObject object to set the <code>dX</code> and <code>dY</code> values for one.
   * @param aDimension the value to be set.
   */
  public void putDeltaLabelLocation(Object aObject, Dimension aDimension) {
    deltaLabelLocations.put(aObject, aDimension);
  }

  /**
   * Removes the DeltaLabelLocation for one <code>aObject</code>.
   *
   * @param aObject object to remove the deltaLabellLocation for.
   */
  public void removeDeltaLabelLocation(Object aObject) {
    deltaLabelLocations.remove(aObject);
  }

  /**
   * Paints the pin of the object.
   *
   * @param aGraphics    The graphics to paint with.
   * @param aMode        The way the object is drawn, a bit-wise or combination of mode flags.
   * @param aStartPointX The X coordinate of the pin start point
   * @param aStartPointY The Y coordinate of the pin start point
   * @param aEndPointX   The X coordinate of the pin end point
   * @param aEndPointY   The Y coordinate of the pin end point
   */
  protected void paintPin(Graphics aGraphics, int aMode,
                          int aStartPointX, int aStartPointY,
                          int aEndPointX, int aEndPointY) {
    if ((aMode & 0x20) != 0) {
      // Selected pins use the selection colour of the inner painter, and others use its
      // foreground.
      aGraphics.setColor(getInnerLabelPainter().getSelectionColor());
    } else {
      aGraphics.setColor(getInnerLabelPainter().getForeground());
    }
    aGraphics.drawLine(aStartPointX, aStartPointY, aEndPointX, aEndPointY);
  }

  /**
   * Label painter that places labels at their delta label location, if any,
   * and paints the pins.
   */
  private class PinnedLabelPainter extends TLcdGXYLabelPainter {

    private Point pinPoint = new Point();
    private TLcdGXYEditableLabelPainter owner = TLcdGXYEditableLabelPainter.this;

    /**
     * A single possible position is configured, so getPossibleLocationCount stays at one unless
     * the list is changed.
     */
    public PinnedLabelPainter() {
      setFilled(false);
      setSelectionColor(new Color(35, 70, 115));
      int[] possible_positions = {2};
      setPositionList(possible_positions);
      setWithPin(true);
      setShiftLabelPosition(15);
      setVerticalSpacing(0);
    }

    // Uses the delta label location, if available

    public void getUpperLeftPointSFCT(Point aAnchorPoint,
                                      String[] aLabelArray,
                                      int aMaxLabelWidth,
                                      int aSingleLabelHeight,
                                      Point aLocationPointSFCT) {
      Dimension delta = owner.getDeltaLabelLocation(getObject());
      // With a delta, the label block is first centred on the anchor and then shifted. For
      // example, an anchor at (100,100) with width 60 and two lines of 12 pixels and no spacing
      // gives (70,88) before the delta is added.
      if (delta != null) {
        // calculate the position given the delta
        int height = aSingleLabelHeight * aLabelArray.length +
                     (aLabelArray.length - 1) * getVerticalSpacing();
        aLocationPointSFCT.x = aAnchorPoint.x - aMaxLabelWidth / 2;
        aLocationPointSFCT.y = aAnchorPoint.y - height / 2;
        aLocationPointSFCT.x += delta.width;
        aLocationPointSFCT.y += delta.height;
      } else {
        // Without a delta, the default position list and shift of the superclass apply.
        super.getUpperLeftPointSFCT(aAnchorPoint,
                                    aLabelArray,
                                    aMaxLabelWidth,
                                    aSingleLabelHeight,
                                    aLocationPointSFCT);
      }
    }

    // Override to retrieve labels from this painter.

    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return owner.retrieveLabels(aMode, aGXYContext);
    }

    public void paintLabel(java.awt.Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext) {
      // The index in use is recorded per object, because this one painter instance serves every
      // object and the superclass index is shared between them.
      owner.locationIndices.put(getObject(), new Integer(super.getLocationIndex()));

      // A followed object is drawn as its pin only. It returns before the selection mark and the
      // label text are painted.
      if (owner.boundsToFollow.containsKey(getObject())) {

        // If the object has to be dragged, only the pin is painted.
        if (isWithPin()) {
          // paint pin
          try {
            // The pin is drawn in the 32 mode with the selection colour, whatever aMode is.
            anchorPointSFCT(aGraphics, 32, aGXYContext, pinPoint);
            String[] labels = retrieveLabels(aMode, aGXYContext);
            int max_width = calculateMaxLabelWidth(labels, aGraphics);
            int single_height = aGraphics.getFontMetrics().getHeight();
            getPinPointSFCT(pinPoint, labels, max_width, single_height, owner.pinLocation);
            aGraphics.setColor(getSelectionColor());
            paintPin(aGraphics, 32, pinPoint.x, pinPoint.y, owner.pinLocation.x, owner.pinLocation.y);
          } catch (TLcdNoBoundsException ex) {
            // which is ok
          }
        }
        return;
      }

      // Draw the pin when a force pin is on
      if (owner.forcePinOnNonDefaultLocation && owner.getDeltaLabelLocation(getObject()) != null) {
        // paint pin
        try {
          anchorPointSFCT(aGraphics, 32, aGXYContext, pinPoint);
          String[] labels = retrieveLabels(aMode, aGXYContext);
          int max_width = calculateMaxLabelWidth(labels, aGraphics);
          int single_height = aGraphics.getFontMetrics().getHeight();
          getPinPointSFCT(pinPoint, labels, max_width, single_height, owner.pinLocation);
          paintPin(aGraphics, aMode, pinPoint.x, pinPoint.y, owner.pinLocation.x, owner.pinLocation.y);
        } catch (TLcdNoBoundsException ex) {
          // which is ok
        }
      }

      // draw selection mark
      if ((aMode & 0x20) != 0 && owner.isSelectionFilled()) {
        try {
          labelBoundsSFCT(aGraphics, aMode, aGXYContext, owner.labelBounds);
          aGraphics.setColor(owner.selectionBackground);
          aGraphics.fillRect(owner.labelBounds.x, owner.labelBounds.y, owner.labelBounds.width, owner.labelBounds.height);
          TLcdAWTUtil.drawUnReliefFrame(aGraphics, owner.labelBounds.x, owner.labelBounds.y, owner.labelBounds.width, owner.labelBounds.height);
        } catch (Exception ex) {
        }
        aGraphics.setColor(Color.black);
      }

      super.paintLabel(aGraphics, aMode, aGXYContext);
    }

    protected void paintPin(Graphics aGraphics, int aMode,
                            int aStartPointX, int aStartPointY,
                            int aEndPointX, int aEndPointY) {
      owner.paintPin(aGraphics, aMode, aStartPointX, aStartPointY, aEndPointX, aEndPointY);
    }

    // Maintain locationIndex for all the labels

    public int getLocationIndex() {
      // The stored index can exceed the current count if the possible locations changed. In that
      // case the entry is dropped and index 0 is used.
      Integer location_index_I = (Integer) owner.locationIndices.get(getObject());
      if (location_index_I != null) {
        int location_index = location_index_I.intValue();
        // could have changed
        if (location_index < getPossibleLocationCount(null)) {
          return location_index;
        } else {
          owner.locationIndices.remove(getObject());
          return 0;
        }
      } else {
        return super.getLocationIndex();
      }
    }

    public void setLocationIndex(int aLocationIndex) {
      super.setLocationIndex(aLocationIndex);
      // An explicit set overrides any per-object index recorded during painting.
      owner.locationIndices.remove(getObject());
    }

    // calculate the pin point
    // similiar to super's but smart enough to guess the pin on one of the corner

    protected void getPinPointSFCT(Point aAnchorPoint,
                                   String[] aLabelArray,
                                   int aMaxLabelWidth,
                                   int aSingleLabelHeight,
                                   Point aPinLocationSFCT) {
      getUpperLeftPointSFCT(aAnchorPoint,
                            aLabelArray,
                            aMaxLabelWidth,
                            aSingleLabelHeight,
                            owner.labelLocation);
      // Get pin corner

      // Make assumption we are on the southeast corner position.
      aPinLocationSFCT.x = owner.labelLocation.x;
      aPinLocationSFCT.y = owner.labelLocation.y;

      // The comparison uses <=, so a label whose right edge touches the anchor x still counts as
      // being to the left.
      if (owner.labelLocation.x + aMaxLabelWidth <= aAnchorPoint.x) {
        aPinLocationSFCT.x = owner.labelLocation.x + aMaxLabelWidth;
      }
      if (owner.labelLocation.y + aSingleLabelHeight * aLabelArray.length <= aAnchorPoint.y) {
        aPinLocationSFCT.y = owner.labelLocation.y + aSingleLabelHeight * aLabelArray.length;
      }
    }
  }

  /**
   * Implementation for edit.
   */
  protected boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Check if anchor point of label is calculable.
    try {
      innerLabelPainter.anchorPointSFCT(aGraphics, toLabelPainterMode(aMode), aGXYContext, anchorPoint);
    } catch (TLcdNoBoundsException ex) {
      // Without an anchor no placement can be computed, so the edit is reported as not done.
      return false;
    }

    // Objects being followed keep their label where it is, so the edit is refused.
    if (boundsToFollow.containsKey(innerLabelPainter.getObject())) {
      // Nothing to be done
      return false;
    }

    // add this point to the delta
    String[] labels = innerLabelPainter.retrieveLabels(toLabelPainterMode(aMode), aGXYContext);
    int max_width = innerLabelPainter.calculateMaxLabelWidth(labels, aGraphics);
    int single_height = aGraphics.getFontMetrics().getHeight();
    innerLabelPainter.getUpperLeftPointSFCT(anchorPoint, labels, max_width, single_height, labelUpperLeft);
    Dimension delta = getDeltaLabelLocation(innerLabelPainter.getObject());

    // On the first edit, the delta is built as the mouse offset from the object anchor, corrected
    // by the label centre minus the drag start. With anchor (100,100), label centre (130,90),
    // mouse (140,95) and drag (10,5), the result is 40+0 and -5+0, which is (40,-5). That equals
    // the centre offset plus the drag, so the label does not jump.
    if (delta == null) {
      delta = new Dimension();
      try {
        // we are storing the delta of the object first and then add the new delta
        ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(getObject());
        painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, scratchAnchorPoint);
        int object_anchor_point_x = scratchAnchorPoint.x;
        int object_anchor_point_y = scratchAnchorPoint.y;
        delta.width = aGXYContext.getX() - object_anchor_point_x;
        delta.height = aGXYContext.getY() - object_anchor_point_y;

        // Cancel out the offset of the label anchor to the mouse location to avoid a shift
        labelBoundsSFCT(aGraphics, toLabelPainterMode(aMode), aGXYContext, labelBounds);
        int label_anchor_point_x = labelBounds.x + labelBounds.width / 2;  // actually it is label center point
        int label_anchor_point_y = labelBounds.y + labelBounds.height / 2;
        delta.width += label_anchor_point_x - (aGXYContext.getX() - aGXYContext.getDeltaX());
        delta.height += label_anchor_point_y - (aGXYContext.getY() - aGXYContext.getDeltaY());
      } catch (TLcdNoBoundsException ex) {
      }
    } else {
      // An existing delta is changed in place by the drag amount. The same Dimension instance is
      // stored again below.
      delta.width += aGXYContext.getDeltaX();
      delta.height += aGXYContext.getDeltaY();
    }

    // set delta
    putDeltaLabelLocation(innerLabelPainter.getObject(), delta);
    return true;
  }

  /**
   * Sets the context point within the label.
   */
  public void setLabelLocation(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Check if anchor point of label is calculable.
    try {
      // If the anchor cannot be computed, anchorPoint keeps its value from the previous call.
      innerLabelPainter.anchorPointSFCT(aGraphics, toLabelPainterMode(aMode), aGXYContext, anchorPoint);
    } catch (TLcdNoBoundsException ex) {
      // which is fine, the default anchor point
    }
    {
      // add this point to the delta
      String[] labels = innerLabelPainter.retrieveLabels(toLabelPainterMode(aMode), aGXYContext);
      int max_width = innerLabelPainter.calculateMaxLabelWidth(labels, aGraphics);
      int single_height = aGraphics.getFontMetrics().getHeight();
      innerLabelPainter.getUpperLeftPointSFCT(anchorPoint, labels, max_width, single_height, labelUpperLeft);
      Dimension delta = getDeltaLabelLocation(innerLabelPainter.getObject());
      if (delta == null) {
        delta = new Dimension();
      }
      // The delta is set, not added, so that the label's upper left corner lands on the context
      // point. The upper left corner computed above already includes any old delta.
      delta.width = aGXYContext.getX() - labelUpperLeft.x;
      delta.height = aGXYContext.getY() - labelUpperLeft.y;

      // set delta
      putDeltaLabelLocation(innerLabelPainter.getObject(), delta);
    }
  }

  /**
   * Removes all delta label locations.
   */
  public void removeAllDeltaLabelLocation() {
    deltaLabelLocations.clear();
    // Location indices are cleared together with the deltas, so labels return to the default
    // placement.
    locationIndices.clear();
  }

  /**
   * Removes all the bounds to follow.
   */
  public void removeAllBoundsToFollow() {
    boundsToFollow.clear();
  }

  /**
   * Returns a cloned object.
   *
   * @return a cloned object.
   */
  public Object clone() {
    // The superclass copy shares fields, so the inner painter and the tables are copied below.
    // Hashtable.clone does not copy the keys or values, so stored Dimension and Rectangle
    // instances stay shared with the original.
    TLcdGXYEditableLabelPainter clone = (TLcdGXYEditableLabelPainter) super.clone(); // includes the buffers
    clone.innerLabelPainter = (TLcdGXYLabelPainter) innerLabelPainter.clone(); // clone the inner painter
    ((PinnedLabelPainter) clone.innerLabelPainter).owner = clone;
    ((PinnedLabelPainter) clone.innerLabelPainter).pinPoint = new Point();
    clone.boundsToFollow = (Hashtable) boundsToFollow.clone();
    clone.deltaLabelLocations = (Hashtable) deltaLabelLocations.clone();
    clone.locationIndices = (Hashtable) locationIndices.clone();
    // Each copy needs its own scratch buffers and context. Otherwise, painting with two copies
    // would overwrite each other's intermediate values.
    clone.resetTransientFields();
    return clone;
  }

  /**
   * Gives this painter its own, fresh scratch buffers.
   */
  private void resetTransientFields() {
    // These fields hold only per-call intermediate results; nothing depends on their contents
    // between calls, except anchorPoint in setLabelLocation.
    labelBounds = new Rectangle();
    pinLocation = new Point();
    labelLocation = new Point();
    anchorPoint = new Point();
    labelUpperLeft = new Point();
    scratchAnchorPoint = new Point();
    labelsBuffer = new String[1];
    labelContext = new TLcdGXYContext();
  }

}
