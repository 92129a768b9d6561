package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.CompositeKey;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.text.MeasureAccess;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TextAlignment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;

/**
 * <p>
 * <code>MultiLabelPainter2</code> paints one or more lines of text. The text is drawn with a configurable
 * <code>Font</code>, foreground <code>Color</code> and optional background
 * <code>Color</code>.
 * </p>
 * <p>
 * By default, the label painter obtains the labels to paint from the painted
 * objects themselves, using <code>getObject().toString()</code>.
 * Subclasses can provide their own labels by overriding {@link #retrieveLabels(LabelContext)}
 * and their own label shape by overriding {@link #getLabelShape()}.
 * </p>
 */
public class MultiLabelPainter2 extends ShapeLabelPainter {

  /**
   * Reset to null by setObject, setLabelIndex and setSubLabelIndex, so getLabels recomputes only
   * after one of those changes.
   */
  private transient String[] cachedLabels;
  /**
   * Set only while paintLabelWith or labelBoundsWith runs, and cleared in their finally blocks, so
   * getLabelShape falls back to the domain shape otherwise.
   */
  private ILcdPolygon shapeOverride = null;
  /**
   * Non-null only during an override call; retrieveLabels returns it as is, so an override-aware
   * subclass sees the labels passed in.
   */
  private String[] labelsOverride = null;
  private boolean antiAliased = true;

  /**
   * The stamp is installed through super because this class's own setGXYLabelStamp always throws.
   */
  public MultiLabelPainter2() {
    super.setGXYLabelStamp( new MultiLabelStamp( this ) );
  }

  /**
   * Copy constructor: the stamp must be in place before the setters below, since most of them
   * forward to it.
   */
  public MultiLabelPainter2( MultiLabelPainter2 aMultiLabelPainter ) {
    super.setGXYLabelStamp( new MultiLabelStamp(this) );
    // The label cache and overrides start empty here; none of them are copied from the source
    // painter.
    initBuffers();

    setPaintCache( aMultiLabelPainter.getPaintCache() );
    setFont( aMultiLabelPainter.getFont() );
    setForeground( aMultiLabelPainter.getForeground() );
    setBackground( aMultiLabelPainter.getBackground() );
    setSelectionColor( aMultiLabelPainter.getSelectionColor() );
    setFrame( aMultiLabelPainter.isFrame() );
    setFilled( aMultiLabelPainter.isFilled() );
    setVerticalSpacing( aMultiLabelPainter.getVerticalSpacing() );
    setPadding( aMultiLabelPainter.getPadding() );
    setAnchor( aMultiLabelPainter.getAnchor() );
    setWithAnchorPoint(aMultiLabelPainter.isWithAnchorPoint());
    setWithPin( aMultiLabelPainter.isWithPin());
    setConsiderPinForBounds( aMultiLabelPainter.isConsiderPinForBounds());
    setHaloEnabled(aMultiLabelPainter.isHaloEnabled());
    setHaloColor(aMultiLabelPainter.getHaloColor());
    setHaloThickness(aMultiLabelPainter.getHaloThickness());
    setUseImageCache(aMultiLabelPainter.isUseImageCache());
    setAntiAliased(aMultiLabelPainter.isAntiAliased());
  }

  private void initBuffers() {
    cachedLabels = null;
    shapeOverride = null;
    labelsOverride = null;
  }

  /**
   * Fires "antiAliased" only on an actual change, so setting the same value twice sends no event.
   */
  public final void setAntiAliased( boolean aAntiAliased ) {
    boolean oldValue = antiAliased;
    if ( aAntiAliased != antiAliased ) {
      antiAliased = aAntiAliased;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "antiAliased", oldValue, aAntiAliased ) );
    }
  }

  public final boolean isAntiAliased() {
    return antiAliased;
  }

  @Override
  public Object clone () {
    // After the shallow clone the copy still shares the stamp, whose owner points back at the
    // original; setOwner redirects it so the clone's stamp asks the clone for labels.
    MultiLabelPainter2 painter = (MultiLabelPainter2) super.clone();
    // Cached labels and overrides of the original must not leak into the copy.
    painter.initBuffers();
    painter.getStamp().setOwner( painter );
    return painter;
  }

  /**
    * Retrieves the label of the domain object to paint.
    * The default implementation of this method delegates to {@link #retrieveLabels(LabelContext)}.
    */
  protected String[] retrieveLabels( int aIndex, ILcdGXYContext aLabelContext ) {
    return retrieveLabels( aLabelContext );
  }

  /**
  * Retrieves the label of the domain object to paint.
  * The default implementation of this method returns
  * the result of <code> getObject().toString()</code> wrapped in a String array.
  */
  protected String[] retrieveLabels( ILcdGXYContext aLabelContext ) {
    // During paintLabelWith or labelBoundsWith the caller's labels win over the domain object's
    // text.
    if ( labelsOverride != null ) {
      return labelsOverride;
    }
    else {
      // toString is called twice; a null result yields a null array rather than an array holding
      // null.
      return getObject().toString() == null ? null : new String[]{ getObject().toString() };
    }
  }

  /**
   * Package-private entry used by the stamp; the first result for the current object and index is
   * reused, including a null result, which is retried on every call.
   */
  final String[] getLabels( int aIndex, ILcdGXYContext aLabelContext ) {
    if ( labelsOverride != null ) {
      return retrieveLabels( aIndex, aLabelContext );
    }
    if ( cachedLabels == null ) {
      // Cached until the object or the label index changes.
      cachedLabels = retrieveLabels( aIndex, aLabelContext );
    }
    return cachedLabels;
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    cachedLabels = null;
  }

  @Override
  public void setLabelIndex( int aIndex ) {
    super.setLabelIndex( aIndex );
    cachedLabels = null;
  }

  @Override
  public void setSubLabelIndex( int aSubIndex ) {
    super.setSubLabelIndex( aSubIndex );
    cachedLabels = null;
  }

  @Override
  protected ILcdPolygon getLabelShape() {
    if ( shapeOverride != null ) {
      return shapeOverride;
    }
    else {
      return super.getLabelShape();
    }
  }

  /**
   * Width of the widest line in the current font; aLabels must not be null.
   */
  protected int calculateMaxLabelWidth( String[] aLabels, Graphics aGraphics ) {
    return MeasureAccess.getMaxWidth( Arrays.asList( aLabels ), aGraphics, getFont() );
  }

  @Override
  protected ILcdPolygon largestShape( ILcdComplexPolygon aCircleShape ) {
    return super.largestShape( aCircleShape );
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext ) {
    // The previous anti-aliasing state is stored so the finally block can put the Graphics back as
    // it was, even if painting throws.
    Object lStateInfo = ShapeRenderState.setAntiAliasing( aGraphics, antiAliased );
    try {
      // aWidth is passed as the label index, as in the other paint paths of this class.
      paintLabelWith( getLabels( aWidth, aLabelContext ), getLabelShape(), aGraphics, aWidth, aLabelContext );
    }
    finally {
      ShapeRenderState.restore( aGraphics, lStateInfo );
    }
  }

  /**
   * Paints the label with the string array as the text label and the specified shape.
   * @param aLabels the array of strings that contain the text to paint.
   * @param aShape The shape for which to paint the label.
   * @param aGraphics The graphics to paint with.
   * @param aWidth  The index of the label.
   * @param aLabelContext A context that contains information required to paint a label.
   */
  public void paintLabelWith( String[] aLabels, ILcdPolygon aShape,
                              Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext ) {
    // The overrides are visible to getLabelShape and retrieveLabels during super.paintLabel, which
    // calls back into them.
    shapeOverride = aShape;
    labelsOverride = aLabels;
    try {
      super.paintLabel( aGraphics, aWidth, aLabelContext );
    }
    finally {
      // Cleared even on failure so later calls use the domain object again; nested calls are not
      // tracked here, unlike labelBoundsWith.
      labelsOverride = null;
      shapeOverride = null;
    }
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aVerticalSpacing, ILcdGXYContext aLabelContext, Rectangle aRectangle ) throws TLcdNoBoundsException {
    ILcdPolygon lShape = getLabelShape();
    // aVerticalSpacing is used as the label index for both the labels and the bounds call.
    return labelBoundsWith( aGraphics, getLabels( aVerticalSpacing, aLabelContext ), lShape, aVerticalSpacing, aRectangle, aLabelContext );
  }

  /**
   * Computes the bounds of the label with the string array as the text label
   * and the specified shape.
   * @param aLabels the array of strings that contain the text to paint.
   * @param aShape The shape for which to get the label bounds.
   * @param aGraphics The graphics to paint with.
   * @param aVerticalSpacing  The index of the label.
   * @param aRectangle The rectangle in which the label bounds are stored.
   * @param aLabelContext A context that contains information required to paint a label.
   * @return the result of <code>labelBoundsSFCT</code>.
   */
  public double labelBoundsWith( Graphics aGraphics, String[] aLabels, ILcdPolygon aShape, int aVerticalSpacing,
                                 Rectangle aRectangle, ILcdGXYContext aLabelContext ) throws TLcdNoBoundsException {
    // A bounds computation may be reached from inside paintLabelWith; in that case the overrides
    // already set must be the same objects, not merely equal ones.
    boolean lOverride = labelsOverride != null;
    if ( lOverride ) {
      // Identity comparison: a different array or shape means the call did not come from the
      // active override chain.
      if ( labelsOverride != aLabels )
        throw new IllegalArgumentException( "Unexpected invocation chain." );
      if ( shapeOverride != aShape ) {
        throw new IllegalArgumentException( "Unexpected invocation chain." );
      }
    }
    else {
      labelsOverride = aLabels;
      shapeOverride = aShape;
    }
    try {
      return super.labelBoundsSFCT( aGraphics, aVerticalSpacing, aLabelContext, aRectangle );
    }
    finally {
      // Only the call that installed the overrides clears them, so the outer paintLabelWith keeps
      // its state.
      if ( !lOverride ) {
        labelsOverride = null;
        shapeOverride = null;
      }
    }
  }

  /**
   * This operation is not supported, a local <code>MultiLabelStamp</code> instance is used.
   */
  @Override
  public void setGXYLabelStamp( AbstractSizedLabelPainter aGXYLabelStamp ) {
    // The stamp is fixed in the constructor; replacing it would break getStamp's cast and the
    // owner callbacks.
    throw new UnsupportedOperationException( "This label painter uses its own internal label stamp" );
  }

  @Override
  void recordHaloState( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext,
                        CompositeKey aGlobalState, CompositeKey aLabelState ) {
    super.recordHaloState( aGraphics, aWidth, aLabelContext, aGlobalState, aLabelState );
    String[] lLabels = getLabels( aWidth, aLabelContext );
    // Labels join the cache key as a copy, so later changes to the returned array do not alter the
    // key; a null label set records as an empty list.
    aLabelState.add( Arrays.asList( lLabels != null ? lLabels.clone() : new String[]{} ) );
  }

  @Override
  void recordPinState( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext,
                       CompositeKey aGlobalState, CompositeKey aLabelState ) {
    super.recordPinState( aGraphics, aWidth, aLabelContext, aGlobalState, aLabelState );
    String[] lLabels = getLabels( aWidth, aLabelContext );
    // Same keying as recordHaloState, so pin state also differs per label text.
    aLabelState.add( Arrays.asList( lLabels != null ? lLabels.clone() : new String[]{} ) );
  }
  
  /**
   * The cast holds because the constructors install a MultiLabelStamp and setGXYLabelStamp refuses
   * any replacement.
   */
  private MultiLabelStamp getStamp() {
    return ((MultiLabelStamp)getGXYLabelStamp());
  }

  public void setFont( Font aFont ) {
    getStamp().setFont( aFont );
  }

  public Font getFont() {
    return getStamp().getFont();
  }

  public void setForeground( Color aColor ) {
    getStamp().setForeground( aColor );
  }

  public Color getForeground() {
    return getStamp().getForeground();
  }

  public void setBackground( Color aColor ) {
    getStamp().setBackground( aColor );
  }

  public Color getBackground() {
    return getStamp().getBackground();
  }

  public void setSelectionColor( Color aSelectionColor ) {
    getStamp().setSelectionColor( aSelectionColor );
  }

  public Color getSelectionColor() {
    return getStamp().getSelectionColor();
  }

  public void setFrame( boolean aFrame ) {
    getStamp().setFrame( aFrame );
  }

  public boolean isFrame() {
    return getStamp().isFrame();
  }

  public void setFilled( boolean aFilled ) {
    getStamp().setFilled( aFilled );
  }

  public boolean isFilled() {
    return getStamp().isFilled();
  }

  public void setPadding( int aPadding ) {
    getStamp().setPadding( aPadding );
  }

  public int getPadding() {
    return getStamp().getPadding();
  }

  public void setVerticalSpacing( int aSpacing ) {
    getStamp().setVerticalSpacing( aSpacing );
  }

  public int getVerticalSpacing() {
    return getStamp().getVerticalSpacing();
  }

  public TextAlignment getAnchor() {
    return getStamp().getTextAlignment();
  }

  public void setAnchor( TextAlignment aTextAlignment ) {
    getStamp().setTextAlignment( aTextAlignment );
  }
}
