package com.luciad.view.gxy;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;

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
 *   Abstract label painter and label editor that delegates the painting of labels
 *   to an ALcdGXYLabelStamp.
 * </p>
 */
abstract class ALcdGXYStampLabelPainter extends ALcdGXYLabelPainter implements ILcdGXYLabelEditor, ILcdGXYLabelEditorProvider, ILcdGXYLabelPainter2, ILcdGXYLabelPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYStampLabelPainter.class.getName() );

  /** @noinspection ConstantNamingConvention*/
  static final int EDGE_UNSET = 1;

  /** @noinspection ConstantNamingConvention*/
  private static final int EDGE_INSIDE = 0;

  /** @noinspection ConstantNamingConvention*/
  private static final int EDGE_BOTTOM = 1;

  /** @noinspection ConstantNamingConvention*/
  private static final int EDGE_LEFT = 2;

  /** @noinspection ConstantNamingConvention*/
  private static final int EDGE_TOP = 3;

  /** @noinspection ConstantNamingConvention*/
  private static final int EDGE_RIGHT = 4;

  private ALcdGXYLabelStamp fStamp;
  private Color pinColor;
  private Color selectedPinColor;
  private boolean makeLabelsStickyOnEdit = false;

  private transient Point workPoint = new Point();
  private transient Point anchorPoint = new Point();
  private transient Rectangle labelBounds = new Rectangle();
  private transient Dimension labelSize = new Dimension();

  private boolean withPin = false;
  private boolean withAnchorPoint = false;
  private boolean considerPinForBounds = false;

  LabelHalo labelHalo = new LabelHalo();
  PinHalo pinHalo = new PinHalo();
  /**
   * Indicates whether the label halo should be drawn around labels or not.
   */
  private boolean haloEnabled = false;
  /**
   * Indicates whether the label pin halo should be drawn around labels or not.
   */
  private boolean haloPinEnabled = false;
  private transient TLinMultiKeyCache.ReferenceList labelHaloKeys;
  private transient TLinMultiKeyCache.ReferenceList labelHaloValidation;
  private transient TLinMultiKeyCache.ReferenceList pinHaloKeys;
  private transient TLinMultiKeyCache.ReferenceList pinHaloValidation;

  private static final boolean DEBUG = false;

  /**
   * Creates a new ALcdGXYStampLabelPainter that uses the given stamp.
   */
  public ALcdGXYStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp) {
    // The transient work objects must exist before the setters below, because those fire events
    // that reach the halo cache code.
    initTransientState();
    fStamp = aGXYLabelStamp;
    setPinColor(Color.black);
    setSelectedPinColor(Color.black);
    labelHalo.setHaloAlgorithm(TLcdHaloAlgorithm.SHIFTING);
    pinHalo.setHaloAlgorithm(TLcdHaloAlgorithm.SHIFTING);
  }

  /**
   * Creates a new ALcdGXYStampLabelPainter. The default stamp will be null.
   */
  public ALcdGXYStampLabelPainter() {
    this(null);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Transient work objects and cache key lists are not serialized, so they are rebuilt after
    // deserialization.
    initTransientState();
  }

  private void initTransientState() {
    labelHaloKeys = new TLinMultiKeyCache.ReferenceList();
    labelHaloValidation = new TLinMultiKeyCache.ReferenceList();
    pinHaloKeys = new TLinMultiKeyCache.ReferenceList();
    pinHaloValidation = new TLinMultiKeyCache.ReferenceList();

    workPoint = new Point();
    labelBounds = new Rectangle();
    anchorPoint = new Point();
    labelSize = new Dimension();
  }

  // Implementations for ILcdGXYLabelPainterProvider.

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  // Implementations for ILcdGXYLabelEditorProvider.

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    ALcdGXYLabelStamp old = fStamp;
    fStamp = aGXYLabelStamp;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "GXYLabelStamp", old, fStamp));
  }

  /**
   * Returns the stamp that this painter/editor uses to paint/edit labels on the screen.
   *
   * @return The stamp.
   */
  public ALcdGXYLabelStamp getGXYLabelStamp() {
    return fStamp;
  }

  @Override
  protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    super.firePropertyChangeEvent(aPropertyChangeEvent);
    Object oldValue = aPropertyChangeEvent.getOldValue();
    Object newValue = aPropertyChangeEvent.getNewValue();
    // Halo images are cleared only when the value really changes, so setters that re-apply the
    // same value keep the cache. Null halos are tolerated because this can run before the halo
    // fields are initialised.
    if (oldValue == newValue || (oldValue != null && oldValue.equals(newValue))) return;
    if (labelHalo != null) {
      labelHalo.clearImageCache();
    }
    if (pinHalo != null) {
      pinHalo.clearImageCache();
    }
  }

  /**
   * Fixed name, independent of the stamp.
   */
  @Override
  public String getDisplayName() {
    return "Stamp label painter";
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // In dragging mode, show a move cursor over a touched label.
    if ((aMode & 0x40) != 0 &&
        isLabelTouched(aGraphics, aMode, aGXYContext)
        ) {
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
    return null;
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ensureReady();
    computeLabelBounds(aGraphics, aMode, aGXYContext, labelBounds);
    aPointSFCT.setLocation(labelBounds.x, labelBounds.y);
  }

  /**
  * Returns false.
  * @param aGraphics the graphics used to paint the label
  * @param aGXYContext the view context.
  * @return false.
  */
  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ensureReady();
    try {
      double rotation = computeLabelBounds(aGraphics, aMode, aGXYContext, labelBounds);
      // The mouse position is expressed relative to the label's top-left corner and rotated into
      // the label frame. The stamp then gets a fresh context holding these label-local
      // coordinates.
      workPoint.setLocation(aGXYContext.getX() - labelBounds.x, aGXYContext.getY() - labelBounds.y);
      TLinLabelPainter2Util.rotatePoint(rotation, workPoint);

      TLcdGXYContext context = new TLcdGXYContext(aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
      context.setX(workPoint.x);
      context.setY(workPoint.y);
      context.setSensitivity(aGXYContext.getSensitivity());

      boolean selected_mode = (aMode & 0x20) != 0;
      // Only the selected or plain bit (32 or 16) is passed to the stamp; other mode bits such as
      // dragging are dropped for hit testing.
      int mode = selected_mode ? 32 : 16;

      boolean touched = fStamp.isTouched(aGraphics, getObject(), getLabelIndex(), getSubLabelIndex(), mode, context, labelBounds.x, labelBounds.y, rotation);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isLabelTouched [" + getObject() + "] [" + aGXYContext + "] = " + touched);
      }

      return touched;
    }
    catch (TLcdNoBoundsException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Exception", e);
      }
      return false;
    }
  }

  private void ensureReady() {
    if (getObject() == null) {
      throw new IllegalStateException("The domain object must first be set with the setObject(Object) method");
    }
    if (fStamp == null) {
      throw new IllegalStateException("The label stamp is null. Set it with the setGXYLabelStamp(ALcdGXYLabelStamp) method");
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    ensureReady();
    // The pin tip widens the bounds only when pins are painted and considerPinForBounds is set.
    return computeBounds(aGraphics, aMode, aContext, aRectangle, isWithPin() && isConsiderPinForBounds());
  }

  private double computeBounds(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangle, boolean aConsiderPin) throws TLcdNoBoundsException {
    double rotation = computeLabelBounds(aGraphics, aMode, aContext, aRectangle);
    // add the anchor point (pin tip)
    if (aConsiderPin) {
      anchorPointSFCT(aGraphics, aMode, aContext, workPoint);
      if (rotation == 0) {
        aRectangle.add(workPoint);
      }
      else { // take a detour via an non-rotated rectangle
        // With rotation the pin tip cannot be added directly, because the rectangle is
        // axis-aligned only in the label's own frame. The rectangle is moved to the origin, the
        // tip is rotated into the label frame and added there, and the possibly shifted top-left
        // corner is rotated back and translated to the original origin.
        int ox = aRectangle.x;
        int oy = aRectangle.y;
        aRectangle.x = 0;
        aRectangle.y = 0;
        workPoint.x -= ox;
        workPoint.y -= oy;
        TLinLabelPainter2Util.rotatePoint(rotation, workPoint);
        aRectangle.add(workPoint.x, workPoint.y);
        // Adding the tip may move the rectangle's top-left corner. That corner is in the label
        // frame and must be rotated back before it is restored as a view location.
        workPoint.x = aRectangle.x;
        workPoint.y = aRectangle.y;
        TLinLabelPainter2Util.rotatePoint(-rotation, workPoint);
        aRectangle.x = workPoint.x;
        aRectangle.y = workPoint.y;
        aRectangle.x += ox;
        aRectangle.y += oy;
      }
    }
    return rotation;
  }

  /**
   * Compute the bounds of the label.
   *
   * @param aGraphics The graphics used to paint the label.
   * @param aMode The paint mode for the label.
   * @param aContext The paint context for the label.
   * @param aRectangleSFCT Upon exit, aRectangleSFCT contains the bounds of the label.
   * @return The rotation that will be applied to the label, in radians.
   *
   * @throws com.luciad.util.TLcdNoBoundsException Thrown if no bounds can be computed for the given view context.
   */
  double computeLabelBounds(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    Object object = getObject();
    fStamp.dimensionSFCT(aGraphics, object, getLabelIndex(), getSubLabelIndex(), aMode, aContext, labelSize);
    // The halo is reserved around the stamp on every side, so each dimension grows by twice the
    // thickness. For example, a 60x20 stamp with thickness 2 gives 64x24. paintLabelBody offsets
    // the stamp by the same thickness.
    int halo_thickness = haloEnabled ? labelHalo.getHaloThickness() : 0;
    labelSize.width += 2 * halo_thickness;
    labelSize.height += 2 * halo_thickness;
    // A free location (negative index) takes its offset relative to the computed anchor. It
    // bypasses anchorPointSFCT so subclass overrides of that method do not shift free labels.
    if (isFreeLocation(getLabelLocation())) {
      computeAnchorPoint(aGraphics, aMode, aContext, workPoint);
    }
    else {
      anchorPointSFCT(aGraphics, aMode, aContext, workPoint);
    }

    double rotation = computeLabelLocation(labelSize.width, labelSize.height, aGraphics, aMode, aContext, workPoint);

    // Apply the manual dragging, if any
    if ((aMode & 0x40) != 0) {
      workPoint.x += aContext.getDeltaX();
      workPoint.y += aContext.getDeltaY();
    }

    aRectangleSFCT.setSize(labelSize.width, labelSize.height);
    aRectangleSFCT.setLocation(workPoint.x, workPoint.y);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("aRectangle [" + object + "] [" + aContext + "] = " + aRectangleSFCT);
      drawBoundsRectangle(aGraphics, rotation, aRectangleSFCT);
    }
    return rotation;
  }

  private boolean isFreeLocation(TLcdLabelLocation aLocation) {
    return aLocation != null && aLocation.getLocationIndex() < 0;
  }

  /**
   * Compute the bounds of the pin.
   *
   * @param aGraphics The graphics used to paint the label.
   * @param aMode The paint mode for the label.
   * @param aContext The paint context for the label.
   * @param aRectangle Upon exit, aRectangle contains the bounds of the pin.
   *
   * @return 0, the pin bounds are not rotated.
   *
   * @throws TLcdNoBoundsException Thrown if no bounds can be computed for the given view context.
   */
  private double computePinBounds(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    aRectangle.setSize( 0, 0 );
    // labelBounds and workPoint are shared scratch fields. The label bounds are computed first
    // because pinPointSFCT needs them, and workPoint is reused for both the anchor and the pin
    // end.
    double rotation = computeLabelBounds(aGraphics, aMode, aContext, labelBounds);
    // 1. compute anchor position
    anchorPointSFCT(aGraphics, aMode, aContext, workPoint);
    aRectangle.setLocation(workPoint);
    pinPointSFCT(aGraphics, aMode, aContext, workPoint, labelBounds, rotation, workPoint);
    aRectangle.add(workPoint);
    // pin not visible, if x or y component of aRectangle is zero
    if (aRectangle.width == 0 && aRectangle.height != 0) {
      aRectangle.width++;
    }
    if (aRectangle.height == 0 && aRectangle.width != 0) {
      aRectangle.height++;
    }
    return 0.0;
  }

  int getEffectiveLocationIndex() {
    TLcdLabelLocation location = getLabelLocation();
    if (location != null) {
      return location.getLocationIndex();
    }
    else {
      return getLocationIndex();
    }
  }

  /**
   * Computes relative location of the label
   * @param aGraphics graphics
   * @param aMode mode
   * @param aPointSFCT output point
   */
  private double computeLabelLocation(int aWidth,
                                      int aHeight,
                                      Graphics aGraphics,
                                      int aMode,
                                      ILcdGXYContext aGXYContext,
                                      Point aPointSFCT) {
    TLcdLabelLocation label_location = getLabelLocation();
    if( label_location != null ) {
      int location_index = label_location.getLocationIndex();
      if( isAbsoluteEditMode( label_location.getLabelEditMode()) ) {
        aPointSFCT.x = (int) label_location.getLocationX();
        aPointSFCT.y = (int) label_location.getLocationY();
        // In absolute edit mode (bit 0x10) the stored location is the label position itself, and
        // the anchor computed by the caller is overwritten.
        return label_location.getRotation();
      } // location is relative to anchor point
      else if (location_index <= -1) {
        // For negative indices the stored location is an offset added to the anchor already in
        // aPointSFCT. Fractions are truncated by the int cast.
        aPointSFCT.x += (int) label_location.getLocationX();
        aPointSFCT.y += (int) label_location.getLocationY();
        return label_location.getRotation();
      }
      else {  // standard predefined case
        return placeLabel(location_index, aWidth, aHeight, aPointSFCT, aMode, aGXYContext, aGraphics);
      }
    }
    else {
      return placeLabel(getLocationIndex(), aWidth, aHeight, aPointSFCT, aMode, aGXYContext, aGraphics);
    }
  }

  private boolean isAbsoluteEditMode(int aLabelEditMode) {
    return (aLabelEditMode & 0x10) != 0;
  }

  /**
   * Place label at specified location and return the rotation of the label.
   *
   * @param aLabelLocationIndex The location index at which the label is placed.
   * @param aLabelWidth The width of the label.
   * @param aLabelHeight The height of the label.
   * @param aAnchorPoint Upon entry, this point contains the coordinates of the anchor point (if any).
   *                     Upon exit, this point contains the coordinates of the label's bounds.
   *
   * @return The rotation that will be applied to the label, in radians.
   */
  abstract double placeLabel(int aLabelLocationIndex,
                             int aLabelWidth,
                             int aLabelHeight,
                             Point aAnchorPoint,
                             int aMode,
                             ILcdGXYContext aContext,
                             Graphics aGraphics);

  private void drawBoundsRectangle(Graphics aGraphics, double aRotation, Rectangle aRectangle) {
    // drawing rectangle bounding box
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g = (Graphics2D) aGraphics;
      AffineTransform transform = null;
      if (aRotation != 0.0) {
        transform = g.getTransform();
        g.rotate(aRotation, aRectangle.getX(), aRectangle.getY());
      }
      Color color = g.getColor();
      g.drawRect(aRectangle.x, aRectangle.y, aRectangle.width, aRectangle.height);
      g.setPaint(color);
      // reset transformation
      if (transform != null) {
        g.setTransform(transform);
      }
    }
  }

  // Anchor point
  protected void anchorPointSFCT(Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext,
                                 Point aPointSFCT) throws TLcdNoBoundsException {
    computeAnchorPoint(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  private void computeAnchorPoint(Graphics aGraphics,
                                  int aMode,
                                  ILcdGXYContext aGXYContext,
                                  Point aPointSFCT) throws TLcdNoBoundsException {
    TLcdLabelLocation label_location = getLabelLocation();
    if (label_location == null) {
      TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, aPointSFCT);
    }
    else {
      Point anchor_point = new Point();
      if (label_location.getAnchorPoint(anchor_point)) {
        // Bit 0x10 means the stored anchor point is absolute; otherwise it is an offset added to
        // the object's own anchor.
        if ((label_location.getLabelEditMode() & 0x10) != 0) {
          aPointSFCT.setLocation(anchor_point);
        }
        else {
          TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, aPointSFCT);
          aPointSFCT.translate(anchor_point.x, anchor_point.y);
        }
      }
      else {
        TLinLabelPainter2Util.anchorPointSFCT(getObject(), aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    }
  }

  /**
   * Edits the label for the given context.
   *
   * @param aGraphics graphics used to paint
   * @param aMode the mode
   * @param aGXYContext GXY context
   *
   * @return true if label location was changed
   */
  @Override
  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ensureReady();
    try {
      computeAnchorPoint(aGraphics, aMode, aGXYContext, anchorPoint);
    }
    catch (TLcdNoBoundsException e) {
      return false;
    }
    // computeAnchorPoint is used instead of anchorPointSFCT so edits are relative to the raw
    // anchor, consistent with free-location bounds.
    final boolean edited = TLinLabelPainter2Util.editLabel(getObject(), this, getLabelLocation(), aGraphics, aMode, aGXYContext, isMakeLabelsStickyOnEdit(),
                                                           anchorPoint, workPoint, sLogger.isTraceEnabled());
    // Only the pin halo depends on the location after an edit, so its cached images are dropped
    // for this object.
    if (edited && haloPinEnabled) {
      clearImageCache( getObject() );
    }
    return edited;
  }

  /**
   * &nbsp;Sets whether the location of the labels should be sticky on edit.&nbsp;
   *
   * @param aMakeLabelsStickyOnEdit true if the location of the labels should be sticky on edit; false otherwise.
   */
  public void setMakeLabelsStickyOnEdit(boolean aMakeLabelsStickyOnEdit) {
    boolean old = makeLabelsStickyOnEdit;
    makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "makeLabelsStickyOnEdit", old, makeLabelsStickyOnEdit));
  }

  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  /**
   * Returns 0 to indicate that this label painter label editor does not support label creation via mouse clicks.
   *
   * @return 0
   */
  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  public Color getPinColor() {
    return pinColor;
  }

  public void setPinColor(Color aPinColor) {
    Color old = pinColor;
    pinColor = aPinColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "pinColor", old, pinColor));
  }

  public Color getSelectedPinColor() {
    return selectedPinColor;
  }

  public void setSelectedPinColor(Color aSelectedPinColor) {
    Color old = selectedPinColor;
    selectedPinColor = aSelectedPinColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "selectedPinColor", old, selectedPinColor));
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    boolean old = haloEnabled;
    haloEnabled = aHaloEnabled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloEnabled", old, haloEnabled));
  }

  public boolean isHaloPinEnabled() {
    return haloPinEnabled;
  }

  public void setHaloPinEnabled(boolean aHaloPinEnabled) {
    boolean old = haloPinEnabled;
    haloPinEnabled = aHaloPinEnabled;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloPinEnabled", old, haloPinEnabled));
  }

  public int getHaloThickness() {
    return labelHalo.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    int old_thickness = labelHalo.getHaloThickness();
    labelHalo.setHaloThickness(aThickness);
    pinHalo.setHaloThickness(aThickness);
    PropertyChangeEvent event = new PropertyChangeEvent(this, "haloThickness", old_thickness, aThickness);
    firePropertyChangeEvent(event);
  }

  public Color getHaloColor() {
    return labelHalo.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    Color old_color = labelHalo.getHaloColor();
    labelHalo.setHaloColor(aColor);
    PropertyChangeEvent event = new PropertyChangeEvent(this, "haloColor", old_color, aColor);
    firePropertyChangeEvent(event);
  }

  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    TLcdHaloAlgorithm oldAlgorithm = labelHalo.getHaloAlgorithm();
    labelHalo.setHaloAlgorithm(aHaloAlgorithm);
    PropertyChangeEvent event = new PropertyChangeEvent(this, "haloAlgorithm", oldAlgorithm, aHaloAlgorithm);
    firePropertyChangeEvent(event);
  }

  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return labelHalo.getHaloAlgorithm();
  }

  public Color getHaloPinColor() {
    return pinHalo.getHaloColor();
  }

  public void setHaloPinColor(Color aColor) {
    Color old_color = pinHalo.getHaloColor();
    pinHalo.setHaloColor(aColor);
    PropertyChangeEvent event = new PropertyChangeEvent(this, "haloPinColor", old_color, aColor);
    firePropertyChangeEvent(event);
  }

  public boolean isUseImageCache() {
    return labelHalo.isUseImageCache();
  }

  public void setUseImageCache(boolean aUseCache) {
    boolean old_cache = labelHalo.isUseImageCache();
    labelHalo.setUseImageCache(aUseCache);
    pinHalo.setUseImageCache(aUseCache);
    PropertyChangeEvent event = new PropertyChangeEvent(this, "useImageCache", old_cache ? Boolean.TRUE : Boolean.FALSE, aUseCache ? Boolean.TRUE : Boolean.FALSE);
    firePropertyChangeEvent(event);
  }

  public void clearImageCache() {
    labelHalo.clearImageCache();
    pinHalo.clearImageCache();
  }

  public void clearImageCache(Object aObject) {
    labelHalo.clearImageCache(aObject);
    pinHalo.clearImageCache(aObject);
  }

  /**
   * <p>
   *   Paints the graphical representation of the label.
   * </p>
   *
   * @param aGraphics  the graphics used to paint.
   * @param aMode  the mode
   * @param aGXYContext  the context in which the painter should paint.
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The caller's cache setting is saved because selection mode turns caching off temporarily.
    // The finally block restores it on both halos, even when bounds fail.
    boolean useImageCache = labelHalo.isUseImageCache();
    try {
      if (labelHalo.getHaloThickness() > 0 && haloEnabled) {
        if ((aMode & 0x20) != 0) {
          // avoid caching in selection mode: must repaint halo because of selection
          labelHalo.setUseImageCache(false);
        }
        // Key lists are shared fields, reset before each fill and again in finally, so no keys
        // leak from one object into the next paint.
        labelHaloKeys.reset();
        labelHaloValidation.reset();
        addBoundsCacheKeys(aGraphics, aMode, aGXYContext, labelHaloKeys, labelHaloValidation);
      }
      if (pinHalo.getHaloThickness() > 0 && haloPinEnabled) {
        if ((aMode & 0x20) != 0) {
          // avoid caching in selection mode: must repaint halo because of selection
          pinHalo.setUseImageCache(false);
        }
        pinHaloKeys.reset();
        pinHaloValidation.reset();
        addLocationCacheKeys(aGraphics, aMode, aGXYContext, pinHaloKeys, pinHaloValidation);
      }
      if (isWithPin() || isWithAnchorPoint()) {
        if (haloPinEnabled && pinHalo.getHaloThickness() > 0) {
          pinHalo.setMode(aMode);
          pinHalo.setContext(aGXYContext);
          // The cached pin halo image is limited to the view's size.
          final Rectangle viewRectangle = new Rectangle(aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());
          pinHalo.setMaximumCachedImageSize(viewRectangle, viewRectangle);
          pinHalo.paintWithHalo(getObject(), aGraphics, pinHaloKeys, pinHaloValidation);
          pinHalo.setContext(null);
        }
        else {
          paintPinAndAnchor(aGraphics, aMode, aGXYContext);
        }
      }
      // Interactive labels get no body painted here; only their pin and anchor are painted.
      if (getLabelLocation() == null || !getLabelLocation().isInteractiveLabel()) {
        if (haloEnabled && labelHalo.getHaloThickness() > 0) {
          labelHalo.setMode(aMode);
          labelHalo.setContext(aGXYContext);
          labelHalo.paintWithHalo(getObject(), aGraphics, labelHaloKeys, labelHaloValidation);
          labelHalo.setContext(null);
        }
        else {
          paintLabelBody(aGraphics, aMode, aGXYContext);
        }
      }
    }
    catch (TLcdNoBoundsException e) {
      // Do not paint anything, because no bounds could be computed.
    }
    finally {
      labelHalo.setUseImageCache(useImageCache);
      pinHalo.setUseImageCache(useImageCache);

      // paintLabel is not reentrant: the key lists and halo context are instance state shared by
      // every object painted with this painter.
      labelHaloKeys.reset();
      labelHaloValidation.reset();
      pinHaloKeys.reset();
      pinHaloValidation.reset();
    }
  }

  /**
   * Paints the anchor point.
   * @param aGraphics the graphics context to paint in.
   * @param aMode the painting mode.
   * @param aAnchorX the X-coordinate of the anchor point.
   * @param aAnchorY the Y-coordinate of the anchor point.
   */
  void paintAnchorPoint(Graphics aGraphics, int aMode, int aAnchorX, int aAnchorY) {
    aGraphics.setColor(getPinPaintColor(aMode));
    // A 3x3 square centred on the anchor.
    aGraphics.fillRect(aAnchorX - 1, aAnchorY - 1, 3, 3);
  }

  Color getPinPaintColor(int aMode) {
    return TLinLabelPainter2Util.contains(aMode, 32) ? selectedPinColor : pinColor;
  }

  private void paintLabelBody(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ensureReady();
    Object object = getObject();
    try {
      double rotation = computeLabelBounds(aGraphics, aMode, aGXYContext, labelBounds);
      int halo_thickness = haloEnabled ? labelHalo.getHaloThickness() : 0;
      //Paint label
      paintLabelAt(aGraphics, object, aMode, aGXYContext, labelBounds.x + halo_thickness, labelBounds.y + halo_thickness, rotation);
    }
    catch (TLcdNoBoundsException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Exception", e);
      }
    }
  }

  void paintLabelAt(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aContext, int aX, int aY, double aRotation) {
    // The stamp paints relative to the origin after this translate and rotation. The finally block
    // undoes both, so the caller's graphics state is kept even if the stamp throws.
    aGraphics.translate(aX, aY);
    AffineTransform transform = null;
    //Rotate graphics
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g = (Graphics2D) aGraphics;
      if (aRotation != 0.0) {
        transform = g.getTransform();
        g.rotate(aRotation);
      }
    }
    try {
      // The stamp also receives the absolute position and rotation, even though the graphics are
      // already moved to it.
      fStamp.paint(aGraphics,
                   aObject,
                   getLabelIndex(), getSubLabelIndex(),
                   aMode, aContext,
                   aX, aY, aRotation);
    }
    finally {
      if (transform != null) {
        ((Graphics2D) aGraphics).setTransform(transform);
      }
      aGraphics.translate(-aX, -aY);
    }
  }

  private void paintPinAndAnchor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    double rotation = computeLabelBounds(aGraphics, aMode, aGXYContext, labelBounds);
    // Anchor point.
    anchorPointSFCT(aGraphics, aMode, aGXYContext, workPoint);
    int anchor_x = workPoint.x;
    int anchor_y = workPoint.y;
    //Pin point.
    if( isWithPin() ) {
      anchorPoint.setLocation(anchor_x, anchor_y);
      if (pinPointSFCT(aGraphics, aMode, aGXYContext, anchorPoint, labelBounds, rotation, workPoint)) {
        paintPin(aGraphics, aMode, anchor_x, anchor_y, workPoint.x, workPoint.y);
      }
    }
    if( isWithAnchorPoint() ) {
      paintAnchorPoint(aGraphics, aMode, anchor_x, anchor_y);
    }
  }

  protected boolean pinPointSFCT(Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext,
                                 Point aAnchorPoint,
                                 Rectangle aLabelBounds,
                                 double aRotation,
                                 Point aPinPointSFCT) {
     int label_x = aLabelBounds.x;
     int label_y = aLabelBounds.y;
     int label_width = aLabelBounds.width;
     int label_height = aLabelBounds.height;
    // compute position of anchor if bounds did not have rotation
    workPoint.setLocation(aAnchorPoint.x, aAnchorPoint.y);
    // The anchor is rotated about the label's top-left corner into the label's unrotated frame, so
    // the edge test below can use an axis-aligned rectangle.
    TLinLabelPainter2Util.rotatePoint(aRotation, label_x, label_y, workPoint);
    int anchor_x = workPoint.x;
    int anchor_y = workPoint.y;

    // Pin and label intersect only if the anchor is not inside the label.
    int edge = computePinEdge(anchor_x, anchor_y, label_x, label_width, label_y, label_height);
     if (edge == EDGE_BOTTOM) {
      // Parametric step along the anchor-to-centre line to the bottom edge. Example: anchor
      // (50,100), label at (0,0) size 100x40: t = (40-100)/(20-100) = 0.75, so x = 50 +
      // 0.75*(50-50) = 50, giving pin point (50,40).
      float t = (label_y + label_height - anchor_y) / (label_y + label_height / 2.0f - anchor_y);
      aPinPointSFCT.x = Math.round(anchor_x + t * (label_x + label_width / 2.0f - anchor_x));
      aPinPointSFCT.y = label_y + label_height;
    }
    else if (edge == EDGE_TOP) {
      float t = (label_y - anchor_y) / (label_y + label_height / 2.0f - anchor_y);
      aPinPointSFCT.x = Math.round(anchor_x + t * (label_x + label_width / 2.0f - anchor_x));
      aPinPointSFCT.y = label_y;

    } else if (edge == EDGE_RIGHT) {
      float t = (label_x + label_width - anchor_x) / (label_x + label_width / 2.0f - anchor_x);
      aPinPointSFCT.x = label_x + label_width;
      aPinPointSFCT.y = Math.round(anchor_y + t * (label_y + label_height / 2.0f - anchor_y));

    } else if (edge == EDGE_LEFT) {
      float t = (label_x - anchor_x) / (label_x + label_width / 2.0f - anchor_x);
      aPinPointSFCT.x = label_x;
      aPinPointSFCT.y = Math.round(anchor_y + t * (label_y + label_height / 2.0f - anchor_y));
    } else {
        // An anchor inside or on the label bounds has no edge to meet, so no pin is produced and
        // the caller paints none.
        return false;
    }

    // rotate pin point in opposite direction and return result
    TLinLabelPainter2Util.rotatePoint(-aRotation, label_x, label_y, aPinPointSFCT);
    return true;
  }

  protected void paintPin(Graphics aGraphics, int aMode, int aStartPointX, int aStartPointY, int aEndPointX, int aEndPointY) {
    aGraphics.setColor(getPinPaintColor(aMode));
    aGraphics.drawLine(aStartPointX, aStartPointY, aEndPointX, aEndPointY);
  }

  /**
   * Computes the edge that the pin needs to intersect.
   * If point is inside the rectangle it returns EDGE_INSIDE flag.
   */
  private static int computePinEdge(int aPointX, int aPointY, int aLabelX, int aLabelWidth, int aLabelY, int aLabelHeight) {
    // anchor point inside label
    if (aPointX >= aLabelX && aPointX <= (aLabelX+aLabelWidth) &&
        aPointY >= aLabelY && aPointY <= (aLabelY+aLabelHeight)) {
      return EDGE_INSIDE;
    }
    // line from anchor to label center must intersect one of the four edges.
    int v1 = (aLabelHeight * (aPointX - aLabelX));
    v1 -= (aLabelWidth * (aPointY - aLabelY));
    // v1 is negative if point lies beneath diagonal from top-left to bottom-right
    int v2 = (-aLabelHeight * (aPointX - aLabelX));
    // v2 is the same test against the bottom-left to top-right diagonal. Together the two signs
    // split the outside of the rectangle into four wedges, one per edge.
    v2 -= (aLabelWidth * (aPointY - (aLabelY + aLabelHeight)));
    // v2 is negative if point lies beneath diagonal from bottom-left to top-right
    if (v1 < 0) {
      if (v2 < 0) {
        // anchor below the rectangle defined by the two diagonals
        return EDGE_BOTTOM;
      }
      else {
        // anchor left of the rectangle defined by the two diagonals
        return EDGE_LEFT;
      }
    }
    else {
      if (v2 < 0) {
        // anchor right of the rectangle defined by the two diagonals
        return EDGE_RIGHT;
      }
      else {
        // anchor above the rectangle defined by the two diagonals
        return EDGE_TOP;
      }
    }
  }

  // implementations for the Object interface

  @Override
  public Object clone() {
    ALcdGXYStampLabelPainter clone = (ALcdGXYStampLabelPainter) super.clone();
    // super.clone shares the work objects, halos and stamp with the original. They are replaced
    // here so the two painters do not overwrite each other's scratch state or caches. An
    // inner-class halo must be created with clone as its outer instance so it calls back into the
    // clone.
    clone.initTransientState();
    clone.labelHalo = clone.new LabelHalo(labelHalo);
    clone.pinHalo = clone.new PinHalo(pinHalo);
    try {
      // clone stamp
      clone.fStamp = (ALcdGXYLabelStamp) fStamp.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Could not clone stamp.", e);
    }
  }

  public void setWithPin(boolean aWithPin) {
    if(aWithPin != withPin) {
      withPin = aWithPin;
      if( withPin ) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withPin", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isWithPin() {
    return withPin;
  }

  public void setWithAnchorPoint(boolean aWithAnchorPoint) {
    if(withAnchorPoint != aWithAnchorPoint) {
      withAnchorPoint = aWithAnchorPoint;
      if( withAnchorPoint ) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withAnchorPoint", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "withAnchorPoint", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isWithAnchorPoint() {
    return withAnchorPoint;
  }

  void setConsiderPinForBounds(boolean aConsiderPinForBounds) {
    boolean old = considerPinForBounds;
    considerPinForBounds = aConsiderPinForBounds;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "considerPinForBounds", old, considerPinForBounds));
  }

  boolean isConsiderPinForBounds() {
    return considerPinForBounds;
  }

  void addBoundsCacheKeys(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aGXYContext,
                          TLinMultiKeyCache.ReferenceList aKeysSFCT,
                          TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    aKeysSFCT.add(getLabelIndex());
    aKeysSFCT.add(getSubLabelIndex());
    // The view is added with false, unlike the index keys.
    aKeysSFCT.add(aGXYContext.getGXYView(), false);
    try {
      // The rotation returned also refreshes labelBounds. It serves as a validation value, so a
      // change in rotation invalidates the cached halo image.
      aValidationListSFCT.add(computeLabelBounds(aGraphics, aMode, aGXYContext, labelBounds));
    }
    catch (TLcdNoBoundsException e) {
      // value 0 indicates no valid bounds
      aValidationListSFCT.add(0);
    }
  }

  void addLocationCacheKeys(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aGXYContext,
                            TLinMultiKeyCache.ReferenceList aKeysSFCT,
                            TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    aKeysSFCT.add(getLabelIndex());
    aKeysSFCT.add(getSubLabelIndex());
    aKeysSFCT.add(aGXYContext.getGXYView(), false);
    // The pin depends on location index, offset, rotation and anchor, so all of them validate its
    // cached halo.
    if (getLabelLocation() != null) {
      aValidationListSFCT.add(getLabelLocation().getLocationIndex());
      aValidationListSFCT.add(getLabelLocation().getLocationX());
      aValidationListSFCT.add(getLabelLocation().getLocationY());
      aValidationListSFCT.add(getLabelLocation().getRotation());
      Point point = new Point();
      getLabelLocation().getAnchorPoint(point);
      aValidationListSFCT.add(point);
    }
    else {
      aValidationListSFCT.add(getLocationIndex());
    }
  }

  // auxiliary classes for halo
  class LabelHalo extends ALinHaloUtil {
    private int mode;
    private ILcdGXYContext context;

    LabelHalo() {
    }

    LabelHalo(ALinHaloUtil aHaloUtil) {
      super(aHaloUtil);
    }

    public void setContext(ILcdGXYContext aGXYContext) {
      context = aGXYContext;
    }

    public void setMode(int aMode) {
      mode = aMode;
    }

    @Override
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      // compute bounds without pin
      return ALcdGXYStampLabelPainter.this.computeBounds(aGraphics, mode, context, aRectangle, false);
    }


    @Override
    public boolean paint(Object aObject, Graphics aGraphics) {
      ALcdGXYStampLabelPainter.this.paintLabelBody( aGraphics,  mode, context);
      return true;
    }
  }

  class PinHalo extends ALinHaloUtil {
    private int mode;
    private ILcdGXYContext context;

    PinHalo() {
    }

    PinHalo(ALinHaloUtil aHaloUtil) {
      super(aHaloUtil);
    }

    public void setContext(ILcdGXYContext aGXYContext) {
      context = aGXYContext;
    }

    public void setMode(int aMode) {
      mode = aMode;
    }

    @Override
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      return ALcdGXYStampLabelPainter.this.computePinBounds(aGraphics, mode, context, aRectangle);
    }


    @Override
    public boolean paint(Object aObject, Graphics aGraphics) {
      try {
        ALcdGXYStampLabelPainter.this.paintPinAndAnchor(aGraphics, mode, context);
      }
      catch (TLcdNoBoundsException e) {
      }
      return true;
    }

  }

  /**
   * &nbsp;Sets the class tracing on or off.&nbsp;
   * @param aClassTraceOn true to set the class tracing on, false to set it off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so the setting affects every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }
}
