/*
 * Walks a tile store's descriptor graph as an InfoVisitor and sorts what it finds into three
 * caller-supplied lists: resource coverages into resources, tile sets into leafResources, and
 * raster, vector coverage and metadata models into containers. The children of each entry are
 * looked up by id in the store and visited before the entry itself is added, so children always
 * appear before the entries that refer to them. The shared visited set of ids keeps any entry from
 * being handled twice. Checked exceptions from store lookups are rethrown wrapped in unchecked
 * ones, because the visit methods cannot declare them.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.AssetInfo;
import com.luciad.fusion.tilestore.descriptor.InfoVisitor;
import com.luciad.fusion.tilestore.descriptor.MetadataInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.RasterInfo;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.descriptor.VectorTileSetMetadata;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Set;

class ResourceCollector extends InfoVisitor {
  /**
   * Ids already handled; when add returns false the entry was seen before, which also stops a
   * cycle from recursing forever.
   */
  final Set visited;
  final TileStore store;
  final List resources;
  final List leafResources;
  final List containers;

  ResourceCollector(Set visited, TileStore store, List resources, List leafResources, List containers) {
    this.visited = visited;
    this.store = store;
    this.resources = resources;
    this.leafResources = leafResources;
    this.containers = containers;
  }

  @Override
  public void visit(ResourceCoverageDescriptor theme) {
    // Example: theme T lists rasters R1 and R2 that share tile set P; P is reached through R1 and
    // added to leafResources once, R1 and R2 go to containers, and T goes to resources last.
    if (visited.add(theme.getId())) {
      try {
        for (String id : theme.getResourceIds()) {
          AssetDescriptor resource = store.getEntry(id);
          // A missing id is logged and skipped; the theme itself is still collected.
          if (resource == null) {
            LoggerFactory.getLogger(TileStore.class).warn("Dangling resource encountered: " + id + " while traversing resource: " + theme.getId() + ", ignoring it");
            continue;
          }
          resource.accept(this);
        }
        resources.add(theme);
      }
      catch (IOException e) {
        throw new WrappedIOException(e);
      }
      catch (TileStoreException e) {
        throw new WrappedTileStoreException(e);
      }
    }
  }

  @Override
  public void visit(final RasterInfo raster) {
    collectContainer(raster);
  }

  @Override
  public void visit(VectorCoverageMetadata vectorCoverageMetadata) {
    collectContainer(vectorCoverageMetadata);
  }

  @Override
  public void visit(MetadataInfo metadataInfo) {
    collectContainer(metadataInfo);
  }

  @Override
  public void visit(PyramidInfo pyramidInfo) {
    collectLeaf(pyramidInfo);

  }

  @Override
  public void visit(VectorTileSetMetadata vectorTileSetMetadata) {
    collectLeaf(vectorTileSetMetadata);
  }

  private void collectLeaf(TileSetModel pyramidInfo) {
    if (visited.add(pyramidInfo.getId())) {
      leafResources.add(pyramidInfo);
    }
  }

  private void collectContainer(PyramidModel model) {
    if (visited.add(model.getId())) {
      try {
        for (AssetInfo assetInfo : model.getAssetInfos()) {
          TileSetModel tileSet = (TileSetModel) store.getEntry(assetInfo.getId());
          if (tileSet == null) {
            LoggerFactory.getLogger(TileStore.class).warn("Dangling resource encountered: " + assetInfo.getId() + " while traversing resource: " + model.getId() + ", ignoring it");
            continue;
          }
          tileSet.accept(this);
        }
        containers.add(model);
      }
      catch (IOException e) {
        throw new WrappedIOException(e);
      }
      catch (TileStoreException e) {
        throw new WrappedTileStoreException(e);
      }
    }
  }

}
