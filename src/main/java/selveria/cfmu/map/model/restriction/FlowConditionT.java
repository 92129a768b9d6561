/*
 * Flow condition that carries an array of aircraft info strings on top of what FlowCondition
 * holds, and reports T_TYPE as its type. Cloning gives the copy its own array, and hasDifference
 * adds a position-by-position string comparison to the parent's check.
 */
package selveria.cfmu.map.model.restriction;

/**
 * <p>
 * Implementation of restriction flow condition T.<br>
 * </p>
 */
public class FlowConditionT extends FlowCondition {

  /**
   * List of aircraft info (equipment, capability, SSR code,...)
   */
  private String[] aircraftInfo;

  /**
   * Constructor.
   *
   * @param aFlowConditionElements
   * @param aType
   * @param aReferenceLocation
   * @param aAircraftInfo
   */
  public FlowConditionT(IFlowConditionElement[] aFlowConditionElements, Enum aType,
      boolean aReferenceLocation, String[] aAircraftInfo) {
    super(aFlowConditionElements, aType, aReferenceLocation);
    this.aircraftInfo = aAircraftInfo;
  }

  /**
   * Returns the AircraftInfo.
   *
   * @return String[]
   */
  public String[] getAircraftInfo() {
    return aircraftInfo;
  }

  /**
   * @see IFlowCondition#getFlowConditionType()
   */
  @Override
  public int getFlowConditionType() {
    return FlowConditionTypes.T_TYPE;
  }

  /**
   * @see IFlowCondition#cloneAsFlowCondition()
   */
  @Override
  public IFlowCondition cloneAsFlowCondition() {
    try {
      FlowConditionT object = (FlowConditionT) super.clone();
      // super.clone is shallow, so a new array is made to keep edits to the clone's array off the
      // original; the strings themselves can be shared because String is immutable.
      object.aircraftInfo = new String[aircraftInfo.length];
      System.arraycopy(aircraftInfo, 0, object.aircraftInfo, 0, aircraftInfo.length);
      return object;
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

    boolean same = ! super.hasDifference(aSource);

    if (same && aSource instanceof FlowConditionT) {
      FlowConditionT source = (FlowConditionT) aSource;
      // Different lengths mean a difference; equal lengths go on to the loop, e.g. {"A","B"}
      // against {"A","C"} stops at index 1.
      same = source.getAircraftInfo().length == getAircraftInfo().length;

      if (same) {
        for (int i = 0; i < getAircraftInfo().length; i++) {
          // A null entry on either side counts as a difference, even when both entries are null.
          if (source.getAircraftInfo()[i] == null
              || getAircraftInfo()[i] == null
              || !source.getAircraftInfo()[i].equals(getAircraftInfo()[i])) {
            same = false;
            break;
          }
        }
      }
    } else {
      // Reached when the parent already found a difference or the source is not a FlowConditionT,
      // so only the parent's verdict decides.
      return ! same;
    }

    return ! same;
  }
}
