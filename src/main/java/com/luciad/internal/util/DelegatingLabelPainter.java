/*
 * Wraps one label painter that is not an ILcdGXYLabelPainter2 and exposes it as label painter,
 * label editor and provider of both, adding support for edited label locations. When the set label
 * location has a negative location index, bounds and paint calls first get the delegate's own
 * bounds and then shift them, and for painting also rotate them, by an offset derived from that
 * location; otherwise calls go straight to the delegate. Multi-label calls go to the delegate when
 * it is an ILcdGXYMultiLabelPainter, and otherwise act as one label with one sublabel. The scratch
 * rectangle and points are instance fields reused by every call, so calls on one instance
 * overwrite each other's intermediate values.
 */
package com.luciad.internal.util;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ALcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * <p>Extension of <code>ALcdGXYLabelPainter</code> that forwards all <code>ILcdGXYLabelPainter</code> calls to the
 * given delegate <code>ILcdGXYLabelPainter</code>.</p>
 * <p>This class can be used in various scenarios to add behavior to label painting.</p>
 * <p>This painter also add support for the SFCT version of methods <code>labelAnchorPoint</code> and <code>labelBounds</code>.</p>
 */
public class DelegatingLabelPainter extends ALcdGXYLabelPainter
    implements ILcdGXYLabelEditor,
               ILcdGXYLabelEditorProvider,
               ILcdGXYLabelPainterProvider {

  /**
   * Not final because setClassTraceOn replaces it; its trace state is passed on to every label
   * edit through isTraceOn.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DelegatingLabelPainter.class.getName());

  private final ILcdGXYLabelPainter delegate;
  private final ILcdGXYMultiLabelPainter multiLabelDelegate;
  /**
   * Scratch buffer for label bounds, overwritten by isLabelTouched and paintLabel on each call.
   */
  private final Rectangle labelBounds = new Rectangle();
  /**
   * Shared scratch point: depending on the method it holds the mouse position, the object's anchor
   * point or the offset left by computeLabelOffset, which labelBoundsSFCT and paintLabel read
   * right after that call.
   */
  private final Point anchorPoint = new Point();
  private final Point editAnchorPoint = new Point();
  private boolean makeLabelsStickyOnEdit;

  /**
   * Creates a new painter, delegating all calls to the given painter.
   *
   * @param aLabelPainter the painter to which all calls should be forwarded
   */
  public DelegatingLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    TLinCheck.checkNotNull(aLabelPainter, "The delegate label painter must not be null"); //NON-NLS
    // Delegates that already implement ILcdGXYLabelPainter2 are refused outright.
    if (aLabelPainter instanceof ILcdGXYLabelPainter2) {
      throw new IllegalArgumentException("instances of ILcdGXYLabelPainter2 do not need to be decorated"); //NON-NLS
    }
    // Null when the delegate paints a single label; every multi-label method tests this field.
    this.multiLabelDelegate = ((aLabelPainter instanceof ILcdGXYMultiLabelPainter) ?
                               (ILcdGXYMultiLabelPainter) aLabelPainter :
                               null);
    this.delegate = aLabelPainter;
  }

  public ILcdGXYLabelPainter getDelegate() {
    return delegate;
  }

  /**
   * Tests whether the mouse position of the context lies inside the (possibly rotated) label bounds,
   * widened by the pick sensitivity. Returns false if the label has no bounds.
   *
   * @param aGraphics     a graphics class to be used for the paint.
   * @param aLabelMode    the painting mode for the labels.
   * @param aGXYContext   The context information.
   * @return true if the label is touched by the mouse position
   */
  public boolean isLabelTouched(Graphics aGraphics, int aLabelMode, ILcdGXYContext aGXYContext) {
    try {
      // Also fills labelBounds; a missing bounds exception falls through to the catch and returns
      // false.
      double rotation = labelBoundsSFCT(aGraphics, aLabelMode, aGXYContext, labelBounds);
      anchorPoint.setLocation(aGXYContext.getX(), aGXYContext.getY());
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 0);
      // Widens the box by the sensitivity on each side, e.g. bounds (10,20,50x12) with sensitivity
      // 3 become (7,17,56x18).
      labelBounds.translate(-sensitivity, -sensitivity);
      labelBounds.setSize(labelBounds.width + 2 * sensitivity, labelBounds.height + 2 * sensitivity);
      return TLinLabelPainter2Util.isPointInRotatedBoundsSFCT(anchorPoint, rotation, labelBounds);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  private static boolean isAnchorEditMode(int aLabelEditMode) {
    // Bit 16 of the edit mode means the location's X and Y are an absolute anchor position rather
    // than an offset.
    return TLinLabelPainter2Util.contains(aLabelEditMode, 16);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    delegate.setObject(aObject);
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    super.setLabelLocation(aLabelLocation);
    TLcdLabelLocation location = getLabelLocation();
    if (location != null) {
      // A negative index means free placement; the delegate then gets index 0, so its bounds start
      // from its first position and labelBoundsSFCT and paintLabel add the offset to them.
      if (usesDelegateLocation(location)) {
        delegate.setLocationIndex(getLabelLocation().getLocationIndex());
      } else {
        delegate.setLocationIndex(0);
      }
    }
  }

  public void setLocationIndex(int aLocationIndex) {
    delegate.setLocationIndex(aLocationIndex);
  }

  public int getLocationIndex() {
    return delegate.getLocationIndex();
  }

  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getLabelCount(aGraphics, aGXYContext);
    } else {
      return 1;
    }
  }

  public int getLabelIndex() {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getLabelIndex();
    } else {
      return 0;
    }
  }

  public int getSubLabelCount(int aLabelIndex) {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getSubLabelCount(aLabelIndex);
    } else {
      return 1;
    }
  }

  public int getSubLabelIndex() {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getSubLabelIndex();
    } else {
      return 0;
    }
  }

  /**
   * Without a multi-label delegate only index 0 is accepted, matching the count of 1 from
   * getLabelCount.
   */
  public void setLabelIndex(int aLabelIndex) {
    if (multiLabelDelegate != null) {
      multiLabelDelegate.setLabelIndex(aLabelIndex);
    } else if (aLabelIndex != 0) {
      throw new IllegalArgumentException("There is only one label!");
    }
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    if (multiLabelDelegate != null) {
      multiLabelDelegate.setSubLabelIndex(aSubLabelIndex);
    } else if (aSubLabelIndex != 0) {
      throw new IllegalArgumentException("There is only one sublabel!");
    }
  }

  public void labelAnchorPointSFCT(Graphics aGraphics, int aLabelEditMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Three cases: delegate placement gives the computed anchor; anchor edit mode gives the stored
    // X and Y as the anchor; otherwise the stored X and Y are added to the computed anchor.
    TLcdLabelLocation location = getEditedLocation(aGraphics, aLabelEditMode, aGXYContext);
    if (usesDelegateLocation(location)) {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aLabelEditMode, aGXYContext, aPointSFCT);
    } else if (isAnchorEditMode(location.getLabelEditMode())) {
      aPointSFCT.x = (int) location.getLocationX();
      aPointSFCT.y = (int) location.getLocationY();
    } else {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aLabelEditMode, aGXYContext, aPointSFCT);
      aPointSFCT.x += (int) location.getLocationX();
      aPointSFCT.y += (int) location.getLocationY();
    }
  }

  public Cursor getLabelCursor(Graphics aGraphics, int aLabelEditMode, ILcdGXYContext aGXYContext) {
    // The move cursor is offered only when bit 0x40 is set in the edit mode and the mouse touches
    // the label.
    if ((aLabelEditMode & 0x40) != 0) {
      if (isLabelTouched(aGraphics, aLabelEditMode, aGXYContext)) {
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      }
    }
    return null;
  }

  private boolean usesDelegateLocation(TLcdLabelLocation aLocation) {
    // without a location, or with a non-negative location index, the delegate's placement is used;
    // otherwise the delegate's placement is overridden (see paintLabel, labelBoundsSFCT, labelAnchorPointSFCT).
    return aLocation == null || aLocation.getLocationIndex() >= 0;
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Read before the delegate call, because computing the edited location overwrites anchorPoint;
    // the delegate is always asked in bounds mode.
    TLcdLabelLocation location = getEditedLocation(aGraphics, aMode, aGXYContext);
    double rotation = delegate.labelBoundsSFCT(aGraphics, toBoundsMode(aMode), aGXYContext, aRectangleSFCT);
    if (usesDelegateLocation(location)) {
      return rotation;
    } else {
      computeLabelOffset(location, aGraphics, aMode, aGXYContext);
      aRectangleSFCT.translate(anchorPoint.x, anchorPoint.y);
      // On free placement the location's rotation replaces the rotation reported by the delegate.
      return location.getRotation();
    }
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Reduces the mode to 32 when that bit is present and to 16 otherwise.
    int old_mode = toBoundsMode(aMode);

    TLcdLabelLocation location = getEditedLocation(aGraphics, aMode, aGXYContext);
    if (usesDelegateLocation(location)) {
      delegate.paintLabel(aGraphics, old_mode, aGXYContext);
    } else {
      try {
        // The delegate's bounds and rotation give the pivot and the angle to correct before
        // painting through the transformed graphics.
        double rotation = delegate.labelBoundsSFCT(aGraphics, old_mode, aGXYContext, labelBounds);
        double desired_rotation = location.getRotation();
        computeLabelOffset(location, aGraphics, aMode, aGXYContext);
        Graphics2D g1 = (Graphics2D) aGraphics;
        AffineTransform t = g1.getTransform();
        try {
          g1.translate(anchorPoint.x, anchorPoint.y);
          // Turns about the bounds' top-left corner by the difference, so a delegate label at 0.2
          // rad with a desired 0.5 rad is painted at 0.5 rad.
          g1.rotate(desired_rotation - rotation, labelBounds.x, labelBounds.y);
          delegate.paintLabel(g1, old_mode, aGXYContext);
        } finally {
          // Restoring the transform keeps the shift and turn from leaking into later painting on
          // the same graphics.
          g1.setTransform(t);
        }
      } catch (TLcdNoBoundsException e) {
        //if there are no bounds, don't paint
      }
    }
  }

  private static int toBoundsMode(int aMode) {
    return TLinLabelPainter2Util.contains(aMode, 32) ? 32 : 16;
  }

  /**
   * Applies any pending edit to a clone, so the location set on the painter is left unchanged;
   * returns null without a set location.
   */
  private TLcdLabelLocation getEditedLocation(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TLcdLabelLocation setLabelLocation = getLabelLocation();
    if (setLabelLocation == null) {
      return null;
    }

    TLcdLabelLocation location;
    try {
      location = (TLcdLabelLocation) setLabelLocation.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    try {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, anchorPoint);
    } catch (TLcdNoBoundsException e) {
      // Without an anchor point the copy is returned unedited.
      return location;
    }
    TLinLabelPainter2Util.editLabel(getObject(), this, location, aGraphics, aMode, aGXYContext, isMakeLabelsStickyOnEdit(), anchorPoint, editAnchorPoint, isTraceOn());

    return location;
  }

  /**
   * Leaves an offset in anchorPoint. In anchor edit mode it is the stored position minus the
   * current anchor, e.g. stored (120,80) with anchor (100,50) gives (20,30). Otherwise the stored
   * X and Y are used as the offset directly, which is only allowed for a negative location index.
   */
  private void computeLabelOffset(TLcdLabelLocation aLocation, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    int location_index = aLocation.getLocationIndex();

    int delta_x;
    int delta_y;
    if (isAnchorEditMode(aLocation.getLabelEditMode())) {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, anchorPoint);
      delta_x = (int) aLocation.getLocationX() - anchorPoint.x;
      delta_y = (int) aLocation.getLocationY() - anchorPoint.y;
    } else if (location_index > -1) {
      throw new IllegalArgumentException("This method should not be called for fixed placement");
    } else {
      delta_x = (int) aLocation.getLocationX();
      delta_y = (int) aLocation.getLocationY();
    }
    anchorPoint.setLocation(delta_x, delta_y);
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return delegate.getPossibleLocationCount(aGraphics);
  }

  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  /**
   * Unlike getEditedLocation, this edits the set label location itself rather than a copy, after
   * putting the object's anchor point in anchorPoint.
   */
  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, anchorPoint);
    } catch (TLcdNoBoundsException e) {
      return false;
    }

    return TLinLabelPainter2Util.editLabel(getObject(), this, getLabelLocation(), aGraphics, aMode, aGXYContext, isMakeLabelsStickyOnEdit(), anchorPoint, editAnchorPoint, isTraceOn());
  }

  public int getLabelCreationClickCount() {
    return 0;
  }

  // ILcdGXYLabelEditorProvider

  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    // Returns this same instance, so each call reconfigures the editor handed out earlier.
    setObject(aObject);
    return this;
  }

  // ILcdGXYLabelPainterProvider

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Same shared instance as the editor; the object set here is also forwarded to the delegate.
    setObject(aObject);
    return this;
  }

  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  public void setMakeLabelsStickyOnEdit(boolean aMakeLabelsStickyOnEdit) {
    this.makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Static, so it switches tracing for every instance of this class at once.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  private boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
