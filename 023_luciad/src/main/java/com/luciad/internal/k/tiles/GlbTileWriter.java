/*
 * Writes each tile as a binary glTF file named "<number>.glb" through a GlbWriter configured for
 * that tile.
 */
package com.luciad.internal.k.tiles;

import com.luciad.format.tiled3d.ogc3dtiles.TileWriterSettings;
import com.luciad.internal.format.gltf.writer.GlbWriter;
import com.luciad.internal.format.tiled3d.ogc3dtiles.BatchTable;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.references.DatasetDescriptor;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.transformation.ReferenceTransformer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class GlbTileWriter extends AbstractTileWriter {

  public GlbTileWriter(MeshFormat context, DatasetDescriptor datasetDescriptor) {
    super(context, datasetDescriptor);
  }

  @Override
  protected String tileFileName(int c) {
    return c + ".glb";
  }

  @Override
  protected void writeTile(String absPath,
                           List<TileMesh> meshes,
                           double geometricError,
                           ReferenceTransformer toGeocentric,
                           TileWriterSettings tileWriterSettings,
                           BatchTable<TileMesh, MeshKey> batchTable,
                           OutputStream out) throws IOException {
    // A new GlbWriter per tile keeps settings from one tile out of the next. The batch table is
    // passed through even when it is null, because this writer has no separate path for that case.
    GlbWriter glbWriter = new GlbWriter();
        glbWriter.setSourceName(absPath);
        glbWriter.setBinary(true);
        glbWriter.setGeometricError(geometricError);
        glbWriter.setBatchTable(batchTable);
        glbWriter.setTileWriterSettings(tileWriterSettings);
        glbWriter.setTransformer(toGeocentric);
        glbWriter.write(meshes, out);
  }
}
