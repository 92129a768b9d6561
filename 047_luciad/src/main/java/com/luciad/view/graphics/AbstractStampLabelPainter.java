package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.CompositeKey;
import com.luciad.internal.util.LabelUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.logging.ILogger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>
 * A <code>GXYLabelPainter</code> and <code>GXYLabelEditor</code> based on the
 * <code>AbstractSizedLabelPainter</code> to which it delegates the drawing and sniffing.
 *
 * <p>
 * It can be configured to display a graphical pin positioned at a specific anchor point (see <code>isWithPin()</code>,
 * <code>isWithAnchorPoint()</code>).
 *
 * @see GXYLabelPainter
 * @see GXYLabelEditor
 * @see AbstractSizedLabelPainter
 * @see AbstractLabelEditor
 */
abstract class AbstractStampLabelPainter
    extends AbstractLabelEditor
    implements GXYLabelEditor, GXYLabelPainterProvider, GXYLabelEditorProvider, SyncedLayer {

  private static ILogger sLogger = LoggerFactory.getLogger(AbstractStampLabelPainter.class.getName());

  /**
   * By default, the highest priority is for the region to the bottom of the stamp.
   */
  static final int REGION_DEFAULT = 1;

  /* Keys for the regions. */
  private static final int REGION_INSIDE = 0;
  private static final int REGION_BOTTOM = 1;
  private static final int REGION_LEFT = 2;
  private static final int REGION_TOP = 3;
  private static final int REGION_RIGHT = 4;

  private AbstractSizedLabelPainter stamp;

  private Color pinColor;
  private Color selectedPinColor;

  private boolean makeLabelsStickyOnEdit = false;

  private transient Point anchorPoint = new Point();
  private transient Point pinLocation = new Point();
  private transient Rectangle labelBounds = new Rectangle();
  private transient Dimension labelSize = new Dimension();

  private boolean withPin = false;
  private boolean withAnchorPoint = false;
  private boolean considerPinForBounds = false; // used only if withPin==true

  HaloImagePainter stampHaloPainter = new HaloImagePainter(this);
  PaintAdapter pinHaloPainter = new PaintAdapter(this);
  private boolean haloEnabled = false;
  private boolean haloPinEnabled = false;
  private transient CompositeKey haloIndexCache;
  private transient CompositeKey haloWidthCache;
  private transient CompositeKey pinIndexCache;
  private transient CompositeKey pinWidthCache;

  /**
   * Constructs an instance with the given label stamp.
   *
   * @param aStamp A <code>AbstractSizedLabelPainter</code> which will be used to paint the label.
   */
  public AbstractStampLabelPainter(AbstractSizedLabelPainter aStamp) {
    // Buffers are created first so the scratch points and cache keys exist before any setter fires
    // a property event.
    initBuffers();
    stamp = aStamp;
    setPinColor(Color.black);
    setSelectedPinColor(Color.black);
    stampHaloPainter.setHaloAlgorithm(HaloAlgorithm.SHIFTING);
    pinHaloPainter.setHaloAlgorithm(HaloAlgorithm.SHIFTING);
  }

  /**
   * Constructs an instance without a stamp. A label stamp must be set with the <code>setGXYLabelStamp()</code> method
   * before the painter is used.
   */
  public AbstractStampLabelPainter() {
    this(null);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  	in.defaultReadObject();
  	// The scratch buffers and cache keys are transient, so they are rebuilt after deserialisation;
  	// without this they would be null.
  	initBuffers();
  }

  private void initBuffers() {
  	haloIndexCache = new CompositeKey();
  	haloWidthCache = new CompositeKey();
  	pinIndexCache = new CompositeKey();
  	pinWidthCache = new CompositeKey();
  	anchorPoint = new Point();
  	labelBounds = new Rectangle();
  	pinLocation = new Point();
  	labelSize = new Dimension();
  }


  /**
   * This method calls <code>setObject(Object)</code>
   */
  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * This method calls <code>setObject(Object)</code>
   */
  @Override
  public GXYLabelEditor getGXYLabelEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Sets the label stamp to use to dipslay the label associated with this painter.
   *
   * @see #getGXYLabelStamp()
   *
   * @param aStamp <code>AbstractSizedLabelPainter</code> to use to display the label associated with this painter
   */
  public void setGXYLabelStamp(AbstractSizedLabelPainter aStamp) {
    AbstractSizedLabelPainter oldStamp = stamp;
    stamp = aStamp;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYLabelStamp", oldStamp, stamp));
  }

  /**
   * Returns the label stamp to use to display the label associated with this painter
   *
   * @see #setGXYLabelStamp(AbstractSizedLabelPainter)
   *
   * @return <code>AbstractSizedLabelPainter</code> to use to display the label associated with this painter
   */
  public AbstractSizedLabelPainter getGXYLabelStamp() {
    return stamp;
  }

  /**
   * Extends the basic listener handling by clearing the halo image caches when a property value actually changes.
   */
  @Override
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    super.firePropertyChangeEvent(aEvent);
    Object oldProperty = aEvent.getOldValue();
    Object newProperty = aEvent.getNewValue();
    // Caches are cleared only when the value really changes. Reference equality or equals() on the
    // old value both count as unchanged, and a null old value with a non-null new value counts as
    // a change.
    if ((oldProperty != newProperty) && (oldProperty == null || !oldProperty.equals(newProperty))) {
      // The null checks are needed because the constructor fires events through setPinColor before
      // field initialisers could be bypassed, and subclasses or clone may reach this with the
      // painters not yet set.
      if (stampHaloPainter != null) {
        stampHaloPainter.clearImageCache();
      }
      if (pinHaloPainter != null) {
        pinHaloPainter.clearImageCache();
      }
    }
  }

  @Override
  public String getDisplayName() {
    return "Stamp label painter";
  }

  /**
   * Returns a move cursor if the mouse is touching the label while moving a label.
   */
  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) {
    if (((aLabelState & 0x40) != 0) && isLabelTouched(aGraphics, aLabelState, aLabelContext)) {
      return MoveCursors.getMoveCursor();
    }
    return null;
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Point aDstPoint)
      throws TLcdNoBoundsException {
    checkState();
    // Check for the label bounds
    computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds);
    // The anchor point is the top left corner of the label bounds
    aDstPoint.setLocation(labelBounds.x, labelBounds.y);
  }

  /**
   * This implementation of the method always returns <code>false</code>. Subclasses may override this method to
   * return <code>true</code> for the stamps they want labels to snap to.
   */
  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return false;
  }

  /**
   * Returns whether the label stamp is touched.
   *
   * @param aGraphics a Graphics used for rendering the label
   * @param aLabelState the rendering state of the label.
   * @param aLabelContext the <code>LabelContext</code> for which the painter is queried
   *
   * @return <code>true</code> if the label is touched, <code>false</code> otherwise.
   */
  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) {
    checkState();
    boolean result = false;
    try {
      double angle = computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds);
      // Rotate the sensitivity point since the label is rotate
      anchorPoint.setLocation(aLabelContext.getX() - labelBounds.x, aLabelContext.getY() - labelBounds.y);
      LabelUtil.rotate(angle, anchorPoint);
      // Forward the touch context to the stamp
      DeltaGXYContext deltaContext = new DeltaGXYContext(
          aLabelContext.getGXYView(), aLabelContext.getGXYLayer());
      deltaContext.setFirstLocationX(anchorPoint.x);
      deltaContext.setFirstLocationY(anchorPoint.y);
      deltaContext.setSensitivity(aLabelContext.getSensitivity());
      boolean moving = (aLabelState & 0x20) != 0;
      // The touch mode passed to the stamp depends on the moving bit (0x20) of the label state.
      int touchMode = moving ? 32 : 16;
      result = stamp.isTouched(aGraphics, getObject(), getLabelIndex(), getSubLabelIndex(), touchMode, deltaContext, labelBounds.x, labelBounds.y, angle);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isLabelTouched [" + getObject() + "] [" + aLabelContext + "] = " + result);
      }
    } catch (TLcdNoBoundsException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Exception", e);
      }
    }
    return result;
  }

  private void checkState() {
    if (getObject() == null) {
      throw new IllegalStateException("The domain object must first be set with the setObject(Object) method");
    }
    if (stamp == null) {
      throw new IllegalStateException("The label stamp is null. Set it with the setGXYLabelStamp(ALcdGXYLabelStamp) method");
    }
  }

  /**
   * Computes the label bounds in view coordinates.
   *
   * @param aGraphics a Graphics used for rendering the label
   * @param aLabelState the rendering state of the label.
   * @param aLabelContext the <code>LabelContext</code> for which the painter is queried
   * @param aDstRectangle the rectangle in which to store the result
   *
   * @return the rotation angle of the label
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Rectangle aDstRectangle) throws TLcdNoBoundsException {
    checkState();
    // do not consider pin for bounds, unless explicitly asked to do so.
    return computeBoundsWithPin(aGraphics, aLabelState, aLabelContext, aDstRectangle, (isWithPin() && isConsiderPinForBounds()));
  }

  private double computeBoundsWithPin(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Rectangle aDstRectangle, boolean withPin) throws TLcdNoBoundsException {
    // Check for the label bounds
    double angle = computeLabelBounds(aGraphics, aLabelState, aLabelContext, aDstRectangle);

    if (withPin) {
      // This overwrites the shared anchorPoint that computeLabelBounds has just used, which is
      // fine because its value there is no longer needed.
      anchorPointSFCT(aGraphics, aLabelState, aLabelContext, anchorPoint);

      // With no rotation the anchor can be added to the rectangle directly. The else branch moves
      // to label-local coordinates, grows the box in the rotated frame, then rotates the corner
      // back.
      if (angle == 0) {
        aDstRectangle.add(anchorPoint);
      } else {
        int x = aDstRectangle.x;
        int y = aDstRectangle.y;
        // world to label
        aDstRectangle.x = 0;
        aDstRectangle.y = 0;
        anchorPoint.x -= x;
        anchorPoint.y -= y;

        // inverse rotation
        LabelUtil.rotate(angle, anchorPoint);
        aDstRectangle.add(anchorPoint.x, anchorPoint.y);

        // cancel rotation
        anchorPoint.x = aDstRectangle.x;
        anchorPoint.y = aDstRectangle.y;
        LabelUtil.rotate(-angle, anchorPoint);
        aDstRectangle.x = anchorPoint.x;
        aDstRectangle.y = anchorPoint.y;

        // label to world
        aDstRectangle.x += x;
        aDstRectangle.y += y;
      }
    }
    return angle;
  }

  /**
   * Computes and returns the bounds of the label in view coordinates.
   */
  double computeLabelBounds(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Rectangle aDstRectangle) throws TLcdNoBoundsException {
    Object object = getObject();
    // Get the dimension of the stamp
    stamp.dimensionSFCT(aGraphics, object, getLabelIndex(), getSubLabelIndex(), aLabelState, aLabelContext, labelSize);
    // The halo adds its thickness on every side, so width and height each grow by twice the
    // thickness. A thickness of 3 turns 40x12 into 46x18.
    int halo = haloEnabled ? stampHaloPainter.getHaloThickness() : 0;
    labelSize.width += (halo * 2);
    labelSize.height += (halo * 2);
    // A negative location index marks a freely positioned label. It uses the base anchor
    // computation, so subclass overrides of anchorPointSFCT do not shift free labels.
    if (hasNegativeLocationIndex(getLabelLocation())) {
      // freely positioned label: use the base anchor point rather than the overridable one
      computeAnchorPoint(aGraphics, aLabelState, aLabelContext, anchorPoint);
    } else {
      anchorPointSFCT(aGraphics, aLabelState, aLabelContext, anchorPoint);
    }
    double angle = computeLabelPosition(labelSize.width, labelSize.height, aGraphics, aLabelState, aLabelContext, anchorPoint);
    // Add delta if moving
    if ((aLabelState & 0x40) != 0) {
      anchorPoint.x += aLabelContext.getDeltaX();
      anchorPoint.y += aLabelContext.getDeltaY();
    }
    // Setup rectangle
    aDstRectangle.setSize(labelSize.width, labelSize.height);
    aDstRectangle.setLocation(anchorPoint.x, anchorPoint.y);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("aRectangle [" + object + "] [" + aLabelContext + "] = " + aDstRectangle);
      // Debug drawing happens only when tracing is on, and it draws on the same Graphics as the
      // label.
      drawDebugRectangle(aGraphics, angle, aDstRectangle);
    }
    return angle;
  }

  private boolean hasNegativeLocationIndex(LabelLocation aLabelLocation) {
    return aLabelLocation != null && aLabelLocation.getLocationIndex() < 0;
  }

  /**
   * Uses a shortcut to compute the bounds of the label in view coordinates.
   */
  final double computePinnedBounds(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Rectangle aDstRectangle) throws TLcdNoBoundsException {
    // The result starts as an empty rectangle at the anchor, then grows to include the pin end.
    // The angle is always reported as 0 because the rectangle is already in view axes.
    aDstRectangle.setSize(0, 0);
    // Check for the label bounds
    double angle = computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds);
    //first, add anchor location
    anchorPointSFCT(aGraphics, aLabelState, aLabelContext, anchorPoint);
    aDstRectangle.setLocation(anchorPoint);
    //then, add pin location;
    pinPointSFCT(aGraphics, aLabelState, aLabelContext, anchorPoint, labelBounds, angle, anchorPoint);
    aDstRectangle.add(anchorPoint);
    // A pin that is purely vertical or horizontal would give a zero-width or zero-height box. One
    // pixel is added so the box still contains the line, while a true single point stays 0x0.
    if (aDstRectangle.width == 0 && aDstRectangle.height != 0) {
      aDstRectangle.width++;
    }
    if (aDstRectangle.height == 0 && aDstRectangle.width != 0) {
      aDstRectangle.height++;
    }
    return 0;
  }

  int getLabelLocationIndex() {
    LabelLocation labelLocation = getLabelLocation();
    if (labelLocation != null) {
      return labelLocation.getLocationIndex();
    }
    return getLocationIndex();
  }

  /**
   * Returns the rotation angle the label.
   */
  private double computeLabelPosition(int aWidth, int aHeight, Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Point aDstPoint) {
    LabelLocation labelLocation = getLabelLocation();
    if (labelLocation != null) {
      int locationIndex = labelLocation.getLocationIndex();
      // Anchored edit mode (bit 0x10) uses the stored location as absolute view coordinates and
      // ignores the computed anchor.
      if (isAnchoredEditMode(labelLocation.getLabelEditMode())) {
        aDstPoint.x = (int) labelLocation.getLocationX();
        aDstPoint.y = (int) labelLocation.getLocationY();
        return labelLocation.getRotation();
      }
      // For free-flying labels the stored location is an offset added to the computed anchor.
      if (locationIndex <= -1) {
        //  The location is free-flying.
        aDstPoint.x += ((int) labelLocation.getLocationX());
        aDstPoint.y += ((int) labelLocation.getLocationY());
        return labelLocation.getRotation();
      } else {
        // A copy of the anchor is passed because aDstPoint is also the output and would otherwise
        // change while being read.
        return labelPositionForLocationIndexSFCT(locationIndex, aWidth, aHeight, new Point(aDstPoint), aLabelState, aLabelContext, aGraphics, aDstPoint);
      }
    } else {
      int index = getLocationIndex();
      return labelPositionForLocationIndexSFCT(index, aWidth, aHeight, new Point(aDstPoint), aLabelState, aLabelContext, aGraphics, aDstPoint);
    }
  }

  private boolean isAnchoredEditMode(int aLabelEditMode) {
    return (aLabelEditMode & 0x10) != 0;
  }

  protected abstract double labelPositionForLocationIndexSFCT(int aLocationIndex, int aWidth, int aHeight, Point aAnchorPoint, int aLabelState, ILcdGXYContext aLabelContext,
                                                              Graphics aGraphics, Point aDstPoint);

  private void drawDebugRectangle(Graphics aGraphics, double aAngle, Rectangle aRectangle) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;

      AffineTransform tx = null;
      if (aAngle != 0) {
        tx = g2d.getTransform();
        g2d.rotate(aAngle, aRectangle.getX(), aRectangle.getY());
      }

      Color previousColor = g2d.getColor();
      // Only the current colour is used; previousColor is restored afterwards as the paint.
      g2d.drawRect(aRectangle.x, aRectangle.y, aRectangle.width, aRectangle.height);
      g2d.setPaint(previousColor);

      if (tx != null) {
        g2d.setTransform(tx);
      }
    }
  }

  /**
   * Returns the anchor point of the label in view coordinates.
   */
  protected void anchorPointSFCT(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Point aDstPoint) throws TLcdNoBoundsException {
    computeAnchorPoint(aGraphics, aLabelState, aLabelContext, aDstPoint);
  }

  private void computeAnchorPoint(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Point aDstPoint) throws TLcdNoBoundsException {
    LabelLocation labelLocation = getLabelLocation();
    if (labelLocation == null) {
      LabelUtil.computeDefaultAnchorPoint(getObject(), aGraphics, aLabelState, aLabelContext, aDstPoint);
    } else {
      Point anchorPoint = new Point();
      //First, get label's anchor point, relative to the label's location object;
      if (labelLocation.getAnchorPoint(anchorPoint)) {
        // Bit 0x10 again marks anchored mode: the stored anchor is absolute. Otherwise it is an
        // offset from the default anchor.
        if ((labelLocation.getLabelEditMode() & 0x10) != 0) {
          aDstPoint.setLocation(anchorPoint);
        } else {
          LabelUtil.computeDefaultAnchorPoint(getObject(), aGraphics, aLabelState, aLabelContext, aDstPoint);
          // ...then add it to the actual computed anchor location.
          aDstPoint.translate(anchorPoint.x, anchorPoint.y);
        }
      } else {
        LabelUtil.computeDefaultAnchorPoint(getObject(), aGraphics, aLabelState, aLabelContext, aDstPoint);
      }
    }
  }

  /**
   * Edits the label location.
   *
   * @param aGraphics a <code>Graphics</code> used to retrieve the label.
   * @param aLabelState the rendering state of the label.
   * @param aLabelContext a <code>LabelContext</code> context in which the label will be edited.
   *
   * @return <code>true</code> if the label was moved, <code>false</code> otherwise.
   */
  @Override
  public boolean editLabel(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) {
    checkState();

    // compute the anchor point...
    try {
      // The base anchor goes into pinLocation. The shared anchorPoint is then handed over as
      // scratch for the edit.
      computeAnchorPoint(aGraphics, aLabelState, aLabelContext, pinLocation);
    } catch (TLcdNoBoundsException e) {
      return false;
    }

    // ...and delegate to LabelUtil.editLabelLocation
    boolean result = LabelUtil.editLabelLocation(
        getObject(), this, getLabelLocation(),
        aGraphics, aLabelState, aLabelContext,
        isMakeLabelsStickyOnEdit(), pinLocation, anchorPoint, sLogger.isTraceEnabled());
    // After a successful edit the pin halo cache entry for this object is dropped, because the pin
    // geometry changed.
    if (result && haloPinEnabled) {
      clearImageCache(getObject());
    }
    return result;
  }

  /**
   * Sets whether labels are made sticky when they are edited. This property is bound.
   *
   * @see #isMakeLabelsStickyOnEdit()
   *
   * @param aMakeLabelsStickyOnEdit the "stick to label" option for this label editor.
   */
  public void setMakeLabelsStickyOnEdit(boolean aMakeLabelsStickyOnEdit) {
    boolean oldProperty = makeLabelsStickyOnEdit;
    makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "makeLabelsStickyOnEdit", oldProperty, makeLabelsStickyOnEdit));
  }

  /**
   * Returns the <code>makeLabelsStickyOnEdit</code> property
   *
   * @see #setMakeLabelsStickyOnEdit(boolean)
   *
   * @return <code>boolean</code> indicating whether labels are made sticky when they are edited.
   */
  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  /**
   * Returns the color of the pin shown when the <code>isWithPin</code> property is set.
   */
  public Color getPinColor() {
    return pinColor;
  }

  /**
   * Sets the color of the pin, used when the <code>withPin</code> property is set.
   */
  public void setPinColor(Color aPinColor) {
    Color oldProperty = pinColor;
    pinColor = aPinColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "pinColor", oldProperty, pinColor));
  }

  /**
   * Returns the color of the pin shown when selected.
   */
  public Color getSelectedPinColor() {
    return selectedPinColor;
  }

  /**
   * Sets the color of the pin when selected.
   */
  public void setSelectedPinColor(Color aSelectedPinColor) {
    Color oldProperty = selectedPinColor;
    selectedPinColor = aSelectedPinColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "selectedPinColor", oldProperty, selectedPinColor));
  }

  /**
   * Returns a setting to indicate whether the label image gets a halo.
   *
   * @return Whether the label image gets a halo.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Configure whether the label image should have a halo.
   *
   * @param aEnabled Whether the label image gets a halo.
   */
  public void setHaloEnabled(boolean aEnabled) {
    boolean oldProperty = haloEnabled;
    haloEnabled = aEnabled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloEnabled", oldProperty, haloEnabled));
  }

  public boolean isHaloPinEnabled() {
    return haloPinEnabled;
  }

  public void setHaloPinEnabled(boolean aEnabled) {
    boolean oldProperty = haloPinEnabled;
    haloPinEnabled = aEnabled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloPinEnabled", oldProperty, haloPinEnabled));
  }

  /**
   * Returns the halo thickness, in pixels.
   *
   * @return The halo thickness, in pixels.
   */
  public int getHaloThickness() {
    return stampHaloPainter.getHaloThickness();
  }

  /**
   * Set the thickness of the halo, in pixels.
   *
   * @param aHaloThickness The halo thickness, in pixels.
   */
  public void setHaloThickness(int aHaloThickness) {
    int oldProperty = stampHaloPainter.getHaloThickness();
    stampHaloPainter.setHaloThickness(aHaloThickness);
    pinHaloPainter.setHaloThickness(aHaloThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloThickness", oldProperty, aHaloThickness));
  }

  /**
   * Returns the color of the halo around the label image
   *
   * @return The halo color
   */
  public Color getHaloColor() {
    return stampHaloPainter.getHaloColor();
  }

  /**
   * Sets the color of the halo around the label image
   *
   * @param aColor The halo color
   */
  public void setHaloColor(Color aColor) {
    Color oldProperty = stampHaloPainter.getHaloColor();
    stampHaloPainter.setHaloColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloColor", oldProperty, aColor));
  }

  /**
   * Sets the halo algorithm of the label image.
   *
   * @param aHaloAlgorithm the halo algorithm to use.
   */
  public void setHaloAlgorithm(HaloAlgorithm aHaloAlgorithm) {
    HaloAlgorithm oldAlgorithm = stampHaloPainter.getHaloAlgorithm();
    stampHaloPainter.setHaloAlgorithm(aHaloAlgorithm);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloAlgorithm", oldAlgorithm, aHaloAlgorithm));
  }

  /**
   * Returns the halo algorithm to use.
   *
   * @return The halo algorithm to use.
   */
  public HaloAlgorithm getHaloAlgorithm() {
    return stampHaloPainter.getHaloAlgorithm();
  }

  /**
   * Returns the color of the halo around the label pin/anchor image
   *
   * @return The halo color
   */
  public Color getHaloPinColor() {
    return pinHaloPainter.getHaloColor();
  }

  /**
   * Sets the color of the halo around the label pin/anchor image
   *
   * @param aColor The halo color
   */
  public void setHaloPinColor(Color aColor) {
    Color oldProperty = pinHaloPainter.getHaloColor();
    pinHaloPainter.setHaloColor(aColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloPinColor", oldProperty, aColor));
  }

  /**
   * Returns whether images used for outlining the label are cached.
   *
   * @return Whether images used for outlining the label have to be cached.
   */
  public boolean isUseImageCache() {
    return stampHaloPainter.isUseImageCache();
  }

  /**
   * Specify whether images used for outlining the label and its pin should be cached.
   *
   * @param aUseImageCache Whether images used for outlining the label should be cached.
   */
  public void setUseImageCache(boolean aUseImageCache) {
    boolean oldProperty = stampHaloPainter.isUseImageCache();
    stampHaloPainter.setUseImageCache(aUseImageCache);
    pinHaloPainter.setUseImageCache(aUseImageCache);
    firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                    "useImageCache",
                                                    oldProperty ? Boolean.TRUE : Boolean.FALSE,
                                                    aUseImageCache ? Boolean.TRUE : Boolean.FALSE));
  }

  /**
   * Wipe out the content of the cache.
   */
  public void clearImageCache() {
    stampHaloPainter.clearImageCache();
    pinHaloPainter.clearImageCache();
  }

  /**
   * Clears the cached images for the given domain object.
   *
   * @see HaloImagePainter#clearImageCache(Object)
   */
  public void clearImageCache(Object aDomainObject) {
    stampHaloPainter.clearImageCache(aDomainObject);
    pinHaloPainter.clearImageCache(aDomainObject);
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) {
    // The cache flag is saved so the finally block can restore it after caching is turned off for
    // a moving label.
    boolean useImageCache = stampHaloPainter.isUseImageCache();
    try {
      if ((stampHaloPainter.getHaloThickness() > 0) && haloEnabled) {
        // While moving (0x20) the label changes every frame, so halo images are not cached.
        if ((aLabelState & 0x20) != 0) {
          stampHaloPainter.setUseImageCache(false);
        }
        // The keys are reset before recording because they are shared fields. The finally block
        // resets them again so no state leaks to the next object.
        haloIndexCache.reset();
        haloWidthCache.reset();
        recordHaloState(aGraphics, aLabelState, aLabelContext, haloIndexCache, haloWidthCache);
      }
      if ((pinHaloPainter.getHaloThickness() > 0) && haloPinEnabled) {
        if ((aLabelState & 0x20) != 0) {
          pinHaloPainter.setUseImageCache(false);
        }
        pinIndexCache.reset();
        pinWidthCache.reset();
        recordPinState(aGraphics, aLabelState, aLabelContext, pinIndexCache, pinWidthCache);
      }

      // first paint the pin and anchor point, then the label
      if (isWithPin() || isWithAnchorPoint()) {
        if (haloPinEnabled && (pinHaloPainter.getHaloThickness() > 0)) {
          pinHaloPainter.setMode(aLabelState);
          pinHaloPainter.setLabelContext(aLabelContext);
          // The pin halo is bounded by the whole view, since the pin can reach outside the label
          // bounds.
          Rectangle lastrect = new Rectangle(aLabelContext.getGXYView().getWidth(), aLabelContext.getGXYView().getHeight());
          pinHaloPainter.setViewBounds(lastrect, lastrect);
          pinHaloPainter.paintWithHalo(getObject(), aGraphics, pinIndexCache, pinWidthCache);
          pinHaloPainter.setLabelContext(null);
        } else {
          paintPinAndAnchor(aGraphics, aLabelState, aLabelContext);
        }
      }

      // Interactive labels are not painted here; only the pin is.
      if ((getLabelLocation() == null) || !getLabelLocation().isInteractiveLabel()) {
        if (haloEnabled && (stampHaloPainter.getHaloThickness() > 0)) {
          stampHaloPainter.setMode(aLabelState);
          stampHaloPainter.setLabelContext(aLabelContext);
          stampHaloPainter.paintWithHalo(getObject(), aGraphics, haloIndexCache, haloWidthCache);
          stampHaloPainter.setLabelContext(null);
        } else {
          paintLabelBody(aGraphics, aLabelState, aLabelContext);
        }
      }
    } catch (TLcdNoBoundsException e) {
      // Do nothing
    } finally {
      stampHaloPainter.setUseImageCache(useImageCache);
      // Both painters get the stamp painter's saved flag, so a differing pin setting is replaced
      // by it.
      pinHaloPainter.setUseImageCache(useImageCache);
      haloIndexCache.reset();
      haloWidthCache.reset();
      pinIndexCache.reset();
      pinWidthCache.reset();
    }
  }

  void drawAnchorMarker(Graphics aGraphics, int aLabelState, int aX, int aY) {
    aGraphics.setColor(getPinPaintColor(aLabelState));
    aGraphics.fillRect(aX - 1, aY - 1, 3, 3);
  }

  Color getPinPaintColor(int aLabelState) {
    return LabelUtil.hasFlag(aLabelState, 32) ? selectedPinColor : pinColor;
  }

  final void paintLabelBody(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) {
    checkState();
    Object object = getObject();
    // paint the stamp
    try {
      double angle = computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds);
      // The stamp is drawn inset by the halo thickness, inside the enlarged bounds.
      int halo = haloEnabled ? stampHaloPainter.getHaloThickness() : 0;
      paintStamp(aGraphics, object, aLabelState, aLabelContext, labelBounds.x + halo, labelBounds.y + halo, angle);
    } catch (TLcdNoBoundsException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Exception", e);
      }
    }
  }

  void paintStamp(Graphics aGraphics, Object object, int aLabelState, ILcdGXYContext aLabelContext, int aX, int aY, double angle) {
    // The translation is applied before the rotation so the label rotates around its own top-left
    // corner. The finally block undoes both in reverse order.
    aGraphics.translate(aX, aY);
    // Paint the stamp itself
    AffineTransform tx = null;
    if (aGraphics instanceof Graphics2D && angle != 0) {
      tx = ((Graphics2D) aGraphics).getTransform();
      ((Graphics2D) aGraphics).rotate(angle);
    }
    try {
      stamp.paint(aGraphics, object, getLabelIndex(), getSubLabelIndex(), aLabelState, aLabelContext, aX, aY, angle);
    } finally {
      if (tx != null) {
        ((Graphics2D) aGraphics).setTransform(tx);
      }
      aGraphics.translate(-aX, -aY);
    }
  }

  /**
   * Draws the pin line linking the anchor point and the point where the label is.
   */
  final void paintPinAndAnchor(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext) throws TLcdNoBoundsException {
    // Check for the label bounds
    double angle = computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds);
    anchorPointSFCT(aGraphics, aLabelState, aLabelContext, anchorPoint);
    int anchorX = anchorPoint.x;
    int anchorY = anchorPoint.y;
    if (isWithPin()) {
      pinLocation.setLocation(anchorX, anchorY);
      // pinPointSFCT returns false when the anchor is inside the label; then no pin line is drawn,
      // though the anchor marker still may be.
      boolean withPin = pinPointSFCT(aGraphics, aLabelState, aLabelContext, pinLocation, labelBounds, angle, anchorPoint);
      if (withPin) {
        paintPin(aGraphics, aLabelState, anchorX, anchorY, anchorPoint.x, anchorPoint.y);
      }
    }
    if (isWithAnchorPoint()) {  // second, augment it with an anchor point marker if necessary
      drawAnchorMarker(aGraphics, aLabelState, anchorX, anchorY);
    }
  }

  protected boolean pinPointSFCT(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, Point aAnchor, Rectangle aBounds, double aAngle, Point aDstPoint) {
    int x = aBounds.x;
    int y = aBounds.y;
    int w = aBounds.width;
    int h = aBounds.height;
    // This reuses the shared anchorPoint field as scratch space, so its earlier value is
    // overwritten. Callers that pass anchorPoint as aAnchor or aDstPoint read it before or after
    // this call, never during.
    anchorPoint.setLocation(aAnchor.x, aAnchor.y);
    // The anchor is brought into the unrotated frame of the label, pivoting on the top-left
    // corner, so the axis-aligned edge tests below apply. The rotation at the end of the method
    // undoes this for the result.
    LabelUtil.rotateAround(aAngle, x, y, anchorPoint);
    // Position of the rotated anchor
    int anchorX = anchorPoint.x;
    int anchorY = anchorPoint.y;
    int border = outcodeOf(anchorX, anchorY, x, w, y, h);
    if (border == REGION_BOTTOM) {
      // The anchor lies below the label, so the pin ends on the bottom edge (y + h); x follows the
      // line from the anchor to the label centre, scaled by how far the bottom edge is along it.
      // Example: bounds x=0, y=0, w=100, h=20 and anchor (50, 60) give ratio (20-60)/(10-60) = 0.8
      // and x = 50 + 0.8*0 = 50.
      aDstPoint.x = Math.round(anchorX + ((y + h - anchorY) / (y + (h / 2.0F) - anchorY) * (x + (w / 2.0F) - anchorX)));
      aDstPoint.y = y + h;
    } else if (border == REGION_TOP) {
      // Same construction for an anchor above the label: the pin ends on the top edge y, on the
      // line towards the label centre.
      aDstPoint.x = Math.round(anchorX + ((y - anchorY) / (y + (h / 2.0F) - anchorY) * (x + (w / 2.0F) - anchorX)));
      aDstPoint.y = y;
    } else if (border == REGION_RIGHT) {
      // The anchor lies right of the label. The ratio of horizontal distances to the right edge
      // and to the centre scales the vertical offset, so the pin ends where the anchor-to-centre
      // line crosses x + w.
      float ratio = ((x + w - anchorX) / (x + (w / 2.0F) - anchorX));
      aDstPoint.x = x + w;
      aDstPoint.y = Math.round(anchorY + (ratio * (y + (h / 2.0F) - anchorY)));
    } else if (border == REGION_LEFT) {
      // Mirror of the right case: the pin ends where the anchor-to-centre line crosses the left
      // edge x.
      float ratio = ((x - anchorX) / (x + (w / 2.0F) - anchorX));
      aDstPoint.x = x;
      aDstPoint.y = Math.round(anchorY + (ratio * (y + (h / 2.0F) - anchorY)));
    } else {
      // the anchor lies inside the label bounds: no pin
      return false;
    }
    // rotation CCW
    LabelUtil.rotateAround(-aAngle, x, y, aDstPoint);
    return true;
  }

  /**
   * Paint a pin: a line from an anchor point to a point where the label must be placed.
   * @param aGraphics the Graphics object.
   * @param aLabelState the label state.
   * @param aAnchorX the anchor X-coordinate.
   * @param aAnchorY the anchor Y-coordinate.
   * @param aX the X-coordinate.
   * @param aY the Y-coordinate.
   */
  protected void paintPin(Graphics aGraphics, int aLabelState, int aAnchorX, int aAnchorY, int aX, int aY) {
    aGraphics.setColor(getPinPaintColor(aLabelState));
    aGraphics.drawLine(aAnchorX, aAnchorY, aX, aY);
  }

  private static int outcodeOf(int aX, int aY, int aLeft, int aW, int aTop, int aH) {
    // The bounds are inclusive on all four sides. An anchor exactly on an edge counts as inside,
    // and no pin is drawn for it.
    if (aX >= aLeft && aX <= aLeft + aW && aY >= aTop && aY <= aTop + aH) {
      return REGION_INSIDE;
    }
    // vd and hd give the side of the anchor relative to the two diagonals of the rectangle. Their
    // signs choose the edge facing the anchor, so bottom and top win over left and right only
    // inside their diagonal wedges.
    int vd = aH * (aX - aLeft) - aW * (aY - aTop);
    int hd = -aH * (aX - aLeft) - aW * (aY - (aTop + aH));
    if (vd < 0) {
      return (hd < 0) ? REGION_BOTTOM : REGION_LEFT;
    } else {
      return (hd < 0) ? REGION_RIGHT : REGION_TOP;
    }
  }

  /**
   * Returns a shallow copy of this <code>AbstractStampLabelPainter</code>. The stamp is cloned too.
   */
  @Override
  public Object clone() {
    AbstractStampLabelPainter copy = (AbstractStampLabelPainter) super.clone();
    copy.initBuffers();
    // The halo painters are rebuilt around the copy so its caches and back-references do not point
    // to the original.
    copy.stampHaloPainter = new HaloImagePainter(copy, stampHaloPainter);
    copy.pinHaloPainter = new PaintAdapter(copy, pinHaloPainter);
    try {
      // The stamp must be set here; a null stamp throws NullPointerException.
      copy.stamp = (AbstractSizedLabelPainter) stamp.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Could not clone stamp.", e);
    }
    return copy;
  }

  /**
   * If the label is moved, decides whether a pin should be drawn between the anchor point and the new label location.
   * The default state is <code>false</code>.
   */
  public void setWithPin(boolean aWithPin) {
    if (aWithPin != withPin) {
      withPin = aWithPin;
      if (withPin) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether a pin should be drawn between the anchor point and the new label location.
   */
  public boolean isWithPin() {
    return withPin;
  }

  /**
   * Decides whether an anchor point should be drawn.
   * The default state is <code>false</code>.
   */
  public void setWithAnchorPoint(boolean aWithAnchorPoint) {
    if (withAnchorPoint != aWithAnchorPoint) {
      withAnchorPoint = aWithAnchorPoint;
      if (withAnchorPoint) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withAnchorPoint", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withAnchorPoint", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether an anchor point should be drawn.
   */
  public boolean isWithAnchorPoint() {
    return withAnchorPoint;
  }

  /**
   * Decides whether <code>labelBounds()</code> also returns the pin rectangle in addition to the label bounds or not.
   * This does not affect what is drawn!
   * <br/> The default value is <code>false</code>
   */
  void setConsiderPinForBounds(boolean aConsiderPinForBounds) {
    boolean old = considerPinForBounds;
    considerPinForBounds = aConsiderPinForBounds;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "considerPinForBounds", old, considerPinForBounds));
  }

  /**
   * Returns whether <code>labelBounds()</code> also returns the pin rectangle in addition to the label bounds or not.
   */
  boolean isConsiderPinForBounds() {
    return considerPinForBounds;
  }

  /**
   * Used in the caching, fills a composite key uniquely identifying the halo painting state.
   */
  void recordHaloState(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, CompositeKey aIndexKey, CompositeKey aWidthKey) {
    aIndexKey.add(getLabelIndex());
    aIndexKey.add(getSubLabelIndex());
    // The view is added to the key so each view keeps its own cached halo image.
    aIndexKey.addTo(aLabelContext.getGXYView(), false);
    try {
      // The label rotation angle is recorded; 0 stands in when the bounds cannot be computed.
      aWidthKey.add(computeLabelBounds(aGraphics, aLabelState, aLabelContext, labelBounds));
    } catch (TLcdNoBoundsException e) {
      aWidthKey.add(0);
    }
  }

  /**
   * Used in the caching, fills a composite key uniquely identifying the pin painting state.
   */
  void recordPinState(Graphics aGraphics, int aLabelState, ILcdGXYContext aLabelContext, CompositeKey aIndexKey, CompositeKey aWidthKey) {
    aIndexKey.add(getLabelIndex());
    aIndexKey.add(getSubLabelIndex());
    aIndexKey.addTo(aLabelContext.getGXYView(), false);
    if (getLabelLocation() != null) {
      // Every location attribute that moves the pin is part of the key, so a change in index,
      // offset, rotation or anchor gives a new cached image.
      aWidthKey.add(getLabelLocation().getLocationIndex());
      aWidthKey.add(getLabelLocation().getLocationX());
      aWidthKey.add(getLabelLocation().getLocationY());
      aWidthKey.add(getLabelLocation().getRotation());
      Point anchorPoint = new Point();
      getLabelLocation().getAnchorPoint(anchorPoint);
      aWidthKey.add(anchorPoint);
    } else {
      aWidthKey.add(getLocationIndex());
    }
  }

  private static final boolean TRACE_DISABLED = false;

  public static void setClassTraceOn(boolean aTraceOn) {
    if (TRACE_DISABLED) {
      // The constant is false here, so tracing can always be switched.
      return; // set to trace-disabled by code elimination
    }
    sLogger = LogConfig.configureTrace(sLogger, aTraceOn);
  }

}
