/*
 * Pairs a definition-type label with an ordered list of section reinforcement properties, both
 * held by reference with no checks, and routes visitors to
 * visitIfcReinforcementDefinitionProperties.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcementDefinitionProperties class.
 * </p>
 */
public class TLinIfcReinforcementDefinitionProperties extends ALinIfcPreDefinedPropertySet {

  private TLinIfcLabel definitionType;
  private List<TLinIfcSectionReinforcementProperties> reinforcementSectionDefinitions;

  public TLinIfcLabel getDefinitionType() {
    return definitionType;
  }

  public void setDefinitionType(TLinIfcLabel aDefinitionType) {
    definitionType = aDefinitionType;
  }

  public List<TLinIfcSectionReinforcementProperties> getReinforcementSectionDefinitions() {
    return reinforcementSectionDefinitions;
  }

  /**
   * The list object is stored as passed, so later changes the caller makes to it show through
   * getReinforcementSectionDefinitions.
   */
  public void setReinforcementSectionDefinitions(List<TLinIfcSectionReinforcementProperties> aReinforcementSectionDefinitions) {
    reinforcementSectionDefinitions = aReinforcementSectionDefinitions;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcementDefinitionProperties(this);
  }
}
