package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.Buffer3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Graphics;

/**
 * This class bundles the settings for using labels in
 * GXY applications and delegates them to a label painter.
 *
 * @see LabelPainterSettings
 */
public class LabelingSettings implements Buffer3, GXYLayerLabelPainter {

  private static Logger sLogger = LoggerFactory.getLogger( LabelingSettings.class.getName() );

  /**
   * The default labeling style.
   */
  public static final LabelingMode STYLE_DEFAULT = new LabelingMode( 0 );
  /**
   * The alternate labeling style.
   */
  public static final LabelingMode STYLE_ALTERNATE = new LabelingMode( 1 );
  /**
   * Replaced on every style change, so read settings through this field each time and never keep
   * the painter itself.
   */
  private LabelPainterSettings delegate = new NoOverlapLabelPainter();
  /**
   * Kept in step with the delegate's type: STYLE_DEFAULT goes with NoOverlapLabelPainter and
   * STYLE_ALTERNATE with NoOverlapViewLabelPainter.
   */
  private LabelingMode style = STYLE_DEFAULT;

  /**
   * Creates a new <code>LabelingSettings</code>.
   */
  public LabelingSettings() {
  }


  /**
   * Sets a new labeling settings instance for labeling, which has the same
   * settings as the supplied labeling settings instance.
   *
   * @param aLabelingSettings the labeling settings to use.
   */
  public LabelingSettings( LabelingSettings aLabelingSettings ) {
    // Settings are copied through the setters onto a fresh default painter. The painter provider
    // is shared with the source, not copied.
    this();
    setLabelScale( aLabelingSettings.getLabelScale() );
    setOverlapAllowed( aLabelingSettings.isOverlapAllowed() );
    setAutoPlacement( aLabelingSettings.isAutoPlacement() );
    setScaleDependent( aLabelingSettings.isScaleDependent() );
    setStyle( aLabelingSettings.getStyle() );
    setPainterProvider( aLabelingSettings.getPainterProvider() );
    setForcedPaintingThresholdPriority( aLabelingSettings.getForcedPaintingThresholdPriority() );
    setSelectionLabeled( aLabelingSettings.isSelectionLabeled() );
  }

  // Implementation interface GXYLayerLabelPainter.

  /**
   * Returns which style of Labeling will be used to render labels
   */
  public LabelingMode getStyle() {
    return style;
  }

  /**
   * Sets the style of labeling to use. The settings of the current label painter are
   * carried over to the label painter of the new style.
   */
  public void setStyle( LabelingMode aStyle ) {
    // Compared by identity. Setting the current style again keeps the delegate and its cache.
    if ( style != aStyle ) {
      style = aStyle;
      LabelPainterSettings oldDelegate = delegate;
      // The outgoing painter's cache is invalidated before the painter is dropped.
      delegate.invalidateCache();
      if ( style == STYLE_DEFAULT ) {
        delegate = new NoOverlapLabelPainter();
      } else if ( style == STYLE_ALTERNATE ) {
        delegate = new NoOverlapViewLabelPainter();
      }
      // Every setting is carried from the old painter to the new one. A setting not copied here is
      // lost on a style change.
      delegate.setLabelPainter( oldDelegate.getLabelPainter() );
      delegate.setForcedPaintingThresholdPriority( oldDelegate.getForcedPaintingThresholdPriority() );
      delegate.setSelectionLabeled( oldDelegate.isSelectionLabeled() );
      delegate.setLabelScale( oldDelegate.getLabelScale() );
      delegate.setDrawingEnabled( oldDelegate.isDrawingEnabled() );
      delegate.setOverlayEnabled( oldDelegate.isOverlayEnabled() );
      delegate.setInteractive( oldDelegate.isInteractive() );
    }
  }

  /**
   * Implementation of the labeling scheme that is selected.
   *
   * @param aGXYGraphics the graphics to paint on.
   * @param aGXYLayer    the layer to be painted.
   * @param aGXYView     the view for responding to this request.
   * @param aBufferIndex the buffer index passed on to the label painter.
   * @throws CloneNotSupportedException if cloning is not supported by the implementation.
   */
  @Override
  public synchronized void paintPart( Graphics aGXYGraphics, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, int aBufferIndex ) throws CloneNotSupportedException {
    // Synchronized on this, as are most setters, so those setters wait for a paint in progress.
    // The painter receives a one-element enumeration holding only the given layer.
    delegate.paintLabels( aGXYGraphics, new SingleElementEnumeration( this, aGXYLayer ), aGXYView, aBufferIndex );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#isDrawingEnabled()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#isDrawingEnabled()
   */
  public boolean isOverlapAllowed() {
    return delegate.isDrawingEnabled();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setDrawingEnabled(boolean)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setDrawingEnabled(boolean)
   */
  public synchronized void setOverlapAllowed( boolean aDrawAll ) {
    delegate.setDrawingEnabled( aDrawAll );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#isOverlayEnabled()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#isOverlayEnabled()
   */
  public boolean isAutoPlacement() {
    return delegate.isOverlayEnabled();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setOverlayEnabled(boolean)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setOverlayEnabled(boolean)
   */
  public synchronized void setAutoPlacement( boolean aEnableOverlay ) {
    delegate.setOverlayEnabled( aEnableOverlay );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#getLabelScale()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#getLabelScale()
   */
  public double getLabelScale() {
    return delegate.getLabelScale();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setLabelScale(double)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setLabelScale(double)
   */
  public synchronized void setLabelScale( double aNewLabelScale ) {
    delegate.setLabelScale( aNewLabelScale );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setInteractive(boolean)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setInteractive(boolean)
   */
  public synchronized void setScaleDependent( boolean aScaleDependent ) {
    delegate.setInteractive( aScaleDependent );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#isInteractive()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#isInteractive()
   */
  public boolean isScaleDependent() {
    return delegate.isInteractive();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setSelectionLabeled(boolean)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setSelectionLabeled(boolean)
   */
  public synchronized void setSelectionLabeled( boolean aIsInteractive ) {
    delegate.setSelectionLabeled( aIsInteractive );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#isSelectionLabeled()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#isSelectionLabeled()
   */
  public boolean isSelectionLabeled() {
    return delegate.isSelectionLabeled();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setLabelPainter(LabelCounter)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setLabelPainter(LabelCounter)
   */
  public void setPainterProvider( LabelCounter aPainterProvider ) {
    delegate.setLabelPainter( aPainterProvider );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#getLabelPainter()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#getLabelPainter()
   */
  public LabelCounter getPainterProvider() {
    return delegate.getLabelPainter();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#setForcedPaintingThresholdPriority(int)}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#setForcedPaintingThresholdPriority(int)
   */
  public void setForcedPaintingThresholdPriority( int aThresholdPriority ) {
    delegate.setForcedPaintingThresholdPriority( aThresholdPriority );
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#getForcedPaintingThresholdPriority()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#getForcedPaintingThresholdPriority()
   */
  public int getForcedPaintingThresholdPriority() {
    return delegate.getForcedPaintingThresholdPriority();
  }

  /**
   * Delegation to {@link com.luciad.view.graphics.LabelPainterSettings#invalidateCache()}.
   *
   * @see com.luciad.view.graphics.LabelPainterSettings#invalidateCache()
   */
  public synchronized void invalidate() {
    delegate.invalidateCache();
  }

  /**
   * Returns a clone of this labeling settings instance with its own label painter.
   *
   * @return a clone of this labeler.
   */
  @Override
  public Object clone() {
    try {
      // super.clone shares the delegate, so the clone gets its own default painter before the
      // settings are copied.
      LabelingSettings lClone = (LabelingSettings) super.clone();
      lClone.delegate = new NoOverlapLabelPainter();
      // The style is reset together with the delegate so the pair stays consistent and the final
      // setStyle can switch painters.
      lClone.style = LabelingSettings.STYLE_DEFAULT;
      lClone.setLabelScale( getLabelScale() );
      lClone.setOverlapAllowed( isOverlapAllowed() );
      lClone.setAutoPlacement( isAutoPlacement() );
      lClone.setScaleDependent( isScaleDependent() );
      lClone.setPainterProvider( getPainterProvider() );
      lClone.setForcedPaintingThresholdPriority( getForcedPaintingThresholdPriority() );
      lClone.setSelectionLabeled( isSelectionLabeled() );
      // Must come last. setStyle copies the settings already on the default painter onto the new
      // style's painter, and it does nothing when the original also uses STYLE_DEFAULT.
      lClone.setStyle( getStyle() );
      return lClone;
    } catch ( CloneNotSupportedException e ) {
      // Unchecked here, unlike AbstractBean.clone, which returns null.
      throw new RuntimeException( "Cloning is not supported for this object.", e );
    }
  }
}
