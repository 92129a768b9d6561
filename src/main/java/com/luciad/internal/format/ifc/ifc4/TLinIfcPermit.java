/*
 * Control object describing a permit: a predefined permit type, a status label and a longer text
 * description.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPermit extends ALinIfcControl {

  /**
   * Null until setPredefinedType is called; accept works whether or not it is set.
   */
  private ELinIfcPermitTypeEnum predefinedType;
  private TLinIfcLabel status;
  private TLinIfcText longDescription;

  public ELinIfcPermitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcPermitTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus( TLinIfcLabel aStatus ) {
    status = aStatus;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription( TLinIfcText aLongDescription ) {
    longDescription = aLongDescription;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcPermit( this );
  }
}
