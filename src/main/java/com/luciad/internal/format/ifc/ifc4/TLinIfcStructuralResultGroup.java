/*
 * Extends a group with four nullable fields: a theory type, a load group, a linearity flag and a
 * set of analysis models. None of the setters check anything, so any field may be read back as
 * null. accept dispatches to the result group callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcStructuralResultGroup extends TLinIfcGroup {

  /**
   * Mirrors the load group it reports on: the theory type, the source load group and whether the
   * results are linear.
   */
  private ELinIfcAnalysisTheoryTypeEnum theoryType;
  private TLinIfcStructuralLoadGroup resultForLoadGroup;
  /**
   * The flag is stored as a TLinIfcBoolean object rather than a primitive boolean, so null is
   * possible and readers must check for it before use.
   */
  private TLinIfcBoolean isLinear;
  /**
   * The set is stored as given, not copied, so later changes through either reference are shared.
   */
  private Set<TLinIfcStructuralAnalysisModel> resultGroupFor;

  public ELinIfcAnalysisTheoryTypeEnum getTheoryType() {
    return theoryType;
  }

  public void setTheoryType(ELinIfcAnalysisTheoryTypeEnum theoryType) {
    this.theoryType = theoryType;
  }

  public TLinIfcStructuralLoadGroup getResultForLoadGroup() {
    return resultForLoadGroup;
  }

  public void setResultForLoadGroup(TLinIfcStructuralLoadGroup resultForLoadGroup) {
    this.resultForLoadGroup = resultForLoadGroup;
  }

  public TLinIfcBoolean getIsLinear() {
    return isLinear;
  }

  public void setIsLinear(TLinIfcBoolean isLinear) {
    this.isLinear = isLinear;
  }

  /**
   * Returns the stored set itself, so a caller's add or remove changes this group's contents.
   */
  public Set<TLinIfcStructuralAnalysisModel> getResultGroupFor() {
    return resultGroupFor;
  }

  /**
   * Stores the caller's set as given; null is accepted, so readers must expect it.
   */
  public void setResultGroupFor(Set<TLinIfcStructuralAnalysisModel> resultGroupFor) {
    this.resultGroupFor = resultGroupFor;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralResultGroup(this);
  }
}
