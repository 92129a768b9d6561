package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadTemperature </p>
 *
 */
public class TLinIfcStructuralLoadTemperature extends ALinIfcStructuralLoadStatic {

  /**
   * Temperature differences, not absolute temperatures; each is null until set.
   */
  private TLinIfcThermodynamicTemperatureMeasure deltaT_Constant;
  /**
   * The Y gradient relates to bending about the local z-axis, and the Z gradient to bending about
   * the local y-axis.
   */
  private TLinIfcThermodynamicTemperatureMeasure deltaT_Y;
  private TLinIfcThermodynamicTemperatureMeasure deltaT_Z;

  /**
   * @return Difference of temperature between axis position of the referenced structural member and its representing structural analysis model.
   */
  public TLinIfcThermodynamicTemperatureMeasure getDeltaT_Constant() { return deltaT_Constant; }

  public void setDeltaT_Constant(TLinIfcThermodynamicTemperatureMeasure aDeltaT_Constant) { this.deltaT_Constant = aDeltaT_Constant; }


  /**
   * @return Rate of change of the temperature in y-direction of the local axis of the referenced structural member. This corresponds to a bending around the local z-axis.
   */
  public TLinIfcThermodynamicTemperatureMeasure getDeltaT_Y() { return deltaT_Y; }

  public void setDeltaT_Y(TLinIfcThermodynamicTemperatureMeasure aDeltaT_Y) { this.deltaT_Y = aDeltaT_Y; }


  /**
   * @return Rate of change of the temperature in z-direction of the local axis of the referenced structural member. This corresponds to a bending around the local y-axis.
   */
  public TLinIfcThermodynamicTemperatureMeasure getDeltaT_Z() { return deltaT_Z; }

  public void setDeltaT_Z(TLinIfcThermodynamicTemperatureMeasure aDeltaT_Z) { this.deltaT_Z = aDeltaT_Z; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches as a temperature load.
        visitor.visitIfcStructuralLoadTemperature(this);
    }

}
