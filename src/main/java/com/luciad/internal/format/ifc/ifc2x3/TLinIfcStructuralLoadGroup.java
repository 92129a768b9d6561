package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcStructuralLoadGroup IfcLoadGroupTypeEnum, IfcActionTypeEnum, IfcActionSourceTypeEnum.</p>
 * <p>The coefficient allows to transform results of the group from action to result level i.e. to add uncertainties, safety factors or other uncertainties</p>
 * <pre>
 * Result  = getCoefficient( ) * ActionLevelValue
 * </pre>
 *
 */
public class TLinIfcStructuralLoadGroup extends TLinIfcGroup {

  private ELinIfcLoadGroupTypeEnum predefinedType;
  private ELinIfcActionTypeEnum actionType;
  private ELinIfcActionSourceTypeEnum actionSource;
  /**
   * Factor for turning action values into results, for example a coefficient of 1.5 on an action
   * value of 10 gives 15; null when unset, and no default of 1 is applied here.
   */
  private TLinIfcRatioMeasure coefficient;
  private TLinIfcLabel purpose;
  /**
   * The result groups and the analysis models each hold their own links back to this group, and
   * nothing here keeps the two sides in step.
   */
  private Set<TLinIfcStructuralResultGroup> sourceOfResultGroup;
  /**
   * Stored by reference; null differs from an empty set.
   */
  private Set<TLinIfcStructuralAnalysisModel> loadGroupFor;

  /**
   * @return The predefined type of the structural load group.
   */
  public ELinIfcLoadGroupTypeEnum getPredefinedType() { return predefinedType; }

  /**
   * Every enum field of this class stays null until set.
   */
  public void setPredefinedType(ELinIfcLoadGroupTypeEnum aPredefinedType) { this.predefinedType = aPredefinedType; }


  /**
   * @return The type of the action group defining the nature of the application of the actions.
   */
  public ELinIfcActionTypeEnum getActionType() { return actionType; }

  public void setActionType(ELinIfcActionTypeEnum aActionType) { this.actionType = aActionType; }


  /**
   * @return The source type of the action group defining the origin of the actions.
   */
  public ELinIfcActionSourceTypeEnum getActionSource() { return actionSource; }

  public void setActionSource(ELinIfcActionSourceTypeEnum aActionSource) { this.actionSource = aActionSource; }


  /**
   * @return The coefficient applied to all actions in the group.
   */
  public TLinIfcRatioMeasure getCoefficient() { return coefficient; }

  /**
   * Not checked for range; zero or a negative value is stored as given.
   */
  public void setCoefficient(TLinIfcRatioMeasure aCoefficient) { this.coefficient = aCoefficient; }


  /**
   * @return The explanation of the application of the actions.
   */
  public TLinIfcLabel getPurpose() { return purpose; }

  public void setPurpose(TLinIfcLabel aPurpose) { this.purpose = aPurpose; }


  /**
   * @return Link to structural result group that are calculated based on this  load.
   */
  public Set<TLinIfcStructuralResultGroup> getSourceOfResultGroup() { return sourceOfResultGroup; }

  public void setSourceOfResultGroup(Set<TLinIfcStructuralResultGroup> aSourceOfResultGroup) { this.sourceOfResultGroup = aSourceOfResultGroup; }


  /**
   * @return Referenced analytical models.
   */
  public Set<TLinIfcStructuralAnalysisModel> getLoadGroupFor() { return loadGroupFor; }

  /**
   * Does not update the analysis model's own load group set.
   */
  public void setLoadGroupFor(Set<TLinIfcStructuralAnalysisModel> aLoadGroupFor) { this.loadGroupFor = aLoadGroupFor; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches as a load group, not as the generic group.
        visitor.visitIfcStructuralLoadGroup(this);
    }

}
