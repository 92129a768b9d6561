package com.luciad.internal.k.tiles;

import com.luciad.internal.format.tiled3d.ogc3dtiles.BatchTable;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.internal.mesh.model.TileNode;
import com.luciad.internal.k.d.meshdata.ContentKind;

import java.io.IOException;
import java.util.Collection;

/**
 * Writes a 3DTiles tile.
 */
public interface TileWriter {

  /**
   * Get the tile path that will be assigned to the next tile within this writer.
   *
   * @return the next tile path that will assigned within this writer.
   */
  String nextTilePath(Integer firstLevel);

  /**
   * While disabled, the writers in this package pass null instead of the batch table given to
   * saveTile, and B3DM tiles are then encoded without one.
   */
  void setBatchTableEnabled(boolean enabled);

  /**
   * Saves the tile of hierarchy of nodes given.
   *
   * @param rootTileFolder The absolute tile folder path.
   * @param meshes The partial meshes to save inside the tiles batch.
   * @param firstLevel The first level of the quad tree.
   * @param batchTable The information about the content of the batch.
   *
   * @return the index of the last tile saved.
   */
  int saveTile(String rootTileFolder,
               Collection<Mesh> meshes,
               Integer firstLevel,
               BatchTable<TileMesh, MeshKey> batchTable,
               TileNode node,
               ContentKind contentKind) throws IOException;
}
