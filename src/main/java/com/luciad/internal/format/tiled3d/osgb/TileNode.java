/*
 * Represents one tile in a tree of OSGB tiles. It holds its meshes through references that can be
 * cleared, decodes its child tiles lazily from paths relative to its own location, and fixes its
 * bounds at construction. Bounds come from its own meshes, else from the nearest ancestor that has
 * meshes, else from its descendants, which forces the children to be decoded. When a mesh
 * reference was cleared, getContents decodes the source again and picks this node's tile by index.
 * Children and meshes are each guarded by their own lock.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.tile.AbstractTile;
import com.luciad.internal.format.tiled3d.tile.TileSource;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.IoUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.io.IOException;
import java.lang.ref.Reference;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A {@link TiledObject} that also contains the geometry it represents.
 */
public final class TileNode extends AbstractTile<ILcd3DMesh> {

  /**
   * Serializes fetchMeshes, which reads, clears and refills contentRefs.
   */
  private final Object meshesLock = new Object();

  private final List<String> childPaths;
  private final List<float[]> metadataFloats;
  private final Path localPath;
  private final String sourceName;
  private final int index;
  private final ILcdInputStreamFactory fallbackStreamFactory;
  private final ILcdInputStreamFactory relativeStreamFactory;
  /**
   * Passed to every decoder this node starts, for children and for reloads alike.
   */
  private final double[] offset;

  private final List<TiledObject<ILcd3DMesh>> childTiles;
  /**
   * Set under childrenLock once decoding has run, even if some or all children failed, so failed
   * children are not retried.
   */
  private boolean childrenLoaded = false;
  private final Object childrenLock = new Object();

  private final TileNode parent;
  private final ILcdBounds unionBounds;

  TileNode( TileNodeBuilder aBuilder ) {
    sourceName = aBuilder.url;
    index = aBuilder.fIndex;
    parent = aBuilder.parent;
    // A root takes its path from its URL. A child resolves its URL against the folder of its
    // parent's file, so parent a/b/t.osgb with URL c/d.osgb gives a/b/c/d.osgb. A child has no
    // path when its parent has none.
    if ( aBuilder.parent == null ) {
      localPath = IoUtils.toPath( aBuilder.url );
    }
    else {
      Path parentLocalPath = aBuilder.parent.getLocalPath();
      localPath = ( parentLocalPath == null ) ? null : parentLocalPath.getParent().resolve( aBuilder.url );
    }
    childPaths = new ArrayList<String>( aBuilder.childPaths );
    // Resolves child paths against this node's file, or against the source name when there is no
    // local path.
    relativeStreamFactory = new TLinRelativePathInputStreamFactory( localPath == null ? sourceName : localPath.toString(), aBuilder.streamFactory, true );
    childTiles = new ArrayList<>( childPaths.size() );
    // A root reloads through the builder's factory using its own source name; every other node
    // reloads through the relative factory.
    fallbackStreamFactory = ( parent == null ? aBuilder.streamFactory : relativeStreamFactory );

    List<TiledItem<ILcd3DMesh>> meshes = new ArrayList<>( aBuilder.meshes );
    contentRefs = new ArrayList<>( meshes.size() );
    // Holds the meshes only through references from weakReferenceFactory, which fetchMeshes checks
    // for cleared entries; the local list above is used just for the bounds below.
    contentRefs.addAll( meshes.stream().map( weakReferenceFactory() ).collect( Collectors.toList() ) );

    fModelReference = aBuilder.fModelReference;
    offset = aBuilder.offset;
    metadataFloats = Collections.unmodifiableList( aBuilder.metadataFloats != null ? aBuilder.metadataFloats : new ArrayList<>() );
    // Unions each mesh's bounds into a new TLcdXYZBounds that serves as the accumulator; bounds
    // that are not editable are cloned as 3D editable bounds first. With no meshes, the result is
    // the untouched starting bounds.
    unionBounds = meshes.stream()
                        .map( TiledItem::getValue )
                        .map( ILcdBounded::getBounds )
                        .map( b -> {
                          if ( b instanceof ILcd3DEditableBounds ) {
            return (ILcd3DEditableBounds) b;
          }
                          else {
            return b.cloneAs3DEditableBounds();
          }
        } )
                        .reduce( (ILcd3DEditableBounds) new TLcdXYZBounds(), ( a, b ) -> {
                          a.setTo3DUnion( b );
                          return a;
                        } );

    ILcdBounds bounds = unionBounds;

    // fall back to the mesh bounds of the closest ancestor that has any
    for ( TileNode parent = this; !bounds.isDefined() && parent.getParent() != null; parent = (TileNode) parent.getParent() ) {
      bounds = ( (TileNode) parent.getParent() ).getUnionBounds();
    }
    if ( !bounds.isDefined() ) {
      // Decodes the children during construction, which can read files or make requests.
      bounds = computeChildBounds();
    }
    fBounds = bounds;
  }

  public Path getLocalPath() {
    return localPath;
  }

  private ILcdBounds computeChildBounds() {
    // Recurses downward: a child with defined mesh bounds contributes those, and any other child
    // contributes the union of its own descendants, which decodes another level. Every child is
    // cast to TileNode.
    return getChildren().stream().map( tile -> {
                           ILcdBounds b = ( (TileNode) tile ).getUnionBounds();
                           if ( b.isDefined() ) {
                             return b;
                           }
                           else {
                             return ( (TileNode) tile ).computeChildBounds();
                           }
                         } )
            .map( b -> {
              if ( b instanceof ILcd3DEditableBounds ) {
                return (ILcd3DEditableBounds) b;
              }
              else {
                return b.cloneAs3DEditableBounds();
              }
            } )
            .reduce( (ILcd3DEditableBounds) new TLcdXYZBounds(), ( a, b ) -> {
              a.setTo3DUnion( b );
              return a;
            } );
  }

  /**
   * Get a reference to this <code>TiledObject</code>'s parent.
   *
   * @return The parent of this <code>TiledObject</code>. If this <code>TiledObject</code> does not have a parent, returns <code>null</code>
   */
  @Override
  public TiledObject<ILcd3DMesh> getParent() {
    return parent;
  }

  public double[] getOffset() {
    return offset;
  }

  public List<float[]> getMetadataFloats() {
    return metadataFloats;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public int getIndex() {
    return index;
  }

  /**
   * Returns the child tiles, decoding them from their paths the first time this is called.
   * Children that fail to decode are left out.
   */
  @Override
  public List<? extends TiledObject<ILcd3DMesh>> getChildren() {
    // A leaf never takes the lock and gets an immutable empty list.
    if ( !childPaths.isEmpty() ) {
      synchronized ( childrenLock ) {
        if ( !childrenLoaded ) {
          // One path can decode to several tiles, which are flattened into a single list in path
          // order; a failing path is logged and skipped.
          childTiles.addAll( childPaths.stream()
                                       .map( c -> {
                                         try {
                                           return new OsgbDecoder( relativeStreamFactory, c, fModelReference, offset, this ).decode();
                                         }
                                         catch ( IOException e ) {
                                           LOGGER.error( String.format( "Failed to decode child tile from [%s]. Child will be ignored.", c ), e );
                                           return null;
                                         }
                                       } )
                                       .filter( Objects::nonNull )
                                       .flatMap( Collection::stream )
                                       .collect( Collectors.toList() ) );
          childrenLoaded = true;
        }
        // The caller receives the internal list itself.
        return childTiles;
      }
    }
    return Collections.emptyList();
  }

  @Override
  public boolean isLeaf() {
    // A node with child paths is not a leaf, even if every child later fails to decode.
    return childPaths.isEmpty();
  }

  /**
   * Returns the meshes of this tile, decoding the source again when one of the held references was cleared.
   */
  @Override
  public List<TiledItem<ILcd3DMesh>> getContents() {
    return fetchMeshes();
  }

  private List<TiledItem<ILcd3DMesh>> fetchMeshes() {
    synchronized ( meshesLock ) {
      // Gathers the meshes still reachable; the list is shorter than contentRefs when any
      // reference was cleared.
      List<TiledItem<ILcd3DMesh>> items = contentRefs.stream()
                                               .map( Reference::get )
                                               .filter( Objects::nonNull )
                                               .collect( Collectors.toList() );
      if ( items.size() != contentRefs.size() ) {
        try {
          // Decodes the whole source again with this node as parent, takes the tile at this node's
          // index, and replaces all items, including those that were still reachable.
          TiledObject<ILcd3DMesh> decoded = new OsgbDecoder( fallbackStreamFactory, sourceName, fModelReference, offset, this ).decode().get( index );
          items = decoded.getContents();
        }
        catch ( IOException e ) {
          LOGGER.error( String.format( "Failed to decode [%s] to retrieve the meshes.", sourceName ) );
          // Returns before the references are rebuilt, so the old references stay and the next
          // call tries again.
          return Collections.emptyList();
        }
      }
      contentRefs.clear();
      // The references are rebuilt around the returned items, whose list stays strongly held only
      // by the caller.
      contentRefs.addAll( items.stream().map( weakReferenceFactory() ).collect( Collectors.toList() ) );
      return items;
    }
  }

  /*
    Return the union of all the bounds of meshes in this node
   */
  private ILcdBounds getUnionBounds() {
    return unionBounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns whether this tile is read over HTTP or from local files.
   */
  @Override
  public TileSource getRefinementType() {
    // Any source name that starts with http, https included, counts as HTTP.
    return sourceName.startsWith( "http" ) ? TileSource.HTTP : TileSource.LOCAL_FILES;
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  public static TileNodeBuilder newBuilder() {
    return new TileNodeBuilder();
  }
}
