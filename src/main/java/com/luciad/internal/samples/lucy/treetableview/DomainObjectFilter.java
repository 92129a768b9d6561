package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.FeatureCollection;
import com.luciad.util.ILcdFilter;

/**
 * Filter to display the FeatureCollection model as a tree-table.
 */
class DomainObjectFilter implements ILcdFilter<TLcyDomainObjectContext> {

  /**
   * Accepts only non-null entries whose domain object is a FeatureCollection, is not an
   * ILcdDataObject, and has a descriptor when fallback is allowed.
   */
  public boolean matches(TLcyDomainObjectContext aObject) {
    if ((aObject == null) ||
            (!(aObject.getDomainObject() instanceof FeatureCollection)) ||
            /*There is a separate filter to handle data objects:*/
            (aObject.getDomainObject() instanceof ILcdDataObject)) {
      return false;
    }

    FeatureCollection feature = (FeatureCollection) aObject.getDomainObject();
    return (FeatureTreeTableModel.findFeatureAccess(aObject.getModel(), feature, false) != null);
  }

  @Override
  public boolean accept(Object aLayer) {
    // The cast requires a ShapeListEntry or null.
    return matches((ShapeListEntry) aLayer);
  }
}
