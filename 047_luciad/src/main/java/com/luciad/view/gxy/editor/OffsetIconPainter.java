package com.luciad.view.gxy.editor;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.LabelEditorWrapper;
import com.luciad.internal.util.LabelPlacement;
import com.luciad.internal.util.logging.LoggerTrace;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationProvider;
import com.luciad.view.graphics.AbstractLabelEditor;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelEditorProvider;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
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

import static com.luciad.internal.util.FlagUtil.hasFlag;
import static com.luciad.internal.util.FlagUtil.normalizeFlags;
import static com.luciad.internal.util.FlagUtil.replaceFlags;
import static com.luciad.internal.util.FlagUtil.rotatePoint;

/**
 * <p>This {@link com.luciad.view.graphics.GXYPainter}, {@link com.luciad.view.graphics.GXYLabelPainter},
 * {@link com.luciad.view.graphics.GXYLabelEditor}
 * and {@link com.luciad.view.graphics.GXYPainterProvider} implementation wraps other {@code GXYPainter}s and {@code GXYEditor}s,
 * providing the option to show and edit a "pin" and an offset icon at the painted label position.</p>
 *
 * <p>One {@code OffsetIconPainter} instance can consider multiple labels to be painted, each being associated with a
 * {@link com.luciad.view.LabelLocation LabelLocation}. The first label is the offset icon; the other labels are
 * delegated to the label painter given in the constructor, if any.</p>
 *
 * <p>The pin is drawn from the anchor painter's anchor point to the offset icon, see {@link #setWithPin}.</p>
 *
 * <p>The label position list can be customized with {@link #setPositionList}.</p>
 */
public class OffsetIconPainter
    extends AbstractLabelEditor
    implements ILcdGXYPainter, ILcdGXYPainterProvider, ILcdGXYEditor, GXYEditorProvider, GXYLabelEditor, GXYLabelEditorProvider, GXYLabelEditor2, SyncedLayer {

  private static Logger sLogger = LoggerFactory.getLogger(OffsetIconPainter.class.getName());

  private static final int NO_FLAGS = 0;
  private static final int NO_INDEX = 0;

  private ILcdGXYPainter offsetPainter;
  private ILcdGXYEditor offsetEditor;
  private GXYLabelEditor2 labelEditor;

  private ILcdGXYPainter anchorPainter;
  private boolean displayLabels = true;
  private boolean displayOffsetIcons = true;
  private boolean withPin = true;

  private Style pinStyle = new ColorStyle(Color.black, Color.red);
  private boolean makeLabelsStickyOnEdit;
  private ILcdIcon snapIcon = new SymbolIcon(2, 10, Color.magenta);
  private LabelPlacement labelPlacement = new LabelPlacementImpl(this, this);
  private final boolean offsetLabelFirst;

  // transient state during painting, editing and snapping
  private int offsetX;
  private int offsetY;
  private double labelRotation;
  private Point anchorPoint = new Point();
  private ILcd2DEditableBounds bounds = new TLcdXYBounds();
  private DeltaGXYContext deltaContext = new DeltaGXYContext();
  private Point locationPoint = new Point();
  private LabelLocation adjustedLocation;
  int labelIndex;
  int subLabelIndex;

  public static final int CENTER = 0;
  public static final int NORTH = 1;
  public static final int NORTH_EAST = 2;
  public static final int EAST = 3;
  public static final int SOUTH_EAST = 4;
  public static final int SOUTH = 5;
  public static final int SOUTH_WEST = 6;
  public static final int WEST = 7;
  public static final int NORTH_WEST = 8;

  /**
   * Creates a new offset icon painter using the specified offset icon painter, editor and label painter.
   *
   * @param anchorPainter The real core {@link GXYPainter} that paints this shape, and which defines the anchor point for
   *                      the offset icon.
   * @param offsetPainter The {@link GXYPainter GXYPainter} that paints
   *                      the offset icon
   * @param offsetEditor  A GXYEditor for the offset icon, or {@code null} if it cannot be edited.
   * @param labelPainter  The {@link com.luciad.view.graphics.GXYLabelPainter} that deals with the labels to be painted
   *                      in the context of this icon, or {@code null}.
   */
  public OffsetIconPainter(
      ILcdGXYPainter anchorPainter, ILcdGXYPainter offsetPainter, ILcdGXYEditor offsetEditor, GXYLabelPainter labelPainter
  ) {
    // Defaults offsetLabelFirst to true when the label painter is not a GXYLabelEditor2, and also
    // when it is null.
    this(anchorPainter, offsetPainter, offsetEditor, labelPainter, !(labelPainter instanceof GXYLabelEditor2));
  }

  /**
   * Creates a new offset icon painter using the specified offset icon painter, editor and label painter.
   *
   * @param offsetLabelFirst <code>true</code> if all labels are exposed as sub-labels of a single label, with the
   *                         offset icon as the first sub-label; <code>false</code> if every label of the label painter
   *                         gets its own label index after the offset icon.
   */
  public OffsetIconPainter(ILcdGXYPainter anchorPainter, ILcdGXYPainter offsetPainter, ILcdGXYEditor offsetEditor, GXYLabelPainter labelPainter, boolean offsetLabelFirst) {
    if (anchorPainter == null) {
      throw new NullPointerException("The anchor painter must not be null!");
    }
    if (offsetPainter == null) {
      throw new NullPointerException("The offset painter must not be null!");
    }
    this.anchorPainter = anchorPainter;
    this.offsetPainter = offsetPainter;
    this.offsetEditor = offsetEditor;
    this.offsetLabelFirst = offsetLabelFirst;
    if (labelPainter != null) {
      if (!(labelPainter instanceof GXYLabelEditor2)) {
        // Non-editor label painters are wrapped so that all label calls can use the
        // GXYLabelEditor2 interface.
        labelEditor = new LabelEditorWrapper(labelPainter);
      } else {
        labelEditor = (GXYLabelEditor2) labelPainter;
      }
    } else {
      labelEditor = null;
    }
  }

  /**
   * Returns the {@link GXYPainter} that paints the shape itself, and which can also be considered
   * the anchor point for label painting.
   *
   * @return The {@link GXYPainter} that paints the shape itself, and which is the anchor point for label painting.
   */
  public ILcdGXYPainter getAnchorPainter() {
    return anchorPainter;
  }

  /**
   * Returns the {@link GXYPainter} that paints
   * the offset icon
   *
   * @return The {@link GXYPainter} that paints
   *         the offset icon
   */
  public ILcdGXYPainter getOffsetPainter() {
    return offsetPainter;
  }

  /**
   * The {@link GXYEditor GXYEditor}
   * that edits the object when the offset icon is edited.
   *
   * @return The {@link GXYEditor GXYEditor}
   *         that edits the object when the offset icon is edited, or {@code null}.
   */
  public ILcdGXYEditor getOffsetEditor() {
    return offsetEditor;
  }

  /**
   * Returns the label painter that handles the other labels of the shape painted by this painter.
   *
   * @return The label painter that handles the other labels of the shape painted by this painter.
   */
  public GXYLabelPainter getLabelEditor() {
    // A wrapper created by the constructor is unwrapped, so callers get the painter they passed
    // in.
    return labelEditor instanceof LabelEditorWrapper ? ((LabelEditorWrapper) labelEditor).getDelegate() : labelEditor;
  }

  /**
   * Returns {@code true} if labels that are moved by this painter are made sticky.
   *
   * @return {@code true} if labels that are moved by this painter are made sticky.
   */
  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  /**
   * Indicates whether this painter will make any label it moves around sticky.
   *
   * @param makeLabelsStickyOnEdit indicates whether this painter will make any label it moves around sticky
   */
  public void setMakeLabelsStickyOnEdit(boolean makeLabelsStickyOnEdit) {
    boolean oldValue = this.makeLabelsStickyOnEdit;
    this.makeLabelsStickyOnEdit = makeLabelsStickyOnEdit;
    if (oldValue != makeLabelsStickyOnEdit) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "makeLabelsStickyOnEdit", oldValue ? Boolean.TRUE : Boolean.FALSE, makeLabelsStickyOnEdit ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Returns an indication of whether this painter will paint a pin between the anchor point and the offset icon.
   *
   * @return an indication of whether this painter will paint a pin between the anchor point and the offset icon
   * @see #setWithPin(boolean)
   */
  public boolean isWithPin() {
    return withPin;
  }

  /**
   * Indicates whether this painter paints a pin between the anchor point and the offset icon.
   *
   * @param b determines whether this painter paints a pin between the anchor point and the offset icon.
   */
  public void setWithPin(boolean b) {
    boolean oldValue = withPin;
    withPin = b;
    if (oldValue != b) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", oldValue ? Boolean.TRUE : Boolean.FALSE, b ? Boolean.TRUE : Boolean.FALSE));
    }
  }

  /**
   * Indicates the style to be used when painting the pin between the anchor point and the offset icon.
   *
   * @param pinStyle the style to be used when painting the pin between the anchor point and the offset icon.
   */
  public void setPinStyle(Style pinStyle) {
    if (pinStyle == null) {
      throw new IllegalArgumentException("The pin style must not be null");
    }
    Style oldPinStyle = this.pinStyle;
    this.pinStyle = pinStyle;
    // No null check is needed because pinStyle starts non-null and the setter rejects null.
    if (!oldPinStyle.equals(pinStyle)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "pinStyle", oldPinStyle, pinStyle));
    }
  }

  /**
   * Returns the style to be used when painting the pin between the anchor point and the offset icon.
   *
   * @return the style to be used when painting the pin between the anchor point and the offset icon.
   */
  public Style getPinStyle() {
    return pinStyle;
  }

  /**
   * Returns the icon painted at the focus point of the painted object
   * when that focus point is touched and can be snapped to.
   *
   * @return the icon painted at the focus point of the painted object
   *         when that focus point is touched and can be snapped to.
   *         This function returns {@code null} if no such icon is to be painted.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Indicates the icon to be painted at the focus point of the painted object
   * when that focus point is touched and can be snapped to.
   *
   * @param snapIcon the icon to be painted at the focus point of the painted object
   *                 when that focus point is touched and can be snapped to.
   *                 {@code null} means that no such icon will be painted.
   */
  public void setSnapIcon(ILcdIcon snapIcon) {
    ILcdIcon oldSnapIcon = this.snapIcon;
    this.snapIcon = snapIcon;
    // An event is fired only on a real change; setting null when it is already null fires nothing.
    if (oldSnapIcon == null && snapIcon != null || oldSnapIcon != null && !oldSnapIcon.equals(snapIcon)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldSnapIcon, snapIcon));
    }
  }

  public String getDisplayName() {
    return "Offset icon painter";
  }

  // Implementation of GXYLabelPainter

  public int getLabelCount(Graphics graphics, ILcdGXYContext labelContext) {
    int labelCount;
    if (displayLabels && !offsetLabelFirst && labelEditor != null) {
      labelEditor.setObject(getObject());
      labelCount = labelEditor.getLabelCount(graphics, labelContext);
    } else {
      labelCount = 0;
    }
    // The extra label is the offset icon at label index 0. With no label editor, with labels
    // hidden, or with offsetLabelFirst set, the count is exactly 1.
    return labelCount + 1;
  }

  public int getSubLabelCount(int labelIdx) {

    if (offsetLabelFirst) {
      // Starts at 1 because sub-label 0 is the offset icon. For example, delegate labels with 2
      // and 3 sub-labels give 1 + 2 + 3 = 6.
      int subLabelIdx = 1;
      if (displayLabels && labelEditor != null) {
        labelEditor.setObject(getObject());
        int labelCount = labelEditor.getLabelCount(null, null);
        for (int i = 0; i < labelCount; i++) {
          subLabelIdx += labelEditor.getSubLabelCount(i);
        }
      }
      return subLabelIdx;
    } else if (labelIdx == 0) {
      // When offsetLabelFirst is false, label 0 is the offset icon with one sub-label. Label n
      // maps to delegate label n - 1, which requires a non-null label editor.
      return 1;
    } else {
      labelEditor.setObject(getObject());
      return labelEditor.getSubLabelCount(labelIdx - 1);
    }

  }

  public Cursor getLabelCursor(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    if (hasFlag(flags, 64)) {
      // A move cursor is shown for flag 64 only on an editable layer, and for flag 128 on any
      // layer, when the label is touched.
      if (isEditableLayer(labelContext) && isLabelTouched(graphics, flags, labelContext)) {
        return MoveCursors.getMoveCursor();
      }
    } else if (hasFlag(flags, 128)) {
      if (isLabelTouched(graphics, flags, labelContext)) {
        return MoveCursors.getMoveCursor();
      }
    }
    return null;
  }

  public boolean isLabelTouched(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    if (!prepareLabel(graphics, flags, labelContext)) {
      return false;
    }
    if (isOffsetLabel()) {
      offsetPainter.setObject(getObject());
      return offsetPainter.isTouched(graphics, normalizeFlags(stripLabelFlags(flags)), deltaContext);
    } else {
      syncLabelEditor();
      LabelLocation labelLocation = getLabelLocation();
      // This painter's label location is saved and restored around the delegate call.
      boolean label = labelEditor.isLabelTouched(graphics, stripLabelFlags(flags), deltaContext);
      setLabelLocation(labelLocation);
      return label;
    }
  }

  public void labelAnchorPointSFCT(Graphics graphics, int flags, ILcdGXYContext labelContext, Point anchor)
      throws TLcdNoBoundsException {
    if (!prepareLabel(graphics, flags, labelContext)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Captured right after prepareLabel, so the anchor is shifted by the offset that prepareLabel
    // computed.
    final int offsetX = this.offsetX;
    final int offsetY = this.offsetY;
    if (isOffsetLabel()) {
      offsetPainter.setObject(getObject());
      offsetPainter.anchorPointSFCT(graphics, normalizeFlags(stripLabelFlags(flags)), deltaContext, anchor);
    } else {
      syncLabelEditor();
      LabelLocation labelLocation = getLabelLocation();
      labelEditor.labelAnchorPointSFCT(graphics, stripLabelFlags(flags), deltaContext, anchor);
      setLabelLocation(labelLocation);
    }
    anchor.translate(offsetX, offsetY);
  }

  private boolean isOffsetLabel() {
    // resolveLabelIndices sets labelIndex to -1 for the offset icon. Any other value indexes the
    // delegate label editor.
    return labelIndex == -1;
  }

  private boolean applyLabelOffset(ILcdGXYContext labelContext, int flags, Graphics graphics) {
    LabelLocation labelLocation;
    if (isOffsetLabel()) {
      labelLocation = getLabelLocation();
    } else {
      labelLocation = createLabelLocation(labelContext, getObject());
    }
    if (!computeOffset(getObject(), labelLocation, graphics, flags, labelContext)) {
      return false;
    }
    LabelLocation locationForLabel = getLabelLocation();
    try {
      // The location is cloned, so shifting it for delegate labels leaves this painter's own label
      // location unchanged.
      adjustedLocation = locationForLabel == null ? null : (LabelLocation) locationForLabel.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    if (!isOffsetLabel() && locationForLabel != null) {
      // Delegate labels get a location relative to the offset icon. For example, location (30, 20)
      // with offset (10, 5) becomes (20, 15).
      adjustedLocation.setLocationX(locationForLabel.getLocationX() - offsetX);
      adjustedLocation.setLocationY(locationForLabel.getLocationY() - offsetY);
    }
    // While a move is in progress, the context delta is added, so the icon and its labels follow
    // the drag.
    if (hasFlag(flags, 128) || hasFlag(flags, 64) && isEditableLayer(labelContext) && offsetEditor != null) {
      offsetX += labelContext.getDeltaX();
      offsetY += labelContext.getDeltaY();
    }
    return true;
  }

  private LabelLocation createLabelLocation(ILcdGXYContext labelContext, Object object) {
    // The layer must be an EditableLabelsLayer, otherwise the cast throws a ClassCastException.
    EditableLabelsLayer gxyLayer = (EditableLabelsLayer) labelContext.getGXYLayer();
    LabelLocation labelLocation = gxyLayer.getLabelLocations().createLabelLocation();
    gxyLayer.getLabelLocations().getLabelLocationSFCT(object, 0, 0, labelContext.getGXYView(), labelLocation);
    return labelLocation;
  }

  private boolean computeOffset(Object model, LabelLocation labelLocation, Graphics graphics, int flags, ILcdGXYContext labelContext) {
    int offsetX;
    int offsetY;
    double rotation;
    // A location index of -1 marks an absolute location. Any other index, or a null location, is
    // resolved through the position list; with a null location the painter's own location index is
    // used.
    if (labelLocation == null || labelLocation.getLocationIndex() != -1) {
      loadLocationPoint(labelLocation != null ? labelLocation.getLocationIndex() : getLocationIndex());
      offsetX = locationPoint.x;
      offsetY = locationPoint.y;
      rotation = 0d;
    } else {
      // Without edit mode bit 16, the stored location is itself the offset. With it, the stored
      // location is a view position, and the offset is that position minus the anchor point.
      if (!hasFlag(labelLocation.getLabelEditMode(), 16)) {
        offsetX = (int) labelLocation.getLocationX();
        offsetY = (int) labelLocation.getLocationY();
      } else {
        try {
          anchorPainter.setObject(model);
          anchorPainter.anchorPointSFCT(graphics, normalizeFlags(stripLabelFlags(flags)), labelContext, anchorPoint);
          offsetX = (int) (labelLocation.getLocationX() - anchorPoint.x);
          offsetY = (int) (labelLocation.getLocationY() - anchorPoint.y);
        } catch (TLcdNoBoundsException e) {
          return false;
        }
      }
      rotation = labelLocation.getRotation();
      // Java's remainder keeps the sign, so negative angles stay negative. For example, 7.0
      // becomes about 0.717, and -7.0 becomes about -0.717.
      rotation %= 2 * Math.PI;
    }
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // Only the offset icon is rotated; delegate labels always use rotation 0.
    this.labelRotation = isOffsetLabel() ? rotation : 0d;
    return true;
  }

  private void loadLocationPoint(int locationIndex) {
    // The point is reset before placement fills it in, so no earlier value carries over.
    locationPoint.move(NO_INDEX, NO_INDEX);
    // The location index must lie within the position list, otherwise an
    // ArrayIndexOutOfBoundsException is thrown.
    int position = labelPlacement.getPositionList()[locationIndex];
    labelPlacement.locationPointSFCT(position, NO_INDEX, NO_INDEX, locationPoint);
  }

  private boolean prepareDeltaContext(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    deltaContext.resetFor(labelContext.getGXYLayer(),
                    labelContext.getGXYView());
    // The context point is moved back by the offset. Delegates then work in unshifted coordinates,
    // and callers translate results or graphics by the offset.
    deltaContext.setX(labelContext.getX() - offsetX);
    deltaContext.setY(labelContext.getY() - offsetY);
    deltaContext.setDeltaX(NO_INDEX);
    deltaContext.setDeltaY(NO_INDEX);

    // With a rotated icon, the context point is rotated around the icon's anchor, so hit tests in
    // the unrotated icon frame match the rotated drawing.
    if (labelRotation != 0.0) {
      try {
        offsetPainter.setObject(getObject());
        offsetPainter.anchorPointSFCT(graphics, flags, deltaContext, anchorPoint);
        int anchorX = anchorPoint.x;
        int anchorY = anchorPoint.y;
        anchorPoint.setLocation(deltaContext.getX(), deltaContext.getY());
        rotatePoint(labelRotation, anchorX, anchorY, anchorPoint);
        deltaContext.setX(anchorPoint.x);
        deltaContext.setY(anchorPoint.y);
      }
      catch (TLcdNoBoundsException e) {
        return false;
      }
    }
    return true;
  }

  public double labelBoundsSFCT(Graphics graphics, int flags, ILcdGXYContext labelContext, Rectangle labelBounds)
      throws TLcdNoBoundsException {

    if (!prepareLabel(graphics, flags, labelContext)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    final int offsetX = this.offsetX;
    final int offsetY = this.offsetY;
    if (isOffsetLabel()) {
      offsetPainter.setObject(getObject());
      int normalizedFlags = normalizeFlags(stripLabelFlags(flags));
      offsetPainter.boundsSFCT(graphics, normalizedFlags, deltaContext, bounds);
      // The double bounds are truncated to int.
      labelBounds.setBounds((int) bounds.getLocation().getX(), (int) bounds.getLocation().getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
      if (labelRotation != 0.0) {
        offsetPainter.anchorPointSFCT(graphics, normalizedFlags, deltaContext, anchorPoint);
        int anchorX = anchorPoint.x;
        int anchorY = anchorPoint.y;
        anchorPoint.setLocation(labelBounds.x, labelBounds.y);
        // The rotation is applied in the opposite direction from prepareDeltaContext. Only the
        // corner is rotated; the width and height are those of the unrotated icon.
        rotatePoint(-labelRotation, anchorX, anchorY, anchorPoint);
        labelBounds.setLocation(anchorPoint);
      }
      labelBounds.translate(offsetX, offsetY);
      return labelRotation;
    } else if (!displayLabels) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      syncLabelEditor();
      LabelLocation labelLocation = getLabelLocation();
      double rotation = labelEditor.labelBoundsSFCT(graphics, stripLabelFlags(flags), deltaContext, labelBounds);
      setLabelLocation(labelLocation);
      labelBounds.translate(offsetX, offsetY);
      return rotation;
    }

  }

  public void paintLabel(Graphics graphics, int flags, ILcdGXYContext labelContext) {

    // Flag 4 is handled here once and then cleared, so the label steps below never see it.
    if (hasFlag(flags, 4)) {
      if (isFocusPointTouched(graphics, labelContext)) {
        paintSnapIcon(graphics, labelContext);
      } else {
        // Bits 1 and 2 are cleared before the anchor painter is called.
        int anchorFlags = normalizeFlags(flags) & ~1 & ~2;
        anchorPainter.setObject(getObject());
        anchorPainter.paint(graphics, anchorFlags, labelContext);
      }
    }
    flags = flags & ~4;

    if (!prepareLabel(graphics, flags, labelContext)) {
      return;
    }

    // Captured before paintPin and updateOffset. Both recompute offsetX and offsetY without the
    // drag delta, and painting must use the values from prepareLabel.
    int originalRawOffsetX = offsetX;
    int originalRawOffsetY = offsetY;

    Object model = getObject();
    paintPin(model, graphics, flags, labelContext);

    if (isEditableLayer(labelContext) && offsetEditor != null) {
      // The anchor painter is called here with the edit flags only when the object is offset, only
      // for the offset icon, and only when flag 64 is set.
      if (updateOffset(model, labelContext, graphics) && isOffsetLabel() && hasFlag(flags, 64)) {
        anchorPainter.setObject(model);
        anchorPainter.paint(graphics, normalizeFlags(flags), labelContext);
      }
    }

    // Every path below is translated by the offset, and the finally block always undoes it.
    graphics.translate(originalRawOffsetX, originalRawOffsetY);
    try {
      if (displayOffsetIcons && isOffsetLabel()) {
        offsetPainter.setObject(model);
        int normalizedFlags = normalizeFlags(stripLabelFlags(flags));
        boolean doRotation = labelRotation != 0.0;
        Graphics2D g2D = (Graphics2D) graphics;
        // The transform and antialiasing hint are restored only when a rotation was actually
        // applied.
        Object renderingHintBefore = g2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        AffineTransform transformBefore = null;
        try {
          if (doRotation) {
            try {
              transformBefore = g2D.getTransform();
              offsetPainter.anchorPointSFCT(graphics, normalizedFlags, deltaContext, anchorPoint);
              g2D.rotate(labelRotation, anchorPoint.x, anchorPoint.y);
              g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            } catch (TLcdNoBoundsException e) {
              // If the anchor is unavailable, the icon is painted unrotated and the finally block
              // restores nothing.
              doRotation = false;
            }
          }
          offsetPainter.paint(graphics, normalizedFlags, deltaContext);
        } finally {
          if (doRotation) {
            g2D.setTransform(transformBefore);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHintBefore);
          }
        }
      } else if (displayLabels && !isOffsetLabel()) {
        syncLabelEditor();
        // This painter's label location is saved and put back around the delegate call.
        LabelLocation labelLocation = getLabelLocation();
        labelEditor.paintLabel(graphics, stripLabelFlags(flags), deltaContext);
        setLabelLocation(labelLocation);
      }
    } finally {
      graphics.translate(-originalRawOffsetX, -originalRawOffsetY);
    }
  }

  private void paintPin(Object model, Graphics graphics, int flags, ILcdGXYContext labelContext) {
    // Captured before updateOffset overwrites the offset fields. These values include any drag
    // delta added by applyLabelOffset.
    int originalRawOffsetX = offsetX;
    int originalRawOffsetY = offsetY;

    if (withPin && displayOffsetIcons && isOffsetLabel()) {
      // The pin is drawn only when the object is offset from its anchor and flag 1 is set.
      if (updateOffset(model, labelContext, graphics) && hasFlag(flags, 1)) {
        try {
          int startX;
          int startY;
          int endX;
          int endY;
          if (!hasFlag(flags, 64)) {
            anchorPainter.setObject(model);
            // Without flag 64, the pin runs from the anchor point to the anchor point plus the
            // offset.
            anchorPainter.anchorPointSFCT(graphics, 17, labelContext, anchorPoint);
            startX = anchorPoint.x;
            startY = anchorPoint.y;
            endX = startX + originalRawOffsetX;
            endY = startY + originalRawOffsetY;
          } else {
            anchorPainter.setObject(model);
            boolean editable = offsetEditor != null && isEditableLayer(labelContext);
            anchorPainter.anchorPointSFCT(graphics, 17 | (editable ? 64 : 0), labelContext, anchorPoint);
            startX = anchorPoint.x;
            startY = anchorPoint.y;
            // When editable, the anchor is queried with flag 64 and the captured offset already
            // contains the drag delta. The delta is subtracted so it is not applied twice.
            endX = startX + originalRawOffsetX - (editable ? labelContext.getDeltaX() : 0);
            endY = startY + originalRawOffsetY - (editable ? labelContext.getDeltaY() : 0);
          }
          pinStyle.setupGraphics(graphics, model, flags, labelContext);
          graphics.drawLine(startX, startY, endX, endY);
        } catch (TLcdNoBoundsException e) {
          // A missing anchor only skips the pin; painting the label continues.
          sLogger.trace("Pin could not be painted");
          sLogger.trace("Exception", e);
        }
      }
    }
  }

  /**
   * A layer counts as editable only if it both supports editing and is currently editable.
   */
  private static boolean isEditableLayer(ILcdGXYContext labelContext) {
    ILcdGXYLayer gxyLayer = labelContext.getGXYLayer();
    return gxyLayer.isEditableSupported() && gxyLayer.isEditable();
  }

  /**
   * The order matters. The indices decide whether the icon offset applies, and the offset must be
   * known before the delta context is placed.
   */
  private boolean prepareLabel(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    resolveLabelIndices(graphics, labelContext);
    if (!applyLabelOffset(labelContext, flags, graphics)) {
      return false;
    }
    return prepareDeltaContext(graphics, flags, labelContext);
  }

  void resolveLabelIndices(Graphics graphics, ILcdGXYContext labelContext) {
    if (offsetLabelFirst) {
      // With offsetLabelFirst, only label index 0 exists; any other index throws.
      if (!(getLabelIndex() == 0)) {
        throw new IllegalStateException();
      }
      int subLabelIdx = getSubLabelIndex();
      if (subLabelIdx == 0) {
        labelIndex = -1;
        subLabelIndex = -1;
      } else {
        // Sub-label 0 is the icon, so delegate sub-labels are counted from 0 after removing it.
        // For example, sub-label 4 with delegate counts 2 and 3 gives 3, which is past label 0 (3
        // ≥ 2), so it maps to label 1, sub-label 1.
        subLabelIdx--;
        boolean found = false;

        // This path requires a label editor, since a sub-label index above 0 refers to delegate
        // labels.
        labelEditor.setObject(getObject());
        int labelCount = labelEditor.getLabelCount(graphics, labelContext);
        for (int i = 0; i < labelCount && !found; i++) {
          int subLabelCount = labelEditor.getSubLabelCount(i);
          if (subLabelIdx < subLabelCount) {
            labelIndex = i;
            subLabelIndex = subLabelIdx;
            found = true;
          }
          subLabelIdx -= subLabelCount;
        }
        if (!found) {
          throw new IllegalStateException("The specified label and sublabel indices are illegal");
        }
      }

    } else {
      // Label index 0 becomes -1, the offset icon; higher indices map to delegate label index - 1.
      labelIndex = getLabelIndex() - 1;
      subLabelIndex = getSubLabelIndex();
    }
  }

  private static int stripLabelFlags(int flags) {
    // Bits 0x40 and 0x80 are removed before flags are passed to wrapped painters.
    return flags & ~0x80 & ~0x40;
  }

  private void syncLabelEditor() {
    // The delegate receives the shifted clone from applyLabelOffset, not this painter's location,
    // together with the resolved indices.
    labelEditor.setObject(getObject());
    labelEditor.setLocationIndex(getLocationIndex());
    labelEditor.setLabelLocation(adjustedLocation);
    labelEditor.setLabelIndex(labelIndex);
    labelEditor.setSubLabelIndex(subLabelIndex);
  }

  // GXYLabelEditor implementation

  @Override
  public boolean supportLabelSnap(Graphics graphics, ILcdGXYContext labelContext) {
    return supportSnap(graphics, labelContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics graphics) {
    // No label context is available here. The count is taken with a null context, so delegate
    // label counts are queried without one.
    this.resolveLabelIndices(graphics, null);
    if (isOffsetLabel()) {
      return labelPlacement.getPositionList().length;
    } else {
      syncLabelEditor();
      LabelLocation labelLocation = getLabelLocation();
      int possibleLocationCount = labelEditor.getPossibleLocationCount(graphics);
      setLabelLocation(labelLocation);
      return possibleLocationCount;
    }
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics graphics, ILcdGXYContext labelContext) {
    return acceptSnapTarget(graphics, labelContext);
  }

  @Override
  public boolean editLabel(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    resolveLabelIndices(graphics, labelContext);

    Object model = getObject();
    LabelLocation labelLocation = getLabelLocation();

    if (isOffsetLabel()) {
      if (hasFlag(flags, 128)) {
        // Computed before the early returns because it also refreshes the offset fields. Its
        // result tells whether the object was already offset.
        boolean offsetValid = updateOffset(model, labelContext, graphics);
        if (labelContext.getDeltaX() == 0 && labelContext.getDeltaY() == 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("No movement");
          }
          return false;
        }
        if (model == null) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("The object to edit was not set");
          }
          return false;
        }
        if (labelLocation == null) {
          sLogger.trace("The label location was null");
          return false;
        }

        // A relative placement is first turned into its position-list point, so the drag starts
        // from where the label was shown.
        boolean absoluteLabel = labelLocation.getLocationIndex() == -1;
        if (!absoluteLabel) {
          loadLocationPoint(labelLocation.getLocationIndex());
        }
        float locationX = absoluteLabel ? labelLocation.getLocationX() : locationPoint.x;
        float locationY = absoluteLabel ? labelLocation.getLocationY() : locationPoint.y;

        labelLocation.setLocationX(locationX + labelContext.getDeltaX());
        labelLocation.setLocationY(locationY + labelContext.getDeltaY());
        // After a drag the label is always absolute. Edit mode bit 1 is added, and bit 4 is added
        // when labels are made sticky.
        labelLocation.setLocationIndex(-1);
        labelLocation.setLabelEditMode(labelLocation.getLabelEditMode() | 1 | (isMakeLabelsStickyOnEdit() ? 4 : 0));
        if (!offsetValid) {
          // The layer is repainted only when the object was not offset before the drag, because
          // paint draws the anchor differently once an offset exists.
          labelContext.getGXYView().invalidateGXYLayer(labelContext.getGXYLayer(), true, this, "Label was offset, which influences the anchor painting");
        }
        return true;
      } else if (offsetEditor != null && isEditableLayer(labelContext) && hasFlag(flags, 64)) {
        deltaContext.resetFor(labelContext.getGXYLayer(),
                        labelContext.getGXYView());
        deltaContext.setX(labelContext.getX());
        deltaContext.setY(labelContext.getY());
        deltaContext.setDeltaX(labelContext.getDeltaX());
        deltaContext.setDeltaY(labelContext.getDeltaY());
        deltaContext.setSnapTarget(labelContext.getSnapTarget());
        deltaContext.setSnapTargetLayer(labelContext.getSnapTargetLayer());

        offsetEditor.setObject(model);
        if (offsetEditor.edit(graphics, toEditFlags(flags), deltaContext)) {
          // The model is notified only when the offset editor reports a change.
          labelContext.getGXYLayer().getModel().elementChanged(model, 0);
          // With edit mode bit 16, the label moves along with the edited object by the same delta.
          if (hasFlag(labelLocation.getLabelEditMode(), 16)) {
            labelLocation.setLocationX(labelLocation.getLocationX() + labelContext.getDeltaX());
            labelLocation.setLocationY(labelLocation.getLocationY() + labelContext.getDeltaY());
          }
        }
        return true;
      } else {
        return false;
      }
    } else {
      // a label of the label painter
      int locationIndex = labelLocation.getLocationIndex();
      // NO_INDEX is 0, so any negative location index, such as -1, counts as an absolute label.
      boolean wasAbsoluteLabel = locationIndex < NO_INDEX;
      boolean canBeSticky = (hasFlag(labelLocation.getLabelEditMode(), 16));
      // Labels that are absolute, sticky-capable and on an editable layer are also moved when only
      // flag 64 is set.
      if (hasFlag(flags, 128) || (wasAbsoluteLabel && isEditableLayer(labelContext) && canBeSticky)) {
        labelLocation.setLocationIndex(-1);
        float locationX;
        float locationY;
        if (wasAbsoluteLabel) {
          locationY = labelLocation.getLocationY();
          locationX = labelLocation.getLocationX();
        } else {
          loadLocationPoint(locationIndex);
          locationX = locationPoint.x;
          locationY = locationPoint.y;
        }

        labelLocation.setLocationX(locationX + labelContext.getDeltaX());
        labelLocation.setLocationY(locationY + labelContext.getDeltaY());
        // Returns true only if something moved; the location is converted to absolute either way.
        return labelContext.getDeltaX() != 0 || labelContext.getDeltaY() != 0;
      } else {
        return false;
      }

    }
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  // Implementation of GXYPainter

  public void anchorPointSFCT(Graphics graphics, int flags, ILcdGXYContext labelContext, Point anchorPoint)
      throws TLcdNoBoundsException {
    anchorPainter.setObject(getObject());
    anchorPainter.anchorPointSFCT(graphics, flags, labelContext, anchorPoint);
  }

  public void boundsSFCT(Graphics graphics, int flags, ILcdGXYContext labelContext, ILcd2DEditableBounds bounds2D)
      throws TLcdNoBoundsException {
    anchorPainter.setObject(getObject());
    anchorPainter.boundsSFCT(graphics, flags, labelContext, bounds2D);
  }

  public Cursor getCursor(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    anchorPainter.setObject(getObject());
    return anchorPainter.getCursor(graphics, flags, labelContext);
  }

  public boolean isTouched(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    anchorPainter.setObject(getObject());
    return anchorPainter.isTouched(graphics, flags, labelContext);
  }

  public void paint(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    if (hasFlag(flags, 4) && isFocusPointTouched(graphics, labelContext)) {
      paintSnapIcon(graphics, labelContext);
    } else {
      flags = replaceFlags(flags, 128, 64);
      // The anchor is painted when the object is offset, when its label is not painted, or when
      // flag 64 is set after the flag replacement.
      if (updateOffset(getObject(), labelContext, graphics) || !isLabelPainted(getObject(), labelContext) || hasFlag(flags, 64)) {
        anchorPainter.setObject(getObject());
        anchorPainter.paint(graphics, flags, labelContext);
      }
    }
  }

  private void paintSnapIcon(Graphics graphics, ILcdGXYContext labelContext) {
    if (snapIcon != null) {
      ILcdPoint focusPoint = getFocusPoint();
      if (focusPoint != null) {
        IconPainterImpl.paintIcon(graphics, labelContext, focusPoint, snapIcon);
      }
    }
  }

  private boolean isLabelPainted(Object model, ILcdGXYContext labelContext) {
    // The layer must be an EditableLabelsLayer, otherwise the cast throws a ClassCastException.
    LabelLocationProvider labelLocations = ((EditableLabelsLayer) labelContext.getGXYLayer()).getLabelLocations();
    return labelLocations.isPainted(model, 0, 0, labelContext.getGXYView());
  }

  private boolean updateOffset(Object model, ILcdGXYContext labelContext, Graphics graphics) {
    LabelLocation labelLocation = createLabelLocation(labelContext, model);
    computeOffset(model, labelLocation, graphics, 17, labelContext);
    // As a side effect, this overwrites offsetX, offsetY and labelRotation using flags 17. Callers
    // that still need earlier values copy them first.
    return offsetX != 0 || offsetY != 0; // whether the label is offset from its anchor
  }

  protected ILcdPoint getFocusPoint() {
    Object object = getObject();
    if (object instanceof ILcdShape) {
      return ((ILcdShape) object).getFocusPoint();
    } else {
      return null;
    }
  }

  // Implementation of GXYEditor

  public Object snapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    if (isFocusPointTouched(graphics, labelContext)) {
      return getFocusPoint();
    } else if (updateOffset(getObject(), labelContext, graphics)) {
      anchorPainter.setObject(getObject());
      return anchorPainter.snapTarget(graphics, labelContext);
    } else {
      return null;
    }
  }

  @Override
  public Object labelSnapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    return snapTarget(graphics, labelContext);
  }

  private boolean isFocusPointTouched(Graphics graphics, ILcdGXYContext labelContext) {
    Object model = getObject();
    ILcdPoint focusPoint = getFocusPoint();
    if (focusPoint == null) {
      return false;
    }
    // When offset, the focus point is tested on the offset icon through the label path. Label 0,
    // sub-label 0 resolves to the icon in both index schemes.
    if (updateOffset(model, labelContext, graphics)) {
      LabelLocationProvider labelLocations = ((EditableLabelsLayer) labelContext.getGXYLayer()).getLabelLocations();
      LabelLocation labelLocation = labelLocations.createLabelLocation();
      labelLocations.getLabelLocationSFCT(model, 0, 0, labelContext.getGXYView(), labelLocation);
      // This replaces this painter's label location and indices, so callers' label state is not
      // preserved.
      setLabelLocation(labelLocation);
      setLabelIndex(0);
      setSubLabelIndex(0);
      return isLabelTouched(graphics, 17, labelContext);
    } else {
      // Without an offset, the icon is tested at the object's own position.
      offsetPainter.setObject(model);
      return offsetPainter.isTouched(graphics, 17, labelContext);
    }
  }

  public boolean supportSnap(Graphics graphics, ILcdGXYContext labelContext) {
    // Snapping is offered when the anchor painter supports it or when the object has a focus
    // point.
    return anchorPainter.supportSnap(graphics, labelContext) || getFocusPoint() != null;
  }

  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    // Requires a non-null offset editor; edit and getCreationClickCount below do too.
    offsetEditor.setObject(getObject());
    return offsetEditor.acceptSnapTarget(graphics, labelContext);
  }

  public boolean edit(Graphics graphics, int flags, ILcdGXYContext labelContext) {
    flags = replaceFlags(flags, 128, 64);
    offsetEditor.setObject(getObject());
    return offsetEditor.edit(graphics, flags, labelContext);
  }

  public int getCreationClickCount() {
    offsetEditor.setObject(getObject());
    return offsetEditor.getCreationClickCount();
  }

  // Trivial implementations of provider methods
  public ILcdGXYPainter getGXYPainter(Object object) {
    // Each provider returns this same instance after setting the object, so the most recent
    // request decides which object is handled.
    setObject(object);
    return this;
  }

  public ILcdGXYEditor getGXYEditor(Object object) {
    setObject(object);
    return this;
  }

  public GXYLabelPainter getGXYLabelPainter(Object object) {
    setObject(object);
    return this;
  }

  public GXYLabelEditor getGXYLabelEditor(Object object) {
    setObject(object);
    return this;
  }

  private static int toEditFlags(int flags) {
    // The flags are passed through unchanged for each listed bit; only the listed bits are
    // involved.
    flags = replaceFlags(flags, 256, 256);
    flags = replaceFlags(flags, 1024, 1024);
    flags = replaceFlags(flags, 128, 128);
    flags = replaceFlags(flags, 512, 512);
    flags = replaceFlags(flags, 64, 64);
    return flags;
  }

  /**
   * Enables or disables the drawing of the labels of the label painter (not the offset icon).
   *
   * @param displayLabels true if the labels should be drawn, false if not
   */
  public void setDisplayLabels(boolean displayLabels) {
    final boolean oldDisplayLabels = this.displayLabels;
    this.displayLabels = displayLabels;
    if (oldDisplayLabels != displayLabels) {
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "displayLabels",
                                                      oldDisplayLabels ? Boolean.TRUE : Boolean.FALSE,
                                                      displayLabels ? Boolean.TRUE : Boolean.FALSE)
      );
    }
  }

  /**
   * Returns an indication of whether this painter will paint the labels (just not the icons themselves)
   *
   * @return an indication of whether this painter will paint the labels (just not the icons themselves)
   */
  public boolean isDisplayLabels() {
    return displayLabels;
  }

  /**
   * Returns an indication of whether this painter will paint the icons themselves (just not the labels)
   *
   * @return an indication of whether this painter will paint the icons themselves (just not the labels)
   */
  public boolean isDisplayOffsetIcons() {
    return displayOffsetIcons;
  }

  /**
   * Enables or disables the drawing of the offset icons (not the labels of the label painter).
   *
   * @param displayOffsetIcons true if the offset icons should be drawn, false if not
   */
  public void setDisplayOffsetIcons(boolean displayOffsetIcons) {
    final boolean oldDisplayOffsetIcons = this.displayOffsetIcons;
    this.displayOffsetIcons = displayOffsetIcons;
    if (oldDisplayOffsetIcons != displayOffsetIcons) {
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "displayOffsetIcons",
                                                      oldDisplayOffsetIcons ? Boolean.TRUE : Boolean.FALSE,
                                                      displayOffsetIcons ? Boolean.TRUE : Boolean.FALSE)
      );
    }
  }

  public Object clone() {
    OffsetIconPainter clone;
    try {
      clone = (OffsetIconPainter) super.clone();
      // The wrapped painters, editors and icon are cloned, so a clone does not share their
      // per-object state with this instance.
      clone.anchorPainter = (ILcdGXYPainter) anchorPainter.clone();
      clone.offsetPainter = (ILcdGXYPainter) offsetPainter.clone();
      if (offsetEditor != null) {
        clone.offsetEditor = (ILcdGXYEditor) offsetEditor.clone();
      }
      if (labelEditor != null) {
        clone.labelEditor = (GXYLabelEditor2) labelEditor.clone();
      }
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }

      // reinitialize transient state
      clone.anchorPoint = (Point) anchorPoint.clone();
      clone.bounds = (ILcd2DEditableBounds) bounds.clone();
      clone.deltaContext = new DeltaGXYContext(deltaContext);
      clone.locationPoint = new Point();
      // labelPlacement is cloned so position-list changes on the clone do not affect this
      // instance.
      clone.labelPlacement = (LabelPlacement) labelPlacement.clone();
      try {
        clone.adjustedLocation = adjustedLocation == null ? null : (LabelLocation) adjustedLocation.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }

    } catch (Throwable e) {
      // Any failure is rethrown unchanged, including checked exceptions that clone does not
      // declare.
      throw rethrow(e);
    }
    return clone;
  }

  /**
   * The maximum number of available locations, as defined by {@link LabelPlacement}.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = LabelPlacement.MAXIMUM_AVAILABLE_LOCATIONS;

  /**
   * Sets the list of possible label placements.
   *
   * @param positionList the position list
   */
  public void setPositionList(int[] positionList) {
    labelPlacement.setPositionList(positionList);
  }

  /**
   * Return the list of possible label placements
   *
   * @return the list of possible label placements
   * @see #setPositionList
   */
  public int[] getPositionList() {
    return labelPlacement.getPositionList();
  }

  public void setShiftLabelPosition(int p) {
    labelPlacement.setShiftLabelPosition(p);
  }

  public int getShiftLabelPosition() {
    return labelPlacement.getShiftLabelPosition();

  }


  public static void setClassTraceOn(boolean on) {
    // Replaces the shared logger, so this affects every instance of this class.
    sLogger = LoggerTrace.withTrace(sLogger, on);
  }

  private boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // rethrows any throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked because of type erasure, so the original throwable is thrown without
    // wrapping and the compiler requires no declaration.
    throw (T) thrown;
  }


}
