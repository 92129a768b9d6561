/*
 * Material property set for products of combustion. It holds an optional specific heat capacity
 * and three optional positive-ratio content values: N20, CO and CO2. All four fields stay null
 * until set. accept calls the combustion-properties visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcProductsOfCombustionProperties =
 *      ENTITY
 *         SUBTYPE OF ( IfcMaterialProperties);
 *             SpecificHeatCapacity                    : OPTIONAL IfcSpecificHeatCapacityMeasure;
 *             N20Content                              : OPTIONAL IfcPositiveRatioMeasure;
 *             COContent                               : OPTIONAL IfcPositiveRatioMeasure;
 *             CO2Content                              : OPTIONAL IfcPositiveRatioMeasure;
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcProductsOfCombustionProperties extends ALinIfcMaterialProperties {

  /**
   * Typed as a specific heat capacity measure, unlike the other three fields, which are ratios.
   */
  private TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity;
  private TLinIfcPositiveRatioMeasure n20Content;
  /**
   * Field names keep the schema's capitals after a lowercase first letter, so the accessors read
   * getCOContent and getCO2Content.
   */
  private TLinIfcPositiveRatioMeasure cOContent;
  private TLinIfcPositiveRatioMeasure cO2Content;

  public TLinIfcSpecificHeatCapacityMeasure getSpecificHeatCapacity() {
    return specificHeatCapacity;
  }

  public void setSpecificHeatCapacity(TLinIfcSpecificHeatCapacityMeasure aSpecificHeatCapacity) {
    specificHeatCapacity = aSpecificHeatCapacity;
  }

  public TLinIfcPositiveRatioMeasure getN20Content() {
    return n20Content;
  }

  public void setN20Content(TLinIfcPositiveRatioMeasure aN20Content) {
    n20Content = aN20Content;
  }

  public TLinIfcPositiveRatioMeasure getCOContent() {
    return cOContent;
  }

  public void setCOContent(TLinIfcPositiveRatioMeasure aCOContent) {
    cOContent = aCOContent;
  }

  public TLinIfcPositiveRatioMeasure getCO2Content() {
    return cO2Content;
  }

  public void setCO2Content(TLinIfcPositiveRatioMeasure aCO2Content) {
    cO2Content = aCO2Content;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProductsOfCombustionProperties(this);
  }
}
