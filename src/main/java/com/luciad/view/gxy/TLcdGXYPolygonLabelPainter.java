package com.luciad.view.gxy;

import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.gxy.ALinGXYTextLabelStamp;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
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
 * <p>The painter and decorator class for creating a simple label. This label is static text located
 * on the representative point of the polygon.</p>
 * <p>This label can be used to display the label which is returned by a <code>toString()</code>
 * method of the domain objects.</p>
 */
public class TLcdGXYPolygonLabelPainter extends TLcdGXYPolygonStampLabelPainter {

  // Holder for the default single label
  private transient String[] labelHolder = new String[1];

  // The labels retrieved for the current object, label index and sub label index.
  private transient String[] cachedLabels;

  // Override of the polygon and labels that is actually used for display
  // When either is not null both are overridden.
  private ILcdPolygon overridePolygon = null;
  /**
   * Set only for the duration of a paintLabels or labelBoundsSFCT call and reset to null in a
   * finally block, so ordinary painting falls back to the current object's labels and polygon.
   */
  private String[] overrideLabels = null;
  private boolean antiAliased = true;

  /**
   * Creates a label painter and stamp.
   */
  public TLcdGXYPolygonLabelPainter() {
    super.setGXYLabelStamp(new PolygonLabelStamp(this));
  }

  /**
   * Creates a label painter and stamp from an existing label painter as a template (similar to a copy constructor).
   */
  public TLcdGXYPolygonLabelPainter(final TLcdGXYPolygonLabelPainter aGXYLabelPainter) {
    // The stamp must exist before the setters below run, because every style setter delegates to
    // it; calling them first would fail on a missing stamp.
    super.setGXYLabelStamp(new PolygonLabelStamp(this));
    // Clears the label cache and overrides so nothing leaks from the template painter; only the
    // style properties below are copied.
    initWorkPoints();
    setPaintCache(aGXYLabelPainter.getPaintCache());
    setFont(aGXYLabelPainter.getFont());
    setForeground(aGXYLabelPainter.getForeground());
    setBackground(aGXYLabelPainter.getBackground());
    setSelectionColor(aGXYLabelPainter.getSelectionColor());
    setFrame(aGXYLabelPainter.isFrame());
    setFilled(aGXYLabelPainter.isFilled());
    setVerticalSpacing(aGXYLabelPainter.getVerticalSpacing());
    setPadding(aGXYLabelPainter.getPadding());
    setLabelTextAlignmentMode(aGXYLabelPainter.getLabelTextAlignmentMode());
    setWithAnchorPoint(aGXYLabelPainter.isWithAnchorPoint());
    setWithPin(aGXYLabelPainter.isWithPin());
    setConsiderPinForBounds(aGXYLabelPainter.isConsiderPinForBounds());
    setHaloEnabled(aGXYLabelPainter.isHaloEnabled());
    setHaloColor(aGXYLabelPainter.getHaloColor());
    setHaloThickness(aGXYLabelPainter.getHaloThickness());
    setUseImageCache(aGXYLabelPainter.isUseImageCache());
    setAntiAliased(aGXYLabelPainter.isAntiAliased());
  }

  private void initWorkPoints() {
    labelHolder = new String[1];
    cachedLabels = null;
    overridePolygon = null;
    overrideLabels = null;
  }

  public final void setAntiAliased(boolean aAntiAliased) {
    boolean oldAntiAliased = antiAliased;
    // An event fires only on a real change, so setting the same value twice notifies listeners
    // once.
    if (aAntiAliased != antiAliased) {
      antiAliased = aAntiAliased;
      // PROPERTY CHANGE EVENT
      firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliased", oldAntiAliased, aAntiAliased));
    }
  }

  public final boolean isAntiAliased() {
    return antiAliased;
  }

  public Object clone() {
    TLcdGXYPolygonLabelPainter clone = (TLcdGXYPolygonLabelPainter) super.clone();
    // super.clone shares the work fields and the stamp reference with the original; they are reset
    // here so the two painters never share cached labels or overrides.
    clone.initWorkPoints();
    // The stamp still points at the original painter after cloning, so it is re-pointed to the
    // clone. Otherwise the clone would draw the original's labels and fire events from the
    // original.
    clone.getPolygonLabelStamp().setPainter(clone);
    return clone;
  }

  /**
   * Returns the labels as text to be drawn on the shape.
   * <p/>
   * The default implementation returns an array with 1 element, the same as returned by <code>toString()</code> on the
   * object.
   *
   * @param aMode       <code>painting or label</code> mode of the label.
   * @param aGXYContext <code>TLcdGXYContext</code>
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return retrieveLabels(aGXYContext);
  }

  protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
    // During paintLabels or labelBoundsSFCT the explicit labels replace the toString() of the
    // object.
    if (overrideLabels != null) {
      // Labels passed to paintLabels or labelBoundsSFCT take precedence
      return overrideLabels;
    }
    // The same one-element array is reused on every call, so a caller that keeps the returned
    // array sees it change when the next object is labelled.
    labelHolder[0] = getObject().toString();
    return labelHolder;
  }

  private String[] getLabels(int aMode, ILcdGXYContext aGXYContext) {
    if (overrideLabels != null) {
      return overrideLabels;
    }
    // Labels are retrieved once per object, label index and sub-label index; the three setters
    // below clear this cache whenever one of those changes.
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(aMode, aGXYContext);
    }
    return cachedLabels;
  }

  @Override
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

  protected ILcdPolygon retrievePolygon() {
    // The override from paintLabels or labelBoundsSFCT wins over the polygon of the domain object.
    if (overridePolygon != null) {
      // A polygon passed to paintLabels or labelBoundsSFCT takes precedence
      return overridePolygon;
    }
    return super.retrievePolygon();
  }

  /**
   * Calculates the maximum width of the given labels using the font of this painter.
   *
   * @param aLabelArray the labels to measure.
   * @param aGraphics   the <code>Graphics</code> used to retrieve the font metrics.
   * @return the width of the widest label.
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
    // Calculate the label size and position
    return TLinMultiLineTextUtil.calculateMaxLabelWidth(Arrays.asList(aLabelArray), aGraphics, this.getFont());
  }

  @Override
  protected ILcdPolygon retrieveLargestPolygon(ILcdComplexPolygon aComplexPolygon) {
    return super.retrieveLargestPolygon(aComplexPolygon);
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Anti-aliasing is applied only for this label, and the finally block always restores the
    // graphics' previous hint, even when painting throws.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliased);
    try {
      paintLabels(getLabels(aMode, aGXYContext), retrievePolygon(), aGraphics, aMode, aGXYContext);
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  public void paintLabels(String[] aLabelArray, ILcdPolygon aPolygon,
                          Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The overrides are picked up by retrieveLabels and retrievePolygon while the superclass
    // paints, and are always cleared afterwards.
    overridePolygon = aPolygon;
    overrideLabels = aLabelArray;
    try {
      super.paintLabel(aGraphics, aMode, aGXYContext);
    } finally {
      overrideLabels = null;
      overridePolygon = null;
    }
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdPolygon point_list = retrievePolygon();
    String[] labels = getLabels(aMode, aGXYContext);

    return labelBoundsSFCT(aGraphics, labels, point_list, aMode, aRectangleSFCT, aGXYContext);
  }

  public double labelBoundsSFCT(Graphics aGraphics, String[] aLabelArray, ILcdPolygon aPolygon, int aMode, Rectangle aRectangleSFCT, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    // A nested call coming back from the superclass must pass the same arrays that are already
    // active. A mismatch means the call chain was broken, so it is rejected rather than silently
    // mixing two labels.
    boolean overridden = overrideLabels != null;
    if (overridden && overrideLabels != aLabelArray) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }
    if (overridden && overridePolygon != aPolygon) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }
    // Only the outermost call installs and later clears the overrides, so the nested call does not
    // wipe them out before the outer call finishes.
    if (!overridden) {
      overrideLabels = aLabelArray;
      overridePolygon = aPolygon;
    }
    try {
      return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    } finally {
      if (!overridden) {
        overrideLabels = null;
        overridePolygon = null;
      }
    }
  }

  @Override
  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    // Every style property is stored on the internal stamp, so replacing the stamp would lose
    // those settings and break the delegating accessors.
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  @Override
  void addLocationCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addLocationCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    String[] labels = getLabels(aMode, aGXYContext);
    // A copy of the labels is added so that a later change to the reused holder array cannot alter
    // the recorded key. A null label array is recorded as an empty list.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[]{});
    aValidationListSFCT.add(labelsCopy);
  }

  @Override
  void addBoundsCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.addBoundsCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    String[] labels = getLabels(aMode, aGXYContext);
    // Same copying rule as for the paint cache, so cached bounds are invalidated when the label
    // text changes.
    List labelsCopy = Arrays.asList(labels != null ? labels.clone() : new String[]{});
    aValidationListSFCT.add(labelsCopy);
  }

  private PolygonLabelStamp getPolygonLabelStamp() {
    return (PolygonLabelStamp) getGXYLabelStamp();
  }

  private static class PolygonLabelStamp extends ALinGXYTextLabelStamp {

    private TLcdGXYPolygonLabelPainter parentPainter;

    private PolygonLabelStamp(TLcdGXYPolygonLabelPainter aParentPainter) {
      parentPainter = aParentPainter;
      setLabelTextAlignmentMode(ELcdHorizontalAlignment.CENTER);
    }

    public void setPainter(TLcdGXYPolygonLabelPainter aParentPainter) {
      parentPainter = aParentPainter;
    }

    @Override
    public String[] retrieveLabels(Object aObject, int aMode, ILcdGXYContext aContext) {
      // Routes through the painter's cache, so the stamp and the painter always measure and draw
      // the same labels, including any overrides.
      return parentPainter.getLabels(aMode, aContext);
    }

    @Override
    protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
      // Stamp property changes are re-fired with the painter as source, so listeners only need to
      // register on the painter.
      parentPainter.firePropertyChangeEvent(new PropertyChangeEvent(parentPainter, aProperty, aOld, aNew));
    }
  }

  // Delegate all stamp-specific methods to the internal label stamp

  public void setFont(Font aFont) {
    getPolygonLabelStamp().setFont(aFont);
  }

  public Font getFont() {
    return getPolygonLabelStamp().getFont();
  }

  public void setForeground(Color aForegroundColor) {
    getPolygonLabelStamp().setForeground(aForegroundColor);
  }

  public Color getForeground() {
    return getPolygonLabelStamp().getForeground();
  }

  public void setBackground(Color aBackgroundColor) {
    getPolygonLabelStamp().setBackground(aBackgroundColor);
  }

  public Color getBackground() {
    return getPolygonLabelStamp().getBackground();
  }

  public void setSelectionColor(Color aSelectionColor) {
    getPolygonLabelStamp().setSelectionColor(aSelectionColor);
  }

  public Color getSelectionColor() {
    return getPolygonLabelStamp().getSelectionColor();
  }

  public void setFrame(boolean aFramed) {
    getPolygonLabelStamp().setFrame(aFramed);
  }

  public boolean isFrame() {
    return getPolygonLabelStamp().isFrame();
  }

  public void setFilled(boolean aFilled) {
    getPolygonLabelStamp().setFilled(aFilled);
  }

  public boolean isFilled() {
    return getPolygonLabelStamp().isFilled();
  }

  public void setPadding(int aPadding) {
    getPolygonLabelStamp().setPadding(aPadding);
  }

  public int getPadding() {
    return getPolygonLabelStamp().getPadding();
  }

  /**
   * Sets the vertical spacing for a description with multiple lines.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    getPolygonLabelStamp().setVerticalSpacing(aVerticalSpacing);
  }

  public int getVerticalSpacing() {
    return getPolygonLabelStamp().getVerticalSpacing();
  }

  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
    return getPolygonLabelStamp().getLabelTextAlignmentMode();
  }

  public void setLabelTextAlignmentMode(ELcdHorizontalAlignment aAlignment) {
    getPolygonLabelStamp().setLabelTextAlignmentMode(aAlignment);
  }

}
