package com.luciad.internal.lucy.addons.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.format.raster.TLcdArcInfoASCIIGridModelDecoder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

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
 * the heights of the layer come back from the repository.
 */
class EarthTerrainRepositoryTest {

  private static final String PREFIX = "TLcyEarthAddOn.";

  @TempDir
  Path fDirectory;

  @Test
  void elevationLayerIsPreprocessedIntoARepositoryThatIsReadBack() throws Exception {
    Path grid = fDirectory.resolve("hill.asc");
    Files.writeString(grid, "ncols 4\nnrows 4\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.25\nNODATA_value -9999\n"
                            + "100 100 100 100\n"
                            + "100 500 500 100\n"
                            + "100 500 500 100\n"
                            + "100 100 100 100\n");
    ILcdModel elevation = new TLcdArcInfoASCIIGridModelDecoder().decode(grid.toString());

    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    properties.putString(PREFIX + "repositoryFormat.fileTypeDescriptor.filters", "tilerepository.cfg");
    EarthRepositoryFormat format = new EarthRepositoryFormat(lucyEnv, "com.luciad.lucy.addons.earth.TLcyEarthAddOn.", PREFIX, properties);
    EarthAddOnModel addOnModel = new EarthAddOnModel(PREFIX);
    addOnModel.setLucyEnv(lucyEnv);
    addOnModel.setRepositoryIOUtil(format.getModelDescriptorProvider());

    String repository = fDirectory.resolve("terrain").toString();
    TerrainSettings settings = new TerrainSettings();
    settings.setTerrainProcessingMode(TerrainProcessingMode.NO_LOAD_DISK);
    settings.setElevationLayers(new HashSet<>(Set.of(new TLcdGXYLayer(elevation))));
    settings.setTextureGXYLayers(new HashSet<>());
    settings.setLevelCount(2);
    settings.setNumLevel0Rows(1);
    settings.setNumLevel0Cols(1);
    settings.setExponentX(4);
    settings.setExponentY(4);
    settings.setBounds(((com.luciad.shape.ILcdBounded) elevation).getBounds());
    settings.setReference(new TLcdGeodeticReference());
    settings.setName("hill");
    settings.setCreateElevation(true);
    settings.setOutputRepositorySourceName(repository);

    TerrainTextureModel[] models = addOnModel.getLayer().createModels(settings, null);

    assertTrue(Files.exists(fDirectory.resolve("terrain").resolve("tilerepository.cfg")));
    assertEquals(TerrainProcessingMode.USE_REPOSITORY, models[0].getTerrainInfo().getTerrainProcessingMode());
    format.createAll();
    ILcdModel decoded = format.getModelDecoders()[0].decode(repository);
    assertTrue(format.isModelOfFormat(decoded));
    assertNotNull(new TLcyEarthGXYTileSetLayerFactory(lucyEnv, PREFIX).createGXYLayer(decoded));
    Map<String, Object> required = new HashMap<>();
    required.put("geoReference", new TLcdGeodeticReference());
    ILcdHeightProvider heights = new TLcdEarthHeightProviderFactory().createHeightProvider(decoded, required, new HashMap<>());
    assertEquals(500, heights.retrieveHeightAt(new TLcdLonLatPoint(4.5, 50.5)), 50);
    assertEquals(100, heights.retrieveHeightAt(new TLcdLonLatPoint(4.1, 50.1)), 50);
  }
}
