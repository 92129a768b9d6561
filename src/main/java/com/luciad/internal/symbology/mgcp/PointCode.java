/*
 * Point codes, each flagged primary or not; every DPS-prefixed constant is primary and every
 * DLP-prefixed one is not.
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Tells whether a point code is primary.
 */
public enum PointCode {
  DPS04012(true), DPS04130(true), DPS04131(true), DPS04132(true), DPS04146(true), DPS04147(true), DPS04148(true), DPS04149(true), DPS04196(true), DPS04222(true), DPS04333(true), DPS04334(true), DPS04681(true), DPS04682(true), DPS04683(true), DPS04684(true), DPS04685(true), DPS04686(true), DPS04688(true), DPS04691(true), DPS04708(true),
  DLP3987(false), DLP3996(false), DLP9995(false), DLP9991(false), DLP3630(false);

  /**
   * Set once by the constructor from the constant's declaration and returned unchanged by
   * isPrimary.
   */
  private boolean primary;

  PointCode(boolean primary) {
    this.primary = primary;
  }

  public boolean isPrimary() {
    return primary;
  }

  /**
   * Serialized by name, e.g. "DLP3630".
   */
  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
