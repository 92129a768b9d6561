package com.luciad.view.gxy;

import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.gxy.ALinGXYTextLabelStamp;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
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
 *
 * This painter can paint a text on a polyline.
 *
 */
public class TLcdGXYPolylineLabelPainter extends TLcdGXYPolylineStampLabelPainter {

  /**
   * Reused on every call so that painting the plain object label allocates no new array; callers
   * must not keep the returned array across objects.
   */
  private transient String[] labelBuffer;
  /**
   * Labels computed once per object, label index and sublabel index; cleared by setObject,
   * setLabelIndex and setSubLabelIndex so a stale label is never painted for another object.
   */
  private transient String[] cachedLabels;

  /**
   * Non-null only while paintLabels or the explicit labelBoundsSFCT is running; the finally blocks
   * reset both fields so later calls fall back to the defaults.
   */
  private ILcdPointList overridePointList = null;
  private String[] overrideLabels = null;
  private boolean antiAliasing = true;

  /**
   * Creates a new <code>TLcdGXYPolylineLabelPainter</code>.
   */
  public TLcdGXYPolylineLabelPainter() {
    // The painter owns its stamp: setGXYLabelStamp is refused, and the stamp calls back into this
    // painter for labels and property events.
    super.setGXYLabelStamp( new LabelStamp( this ) );
    initPoints();
  }

  /**
   * Creates a new label painter that has the same attributes and style as the given one.
   * Changing one of the attributes of one of these painters doesn't affect the other one.
   *
   * @param aGXYLabelPainter The given label painter.
   */
  public TLcdGXYPolylineLabelPainter( TLcdGXYPolylineLabelPainter aGXYLabelPainter ) {
    this();
    // Copies each setting through its setter so the new painter keeps its own stamp holding the
    // same values, rather than sharing the source's stamp.
    setAlignment( aGXYLabelPainter.getAlignment() );
    setRotationAllowed( aGXYLabelPainter.isRotationAllowed() );
    setVGap( aGXYLabelPainter.getVGap() );
    setLabelOnPath( aGXYLabelPainter.isLabelOnPath() );
    setMaxNumberPossibilities( aGXYLabelPainter.getMaxNumberPossibilities() );
    setPaintCache( aGXYLabelPainter.isPaintCache() );
    setFont( aGXYLabelPainter.getFont() );
    setForeground( aGXYLabelPainter.getForeground() );
    setBackground( aGXYLabelPainter.getBackground() );
    setSelectionColor( aGXYLabelPainter.getSelectionColor() );
    setFrame( aGXYLabelPainter.isFrame() );
    setFilled( aGXYLabelPainter.isFilled() );
    setWithAnchorPoint( aGXYLabelPainter.isWithAnchorPoint() );
    setWithPin( aGXYLabelPainter.isWithPin() );
    setConsiderPinForBounds( aGXYLabelPainter.isConsiderPinForBounds() );
    setHaloEnabled( aGXYLabelPainter.isHaloEnabled() );
    setHaloColor( aGXYLabelPainter.getHaloColor() );
    setHaloThickness( aGXYLabelPainter.getHaloThickness() );
    setUseImageCache( aGXYLabelPainter.isUseImageCache() );
  }

  private void initPoints() {
    labelBuffer = new String[1];
    cachedLabels = null;
    overridePointList = null;
    overrideLabels = null;
  }

  public Object clone() {
    // The copy gets its own stamp from super.clone, whose parent is pointed at the copy before it
    // is returned.
    TLcdGXYPolylineLabelPainter clone = (TLcdGXYPolylineLabelPainter) super.clone();
    clone.initPoints();
    clone.labelStamp().setParentPainter( clone );
    return clone;
  }

  /**
   * Retrieves the point list which needs to be painted.<br/>
   * Default implementation returns the point list passed to {@link #paintLabels}, if any,
   * or else the point list of the super class.
   * Subclasses can override this method to reduce, transform or split the point list.<br/>
   * Note: if changes are made to the point list, these changes must <b>not affect the point list in the object</b>.
   * For example, the point list could be cloned before changing it.
   * @return the <code>ILcdPointList</code> that must be painted.
   */
  protected ILcdPointList retrievePointList() {
    // Set only during paintLabels or labelBoundsSFCT, so points passed there win over the painted
    // object's own points.
    if ( overridePointList != null ) {
      return overridePointList;
    }
    return super.retrievePointList();
  }

  /**
   * Retrieves the labels which needs to be painted.<br/>
   * Default implementation simply delegates to {@link #retrieveLabels(ILcdGXYContext)}.
   * Subclasses can override this method or {@link #retrieveLabels(ILcdGXYContext)} to change or add the labels which are painted.
   * @param aMode draw mode.
   * @param aGXYContext the context information for painting this label.
   * @return a <code>String[]</code> containing the objects that need to be painted.
   */
  protected String[] retrieveLabels( int aMode, ILcdGXYContext aGXYContext ) {
    return retrieveLabels( aGXYContext );
  }

  /**
   * Retrieves the labels which needs to be painted.<br/>
   * Default implementation returns the labels passed to {@link #paintLabels}, if any,
   * or else the <code>toString()</code> of the painted object.
   * Subclasses can override this method or {@link #retrieveLabels(int, ILcdGXYContext)} to change or add the labels which are painted.
   * @param aGXYContext the context information for painting this label.
   * @return a <code>String[]</code> containing the objects that need to be painted.
   */
  protected String[] retrieveLabels( ILcdGXYContext aGXYContext ) {
    // Labels passed explicitly win over the object's text.
    if ( overrideLabels != null ) {
      return overrideLabels;
    }
    // Slot 0 is overwritten in place, so an array returned earlier for another object now shows
    // this object's text.
    labelBuffer[0] = getObject().toString();
    return labelBuffer;
  }

  /**
   * Memoizes the first result; later calls ignore aMode and aGXYContext until the cache is
   * cleared, so a label that depends on the mode keeps the value from its first call.
   */
  private String[] getLabels( int aMode, ILcdGXYContext aGXYContext ) {
    if ( overrideLabels != null ) {
      return overrideLabels;
    }
    if ( cachedLabels == null ) {
      cachedLabels = retrieveLabels( aMode, aGXYContext );
    }
    return cachedLabels;
  }

  /**
   * Clearing after the super call makes the next getLabels recompute against the new object.
   */
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    cachedLabels = null;
  }

  public void setLabelIndex( int aLabelIndex ) {
    super.setLabelIndex( aLabelIndex );
    cachedLabels = null;
  }

  public void setSubLabelIndex( int aSubLabelIndex ) {
    super.setSubLabelIndex( aSubLabelIndex );
    cachedLabels = null;
  }

  /**
   * Paints the cached labels along the retrieved point list, with text anti-aliasing set as
   * configured; the previous hint is restored even if painting throws.
   */
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // enable anti aliasing for text
    Object previous_alias = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliasing );
    try {
      paintLabels( getLabels( aMode, aGXYContext ), retrievePointList(), aGraphics, aMode, aGXYContext );
    } finally {
      TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous_alias );
    }
  }

  /**
   * Allows the user to paint the specified labels along the specified point list.
   * @param aLabelArray the labels to paint.
   * @param aPolygon the point list to paint.
   * @param aGraphics The <code>Graphics</code> object to paint on.
   * @param aMode the paint mode.
   * @param aGXYContext the view context <code>ILcdGXYContext</code>
   *
   * @see #paintLabel
   */
  public void paintLabels( String[] aLabelArray, ILcdPointList aPolygon, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The super painter pulls labels and points back through retrievePointList and the stamp, so
    // the arguments are handed over through these fields for the length of the call.
    overridePointList = aPolygon;
    overrideLabels = aLabelArray;
    try {
      super.paintLabel( aGraphics, aMode, aGXYContext );
    } finally {
      // Always reset so a failed paint does not leave overrides that would hijack the next paint
      // of another object.
      overrideLabels = null;
      overridePointList = null;
    }

  }

  /**
   * Uses the same cached labels and point list as painting, so the bounds match what paintLabel
   * draws.
   */
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    ILcdPointList point_list = retrievePointList();
    String[] labels = getLabels( aMode, aGXYContext );
    return labelBoundsSFCT( aGraphics, labels, point_list, aMode, aRectangleSFCT,
                            aGXYContext );
  }


  /**
   * Gets the bounds of the specified labels along the specified point list.
   * @param aGraphics   the Graphics object to paint on
   * @param aLabelArray the labels to paint.
   * @param aPointList  the specified anchor points
   * @param aMode       the paint mode.
   * @param aRectangleSFCT the rectangle in which the bounds of the labels are stored.
   * @param aGXYContext the view context <code>ILcdGXYContext</code>
   * @return the value computed by the super class for these labels and point list.
   * @throws com.luciad.util.TLcdNoBoundsException Thrown if no label will be drawn based on the specified parameters.
   */
  public double labelBoundsSFCT( Graphics aGraphics, String[] aLabelArray,
                                 ILcdPointList aPointList, int aMode, Rectangle aRectangleSFCT,
                                 ILcdGXYContext aGXYContext ) throws TLcdNoBoundsException {

    // When called from inside paintLabels, the overrides in force must be these exact arrays
    // (identity, not equality); any other pair means calls were nested in a way that would
    // silently mix two label sets.
    boolean overridden = overrideLabels != null;
    if ( overridden && overrideLabels != aLabelArray ) {
      throw new IllegalArgumentException( "Unexpected invocation chain." );
    }
    if ( overridden && overridePointList != aPointList ) {
      throw new IllegalArgumentException( "Unexpected invocation chain." );
    }

    // Only the outermost call installs and later removes the overrides, so a nested call does not
    // clear the fields its caller still relies on.
    if ( !overridden ) {
      overrideLabels = aLabelArray;
      overridePointList = aPointList;
    }

    try {
      return super.labelBoundsSFCT( aGraphics, aMode, aGXYContext, aRectangleSFCT );
    } finally {
      if ( !overridden ) {
        overrideLabels = null;
        overridePointList = null;
      }
    }
  }

  /**
   * Replacing the stamp would break the label and event callbacks wired to this painter.
   */
  public void setGXYLabelStamp( ALcdGXYLabelStamp aGXYLabelStamp ) {
    throw new UnsupportedOperationException( "This label painter uses its own internal label stamp" );
  }

  /**
   * Besides the super class entries, adds a copy of the current labels, so later edits to the
   * returned array, such as reuse of the shared buffer, cannot change the recorded list; null
   * labels become an empty list.
   */
  void addBoundsCacheKeys( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT ) {
    super.addBoundsCacheKeys( aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT );

    String[] labels = getLabels( aMode, aGXYContext );
    List labels_list = Arrays.asList( labels != null ? labels.clone() : new String[0] );
    aValidationListSFCT.add( labels_list );
  }

  /**
   * Same as addBoundsCacheKeys: records a cloned snapshot of the labels, with null recorded as an empty list.
   */
  void addLocationCacheKeys( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT ) {
    super.addLocationCacheKeys( aGraphics, aMode, aGXYContext, aKeysSFCT, aValidationListSFCT );

    String[] labels = getLabels( aMode, aGXYContext );
    List labels_list = Arrays.asList( labels != null ? labels.clone() : new String[0] );
    aValidationListSFCT.add( labels_list );
  }

  /**
   * Safe cast only because the constructor installs a LabelStamp and setGXYLabelStamp always
   * throws.
   */
  private LabelStamp labelStamp() {
    return (LabelStamp) getGXYLabelStamp();
  }

  /**
   * Text stamp that gets its labels from the parent painter's cache and reports its property
   * changes as events of the parent.
   */
  private static class LabelStamp extends ALinGXYTextLabelStamp {

    private TLcdGXYPolylineLabelPainter parentPainter;

    private LabelStamp( TLcdGXYPolylineLabelPainter aParentPainter ) {
      parentPainter = aParentPainter;
      // Lines of multi-line labels are centered by default.
      setLabelTextAlignmentMode( ELcdHorizontalAlignment.CENTER );
    }

    public void setParentPainter( TLcdGXYPolylineLabelPainter aParentPainter ) {
      parentPainter = aParentPainter;
    }

    public String[] retrieveLabels( Object aObject, int aMode, ILcdGXYContext aContext ) {
      return parentPainter.getLabels( aMode, aContext );
    }

    /**
     * Listeners register on the painter, so stamp changes such as font or color are re-sent with
     * the painter as source.
     */
    protected void firePropertyChange( String aProperty, Object aOld, Object aNew ) {
      parentPainter.firePropertyChangeEvent( new PropertyChangeEvent( parentPainter, aProperty, aOld, aNew ) );
    }
  }

  /**
   * Sets the <code>Font</code> for drawing the labels.
   *
   * @param aFont the <code>Font</code> drawing the labels.
   */
  public void setFont( Font aFont ) {
    labelStamp().setFont( aFont );
  }

  /**
   * Returns the <code>Font</code> used for drawing the labels.
   *
   * @return the <code>Font</code> used for drawing the labels.
   */
  public Font getFont() {
    return labelStamp().getFont();
  }

  /**
   * Sets the <code>Color</code> to use when drawing the labels.
   *
   * @param aForegroundColor the <code>Color</code> to use for drawing the labels.
   */
  public void setForeground( Color aForegroundColor ) {
    labelStamp().setForeground( aForegroundColor );
  }

  /**
   * Returns the <code>Color</code> used for drawing the labels.
   *
   * @return the <code>Color</code> used for drawing the labels.
   */
  public Color getForeground() {
    return labelStamp().getForeground();
  }

  /**
   * Sets the <code>Color</code> to use for the background of the labels.
   *
   * @param aBackgroundColor the <code>Color</code> to use for the background of the labels.
   */
  public void setBackground( Color aBackgroundColor ) {
    labelStamp().setBackground( aBackgroundColor );
  }

  /**
   * Returns the <code>Color</code> used to draw the background of the labels.
   *
   * @return the <code>Color</code> used to draw the background of the labels.
   */
  public Color getBackground() {
    return labelStamp().getBackground();
  }

  /**
   * Sets the <code>Color</code> to use for the background of a selected labels.
   *
   * @param aSelectionColor the <code>Color</code> to use for the background of a selected labels.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    labelStamp().setSelectionColor( aSelectionColor );
  }

  /**
   * Returns the color for the background of a selected labels.
   *
   * @return the color for the background of a selected labels.
   */
  public Color getSelectionColor() {
    return labelStamp().getSelectionColor();
  }

  /**
   * Sets whether or not the border of the labels must be drawn (framed).
   *
   * @param aFramed set to <code>true</code> when the labels must be framed;
   *                <code>false</code> otherwise.
   */
  public void setFrame( boolean aFramed ) {
    labelStamp().setFrame( aFramed );
  }

  /**
   * Indicates whether the border of the labels is currently being drawn (framed).
   *
   * @return <code>true</code> if the border is being drawn; <code>false</code>
   *         otherwise.
   */
  public boolean isFrame() {
    return labelStamp().isFrame();
  }

  /**
   * Sets the distance between the baselines of the lines of a label.
   *
   * @param aVerticalSpacing the vertical spacing, in pixels
   */
  public void setVerticalSpacing( int aVerticalSpacing ) {
    labelStamp().setVerticalSpacing( aVerticalSpacing );
  }

  /**
   * @return the distance between the baselines of the lines of a label
   */
  public int getVerticalSpacing() {
    return labelStamp().getVerticalSpacing();
  }

  /**
   * Sets whether or not the background of the labels must be filled
   * with the background colour.
   *
   * @param aFilled set to <code>true</code> when the background must be filled;
   *                <code>false</code> otherwise.
   */
  public void setFilled( boolean aFilled ) {
    labelStamp().setFilled( aFilled );
  }

  /**
   * Indicates whether the background of the labels is currently being filled.
   *
   * @return <code>true</code> if the background is being filled; <code>false</code>
   *         otherwise.
   */
  public boolean isFilled() {
    return labelStamp().isFilled();
  }
}
