package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Parent class of TLinIfcStructuralLoadCase, which inherits all these fields and adds the self
 * weight coefficients.
 */
public class TLinIfcStructuralLoadGroup extends TLinIfcGroup {

  private ELinIfcLoadGroupTypeEnum predefinedType;
  private ELinIfcActionTypeEnum actionType;
  private ELinIfcActionSourceTypeEnum actionSource;
  /**
   * Plain ratio reference with no range check; null means no coefficient was set.
   */
  private TLinIfcRatioMeasure coefficient;
  private TLinIfcLabel purpose;
  /**
   * Inverse sets: setLoadGroupFor does not touch TLinIfcStructuralAnalysisModel loadedBy, nor does
   * the reverse, so the caller must set both sides.
   */
  private Set<TLinIfcStructuralResultGroup> sourceOfResultGroup;
  private Set<TLinIfcStructuralAnalysisModel> loadGroupFor;

  /**
   * Identifier for pre-defined types of load group.
   */
  public ELinIfcLoadGroupTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLoadGroupTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Identifier identifying the type of structural action.
   *
   * @see #getActionSource()
   */
  public ELinIfcActionTypeEnum getActionType() {
    return actionType;
  }

  public void setActionType(ELinIfcActionTypeEnum aActionType) {
    actionType = aActionType;
  }

  /**
   * Identifier to differentiate the action type detail that does not fall within the predefined attributes of the entity.
   */
  public ELinIfcActionSourceTypeEnum getActionSource() {
    return actionSource;
  }

  public void setActionSource(ELinIfcActionSourceTypeEnum aActionSource) {
    actionSource = aActionSource;
  }

  /**
   * Partial factor for ultimate/serviceability verifications.
   */
  public TLinIfcRatioMeasure getCoefficient() {
    return coefficient;
  }

  public void setCoefficient(TLinIfcRatioMeasure aCoefficient) {
    coefficient = aCoefficient;
  }

  /**
   * Description of the nature of the purpose of the load, e.g. self-weight, finishes, etc.
   */
  public TLinIfcLabel getPurpose() {
    return purpose;
  }

  public void setPurpose(TLinIfcLabel aPurpose) {
    purpose = aPurpose;
  }

  /**
   * Inverse relationship of <code>IfcStructuralResultGroup.SourceOfResultGroup</code>.
   */
  public Set<TLinIfcStructuralResultGroup> getSourceOfResultGroup() {
    // Returns the live set, so edits through it change this group. Null until
    // setSourceOfResultGroup runs.
    return sourceOfResultGroup;
  }

  public void setSourceOfResultGroup(Set<TLinIfcStructuralResultGroup> aSourceOfResultGroup) {
    sourceOfResultGroup = aSourceOfResultGroup;
  }

  /**
   * Inverse relationship of <code>IfcStructuralAnalysisModel.LoadedBy</code>.
   */
  public Set<TLinIfcStructuralAnalysisModel> getLoadGroupFor() {
    return loadGroupFor;
  }

  public void setLoadGroupFor(Set<TLinIfcStructuralAnalysisModel> aLoadGroupFor) {
    loadGroupFor = aLoadGroupFor;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadGroup(this);
  }
}
