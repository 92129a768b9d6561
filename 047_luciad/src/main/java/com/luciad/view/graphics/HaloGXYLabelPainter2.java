package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.CompositeKey;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * This extension of HaloGXYLabelPainter adds support for {@link GXYLabelEditor2}.
 */
public class HaloGXYLabelPainter2 extends HaloGXYLabelPainter implements GXYLabelEditor2 {
  /**
   * Creates a new <code>HaloGXYLabelPainter2</code> with a white, one-pixel wide halo.
   *
   * @param aDelegateGXYLabelPainter the painter to paint the label.
   */
  public HaloGXYLabelPainter2( GXYLabelEditor2 aDelegateGXYLabelPainter ) {
    super( aDelegateGXYLabelPainter );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter2</code> with a halo of the given color and thickness.
   *
   * @param aDelegateGXYLabelPainter  the painter to paint the label.
   * @param aHaloColor the color of the halo.
   * @param aHaloThickness the thickness of the halo effect, in pixels.
   */
  public HaloGXYLabelPainter2( GXYLabelEditor2 aDelegateGXYLabelPainter, Color aHaloColor, int aHaloThickness ) {
    super( aDelegateGXYLabelPainter, aHaloColor, aHaloThickness );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter2</code> with a white, one-pixel wide halo.
   *
   * @param aDelegateGXYLabelPainterProvider the label painter provider that supplies the painter for each label.
   */
  public HaloGXYLabelPainter2( SyncedLayer aDelegateGXYLabelPainterProvider ) {
    super( aDelegateGXYLabelPainterProvider );
  }

  /**
   * Creates a new <code>HaloGXYLabelPainter2</code> with a halo of the given color and thickness.
   *
   * @param aDelegateGXYLabelPainterProvider the label painter provider that supplies the painter for each label.
   * @param aHaloColor the color of the halo.
   * @param aHaloThickness the thickness of the halo effect, in pixels.
   */
  public HaloGXYLabelPainter2( SyncedLayer aDelegateGXYLabelPainterProvider, Color aHaloColor, int aHaloThickness ) {
    super( aDelegateGXYLabelPainterProvider, aHaloColor, aHaloThickness );
  }

  /**
   * Sets the label painter that must paint the label.
   *
   * @param aDelegateLabelPainter  the label painter that must paint the label.
   * @see #getDelegateLabelPainter()
   */
  @Override
  public void setDelegateLabelPainter( GXYLabelPainter aDelegateLabelPainter ) {
    super.setDelegateLabelPainter( aDelegateLabelPainter );
  }

  @Override
  public void setDelegateLabelPainterProvider( SyncedLayer aDelegateLabelPainterProvider ) {
    super.setDelegateLabelPainterProvider( aDelegateLabelPainterProvider );
  }

  @Override
  void collectHaloGeometry( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, CompositeKey aFillRegion, CompositeKey aOutlineRegion ) {
    // Extends the cache key with the label index, sublabel index and exact location, so each
    // sublabel and each moved or rotated label gets its own halo image.
    aFillRegion.addTo( aLabelContext.getGXYView(), false );
    aFillRegion.add( getLabelIndex() );
    aFillRegion.add( getSubLabelIndex() );
    if ( getLabelLocation() != null ) {
      aOutlineRegion.add( getLabelLocation().getLocationIndex() );
      aOutlineRegion.add( getLabelLocation().getLocationX() );
      aOutlineRegion.add( getLabelLocation().getLocationY() );
      aOutlineRegion.add( getLabelLocation().getRotation() );
    }
    else {
      // Without a LabelLocation, only the location index tells positions apart.
      aOutlineRegion.add( getLocationIndex() );
    }
  }

  @Override
  public void setLabelLocation( LabelLocation aLabelLocation ) {
    getDelegateLabelPainter2().setLabelLocation( aLabelLocation );
  }

  @Override
  public LabelLocation getLabelLocation() {
    return getDelegateLabelPainter2().getLabelLocation();
  }

  @Override
  public boolean isLabelTouched( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    return getDelegateLabelPainter2().isLabelTouched( aGraphics, aMode, aLabelContext );
  }

  @Override
  public void labelAnchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, Point aResult ) throws TLcdNoBoundsException {
    getDelegateLabelPainter2().labelAnchorPointSFCT( aGraphics, aMode, aLabelContext, aResult );
  }

  @Override
  public boolean supportLabelSnap( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    return getDelegateLabelPainter2().supportLabelSnap( aGraphics, aLabelContext );
  }

  @Override
  public Object labelSnapTarget( Graphics aGraphics, ILcdGXYContext aLabelContext ) {
    return getDelegateLabelPainter2().labelSnapTarget( aGraphics, aLabelContext );
  }

  @Override
  public Cursor getLabelCursor( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    return getDelegateLabelPainter2().getLabelCursor( aGraphics, aMode, aLabelContext );
  }

  @Override
  public String getDisplayName() {
    return getDelegateLabelPainter2().getDisplayName();
  }

  /**
   * Every editor call is sent to the current active painter. It fails at runtime unless that
   * painter implements GXYLabelEditor2, which matters when a provider supplies the painters.
   */
  private GXYLabelEditor2 getDelegateLabelPainter2() {
    GXYLabelPainter labelPainter = getActivePainter();
    if ( labelPainter instanceof GXYLabelEditor2 ) {
      return (GXYLabelEditor2) labelPainter;
    }
    throw new RuntimeException( "TLcdGXYHaloLabelPainter2 needs an ILcdGXYLabelPainter2 to delegate to, but got " + labelPainter.getClass() );
  }
}
