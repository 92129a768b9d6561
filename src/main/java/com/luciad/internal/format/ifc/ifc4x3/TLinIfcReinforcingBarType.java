/*
 * Describes a reinforcing bar type: the same size, length and surface values a bar holds, plus a
 * bending shape code and a list of bending parameters. All of them are stored by reference and are
 * null until set. It extends the reinforcing element type base class, and accept dispatches to
 * visitIfcReinforcingBarType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcingBarType class.
 * </p>
 */
public class TLinIfcReinforcingBarType extends ALinIfcReinforcingElementType {

  private ELinIfcReinforcingBarTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcPositiveLengthMeasure barLength;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;
  /**
   * The shape code is a label kept as given. Nothing in this class ties it to the number or kinds
   * of entries in bendingParameters.
   */
  private TLinIfcLabel bendingShapeCode;
  /**
   * Entries are typed by the select interface, so one list may mix any classes that implement it.
   * The List keeps their order, which is the order callers read them back.
   */
  private List<ILinIfcBendingParameterSelect> bendingParameters;

  public ELinIfcReinforcingBarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingBarTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure aNominalDiameter) {
    nominalDiameter = aNominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure aCrossSectionArea) {
    crossSectionArea = aCrossSectionArea;
  }

  public TLinIfcPositiveLengthMeasure getBarLength() {
    return barLength;
  }

  public void setBarLength(TLinIfcPositiveLengthMeasure aBarLength) {
    barLength = aBarLength;
  }

  public ELinIfcReinforcingBarSurfaceEnum getBarSurface() {
    return barSurface;
  }

  public void setBarSurface(ELinIfcReinforcingBarSurfaceEnum aBarSurface) {
    barSurface = aBarSurface;
  }

  public TLinIfcLabel getBendingShapeCode() {
    return bendingShapeCode;
  }

  public void setBendingShapeCode(TLinIfcLabel aBendingShapeCode) {
    bendingShapeCode = aBendingShapeCode;
  }

  public List<ILinIfcBendingParameterSelect> getBendingParameters() {
    return bendingParameters;
  }

  public void setBendingParameters(List<ILinIfcBendingParameterSelect> aBendingParameters) {
    bendingParameters = aBendingParameters;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingBarType(this);
  }
}
