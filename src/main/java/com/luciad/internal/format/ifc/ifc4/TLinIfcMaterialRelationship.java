/*
 * Links one relating material to a set of related materials, with an optional expression label.
 * The fields are independent, so nothing stops the relating material from also appearing in the
 * related set, and a null or empty set is accepted. Visitors reach it through the relationship
 * visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Relates one relating material to a set of related materials.
 */
public class TLinIfcMaterialRelationship extends ALinIfcResourceLevelRelationship
{
  /**
   * Null until set; accept does not require it before dispatching.
   */
  private TLinIfcMaterial relatingMaterial;
  /**
   * A Set, so a material appears at most once per relationship as far as the set's equality rules
   * allow; the reference is shared, not copied.
   */
  private Set<TLinIfcMaterial> relatedMaterials;
  /**
   * Optional label; null when absent.
   */
  private TLinIfcLabel materialExpression;

  public TLinIfcMaterial getRelatingMaterial()
  {
    return relatingMaterial;
  }

  public void setRelatingMaterial( TLinIfcMaterial relatingMaterial )
  {
    this.relatingMaterial = relatingMaterial;
  }

  public Set<TLinIfcMaterial> getRelatedMaterials()
  {
    return relatedMaterials;
  }

  /**
   * Stores the given set unchanged; which materials count as duplicates depends on that set's
   * implementation.
   */
  public void setRelatedMaterials( Set<TLinIfcMaterial> relatedMaterials )
  {
    this.relatedMaterials = relatedMaterials;
  }

  public TLinIfcLabel getMaterialExpression()
  {
    return materialExpression;
  }

  public void setMaterialExpression( TLinIfcLabel materialExpression )
  {
    this.materialExpression = materialExpression;
  }

  /**
   * Dispatches to the relationship-specific visit method rather than a generic one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialRelationship( this );
  }
}
