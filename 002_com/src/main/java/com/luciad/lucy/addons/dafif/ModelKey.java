package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.util.HashUtil;

/**
 * Represents the identity of a DAFIF model. When a model is loaded it is put
 * in a cache under this identity so that it can be retrieved later.
 */
class ModelKey {

  /**
   * Two keys are equal when their type name, region and original index all match. hashCode
   * combines the same three fields. ModelRegistry uses -1 for the whole model and 0..n-1 for the
   * children of a ModelList.
   */
  private final String typeName;
  private final String region;
  private final int originalIndex;

  public ModelKey( String region, String typeName, int originalIndex ) {
    this.originalIndex = originalIndex;
    this.region = region;
    this.typeName = typeName;
  }

  public String getRegion() {
    return region;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getOriginalIndex() {
    return originalIndex;
  }

  @Override
  public int hashCode() {
    return HashUtil.hashInt( HashUtil.hash( HashUtil.hash( 23, getTypeName() ), getRegion() ), getOriginalIndex() );
  }

  @Override
  public boolean equals( Object obj ) {
    if ( !( obj instanceof ModelKey ) ) {
      return false;
    }
    ModelKey m2 = (ModelKey) obj;
    return m2.getTypeName().equals( getTypeName() )
           && m2.getRegion().equals( getRegion() )
           && m2.getOriginalIndex() == getOriginalIndex();
  }
}
