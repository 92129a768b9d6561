// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: the bytes of
// Draco-compressed content, collected one by one for the decoder.
package com.google.draco;

import java.io.ByteArrayOutputStream;

public class DracoByteBuffer implements java.util.RandomAccess {

  private final ByteArrayOutputStream fBytes = new ByteArrayOutputStream();

  public void add(byte aByte) {
    fBytes.write(aByte);
  }

  public int size() {
    return fBytes.size();
  }
}
