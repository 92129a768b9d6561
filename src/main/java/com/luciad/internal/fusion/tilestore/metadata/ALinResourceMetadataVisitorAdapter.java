/*
 * Folds the five specific resource visits into two general ones: a subclass overrides the
 * ALfnCoverageMetadata or ALfnAssetMetadata visit and receives every coverage or asset kind there.
 * A subclass that needs one kind handled apart can still override that specific visit.
 */
package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadataVisitor;
import com.luciad.fusion.tilestore.metadata.TLfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;

/**
 * Visitor that hands every kind of coverage to {@link #visit(ALfnCoverageMetadata)} and every kind
 * of asset to {@link #visit(ALfnAssetMetadata)}, so that subclasses can treat them alike. Both do
 * nothing by default, as does the visit of a theme.
 */
public abstract class ALinResourceMetadataVisitorAdapter extends ALfnResourceMetadataVisitor {

  public void visit(ALfnCoverageMetadata aCoverage) {
  }

  public void visit(ALfnAssetMetadata aAsset) {
  }

  @Override
  public void visit(TLfnRasterCoverageMetadata aCoverage) {
    // The cast makes the compiler pick the general overload; without it the call would resolve to
    // this same method and recurse until the stack overflows. The same holds for the four visits
    // below.
    visit((ALfnCoverageMetadata) aCoverage);
  }

  @Override
  public void visit(TLfnVectorCoverageMetadata aCoverage) {
    visit((ALfnCoverageMetadata) aCoverage);
  }

  @Override
  public void visit(TLfnCoverageMetadata aCoverage) {
    visit((ALfnCoverageMetadata) aCoverage);
  }

  @Override
  public void visit(TLfnRasterAssetMetadata aAsset) {
    visit((ALfnAssetMetadata) aAsset);
  }

  @Override
  public void visit(TLfnVectorAssetMetadata aAsset) {
    visit((ALfnAssetMetadata) aAsset);
  }
}
