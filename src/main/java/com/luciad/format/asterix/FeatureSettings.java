/*
 * Holds one integer scaling factor per slot, and subclasses map an ID to its slot through
 * getIndex. Instances are compared and hashed by array content, so a holder can tell when settings
 * change, and clone copies the array.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * This class capsules settings that can change during the coding stream, that can affect
 * the decoding process.
 */
abstract class FeatureSettings
    implements FeatureDecodingSettings, Cloneable {

  private int[] factors;

  FeatureSettings(int aSize) {
    factors = new int[aSize];
    clear();
  }

  abstract int getIndex(int aID);

  void clear() {
    for (int i = 0; i < factors.length; i++) {
      // Integer.MIN_VALUE marks a slot with no factor, the same value GlobalFeatureSettings treats
      // as not set.
      factors[i] = Integer.MIN_VALUE;
    }
  }

  void setScalingFactor(int aID,
                        int aFactor) {
    // getIndex must return a slot below the size given to the constructor, or the array access
    // throws.
    factors[getIndex(aID)] = aFactor;
  }

  public int getScalingFactor(int aID) {
    return factors[getIndex(aID)];
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof FeatureSettings
        && factors.length == ((FeatureSettings) obj).factors.length) {
      FeatureSettings other = (FeatureSettings) obj;
      for (int i = 0; i < factors.length; i++) {
        if (factors[i] != other.factors[i]) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public int hashCode() {
    int hash = 34;
    for (int i = 0; i < factors.length; i++) {
      hash = hash + (7 * factors[i]);
    }
    return hash;
  }

  protected Object clone() {
    FeatureSettings clone = null;
    try {
      clone = (FeatureSettings) super.clone();
      // A fresh array keeps later setScalingFactor calls on the clone from changing this instance.
      clone.factors = new int[factors.length];
      for (int i = 0; i < factors.length; i++) {
        clone.factors[i] = factors[i];
      }
      return clone;
    } catch (CloneNotSupportedException cnse) {
      throw new RuntimeException(cnse);
    }
  }
}
