package com.luciad.lucy.addons.decoders;

import com.luciad.model.ModelTreeNode;
import com.luciad.util.ILcdFilter;

class ModelObjectFilter implements ILcdFilter {
  /**
   * Accepts any ModelTreeNode, whatever its contents.
   */
  public boolean accept( Object obj ) {
    return obj instanceof ModelTreeNode;
  }
}
