/*
 * Holds a duct silencer type's predefined type, of the same enum type that TLinIfcDuctSilencer
 * uses, and routes accept to the duct-silencer-type visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/*
 *  Duct Silencer Type
 */
public class TLinIfcDuctSilencerType extends ALinIfcFlowTreatmentDeviceType {

  private ELinIfcDuctSilencerTypeEnum predefinedType;

  public ELinIfcDuctSilencerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcDuctSilencerTypeEnum aPredefinedType ) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDuctSilencerType( this );
  }
}
