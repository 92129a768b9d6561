/*
 * Runs the terrain preprocessing job. A single writer call processes the metadata model and the
 * terrain's two coverages into the repository path, and then a model reference is encoded next to
 * them. In every outcome the coverage store is disposed and the owning action's selection is
 * reset.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.metadata.a.a_2;
import com.luciad.reference.TLcdModelReferenceEncoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

class PreprocessTask implements Runnable {
  final com.luciad.earth.metadata.a.d writer;
  /**
   * When TerrainRepositoryAction builds this task, this field holds the ClippedMetadata model;
   * terrain holds the terrain itself.
   */
  final com.luciad.model.ILcdModel terrainModel;
  final com.luciad.internal.lucy.earth.terrain.l terrain;
  final com.luciad.earth.a.c coverageStore;
  final String repositoryPath;
  final a_2 progressListener;

  final TerrainRepositoryAction owner;

  PreprocessTask(TerrainRepositoryAction owner, com.luciad.earth.metadata.a.d writer, com.luciad.model.ILcdModel terrainModel, com.luciad.internal.lucy.earth.terrain.l terrain, com.luciad.earth.a.c coverageStore, String repositoryPath, a_2 progressListener) {
    this.owner = owner;
    this.writer = writer;
    this.terrainModel = terrainModel;
    this.terrain = terrain;
    this.coverageStore = coverageStore;
    this.repositoryPath = repositoryPath;
    this.progressListener = progressListener;
  }

  @Override
  public void run() {
    try {
      // The coverage, name, georeference and format arrays are parallel: index 0 belongs to
      // dDW().hp() and index 1 to dDZ().hG(), so reordering one array means reordering all of
      // them.
      writer.a(terrainModel,
               terrain.dEb(),
               new com.luciad.earth.tileset.ILcdEarthTileSetCoverage[]{
                       terrain.dDW().hp(),
                       terrain.dDZ().hG()
               },
               new String[]{
                 terrain.dDW().hp().getName(),
                 terrain.dDZ().hG().getName()},
               new com.luciad.reference.ILcdGeoReference[]{terrain.dDV(), terrain.dDV()},
               new com.luciad.earth.b.n[]{
                       new com.luciad.earth.b.n(BufferedImage.class),
                       new com.luciad.earth.b.n(com.luciad.earth.b.a.a.class)
               },
               coverageStore,
               repositoryPath,
               progressListener);
      // write the model reference file into the repository.
      TLcdModelReferenceEncoder mref = new TLcdModelReferenceEncoder();
      // The target path is repositoryPath + File.separator + the descriptor's Nf() value.
      mref.a(terrain.dDV(), repositoryPath + File.separator + owner.modelDescriptor.Nf());
    } catch (IOException e1) {
      // Only IOException is handled here; the finally block still runs for any other exception.
      TerrainRepositoryAction.logger.error("IOException during preprocessing ", e1);
    } finally {
      coverageStore.dispose();
      owner.resetSelection();
    }
  }
}
