/*
 * Returns the same labeling algorithm for every label, whatever the label ID, paint state or
 * context. withAlgorithm uses it to turn a single algorithm into a provider. Equality and hash
 * come from the wrapped algorithm, so two wrappers around equal algorithms are equal.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintState;

/**
 * A constant algorithm
 */
class ConstantAlgorithm implements LabelingAlgorithmProvider {

  private final ILspLabelingAlgorithm algorithm;

  public ConstantAlgorithm(ILspLabelingAlgorithm algorithm) {
    this.algorithm = algorithm;
  }

  @Override
  public ILspLabelingAlgorithm createAlgorithm(TLspLabelID label, TLspPaintState labelStyle, TLspContext layerViewRef) {
    return algorithm;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ConstantAlgorithm that = (ConstantAlgorithm) o;

    // The constructor does not check for null, but withAlgorithm rejects a null algorithm before
    // it builds one of these.
    if (!algorithm.equals(that.algorithm)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return algorithm.hashCode();
  }
}
