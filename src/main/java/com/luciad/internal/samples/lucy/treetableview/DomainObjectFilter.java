package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFilter;

/**
 * Filter to display the ILcdFeatured model as a tree-table.
 */
class DomainObjectFilter implements ILcdFilter {

  /**
   * Accepts only non-null entries whose domain object is a ILcdFeatured, is not an
   * ILcdDataObject, and has a descriptor when fallback is allowed.
   */
  public boolean matches(TLcyDomainObjectContext aObject) {
    if ((aObject == null) ||
            (!(aObject.getDomainObject() instanceof ILcdFeatured)) ||
            /*There is a separate filter to handle data objects:*/
            (aObject.getDomainObject() instanceof ILcdDataObject)) {
      return false;
    }

    ILcdFeatured feature = (ILcdFeatured) aObject.getDomainObject();
    return (FeatureTreeTableModel.findFeatureAccess(aObject.getModel(), feature, false) != null);
  }

  @Override
  public boolean accept(Object aLayer) {
    // The cast requires a TLcyDomainObjectContext or null.
    return matches((TLcyDomainObjectContext) aLayer);
  }
}
