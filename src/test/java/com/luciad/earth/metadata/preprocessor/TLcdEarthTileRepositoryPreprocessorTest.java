/*
 * Checks that a repository synchronization the preprocessor refuses with an
 * IllegalArgumentException before it starts does not leave the preprocessor marked as
 * preprocessing.
 */
package com.luciad.earth.metadata.preprocessor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.earth.metadata.TLcdEarthAsset;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TLcdEarthTileRepositoryPreprocessorTest {

  @TempDir
  Path fDirectory;

  @Test
  void aRunRejectedBeforeItStartsLeavesThePreprocessorReusable() {
    TLcdVectorModel assets = new TLcdVectorModel();
    // The model holds one image asset with bounds (0, 0, 1, 1) and time zero; the empty arrays
    // passed below give it no raster coverage to work from.
    assets.addElement(new TLcdEarthAsset("a.tif", null, new TLcdLonLatBounds(0, 0, 1, 1),
                                         ILcdEarthTileSetCoverage.CoverageType.IMAGE, new Date(0), 0), TLcdVectorModel.NO_EVENT);
    TLcdEarthTileRepositoryPreprocessor preprocessor = new TLcdEarthTileRepositoryPreprocessor();
    // Without a raster coverage the asset has no coverage, so the run is refused.
    assertThrows(IllegalArgumentException.class, () -> preprocessor.synchronizeRepository(
        assets, null, new ILcdEarthTileSetCoverage[0], new String[0], new ILcdGeoReference[0],
        new TLcdEarthTileFormat[0], null, fDirectory.toString(), null));
    // The flag is read after the exception, because a run that fails up front must not leave the
    // preprocessor busy for later runs.
    assertFalse(preprocessor.isPreprocessing());
  }
}
