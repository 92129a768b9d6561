/*
 * Accepts only ILcdModelTreeNode instances; null and any other object are rejected.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;

class ModelObjectFilter implements ILcdFilter {
  public boolean accept( Object obj ) {
    return obj instanceof ILcdModelTreeNode;
  }
}
