package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.util.HashCodeBuilder;

/**
 * Composite key for the map of DAFIF models.
 */
class DafifModelInfo {
  /**
   * Key of the model maps in WorkspaceCleaner: type name, ICAO region and original index together
   * identify one model. An original index of -1 denotes the top-level model; otherwise it is the
   * position of a sub-model in a TLcdModelList.
   */
  private final String typeName;
  private final String icaoRegion;
  private final int originalIndex;

  public DafifModelInfo(String aICAORegion, String aTypeName, int aOriginalIndex) {
    originalIndex = aOriginalIndex;
    icaoRegion = aICAORegion;
    typeName = aTypeName;
  }

  /**
   * Returns the ICAO region of the key.
   * @return the ICAO region of the key
   */
  public String getICAORegion() {
    return icaoRegion;
  }

  /**
   * Returns the type name of the key.
   * @return the type name of the key
   */
  public String getTypeName() {
    return typeName;
  }

  /**
   * Returns the original index in the wrapper model.
   * @return the original index in the wrapper model
   */
  public int getOriginalIndex() {
    return originalIndex;
  }

  /**
   * Returns the hashcode for this key.
   * @return the hashcode for this key
   */
  public int hashCode() {
    int result = 23;
    result = HashCodeBuilder.addObject(result, getTypeName());
    result = HashCodeBuilder.addObject(result, getICAORegion());
    result = HashCodeBuilder.addInt(result, getOriginalIndex());
    return result;
  }

  /**
   * Checks the equality for this key.
   * @param obj the object to compare this key with
   * @return {@code true} if the two keys are equal, {@code false} otherwise.
   */
  public boolean equals(Object obj) {
    // equals calls equals on the type name and region of the other key, so those must be non-null.
    // hashCode uses the same three fields, keeping both consistent.
    if (!(obj instanceof DafifModelInfo)) {
      return false;
    }
    DafifModelInfo that = ((DafifModelInfo) obj);
    return that.getTypeName().equals(getTypeName()) &&
           that.getICAORegion().equals(getICAORegion()) &&
           that.getOriginalIndex() == getOriginalIndex();
  }
}
