/*
 * Each of the five overridden methods passes its arguments unchanged to the model returned by
 * getOrLoadModel, cast to com.luciad.model.k, and returns that model's result. The first such call
 * therefore triggers the lazy decode inherited from LazyDecodedModel.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModelDecoder;

import java.util.List;
import java.util.Vector;

/**
 * A kind of LazyDecodedModel that also implements {@code com.luciad.model.k}
 * by delegating to the decoded model.
 */
public class DecodedEditableModel extends DecodedIntegerIndexedModel implements com.luciad.model.k {

  public DecodedEditableModel(String aDataSource, ILcdModelDecoder aModelDecoder) {
    super(aDataSource, aModelDecoder);
  }

  @Override
  public void c(List elements, boolean aEventIndicator) {
    getDelegate().c(elements, aEventIndicator);
  }

  @Override
  public Vector c(List elements, List resultsDescription) {
    return getDelegate().c(elements, resultsDescription);
  }

  @Override
  public Object d(List objects, List domainObjectContexts) {
    return getDelegate().d(objects, domainObjectContexts);
  }

  @Override
  public void u(List elements) {
    getDelegate().u(elements);
  }

  @Override
  public boolean a(List elements, boolean aEventIndicator) {
    return getDelegate().a(elements, aEventIndicator);
  }

  /**
   * The model is fetched again on every call, not cached here, so the synchronized getOrLoadModel
   * decides each time whether a decode happens.
   */
  private com.luciad.model.k getDelegate() {
    return (com.luciad.model.k) getOrLoadModel();
  }
}
