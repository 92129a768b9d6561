// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: the bytes that
// an encoder writes.
package com.google.draco;

import java.util.ArrayList;
import java.util.List;

public class DracoEncoderBuffer {

  private final List<Byte> fBytes = new ArrayList<>();

  public List<Byte> byteBuffer() {
    return fBytes;
  }
}
