package com.luciad.internal.border;

import com.luciad.internal.index.remap.ReindexListener;

/**
 *
 * Configures the created QuadricSimplifier instances
 * <ul>
 * <li>vertexRatio: specifies the amount of vertices the mesh should contain after simplification (of the original mesh)</li>
 * <li>errorLimit: specifies the simplification stops if the collapsed edge length passes the given limit</li>
 * <li>reindexListener: is notified with the index changes performed by this simplifier</li>
 * </ul>
 */
public class QuadricSimplifierBuilder {

  /**
   * Defaults apply to any setting that is never set.
   */
  protected boolean preserveBorders = false;
  protected ConnectingMode connectingMode = ConnectingMode.NONE;
  protected ErrorPointMode errorPointMode = ErrorPointMode.MINIMAL_ERROR_CALCULATED_POINT;
  /**
   * Keeps a quarter of the starting vertices.
   */
  protected double vertexRatio = .25;
  /**
   * Multiplied by the mesh's largest extent and squared by the simplifier; a negative value
   * disables the bound.
   */
  protected double errorLimit = 0.01;
  /**
   * No-op listener, so remappings are dropped unless one is set.
   */
  protected ReindexListener reindexListener = remapping -> {};

  public QuadricSimplifierBuilder setPreserveBorders( boolean preserveBorders ) {
    this.preserveBorders = preserveBorders;
    return this;
  }

  public QuadricSimplifierBuilder setConnectingMode( ConnectingMode connectingMode ) {
    this.connectingMode = connectingMode;
    return this;
  }

  public QuadricSimplifierBuilder setErrorPointMode( ErrorPointMode errorPointMode ) {
    this.errorPointMode = errorPointMode;
    return this;
  }

  public QuadricSimplifierBuilder setVertexRatio( double vertexRatio ) {
    this.vertexRatio = vertexRatio;
    return this;
  }

  public QuadricSimplifierBuilder setErrorLimit( double errorLimit ) {
    this.errorLimit = errorLimit;
    return this;
  }

  public QuadricSimplifierBuilder setReindexListener( ReindexListener reindexListener ) {
    this.reindexListener = reindexListener;
    return this;
  }

  public QuadricSimplifier build() {
    return new QuadricSimplifier( this );
  }
}
