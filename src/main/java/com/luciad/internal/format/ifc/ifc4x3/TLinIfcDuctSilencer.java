package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Duct silencers are designed for the reduction of sound levels for sound generating sources like fans.
 * The primary mechanism used in duct silencers is sound absorption (dissipative), where sound is absorbed by a porous material, however reactive
 * silencing could also be realized by the design of the silencer itself (reactive)
 */
public class TLinIfcDuctSilencer extends TLinIfcFlowTreatmentDevice {

  /**
   * Null means no predefined type was given. The dissipative or reactive choice is expressed only
   * through this enum.
   */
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
    aModelVisitor.visitIfcDuctSilencer( this );
  }
}
