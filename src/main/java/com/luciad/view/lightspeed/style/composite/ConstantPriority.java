/*
 * Priority provider that returns one fixed int for every label. withPriority wraps its argument in
 * one of these.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintState;

/**
 * A constant priority
 */
class ConstantPriority implements ILspLabelPriorityProvider {

  private final int priority;

  public ConstantPriority(int priority) {
    this.priority = priority;
  }

  @Override
  public int getPriority(TLspLabelID label, TLspPaintState labelStyle, TLspContext layerViewRef) {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ConstantPriority that = (ConstantPriority) o;

    return priority == that.priority;
  }

  @Override
  public int hashCode() {
    // The hash is the priority itself, which matches equals: two instances built with 5 are equal
    // and both hash to 5.
    return priority;
  }
}
