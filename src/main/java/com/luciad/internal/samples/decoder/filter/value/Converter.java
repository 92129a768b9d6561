package com.luciad.internal.samples.decoder.filter.value;

public interface Converter<I, O> {

  public O apply(I aI);
}
