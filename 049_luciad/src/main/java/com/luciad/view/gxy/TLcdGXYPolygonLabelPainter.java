package com.luciad.view.gxy;

import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.gxy.ALinTextLabelStamp;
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
 * <p>
 * This implementation of <b>{@link ILcdGXYLabelPainter}</b> puts text label(s) in
 * areas using a precalculated base point (from a polygon or complex polygon).
 * The labels are painted with an internal text label stamp, centered on that point.
 * </p>
 *
 * <h4>Labeling of complex polygons</h4>
 *
 * <p> If the object to be labeled is an <b>{@link
 * ILcdComplexPolygon}</b>, only the comprising <b>{@link
 * ILcdPolygon}</b> with the largest bounding box is taken into consideration. </p>
 *
 * <p> The computed label location can be cached in the polygon, see
 * <b>{@link #setPaintCache(boolean)}</b>. </p>
 */
public class TLcdGXYPolygonLabelPainter extends TLcdGXYPolygonStampLabelPainter {

  // The stamp assigned to the super class
  private PolygonLabelStamp stamp = new PolygonLabelStamp();

  // default object space label
  private transient String[] defaultLabels = new String[1];

  // Cached retrieved labels.
  private transient String[] cachedLabels;

  // Transient fields that are used to temporarily override the labels and polygon
  // used by the label stamp.
  private ILcdPolygon overridePolygon = null;
  private String[] overrideLabels = null;

  /**
   * Creates an instance of this class.
   */
  public TLcdGXYPolygonLabelPainter() {
    // This class's own setGXYLabelStamp always throws, so the stamp is installed through the super
    // implementation. The stamp field is already set here, because field initializers run before
    // the constructor body.
    super.setGXYLabelStamp(stamp);
  }

  /**
   * Creates an instance of this class with the properties of another label painter.
   *
   * @param aGXYLabelPainter the label painter to copy the properties from
   */
  public TLcdGXYPolygonLabelPainter(TLcdGXYPolygonLabelPainter aGXYLabelPainter) {
    // The super setter is needed here as well. Each copy gets its own stamp, and the setters below
    // write into it rather than sharing the template's stamp.
    super.setGXYLabelStamp(stamp);
    // Copy all properties from the template to the new instance.
    setPaintCache(aGXYLabelPainter.getPaintCache());
    // Font, colors, frame and spacing live only in the stamp, so they are copied one by one
    // through the public setters.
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
  }

  @Override
  public Object clone() {
    // super.clone is shallow. Without fresh arrays, the clone and the original would share
    // defaultLabels, and a write to index 0 by one would change the labels of the other.
    TLcdGXYPolygonLabelPainter clone = (TLcdGXYPolygonLabelPainter) super.clone();
    clone.defaultLabels = new String[1];
    clone.cachedLabels = null;
    // The stamp is bound to the painter that created it, so the clone gets its own stamp.
    clone.stamp = clone.new PolygonLabelStamp();
    clone.installOwnStamp(this);
    return clone;
  }

  private void installOwnStamp(TLcdGXYPolygonLabelPainter aTemplate) {
    super.setGXYLabelStamp(stamp);
    setFont(aTemplate.getFont());
    setForeground(aTemplate.getForeground());
    setBackground(aTemplate.getBackground());
    setSelectionColor(aTemplate.getSelectionColor());
    setFrame(aTemplate.isFrame());
    setFilled(aTemplate.isFilled());
    setPadding(aTemplate.getPadding());
    setVerticalSpacing(aTemplate.getVerticalSpacing());
    setLabelTextAlignmentMode(aTemplate.getLabelTextAlignmentMode());
  }

  /**
   * Retrieves the labels for the current object. This implementation delegates to
   * {@link #retrieveLabels(ILcdGXYContext)}.
   *
   * @param aMode       the paint mode
   * @param aGXYContext a <b>{@link ILcdGXYContext GXY context}</b> that contains
   *                  labeling-related information, such as which GXY layer is being labeled.
   *
   * @return the labels for the current object
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    // Subclasses may override either overload. This one decides the mode-specific labels, and by
    // default it ignores the mode.
    return retrieveLabels(aGXYContext);
  }

  /**
   * Retrieves the labels for the current object. By default, this is the
   * <code>toString()</code> of the object.
   *
   * @param aGXYContext a <b>{@link ILcdGXYContext GXY context}</b> that contains
   *                  labeling-related information, such as what GXY layer is being labeled.
   *
   * @return the labels for the current object
   */
  protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
    // Labels passed to paintLabels or labelBoundsSFCT take precedence.
    if (overrideLabels != null) {
      // The override array is returned as given, not copied. It is non-null only while paintLabels
      // or labelBoundsSFCT is running.
      return overrideLabels;
    }

    // If no custom label is provided, use the default string returned by toString() on
    // the object as a label.
    defaultLabels[0] = getObject().toString();
    return defaultLabels;
  }

  /**
   * Returns the label array that is cached for the current object.
   *
   * @param aMode a mode
   * @param aGXYContext a view context
   * @return the cached label array
   */
  private String[] getCachedLabels(int aMode, ILcdGXYContext aGXYContext) {
    // A null result is not cached, so it is retrieved again on the next call. Labels given to
    // paintLabels or labelBoundsSFCT are returned without being cached.
    if (overrideLabels != null) {
      return overrideLabels;
    }
    if (cachedLabels == null) {
      cachedLabels = retrieveLabels(aMode, aGXYContext);
    }
    return cachedLabels;
  }

  /**
   * Additionally clears the cached label array.
   *
   * @param aObject an object
   */
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Labels may differ per object, so the cached array must not outlive the object it was built
    // for.
    cachedLabels = null;
  }

  /**
   * Additionally clears the cached label array.
   *
   * @param aLabelIndex a label index
   */
  @Override
  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    // Labels may differ per label index, so the cache is reset.
    cachedLabels = null;
  }

  /**
   * Additionally clears the cached label array.
   *
   * @param aSubLabelIndex a sub label index
   */
  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    super.setSubLabelIndex(aSubLabelIndex);
    // Labels may differ per sub-label index, so the cache is reset.
    cachedLabels = null;
  }

  /**
   * Delegates to the <code>TLcdGXYPolygonStampLabelPainter</code> implementation.
   * If this method is called within {@link TLcdGXYPolygonLabelPainter#paintLabels(String[], ILcdPolygon, Graphics, int, ILcdGXYContext)}
   * then the custom polygon is returned.
   *
   * @return the polygon for label retrieval
   */
  @Override
  protected ILcdPolygon retrievePolygon() {
    // Set only for the duration of paintLabels or an outermost labelBoundsSFCT call. Otherwise the
    // polygon comes from the current object.
    if (overridePolygon != null) {
      return overridePolygon;
    } else {
      return super.retrievePolygon();
    }
  }

  /**
   * Calculates the maximal label width for all possible lines.
   *
   * @param aLabelArray the label array.
   * @param aGraphics   the graphics object on which the labels are painted.
   */
  protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
    // This calls the stamp's own width calculation. The stamp's override calls back into this
    // method, so calling stamp.calculateMaxLabelWidth here would recurse without end.
    return stamp.getMaxLabelWidth(aLabelArray, aGraphics);
  }

  /**
   * Determines the polygon which a point is to be calculated for. Default:  the polygon with
   * the largest bounding box area.
   *
   * @param aComplexPolygon the complex polygon for which the position of the label is
   *                        to be calculated
   * @return the polygon which is to get the label
   */
  @Override
  protected ILcdPolygon retrieveLargestPolygon(ILcdComplexPolygon aComplexPolygon) {
    return super.retrieveLargestPolygon(aComplexPolygon);
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Routed through paintLabels so that the stamp and the anchor lookup see the same labels and
    // polygon through the override fields.
    paintLabels(getCachedLabels(aMode, aGXYContext), retrievePolygon(), aGraphics, aMode, aGXYContext);
  }

  /**
   * Paints the label.
   *
   * @param aLabelArray the labels to paint
   * @param aPolygon    the polygon to paint the labels for
   * @param aGraphics   the graphics to use for painting
   * @param aMode       the paint mode
   * @param aGXYContext the gxy context
   */
  public void paintLabels(String[] aLabelArray, ILcdPolygon aPolygon, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Both overrides must be set before super.paintLabel, because retrievePolygon and
    // retrieveLabels are called from within it.
    overridePolygon = aPolygon;
    overrideLabels = aLabelArray;
    try {
      super.paintLabel(aGraphics, aMode, aGXYContext);
    } finally {
      // Cleared even when painting throws, so later calls label the current object again.
      overrideLabels = null;
      overridePolygon = null;
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Labels come from the per-object cache, the same source paintLabel uses, so bounds and
    // painting agree.
    final ILcdPolygon point_list = retrievePolygon();
    final String[] labels = getCachedLabels(aMode, aGXYContext);
    return labelBoundsSFCT(aGraphics, labels, point_list, aMode, aRectangleSFCT, aGXYContext);
  }

  /**
   * Gets the label bounds.
   *
   * @param aGraphics      the graphics to paint on
   * @param aLabelArray    the labels for which the bounds are to be fetched
   * @param aPolygon       the polygon to paint the labels for
   * @param aMode          the paint mode
   * @param aRectangleSFCT the resulting rectangle
   * @param aGXYContext    the gxy context
   *
   * @return the value returned by the super implementation
   */
  public double labelBoundsSFCT(Graphics aGraphics, String[] aLabelArray, ILcdPolygon aPolygon, int aMode, Rectangle aRectangleSFCT, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    // Check whether the labels are already overridden by an outer call.
    boolean overridden = overrideLabels != null;

    // If so, the given labels should correspond with the ones overridden earlier.
    if (overridden && overrideLabels != aLabelArray) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }

    // If so, the given polygon should correspond with the one overridden earlier.
    if (overridden && overridePolygon != aPolygon) {
      throw new IllegalArgumentException("Unexpected invocation chain.");
    }

    // If not yet set, override the labels and polygon for this call.
    if (!overridden) {
      // Only the outermost call installs the overrides.
      overrideLabels = aLabelArray;
      overridePolygon = aPolygon;
    }

    try {
      return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    } finally {
      // Only the resources set in this method should be cleared, nothing else.
      if (!overridden) {
        overrideLabels = null;
        overridePolygon = null;
      }
    }
  }

  /**
   * This operation is disabled and will throw an exception when called, as this
   * label painter uses its own internal {@link ALcdGXYLabelStamp}.
   *
   * @param aGXYLabelStamp ignored
   */
  @Override
  public void setGXYLabelStamp(ALcdGXYLabelStamp aGXYLabelStamp) {
    // The painter's styling setters all write into its private stamp, so replacing the stamp is
    // refused.
    throw new UnsupportedOperationException("This label painter uses its own internal label stamp");
  }

  @Override
  void collectPaintCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.collectPaintCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    String[] labels = getCachedLabels(aMode, aGXYContext);
    // The labels are copied because defaultLabels is reused and overwritten for every object;
    // otherwise the stored list would change along with it. Null labels give an empty list.
    List labels_list = Arrays.asList(labels != null ? labels.clone() : new String[]{});
    // The labels go into the validation list rather than the keys, so a cached entry is
    // invalidated when the labels change.
    aValidationListSFCT.add(labels_list);
  }

  @Override
  void collectBoundsCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    super.collectBoundsCacheKeys(aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT);
    String[] labels = getCachedLabels(aMode, aGXYContext);
    // Copied for the same reason as in collectPaintCacheKeys.
    List labels_list = Arrays.asList(labels != null ? labels.clone() : new String[]{});
    aValidationListSFCT.add(labels_list);
  }

  /**
   * Multiple lines are centered by default, to match the centering of the stamp on the polygon's
   * anchor.
   */
  private class PolygonLabelStamp extends ALinTextLabelStamp {
    private PolygonLabelStamp() {
      setLabelTextAlignmentMode(ELcdHorizontalAlignment.CENTER);
    }

    @Override
    public String[] getLabels(Object aObject, int aMode, ILcdGXYContext aContext) {
      // aObject is ignored. The labels always come from the painter's current object and from any
      // active override.
      return TLcdGXYPolygonLabelPainter.this.getCachedLabels(aMode, aContext);
    }

    // Gives the painter access to the stamp's own width calculation, while the stamp
    // delegates its calculation to the painter so that it can be overridden there.

    public int getMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
      return super.calculateMaxLabelWidth(aLabelArray, aGraphics);
    }

    @Override
    protected int calculateMaxLabelWidth(String[] aLabelArray, Graphics aGraphics) {
      // This lets a subclass of the painter change the width calculation the stamp uses.
      return TLcdGXYPolygonLabelPainter.this.calculateMaxLabelWidth(aLabelArray, aGraphics);
    }

    @Override
    protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
      // Stamp property changes are reported with the painter as the source, since the stamp is
      // internal.
      TLcdGXYPolygonLabelPainter.this.firePropertyChangeEvent(new PropertyChangeEvent(TLcdGXYPolygonLabelPainter.this, aProperty, aOld, aNew));
    }
  }

  /**
   * Sets the font property for the label painter.
   *
   * @param aFont the new font
   */
  public void setFont(Font aFont) {
    stamp.setFont(aFont);
  }

  /**
   * Returns the font of this label painter.
   *
   * @return the font
   */
  public Font getFont() {
    return stamp.getFont();
  }

  /**
   * Sets the foreground color that is used to draw labels and label frames.
   *
   * @param aForegroundColor the new foreground color
   */
  public void setForeground(Color aForegroundColor) {
    stamp.setForeground(aForegroundColor);
  }

  /**
   * Returns the foreground color that is used to draw labels and label frames.
   *
   * @return the current foreground color
   */
  public Color getForeground() {
    return stamp.getForeground();
  }

  /**
   * Sets the background color that is used to fill labels.
   *
   * @param aBackgroundColor new background color
   */
  public void setBackground(Color aBackgroundColor) {
    stamp.setBackground(aBackgroundColor);
  }

  /**
   * Returns the background color that is used to fill labels.
   *
   * @return the current background color
   */
  public Color getBackground() {
    return stamp.getBackground();
  }

  /**
   * Sets the selection color used by the label painter.
   *
   * @param aSelectionColor new selection color
   */
  public void setSelectionColor(Color aSelectionColor) {
    stamp.setSelectionColor(aSelectionColor);
  }

  /**
   * Returns the selection color used by the label painter.
   *
   * @return the current selection color
   */
  public Color getSelectionColor() {
    return stamp.getSelectionColor();
  }

  /**
   * Defines whether a frame is to be drawn around the label text.
   *
   * @param aFramed <code>true</code> if a frame is to be drawn around the
   *                label text, <code>false</code> otherwise.
   */
  public void setFrame(boolean aFramed) {
    stamp.setFrame(aFramed);
  }

  /**
   * Indicates whether a frame is to be drawn around the label text.
   *
   * @return true if a frame is drawn around the label text, false if no frame
   *         is drawn
   */
  public boolean isFrame() {
    return stamp.isFrame();
  }

  /**
   * Sets whether or not the label is filled.
   *
   * @param aFilled <code>true</code> if the label is filled, <code>false</code>
   *                if not.
   */
  public void setFilled(boolean aFilled) {
    stamp.setFilled(aFilled);
  }

  /**
   * Returns whether or not the label is filled.
   *
   * @return <code>true</code> if the label is filled, <code>false</code> if
   *         not.
   */
  public boolean isFilled() {
    return stamp.isFilled();
  }

  /**
   * Sets the padding to add on all sides of the text for painting frames or background.
   *
   * @param aPadding padding on all sides of the text
   */
  public void setPadding(int aPadding) {
    stamp.setPadding(aPadding);
  }

  /**
   * Returns the padding to add on all sides of the text for painting frames or background
   *
   * @return the padding of this label painter
   */
  public int getPadding() {
    return stamp.getPadding();
  }

  /**
   * Sets the vertical spacing.
   *
   * @param aVerticalSpacing the vertical spacing in pixels between two labels
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    stamp.setVerticalSpacing(aVerticalSpacing);
  }

  /**
   * Returns the vertical spacing between two label pieces.
   *
   * @return the vertical spacing in pixels
   */
  public int getVerticalSpacing() {
    return stamp.getVerticalSpacing();
  }

  /**
   * Returns the text alignment mode of this stamp used when multiple labels are provided.
   *
   * @return the text alignment mode
   */
  public ELcdHorizontalAlignment getLabelTextAlignmentMode() {
    return stamp.getLabelTextAlignmentMode();
  }

  /**
   * Sets the text alignment mode of this stamp used when multiple labels are provided.
   *
   * @param aAlignment the text alignment mode
   */
   public void setLabelTextAlignmentMode(ELcdHorizontalAlignment aAlignment) {
     stamp.setLabelTextAlignmentMode(aAlignment);
   }

}
