package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.util.ILcdFilter;

/**
 * Filters a TLcdAPP6ANode using a given filter on strings.
 */
public class App6NodeFilter implements ILcdFilter<TLcdAPP6ANode> {

  private final ILcdFilter<String> criteriaFilter;
  private final boolean hierarchyFilter;

  /**
   * Construct the APP6NodeFilter.
   *
   * @param aAFilter the filter applied to the criteria of a node.
   * @param aIsHierarchyFilter <code>true</code> to filter on the node's code, <code>false</code> to filter on its code mask.
   */
  public App6NodeFilter( ILcdFilter<String> aAFilter, boolean aIsHierarchyFilter ) {
    criteriaFilter = aAFilter;
    hierarchyFilter = aIsHierarchyFilter;
  }

  @Override
  public boolean accept( TLcdAPP6ANode aTreeNode ) {
    String criteria;
    // Hierarchy mode filters on the node's code, obtained through the registered accessor.
    // Otherwise it filters on the node's code mask.
    if ( hierarchyFilter ) {
      criteria = getCriteria( aTreeNode );
    } else {
      criteria = aTreeNode.getCodeMask();
    }
    // A node without criteria is rejected without calling the string filter.
    return ( criteria != null ? criteriaFilter.accept( criteria ) : false );
  }

  /**
   * Gives the criteria corresponding to a node: its code.
   *
   * @param aTreeNode the TLcdAPP6ANode to give the criteria for.
   * @return the criteria corresponding to the node.
   */
  private static String getCriteria( TLcdAPP6ANode aTreeNode ) {
    // May load the APP_6A node tree if no accessor has been registered yet.
    APP6ANodeFactory.NodeAccessor accessor = APP6ANodeFactory.getAccessor();
    return accessor.getNodeCode( aTreeNode );
  }

}
