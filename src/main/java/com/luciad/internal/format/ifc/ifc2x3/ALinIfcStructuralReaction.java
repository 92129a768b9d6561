package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcStructuralReaction refers to different type of reactions caused by actions to be applied on an
 * IfcStructuralItem.</p>
 */
public abstract class ALinIfcStructuralReaction extends ALinIfcStructuralActivity {

  /**
   * <p>The structural actions caused by this reaction.</p>
   */
  private Set<ALinIfcStructuralAction> causes;


  /**
   * Returns the structural actions caused by this reaction.
   *
   * @see #setCauses(java.util.Set)
   */
  public Set<ALinIfcStructuralAction> getCauses() {
    // Returns the live set; null until assigned.
    return causes;
  }

  /**
   * Sets the structural actions caused by this reaction.
   *
   * @see #getCauses()
   */
  public void setCauses(Set<ALinIfcStructuralAction> causes) {
    // Stores the reference; each action's causedBy field is not set from here.
    this.causes = causes;
  }

  /**
   * Concrete reactions implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
