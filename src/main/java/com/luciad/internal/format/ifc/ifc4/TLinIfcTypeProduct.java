/*
 * Extends the type object with an ordered list of representation maps, a tag label and a set of
 * assign-to-product relations. Implementing ILinIfcProductSelect lets it appear wherever that
 * select type is accepted.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

public class TLinIfcTypeProduct extends TLinIfcTypeObject implements ILinIfcProductSelect {
  private List<TLinIfcRepresentationMap> representationMaps;
  private TLinIfcLabel tag;
  private Set<TLinIfcRelAssignsToProduct> referencedBy;

  /**
   * The representation maps of this type product.
   */
  public List<TLinIfcRepresentationMap> getRepresentationMaps() {
    return representationMaps;
  }

  public void setRepresentationMaps( List<TLinIfcRepresentationMap> aRepresentationMaps ) {
    representationMaps = aRepresentationMaps;
  }

  public TLinIfcLabel getTag() {
    return tag;
  }

  public void setTag( TLinIfcLabel aTag ) {
    tag = aTag;
  }

  public Set<TLinIfcRelAssignsToProduct> getReferencedBy() {
    return referencedBy;
  }

  public void setReferencedBy( Set<TLinIfcRelAssignsToProduct> aReferencedBy ) {
    referencedBy = aReferencedBy;
  }

  /**
   * Replaces the inherited dispatch to visitIfcTypeObject, so visitors see the product type rather
   * than the plain type object.
   */
  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTypeProduct( this );
  }
}
