package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.CompositeKey;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Defines a {@link GXYLabelPainter label painter} that labels with a halo effect.
 */
public class HaloGXYLabelPainter implements MultiLabelPainter, SyncedLayer, Cloneable {

  private boolean haloEnabled = true;
  private GXYLabelPainter delegateLabelPainter;
  /**
   * The painter for the current label. It is package-visible because HaloPainter calls it back
   * while painting the halo.
   */
  GXYLabelPainter activePainter;
  private SyncedLayer delegateLabelPainterProvider;
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  /**
   * The renderer keeps a back-reference to this painter and must be rebuilt for a clone, as
   * clone() does.
   */
  private HaloPainter haloRenderer = new HaloPainter( this );

  /**
   * Scratch keys reused on every paint to identify the cached halo image. They are transient and
   * recreated in clone so copies never share them.
   */
  private transient CompositeKey fillRegion = new CompositeKey();
  private transient CompositeKey outlineRegion = new CompositeKey();

  /**
   * Creates a new <code>HaloGXYLabelPainter</code> with a white, one-pixel wide halo.
   *
   * @param aDelegateLabelPainter the painter to paint the label.
   */
  public HaloGXYLabelPainter( GXYLabelPainter aDelegateLabelPainter ) {
    this( aDelegateLabelPainter, Color.WHITE, 1 );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter</code> with a halo of the given color and thickness.
   *
   * @param aDelegateLabelPainter  the painter to paint the label.
   * @param aHaloColor the color of the halo.
   * @param aHaloThickness the thickness of the halo effect, in pixels.
   */
  public HaloGXYLabelPainter( GXYLabelPainter aDelegateLabelPainter, Color aHaloColor, int aHaloThickness ) {
    this( aDelegateLabelPainter, null, aHaloColor, aHaloThickness );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter</code> with a white, one-pixel wide halo.
   *
   * @param aDelegateLabelPainterProvider the label painter provider that supplies the painter for each label.
   */
  public HaloGXYLabelPainter( SyncedLayer aDelegateLabelPainterProvider ) {
    this( aDelegateLabelPainterProvider, Color.WHITE, 1 );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter</code> with a halo of the given color and thickness.
   *
   * @param aDelegateLabelPainterProvider the label painter provider that supplies the painter for each label.
   * @param aHaloColor the color of the halo.
   * @param aHaloThickness the thickness of the halo effect, in pixels.
   */
  public HaloGXYLabelPainter( SyncedLayer aDelegateLabelPainterProvider, Color aHaloColor, int aHaloThickness ) {
    this( null, aDelegateLabelPainterProvider, aHaloColor, aHaloThickness );
  }

  /**
   * Exactly one of the painter or the provider is expected. With a provider, activePainter stays
   * null until getGXYLabelPainter is called, and calls that delegate to it before then throw
   * NullPointerException.
   */
  private HaloGXYLabelPainter( GXYLabelPainter aDelegateLabelPainter, SyncedLayer aDelegateLabelPainterProvider, Color aHaloColor, int aHaloThickness ) {
    delegateLabelPainter = aDelegateLabelPainter;
    activePainter = delegateLabelPainter;
    delegateLabelPainterProvider = aDelegateLabelPainterProvider;
    haloRenderer.setHaloColor( aHaloColor );
    haloRenderer.setHaloThickness( aHaloThickness );
  }

  /**
   * Indicates if the halo is drawn.
   *
   * @return <code>true</code> when the halo is drawn, <code>false</code> otherwise.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Indicates if the halo must be drawn.
   *
   * @param aHaloEnabled <code>true</code> when the halo must be drawn; <code>false</code> when only
   * the label is painted without the halo.
   */
  public void setHaloEnabled( boolean aHaloEnabled ) {
    haloEnabled = aHaloEnabled;
    // The cache is cleared on every call, even when the value is the same, and no property change
    // is fired.
    clearImageCache();
  }

  /**
   * Returns the thickness of the halo effect.
   *
   * @return the thickness of the halo effect.
   */
  public int getHaloThickness() {
    return haloRenderer.getHaloThickness();
  }

  /**
   * Configures the thickness of the halo effect.
   *
   * @param aHaloThickness the thickness of the halo effect.
   */
  public void setHaloThickness( int aHaloThickness ) {
    int oldValue = haloRenderer.getHaloThickness();
    if ( oldValue != aHaloThickness ) {
      haloRenderer.setHaloThickness( aHaloThickness );
      haloRenderer.clearImageCache();
      propertyChangeSupport.firePropertyChange( "haloThickness", oldValue, aHaloThickness );
    }
  }

  /**
   * Returns the color of the halo.
   *
   * @return the color of the halo.
   */
  public Color getHaloColor() {
    return haloRenderer.getHaloColor();
  }

  /**
   * Configures the color of the halo.
   *
   * @param aHaloColor the color of the halo.
   */
  public void setHaloColor( Color aHaloColor ) {
    Color oldValue = haloRenderer.getHaloColor();
    // This check covers the case where both values are null as well as equal values, so no event
    // or cache clear happens for a no-op.
    if ( oldValue != aHaloColor && ( oldValue == null || !oldValue.equals( aHaloColor ) ) ) {
      haloRenderer.setHaloColor( aHaloColor );
      haloRenderer.clearImageCache();
      propertyChangeSupport.firePropertyChange( "haloColor", oldValue, aHaloColor );
    }
  }

  /**
   * Sets the algorithm to paint the halo effect.
   *
   * @param aHaloAlgorithm the algorithm used to paint the halo effect.
   * @see HaloAlgorithm
   */
  public void setHaloAlgorithm( HaloAlgorithm aHaloAlgorithm ) {
    HaloAlgorithm oldValue = haloRenderer.getHaloAlgorithm();
    if ( oldValue != aHaloAlgorithm && ( oldValue == null || !oldValue.equals( aHaloAlgorithm ) ) ) {
      haloRenderer.setHaloAlgorithm( aHaloAlgorithm );
      haloRenderer.clearImageCache();
      propertyChangeSupport.firePropertyChange( "haloAlgorithm", oldValue, aHaloAlgorithm );
    }
  }

  /**
   * Returns the algorithm with which the halo effect was painted.
   *
   * @return The algorithm with which the halo effect was painted.
   * @see HaloAlgorithm
   */
  public HaloAlgorithm getHaloAlgorithm() {
    return haloRenderer.getHaloAlgorithm();
  }

  /**
   * Indicates if the halo effect is cached in an image.
   *
   * @return <code>true</code> when the halo is cached in an image;
   * <code>false</code> when halo effect will be calculated for each repaint.
   * @see HaloPainter
   */
  public boolean isUseImageCache() {
    return haloRenderer.isUseImageCache();
  }

  /**
   * Configures if the halo effect will be cached in an image.
   *
   * @param aUseCache <code>true</code> when the halo must be cached in an image;
   * <code>false</code> when halo effect will be calculated for each repaint.
   * @see HaloPainter
   */
  public void setUseImageCache( boolean aUseCache ) {
    boolean oldValue = haloRenderer.isUseImageCache();
    // The event fires even when the value is unchanged. PropertyChangeSupport itself drops events
    // whose old and new values are equal.
    haloRenderer.setUseImageCache( aUseCache );
    propertyChangeSupport.firePropertyChange( "useImageCache", oldValue, aUseCache );
  }

  /**
   * Clears the halo cache for all labels.
   */
  public void clearImageCache() {
    haloRenderer.clearImageCache();
  }

  /**
   * Clears the halo cache for the given label.
   */
  public void clearImageCache( Object aObject ) {
    haloRenderer.clearImageCache( aObject );
  }

  /**
   * Returns the label painter that paints the label.
   *
   * @return the label painter that paints the label.
   * @see #setDelegateLabelPainter(GXYLabelPainter)
   */
  public GXYLabelPainter getDelegateLabelPainter() {
    return delegateLabelPainter;
  }

  /**
   * Sets the label painter that must paint the label.
   *
   * @param aDelegateLabelPainter  the label painter that must paint the label.
   * @see #getDelegateLabelPainter()
   */
  public void setDelegateLabelPainter( GXYLabelPainter aDelegateLabelPainter ) {
    GXYLabelPainter old = delegateLabelPainter;
    delegateLabelPainter = aDelegateLabelPainter;
    // activePainter is reset even when a provider is set; the next getGXYLabelPainter call
    // replaces it again.
    activePainter = delegateLabelPainter;
    if ( old != aDelegateLabelPainter ) {
      haloRenderer.clearImageCache();
      propertyChangeSupport.firePropertyChange( "delegateLabelPainter", old, aDelegateLabelPainter );
    }
  }

  /**
   * Sets a delegate label painter provider for this halo painter.
   * <p>
   * If a label painter provider is set, it will be queried for a label painter for every label.
   * In particular, in {@link #getGXYLabelPainter(Object)}.
   * </p>
   * <p>
   * If no label painter providers are defined (<code>delegateLabelPainterProvider</code> parameter is <code>null</code>),
   * the one configured in {@link #setDelegateLabelPainter(GXYLabelPainter)} will be used for all labels.
   * </p>
   *
   * @param aDelegateLabelPainterProvider a label painter provider, or <code>null</code>
   * for exclusive usage of the delegate label painter.
   */
  public void setDelegateLabelPainterProvider( SyncedLayer aDelegateLabelPainterProvider ) {
    SyncedLayer old = delegateLabelPainterProvider;
    delegateLabelPainterProvider = aDelegateLabelPainterProvider;
    if ( old != aDelegateLabelPainterProvider ) {
      haloRenderer.clearImageCache();
      propertyChangeSupport.firePropertyChange( "delegateLabelPainterProvider", old, aDelegateLabelPainterProvider );
    }
  }

  /**
   * Returns the delegate label painter provider for this halo painter.
   * If no label painter provider is set, <code>null</code> is returned.
   *
   * @return The delegate label painter provider for this halo painter. If no label painter provider
   * is set, <code>null</code> is returned.
   */
  public SyncedLayer getDelegateLabelPainterProvider() {
    return delegateLabelPainterProvider;
  }

  GXYLabelPainter getActivePainter() {
    return activePainter;
  }

  /**
   * Adds the given property change listener.
   *
   * @param aListener The property change listener to add.
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes the given property change listener.
   *
   * @param aListener The property change listener to remove.
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.removePropertyChangeListener( aListener );
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter( Object aObject ) {
    // The provider, when present, picks the painter for each object, and this wrapper is returned
    // so the halo is still applied. A provider that returns null causes a NullPointerException on
    // the next line.
    if ( delegateLabelPainterProvider != null ) {
      activePainter = delegateLabelPainterProvider.getGXYLabelPainter( aObject );
    }
    else {
      activePainter = delegateLabelPainter;
    }
    activePainter.setObject( aObject );
    return this;
  }

  @Override
  public void setObject( Object aObject ) {
    activePainter.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return activePainter.getObject();
  }

  @Override
  public void setLocationIndex( int aLocationIndex ) {
    activePainter.setLocationIndex( aLocationIndex );
  }

  @Override
  public int getLocationIndex() {
    return activePainter.getLocationIndex();
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    // A halo thickness of 0 or a disabled halo paints the label directly with no halo work.
    if ( haloEnabled && haloRenderer.getHaloThickness() != 0 ) {
      // The cache setting may be overridden for this one paint, so it is saved here and restored
      // in finally.
      boolean wasUsingImageCache = haloRenderer.isUseImageCache();
      try {
        // mode flag 0x20: paint without the image cache
        if ( ( aMode & 0x20 ) != 0 ) {
          haloRenderer.setUseImageCache( false );
        }
        haloRenderer.setMode( aMode );
        haloRenderer.setLabelContext( aLabelContext );

        // The regions are reset before each label because they are shared across paints. Stale
        // parts would give wrong cache keys.
        fillRegion.reset();
        outlineRegion.reset();
        collectHaloGeometry( aGraphics, aMode, aLabelContext, fillRegion, outlineRegion );
        haloRenderer.paint( activePainter.getObject(), aGraphics, fillRegion, outlineRegion );
        haloRenderer.setLabelContext( null );
      } finally {
        haloRenderer.setUseImageCache( wasUsingImageCache );
      }
    }
    else {
      activePainter.paintLabel( aGraphics, aMode, aLabelContext );
    }
  }

  /**
   * Fills the two keys that identify a label's halo in the cache: the view for the fill, and the
   * location index for the outline. Subclasses add more parts.
   */
  void collectHaloGeometry( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, CompositeKey aFillRegion, CompositeKey aOutlineRegion ) {
    aFillRegion.addTo( aLabelContext.getGXYView(), false );
    aOutlineRegion.add( getLocationIndex() );
  }

  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
    return activePainter.getPossibleLocationCount( aGraphics );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, Rectangle aBounds ) throws TLcdNoBoundsException {
    return activePainter.labelBoundsSFCT( aGraphics, aMode, aLabelContext, aBounds );
  }

  @Override
  public Object clone() {
    try {
      HaloGXYLabelPainter clonedLabelPainter = (HaloGXYLabelPainter) super.clone();
      if ( delegateLabelPainterProvider != null ) {
        // The provider is deep-copied. Without a provider, the clone reuses the same delegate
        // painter, since super.clone copies only the reference.
        clonedLabelPainter.delegateLabelPainterProvider = (SyncedLayer) delegateLabelPainterProvider.clone();
      }
      if ( delegateLabelPainterProvider == null ) {
        clonedLabelPainter.activePainter = clonedLabelPainter.delegateLabelPainter;
      }
      else {
        // With a provider, the current active painter is cloned. A null activePainter, before any
        // getGXYLabelPainter call, throws here.
        clonedLabelPainter.activePainter = (GXYLabelPainter) clonedLabelPainter.activePainter.clone();
      }
      // A new renderer bound to the clone is built, because the copied one still points to the
      // original owner.
      clonedLabelPainter.haloRenderer = new HaloPainter( clonedLabelPainter, haloRenderer );

      // Listeners are not carried over to the clone.
      clonedLabelPainter.propertyChangeSupport = new PropertyChangeSupport( clonedLabelPainter );
      clonedLabelPainter.fillRegion = new CompositeKey();
      clonedLabelPainter.outlineRegion = new CompositeKey();
      return clonedLabelPainter;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  @Override
  public void setLabelIndex( int i ) {
    // A delegate that is not a MultiLabelPainter counts as a single label with one sublabel, so
    // only index 0 is accepted.
    if ( activePainter instanceof MultiLabelPainter ) {
      ( (MultiLabelPainter) activePainter ).setLabelIndex( i );
    }
    else if ( i != 0 ) throw new IllegalArgumentException( "Label not supported: " + i );
  }

  @Override
  public int getLabelIndex() {
    if ( activePainter instanceof MultiLabelPainter ) {
      return ( (MultiLabelPainter) activePainter ).getLabelIndex();
    }
    return 0;
  }

  @Override
  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    if ( activePainter instanceof MultiLabelPainter ) {
      return ( (MultiLabelPainter) activePainter ).getLabelCount( aGraphics, aLabelContext );
    }
    return 1;
  }

  @Override
  public int getSubLabelIndex() {
    if ( activePainter instanceof MultiLabelPainter ) {
      return ( (MultiLabelPainter) activePainter ).getSubLabelIndex();
    }
    return 0;
  }

  @Override
  public void setSubLabelIndex( int aIndex ) {
    if ( activePainter instanceof MultiLabelPainter ) {
      ( (MultiLabelPainter) activePainter ).setSubLabelIndex( aIndex );
    }
    else if ( aIndex != 0 ) throw new IllegalArgumentException( "Label not supported: " + aIndex );
  }

  @Override
  public int getSubLabelCount( int aLabel ) {
    if ( activePainter instanceof MultiLabelPainter ) {
      return ( (MultiLabelPainter) activePainter ).getSubLabelCount( aLabel );
    }
    return 1;
  }

}
