/*
 * Checks that a variable-length byte ColumnEncoder stores each accepted list as its own row.
 * getValue must read each row from that row's own start, so row 1 gives only 3 and none of row 0's
 * bytes.
 */
package com.luciad.internal.format.batchtable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;

import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnEncoderTest {

  @Test
  void variableByteRowsAreReadFromTheirOwnOffset() {
    ColumnEncoder encoder = new ColumnEncoder(AccessorType.VARIABLE, ComponentType.BYTE, null, 2);
    encoder.accept(List.of(1, 2));
    encoder.accept(List.of(3));

    assertEquals(List.of((byte) 1, (byte) 2), encoder.getValue(0));
    assertEquals(List.of((byte) 3), encoder.getValue(1));
  }
}
