package com.luciad.lucy.addons.decoders;

import com.luciad.model.ModelTreeNode;
import com.luciad.util.ObjectFilter;

class ModelObjectFilter implements ObjectFilter {
  /**
   * Accepts any ModelTreeNode, whatever its contents.
   */
  public boolean accept( Object obj ) {
    return obj instanceof ModelTreeNode;
  }
}
