package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralAction refers to different type of actions to be applied on an IfcStructuralItem.
 * Actions describe generalized external influences and environmental effects on a structure resulting in
 * internal forces and displacements.</p>
 */
public abstract class ALinIfcStructuralAction extends ALinIfcStructuralActivity {

  /**
   * <p>An indication whether the load applied is destabilizing (TRUE) or not (FALSE).</p>
   */
  private Boolean destabilizingLoad;

  /**
   * <p>Optionally a structural reaction is referenced in order to describe its cause by the structural
   * action on the overall structural model.</p>
   */
  private ALinIfcStructuralReaction causedBy;

  /**
   * Returns an indication whether the load applied is destabilizing (TRUE) or not (FALSE).
   *
   * @see #setDestabilizingLoad(Boolean)
   */
  public Boolean isDestabilizingLoad() {
    // Uses a Boolean rather than a boolean, so the result can be null when the flag is unset;
    // unboxing it without a check can throw.
    return destabilizingLoad;
  }

  /**
   * Sets an indication whether the load applied is destabilizing (TRUE) or not (FALSE).
   *
   * @see #isDestabilizingLoad()
   */
  public void setDestabilizingLoad(Boolean destabilizingLoad) {
    // Null is accepted and means the value is unspecified, not false.
    this.destabilizingLoad = destabilizingLoad;
  }

  /**
   * Returns the optional structural reaction that causes this action.
   *
   * @see #setCausedBy(ALinIfcStructuralReaction)
   */
  public ALinIfcStructuralReaction getCausedBy() {
    // Null when this action has no causing reaction.
    return causedBy;
  }

  /**
   * Sets the optional structural reaction that causes this action.
   *
   * @see #getCausedBy()
   */
  public void setCausedBy(ALinIfcStructuralReaction causedBy) {
    // Only this side is stored; the reaction's causes set is not updated here.
    this.causedBy = causedBy;
  }

  /**
   * Concrete actions implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
