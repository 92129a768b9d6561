package com.luciad.view.gxy.editor;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.GxyLabelUtil;
import com.luciad.internal.util.LabelPosition;
import com.luciad.internal.util.logging.LoggerTraceUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.AbstractLabelEditor;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelEditorProvider;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.SyncedLayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

/**
 * <p>This class wraps any {@link GXYPainter} to paint the object
 * as a label with a pin.</p>
 */
public class PinLabelPainter extends AbstractLabelEditor
    implements GXYLabelEditor, GXYLabelEditorProvider, SyncedLayer {

  private static Logger sLogger = LoggerFactory.getLogger(PinLabelPainter.class.getName());

  private ILcdGXYPainter objectPainter;
  private ILcdGXYEditor snapAcceptor;
  private boolean pinEnabled = true;
  private Style pinStyle = new ColorStyle(Color.black, Color.red);
  private boolean stickyOnEdit = false;
  /**
   * The position list forwards its property change events to this painter.
   */
  private LabelPosition positionHelper = new PinPositionList(this, this);

  /* Temporary objects */
  private Point anchorPoint = new Point();
  private Point editAnchorPoint = new Point();
  private Point editOffsetPoint = new Point();
  private ILcd2DEditableBounds boundsShape = new TLcdXYBounds();
  private int[] pinOffset = new int[2];
  private int[] labelOffset = new int[2];
  /**
   * These scratch objects are refilled on every call. pinOffset and labelOffset keep the results
   * of the last prepareLabelContext, and later painting and bounds steps read them from there. One
   * instance should therefore not be used from several threads.
   */
  private DeltaGXYContext labelContext = new DeltaGXYContext();

  public static final int LOCATION_0 = 0;
  public static final int LOCATION_1 = 1;
  public static final int LOCATION_2 = 2;
  public static final int LOCATION_3 = 3;
  public static final int LOCATION_4 = 4;
  public static final int LOCATION_5 = 5;
  public static final int LOCATION_6 = 6;
  public static final int LOCATION_7 = 7;
  public static final int LOCATION_8 = 8;

  /**
   * Creates a new pin label painter for the given object painter.
   * @param aObjectPainter a non-<code>null</code> {@link GXYPainter},
   *                       which is meant to paint the object.
   */
  public PinLabelPainter(ILcdGXYPainter aObjectPainter) {
    this(aObjectPainter, null);
  }

  /**
   * Creates a new pin label painter for the given object painter and snap acceptor editor.
   * @param aObjectPainter a non-<code>null</code> {@link GXYPainter},
   *                       which is meant to paint the object.
   * @param aSnapAcceptor an optional {@link GXYEditor} to determine whether
   *                      an object is a snap target during editing.
   */
  public PinLabelPainter(ILcdGXYPainter aObjectPainter, ILcdGXYEditor aSnapAcceptor) {
    objectPainter = aObjectPainter;
    snapAcceptor = aSnapAcceptor;
  }

  /**
   * Returns the object painter of this label painter.
   * @return the object painter.
   */
  public ILcdGXYPainter getObjectPainter() {
    return objectPainter;
  }

  /**
   * Returns whether a pin is painted.
   * <p>By default, this option is set to <code>true</code>.</p>
   * @return <code>true</code> if the object will be painted with pin, <code>false</code> otherwise.
   */
  public boolean isWithPin() {
    return pinEnabled;
  }

  /**
   * Sets the property whether a pin shall be used.
   * <p>By default, this option is set to <code>true</code>.</p>
   * @param aPinEnabled <code>true</code> to enable usage of the pin, <code>false</code> otherwise.
   * @see #isWithPin
   */
  public void setWithPin(boolean aPinEnabled) {
    boolean old = pinEnabled;
    pinEnabled = aPinEnabled;
    if (old != pinEnabled) {
      // The event is fired only when the value actually changes.
      firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", old ? Boolean.TRUE : Boolean.FALSE, aPinEnabled ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Sets the pin style
   * @param aPinStyle the new style, must not be <code>null</code>
   */
  public void setPinStyle(Style aPinStyle) {
    if (aPinStyle == null) {
      throw new IllegalArgumentException("The pin style must not be null");
    }
    Style old = pinStyle;
    pinStyle = aPinStyle;
    // The new style is always stored, but the event fires only when it is not equal to the old
    // one.
    if (!old.equals(aPinStyle)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "pinStyle", old, aPinStyle));
    }
  }

  /**
   * Returns the style for the pin
   *
   * @return the style object
   */
  public Style getPinStyle() {
    return pinStyle;
  }

  /**
   * Returns whether the label is made sticky when it is edited.
   * <p>By default, this option is set to <code>false</code>.</p>
   *
   * @return <code>true</code> if the label will be made sticky to the object, or <code>false</code> otherwise.
   */
  public boolean isMakeLabelsStickyOnEdit() {
    return stickyOnEdit;
  }

  /**
   * Sets whether a label is made sticky to the object when it is edited, or not.
   * <p>By default, this option is set to <code>false</code>.</p>
   * @param aSticky <code>true</code> if the label will be made sticky to the object, or <code>false</code> otherwise.
   * @see #isMakeLabelsStickyOnEdit
   */
  public void setMakeLabelsStickyOnEdit(boolean aSticky) {
    boolean old = stickyOnEdit;
    stickyOnEdit = aSticky;
    if (old != stickyOnEdit) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "makeLabelsStickyOnEdit",
                                                      old ? Boolean.TRUE : Boolean.FALSE,
                                                      aSticky ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aFlags, ILcdGXYContext aLabelContext) {
    // Bit value 4 is cleared before anything else sees the flags, so neither the pin nor the
    // wrapped painter receives it.
    aFlags &= ~4;

    // If the offsets cannot be computed, nothing is painted, not even the pin.
    if (!prepareLabelContext(aGraphics, aFlags, aLabelContext, labelContext)) {
      return;
    }

    // The pin is drawn before the translate, in the caller's coordinates, so it runs from the
    // object's anchor to the pin offset.
    paintPin(getObject(), aGraphics, aFlags, aLabelContext);

    // Move the Graphics coordinate system to the point we're anchoring at.
    int dx = pinOffset[0] + labelOffset[0];
    int dy = pinOffset[1] + labelOffset[1];
    // The pin offset moves to the end of the pin, and the label offset moves the painter's own
    // anchor onto it. The outer finally always undoes this translation.
    aGraphics.translate(dx, dy);
    try {

      objectPainter.setObject(getObject());

      int rawFlags = stripFlags(aFlags);
      int flags = GxyLabelUtil.toCanonicalFlags(rawFlags);

      double angle = getLabelRotation();

      boolean rotate = (angle != 0);
      boolean success = true;
      Graphics2D g2d = (Graphics2D) aGraphics;
      // The hint is remembered so it can be put back after rotated painting.
      Object antiAliasHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      AffineTransform transform = null;
      try {

        if (rotate) {
          try {
            transform = g2d.getTransform();
            // The anchor is taken in translated coordinates, so the rotation pivots around the
            // label's own anchor.
            objectPainter.anchorPointSFCT(aGraphics, flags, labelContext, anchorPoint);
            g2d.rotate(angle, anchorPoint.x, anchorPoint.y);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          } catch (TLcdNoBoundsException e) { // Not success
            // The label is then painted unrotated. Nothing was changed on the graphics yet, so the
            // finally block has nothing to restore.
            success = false;
          }
        }

        objectPainter.paint(aGraphics, flags, labelContext);
      } finally {

        if (rotate) {
          if (success) {
            g2d.setTransform(transform);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasHint);
          }
        }
      }
    } finally {
      aGraphics.translate(-dx, -dy);
    }
  }

  /**
   * Paints the pin of the label.
   *
   * @param aContainerObject the object whose label is painted.
   * @param aGraphics     the <code>Graphics</code> object to paint on.
   * @param aEditContext the painter flags.
   * @param aLabel      the label context.
   */
  private void paintPin(final Object aContainerObject,
                        final Graphics aGraphics,
                        final int aEditContext,
                        final ILcdGXYContext aLabel) {

    if (!pinEnabled) {
      return;
    }

    // The pin length comes from the last prepareLabelContext, so that call must precede this one.
    final int dx = pinOffset[0];
    final int dy = pinOffset[1];

    // No pin to be painted.
    if (dx == 0 &&
        dy == 0) {
      return;
    }

    try {

      int flags = 17;
      if (GxyLabelUtil.hasBits(aEditContext, 64) &&
          snapAcceptor != null) {
        flags |= 0x40;
      }

      // This class's anchorPointSFCT is used rather than the painter's, so an anchor set in the
      // label location is honoured.
      anchorPointSFCT(aGraphics, flags, aLabel, anchorPoint);

      final int x1 = anchorPoint.x;
      final int y1 = anchorPoint.y;
      final int x2 = x1 + dx;
      final int y2 = y1 + dy;

      pinStyle.setupGraphics(aGraphics, aContainerObject, aEditContext, aLabel);
      aGraphics.drawLine(x1, y1, x2, y2);
    } catch (TLcdNoBoundsException e) {
      // The pin anchor point could not be obtained. Don't paint the pin.
      sLogger.trace("Pin could not be painted");
      sLogger.trace("Exception", e);
    }
  }

  /**
   * Writes the object's anchor into aPrealloc. Without a label location, or without an anchor
   * point in it, the painter's anchor is used. When edit mode bit 0x10 is set, the location's
   * anchor is absolute. Otherwise that anchor is added to the painter's anchor, e.g. painter
   * anchor (40,30) plus (5,-2) gives (45,28).
   */
  protected void anchorPointSFCT(Graphics aPainterGraphics, int aFlags, ILcdGXYContext aLabel, Point aPrealloc) throws TLcdNoBoundsException {
    LabelLocation loc = getLabelLocation();
    if (loc == null) {
      GxyLabelUtil.anchorPainterPoint(getObject(), aPainterGraphics, aFlags, aLabel, aPrealloc);
      return;
    }

    Point pt = new Point();
    if (loc.getAnchorPoint(pt)) {
      int mode = loc.getLabelEditMode();
      if ((mode & 0x10) != 0) {
        aPrealloc.setLocation(pt);
      } else {
        GxyLabelUtil.anchorPainterPoint(getObject(), aPainterGraphics, aFlags, aLabel, aPrealloc);
        aPrealloc.translate(pt.x, pt.y);
      }
    } else {
      GxyLabelUtil.anchorPainterPoint(getObject(), aPainterGraphics, aFlags, aLabel, aPrealloc);
    }
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // There are exactly as many locations as entries in the position list.
    return positionHelper.getPositionList().length;
  }

  /**
   * Computes the label bounds, shifted by the pin and anchor offsets.
   *
   * @param aPainterGraphics the <code>Graphics</code> object to compute the
   * bounds for.
   * @param aFlags the painter flags.
   * @param aLabel the label context.
   * @param aPrealloc the preallocated rectangle to be filled in with the
   * bounds.
   *
   * @return the rotation of the label.
   *
   * @throws GXYException when the label context could not be prepared.
   */
  @Override
  public double labelBoundsSFCT(Graphics aPainterGraphics, int aFlags, ILcdGXYContext aLabel, Rectangle aPrealloc) throws TLcdNoBoundsException {

    if (!prepareLabelContext(aPainterGraphics, aFlags, aLabel, labelContext)) {
      // A shared exception instance is thrown and no new one is created.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    objectPainter.setObject(getObject());

    int rawFlags = stripFlags(aFlags);
    int flags = GxyLabelUtil.toCanonicalFlags(rawFlags);

    // Calculate the label's origin.
    objectPainter.boundsSFCT(aPainterGraphics, flags, labelContext, boundsShape);
    // The bounds are truncated to int pixels.
    aPrealloc.setBounds((int) boundsShape.getLocation().getX(), (int) boundsShape.getLocation().getY(), (int) boundsShape.getWidth(), (int) boundsShape.getHeight());

    // Calculate the label's rotation.
    double theta = getLabelRotation();
    if (theta != 0) {
      // With a rotation, only the top-left corner is rotated by -theta around the painter's
      // anchor. Width and height stay unrotated, and the caller receives theta.
      objectPainter.anchorPointSFCT(aPainterGraphics, flags, labelContext, anchorPoint);
      int x = anchorPoint.x;
      int y = anchorPoint.y;
      anchorPoint.setLocation(aPrealloc.x, aPrealloc.y);
      GxyLabelUtil.rotatePointAround(-theta, x, y, anchorPoint);
      aPrealloc.setLocation(anchorPoint);
    }

    // Calculate the offset
    aPrealloc.translate(pinOffset[0] + labelOffset[0], pinOffset[1] + labelOffset[1]);
    return theta;
  }

  @Override
  public boolean isLabelTouched(Graphics aPainterGraphics, int aFlags, ILcdGXYContext aLabel) {

    if (!prepareLabelContext(aPainterGraphics, aFlags, aLabel, labelContext)) {
      // A label whose offsets cannot be computed is never touched.
      return false;
    }

    objectPainter.setObject(getObject());

    int rawFlags = stripFlags(aFlags);
    int flags = GxyLabelUtil.toCanonicalFlags(rawFlags);

    return objectPainter.isTouched(aPainterGraphics, flags, labelContext);
  }

  /**
   * The wrapped painter never sees bits 0x80 and 0x40, e.g. 0xC1 becomes 0x01.
   */
  private static int stripFlags(int aFlags) {
    return aFlags & ~0x80 & ~0x40;
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aPainterGraphics, int aFlags, ILcdGXYContext aLabel, Point aDestination) throws TLcdNoBoundsException {

    if (!prepareLabelContext(aPainterGraphics, aFlags, aLabel, labelContext)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    
    // These offsets are read only after prepareLabelContext has set them for this call.
    int dx = pinOffset[0] + labelOffset[0];
    int dy = pinOffset[1] + labelOffset[1];

    objectPainter.setObject(getObject());

    int rawFlags = stripFlags(aFlags);
    int flags = GxyLabelUtil.toCanonicalFlags(rawFlags);

    objectPainter.anchorPointSFCT(aPainterGraphics, flags, labelContext, aDestination);

    aDestination.translate(dx, dy);
  }

  @Override
  public Cursor getLabelCursor(Graphics aPainterGraphics, int aFlags, ILcdGXYContext aLabel) {
    // The move cursor is offered only with bit 0x40 and a touched label. Otherwise null is
    // returned.
    if ((aFlags & 0x40) != 0 && isLabelTouched(aPainterGraphics, aFlags, aLabel)) {
      return MoveCursors.getMoveCursor();
    }
    return null;
  }

  @Override
  public int getLabelCount(Graphics aPainterGraphics, ILcdGXYContext aLabel) {
    return 1;
  }

  @Override
  public int getSubLabelCount(int aLabel) {
    return 1;
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor(Object aObject) {
    // This returns the same instance with its object replaced, so the last caller's object is the
    // one in use.
    setObject(aObject);
    return this;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public boolean editLabel(final Graphics aPainterGraphics, final int aFlags, final ILcdGXYContext aLabel) {

    try {
      // If the anchor cannot be found, the label is not moved and false is returned.
      anchorPointSFCT(aPainterGraphics, aFlags, aLabel, editAnchorPoint);
    } catch (TLcdNoBoundsException e) {
      return false;
    }

    return GxyLabelUtil.translateLabel(getObject(),
                   this, getLabelLocation(),
                   aPainterGraphics, aFlags, aLabel,
                   isMakeLabelsStickyOnEdit(),
                   editAnchorPoint, editOffsetPoint,
                   sLogger.isTraceEnabled());
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  @Override
  public boolean acceptSnapTargetForLabel(final Graphics aPainterGraphics, final ILcdGXYContext aLabel) {
    // Without a snap acceptor, no label accepts snap targets.
    if (snapAcceptor != null) {
      snapAcceptor.setObject(getObject());
      return snapAcceptor.acceptSnapTarget(aPainterGraphics, aLabel);
    }
    return false;
  }

  /**
   * The order matters. The pin offset is computed first, and the context point is moved back by
   * it. The anchor offset is computed on that moved context, and the context is moved back again.
   * A failing step zeroes its own offset, so paintPin then draws no pin.
   */
  private boolean prepareLabelContext(final Graphics aPainterGraphics,
                                      final int aFlags,
                                      final ILcdGXYContext aLabel,
                                      final DeltaGXYContext aContext) {

    aContext.reset(aLabel.getGXYLayer(), aLabel.getGXYView());

    if (!computeLabelOffset(aLabel, aFlags, aPainterGraphics, pinOffset)) {
      pinOffset[0] = 0;
      pinOffset[1] = 0;
      return false;
    }

    // For example, label point (100,50) and pin offset (20,-10) give the context point (80,60).
    aContext.setFirstLocationX(aLabel.getX() - pinOffset[0]);
    aContext.setFirstLocationY(aLabel.getY() - pinOffset[1]);
    aContext.setFirstDeltaX(0);
    aContext.setFirstDeltaY(0);

    if (!computeAnchorOffset(aContext, aFlags, aPainterGraphics, labelOffset)) {
      labelOffset[0] = 0;
      labelOffset[1] = 0;
      return false;
    }

    aContext.setFirstLocationX(aContext.getPointX() - labelOffset[0]);
    aContext.setFirstLocationY(aContext.getPointY() - labelOffset[1]);

    double theta = getLabelRotation();
    if (theta != 0) {
      // The pivot is the painter anchor that computeAnchorOffset last wrote into anchorPoint, so
      // these steps must stay after that call. The context is rotated by +theta, and
      // labelBoundsSFCT rotates by -theta.
      int x = anchorPoint.x;
      int y = anchorPoint.y;
      anchorPoint.setLocation(aContext.getPointX(), aContext.getPointY());
      GxyLabelUtil.rotatePointAround(theta, x, y, anchorPoint);
      aContext.setFirstLocationX(anchorPoint.x);
      aContext.setFirstLocationY(anchorPoint.y);
    }

    return true;
  }

  /**
   * The offset is the location-aware anchor minus the painter's anchor. For example, (15,7) minus
   * (10,10) gives (5,-3).
   */
  private boolean computeAnchorOffset(final ILcdGXYContext aLabel,
                                      final int aFlags,
                                      final Graphics aPainterGraphics,
                                      final int[] aPrealloc) {

    try {
      objectPainter.setObject(getObject());
      objectPainter.anchorPointSFCT(aPainterGraphics, aFlags, aLabel, anchorPoint);
      anchorPointSFCT(aPainterGraphics, aFlags, aLabel, editAnchorPoint);

      aPrealloc[0] = editAnchorPoint.x - anchorPoint.x;
      aPrealloc[1] = editAnchorPoint.y - anchorPoint.y;
    } catch (TLcdNoBoundsException gxyException) {
      return false;
    }

    return true;
  }

  private boolean computeLabelOffset(final ILcdGXYContext aLabel,
                                     final int aFlags,
                                     final Graphics aPainterGraphics,
                                     final int[] aOffset) {

    // Location index -1 means a free location. Without edit mode bit 16 the location itself is the
    // offset. With it the location is absolute and the anchor is subtracted.
    if (getLabelLocation() != null && getLabelLocation().getLocationIndex() == -1) {
      if (!GxyLabelUtil.hasBits(getLabelLocation().getLabelEditMode(), 16)) {
        aOffset[0] = (int) getLabelLocation().getLocationX();
        aOffset[1] = (int) getLabelLocation().getLocationY();
      } else {
        try {
          anchorPointSFCT(aPainterGraphics, aFlags, aLabel, anchorPoint);
          aOffset[0] = (int) (getLabelLocation().getLocationX() - anchorPoint.x);
          aOffset[1] = (int) (getLabelLocation().getLocationY() - anchorPoint.y);
        } catch (TLcdNoBoundsException e) {
          return false;
        }
      }
    } else {
      // A fixed index is looked up in the position list and must lie within it, otherwise the
      // array access throws. The offset comes from applying that position to the origin.
      int index = getLabelLocation() != null ? getLabelLocation().getLocationIndex() : getLocationIndex();
      anchorPoint.move(0, 0);
      index = positionHelper.getPositionList()[index];
      positionHelper.applyOffset(index, 0, 0, anchorPoint);
      aOffset[0] = anchorPoint.x;
      aOffset[1] = anchorPoint.y;
    }

    // With flag 64 and a snap acceptor, add the context's index offset
    if (GxyLabelUtil.hasBits(aFlags, 64) && snapAcceptor != null) {
      aOffset[0] += aLabel.getDeltaX();
      aOffset[1] += aLabel.getDeltaY();
    }

    return true;
  }
  
  /**
   * A rotation is used only for free locations (index -1). It is reduced modulo 2π and keeps its
   * sign, e.g. 7.0 gives about 0.717 and -7.0 about -0.717.
   */
  private double getLabelRotation() {
    double theta;
    if ( getLabelLocation() != null && getLabelLocation().getLocationIndex() == -1) {
      theta = getLabelLocation().getRotation();
      theta = theta % (Math.PI * 2);
    } else
      theta = 0;
    return theta;
  }

  @Override
  public Object clone() {

    PinLabelPainter clone;
    try {
      clone = (PinLabelPainter) super.clone();
      // The painter, the snap acceptor and the position list are cloned. The pin style is shared.
      clone.objectPainter = (ILcdGXYPainter) objectPainter.clone();

      if (snapAcceptor == null) {
        clone.snapAcceptor = null;
      } else {
        clone.snapAcceptor = (ILcdGXYEditor) snapAcceptor.clone();
      }

      clone.pinEnabled = pinEnabled;
      clone.pinStyle = pinStyle;
      clone.stickyOnEdit = stickyOnEdit;
      clone.positionHelper = (LabelPosition) positionHelper.clone();

      // Fresh scratch objects keep the clone from sharing per-call state with this instance.
      clone.anchorPoint = new Point();
      clone.editAnchorPoint = new Point();
      clone.editOffsetPoint = new Point();
      clone.boundsShape = new TLcdXYBounds();
      clone.pinOffset = new int[2];
      clone.labelContext = new DeltaGXYContext();

    } catch (Throwable e) {
      // Any failure is rethrown unwrapped. Writing it as a throw means no return is needed after
      // the catch.
      throw sneakyThrow(e);
    }
    return clone;
  }

  public static int MAXIMUM_AVAILABLE_LOCATIONS = LabelPosition.MAXIMUM_AVAILABLE_LOCATIONS;

  public void setPositionList(int[] aPositionList) {
    positionHelper.setPositionList(aPositionList);
  }

  public int[] getPositionList() {
    return positionHelper.getPositionList();
  }

  public void setShiftLabelPosition(int aShiftLabelPosition) {
    positionHelper.setShiftLabelPosition(aShiftLabelPosition);
  }

  public int getShiftLabelPosition() {
    return positionHelper.getShiftLabelPosition();
  }

  public static void setClassTraceOn(boolean aTraceOn) {
    // This replaces the class-wide logger and so affects every instance.
    sLogger = LoggerTraceUtil.withTraceAll(sLogger, aTraceOn);
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }
}
