/*
 * Groups an ordered list of material profiles with an optional composite profile definition and
 * descriptive text. Profiles point back to it and usages point at it, but none of those links is
 * set from here, so callers that build the model set each side themselves.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Plain data holder for a named set of material profiles; fields start null and setters do no
 * validation, so any field may be absent.
 */
public class TLinIfcMaterialProfileSet extends ALinIfcMaterialDefinition
{
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Ordered list; the setter stores the caller's list reference as is, so later changes to that
   * list show through this object.
   */
  private List<TLinIfcMaterialProfile> materialProfiles;
  /**
   * Kept separately from materialProfiles; nothing checks that it agrees with the profiles in the
   * list.
   */
  private TLinIfcCompositeProfileDef compositeProfile;

  public TLinIfcLabel getName()
  {
    return name;
  }

  public void setName( TLinIfcLabel name )
  {
    this.name = name;
  }

  public TLinIfcText getDescription()
  {
    return description;
  }

  public void setDescription( TLinIfcText description )
  {
    this.description = description;
  }

  /**
   * Returns the stored list itself, so callers can mutate the set's contents; may be null if never
   * set.
   */
  public List<TLinIfcMaterialProfile> getMaterialProfiles()
  {
    return materialProfiles;
  }

  /**
   * Passing null clears the list, and a later getMaterialProfiles call then returns null.
   */
  public void setMaterialProfiles( List<TLinIfcMaterialProfile> materialProfiles )
  {
    this.materialProfiles = materialProfiles;
  }

  public TLinIfcCompositeProfileDef getCompositeProfile()
  {
    return compositeProfile;
  }

  public void setCompositeProfile( TLinIfcCompositeProfileDef compositeProfile )
  {
    this.compositeProfile = compositeProfile;
  }

  /**
   * Double dispatch: each subclass overrides accept so the visitor sees the most specific type.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialProfileSet( this );
  }
}
