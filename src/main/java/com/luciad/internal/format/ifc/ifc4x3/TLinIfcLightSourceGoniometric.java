/*
 * Describes a light source placed by a 3D axis placement, with colour appearance, colour
 * temperature, luminous flux, an emission source kind and a data source for its intensity
 * distribution. The data source is typed by ILinIfcLightDistributionDataSourceSelect, which
 * TLinIfcLightIntensityDistribution implements, so the distribution curves and planes live in that
 * object rather than here. Fields are plain references with no checks, and accept dispatches to
 * visitIfcLightSourceGoniometric.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLightSourceGoniometric extends ALinIfcLightSource {

  /**
   * An axis placement, so it carries orientation as well as location, unlike the bare Cartesian
   * point used by TLinIfcLightSourcePositional.
   */
  private TLinIfcAxis2Placement3D position;
  private TLinIfcColourRgb colourAppearance;
  private TLinIfcThermodynamicTemperatureMeasure colourTemperature;
  private TLinIfcLuminousFluxMeasure luminousFlux;
  private ELinIfcLightEmissionSourceEnum lightEmissionSource;
  private ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D aPosition) {
    position = aPosition;
  }

  public TLinIfcColourRgb getColourAppearance() {
    return colourAppearance;
  }

  public void setColourAppearance(TLinIfcColourRgb aColourAppearance) {
    colourAppearance = aColourAppearance;
  }

  public TLinIfcThermodynamicTemperatureMeasure getColourTemperature() {
    return colourTemperature;
  }

  public void setColourTemperature(TLinIfcThermodynamicTemperatureMeasure aColourTemperature) {
    colourTemperature = aColourTemperature;
  }

  public TLinIfcLuminousFluxMeasure getLuminousFlux() {
    return luminousFlux;
  }

  public void setLuminousFlux(TLinIfcLuminousFluxMeasure aLuminousFlux) {
    luminousFlux = aLuminousFlux;
  }

  public ELinIfcLightEmissionSourceEnum getLightEmissionSource() {
    return lightEmissionSource;
  }

  public void setLightEmissionSource(ELinIfcLightEmissionSourceEnum aLightEmissionSource) {
    lightEmissionSource = aLightEmissionSource;
  }

  public ILinIfcLightDistributionDataSourceSelect getLightDistributionDataSource() {
    return lightDistributionDataSource;
  }

  public void setLightDistributionDataSource(ILinIfcLightDistributionDataSourceSelect aLightDistributionDataSource) {
    lightDistributionDataSource = aLightDistributionDataSource;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourceGoniometric(this);
  }
}
