/*
 * A classification entry holding a notation facet, a title and the classification it belongs to,
 * plus two sets of item relationships it takes part in. Every setter stores the given reference
 * directly and updates nothing on the other side, so the relationship objects and these back links
 * are maintained separately. accept dispatches to the classification item visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcClassificationItem extends ALinIfc {
  private TLinIfcClassificationNotationFacet notation;
  private TLinIfcClassification itemOf;
  private TLinIfcLabel title;
  private Set<TLinIfcClassificationItemRelationship> isClassifiedItemIn;
  private Set<TLinIfcClassificationItemRelationship> isClassifyingItemIn;

  public TLinIfcClassificationNotationFacet getNotation() {
    return notation;
  }

  public void setNotation( TLinIfcClassificationNotationFacet notation ) {
    this.notation = notation;
  }

  public TLinIfcClassification getItemOf() {
    return itemOf;
  }

  /**
   * Setting itemOf does not add this item to that classification's contains set; each side is set
   * on its own.
   */
  public void setItemOf( TLinIfcClassification itemOf ) {
    this.itemOf = itemOf;
  }

  public TLinIfcLabel getTitle() {
    return title;
  }

  public void setTitle( TLinIfcLabel title ) {
    this.title = title;
  }

  public Set<TLinIfcClassificationItemRelationship> getIsClassifiedItemIn() {
    return isClassifiedItemIn;
  }

  public void setIsClassifiedItemIn( Set<TLinIfcClassificationItemRelationship> isClassifiedItemIn ) {
    this.isClassifiedItemIn = isClassifiedItemIn;
  }

  public Set<TLinIfcClassificationItemRelationship> getIsClassifyingItemIn() {
    return isClassifyingItemIn;
  }

  public void setIsClassifyingItemIn( Set<TLinIfcClassificationItemRelationship> isClassifyingItemIn ) {
    this.isClassifyingItemIn = isClassifyingItemIn;
  }

  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassificationItem( this );
  }
}
