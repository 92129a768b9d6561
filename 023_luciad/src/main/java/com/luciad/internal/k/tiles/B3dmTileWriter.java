/*
 * Writes each tile as a B3DM file named "<number>.b3dm" through B3dmEncoder. The encoder overload
 * is chosen by whether a batch table was supplied.
 */
package com.luciad.internal.k.tiles;

import com.luciad.format.tiled3d.ogc3dtiles.TileWriterSettings;
import com.luciad.internal.format.tiled3d.ogc3dtiles.B3dmEncoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.BatchTable;
import com.luciad.internal.format.tiled3d.ogc3dtiles.EncoderMode;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.references.DatasetDescriptor;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.transformation.ReferenceTransformer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Generates tiles in B3DM format.
 */
public class B3dmTileWriter extends AbstractTileWriter {

  public B3dmTileWriter(MeshFormat context, DatasetDescriptor datasetDescriptor) {
    super(context, datasetDescriptor);
  }

  @Override
  protected String tileFileName(int c) {
    // For example, c = 7 gives "7.b3dm", which saveTile places under the level folder.
    return c + ".b3dm";
  }

  @Override
  protected void writeTile(String absPath,
                           List<TileMesh> meshes,
                           double geometricError,
                           ReferenceTransformer toGeocentric,
                           TileWriterSettings tileWriterSettings,
                           BatchTable<TileMesh, MeshKey> batchTable,
                           OutputStream out) throws IOException {

    // A null batch table means the batch table was disabled in AbstractTileWriter or none was
    // given, so the overload without a batch table is used. Both branches otherwise pass the same
    // meshes, stream, transformer, settings, geometric error and DEFAULT mode and flags.
    if (batchTable == null) {
      //B3DM version simplified
      B3dmEncoder.encode(absPath,
                                        meshes,
                                        out,
                                        toGeocentric,
                                        EncoderMode.DEFAULT,
                                        tileWriterSettings,
                                                                                                                 geometricError,
                                                                                                                 com.luciad.internal.format.tiled3d.ogc3dtiles.EncoderFlags.DEFAULT);
    } else {
      //B3DM version with batchtable.
      B3dmEncoder.encode(absPath,
                                        meshes,
                                        out,
                                        toGeocentric,
                                        batchTable,
                                        EncoderMode.DEFAULT,
                                        tileWriterSettings,
                                                                                                                 geometricError,
                                                                                                                 com.luciad.internal.format.tiled3d.ogc3dtiles.EncoderFlags.DEFAULT);
    }
  }
}
