/*
 * Connects one relating classification item to a set of related items; the setters store plain
 * references and leave the items' own relationship sets untouched, so the two sides are maintained
 * separately. accept dispatches to the relationship method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcClassificationItemRelationship extends ALinIfc {
  private TLinIfcClassificationItem relatingItem;
  private Set<TLinIfcClassificationItem> relatedItems;

  public TLinIfcClassificationItem getRelatingItem() {
    return relatingItem;
  }

  public void setRelatingItem( TLinIfcClassificationItem relatingItem ) {
    this.relatingItem = relatingItem;
  }

  public Set<TLinIfcClassificationItem> getRelatedItems() {
    return relatedItems;
  }

  public void setRelatedItems( Set<TLinIfcClassificationItem> relatedItems ) {
    this.relatedItems = relatedItems;
  }

  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassificationItemRelationship( this );
  }
}
