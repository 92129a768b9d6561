package com.luciad.internal.format.ifc.ifc4;

/**
 * An energy conversion device classed by a predefined tube bundle kind.
 */
public class TLinIfcTubeBundle extends TLinIfcEnergyConversionDevice {

  private ELinIfcTubeBundleTypeEnum predefinedType;

  /**
   * Predefined generic types for a tube bundle that comprises this element according to the list of IfcTubeBundleTypeEnum. This may have a value
   * of USERDEFINED if other reference values are not sufficient, and a TypeObject is not assigned.
   */
  public ELinIfcTubeBundleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is stored as given and means no predefined kind.
   */
  public void setPredefinedType( ELinIfcTubeBundleTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTubeBundle( this );
  }
}
