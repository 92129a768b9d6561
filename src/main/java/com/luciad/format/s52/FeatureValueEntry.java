/*
 * Pairs one S-57 feature identifier with an untyped value, and the getters return both unchanged.
 */
package com.luciad.format.s52;

class FeatureValueEntry {
  com.luciad.format.s57.ILcdS57Identifier feature;
  Object value;

  public FeatureValueEntry( com.luciad.format.s57.ILcdS57Identifier feature, Object value ) {
    this.feature = feature;
    this.value = value;
  }

  public com.luciad.format.s57.ILcdS57Identifier getFeature() {
    return feature;
  }

  public Object getValue() {
    return value;
  }
}
