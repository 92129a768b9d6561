package selveria.cfmu.map.model.restriction;

/**
 * <p>
 * Implementation of restriction flow condition HSPT.<br>
 * </p>
 */
public class FlowConditionHSPT extends FlowCondition {

  /**
   * State is true if "HSPT" (=included), or false if "SPT" (=excluded).
   */
  private boolean included = false;

  /**
   * Constructor.
   *
   * @param aFlowConditionElements
   * @param aType
   * @param aReferenceLocation
   * @param aIsIncluded
   */
  public FlowConditionHSPT(IFlowConditionElement[] aFlowConditionElements, Enum aType,
      boolean aReferenceLocation, boolean aIsIncluded) {
    super(aFlowConditionElements, aType, aReferenceLocation);
    // Kept apart from the base state so that hasDifference can compare the included flag on top of
    // the base comparison.
    this.included = aIsIncluded;
  }

  /**
   * @see IFlowCondition#isIncluded()
   */
  @Override
  public boolean isIncluded() {
    return included;
  }

  /**
   * @see IFlowCondition#getFlowConditionType()
   */
  @Override
  public int getFlowConditionType() {
    return FlowConditionTypes.HSPT_TYPE;
  }

  /**
   * @see IFlowCondition#cloneAsFlowCondition()
   */
  @Override
  public IFlowCondition cloneAsFlowCondition() {
    try {
      // A shallow copy is enough here because the only extra state is a primitive boolean.
      return (FlowConditionHSPT) super.clone();
    } catch (CloneNotSupportedException e) {
      // very unlikely to happen
      throw new RuntimeException(e);
    }
  }

  /**
   * @see IFlowCondition#hasDifference(IFlowCondition)
   */
  @Override
  public boolean hasDifference(IFlowCondition aSource) {

    // The base comparison runs first, and the included flag is compared only when the base finds
    // no difference.
    boolean same = !super.hasDifference(aSource);

    // If the source is another FlowCondition subclass, only the base comparison decides the
    // result.
    if (same && aSource instanceof FlowConditionHSPT) {
      FlowConditionHSPT source = (FlowConditionHSPT) aSource;
      same = source.isIncluded() == isIncluded();
    }
    return ! same;
  }
}
