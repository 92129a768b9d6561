/*
 * Links one constraint to the set of properties it applies to, with an optional name and
 * description. It is a plain holder: fields start null, setters keep the given references, and
 * accept calls the constraint-relationship visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcPropertyConstraintRelationship = ENTITY ;
 *             RelatingConstraint                      : ALinIfcConstraint;
 *             RelatedProperties                       : SET [1:?] OF ALinIfcProperty;
 *             Name                                    : OPTIONAL IfcLabel;
 *             Description                             : OPTIONAL IfcText;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyConstraintRelationship extends ALinIfc {

  /**
   * One constraint per relationship; all the properties it governs go into the related-properties
   * set.
   */
  private ALinIfcConstraint relatingConstraint;
  /**
   * Typed by the abstract property class, so any property subtype can be stored; the set's own
   * equality rules decide which entries count as duplicates.
   */
  private Set<ALinIfcProperty> relatedProperties;
  private TLinIfcLabel name;
  private TLinIfcText description;

  public ALinIfcConstraint getRelatingConstraint() {
    return relatingConstraint;
  }

  public void setRelatingConstraint(ALinIfcConstraint aRelatingConstraint) {
    relatingConstraint = aRelatingConstraint;
  }

  public Set<ALinIfcProperty> getRelatedProperties() {
    return relatedProperties;
  }

  public void setRelatedProperties(Set<ALinIfcProperty> aRelatedProperties) {
    relatedProperties = aRelatedProperties;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }


  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyConstraintRelationship(this);
  }
}
