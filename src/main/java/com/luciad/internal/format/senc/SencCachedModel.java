/*
 * Stores the delegate model of a BaseS57Model in a map supplied by the caller, keyed on
 * getSource(). Instances that share the map and the source share one delegate.
 */
package com.luciad.internal.format.senc;

import com.luciad.internal.format.s57.BaseS57Model;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.Map;

/**
 * An S57 model whose internal model is kept in a shared cache, keyed on the model source.
 *
 */
public class SencCachedModel extends BaseS57Model {

  /**
   * The map belongs to the caller. No synchronization is done on it here, so concurrent use
   * depends on the map itself.
   */
  private final Map<String, ILcd2DBoundsIndexedModel> cache;

  public SencCachedModel( String aSource, ILcdModelDecoder aModelDecoder, ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor,
                          ILcdBounds aModelBounds, Map<String, ILcd2DBoundsIndexedModel> aCache ) {
    super( aSource, aModelDecoder, aModelReference, aModelDescriptor, aModelBounds );
    cache = aCache;
  }

  @Override
  protected ILcd2DBoundsIndexedModel getDelegateModel() {
    return cache.get( getSource() );
  }

  @Override
  protected void setDelegateModel( ILcd2DBoundsIndexedModel aModel ) {
    // A null model removes the entry instead of storing null, so getDelegateModel then returns
    // null, as it does for a missing key.
    if ( aModel == null ) {
      cache.remove( getSource() );
    }
    else {
      cache.put( getSource(), aModel );
    }
  }
}
