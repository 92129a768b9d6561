package com.luciad.format.raster;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * <p>GXY painter for raster objects.</p>
 *
 * <p>Painting is delegated to a no-warp painter when the model and world references allow painting
 * without image warping, and to a TLcdWarpRasterPainter otherwise.</p>
 *
 * <p>setPaintCache and setReuseInternalBuffer configure the warping painter;
 * setUseSubTileImageCaching and setUseDeferredSubTileDecoding configure the no-warp painter.</p>
 *
 */
public class TLcdRasterPainter
    extends ALcdRasterPainter
    implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Two delegates hold the same settings and object; each shared setter below forwards to both so
   * either painter can be chosen at paint time.
   */
  private TLcdWarpRasterPainter warpPainter =
      new TLcdWarpRasterPainter();

  private TLcdNoWarpRasterPainter noWarpPainter =
      new TLcdNoWarpRasterPainter();

  public TLcdRasterPainter() {
    this("RasterPainter");
  }

  public TLcdRasterPainter( String aDisplayName ) {
    setDisplayName( aDisplayName );
  }

  @Override
  public void setStartResolutionFactor( double aFactor ) {
    // Both delegates must get the value before super records it, because paint may use either
    // painter on any call.
    warpPainter.setStartResolutionFactor( aFactor );
    noWarpPainter.setStartResolutionFactor( aFactor );
    super.setStartResolutionFactor( aFactor );
  }

  @Override
  public void setForcePainting( boolean aForcePainting ) {
    warpPainter.setForcePainting( aForcePainting );
    noWarpPainter.setForcePainting( aForcePainting );
    super.setForcePainting( aForcePainting );
  }

  @Override
  public void setPaintOutline( boolean aPaintOutline ) {
    warpPainter.setPaintOutline( aPaintOutline );
    noWarpPainter.setPaintOutline( aPaintOutline );
    super.setPaintOutline( aPaintOutline );
  }

  @Override
  public void setOutlineStyle( ILcdGXYPainterStyle aOutlineStyle ) {
    warpPainter.setOutlineStyle( aOutlineStyle );
    noWarpPainter.setOutlineStyle( aOutlineStyle );
    super.setOutlineStyle( aOutlineStyle );
  }

  @Override
  public void setFillOutlineArea( boolean aFillOutlineArea ) {
    warpPainter.setFillOutlineArea( aFillOutlineArea );
    noWarpPainter.setFillOutlineArea( aFillOutlineArea );
    super.setFillOutlineArea( aFillOutlineArea );
  }

  @Override
  public void setOutlineAreaFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    warpPainter.setOutlineAreaFillStyle( aFillStyle );
    noWarpPainter.setOutlineAreaFillStyle( aFillStyle );
    super.setOutlineAreaFillStyle( aFillStyle );
  }

  @Override
  public void setColorModel( ColorModel aColorModel ) {
    warpPainter.setColorModel( aColorModel );
    noWarpPainter.setColorModel( aColorModel );
    super.setColorModel( aColorModel );
  }

  @Override
  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    warpPainter.setRGBImageFilter( aRGBImageFilter );
    noWarpPainter.setRGBImageFilter( aRGBImageFilter );
    super.setRGBImageFilter( aRGBImageFilter );
  }

  /**
   * @param aCaching Whether to enable caching of images.
   */
  public void setUseSubTileImageCaching( boolean aCaching ) {
    boolean oldValue = noWarpPainter.isUseSubTileImageCaching();
    noWarpPainter.setUseSubTileImageCaching( aCaching );
    firePropertyChangeEvent( "useSubTileImageCaching", oldValue, aCaching );
  }

  /**
   * This property determines whether images should be decoded after subsampling (i.e. back to front) or before subsampling (i.e. front to back)
   * @param aDefer Whether to decode images after subsampling.
   */
  public void setUseDeferredSubTileDecoding(boolean aDefer){
    boolean oldValue = noWarpPainter.isUseDeferredSubTileDecoding();
    noWarpPainter.setUseDeferredSubTileDecoding( aDefer );
    firePropertyChangeEvent( "useDeferredSubTileDecoding", oldValue, aDefer );
  }


  /**
   * Applies only to the warp painter; the no-warp painter never sees this setting.
   */
  public void setPaintCache( boolean aCache ) {
    boolean oldValue = warpPainter.getPaintCache();
    warpPainter.setPaintCache( aCache );
    firePropertyChangeEvent( "paintCache", oldValue, aCache );
  }

  public void setReuseInternalBuffer( boolean aReuseInternalBuffer ) {
    boolean oldValue = warpPainter.isReuseInternalBuffer();
    warpPainter.setReuseInternalBuffer( aReuseInternalBuffer );
    firePropertyChangeEvent( "reuseInternalBuffer", oldValue, aReuseInternalBuffer );
  }

  @Override
  public void setObject( Object aObject ) {
    // Both delegates always hold the same object, so getObject can read it from either one.
    warpPainter.setObject( aObject );
    noWarpPainter.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return warpPainter.getObject();
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The choice is made on every paint call, because the layer model, view world reference and
    // object can change between calls.
    if ( canPaintWithoutWarp( aGXYContext ) ) {
      noWarpPainter.paint( aGraphics, aMode, aGXYContext );
    }
    else {
      warpPainter.paint( aGraphics, aMode, aGXYContext );
    }
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aState, ILcdGXYContext aGXYContext ) {
    // Hit testing and bounds always go through the warp painter, whichever painter last painted.
    return warpPainter.isTouched( aGraphics, aState, aGXYContext );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    warpPainter.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
  }

  /**
   * Returns whether the most performant painter can be used for this layer and given context.
   * If so, it also means no image warp will occur when the warping painter is used.
   *
   * @param aGXYContext the context for which to check whether the no-warp painting mode can be used.
   * @return <code>true</code> iff no image warp or a warp without actual changes will occur in the current context.
   */
  private boolean canPaintWithoutWarp( ILcdGXYContext aGXYContext ) {
    // When there is no image warp, we can use the most performant painter.
    ILcdModelReference model_reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    ILcdXYWorldReference world_reference = aGXYContext.getGXYView().getXYWorldReference();
    // Warping is skipped only when the references need no resampling and the object's bounds have
    // positive width and height.
    return ( TLinReferenceUtil.equalForTransformation( model_reference, world_reference ) || haveCompatibleGeodeticReferences( model_reference, world_reference ) ) && hasPositiveBounds();
  }

  private boolean haveCompatibleGeodeticReferences( ILcdModelReference aModelReference, ILcdXYWorldReference aWorldReference ) {
    // The casts run only after the instanceof checks succeed, because && short-circuits; the
    // datums are compared with equals2D.
    return ( aModelReference instanceof ILcdGeodeticReference || isAxisAlignedGridReference( aModelReference ) )
           && isAxisAlignedGridReference( aWorldReference )
           && ( ( ILcdGeoReference ) aModelReference ).getGeodeticDatum().equals2D( ( ( ILcdGeoReference ) aWorldReference ).getGeodeticDatum() );
  }

  private boolean isAxisAlignedGridReference( Object aReference ) {
    // Only an exact zero rotation counts as axis aligned.
    return aReference instanceof ILcdGridReference && ( ( ILcdGridReference ) aReference ).getRotation() == 0 && isSimpleProjection( ( ( ILcdGridReference ) aReference ).getProjection() );
  }

  private boolean isSimpleProjection( ILcdProjection aProjection ) {
    // Geodetic, or equidistant cylindrical centred on meridian 0 and parallel 0: these map lon/lat
    // to x/y by a plain scale.
    return aProjection instanceof TLcdGeodetic ||
           aProjection instanceof TLcdEquidistantCylindrical && ( ( TLcdEquidistantCylindrical ) aProjection ).getCentralMeridian() == 0 && ( ( TLcdEquidistantCylindrical ) aProjection ).getStandardParallel() == 0;
  }

  /**
   * Returns if the bounds of the object returned by <code>getObject</code>
   * has positive dimensions.
   */
  private boolean hasPositiveBounds() {
    // This cast assumes the painted object is ILcdBounded.
    ILcdBounds b = ( ( ILcdBounded ) warpPainter.getObject() ).getBounds();
    ILcdPoint p1 = b.getLocation();
    ILcd2DEditablePoint p2 = p1.cloneAs2DEditablePoint();
    p2.translate2D( b.getWidth(), b.getHeight() );
    // The comparisons are strict, so zero width or height fails. Location (10, 20) with width 0
    // gives p2.x = 10, which is not greater than 10, so the warp painter is used.
    return p1.getX() < p2.getX() && p1.getY() < p2.getY();
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // Returns this same instance for every object, so the last call decides which object is
    // painted.
    setObject( aObject );
    return this;
  }

  @Override
  public Object clone() {
    TLcdRasterPainter clone = (TLcdRasterPainter) super.clone();
    // The delegates are cloned as well, so a clone and its original do not share settings or the
    // painted object.
    clone.warpPainter = (TLcdWarpRasterPainter) warpPainter.clone();
    clone.noWarpPainter = (TLcdNoWarpRasterPainter) noWarpPainter.clone();
    return clone;
  }
}
