/*
 * Visitor with a no-op method for each concrete metadata type, so subclasses override only the
 * types they handle.
 */
package com.luciad.fusion.tilestore.metadata;

public abstract class ALfnResourceMetadataVisitor {

  public void visit(TLfnThemeMetadata aTheme) {}
  public void visit(TLfnRasterCoverageMetadata aCoverage) {}
  public void visit(TLfnVectorCoverageMetadata aCoverage) {}
  public void visit(TLfnCoverageMetadata aCoverage) {}
  public void visit(TLfnRasterAssetMetadata aAsset) {}
  public void visit(TLfnVectorAssetMetadata aAsset) {}

}
