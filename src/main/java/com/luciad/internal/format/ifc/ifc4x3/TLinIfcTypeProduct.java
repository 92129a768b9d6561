package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Type object that is also a product select, adding representation maps, a tag and back
 * references.
 */
public class TLinIfcTypeProduct
    extends TLinIfcTypeObject
    implements ILinIfcProductSelect {

  /**
   * A list, so both order and duplicates are kept as the caller passed them.
   */
  private List<TLinIfcRepresentationMap> representationMaps;
  private TLinIfcLabel tag;
  /**
   * Back references kept as a set, so repeated entries collapse.
   */
  private Set<TLinIfcRelAssignsToProduct> referencedBy;

  /**
   * Returns the value of the {@code representationMaps} property.
   *
   * @return the value of the {@code representationMaps} property.
   */
  public List<TLinIfcRepresentationMap> getRepresentationMaps() {
    return representationMaps;
  }

  /**
   * Sets the {@code representationMaps} property to the given {@code representationMaps} value.
   *
   * @param aRepresentationMaps the new {@code representationMaps} value.
   */
  public void setRepresentationMaps(List<TLinIfcRepresentationMap> aRepresentationMaps) {
    representationMaps = aRepresentationMaps;
  }

  /**
   * Returns the value of the {@code tag} property.
   *
   * @return the value of the {@code tag} property.
   */
  public TLinIfcLabel getTag() {
    return tag;
  }

  /**
   * Sets the {@code tag} property to the given {@code tag} value.
   *
   * @param aTag the new {@code tag} value.
   */
  public void setTag(TLinIfcLabel aTag) {
    tag = aTag;
  }

  /**
   * Returns the value of the {@code referencedBy} property.
   *
   * @return the value of the {@code referencedBy} property.
   */
  public Set<TLinIfcRelAssignsToProduct> getReferencedBy() {
    return referencedBy;
  }

  /**
   * Sets the {@code referencedBy} property to the given {@code referencedBy} value.
   *
   * @param aReferencedBy the new {@code referencedBy} value.
   */
  public void setReferencedBy(Set<TLinIfcRelAssignsToProduct> aReferencedBy) {
    referencedBy = aReferencedBy;
  }

  /**
   * Dispatches as this type and does not call the parent's visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTypeProduct(this);
  }
}
