/*
 * Abstract coordinate reference system holding a name, a description, and geodetic and vertical
 * datum identifiers, plus a set of coordinate operations. It implements the reference-system
 * select interface, so it can fill an operation's source slot as well as its target slot.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcCoordinateReferenceSystem extends ALinIfc implements ILinIfcCoordinateReferenceSystemSelect {

  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcIdentifier geodeticDatum;
  private TLinIfcIdentifier verticalDatum;

  // inverse
  private Set<ALinIfcCoordinateOperation> hasCoordinateOperation;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText description ) {
    this.description = description;
  }

  public TLinIfcIdentifier getGeodeticDatum() {
    return geodeticDatum;
  }

  public void setGeodeticDatum( TLinIfcIdentifier geodeticDatum ) {
    this.geodeticDatum = geodeticDatum;
  }

  public TLinIfcIdentifier getVerticalDatum() {
    return verticalDatum;
  }

  public void setVerticalDatum( TLinIfcIdentifier verticalDatum ) {
    this.verticalDatum = verticalDatum;
  }

  public Set<ALinIfcCoordinateOperation> getHasCoordinateOperation() {
    return hasCoordinateOperation;
  }

  /**
   * The set is kept by reference, and nothing here keeps it in step with the source or target
   * fields of the operations it contains.
   */
  public void setHasCoordinateOperation( Set<ALinIfcCoordinateOperation> hasCoordinateOperation ) {
    this.hasCoordinateOperation = hasCoordinateOperation;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
