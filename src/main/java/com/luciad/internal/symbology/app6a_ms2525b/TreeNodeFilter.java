package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.ILcdFilter;

/**
 * Implementation of {@link ILcdFilter} interface based on the tree node hierarchy for military symbols.
 */
public class TreeNodeFilter implements ILcdFilter<TLcdMS2525bNode> {

  private final ILcdFilter<String> hierarchyFilter;
  private final boolean hierarchyMode;

  /**
   * Creates a new filter instance based on given criteria and mode.
   *
   * @param aHierarchyFilter filter used to define hierarchy.
   * @param aIsHierarchFilter indicates the mode of filter: <code>true</code> if
   *   hierarchy based filtering is expected, <code>false</code> if code based filtering.
   */
  public TreeNodeFilter(ILcdFilter<String> aHierarchyFilter, boolean aIsHierarchFilter) {
    hierarchyFilter = aHierarchyFilter;
    hierarchyMode = aIsHierarchFilter;
  }

  public boolean matches(TLcdMS2525bNode aTreeNode) {
    String criteria;
    // Hierarchy mode matches on the node's hierarchy criteria, otherwise on its code mask.
    if (hierarchyMode) {
      criteria = getCriteria(aTreeNode);
    } else {
      criteria = aTreeNode.getCodeMask();
    }
    // Nodes without criteria are rejected without consulting the wrapped filter.
    return criteria != null ? hierarchyFilter.accept(criteria) : false;
  }

  /**
   * Returns the hierarchy criteria string for given node.
   * @param aTreeNode tree node.
   * @return criteria as string.
   */
  private static String getCriteria(TLcdMS2525bNode aTreeNode) {
    // The hierarchy criteria of a node is the hierarchy ID of its symbology node.
    return MS2525bNodeFactory.getAccessor().getNodeModel(aTreeNode).getID();
  }

  @Override
  public boolean accept(TLcdMS2525bNode aNode) {
    return matches(aNode);
  }

}
