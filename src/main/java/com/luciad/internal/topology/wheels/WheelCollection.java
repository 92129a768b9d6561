/*
 * Implemented by WheelMap and WheelList to label wheels and write them into a RelateMatrix.
 */
package com.luciad.internal.topology.wheels;

import com.luciad.internal.relate3.RelateMatrix;

public interface WheelCollection {
  void labelWheels();

  void accumulate(RelateMatrix matrix);
}
