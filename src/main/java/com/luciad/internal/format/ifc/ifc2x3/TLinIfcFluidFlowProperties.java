/*
 * A mutable holder of fluid flow values for a property set definition. Each quantity (temperature,
 * wet-bulb temperature, pressure, velocity, flow rate, flow condition) has one single-value field
 * and one time-series field, alongside the fluid material and the source of the values. Each
 * getter returns the stored reference and each setter replaces it, with no validation and no
 * coupling between fields. A caller may therefore fill both, one or neither of a quantity's pair.
 * accept hands the object to the visitor's fluid-flow method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFluidFlowProperties extends ALinIfcPropertySetDefinition {

  /**
   * Kept apart from userDefinedPropertySource: setting one never clears or checks the other, so
   * readers must decide which of the two to trust.
   */
  private ELinIfcPropertySourceEnum propertySource;
  /**
   * Time-series partner of flowConditionSingleValue; nothing here makes the pair exclusive, so
   * both may be non-null at once.
   */
  private ALinIfcTimeSeries flowConditionTimeSeries;
  private ALinIfcTimeSeries velocityTimeSeries;
  private ALinIfcTimeSeries flowrateTimeSeries;
  /**
   * Held by reference, so any later change to the shared material object is visible through this
   * property set too.
   */
  private TLinIfcMaterial fluid;
  private ALinIfcTimeSeries pressureTimeSeries;
  private TLinIfcLabel userDefinedPropertySource;
  /**
   * temperatureSingleValue and wetBulbTemperatureSingleValue share one measure type, so passing
   * one where the other belongs still compiles and goes unnoticed.
   */
  private TLinIfcThermodynamicTemperatureMeasure temperatureSingleValue;
  private TLinIfcThermodynamicTemperatureMeasure wetBulbTemperatureSingleValue;
  private ALinIfcTimeSeries wetBulbTemperatureTimeSeries;
  private ALinIfcTimeSeries temperatureTimeSeries;
  /**
   * Typed as the derived-measure interface rather than a concrete measure class, so any
   * implementation of that interface can be stored here.
   */
  private ILinIfcDerivedMeasureValue flowrateSingleValue;
  private TLinIfcPositiveRatioMeasure flowConditionSingleValue;
  private TLinIfcLinearVelocityMeasure velocitySingleValue;
  private TLinIfcPressureMeasure pressureSingleValue;

  public ELinIfcPropertySourceEnum getPropertySource() {
    return propertySource;
  }

  public void setPropertySource(ELinIfcPropertySourceEnum propertySource) {
    this.propertySource = propertySource;
  }

  public ALinIfcTimeSeries getFlowConditionTimeSeries() {
    return flowConditionTimeSeries;
  }

  public void setFlowConditionTimeSeries(ALinIfcTimeSeries flowConditionTimeSeries) {
    this.flowConditionTimeSeries = flowConditionTimeSeries;
  }

  public ALinIfcTimeSeries getVelocityTimeSeries() {
    return velocityTimeSeries;
  }

  public void setVelocityTimeSeries(ALinIfcTimeSeries velocityTimeSeries) {
    this.velocityTimeSeries = velocityTimeSeries;
  }

  public ALinIfcTimeSeries getFlowrateTimeSeries() {
    return flowrateTimeSeries;
  }

  public void setFlowrateTimeSeries(ALinIfcTimeSeries flowrateTimeSeries) {
    this.flowrateTimeSeries = flowrateTimeSeries;
  }

  public TLinIfcMaterial getFluid() {
    return fluid;
  }

  public void setFluid(TLinIfcMaterial fluid) {
    this.fluid = fluid;
  }

  public ALinIfcTimeSeries getPressureTimeSeries() {
    return pressureTimeSeries;
  }

  public void setPressureTimeSeries(ALinIfcTimeSeries pressureTimeSeries) {
    this.pressureTimeSeries = pressureTimeSeries;
  }

  public TLinIfcLabel getUserDefinedPropertySource() {
    return userDefinedPropertySource;
  }

  public void setUserDefinedPropertySource(TLinIfcLabel userDefinedPropertySource) {
    this.userDefinedPropertySource = userDefinedPropertySource;
  }

  public TLinIfcThermodynamicTemperatureMeasure getTemperatureSingleValue() {
    return temperatureSingleValue;
  }

  public void setTemperatureSingleValue(TLinIfcThermodynamicTemperatureMeasure temperatureSingleValue) {
    this.temperatureSingleValue = temperatureSingleValue;
  }

  public TLinIfcThermodynamicTemperatureMeasure getWetBulbTemperatureSingleValue() {
    return wetBulbTemperatureSingleValue;
  }

  public void setWetBulbTemperatureSingleValue(TLinIfcThermodynamicTemperatureMeasure wetBulbTemperatureSingleValue) {
    this.wetBulbTemperatureSingleValue = wetBulbTemperatureSingleValue;
  }

  public ALinIfcTimeSeries getWetBulbTemperatureTimeSeries() {
    return wetBulbTemperatureTimeSeries;
  }

  public void setWetBulbTemperatureTimeSeries(ALinIfcTimeSeries wetBulbTemperatureTimeSeries) {
    this.wetBulbTemperatureTimeSeries = wetBulbTemperatureTimeSeries;
  }

  public ALinIfcTimeSeries getTemperatureTimeSeries() {
    return temperatureTimeSeries;
  }

  public void setTemperatureTimeSeries(ALinIfcTimeSeries temperatureTimeSeries) {
    this.temperatureTimeSeries = temperatureTimeSeries;
  }

  public ILinIfcDerivedMeasureValue getFlowrateSingleValue() {
    return flowrateSingleValue;
  }

  /**
   * Stores whatever ILinIfcDerivedMeasureValue implementation it is given; no check here confirms
   * that the value is a flow rate.
   */
  public void setFlowrateSingleValue(ILinIfcDerivedMeasureValue flowrateSingleValue) {
    this.flowrateSingleValue = flowrateSingleValue;
  }

  public TLinIfcPositiveRatioMeasure getFlowConditionSingleValue() {
    return flowConditionSingleValue;
  }

  public void setFlowConditionSingleValue(TLinIfcPositiveRatioMeasure flowConditionSingleValue) {
    this.flowConditionSingleValue = flowConditionSingleValue;
  }

  public TLinIfcLinearVelocityMeasure getVelocitySingleValue() {
    return velocitySingleValue;
  }

  public void setVelocitySingleValue(TLinIfcLinearVelocityMeasure velocitySingleValue) {
    this.velocitySingleValue = velocitySingleValue;
  }

  public TLinIfcPressureMeasure getPressureSingleValue() {
    return pressureSingleValue;
  }

  public void setPressureSingleValue(TLinIfcPressureMeasure pressureSingleValue) {
    this.pressureSingleValue = pressureSingleValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Double dispatch: the visitor receives the object statically typed as this class and can read
    // every field above through the getters.
    aVisitor.visitIfcFluidFlowProperties(this);
  }

}
