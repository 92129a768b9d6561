package com.luciad.internal.lucy.boundedmodel;

import com.luciad.util.G;

class ModelNodeFilter implements G {
  final G acceptor;
  final ModelListCodec owner;

  ModelNodeFilter(ModelListCodec paramModelListCodec, G paramFilter) {
    this.owner = paramModelListCodec;
    this.acceptor = paramFilter;
  }

  @Override
  public boolean accept(Object paramObject) {
    // Rejects anything that is not a wrapper, and everything when no acceptor is set. Otherwise
    // the acceptor judges the delegate, not the wrapper.
    return ((paramObject instanceof ModelNodeWrapper)) &&
           (this.acceptor != null) &&
           (this.acceptor.accept(((ModelNodeWrapper) paramObject).getDelegate()));
  }
}
