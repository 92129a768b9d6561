/*
 * Holds the attributes of a goniometric light source as plain references and hands itself to a
 * model visitor through its own visit method. Each setter stores the given object as is, with no
 * check or copy, and each getter returns that same reference, so a field stays null until it is
 * set and callers share the objects they pass in.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightSourceGoniometric
    extends ALinIfcLightSource
{
  private TLinIfcAxis2Placement3D position;
  private TLinIfcColourRgb colourAppearance;
  private TLinIfcThermodynamicTemperatureMeasure colourTemperature;
  private TLinIfcLuminousFluxMeasure luminousFlux;
  private ELinIfcLightEmissionSourceEnum lightEmissionSource;
  /**
   * Typed as a select interface, so any implementing type may be stored here, and code that reads
   * it has to test which concrete type it got.
   */
  private ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D position) {
    this.position = position;
  }

  public TLinIfcColourRgb getColourAppearance() {
    return colourAppearance;
  }

  public void setColourAppearance(TLinIfcColourRgb colourAppearance) {
    this.colourAppearance = colourAppearance;
  }

  public TLinIfcThermodynamicTemperatureMeasure getColourTemperature() {
    return colourTemperature;
  }

  public void setColourTemperature(TLinIfcThermodynamicTemperatureMeasure colourTemperature) {
    this.colourTemperature = colourTemperature;
  }

  public TLinIfcLuminousFluxMeasure getLuminousFlux() {
    return luminousFlux;
  }

  public void setLuminousFlux(TLinIfcLuminousFluxMeasure luminousFlux) {
    this.luminousFlux = luminousFlux;
  }

  public ELinIfcLightEmissionSourceEnum getLightEmissionSource() {
    return lightEmissionSource;
  }

  public void setLightEmissionSource(ELinIfcLightEmissionSourceEnum lightEmissionSource) {
    this.lightEmissionSource = lightEmissionSource;
  }

  public ILinIfcLightDistributionDataSourceSelect getLightDistributionDataSource() {
    return lightDistributionDataSource;
  }

  public void setLightDistributionDataSource(ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource) {
    this.lightDistributionDataSource = lightDistributionDataSource;
  }

  /**
   * Double dispatch: calls the visitor method for this exact class, so a visitor receives the
   * concrete type without casting.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLightSourceGoniometric(this);
  }
}
