/*
 * Abstract coordinate reference system that can itself be used where a CRS select is expected. It
 * holds a name, a description and a geodetic datum identifier, plus sets of coordinate operations
 * and well-known-text entries tied to it; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcCoordinateReferenceSystem extends ALinIfc implements ILinIfcCoordinateReferenceSystemSelect
{
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcIdentifier geodeticDatum;
  /**
   * Operations are typed by the abstract operation class, whose source CRS field accepts this
   * class through the select interface, so the two can refer to each other.
   */
  private Set<ALinIfcCoordinateOperation> hasCoordinateOperation;
  private Set<TLinIfcWellKnownText> wellKnownText;

  public TLinIfcLabel getName()
  {
    return name;
  }

  public void setName(TLinIfcLabel name)
  {
    this.name = name;
  }

  public TLinIfcText getDescription()
  {
    return description;
  }

  public void setDescription(TLinIfcText description)
  {
    this.description = description;
  }

  public TLinIfcIdentifier getGeodeticDatum()
  {
    return geodeticDatum;
  }

  public void setGeodeticDatum(TLinIfcIdentifier geodeticDatum)
  {
    this.geodeticDatum = geodeticDatum;
  }

  public Set<ALinIfcCoordinateOperation> getHasCoordinateOperation()
  {
    return hasCoordinateOperation;
  }

  public void setHasCoordinateOperation(Set<ALinIfcCoordinateOperation> hasCoordinateOperation)
  {
    this.hasCoordinateOperation = hasCoordinateOperation;
  }

  public Set<TLinIfcWellKnownText> getWellKnownText()
  {
    return wellKnownText;
  }

  public void setWellKnownText(Set<TLinIfcWellKnownText> wellKnownText)
  {
    this.wellKnownText = wellKnownText;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
