/*
 * Gathers the settings of one TileNode through chained setters and then passes itself to the
 * TileNode constructor, which reads its fields directly. Child paths and meshes build up across
 * calls, and every other setter overwrites. The URL must be set before build, because TileNode
 * resolves it to a local path.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;

import java.util.ArrayList;
import java.util.List;

class TileNodeBuilder {

  String url;
  final List<String> childPaths = new ArrayList<>();
  /**
   * May stay null, and TileNode then uses an empty metadata list.
   */
  List<float[]> metadataFloats;
  final List<TiledItem<ILcd3DMesh>> meshes = new ArrayList<>();
  ILcdInputStreamFactory streamFactory;
  ILcdModelReference fModelReference;
  double[] offset;
  /**
   * Null marks a root, which decides how the local path and the reload stream factory are chosen.
   */
  TileNode parent;
  /**
   * Picks this node among the tiles decoded from its source when its meshes are reloaded.
   */
  int fIndex;

  TileNodeBuilder setUrl( String aUrl ) {
    this.url = aUrl;
    return this;
  }

  TileNodeBuilder setIndex( int aIndex ) {
    this.fIndex = aIndex;
    return this;
  }

  public TileNodeBuilder setParent( TileNode aParent ) {
    this.parent = aParent;
    return this;
  }

  TileNodeBuilder addChildPath( String aPath ) {
    childPaths.add( aPath );
    return this;
  }

  TileNodeBuilder setMetadataFloats( List<float[]> theMetadataFloats) {
    metadataFloats = theMetadataFloats;
    return this;
  }

  TileNodeBuilder addMesh( TiledItem<ILcd3DMesh> aMesh ) {
    meshes.add( aMesh );
    return this;
  }

  TileNodeBuilder setStreamFactory( ILcdInputStreamFactory aStreamFactory ) {
    streamFactory = aStreamFactory;
    return this;
  }

  public TileNodeBuilder setModelReference( ILcdModelReference iModelReference ) {
    this.fModelReference = iModelReference;
    return this;
  }

  TileNodeBuilder setOffset( double[] aOffset ) {
    this.offset = aOffset;
    return this;
  }

  TiledObject<ILcd3DMesh> build() {
    return new TileNode( this );
  }
}
