/*
 * Decorates a GL format so that its layer style provider also handles asynchronous paint layer
 * styles. createLayerStyleProvider takes the wrapped format's provider and places it in a
 * composite next to an extra provider. That extra provider accepts only GL layers of this format,
 * strips every AsynchronousPaintLayerStyle wrapper from a style, and passes the inner style to the
 * same underlying provider.
 */
package com.luciad.internal.lucy.format.opengl;

import com.luciad.internal.lucy.addons.asynchronouspaint.AsynchronousPaintLayerStyle;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.ALcyGLFormatWrapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * This {@link ALcyGLFormatWrapper} extends the {@link ILcyLayerStyleProvider} which
 * is returned by the underlying format, such that asynchronous paint layer styles
 * are unwrapped and applied through the underlying provider as well.
 */
class AsynchronousPaintFormatWrapper extends ALcyGLFormatWrapper
{

  /**
   * Constructor for the AsynchronousPaintFormatWrapper.
   * @param pGLFormat The to be decorated GLFormat.
   */
  protected AsynchronousPaintFormatWrapper( ALcyGLFormat pGLFormat )
  {
    super( pGLFormat );
  }

  @Override
  protected ILcyLayerStyleProvider createLayerStyleProvider()
  {
    ILcyLayerStyleProvider style_provider = super.createLayerStyleProvider();
    // If the underlying format has no provider, there is nothing to extend, so null is passed on
    // unchanged.
    if ( style_provider == null )
    {
      return null;
    }
    // The filter limits the extra provider to GL layers that this format recognises as its own.
    ILcdFilter layer_filter = new ILcdFilter()
    {
      @Override
      public boolean accept( Object aObject )
      {
        return aObject instanceof ILcdGLLayer && AsynchronousPaintFormatWrapper.this.isLayerOfFormat( (ILcdGLLayer) aObject );
      }
    };
    AsynchronousPaintStyleProvider my_style_provider = new AsynchronousPaintStyleProvider( style_provider, layer_filter );
    TLcyCompositeLayerStyleProvider composite = new TLcyCompositeLayerStyleProvider();
    // The original provider stays in the composite for the styles it already handles. The added
    // one takes only asynchronous paint styles.
    composite.addLayerStyleProvider( style_provider );
    composite.addLayerStyleProvider( my_style_provider );
    return composite;
  }

  /**
   * An {@link ILcyLayerStyleProvider} which delegates to the wrapped provider
   * if the parameter layer is accepted by the layer filter. Asynchronous paint
   * layer styles are unwrapped before they are applied.
   */
  private static class AsynchronousPaintStyleProvider implements ILcyLayerStyleProvider
  {
    /**
     * This is the same provider that sits first in the composite, so unwrapped styles reach the
     * original handling.
     */
    private ILcyLayerStyleProvider delegate;
    private ILcdFilter layerFilter;

    public AsynchronousPaintStyleProvider( ILcyLayerStyleProvider aSynchronousStyleProvider,
                                           ILcdFilter aSynchronousLayerFilter )
    {
      delegate = aSynchronousStyleProvider;
      layerFilter = aSynchronousLayerFilter;
    }

    @Override
    public ILcyLayerStyle getStyle( ILcdLayer aLayer )
    {
      // A layer refused by either the filter or the delegate gets null.
      if ( !canGetStyle( aLayer ) )
      {
        return null;
      }
      return delegate.getStyle( aLayer );
    }

    @Override
    public boolean canGetStyle( ILcdLayer aLayer )
    {
      return layerFilter.accept( aLayer ) && delegate.canGetStyle( aLayer );
    }

    @Override
    public void applyStyle( ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT )
    {
      if ( !layerFilter.accept( aLayerSFCT ) )
      {
        return;
      }
      // Styles that are not asynchronous paint styles are ignored here and left to the original
      // provider in the composite.
      if ( !( aLayerStyle instanceof AsynchronousPaintLayerStyle ) )
      {
        return;
      }
      ILcyLayerStyle style = aLayerStyle;
      // The loop peels off nested wrappers as well. For example, async(async(S)) becomes S after
      // two passes, and only S reaches the delegate.
      while ( style instanceof AsynchronousPaintLayerStyle )
      {
        style = ( (AsynchronousPaintLayerStyle) style ).getWrappedStyle();
      }
      delegate.applyStyle( style, aLayerSFCT );
    }

    @Override
    public boolean canApplyStyle( ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT )
    {
      if ( !layerFilter.accept( aLayerSFCT ) )
      {
        return false;
      }
      // This mirrors applyStyle. It answers true only for asynchronous paint styles on this
      // format's layers whose innermost style the delegate can apply.
      if ( !( aLayerStyle instanceof AsynchronousPaintLayerStyle ) )
      {
        return false;
      }
      ILcyLayerStyle style = aLayerStyle;
      while ( style instanceof AsynchronousPaintLayerStyle )
      {
        style = ( (AsynchronousPaintLayerStyle) style ).getWrappedStyle();
      }
      return delegate.canApplyStyle( style, aLayerSFCT );
    }
  }
}
