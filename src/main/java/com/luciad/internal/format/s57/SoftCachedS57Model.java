/*
 * Keeps the delegate model of a BaseS57Model only through a soft reference. The garbage collector
 * may reclaim it under memory pressure, and the getter then returns null.
 */
package com.luciad.internal.format.s57;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.lang.ref.SoftReference;

/**
 * A model for S57 data that keeps its internal model through a soft reference.
 *
 */
public class SoftCachedS57Model extends BaseS57Model {

  /**
   * Starts as a reference to null, so getDelegateModel returns null until setDelegateModel is
   * called; passing null later clears it the same way.
   */
  private SoftReference<ILcd2DBoundsIndexedModel> cachedModel = new SoftReference<ILcd2DBoundsIndexedModel>( null );

  public SoftCachedS57Model() {
    this( null, null );
  }

  public SoftCachedS57Model( String aSource, ILcdModelDecoder aModelDecoder ) {
    this( aSource, aModelDecoder, null, null );
  }

  public SoftCachedS57Model( String aSource, ILcdModelDecoder aModelDecoder, ILcdModelReference aModelReference, ILcdBounds aModelBounds ) {
    super( aSource, aModelDecoder, aModelReference, aModelBounds );
  }

  public SoftCachedS57Model( String aSource, ILcdModelDecoder aModelDecoder, ILcd2DBoundsIndexedModel aModel ) {
    super( aSource, aModelDecoder, aModel );
  }

  @Override
  protected ILcd2DBoundsIndexedModel getDelegateModel() {
    return cachedModel.get();
  }

  @Override
  protected void setDelegateModel( ILcd2DBoundsIndexedModel aModel ) {
    // A new reference replaces the old one because a SoftReference cannot be pointed at another
    // object.
    cachedModel = new SoftReference<ILcd2DBoundsIndexedModel>( aModel );
  }

}
