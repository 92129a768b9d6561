package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Groups reinforcement data for one section: longitudinal start and end positions, a transverse
 * position, a bar role enumeration, a section definition object, and a set of bar-property objects
 * for the cross section. The positions are independent length measures, so this class does not
 * enforce that start lies before end. Every field starts null until set, and accept dispatches to
 * the section-reinforcement visit.
 */
public class TLinIfcSectionReinforcementProperties extends ALinIfcPreDefinedProperties {

  public TLinIfcLengthMeasure getLongitudinalStartPosition() {
    return longitudinalStartPosition;
  }

  public void setLongitudinalStartPosition(TLinIfcLengthMeasure longitudinalStartPosition) {
    this.longitudinalStartPosition = longitudinalStartPosition;
  }

  public TLinIfcLengthMeasure getLongitudinalEndPosition() {
    return longitudinalEndPosition;
  }

  public void setLongitudinalEndPosition(TLinIfcLengthMeasure longitudinalEndPosition) {
    this.longitudinalEndPosition = longitudinalEndPosition;
  }

  public TLinIfcLengthMeasure getTransversePosition() {
    return transversePosition;
  }

  public void setTransversePosition(TLinIfcLengthMeasure transversePosition) {
    this.transversePosition = transversePosition;
  }

  public ELinIfcReinforcingBarRoleEnum getReinforcementRole() {
    return reinforcementRole;
  }

  public void setReinforcementRole(ELinIfcReinforcingBarRoleEnum reinforcementRole) {
    this.reinforcementRole = reinforcementRole;
  }

  /**
   * Refers to a separate section-properties object, so several reinforcement records can point at
   * one shared section.
   */
  public TLinIfcSectionProperties getSectionDefinition() {
    return sectionDefinition;
  }

  public void setSectionDefinition(TLinIfcSectionProperties sectionDefinition) {
    this.sectionDefinition = sectionDefinition;
  }

  /**
   * Returns the stored set itself, so adding to it changes this object's contents; typed as a Set,
   * it promises no iteration order.
   */
  public Set<TLinIfcReinforcementBarProperties> getCrossSectionReinforcementDefinitions() {
    return crossSectionReinforcementDefinitions;
  }

  /**
   * Keeps the caller's set without a copy; a null argument leaves the field null.
   */
  public void setCrossSectionReinforcementDefinitions(Set<TLinIfcReinforcementBarProperties> crossSectionReinforcementDefinitions) {
    this.crossSectionReinforcementDefinitions = crossSectionReinforcementDefinitions;
  }

  private TLinIfcLengthMeasure longitudinalStartPosition;
  private TLinIfcLengthMeasure longitudinalEndPosition;
  private TLinIfcLengthMeasure transversePosition;
  private ELinIfcReinforcingBarRoleEnum reinforcementRole;
  private TLinIfcSectionProperties sectionDefinition;
  private Set<TLinIfcReinforcementBarProperties> crossSectionReinforcementDefinitions;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSectionReinforcementProperties(this);
  }
}
