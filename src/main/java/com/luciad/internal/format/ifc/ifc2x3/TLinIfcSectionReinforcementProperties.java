/*
 * Holds longitudinal start and end positions, a transverse position, a bar role, a section
 * definition and a set of bar property definitions, and passes itself to a model visitor through
 * accept. Each field is stored as given and returned as the same reference.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcSectionReinforcementProperties
  extends ALinIfc {

  /**
   * The class never compares longitudinalStartPosition with longitudinalEndPosition, so a start
   * that lies past the end is stored unchanged.
   */
  private TLinIfcLengthMeasure longitudinalStartPosition;
  private TLinIfcLengthMeasure longitudinalEndPosition;
  private TLinIfcLengthMeasure transversePosition;
  private ELinIfcReinforcingBarRoleEnum reinforcementRole;
  /**
   * Refers to a TLinIfcSectionProperties object, which itself holds the section type and the start
   * and end profiles.
   */
  private TLinIfcSectionProperties sectionDefinition;
  /**
   * The getter returns the stored Set itself, so adding to it changes this object. The field is
   * null until the setter is called.
   */
  private Set<TLinIfcReinforcementBarProperties> crossSectionReinforcementDefinitions;

//
// Properties.
//

  public TLinIfcLengthMeasure getLongitudinalStartPosition() {
    return longitudinalStartPosition;
  }

  public void setLongitudinalStartPosition(TLinIfcLengthMeasure aLongitudinalStartPosition) {
    longitudinalStartPosition = aLongitudinalStartPosition;
  }

  public TLinIfcLengthMeasure getLongitudinalEndPosition() {
    return longitudinalEndPosition;
  }

  public void setLongitudinalEndPosition(TLinIfcLengthMeasure aLongitudinalEndPosition) {
    longitudinalEndPosition = aLongitudinalEndPosition;
  }

  public TLinIfcLengthMeasure getTransversePosition() {
    return transversePosition;
  }

  public void setTransversePosition(TLinIfcLengthMeasure aTransversePosition) {
    transversePosition = aTransversePosition;
  }

  public ELinIfcReinforcingBarRoleEnum getReinforcementRole() {
    return reinforcementRole;
  }

  public void setReinforcementRole(ELinIfcReinforcingBarRoleEnum aReinforcementRole) {
    reinforcementRole = aReinforcementRole;
  }

  public TLinIfcSectionProperties getSectionDefinition() {
    return sectionDefinition;
  }

  public void setSectionDefinition(TLinIfcSectionProperties aSectionDefinition) {
    sectionDefinition = aSectionDefinition;
  }

  public Set<TLinIfcReinforcementBarProperties> getCrossSectionReinforcementDefinitions() {
    return crossSectionReinforcementDefinitions;
  }

  public void setCrossSectionReinforcementDefinitions(Set<TLinIfcReinforcementBarProperties> aCrossSectionReinforcementDefinitions) {
    crossSectionReinforcementDefinitions = aCrossSectionReinforcementDefinitions;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSectionReinforcementProperties(this);
  }
}
