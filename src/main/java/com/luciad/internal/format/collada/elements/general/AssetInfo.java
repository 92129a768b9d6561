/*
 * Pairs a semantic with a source reference. GeometryElement2 resolves that reference by dropping
 * its first character and looking up the rest in the document context.
 */
package com.luciad.internal.format.collada.elements.general;

import com.luciad.internal.format.collada.ColladaConstants.ColladaSemantic;

public class AssetInfo {
  private ColladaSemantic semantic;
  private String source;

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
}
