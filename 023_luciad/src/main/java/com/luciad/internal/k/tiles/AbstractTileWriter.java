/*
 * Base class for tile writers that gives each tile a number from a shared counter, creates the
 * tile file under a folder named after the level, and records the tile path and geodetic bounds on
 * its node. Each mesh is wrapped in a TileMesh, and the list is handed to the subclass's writeTile
 * along with the geocentric transformer. Subclasses supply only the file name and the encoding.
 * The constructor picks the source reference of both transformers from the dataset descriptor.
 */
package com.luciad.internal.k.tiles;

import com.luciad.format.tiled3d.ogc3dtiles.TileWriterSettings;
import com.luciad.internal.format.tiled3d.ogc3dtiles.BatchTable;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.references.DatasetDescriptor;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.internal.mesh.model.TileNode;
import com.luciad.internal.k.d.meshdata.ContentKind;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.impl.Box3D;
import com.luciad.transformation.ModelTransformer;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TransformationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTileWriter implements TileWriter {

  /**
   * Starts at zero and is incremented before each use, so the first saved tile gets number 1.
   */
  private final AtomicInteger counter = new AtomicInteger();

  private final ReferenceTransformer toGeocentric;
  private final ModelTransformer toGeodetic;
  private final MeshFormat context;
  private boolean batchTableEnabled = false;

  public AbstractTileWriter(MeshFormat context, DatasetDescriptor datasetDescriptor) {
    // When the dataset is not deferred or lacks a reference, positions are taken as already
    // geocentric, so the geocentric transformer maps geocentric to geocentric. Otherwise the
    // descriptor's single reference is the source, and it must be a BaseReference or the cast
    // throws ClassCastException.
    if (!datasetDescriptor.isDeferred() || datasetDescriptor.hasMissingReference()) {
      toGeocentric = new ReferenceTransformer(new TLcdGeocentricReference(),
                                              new TLcdGeocentricReference());
      toGeodetic = new ModelTransformer(new TLcdGeocentricReference(),
                                                                                  new TLcdGeodeticReference());
    } else {
      ILcdModelReference reference = datasetDescriptor.getSingleReference();
      toGeocentric = new ReferenceTransformer((com.luciad.reference.BaseReference) reference,
                                                                                               new TLcdGeocentricReference());
      toGeodetic = new ModelTransformer(reference,
                                                                                  new TLcdGeodeticReference());
    }
    this.context = context;
  }

  @Override
  public void setBatchTableEnabled(boolean batchTableEnabled) {
    this.batchTableEnabled = batchTableEnabled;
  }

  @Override
  public String nextTilePath(Integer firstLevel) {
    // Reads the counter without incrementing it. After two saves it yields "0/3.b3dm" for level 0
    // with the B3DM writer, which matches the next saveTile only if no other save happens in
    // between.
    return firstLevel + File.separator + tileFileName((counter.get() + 1));
  }

  @Override
  public int saveTile(String targetPath,
                      Collection<Mesh> partialMeshes,
                      Integer firstLevel,
                      BatchTable<TileMesh, MeshKey> batchTable,
                      TileNode node,
                      ContentKind contentKind) throws IOException {
    // incrementAndGet gives each call its own number, even across threads.
    int c = counter.incrementAndGet();

    String tile = firstLevel + File.separator + tileFileName(c);
    // targetPath is concatenated as is, so it must end with a separator: "/out/" with level 0 and
    // c = 5 gives "/out/0/5.b3dm".
    String absPath = targetPath + tile;

    //To generate tile hierarchy
    Path pathTileFolder = new File(absPath).toPath();
    // Creates the level folder before the stream is opened. If the folder still does not exist,
    // the FileOutputStream constructor throws an IOException.
    pathTileFolder.getParent().toFile().mkdirs();
    try (OutputStream out = new FileOutputStream(absPath)) {
      // Stores the path relative to targetPath; TilesetWriter later writes it as the content uri.
      node.setSource(tile);

      Box3D bounds2 = new Box3D();
      // The oriented bounds are the geodetic form of the node's bounds. The geometric error is
      // computed from the untransformed bounds.
      toGeodetic.transformBounds(node.getBounds(), bounds2);
      double geometricError = TilesetWriter.computeGeometricError(node.getBounds());
      node.setOrientedBounds(bounds2);

      List<TileMesh> meshes = new ArrayList<>();
      for (Mesh mesh : partialMeshes) {
        meshes.add(new TileMesh(mesh, context, contentKind));
      }
      TileWriterSettings tileWriterSettings = context.getSettings().getTileWriterSettings();
      writeTile(absPath,
                meshes,
                geometricError,
                toGeocentric,
                tileWriterSettings,
                (batchTableEnabled) ? batchTable : null,
                out);
    } catch (IOException | TransformationException e) {
      // Transformation failures and write failures both surface as a single IOException. The
      // stream is already closed by try-with-resources at that point.
      throw new IOException("exception while saving a tile to B3DM", e);
    }

    return c;
  }

  /**
   * Used by both nextTilePath and saveTile, so it must map the same number to the same name every
   * time.
   */
  protected abstract String tileFileName(int c);

  protected abstract void writeTile(String absPath,
                                    List<TileMesh> meshes,
                                    double geometricError,
                                    ReferenceTransformer toGeocentric,
                                    TileWriterSettings tileWriterSettings,
                                    BatchTable<TileMesh, MeshKey> batchTable,
                                    OutputStream out) throws IOException;
}
