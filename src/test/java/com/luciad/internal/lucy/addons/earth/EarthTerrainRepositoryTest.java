/*
 * Writes a small elevation grid to disk and runs the Earth add-on's terrain preprocessing on it
 * into a temporary directory. The result is read back through several paths: the repository
 * format's model decoder, the GXY tile set layer factory, an Earth height provider, the Lightspeed
 * raster layers and, for a textured run, the texture tile set. All three tests share createModels,
 * which writes the grid, fills TerrainSettings and asks the add-on model's layer to create the
 * models. preprocessHill wraps it for the elevation-only case and returns the repository
 * directory.
 */
package com.luciad.internal.lucy.addons.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.format.raster.TLcdArcInfoASCIIGridModelDecoder;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.internal.lucy.addons.earth.model.TLcyRepositoryModelDecoder;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.addons.earth.model.TileCallbackResult;
import com.luciad.lucy.addons.earth.lightspeed.TLcyLspEarthFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Earth add-on's terrain: an elevation layer of a map becomes a terrain that is preprocessed into an
 * Earth tile repository, which the add-on's repository format decodes again and its GXY layer factory shows;
 * the heights of the layer come back from the repository. The Lightspeed Earth add-on's raster format shows
 * such a repository too.
 */
class EarthTerrainRepositoryTest {

  /**
   * Short property prefix shared by the format's properties, the add-on model and the layer
   * factory; the file filter key is built from it as well.
   */
  private static final String PREFIX = "TLcyEarthAddOn.";

  /**
   * JUnit supplies a fresh directory for each test; the grid file and the terrain repository are
   * written under it.
   */
  @TempDir
  Path fDirectory;

  @Test
  void elevationLayerIsPreprocessedIntoARepositoryThatIsReadBack() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    EarthRepositoryFormat format = createFormat(lucyEnv);
    String repository = preprocessHill(lucyEnv, format);

    // Preprocessing writes the repository's configuration file into the terrain subdirectory, and
    // the format's filter matches that file name.
    assertTrue(Files.exists(fDirectory.resolve("terrain").resolve("tilerepository.cfg")));
    // createAll builds the decoders used next; the repository is then decoded from its directory
    // path, not from the configuration file.
    format.createAll();
    ILcdModel decoded = format.getModelDecoders()[0].decode(repository);
    assertTrue(format.isModelOfFormat(decoded));
    assertNotNull(new TLcyEarthGXYTileSetLayerFactory(lucyEnv, PREFIX).createGXYLayer(decoded));
    Map<String, Object> required = new HashMap<>();
    required.put("geoReference", new TLcdGeodeticReference());
    // The required map supplies the geoReference the heights are queried in; the map of optional
    // values stays empty.
    ILcdHeightProvider heights = new TLcdEarthHeightProviderFactory().createHeightProvider(decoded, required, new HashMap<>());
    // The grid's four centre cells hold 500 and the ring around them 100. At 4.5, 50.5, the centre
    // of the square, the height is near 500. At 4.1, 50.1, inside the lower-left cell spanning 4.0
    // to 4.25 and 50.0 to 50.25, it is near 100. The tolerance of 50 leaves room for values that
    // are not taken exactly from one cell.
    assertEquals(500, heights.retrieveHeightAt(new TLcdLonLatPoint(4.5, 50.5)), 50);
    assertEquals(100, heights.retrieveHeightAt(new TLcdLonLatPoint(4.1, 50.1)), 50);
  }

  @Test
  void lightspeedFormatShowsTheRepository() throws Exception {
    // The environment comes from LspRasterFormats, the same helper that builds the Lightspeed
    // layers below.
    LucyEnvImpl lucyEnv = LspRasterFormats.lucyEnv();
    EarthRepositoryFormat format = createFormat(lucyEnv);
    // The repository is decoded directly, with a repository model decoder built on the format's
    // descriptor provider, and createAll is never called on the format.
    ILcdModel decoded = new TLcyRepositoryModelDecoder(format.getModelDescriptorProvider(), new TerrainModelFactory())
        .decode(preprocessHill(lucyEnv, format));

    // Exactly one Lightspeed layer is expected for the decoded model when the Lightspeed Earth
    // add-on builds layers for the models that isElevationModelOfFormat accepts.
    assertEquals(1, LspRasterFormats.layers(TLcyLspEarthFormatAddOn.class, EarthRepositoryFormat::isElevationModelOfFormat, decoded).size());
  }

  @Test
  void textureAndElevationGridArePreprocessedIntoOneRepository() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // Passing true adds a raster-painted texture layer and turns on terrain creation, so a single
    // repository holds both an elevation coverage and an image coverage.
    TerrainTextureModel model = createModels(lucyEnv, createFormat(lucyEnv), true)[0];

    ILcdEarthTileSet repository = model.getGeometryTileSet();
    // Comparing sets accepts the geometry and image coverages in either of the two slots.
    assertEquals(Set.of(CoverageType.GEOMETRY, CoverageType.IMAGE),
                 Set.of(repository.getTileSetCoverage(0).getCoverageType(), repository.getTileSetCoverage(1).getCoverageType()));
    ILcdEarthTileSetCoverage texture = model.getTextureCoverage();
    TileCallbackResult result = new TileCallbackResult();
    // With one level-0 row and one level-0 column, the indices 0, 0, 0 select the single top tile,
    // and FORCE_SYNCHRONOUS fills the result before the call returns. getRGB packs alpha into the
    // top byte, so an unsigned shift by 24 leaves the alpha of pixel 8, 8.
    model.getTextureTileSet().produceTile(texture, 0, 0, 0, texture.getNativeGeoReference(), texture.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, result, null);
    // The painted hill comes back from the repository as an opaque texture.
    assertEquals(255, ((BufferedImage) result.getTile().getData()).getRGB(8, 8) >>> 24);
  }

  /**
   * Builds a repository format whose file type filter accepts tilerepository.cfg; callers run
   * createAll themselves where they need it.
   */
  private static EarthRepositoryFormat createFormat(LucyEnvImpl aLucyEnv) {
    TLcyProperties properties = new TLcyProperties();
    // The key is built from PREFIX, the same short prefix that is passed to the constructor.
    properties.putString(PREFIX + "repositoryFormat.fileTypeDescriptor.filters", "tilerepository.cfg");
    return new EarthRepositoryFormat(aLucyEnv, "com.luciad.lucy.addons.earth.TLcyEarthAddOn.", PREFIX, properties);
  }

  /**
   * @return the repository into which the terrain of a 1 by 1 degree hill (100 m around, 500 m in the middle) is
   * preprocessed from its elevation layer
   */
  private String preprocessHill(LucyEnvImpl aLucyEnv, EarthRepositoryFormat aFormat) throws Exception {
    // Elevation only: no texture layers are used and no terrain is created.
    TerrainTextureModel[] models = createModels(aLucyEnv, aFormat, false);
    // The settings ask for NO_LOAD_DISK; after preprocessing, the first model is expected to
    // report USE_REPOSITORY.
    assertEquals(TerrainProcessingMode.USE_REPOSITORY, models[0].getTerrainInfo().getTerrainProcessingMode());
    // The same path that createModels gives as the output repository source name.
    return fDirectory.resolve("terrain").toString();
  }

  /**
   * @param aTextured also paints the hill's raster layer as a texture into the repository
   */
  private TerrainTextureModel[] createModels(LucyEnvImpl aLucyEnv, EarthRepositoryFormat aFormat, boolean aTextured) throws Exception {
    // The grid is written on every call, so each test starts from the same file in its own
    // temporary directory.
    Path grid = fDirectory.resolve("hill.asc");
    // ASCII grid of 4 by 4 cells of 0.25 degree from the lower-left corner 4.0, 50.0, so it covers
    // lon 4 to 5 and lat 50 to 51; the four centre cells hold 500 and the ring around them 100.
    Files.writeString(grid, "ncols 4\nnrows 4\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.25\nNODATA_value -9999\n"
                            + "100 100 100 100\n"
                            + "100 500 500 100\n"
                            + "100 500 500 100\n"
                            + "100 100 100 100\n");
    TLcdArcInfoASCIIGridModelDecoder decoder = new TLcdArcInfoASCIIGridModelDecoder();
    // The color model lets the raster painter draw the elevations when the textured run uses this
    // model as texture.
    decoder.setColorModel(TLcdDTEDColorModelFactory.getSharedInstance().createColorModel());
    ILcdModel elevation = decoder.decode(grid.toString());

    EarthAddOnModel addOnModel = new EarthAddOnModel(PREFIX);
    addOnModel.setLucyEnv(aLucyEnv);
    // The format's descriptor provider serves as the add-on model's repository IO, the same object
    // the Lightspeed test decodes with.
    addOnModel.setRepositoryIOUtil(aFormat.getModelDescriptorProvider());

    String repository = fDirectory.resolve("terrain").toString();
    TerrainSettings settings = new TerrainSettings();
    settings.setTerrainProcessingMode(TerrainProcessingMode.NO_LOAD_DISK);
    settings.setElevationLayers(new HashSet<>(Set.of(new TLcdGXYLayer(elevation))));
    // A second layer on the same elevation model, painted as a raster, is used as texture source
    // only when aTextured is true.
    TLcdGXYLayer texture = new TLcdGXYLayer(elevation);
    texture.setGXYPainterProvider(new TLcdRasterPainter());
    settings.setTextureGXYLayers(aTextured ? new HashSet<>(Set.of(texture)) : new HashSet<>());
    settings.setCreateTerrain(aTextured);
    // Two levels over a single level-0 tile that spans the grid's bounds.
    settings.setLevelCount(2);
    settings.setNumLevel0Rows(1);
    settings.setNumLevel0Cols(1);
    settings.setExponentX(4);
    settings.setExponentY(4);
    // The bounds are those of the decoded grid, lon 4 to 5 and lat 50 to 51.
    settings.setBounds(((ILcdBounded) elevation).getBounds());
    settings.setReference(new TLcdGeodeticReference());
    settings.setName("hill");
    settings.setCreateElevation(true);
    // Output goes to the terrain subdirectory that the tests check and decode.
    settings.setOutputRepositorySourceName(repository);

    // createModels runs the preprocessing and returns the terrain models; the tests use only the
    // first one.
    return addOnModel.getLayer().createModels(settings, null);
  }
}
