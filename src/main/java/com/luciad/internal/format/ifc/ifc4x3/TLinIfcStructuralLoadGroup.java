package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Load group. Both sets are kept by reference and start null. Load group for is the inverse of
 * loaded by on the analysis model, and the setters here do not update it.
 */
public class TLinIfcStructuralLoadGroup extends TLinIfcGroup {

  private ELinIfcLoadGroupTypeEnum predefinedType;
  private ELinIfcActionTypeEnum actionType;
  private ELinIfcActionSourceTypeEnum actionSource;
  /**
   * The coefficient scales every action in the group, as in 1.35 times each load. Null means no
   * coefficient was given, not zero.
   */
  private TLinIfcRatioMeasure coefficient;
  private TLinIfcLabel purpose;
  /**
   * Result groups produced from this group. The other side of the link is not maintained here.
   */
  private Set<TLinIfcStructuralResultGroup> sourceOfResultGroup;
  private Set<TLinIfcStructuralAnalysisModel> loadGroupFor;

  /**
   * Identifies the predefined type of a structural load group from which the type required may be set.
   *
   * @return the value
   */
  public ELinIfcLoadGroupTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLoadGroupTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Identifies an estimated classification of the action type from a  predefined list of action types.
   *
   * @return the value
   */
  public ELinIfcActionTypeEnum getActionType() {
    return actionType;
  }

  public void setActionType(ELinIfcActionTypeEnum anActionType) {
    actionType = anActionType;
  }

  /**
   * Identifies an estimated classification of the action source type from a predefined list of action source types.
   *
   * @return the value
   */
  public ELinIfcActionSourceTypeEnum getActionSource() {
    return actionSource;
  }

  public void setActionSource(ELinIfcActionSourceTypeEnum anActionSource) {
    actionSource = anActionSource;
  }

  /**
   * Designates the coefficient applied to the set of actions associated with the action group.
   *
   * @return the value
   */
  public TLinIfcRatioMeasure getCoefficient() {
    return coefficient;
  }

  public void setCoefficient(TLinIfcRatioMeasure aCoefficient) {
    coefficient = aCoefficient;
  }

  /**
   * Designates the description of the purpose for which the load group is intended.
   *
   * @return the value
   */
  public TLinIfcLabel getPurpose() {
    return purpose;
  }

  public void setPurpose(TLinIfcLabel aPurpose) {
    purpose = aPurpose;
  }

  /**
   * The IfcStructuralResultGroups which capture the result values generated from this load group.
   *
   * @return the value
   */
  public Set<TLinIfcStructuralResultGroup> getSourceOfResultGroup() {
    return sourceOfResultGroup;
  }

  public void setSourceOfResultGroup(Set<TLinIfcStructuralResultGroup> aSourceOfResultGroup) {
    sourceOfResultGroup = aSourceOfResultGroup;
  }

  /**
   * The IfcStructuralAnalysisModels to which the loads are applied.
   *
   * @return the value
   */
  public Set<TLinIfcStructuralAnalysisModel> getLoadGroupFor() {
    return loadGroupFor;
  }

  public void setLoadGroupFor(Set<TLinIfcStructuralAnalysisModel> aLoadGroupFor) {
    loadGroupFor = aLoadGroupFor;
  }

  /**
   * The load case subclass overrides this, so a plain group reaches only this visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadGroup(this);
  }
}
