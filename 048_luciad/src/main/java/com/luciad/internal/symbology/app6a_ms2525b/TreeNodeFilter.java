package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.util.ILcdFilter;

/**
 * Filter for symbol tree nodes. The filter holds a criteria filter,
 * and applies that criteria filter to either:
 * <ul>
 * <li>the codemask of the node</li>
 * <li>the actual hierarchy code</li>
 * </ul>
 * This depends on the hierarchyMode set in this filter as
 * <code>false</code> or <code>true</code>, respectively.
 */
public class TreeNodeFilter implements ILcdFilter<TLcdAPP6ANode> {
  private final ILcdFilter<String> criteriaFilter;
  private final boolean hierarchyMode;

  public TreeNodeFilter(ILcdFilter<String> aAFilter, boolean aIsHierarchyFilter) {
    criteriaFilter = aAFilter;
    hierarchyMode = aIsHierarchyFilter;
  }

  /**
   * A null mask or hierarchy code rejects the node without calling the criteria filter.
   */
  public boolean acceptNode(TLcdAPP6ANode aTreeNode) {
    String criteria;
    if (hierarchyMode) {
      criteria = getHierarchyCode(aTreeNode);
    } else {
      criteria = aTreeNode.getCodeMask();
    }
    return criteria != null ? criteriaFilter.accept(criteria) : false;
  }

  /**
   * The first call may load the symbol tree so that the accessor gets registered.
   */
  private static String getHierarchyCode(TLcdAPP6ANode aTreeNode) {
    APP6ANodes.App6NodeAccessor accessor = APP6ANodes.getAccessor();
    return accessor.getCode(aTreeNode);
  }

  @Override
  public boolean accept(Object o) {
    return acceptNode((TLcdAPP6ANode) o);
  }
}
