package com.luciad.fusion.tilestore.descriptor;

/**
 * Simple visitor for concrete descriptors/models.
 */
public abstract class InfoVisitor {
  /** Visits a resource coverage descriptor. */
  public void visit(ResourceCoverageDescriptor t) {}
  /** Visits a raster pyramid model. */
  public void visit(RasterInfo t) {}
  /** Visits a vector coverage model. */
  public void visit(VectorCoverageMetadata v) {}
  /** Visits a repository of metadata models. */
  public void visit(MetadataInfo v) {}
  /** Visits a presentation pyramid model. */
  public void visit(PyramidInfo v) {}
  /** Visits a vector pyramid model. */
  public void visit(VectorTileSetMetadata v) {}

}
