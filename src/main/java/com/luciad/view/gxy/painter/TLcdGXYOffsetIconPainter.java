package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.AbstractLabelPlacement;
import com.luciad.internal.util.DelegatingLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ALcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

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
 * Painter, editor and label painter that paints an offset icon for a domain object, optionally
 * connected to the object's anchor point by a pin. Painting the anchor and the labels is
 * delegated to other painters.
 */
public class TLcdGXYOffsetIconPainter
    extends ALcdGXYLabelPainter
    implements ILcdGXYEditor,
               ILcdGXYEditorProvider,
               ILcdGXYLabelEditor,
               ILcdGXYLabelEditorProvider,
               ILcdGXYLabelPainter2,
               ILcdGXYLabelPainterProvider,
               ILcdGXYPainter,
               ILcdGXYPainterProvider
{
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdGXYOffsetIconPainter.class.getName());

  private ILcdGXYPainter delegateOffsetIconPainter;
  private ILcdGXYEditor delegateOffsetEditor;
  private ILcdGXYLabelPainter2 delegateLabelPainter;
  private ILcdGXYPainter delegateAnchorPainter;
  private boolean displayLabels = true;
  private boolean displayOffsetIcons = true;
  private boolean withPin = true;
  private ILcdGXYPainterStyle pinStyle = new TLcdGXYPainterColorStyle(Color.black, Color.red);
  private boolean makeLabelsStickyOnEdit;
  private ILcdIcon snapIcon = new TLcdSymbol(2, 10, Color.magenta);
  /**
   * Forwards the events fired by the placement helper, so they reach the listeners of this
   * painter.
   */
  private AbstractLabelPlacement locationPlacer = new AbstractLabelPlacement(this) {
    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
      TLcdGXYOffsetIconPainter.this.firePropertyChangeEvent(aEvent);
    }
  };

  private static final int defaultLabelMode = 0;

  private static final int defaultSubLabelMode = 0;

  /**
   * When true there is one label, whose sub-label 0 is the offset icon and whose other sub-labels
   * are the delegate's sub-labels in order. When false, label 0 is the icon and label n is
   * delegate label n - 1.
   */
  private final boolean mapAllToSublabels;
  /**
   * Offset of the current label from its anchor, in graphics coordinates. computeOffset sets it,
   * and during a drag updateLabelOffset adds the context delta.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Rotation of the offset icon in radians, within (-2π, 2π); always 0 for delegate labels.
   */
  private double rotation;
  /**
   * Scratch objects reused across calls; their contents only hold until the next call.
   */
  private Point anchorPoint = new Point();
  private TLcdXYBounds boundsBuffer = new TLcdXYBounds();
  private TLcdGXYContext offsetContext = new TLcdGXYContext();
  private Point locationPoint = new Point();
  /**
   * Copy of the current label location handed to the delegate label painter; for delegate labels
   * it is made relative to the offset icon.
   */
  private TLcdLabelLocation workLocation;

  /**
   * -1 in both fields denotes the offset icon itself; other values index the delegate label
   * painter.
   */
  int delegateLabelIndex;
  int delegateSubLabelIndex;
  public static final int SOUTH_EAST = 0;
  public static final int NORTH_WEST = 1;
  public static final int NORTH_EAST = 2;
  public static final int SOUTH_WEST = 3;
  public static final int EAST = 4;
  public static final int WEST = 5;
  public static final int NORTH = 6;
  public static final int SOUTH = 7;
  public static final int CENTER = 8;

  /**
   * Creates a new offset icon painter. All delegate labels are mapped to sub-labels when the given
   * label painter is not an <code>ILcdGXYLabelPainter2</code>.
   * @param aDelegateAnchorPainter      the painter for the anchor, must not be null.
   * @param aDelegateOffsetIconPainter  the painter for the offset icon, must not be null.
   * @param aDelegateOffsetEditor       the editor for the offset icon.
   * @param aDelegateLabelPainter       the painter for the labels.
   */
  public TLcdGXYOffsetIconPainter(ILcdGXYPainter aDelegateAnchorPainter, ILcdGXYPainter aDelegateOffsetIconPainter, ILcdGXYEditor aDelegateOffsetEditor, ILcdGXYLabelPainter aDelegateLabelPainter) {
    this(aDelegateAnchorPainter, aDelegateOffsetIconPainter, aDelegateOffsetEditor, aDelegateLabelPainter, !(aDelegateLabelPainter instanceof ILcdGXYLabelPainter2));
  }

  /**
   * Creates a new offset icon painter.
   * @param aDelegateAnchorPainter      the painter for the anchor, must not be null.
   * @param aDelegateOffsetIconPainter  the painter for the offset icon, must not be null.
   * @param aDelegateOffsetEditor       the editor for the offset icon.
   * @param aDelegateLabelPainter       the painter for the labels.
   * @param aMapAllToSublabels          <code>true</code> to map all delegate labels to sub-labels of the first label,
   * <code>false</code> to map the delegate labels to the labels following the first one.
   */
  public TLcdGXYOffsetIconPainter(ILcdGXYPainter aDelegateAnchorPainter, ILcdGXYPainter aDelegateOffsetIconPainter, ILcdGXYEditor aDelegateOffsetEditor, ILcdGXYLabelPainter aDelegateLabelPainter, boolean aMapAllToSublabels) {
    if (aDelegateAnchorPainter == null) {
      throw new NullPointerException("The anchor painter must not be null!");
    }
    if (aDelegateOffsetIconPainter == null) {
      throw new NullPointerException("The offset painter must not be null!");
    }
    delegateAnchorPainter = aDelegateAnchorPainter;
    delegateOffsetIconPainter = aDelegateOffsetIconPainter;
    delegateOffsetEditor = aDelegateOffsetEditor;
    mapAllToSublabels = aMapAllToSublabels;
    // A plain ILcdGXYLabelPainter is wrapped so the rest of the class can use the
    // ILcdGXYLabelPainter2 methods.
    if (aDelegateLabelPainter != null) {
      if (!(aDelegateLabelPainter instanceof ILcdGXYLabelPainter2)) {
        delegateLabelPainter = new DelegatingLabelPainter(aDelegateLabelPainter);
      } else {
        delegateLabelPainter = (ILcdGXYLabelPainter2) aDelegateLabelPainter;
      }
    } else {
      delegateLabelPainter = null;
    }
  }

  /**
   * Returns the anchor painter.
   * @return the delegate anchor painter.
   */
  public ILcdGXYPainter getDelegateAnchorPainter() {
    return delegateAnchorPainter;
  }

  /**
   * Returns the offset icon painter.
   * @return the delegate offset icon painter.
   */
  public ILcdGXYPainter getDelegateOffsetIconPainter() {
    return delegateOffsetIconPainter;
  }

  /**
   * Returns the offset icon editor.
   * @return the delegate offset icon editor.
   */
  public ILcdGXYEditor getDelegateOffsetEditor() {
    return delegateOffsetEditor;
  }

  /**
   * Returns the label painter
   * @return the label painter.
   */
  public ILcdGXYLabelPainter getDelegateLabelPainter() {
    // Unwraps the adapter made in the constructor, so callers get back the painter they passed in.
    if (delegateLabelPainter instanceof DelegatingLabelPainter) {
      DelegatingLabelPainter decorator = (DelegatingLabelPainter) delegateLabelPainter;
      return decorator.getDelegate();
    }
    return delegateLabelPainter;
  }

  /**
   * Returns <code>true</code> if labels are made sticky after being edited, <code>false</code>
   * otherwise.
   *
   * @return <code>true</code> if labels are made sticky after being edited, <code>false</code>
   * otherwise.
   */
  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  /**
   * Sets whether labels are made sticky after being edited. The default is <code>false</code>.
   *
   * @param aMakeLabelsStickyOnEdit <code>true</code> to make labels sticky after being edited,
   * <code>false</code> otherwise.
   */
  public void setMakeLabelsStickyOnEdit(boolean aMakeLabelsStickyOnEdit) {
    boolean old = makeLabelsStickyOnEdit;
    makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
    if (old != aMakeLabelsStickyOnEdit) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "makeLabelsStickyOnEdit", old ? Boolean.TRUE : Boolean.FALSE, aMakeLabelsStickyOnEdit ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Returns whether a line is to be painted between the label and the corresponding anchor point.
   * The default is <code>true</code>.
   * @return <code>true</code> if a line is to be painted between the label and the corresponding
   * anchor point, <code>false</code> otherwise.
   * @see #getPinStyle()
   */
  public boolean isWithPin() {
    return withPin;
  }

  /**
   * Enables or disables painting a line between the label and the corresponding anchor point.
   * The default is <code>true</code>.
   * @param aWithPin <code>true</code> to paint a line between the label and the corresponding
   * anchor point, <code>false</code> otherwise.
   * @see #getPinStyle()
   */
  public void setWithPin(boolean aWithPin) {
    boolean old = withPin;
    withPin = aWithPin;
    if (old != aWithPin) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", old ? Boolean.TRUE : Boolean.FALSE, aWithPin ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Configures the style of the pin.
   * @param aPinStyle the new style for the pin.
   * @throws IllegalArgumentException if the pin style is null
   * @see #isWithPin()
   */
  public void setPinStyle(ILcdGXYPainterStyle aPinStyle) {
    // Null is rejected because the change check calls equals on the old style, so the field never
    // holds null.
    if (aPinStyle == null) {
      throw new IllegalArgumentException("The pin style must not be null");
    }
    ILcdGXYPainterStyle old = pinStyle;
    pinStyle = aPinStyle;
    if (!old.equals(aPinStyle)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "pinStyle", old, aPinStyle));
    }
  }

  /**
   * Returns the style used to paint the pin.
   *
   * @return the style used to paint the pin.
   */
  public ILcdGXYPainterStyle getPinStyle() {
    return pinStyle;
  }

  /**
   * Returns the icon used to display the snap point.
   *
   * @return the snap point icon.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Changes the icon used to display the snap point.
   *
   * @param aSnapIcon the snap point icon.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    ILcdIcon old = snapIcon;
    snapIcon = aSnapIcon;
    // Null is accepted here; paintSnapIcon then paints nothing.
    if (old == null && aSnapIcon != null ||
        old != null && !old.equals(aSnapIcon)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old, aSnapIcon));
    }
  }

  @Override
  public String getDisplayName() {
    return "Offset icon painter";
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int delegate_label_count;

    // Label 0 is always the offset icon; delegate labels follow it only when they are not folded
    // into sub-labels. With 3 delegate labels this returns 4, with labels hidden 1.
    if (displayLabels && !mapAllToSublabels && delegateLabelPainter != null) {
      delegateLabelPainter.setObject(getObject());
      delegate_label_count = delegateLabelPainter.getLabelCount(aGraphics, aGXYContext);
    } else {
      delegate_label_count = 0;
    }

    return delegate_label_count + 1;
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    if (!mapAllToSublabels) {
      if (aLabelIndex == 0) {
        return 1; // the offset icon
      } else {
        // Requires a delegate label painter, since indices above 0 only exist when one was given.
        delegateLabelPainter.setObject(getObject());
        return delegateLabelPainter.getSubLabelCount(aLabelIndex - 1); // labels of the delegate
      }
    } else {
      // Sub-label 0 is the icon, followed by every delegate sub-label: with delegate sub-label
      // counts 2 and 3 this gives 6.
      int labels = 1; // always one
      if (displayLabels && delegateLabelPainter != null) {
        delegateLabelPainter.setObject(getObject());
        int count = delegateLabelPainter.getLabelCount(null, null);

        for (int i = 0; i < count; i++) {
          labels += delegateLabelPainter.getSubLabelCount(i);
        }
      }

      return labels;
    }
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The move cursor for flag 64 needs an editable layer; for flag 128 it only needs the label to
    // be touched.
    if (TLinLabelPainter2Util.contains(aMode, 64)) {
      if (isLayerEditable(aGXYContext) && isLabelTouched(aGraphics, aMode, aGXYContext)) {
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      }
    } else if (TLinLabelPainter2Util.contains(aMode, 128)) {
      if (isLabelTouched(aGraphics, aMode, aGXYContext)) {
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
      }
    }

    return null;
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // prepareLabel fills the delegate indices, the offset and offsetContext that the rest of this
    // method reads.
    if (!prepareLabel(aGraphics, aMode, aGXYContext)) {
      return false;
    }

    if (isAnchorLabel()) {
      delegateOffsetIconPainter.setObject(getObject());
      return delegateOffsetIconPainter.isTouched(aGraphics, TLinLabelPainter2Util.toPainterMode(stripOffsetFlags(aMode)), offsetContext);
    } else {
      // delegate the query to the delegate label painter
      applyDelegateLabelState();
      TLcdLabelLocation location = getLabelLocation();

      // The delegate works in the offset frame: offsetContext holds the mouse position minus the
      // offset, and the mode has the offset flags cleared.
      boolean touched = delegateLabelPainter.isLabelTouched(aGraphics, stripOffsetFlags(aMode), offsetContext);

      // This painter's label location is read before the delegate call and set back after it, so
      // it is the same afterwards.
      setLabelLocation(location);
      return touched;
    }
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    if (!prepareLabel(aGraphics, aMode, aGXYContext)) {
      throw new TLcdNoBoundsException();
    }

    // Copied before the delegate calls; the result is moved from the offset frame back to view
    // position by this offset.
    int x = offsetX;
    int y = offsetY;

    if (isAnchorLabel()) {
      delegateOffsetIconPainter.setObject(getObject());
      delegateOffsetIconPainter.anchorPointSFCT(aGraphics, TLinLabelPainter2Util.toPainterMode(stripOffsetFlags(aMode)), offsetContext, aPointSFCT);
    } else {
      // delegate the query to the delegate label painter
      applyDelegateLabelState();
      TLcdLabelLocation location = getLabelLocation();

      delegateLabelPainter.labelAnchorPointSFCT(aGraphics, stripOffsetFlags(aMode), offsetContext, aPointSFCT);

      setLabelLocation(location);
    }

    // An icon anchor at (5, 5) in the offset frame with offset (20, -10) ends up at (25, -5).
    aPointSFCT.translate(x, y);
  }

  private boolean isAnchorLabel() {
    return delegateLabelIndex == -1;
  }

  /**
   * Computes the offset and workLocation for the current label; returns false when the anchor has
   * no bounds.
   */
  private boolean updateLabelOffset(ILcdGXYContext aGXYContext, int aLabelMode, Graphics aGraphics) {
    TLcdLabelLocation location;

    // The icon uses its own location; a delegate label uses the stored location of label 0,
    // sub-label 0, so delegate labels move together with the icon.
    if (isAnchorLabel()) {
      location = getLabelLocation();
    } else {
      location = fetchLabelLocation(aGXYContext, getObject());
    }

    if (!computeOffset(getObject(), location, aGraphics, aLabelMode, aGXYContext)) {
      return false;
    }

    // The working copy is based on this label's own location, not on the one the offset was
    // computed from.
    location = getLabelLocation();

    try {
      workLocation = location != null ? (TLcdLabelLocation) location.clone() : null;
    } catch (CloneNotSupportedException e) {
      // A clone failure is rethrown unchecked.
      throw new RuntimeException(e);
    }

    // For delegate labels the copy is made relative to the icon: a label at (30, 10) with offset
    // (20, -10) is handed to the delegate as (10, 20).
    if (!isAnchorLabel() && location != null) {
      workLocation.setLocationX(location.getLocationX() - offsetX);
      workLocation.setLocationY(location.getLocationY() - offsetY);
    }

    // The drag delta is added after the offset is computed, so painting and hit tests follow the
    // mouse while the stored location stays unchanged.
    if (TLinLabelPainter2Util.contains(aLabelMode, 128) ||
        TLinLabelPainter2Util.contains(aLabelMode, 64) && isLayerEditable(aGXYContext) && delegateOffsetEditor != null) {
      offsetX += aGXYContext.getDeltaX();
      offsetY += aGXYContext.getDeltaY();
    }

    return true;
  }

  private TLcdLabelLocation fetchLabelLocation(ILcdGXYContext aGXYContext, Object aDomainObject) {
    // Requires the layer to be an ILcdGXYEditableLabelsLayer; any other layer fails the cast.
    ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
    TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
    layer.getLabelLocations().getLabelLocationSFCT(aDomainObject, 0, 0, aGXYContext.getGXYView(), location);
    return location;
  }

  /**
   * Sets offsetX, offsetY and rotation from a label location. Returns false, leaving them
   * unchanged, when the anchor has no bounds.
   */
  private boolean computeOffset(Object aDomainObject, TLcdLabelLocation aLocation, Graphics aGraphics, int aLabelMode, ILcdGXYContext aGXYContext) {
    int x;
    int y;
    double angle;

    // A missing location or a fixed location index uses the placement position relative to the
    // origin, without rotation. The index must lie within the position list.
    if (aLocation == null || aLocation.getLocationIndex() != -1) {
      computeLocationPoint((aLocation != null) ? aLocation.getLocationIndex() : getLocationIndex());
      x = locationPoint.x;
      y = locationPoint.y;
      angle = 0.0;
    } else {
      // Without edit flag 16 the free location is itself the offset.
      if (!TLinLabelPainter2Util.contains(aLocation.getLabelEditMode(), 16)) {
        x = (int) aLocation.getLocationX();
        y = (int) aLocation.getLocationY();
      } else {
        // With flag 16 the location is absolute: a location at (120, 80) over an anchor at (100,
        // 100) gives offset (20, -20).
        try {
          delegateAnchorPainter.setObject(aDomainObject);
          delegateAnchorPainter.anchorPointSFCT(aGraphics, TLinLabelPainter2Util.toPainterMode(stripOffsetFlags(aLabelMode)), aGXYContext, anchorPoint);

          x = (int) (aLocation.getLocationX() - anchorPoint.x);
          y = (int) (aLocation.getLocationY() - anchorPoint.y);
        } catch (TLcdNoBoundsException e) {
          return false;
        }
      }

      // Reduced to one turn; Java's % keeps the sign, so 7.0 gives about 0.717 and -7.0 about
      // -0.717.
      angle = aLocation.getRotation() % (2.0 * Math.PI);
    }

    offsetX = x;
    offsetY = y;
    // Only the icon label is rotated.
    rotation = isAnchorLabel() ? angle : 0.0;
    return true;
  }

  private void computeLocationPoint(int aLocationIndex) {
    // Starts from the origin so the placed point is an offset, not a view position.
    locationPoint.move(0, 0);
    int position = locationPlacer.getPositionList()[aLocationIndex];
    locationPlacer.applyPosition(position, 0, 0, locationPoint);
  }

  /**
   * Moves the mouse position into the icon's frame: minus the offset, and for a rotated icon
   * rotated about the icon's anchor point. Deltas are cleared because any delta that applies is
   * already part of the offset. Returns false when the icon has no anchor point.
   */
  private boolean prepareOffsetContext(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    offsetContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
    offsetContext.setX(aGXYContext.getX() - offsetX);
    offsetContext.setY(aGXYContext.getY() - offsetY);
    offsetContext.setDeltaX(0);
    offsetContext.setDeltaY(0);

    if (rotation != 0.0) {
      try {
        delegateOffsetIconPainter.setObject(getObject());
        delegateOffsetIconPainter.anchorPointSFCT(aGraphics, aMode, offsetContext, anchorPoint);
        int pivot_x = anchorPoint.x;
        int pivot_y = anchorPoint.y;
        anchorPoint.setLocation(offsetContext.getX(), offsetContext.getY());
        TLinLabelPainter2Util.rotatePoint(rotation, pivot_x, pivot_y, anchorPoint);
        offsetContext.setX(anchorPoint.x);
        offsetContext.setY(anchorPoint.y);
      } catch (TLcdNoBoundsException e) {
        return false;
      }
    }

    return true;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    if (!prepareLabel(aGraphics, aMode, aGXYContext)) {
      throw new TLcdNoBoundsException();
    }

    int x = offsetX;
    int y = offsetY;

    if (isAnchorLabel()) {
      delegateOffsetIconPainter.setObject(getObject());

      int p_mode = TLinLabelPainter2Util.toPainterMode(stripOffsetFlags(aMode));

      delegateOffsetIconPainter.boundsSFCT(aGraphics, p_mode, offsetContext, boundsBuffer);
      aRectangleSFCT.setBounds(
          (int) boundsBuffer.getLocation().getX(),
          (int) boundsBuffer.getLocation().getY(),
          (int) boundsBuffer.getWidth(),
          (int) boundsBuffer.getHeight());

      // For a rotated icon only the corner of the rectangle is rotated, about the icon's anchor
      // point; the returned rotation tells the caller how the rectangle is turned.
      if (rotation != 0.0) {
        delegateOffsetIconPainter.anchorPointSFCT(aGraphics, p_mode, offsetContext, anchorPoint);
        int pivot_x = anchorPoint.x;
        int pivot_y = anchorPoint.y;
        anchorPoint.setLocation(aRectangleSFCT.x, aRectangleSFCT.y);
        TLinLabelPainter2Util.rotatePoint(-rotation, pivot_x, pivot_y, anchorPoint);
        aRectangleSFCT.setLocation(anchorPoint);
      }

      aRectangleSFCT.translate(x, y);
      return rotation;
    } else if (!displayLabels) {
      // Delegate labels have no bounds while labels are hidden.
      throw new TLcdNoBoundsException();
    } else {
      // delegate the query to the delegate label painter
      applyDelegateLabelState();
      TLcdLabelLocation location = getLabelLocation();

      double labelRotation = delegateLabelPainter.labelBoundsSFCT(aGraphics, stripOffsetFlags(aMode), offsetContext, aRectangleSFCT);

      setLabelLocation(location);
      aRectangleSFCT.translate(x, y);
      return labelRotation;
    }
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    //We first do ourself the snap to anchor
    if (TLinLabelPainter2Util.contains(aMode, 4)) {
      // With flag 4 the focus point gets the snap icon when the offset icon is touched; otherwise
      // the anchor is painted with flags 1 and 2 cleared.
      if (isOffsetIconTouched(aGraphics, aGXYContext)) {
        paintSnapIcon(aGraphics, aGXYContext);
      } else { // otherwise the normal anchor painted behavior
        int mode = TLinLabelPainter2Util.toPainterMode(aMode);
        mode &= ~1;
        mode &= ~2;
        delegateAnchorPainter.setObject(getObject());
        delegateAnchorPainter.paint(aGraphics, mode, aGXYContext);
      }
    }
    //Then we let the delegated classes do their work if applicable
    int mode_no_snapping = aMode & ~4;

    // Flag 4 was handled above and is cleared for the rest.
    if (!prepareLabel(aGraphics, mode_no_snapping, aGXYContext)) {
      return;
    }

    // Copied now because paintPin and the anchor check below call hasOffset, which overwrites
    // offsetX and offsetY with the offset without drag delta.
    int x = offsetX;
    int y = offsetY;

    // Paint the pin.
    Object object = getObject();
    paintPin(object, aGraphics, mode_no_snapping, aGXYContext);

    // Paint the anchor when the label is offset and the layer is in edit mode.
    if (isLayerEditable(aGXYContext)
        && delegateOffsetEditor != null
        && hasOffset(object, aGXYContext, aGraphics)
        && isAnchorLabel()
        && TLinLabelPainter2Util.contains(mode_no_snapping, 64)) {
      delegateAnchorPainter.setObject(object);
      delegateAnchorPainter.paint(aGraphics, TLinLabelPainter2Util.toPainterMode(mode_no_snapping), aGXYContext);
    }

    // Painting happens in the offset frame; the outer finally undoes the translation even when a
    // delegate throws.
    aGraphics.translate(x, y);

    try {
      if (displayOffsetIcons && isAnchorLabel()) {
        // paint the offset icon for the anchor
        delegateOffsetIconPainter.setObject(object);

        int mode = TLinLabelPainter2Util.toPainterMode(stripOffsetFlags(mode_no_snapping));

        // rotate the graphics around the icon's anchor point when the icon is rotated
        boolean  is_rotated = rotation != 0.0;
        Graphics2D g = (Graphics2D) aGraphics;
        Object old_antialiasing_value = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        AffineTransform transform = null;
        try {
          if (is_rotated) {
            // The transform and antialiasing hint are restored only when they were changed; if the
            // icon has no anchor point it is painted unrotated.
            try {
              transform = g.getTransform();
              delegateOffsetIconPainter.anchorPointSFCT(aGraphics, mode, offsetContext, anchorPoint);
              g.rotate(rotation, anchorPoint.x, anchorPoint.y);
              g.setRenderingHint(
                  RenderingHints.KEY_ANTIALIASING,
                  RenderingHints.VALUE_ANTIALIAS_ON);
            } catch (TLcdNoBoundsException e) {
              is_rotated = false;
            }
          }

          delegateOffsetIconPainter.paint(aGraphics, mode, offsetContext);
        } finally {
          if (is_rotated) {
            g.setTransform(transform);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old_antialiasing_value);
          }
        }
      } else if (displayLabels && !isAnchorLabel()) {
        // paint the label of the icon or the anchor
        applyDelegateLabelState();
        TLcdLabelLocation location = getLabelLocation();

        delegateLabelPainter.paintLabel(aGraphics, stripOffsetFlags(mode_no_snapping), offsetContext);

        setLabelLocation(location);
      }
    } finally {
      aGraphics.translate(-x, -y);
    }
  }

  /**
   * Draws a line from the anchor to the offset icon, only for the icon label when it is offset and
   * flag 1 is set. A missing anchor is only traced.
   */
  private void paintPin(Object aDomainObject, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Read before hasOffset overwrites the fields.
    int x = offsetX;
    int y = offsetY;

    if (withPin && displayOffsetIcons && isAnchorLabel() && hasOffset(aDomainObject, aGXYContext, aGraphics) && TLinLabelPainter2Util.contains(aMode, 1)) {
      try {
        int from_x;
        int from_y;
        int to_x;
        int to_y;

        if (!TLinLabelPainter2Util.contains(aMode, 64)) {
          delegateAnchorPainter.setObject(aDomainObject);

          int mode = 17;
          delegateAnchorPainter.anchorPointSFCT(aGraphics, mode, aGXYContext, anchorPoint);

          from_x = anchorPoint.x;
          from_y = anchorPoint.y;
          // With anchor (50, 60) and offset (20, -10) the pin runs to (70, 50).
          to_x = from_x + x;
          to_y = from_y + y;
        } else {
          delegateAnchorPainter.setObject(aDomainObject);

          boolean editable = delegateOffsetEditor != null && isLayerEditable(aGXYContext);
          int mode = 0x11 | (editable ? 64 : 0);
          delegateAnchorPainter.anchorPointSFCT(aGraphics, mode, aGXYContext, anchorPoint);

          from_x = anchorPoint.x;
          from_y = anchorPoint.y;
          // For an editable layer with an editor, updateLabelOffset added the drag delta to the
          // offset, so it is taken off the end point here.
          to_x = from_x + x - (editable ? aGXYContext.getDeltaX() : 0);
          to_y = from_y + y - (editable ? aGXYContext.getDeltaY() : 0);
        }

        pinStyle.setupGraphics(aGraphics, aDomainObject, aMode, aGXYContext);
        aGraphics.drawLine(from_x, from_y, to_x, to_y);
      } catch (TLcdNoBoundsException e) {
        logger.trace("Pin could not be painted");
        logger.trace("Exception", e);
      }
    }
  }

  /**
   * Order matters: the indices decide which location computeOffset reads, and the offset context
   * needs the final offset.
   */
  private boolean prepareLabel(Graphics aGraphics, int aLabelMode, ILcdGXYContext aGXYContext) {
    updateLabelIndices(aGraphics, aGXYContext);
    boolean success = updateLabelOffset(aGXYContext, aLabelMode, aGraphics);
    if (!success) {
      return false;
    }
    success = prepareOffsetContext(aGraphics, aLabelMode, aGXYContext);
    return success;
  }

  /**
   * Recomputes the stored offset without drag delta and leaves it in offsetX and offsetY; callers
   * that need the prepared offset copy it first.
   */
  private boolean hasOffset(Object aDomainObject, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    TLcdLabelLocation location = fetchLabelLocation(aGXYContext, aDomainObject);
    computeOffset(aDomainObject, location, aGraphics, 17, aGXYContext);
    return offsetX != 0 || offsetY != 0;
  }

  protected ILcdPoint getFocusPoint() {
    Object object = getObject();
    if (object instanceof ILcdShape) {
      return ((ILcdShape) object).getFocusPoint();
    }
    return null;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    Object snap_target;
    if (isOffsetIconTouched(aGraphics, aGXYContext)) {
      snap_target = getFocusPoint();
    } else if (hasOffset(getObject(), aGXYContext, aGraphics)) {
      delegateAnchorPainter.setObject(getObject());
      snap_target = delegateAnchorPainter.snapTarget(aGraphics, aGXYContext);
    } else {
      snap_target = null;
    }

    return snap_target;
  }

  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return snapTarget(aGraphics, aGXYContext);
  }

  /**
   * When the label is offset, this sets this painter's label location and indices to label 0,
   * sub-label 0 as a side effect.
   */
  private boolean isOffsetIconTouched(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    boolean offset_icon_touched;
    Object object = getObject();
    offset_icon_touched = false;

    // If there is a focus point, try to snap to the icon.
    if (getFocusPoint() != null) {
      // Without an offset the icon sits on the anchor, so it is tested with the unchanged context.
      if (!hasOffset(object, aGXYContext, aGraphics)) {
        delegateOffsetIconPainter.setObject(object);
        return delegateOffsetIconPainter.isTouched(aGraphics, 17, aGXYContext);
      } else {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
        ALcdLabelLocations locations = layer.getLabelLocations();

        TLcdLabelLocation work_location = locations.createLabelLocation();
        locations.getLabelLocationSFCT(object, 0, 0, aGXYContext.getGXYView(), work_location);
        setLabelLocation(work_location);
        setLabelIndex(0);
        setSubLabelIndex(0);

        offset_icon_touched = isLabelTouched(aGraphics, 17, aGXYContext);
      }
    }
    return offset_icon_touched;
  }

  @Override
  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    updateLabelIndices(aGraphics, null);

    if (isAnchorLabel()) {
      return locationPlacer.getPositionList().length;
    } else {
      applyDelegateLabelState();
      TLcdLabelLocation location = getLabelLocation();
      int count = delegateLabelPainter.getPossibleLocationCount(aGraphics);
      setLabelLocation(location);
      return count;
    }
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return acceptSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    updateLabelIndices(aGraphics, aGXYContext);

    Object object = getObject();
    TLcdLabelLocation label_location = getLabelLocation();

    if (isAnchorLabel()) {
      boolean was_offset;
      if (TLinLabelPainter2Util.contains(aMode, 128)) {
        // Taken before the move, so the layer is repainted when the label first becomes offset.
        was_offset = hasOffset(object, aGXYContext, aGraphics);

        if ((aGXYContext.getDeltaX() == 0) && (aGXYContext.getDeltaY() == 0)) {
          if (logger.isTraceEnabled()) {
            logger.trace("No movement");
          }
          return false;
        }

        if (object == null) {
          if (logger.isTraceEnabled()) {
            logger.trace("The object to edit was not set");
          }
          return false;
        }

        if (label_location == null) {
          logger.trace("The label location was null");
          return false;
        }

        // A fixed position becomes a free one starting from its placement point: a point at (10,
        // -5) moved by (3, 4) becomes free location (13, -1).
        boolean free = label_location.getLocationIndex() == -1;

        if (!free) {
          computeLocationPoint(label_location.getLocationIndex());
        }

        final float orig_x, orig_y;
        orig_x = free ? label_location.getLocationX() : locationPoint.x;
        orig_y = free ? label_location.getLocationY() : locationPoint.y;

        label_location.setLocationX(orig_x + aGXYContext.getDeltaX());
        label_location.setLocationY(orig_y + aGXYContext.getDeltaY());
        label_location.setLocationIndex(-1);

        // Edit flag 1 is always added, and flag 4 when labels are made sticky; flags already set
        // are kept.
        label_location.setLabelEditMode(
            label_location.getLabelEditMode() |
            1 |
            (isMakeLabelsStickyOnEdit() ? 4 : 0));

        if (!was_offset) {
          // Whether the anchor is painted depends on whether the label is offset, so the whole
          // layer is invalidated.
          aGXYContext.getGXYView().invalidateGXYLayer(aGXYContext.getGXYLayer(), true, this, "Label was offset, which influences the anchor painting");
        }

        return true;
      } else if (delegateOffsetEditor != null && isLayerEditable(aGXYContext) &&
                 TLinLabelPainter2Util.contains(aMode, 64)) {
        // move the icon
        offsetContext.resetFor(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
        // The editor gets the unshifted mouse position and delta, unlike painting, which uses the
        // offset frame.
        offsetContext.setX(aGXYContext.getX());
        offsetContext.setY(aGXYContext.getY());
        offsetContext.setDeltaX(aGXYContext.getDeltaX());
        offsetContext.setDeltaY(aGXYContext.getDeltaY());
        offsetContext.setSnapTarget(aGXYContext.getSnapTarget());
        offsetContext.setSnapTargetLayer(aGXYContext.getSnapTargetLayer());

        delegateOffsetEditor.setObject(object);
        boolean changed = delegateOffsetEditor.edit(aGraphics, filterEditMode(aMode), offsetContext);

        if (changed) {
          aGXYContext.getGXYLayer().getModel().elementChanged(object, 0);
          // move a label linked to the anchor point along with the edit
          if (TLinLabelPainter2Util.contains(label_location.getLabelEditMode(), 16)) {
            label_location.setLocationX(label_location.getLocationX() + aGXYContext.getDeltaX());
            label_location.setLocationY(label_location.getLocationY() + aGXYContext.getDeltaY());
            return true;
          }
        }

        // True is returned even when the editor reported no change.
        return true;
      } else {
        return false;
      }
    } else {
      // Requires a label location.
      int startLocationIndex = label_location.getLocationIndex();
      boolean free_placement = startLocationIndex < 0;
      boolean absolute = TLinLabelPainter2Util.contains(label_location.getLabelEditMode(), 16);

      boolean reshaped = TLinLabelPainter2Util.contains(aMode, 128);

      // A delegate label moves only on flag 128, or when it is free, placed absolutely with edit
      // flag 16, and the layer is editable.
      if (!reshaped && (!free_placement || !isLayerEditable(aGXYContext) || !absolute)) {
        return false;
      }

      // label was moved or snapped to a free position
      label_location.setLocationIndex(-1);

      float startX;
      float startY;
      if(free_placement) {
        startY = label_location.getLocationY();
        startX = label_location.getLocationX();
      }
      else {
        computeLocationPoint(startLocationIndex);
        startX = locationPoint.x;
        startY = locationPoint.y;
      }

      label_location.setLocationX(startX + aGXYContext.getDeltaX());
      label_location.setLocationY(startY + aGXYContext.getDeltaY());

      // Reports a change only for a non-zero delta.
      return aGXYContext.getDeltaX() != 0 || aGXYContext.getDeltaY() != 0;
    }
  }

  /**
   * Maps this painter's label and sub-label index to the delegate's; -1 for both means the offset
   * icon.
   */
  void updateLabelIndices(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!mapAllToSublabels) {
      // Label 0 yields -1, the icon; label n yields delegate label n - 1.
      delegateLabelIndex = getLabelIndex() - 1;
      delegateSubLabelIndex = getSubLabelIndex();
    } else {
      // translate LabelIndex and SubLabelIndex into a delegateLabelIndex and delegateSubLabelIndex
      int li = getLabelIndex();
      // With everything mapped to sub-labels only label 0 exists.
      if (li != 0) {
        throw new IllegalStateException();
      }
      int sli = getSubLabelIndex();

      if (sli == 0) {
        delegateLabelIndex = -1;
        delegateSubLabelIndex = -1;
      } else {
        // Walks the delegate labels subtracting their sub-label counts: with counts 2 and 3,
        // sub-label 4 becomes 3, passes label 0 leaving 1, and lands on delegate label 1,
        // sub-label 1.
        --sli;

        delegateLabelPainter.setObject(getObject());
        int label_count = delegateLabelPainter.getLabelCount(aGraphics, aGXYContext);

        boolean found = false;
        for (int label = 0; label < label_count && !found; ++label) {
          int sl_count = delegateLabelPainter.getSubLabelCount(label);
          if (sli < sl_count) {
            delegateLabelIndex = label;
            delegateSubLabelIndex = sli;
            found = true;
          }
          sli -= sl_count;
        }

        if (!found) {
          throw new IllegalStateException("The specified label and sublabel indices are illegal");
        }
      }
    }
  }

  // clears the offset flags (128 and 64) from a label mode
  private static int stripOffsetFlags(int aMode) {
    int mode = aMode;
    mode &= ~0x80;
    mode &= ~0x40;
    return mode;
  }

  /**
   * The delegate is shared by all labels, so this state is set again right before each delegate
   * label call.
   */
  private void applyDelegateLabelState() {
    delegateLabelPainter.setObject(getObject());
    delegateLabelPainter.setLocationIndex(getLocationIndex());
    delegateLabelPainter.setLabelLocation(workLocation);
    delegateLabelPainter.setLabelIndex(delegateLabelIndex);
    delegateLabelPainter.setSubLabelIndex(delegateSubLabelIndex);
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  /**
   * As a plain painter this class measures, hit-tests and paints the anchor; the offset icon is
   * painted as a label.
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    delegateAnchorPainter.setObject(getObject());
    delegateAnchorPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    delegateAnchorPainter.setObject(getObject());
    delegateAnchorPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    delegateAnchorPainter.setObject(getObject());
    return delegateAnchorPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    delegateAnchorPainter.setObject(getObject());
    return delegateAnchorPainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (TLinLabelPainter2Util.contains(aMode, 4) && isOffsetIconTouched(aGraphics, aGXYContext)) {
      paintSnapIcon(aGraphics, aGXYContext);
    } else {
      // Flag 128 is passed on to the anchor painter as 64.
      int mode = TLinLabelPainter2Util.replace(aMode, 128, 64);

      // the anchor is painted when the label is offset, when the label is not painted, or in mode 64
      if (hasOffset(getObject(), aGXYContext, aGraphics) || !isLabelPainted(getObject(), aGXYContext)
          || TLinLabelPainter2Util.contains(mode, 64)) {
        delegateAnchorPainter.setObject(getObject());
        delegateAnchorPainter.paint(aGraphics, mode, aGXYContext);
      }
    }
  }

  private void paintSnapIcon(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (snapIcon != null) {
      ILcdPoint point = getFocusPoint();
      if (point != null) {
        TLcdGXYIconPainter.paintIconAt(aGraphics, aGXYContext, point, snapIcon);
      }
    }
  }

  private boolean isLabelPainted(Object aDomainObject, ILcdGXYContext aGXYContext) {
    ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
    ALcdLabelLocations locations = layer.getLabelLocations();
    return locations.isPainted(aDomainObject, 0, 0, aGXYContext.getGXYView());
  }

  /**
   * Requires both support for editing and the current editable state.
   */
  private static boolean isLayerEditable(ILcdGXYContext aGXYContext) {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    return layer.isEditableSupported() && layer.isEditable();
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegateAnchorPainter.supportSnap(aGraphics, aGXYContext) || getFocusPoint() != null;
  }

  /**
   * acceptSnapTarget, edit and getCreationClickCount require an offset editor to have been given
   * to the constructor.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    delegateOffsetEditor.setObject(getObject());
    return delegateOffsetEditor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int mode = TLinLabelPainter2Util.replace(aMode, 128, 64);
    delegateOffsetEditor.setObject(getObject());
    return delegateOffsetEditor.edit(aGraphics, mode, aGXYContext);
  }

  @Override
  public int getCreationClickCount() {
    delegateOffsetEditor.setObject(getObject());
    return delegateOffsetEditor.getCreationClickCount();
  }

  /**
   * Each provider method returns this same instance after setting the object, so the object of an
   * earlier call is replaced.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  private static int filterEditMode(int aMode) {
    int mode = aMode;
    mode = TLinLabelPainter2Util.replace(mode, 256, 256);
    mode = TLinLabelPainter2Util.replace(mode, 1024, 1024);
    mode = TLinLabelPainter2Util.replace(mode, 128, 128);
    mode = TLinLabelPainter2Util.replace(mode, 512, 512);
    mode = TLinLabelPainter2Util.replace(mode, 64, 64);
    return mode;
  }

  /**
   * Sets whether the labels of the object managed by this provider are to be painted.
   */
  public void setDisplayLabels(boolean aDisplayLabels) {
    boolean old = displayLabels;
    displayLabels = aDisplayLabels;
    if (old != aDisplayLabels) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "displayLabels", old ? Boolean.TRUE : Boolean.FALSE, aDisplayLabels ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Returns whether the labels of the object managed by this provider are to be painted.
   */
  public boolean isDisplayLabels() {
    return displayLabels;
  }

  /**
   * Returns whether the offset icons of the object managed by this provider are to be painted.
   */
  public boolean isDisplayOffsetIcons() {
    return displayOffsetIcons;
  }

  /**
   * Sets whether the offset icons of the object managed by this provider are to be painted.
   */
  public void setDisplayOffsetIcons(boolean aDisplayOffsetIcons) {
    boolean old = displayOffsetIcons;
    displayOffsetIcons = aDisplayOffsetIcons;
    if (old != aDisplayOffsetIcons) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "displayOffsetIcons", old ? Boolean.TRUE : Boolean.FALSE, aDisplayOffsetIcons ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Delegates and scratch objects are cloned so the clone does not hand its objects to the same
   * delegate instances; locationPoint is recreated because it is rewritten before every read.
   */
  @Override
  public Object clone() {
    TLcdGXYOffsetIconPainter clone = (TLcdGXYOffsetIconPainter) super.clone();

    clone.delegateAnchorPainter = (ILcdGXYPainter) delegateAnchorPainter.clone();
    clone.delegateOffsetIconPainter = (ILcdGXYPainter) delegateOffsetIconPainter.clone();
    if (delegateOffsetEditor != null) {
      clone.delegateOffsetEditor = (ILcdGXYEditor) delegateOffsetEditor.clone();
    }
    if (delegateLabelPainter != null) {
      clone.delegateLabelPainter = (ILcdGXYLabelPainter2) delegateLabelPainter.clone(); // the constructor always stores an ILcdGXYLabelPainter2
    }

    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }

    clone.anchorPoint = (Point) anchorPoint.clone();
    clone.boundsBuffer = (TLcdXYBounds) boundsBuffer.clone();
    clone.offsetContext = new TLcdGXYContext(offsetContext);
    clone.locationPoint = new Point();
    clone.locationPlacer = (AbstractLabelPlacement) locationPlacer.clone();
    try {
      if (workLocation != null) {
        clone.workLocation = (TLcdLabelLocation) workLocation.clone();
      }
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }

    return clone;
  }

  /**
   * The maximum number of available label locations.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = AbstractLabelPlacement.MAXIMUM_AVAILABLE_LOCATIONS;

  /**
   * Specifies which position of a label should be generated such that the next position to be
   * generated is shifted i positions from the one that would have been used when the positions are
   * generated in the order given by the list.
   * @param aShift specifies after how many positions to shift.
   *
   * @see #getShiftLabelPosition()
   */
  public void setShiftLabelPosition(int aShift) {
    locationPlacer.setShiftLabelPosition(aShift);
  }

  /**
   * Returns an integer indicating which position of a label should be considered next after having
   * generated once a position.
   *
   * @return an integer indicating which position of a label should be considered next.
   * @see #setShiftLabelPosition(int)
   */
  public int getShiftLabelPosition() {
    return locationPlacer.getShiftLabelPosition();
  }

  /**
   * Specifies which positions of the label should be generated, by using a list of indices.
   * @param aPositionList the list of indices of labels.
   * @see #getPositionList()
   */
  public void setPositionList(int[] aPositionList) {
    locationPlacer.setPositionList(aPositionList);
  }

  /**
   * Returns the list of indices of labels used to compute the positions of the label.
   *
   * @return the list of indices of labels used to compute the positions of the label.
   * @see #setPositionList(int[])
   */
  public int[] getPositionList() {
    return locationPlacer.getPositionList();
  }

  /**
   * @param aClassTraceOn Whether the trace of this class is set on or off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    logger = TLinFilteredLogger.setClassTraceOn(logger, aClassTraceOn);
  }

  private boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

}
