package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcSpatialStructureElement defines elements that represent a bounded subspace or the entire physical space of a
 * spatial structure.</p>
 */
public abstract class ALinIfcSpatialStructureElement extends ALinIfcProduct {

  /**
   * <p>Optional name used to identify the object with a common name, case sensitive.</p>
   */
  private TLinIfcLabel longName;

  /**
   * <p>Indication of the type of element composition.</p>
   */
  private ELinIfcElementCompositionEnum compositionType;


  /**
   * Relationships referencing elements in this structure; null until set.
   */
  private Set<TLinIfcRelReferencedInSpatialStructure> referencesElements;


  /**
   * Relationships to systems serving this element; null until set.
   */
  private Set<TLinIfcRelServicesBuildings> servicedBySystems;


  /**
   * Relationships to the elements contained here; kept apart from referencesElements, which holds
   * references only.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containsElements;


  /**
   * Returns the optional name used to identify the object with a common name, case sensitive.
   *
   * @see #setLongName(TLinIfcLabel)
   */
  public TLinIfcLabel getLongName() {
    // Null when no long name was set.
    return longName;
  }

  /**
   * Sets the optional name used to identify the object with a common name, case sensitive.
   *
   * @see #getLongName()
   */
  public void setLongName(TLinIfcLabel longName) {
    // Accepts null to clear the value.
    this.longName = longName;
  }

  /**
   * Returns the indication of the type of element composition.
   *
   * @see #setCompositionType(ELinIfcElementCompositionEnum)
   */
  public ELinIfcElementCompositionEnum getCompositionType() {
    // Null until assigned; no default composition type is applied.
    return compositionType;
  }

  /**
   * Sets the indication of the type of element composition.
   *
   * @see #getCompositionType()
   */
  public void setCompositionType(ELinIfcElementCompositionEnum compositionType) {
    // Stored without checking it against the containment relationships.
    this.compositionType = compositionType;
  }


  /**
   * Returns the live set, not a copy.
   */
  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencesElements() {
    return referencesElements;
  }

  /**
   * @see #getReferencesElements()
   */
  public void setReferencesElements(Set<TLinIfcRelReferencedInSpatialStructure> referencesElements) {
    // Stores the reference as given.
    this.referencesElements = referencesElements;
  }


  /**
   * Returns the live set; null if never assigned.
   */
  public Set<TLinIfcRelServicesBuildings> getServicedBySystems() {
    return servicedBySystems;
  }

  /**
   * @see #getServicedBySystems()
   */
  public void setServicedBySystems(Set<TLinIfcRelServicesBuildings> servicedBySystems) {
    // Replaces the set by reference.
    this.servicedBySystems = servicedBySystems;
  }


  /**
   * Returns the live set; callers may change it in place.
   */
  public Set<TLinIfcRelContainedInSpatialStructure> getContainsElements() {
    return containsElements;
  }

  /**
   * @see #getContainsElements()
   */
  public void setContainsElements(Set<TLinIfcRelContainedInSpatialStructure> containsElements) {
    // Stores the reference without copying or checking for null.
    this.containsElements = containsElements;
  }

  /**
   * Concrete spatial elements implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
