/*
 * Accepts only ModelNodeWrapper objects whose delegate list passes the wrapped filter, and with a
 * null filter every object is rejected. ModelListCodec uses it to answer canEncodeObject.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.util.ILcdFilter;

class ModelNodeFilter implements ILcdFilter {
  final ILcdFilter acceptor;
  final ModelListCodec owner;

  ModelNodeFilter(ModelListCodec paramModelListCodec, ILcdFilter paramFilter) {
    this.owner = paramModelListCodec;
    this.acceptor = paramFilter;
  }

  @Override
  public boolean accept(Object paramObject) {
    return ((paramObject instanceof ModelNodeWrapper)) &&
           (this.acceptor != null) &&
           (this.acceptor.accept(((ModelNodeWrapper) paramObject).getDelegate()));
  }
}
