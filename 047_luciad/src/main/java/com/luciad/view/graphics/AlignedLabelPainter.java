package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.CompositeKey;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.text.MeasureAccess;
import com.luciad.shape.ILcdPointList;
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
 * <code>AlignedLabelPainter</code> paints one or more lines of text. The text is drawn with a configurable
 * <code>Font</code>, foreground <code>Color</code> and optional background
 * <code>Color</code>. See also {@link #setAlignment}, {@link #setRotationAllowed}.
 * </p>
 */
public class AlignedLabelPainter extends PolylineLabelPainterFeatured {
  ////
  // Properties indicating the input variables of the paintLabel method.

  /**
   * Labels extracted from the domain object, cached until the object or the label index changes.
   */
  private transient String[] cachedLabels;
  /**
   * Set only while paintLabelWith or labelBoundsWith runs; getLabelShape prefers it over the
   * domain shape.
   */
  private ILcdPointList shapeOverride = null;
  private String[] labelsOverride = null;

  private boolean antiAliased = true;

  /**
   * Constructs a new <code>AlignedLabelPainter</code>.
   */
  public AlignedLabelPainter() {
    // Installed through super because this class's setGXYLabelStamp always throws.
    super.setGXYLabelStamp( new AlignedLabelStamp( this ) );
    initBuffers();
  }

  /**
   * Copy constructor: the stamp must exist before the setters, since most forward to it; caches
   * and overrides are not copied.
   */
  public AlignedLabelPainter( AlignedLabelPainter aOldAlignedLabelPainter ) {
    super.setGXYLabelStamp( new AlignedLabelStamp( this ) );
    initBuffers();

    setAlignment( aOldAlignedLabelPainter.getAlignment() );
    setRotationAllowed( aOldAlignedLabelPainter.isRotationAllowed() );
    setVGap( aOldAlignedLabelPainter.getVGap() );
    setLabelOnPath( aOldAlignedLabelPainter.isLabelOnPath() );
    setMaxNumberPossibilities( aOldAlignedLabelPainter.getMaxNumberPossibilities() );
    setPaintCache( aOldAlignedLabelPainter.isPaintCache() );
    setFont( aOldAlignedLabelPainter.getFont() );
    setForeground( aOldAlignedLabelPainter.getForeground() );
    setBackground( aOldAlignedLabelPainter.getBackground() );
    setSelectionColor( aOldAlignedLabelPainter.getSelectionColor() );
    setFrame( aOldAlignedLabelPainter.isFrame() );
    setFilled( aOldAlignedLabelPainter.isFilled() );
    setVerticalSpacing( aOldAlignedLabelPainter.getVerticalSpacing() );
    setWithAnchorPoint(aOldAlignedLabelPainter.isWithAnchorPoint());
    setWithPin( aOldAlignedLabelPainter.isWithPin());
    setConsiderPinForBounds( aOldAlignedLabelPainter.isConsiderPinForBounds());
    setHaloEnabled(aOldAlignedLabelPainter.isHaloEnabled());
    setHaloColor(aOldAlignedLabelPainter.getHaloColor());
    setHaloThickness(aOldAlignedLabelPainter.getHaloThickness());
    setUseImageCache(aOldAlignedLabelPainter.isUseImageCache());
    setAntiAliased(aOldAlignedLabelPainter.isAntiAliased());
  }

  private void initBuffers() {
    cachedLabels = null;
    shapeOverride = null;
    labelsOverride = null;
  }

  public final void setAntiAliased( boolean aAntiAliased ) {
    // Fires "antiAliased" only when the value actually changes.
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
  public Object clone() {
    AlignedLabelPainter alignedLabelPainter = (AlignedLabelPainter) super.clone();
    // This call resets the original's cache and overrides, not the clone's; the clone keeps
    // whatever the original held.
    initBuffers();
    // Points the shared stamp at the clone so label text comes from the copy.
    alignedLabelPainter.getStamp().setOwner( alignedLabelPainter );
    return alignedLabelPainter;
  }

  @Override
  protected ILcdPointList getLabelShape() {
    if ( shapeOverride != null ) {
      return shapeOverride;
    }
    else {
      return super.getLabelShape();
    }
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
    // The caller's labels win during an override call.
    if ( labelsOverride != null ) {
      return labelsOverride;
    }
    else {
      // toString is evaluated twice; a null result gives a null array.
      return getObject().toString() == null ? null : new String[]{ getObject().toString() };
    }
  }

  /**
   * Used by the stamp; the first result per object and index is reused, a null result is refetched
   * each call.
   */
  final String[] getLabels( int aIndex, ILcdGXYContext aLabelContext ) {
    if ( labelsOverride != null ) {
      return labelsOverride;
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

  protected int calculateMaxLabelWidth(String[] aLabels, Graphics aGraphics) {
    return MeasureAccess.getMaxWidth( Arrays.asList(aLabels), aGraphics, getFont() );
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext ) {

    // The previous anti-aliasing state is restored in finally even if painting throws.
    Object lStateInfo = ShapeRenderState.setAntiAliasing( aGraphics, antiAliased );
    try {
      paintLabelWith( getLabels( aWidth, aLabelContext ), getLabelShape(), aGraphics, aWidth, aLabelContext );
    }
    finally {
      ShapeRenderState.restore( aGraphics, lStateInfo );
    }

  }

  /**
   * Paints the label with the string array as the text label and the specified ellipse.
   * @param aLabels the array of strings that contain the text to paint.
   * @param aEllipse The ellipse for which to paint the label.
   * @param aGraphics The graphics to paint with.
   * @param aWidth  The index of the label.
   * @param aLabelContext A context that contains information required to paint a label.
   */
  public void paintLabelWith( String[] aLabels, ILcdPointList aEllipse,
                              Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext ) {
    // super.paintLabel calls back into getLabelShape and retrieveLabels, which read these
    // overrides.
    shapeOverride = aEllipse;
    labelsOverride = aLabels;
    try {
      super.paintLabel( aGraphics, aWidth, aLabelContext );
    }
    finally {
      // Always cleared, so nested paint calls would lose the outer overrides.
      labelsOverride = null;
      shapeOverride = null;
    }
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext, Rectangle aRectangle ) throws TLcdNoBoundsException {
    ILcdPointList ellipse = getLabelShape();
    return labelBoundsWith( aGraphics, getLabels( aWidth, aLabelContext ), ellipse, aWidth, aRectangle, aLabelContext );
  }

  /**
   * Computes the bounds of the label with the string array as the text label
   * and the specified ellipse.
   * @param aLabels the array of strings that contain the text to paint.
   * @param aEllipse The ellipse for which to get the label bounds.
   * @param aGraphics The graphics to paint with.
   * @param aWidth  The index of the label.
   * @param aRectangle The rectangle in which the label bounds are stored.
   * @param aLabelContext A context that contains information required to paint a label.
   * @return the result of <code>labelBoundsSFCT</code>.
   */
  public double labelBoundsWith( Graphics aGraphics, String[] aLabels, ILcdPointList aEllipse, int aWidth,
                                 Rectangle aRectangle, ILcdGXYContext aLabelContext ) throws TLcdNoBoundsException {
    // Reached from inside paintLabelWith the overrides must be the identical objects passed here.
    boolean lOverride = labelsOverride != null;
    if ( lOverride ) {
      if ( labelsOverride != aLabels )
        throw new IllegalArgumentException( "Unexpected invocation chain." );
      if ( shapeOverride != aEllipse ) {
        throw new IllegalArgumentException( "Unexpected invocation chain." );
      }
    }
    else {
      labelsOverride = aLabels;
      shapeOverride = aEllipse;
    }
    try {
      return super.labelBoundsSFCT( aGraphics, aWidth, aLabelContext, aRectangle );
    }
    finally {
      // Only the call that set the overrides clears them.
      if ( !lOverride ) {
        labelsOverride = null;
        shapeOverride = null;
      }
    }
  }

  /**
   * This operation is not supported, a local <code>AlignedLabelStamp</code> instance is used.
   */
  @Override
  public void setGXYLabelStamp( AbstractSizedLabelPainter aGXYLabelStamp ) {
    // The stamp is fixed at construction; getStamp relies on its type.
    throw new UnsupportedOperationException( "This label painter uses its own internal label stamp" );
  }

  @Override
  void recordHaloState( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext,
                        CompositeKey aGlobalState, CompositeKey aLabelState ) {
    super.recordHaloState( aGraphics, aWidth, aLabelContext, aGlobalState, aLabelState );
    String[] lLabels = getLabels( aWidth, aLabelContext );
    // Labels are copied into the key so later array changes leave it intact; null records as
    // empty.
    aLabelState.add( Arrays.asList( lLabels != null ? lLabels.clone() : new String[]{} ) );
  }

  @Override
  void recordPinState( Graphics aGraphics, int aWidth, ILcdGXYContext aLabelContext,
                       CompositeKey aGlobalState, CompositeKey aLabelState ) {
    super.recordPinState( aGraphics, aWidth, aLabelContext, aGlobalState, aLabelState );
    String[] lLabels = getLabels( aWidth, aLabelContext );
    // Pin state is keyed on label text the same way as halo state.
    aLabelState.add( Arrays.asList( lLabels != null ? lLabels.clone() : new String[]{} ) );
  }

  private AlignedLabelStamp getStamp() {
    return ((AlignedLabelStamp) getGXYLabelStamp());
  }

  public void setFont( Font aFont ) {getStamp().setFont( aFont );}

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

  /**
   * Sets the frame color.
   *
   * @param aFrameColor the frame color
   */
  public void setFrameColor( Color aFrameColor ) {
    getStamp().setFrameColor( aFrameColor );
  }

  /**
   * Returns the frame color
   *
   * @return the frame color
   */
  public Color getFrameColor() {
    return getStamp().getFrameColor();
  }

  /**
   * Stored as the stamp's corner radius; getFrameThickness reads the same value back.
   */
  public void setFrameThickness( int aFrameThickness ) {
    getStamp().setCornerRadius( aFrameThickness );
  }

  public int getFrameThickness() {
    return getStamp().getCornerRadius();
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
