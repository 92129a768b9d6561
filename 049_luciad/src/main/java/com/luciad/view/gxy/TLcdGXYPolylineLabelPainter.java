package com.luciad.view.gxy;

import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.gxy.TextLabelStamp;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;

/**
 * This gxy label painter allows you to paint a label for a shape by considering its path.
 * The labels are placed along the point list returned by {@link #retrievePointList()}.
 * <p/>
 * This label painter allows you to customize the stamp using properties of the
 * {@link ALcdGXYLabelStamp} object.
 * <p/>
 * Note: The {@link #setGXYLabelStamp} method of this label painter cannot be used,
 * instead the properties of the stamp object can be modified directly using the
 * methods on this label painter. An internal label stamp with appearance options relevant
 * for the path label painting is constructed and used for painting.
 * <p/>
 * Defining a font or color for this label painter will override the internal label stamp's properties.
 */
public class TLcdGXYPolylineLabelPainter extends TLcdGXYPolylineStampLabelPainter {

  /**
   * The painter owns this stamp; it is installed once in the constructor and setGXYLabelStamp
   * refuses any replacement, so every styling setter below writes straight into it.
   */
  private PolylineLabelStamp labelStamp;
  /**
   * A one-slot array reused on every call of retrieveLabels, so the default path allocates no new
   * array per label; callers must not keep the returned array across object changes.
   */
  private transient String[] objectLabels;
  /**
   * Labels memoized by currentLabels; null means not yet computed. Reset whenever the object,
   * label index or sub-label index changes.
   */
  private transient String[] cachedLabels;

  //Allows to override the point list that is used to draw the labels
  private ILcdPointList overridePointList = null;
  // Allows to override the labels that are used to paint the label
  private String[] overrideLabels = null;

  /**
   * Creates a default path label painter with an internal label stamp.
   */
  public TLcdGXYPolylineLabelPainter() {
    // The stamp must exist before the inherited setter is called, because this class's own
    // setGXYLabelStamp always throws.
    labelStamp = new PolylineLabelStamp();
    super.setGXYLabelStamp(labelStamp);
    // Gives the one-slot label array before any label can be retrieved; retrieveLabels writes into
    // slot 0 without a null check.
    initTransientState();
  }

  /**
   * Creates a new label painter that has the same attributes and style as the given one.
   * Changing one of the attributes of one of these painters doesn't affect the other one.
   *
   * @param aGXYLabelPainter The given label painter.
   */
  public TLcdGXYPolylineLabelPainter(TLcdGXYPolylineLabelPainter aGXYLabelPainter) {
    labelStamp = new PolylineLabelStamp();
    super.setGXYLabelStamp(labelStamp);
    initTransientState();

    // Copies each setting through its setter so the new painter gets its own stamp holding the
    // same values, rather than sharing the source's stamp.
    setAlignment(aGXYLabelPainter.getAlignment());
    setRotationAllowed(aGXYLabelPainter.isRotationAllowed());
    setVGap(aGXYLabelPainter.getVGap());
    setLabelOnPath(aGXYLabelPainter.isLabelOnPath());
    setMaxNumberPossibilities(aGXYLabelPainter.getMaxNumberPossibilities());
    setPaintCache(aGXYLabelPainter.isPaintCache());
    setFont(aGXYLabelPainter.getFont());
    setForeground(aGXYLabelPainter.getForeground());
    setBackground(aGXYLabelPainter.getBackground());
    setSelectionColor(aGXYLabelPainter.getSelectionColor());
    setFrame(aGXYLabelPainter.isFrame());
    setFilled(aGXYLabelPainter.isFilled());
    setVerticalSpacing(aGXYLabelPainter.getVerticalSpacing());
    setWithAnchorPoint(aGXYLabelPainter.isWithAnchorPoint());
    setWithPin(aGXYLabelPainter.isWithPin());
    setConsiderPinForBounds(aGXYLabelPainter.isConsiderPinForBounds());
    setHaloEnabled(aGXYLabelPainter.isHaloEnabled());
    setHaloColor(aGXYLabelPainter.getHaloColor());
    setHaloThickness(aGXYLabelPainter.getHaloThickness());
    setUseImageCache(aGXYLabelPainter.isUseImageCache());
    setPadding(aGXYLabelPainter.getPadding());
    setLabelTextAlignmentMode(aGXYLabelPainter.getLabelTextAlignmentMode());
  }

  /**
   * Resets the per-instance label buffers; objectLabels is always a fresh one-element array and
   * the label cache starts empty.
   */
  private void initTransientState() {
    objectLabels = new String[1];
    cachedLabels = null;
  }

  /**
   * Creates a copy of the current <code>TLcdGXYPolylineLabelPainter</code>.
   *
   * @return a clone of the current <code>TLcdGXYPolylineLabelPainter</code>.
   */
  @Override
  public Object clone() {
    // The clone is made by the superclass, and the transient reset below runs on this instance,
    // not on the clone.
    TLcdGXYPolylineStampLabelPainter clone = (TLcdGXYPolylineStampLabelPainter) super.clone();
    initTransientState();
    return clone;
  }

  /**
   * The point list passed to paintLabels or labelBoundsSFCT wins for the duration of that call;
   * otherwise the inherited point list is used.
   */
  @Override
  protected ILcdPointList retrievePointList() {
    if (overridePointList != null) {
      return overridePointList;
    }
    return super.retrievePointList();
  }

  /**
   * Delegates to {@link #retrieveLabels(ILcdGXYContext)}.
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return retrieveLabels(aGXYContext);
  }

  /**
   * By default calls {@link #getObject() object}.toString()<br>
   * In case you used {@link #paintLabels(String[], ILcdPointList, java.awt.Graphics, int, ILcdGXYContext)} to overwrite the labels and the path in one call,
   * then the labels passed to that method are returned instead.
   * <p/>
   * Override this method if you wish to provide your own set of labels.
   * <p/>
   * A call to this method is cached till the setter of label index or object is called.
   * See <code>setObject</code> and <code>setLabelIndex</code>
   *
   * @param aGXYContext the context. Not used by default implementation
   * @return The labels that should be displayed for this Path
   */
  protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
    // Set only inside paintLabels or labelBoundsSFCT, so explicit labels apply for the length of
    // that call only.
    if (overrideLabels != null) {
      return overrideLabels;
    }
    // Fails with a NullPointerException when no object has been set.
    objectLabels[0] = getObject().toString();
    return objectLabels;
  }

  /**
   * Computes labels at most once until a setter clears the cache, so painting, bounds and cache
   * keys all see the same array within one object and label index.
   */
  private String[] currentLabels(int aMode, ILcdGXYContext aGXYContext) {
    if (overrideLabels != null) {
      return overrideLabels;
    }
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(aMode, aGXYContext);
    }
    return cachedLabels;
  }

  //Cache invalidation
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // The cache is cleared after the superclass update so the next lookup uses the new object.
    cachedLabels = null;
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    cachedLabels = null;
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    super.setSubLabelIndex(aSubLabelIndex);
    cachedLabels = null;
  }

  /**
   * The stamp calls back into this method, so subclasses can override the measuring while the
   * stamp's own implementation stays reachable through measureMaxLabelWidth.
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
    return labelStamp.measureMaxLabelWidth(aLabelArray, aGraphics);
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Routes through paintLabels so the resolved labels and point list become the overrides for
    // the whole inherited paint call.
    paintLabels(currentLabels(aMode, aGXYContext), retrievePointList(), aGraphics, aMode, aGXYContext);
  }

  /**
   * Paints the labels along the line as it is defined in the given {@link ILcdPointList}.
   * During this call, the given labels and point list are used instead of the ones returned by
   * {@link #retrieveLabels(ILcdGXYContext)} and {@link #retrievePointList()}.
   *
   * @param aLabelArray the labels to paint
   * @param aPolygon    the line to follow to place the label
   * @param aGraphics   the graphics to paint on
   * @param aMode       the mode
   * @param aGXYContext the current context
   */
  public void paintLabels(String[] aLabelArray, ILcdPointList aPolygon, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The overrides are cleared in finally so an exception during painting cannot leave stale
    // labels or a stale path for the next call.
    overridePointList = aPolygon;
    overrideLabels = aLabelArray;
    try {
      super.paintLabel(aGraphics, aMode, aGXYContext);
    } finally {
      overrideLabels = null;
      overridePointList = null;
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdPointList point_list = retrievePointList();
    // Labels come from the cache, so bounds match what paintLabel would draw for the same object
    // and label index.
    String[] labels = currentLabels(aMode, aGXYContext);
    return labelBoundsSFCT(aGraphics, labels, point_list, aMode, aRectangleSFCT, aGXYContext);
  }

  /**
   * Measures the label bounds for the given point list, labels and rectangle.
   * <p/>
   * If labels and a point list were already set, e.g. within {@link #paintLabels}, the given labels and point list
   * must be those same objects, otherwise an <code>IllegalArgumentException</code> is thrown. Otherwise the given
   * labels and point list are used for the duration of this call.
   *
   * @param aLabelArray the labels to measure
   * @param aPointList  the point list to use to compute the label bounds
   * @param aRectangleSFCT the rectangle to use to compute the label bounds
   * @throws TLcdNoBoundsException if label bounds cannot be computed
   */
  public double labelBoundsSFCT(Graphics aGraphics, String[] aLabelArray, ILcdPointList aPointList, int aMode, Rectangle aRectangleSFCT, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    // When an override is active, this call sits inside paintLabels or another labelBoundsSFCT;
    // the same array and point list objects, compared by reference, must be passed in or the two
    // calls would disagree.
    boolean overridden = overrideLabels != null;
    if (overridden && overrideLabels != aLabelArray) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }
    if (overridden && overridePointList != aPointList) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }

    // Check if paintLabels was called before to avoid disturbing a valid override situation.
    if (!overridden) {
      overrideLabels = aLabelArray;
      overridePointList = aPointList;
    }
    try {
      return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    } finally {
      if (!overridden) {
        overrideLabels = null;
        overridePointList = null;
      }
    }
  }

  /**
   * Does not allow you to change the gxy label stamp. This renderer
   * will use the internal label stamp, that is used for path label painting
   *
   * @param aGXYLabelStamp the label stamp to paint with
   */
  @Override
  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    // Always throws; the constructors bypass this through super.setGXYLabelStamp.
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  @Override
  void addBoundsCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addBoundsCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);

    // Add cloned objectLabels to validation list (Caching)
    String[] labels = currentLabels(aMode, aGXYContext);
    // A copy of the labels is stored so a later write into the reused label array cannot change
    // the cached validation value; a null label array counts as an empty list.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[0]);
    aValidationListSFCT.add(labelsCopy);
  }

  @Override
  void addLocationCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addLocationCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);

    // Add cloned objectLabels to validation list (Caching)
    String[] labels = currentLabels(aMode, aGXYContext);
    // Same copying rule as for bounds keys, so location caches also see label text changes.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[0]);
    aValidationListSFCT.add(labelsCopy);
  }

  /**
   * The internal label stamp used by this label painter to stamp one label.
   * It is designed in order to be able to paint and measure any String[].
   */
  private class PolylineLabelStamp extends TextLabelStamp {

    /**
     * Constructs a new <code>PolylineLabelStamp</code> object.
     */
    private PolylineLabelStamp() {
      // Centered text is the default alignment, which the getter docs also report.
      setLabelTextAlignmentMode(ELcdHorizontalAlignment.CENTER);
    }

    @Override
    public String[] retrieveStampLabels(Object aObject, int aMode, ILcdGXYContext aContext) {
      // The stamp ignores the passed object and takes the painter's current labels, which include
      // any active override.
      return TLcdGXYPolylineLabelPainter.this.currentLabels(aMode, aContext);
    }

    public int measureMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
      // Calls the stamp's own measuring, which is what the painter's default
      // calculateMaxLabelWidth reaches; calling the overriding method here would loop back through
      // the painter.
      return super.calculateMaxLabelWidth(aLabelArray, aGraphics);
    }

    /**
     * Delegates to the <code>calculateMaxLabelWidth</code> method of the painter.
     * @param aLabelArray  the label array to measure
     * @param aGraphics  the graphics to use to measure
     * @return The maximal width of the label array
     */
    @Override
    protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
      return TLcdGXYPolylineLabelPainter.this.calculateMaxLabelWidth(aLabelArray, aGraphics);
    }

    /**
     * Fires the event on the painter.
     * @param aProperty  the changed property of the event
     * @param aOld       the old value of the label stamp
     * @param aNew       the new value of the label stamp
     * @see com.luciad.internal.view.gxy.TextLabelStamp#firePropertyChange(String, Object, Object)
     */
    @Override
    protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
      // Events name the painter, not the stamp, as their source, so listeners registered on the
      // painter see stamp style changes.
      TLcdGXYPolylineLabelPainter.this.firePropertyChangeEvent(new PropertyChangeEvent(TLcdGXYPolylineLabelPainter.this, aProperty, aOld, aNew));
    }
  }

  // Methods to customize the label stamp object.

  /**
   * Sets the font used for labels associated with this painter.
   * @param aFont    the font
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setFont(Font)
   */
  public void setFont(Font aFont) {
    labelStamp.setFont(aFont);
  }

  /**
   * Returns the font of this painter.
   * @return the font of this painter
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getFont()
   */
  public Font getFont() {
    return labelStamp.getFont();
  }

  /**
   * Sets the foreground color used for labels associated with this painter.
   * @param aForegroundColor  the foreground color
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setForeground(Color)
   */
  public void setForeground(Color aForegroundColor) {
    labelStamp.setForeground(aForegroundColor);
  }

  /**
   * Returns the foreground color of this painter.
   * @return the foreground color of this painter
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getForeground()
   */
  public Color getForeground() {
    return labelStamp.getForeground();
  }

  /**
   * Sets the background color used for labels associated with this painter.
   * @param aBackgroundColor  the background color
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setBackground(Color)
   */
  public void setBackground(Color aBackgroundColor) {
    labelStamp.setBackground(aBackgroundColor);
  }

  /**
   * Returns the background color of this painter.
   * @return  the background color of this painter
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getBackground()
   */
  public Color getBackground() {
    return labelStamp.getBackground();
  }

  /**
   * Sets the selection color of this painter.
   * @param aSelectionColor  selection color
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setSelectionColor(Color)
   */
  public void setSelectionColor(Color aSelectionColor) {
    labelStamp.setSelectionColor(aSelectionColor);
  }

  /**
   * Returns the selection color of this painter.
   * @return  selection color of this painter
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getSelectionColor()
   */
  public Color getSelectionColor() {
    return labelStamp.getSelectionColor();
  }

  /**
   * Determines if a frame has to be drawn around the label,
   * or not.
   * @param aFramed  a <code>boolean</code>
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setFrame(boolean)
   */
  public void setFrame(boolean aFramed) {
    labelStamp.setFrame(aFramed);
  }

  /**
   * Returns <code>true</code> if the use wants to frame this label,
   * <code>false</code> otherwise.
   * @return <code>true</code> if the use wants to frame this label,
   * <code>false</code> otherwise
   * @see com.luciad.internal.view.gxy.TextLabelStamp#isFrame()
   */
  public boolean isFrame() {
    return labelStamp.isFrame();
  }

  /**
   * Sets whether the label should be filled with the background color
   * or not.
   *
   * @param aFilled a <code>boolean</code> representing if the label
   *                should be filled with the background color or not
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setFilled(boolean)
   */
  public void setFilled(boolean aFilled) {
    labelStamp.setFilled(aFilled);
  }

  /**
   * Returns <code>true</code> if the label should be filled with the
   * background color, <code>false</code> otherwise.
   *
   * @return <code>true</code> if the label should be filled with the
   *         background color, <code>false</code> otherwise
   * @see com.luciad.internal.view.gxy.TextLabelStamp#isFilled()
   */
  public boolean isFilled() {
    return labelStamp.isFilled();
  }

  /**
   * Sets the padding for this label.
   *
   * @param aPadding the padding for this label
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setPadding(int)
   */
  public void setPadding(int aPadding) {
    labelStamp.setPadding(aPadding);
  }

  /**
   * Returns the padding used for this label.
   *
   * @return the padding used for this label
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getPadding()
   */
  public int getPadding() {
    return labelStamp.getPadding();
  }

  /**
   * Sets the vertical spacing used between two labels of the
   * same object.
   *
   * @param aVerticalSpacing the vertical spacing
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setVerticalSpacing(int)
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    labelStamp.setVerticalSpacing(aVerticalSpacing);
  }

  /**
   * Returns the vertical spacing between two <code>String</code>
   * values displayed for the same object.
   *
   * @return the vertical spacing between two <code>String</code>
   *         values displayed for the same object
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getVerticalSpacing()
   */
  public int getVerticalSpacing() {
    return labelStamp.getVerticalSpacing();
  }

  /**
   * Returns the horizontal text alignment for the label.  The
   * default is the center alignment.
   *
   * @return the horizontal text alignment for the label
   * @see com.luciad.internal.view.gxy.TextLabelStamp#getLabelTextAlignmentMode()
   */
  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
    return labelStamp.getLabelTextAlignmentMode();
  }

  /**
   * Sets the horizontal text alignment for the label.  The default is
   * the center alignment.
   *
   * @param aAlignment the horizontal alignment of the label
   * @see com.luciad.internal.view.gxy.TextLabelStamp#setLabelTextAlignmentMode(ELcdHorizontalAlignment)
   */
  public void setLabelTextAlignmentMode(ELcdHorizontalAlignment aAlignment) {
    labelStamp.setLabelTextAlignmentMode(aAlignment);
  }

}
