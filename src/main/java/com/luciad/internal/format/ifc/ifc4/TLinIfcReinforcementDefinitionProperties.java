package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Reinforcement definitions that control the types and placement of reinforcements in a structural element.
 */
public class TLinIfcReinforcementDefinitionProperties extends ALinIfcPreDefinedPropertySet {

  private TLinIfcLabel definitionType;
  /**
   * One definition may apply to several sections; the list order is kept as stored.
   */
  private List<TLinIfcSectionReinforcementProperties> reinforcementSectionDefinitions;

  /**
   * Role of this definition in relation to the reinforcement. The values are not defined here, users
   * can decide on appropriate naming.
   */
  public TLinIfcLabel getDefinitionType() {
    return definitionType;
  }

  public void setDefinitionType(TLinIfcLabel definitionType) {
    this.definitionType = definitionType;
  }

  /**
   * The reinforcement properties of the sections this definition applies to.
   */
  public List<TLinIfcSectionReinforcementProperties> getReinforcementSectionDefinitions() {
    // Returns the stored list itself, not a copy.
    return reinforcementSectionDefinitions;
  }

  public void setReinforcementSectionDefinitions(List<TLinIfcSectionReinforcementProperties> reinforcementSectionDefinitions) {
    // Stores the given list as is; the caller keeps sharing it with this object.
    this.reinforcementSectionDefinitions = reinforcementSectionDefinitions;
  }

  /**
   * Visitors get the whole definition and reach the section properties through the getter.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcementDefinitionProperties(this);
  }
}
