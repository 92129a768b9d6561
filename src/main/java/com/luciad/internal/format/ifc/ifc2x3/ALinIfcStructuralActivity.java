package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>An IfcStructuralActivity applies a load to a structural item.</p>
 */
public abstract class ALinIfcStructuralActivity extends ALinIfcProduct {

  /**
   * <p>The load of the IfcStructuralActivity.</p>
   */
  private ALinIfcStructuralLoad appliedLoad;

  /**
   * <p>Enum indicating global or local reference axes.</p>
   */
  private ELinIfcGlobalOrLocalEnum globalOrLocal;


  /**
   * A single relationship, not a set, so setting it again replaces the earlier one.
   */
  private TLinIfcRelConnectsStructuralActivity assignedToStructuralItem;


  /**
   * Returns the load of the IfcStructuralActivity.
   *
   * @see #setAppliedLoad(ALinIfcStructuralLoad)
   */
  public ALinIfcStructuralLoad getAppliedLoad() {
    // Null until a load is assigned.
    return appliedLoad;
  }

  /**
   * Sets the load of the IfcStructuralActivity.
   *
   * @see #getAppliedLoad()
   */
  public void setAppliedLoad(ALinIfcStructuralLoad appliedLoad) {
    // Stored by reference, so several activities may share one load object.
    this.appliedLoad = appliedLoad;
  }

  /**
   * Returns the enum indicating global or local reference axes.
   *
   * @see #setGlobalOrLocal(ELinIfcGlobalOrLocalEnum)
   */
  public ELinIfcGlobalOrLocalEnum getGlobalOrLocal() {
    // Null when unset; no default axis choice is assumed.
    return globalOrLocal;
  }

  /**
   * Sets the enum indicating global or local reference axes.
   *
   * @see #getGlobalOrLocal()
   */
  public void setGlobalOrLocal(ELinIfcGlobalOrLocalEnum globalOrLocal) {
    // Stored as given, with no null check.
    this.globalOrLocal = globalOrLocal;
  }

  /**
   * Returns the one assigned relationship, or null.
   */
  public TLinIfcRelConnectsStructuralActivity getAssignedToStructuralItem() {
    return assignedToStructuralItem;
  }

  /**
   * @see #getAssignedToStructuralItem()
   */
  public void setAssignedToStructuralItem(TLinIfcRelConnectsStructuralActivity assignedToStructuralItem) {
    // Overwrites any previous relationship; the structural item's set is not updated.
    this.assignedToStructuralItem = assignedToStructuralItem;
  }

  /**
   * Concrete activities implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
