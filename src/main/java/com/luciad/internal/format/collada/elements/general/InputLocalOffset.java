/*
 * Describes one input of a primitive: its semantic, a source reference, an offset and a set
 * number. Primitives searches its list of these by semantic. It resolves the source by dropping
 * the first character and looking up the rest in the document context.
 */
package com.luciad.internal.format.collada.elements.general;

import com.luciad.internal.format.collada.ColladaConstants.ColladaSemantic;

public class InputLocalOffset {
  private int offset;
  private ColladaSemantic semantic;
  private String source;
  private int set;

  public int getOffset() {
    return offset;
  }

  public void setOffset(int aOffset) {
    this.offset = aOffset;
  }

  public ColladaSemantic getSemantic() {
    return semantic;
  }

  public void setSemantic(ColladaSemantic aSemantic) {
    this.semantic = aSemantic;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String aSource) {
    this.source = aSource;
  }

  public int getSet() {
    return set;
  }

  public void setSet(int aSet) {
    this.set = aSet;
  }
}
