/*
 * Decides whether a MIL-STD-2525 tree node passes a string filter. Depending on the mode fixed at
 * construction, it tests either the node's hierarchy string, fetched through a shared accessor, or
 * the node's code mask.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.ILcdFilter;

/**
 * ILcdFilter for MS2525bNode TreeNode
 */
public class MS2525bNodeFilter implements ILcdFilter<TLcdMS2525bNode> {

  /**
   * When true, the filter sees the node's hierarchy string; when false, it sees the node's code
   * mask.
   */
  private final boolean hierarchyMode;
  private final ILcdFilter<String> hierarchyFilter;

  public MS2525bNodeFilter(ILcdFilter<String> aHierarchyFilter, boolean aIsHierarchFilter) {
    hierarchyFilter = aHierarchyFilter;
    hierarchyMode = aIsHierarchFilter;
  }

  public boolean matches(TLcdMS2525bNode aTreeNode) {
    String criteria;
    if (hierarchyMode) {
      criteria = getCriteria(aTreeNode);
    } else {
      criteria = aTreeNode.getCodeMask();
    }
    // A node with no hierarchy or code mask is rejected without consulting the string filter.
    return criteria != null ? hierarchyFilter.accept(criteria) : false;
  }

  private static String getCriteria(TLcdMS2525bNode aTreeNode) {
    MS2525bNodeAccessors.Accessor accessor = MS2525bNodeAccessors.getAccessor();
    return accessor.getHierarchy(aTreeNode);
  }

  @Override
  public boolean accept(Object o) {
    // Casts unchecked, so any argument that is not a TLcdMS2525bNode raises ClassCastException.
    return matches((TLcdMS2525bNode) o);
  }
}
