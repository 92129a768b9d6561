/*
 * Pairs a definition-type label with a list of section reinforcement property objects. The list is
 * kept by reference as given, and accept calls visitIfcReinforcementDefinitionProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcReinforcementDefinitionProperties extends ALinIfcPropertySetDefinition {

  private TLinIfcLabel definitionType;
  /**
   * Elements keep the list's own order, and nothing here rejects a null or empty list, so readers
   * must handle both cases.
   */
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

  public void setReinforcementSectionDefinitions(List<TLinIfcSectionReinforcementProperties> aReinforcementSectionDefinitions) {
    reinforcementSectionDefinitions = aReinforcementSectionDefinitions;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcReinforcementDefinitionProperties(this);
  }
}
