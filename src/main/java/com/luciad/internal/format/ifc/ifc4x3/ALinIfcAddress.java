/*
 * Abstract base for IFC address entities, holding a purpose, a description and a user-defined
 * purpose label, plus sets of linked persons and organizations. Each property is a plain field
 * with a getter and setter and no checks, and concrete subclasses must supply the visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcAddress extends ALinIfc implements ILinIfcObjectReferenceSelect
{
  private ELinIfcAddressTypeEnum purpose;
  private TLinIfcText description;
  private TLinIfcLabel userDefinedPurpose;
  /**
   * Both sets start null, and the setters store the caller's set reference without copying, so
   * later changes the caller makes to it show through the getters.
   */
  private Set<TLinIfcPerson> ofPerson;
  private Set<TLinIfcOrganization> ofOrganization;

  public ELinIfcAddressTypeEnum getPurpose()
  {
    return purpose;
  }

  public void setPurpose( ELinIfcAddressTypeEnum purpose )
  {
    this.purpose = purpose;
  }

  public TLinIfcText getDescription()
  {
    return description;
  }

  public void setDescription( TLinIfcText description )
  {
    this.description = description;
  }

  public TLinIfcLabel getUserDefinedPurpose()
  {
    return userDefinedPurpose;
  }

  public void setUserDefinedPurpose( TLinIfcLabel userDefinedPurpose )
  {
    this.userDefinedPurpose = userDefinedPurpose;
  }

  public Set<TLinIfcPerson> getOfPerson()
  {
    return ofPerson;
  }

  public void setOfPerson( Set<TLinIfcPerson> ofPerson )
  {
    this.ofPerson = ofPerson;
  }

  public Set<TLinIfcOrganization> getOfOrganization()
  {
    return ofOrganization;
  }

  public void setOfOrganization( Set<TLinIfcOrganization> ofOrganization )
  {
    this.ofOrganization = ofOrganization;
  }

  public abstract void accept( ILcdModelVisitor visitor );
}
