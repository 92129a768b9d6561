/*
 * Decides whether the owner panel can take an object. Null is accepted; a single StyleLayerBinding
 * is accepted when the codec supports it; an array is accepted when multiObject allows its length
 * and, scanning in order, a supported binding appears before any element that is not a binding.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.util.ILcdFilter;

class StyleObjectFilter implements ILcdFilter {
  final AbstractStylePanel owner;

  StyleObjectFilter(AbstractStylePanel owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Object object) {
    if (object == null) {
      return true;
    } else if (object.getClass().isArray()) {
      // Arrays of primitives such as int[] throw ClassCastException here.
      Object[] objects = (Object[]) object;
      if (!owner.multiObject && objects.length > 1) {
        return false;
      }
      // E.g. [supported binding, String] is accepted because the scan stops at the binding,
      // [String, supported binding] is rejected, and an empty array is rejected.
      for (Object object1 : objects) {
        if (!(object1 instanceof StyleLayerBinding)) {
          return false;
        }
        if (isPropertyObject(object1)) {
          return true;
        }
      }
      return false;
    } else {
      return isPropertyObject(object);
    }
  }

  private boolean isPropertyObject(Object object) {
    if (object instanceof StyleLayerBinding) {
      return owner.propertyCollector.isSupported((StyleLayerBinding) object);
    }

    return false;
  }

}
