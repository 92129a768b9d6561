/*
 * Stores one material-to-profile pairing plus descriptive, priority and category data, each as a
 * plain reference field behind a getter and setter. No setter validates its argument, so any field
 * may be null when the object is visited. accept routes visitors to the profile visit method, and
 * the offsets subclass overrides it again.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Pairs a material with a profile. toMaterialProfileSet is the back-reference to the owning set
 * and is not kept in step automatically.
 */
public class TLinIfcMaterialProfile extends ALinIfcMaterialDefinition {

  private TLinIfcLabel name;

  private TLinIfcText description;

  private TLinIfcMaterial material;

  private TLinIfcProfileDef profile;

  /**
   * A wrapped integer; this class neither sorts entries by it nor checks its range.
   */
  private TLinIfcInteger priority;

  private TLinIfcLabel category;

  /**
   * Null for an entry that was never linked to a set.
   */
  private TLinIfcMaterialProfileSet toMaterialProfileSet;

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

  public TLinIfcMaterial getMaterial() {
    return material;
  }

  public void setMaterial(TLinIfcMaterial aMaterial) {
    material = aMaterial;
  }

  public TLinIfcProfileDef getProfile() {
    return profile;
  }

  public void setProfile(TLinIfcProfileDef aProfile) {
    profile = aProfile;
  }

  public TLinIfcInteger getPriority() {
    return priority;
  }

  public void setPriority(TLinIfcInteger aPriority) {
    priority = aPriority;
  }

  public TLinIfcLabel getCategory() {
    return category;
  }

  public void setCategory(TLinIfcLabel aCategory) {
    category = aCategory;
  }

  public TLinIfcMaterialProfileSet getToMaterialProfileSet() {
    return toMaterialProfileSet;
  }

  public void setToMaterialProfileSet(TLinIfcMaterialProfileSet aToMaterialProfileSet) {
    toMaterialProfileSet = aToMaterialProfileSet;
  }

  /**
   * Dispatches to the plain profile visit method; TLinIfcMaterialProfileWithOffsets overrides
   * this, so its instances reach their own visit method instead.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialProfile(this);
  }
}
