package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.shader.ShaderProgram;

/**
 * Memory object whose size estimate includes the length of a set of strings.
 */
class StringBackedMemoryObject extends ShaderProgram {
  private int fParseTextureSize = 0;

  public StringBackedMemoryObject() {
    super(false);
  }

  public void measureStrings(String[] aStrings) {
    int parseContentLength = 0;
    for (String variant : aStrings) {
      parseContentLength += variant.length();
    }
    // Two bytes per char, counting at least 1024 chars: 300 chars gives 2048, 2000 chars gives
    // 4000.
    fParseTextureSize = Math.max(parseContentLength, 1024) * 2;
  }

  @Override
  public long getBytes() {
    return super.getBytes() + fParseTextureSize;
  }
}
