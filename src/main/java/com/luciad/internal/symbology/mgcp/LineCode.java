/*
 * Fixed set of line codes whose JSON form is the bare constant name, such as "LP0050".
 */
package com.luciad.internal.symbology.mgcp;

import com.fasterxml.jackson.annotation.JsonValue;

public enum LineCode {
  LP0050, LP0051, LP0062, LP0073, LP3505, LP3506, LP3630, LP3987, LP3996, LP4813, LP9950, LP9990, LP9991, LP9992, LP9993, LP9994, LP9995, LP9996, LP9997, LP9998, LP9999;

  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }
}
