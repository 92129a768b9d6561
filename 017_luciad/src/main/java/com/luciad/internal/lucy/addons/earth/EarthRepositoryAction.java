package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.metadata.preprocessor.ILcdEarthPreprocessorProgressListener;
import com.luciad.earth.metadata.preprocessor.TLcdEarthTileRepositoryPreprocessor;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtilImpl;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.earth.terrain.TerrainRasterAsset;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action that saves the raster layers of a map as an Earth terrain repository: the user picks the
 * number of levels and an empty directory, and the terrain of {@link #getTerrainModel()} is
 * preprocessed into a new repository there, in the background.
 */
public abstract class EarthRepositoryAction extends ALcdAction {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EarthRepositoryAction.class.getName());

  private final ILcdView fView;
  private final ILcyLucyEnv fLucyEnv;
  private final ALcyFileTypeDescriptor fFileTypeDescriptor;

  protected EarthRepositoryAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                  ILcyLucyEnv aLucyEnv, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    fView = aMapComponent.getMainView();
    fLucyEnv = aLucyEnv;
    fFileTypeDescriptor = aFileTypeDescriptor;
    setName(TLcyLang.getString("Save as Earth repository"));
    setShortDescription(TLcyLang.getString("Save the raster layers as an Earth terrain repository"));
  }

  /**
   * @return the terrain whose raster layers are saved.
   */
  public abstract TerrainModel getTerrainModel();

  /**
   * Forgets what was computed for one run of the action; called when a run ends.
   */
  protected void cleanup() {
    sLogger.trace("Earth repository action done");
  }

  public ILcdView getView() {
    return fView;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Component parent = TLcdAWTUtil.findParentFrame(aEvent);
    TerrainModel terrainModel = getTerrainModel();
    if (terrainModel.getTerrainAssets().isEmpty()) {
      JOptionPane.showMessageDialog(parent, TLcyLang.getString("No raster layers found. No terrain repository will be created."));
      cleanup();
      return;
    }
    TerrainLevelSlider levelSlider = new TerrainLevelSlider(terrainModel, fLucyEnv);
    JPanel settings = new JPanel(new BorderLayout());
    settings.add(new JLabel(TLcyLang.getString("Maximum area per pixel")), BorderLayout.NORTH);
    settings.add(levelSlider, BorderLayout.CENTER);
    File directory = askEmptyDirectory(parent, settings);
    if (directory == null) {
      cleanup();
      return;
    }
    int levelCount = levelSlider.getValue();
    ILcdEarthPreprocessorProgressListener progress = new PreprocessingProgressDialog(parent);
    Thread worker = new Thread(() -> {
      try {
        createRepository(directory.getAbsolutePath(), terrainModel, levelCount, fFileTypeDescriptor, progress);
      } catch (IOException | RuntimeException e) {
        sLogger.error("Could not create the Earth repository [" + directory + "]", e);
      } finally {
        cleanup();
      }
    }, "Preprocess thread");
    worker.setDaemon(true);
    worker.start();
  }

  private File askEmptyDirectory(Component aParent, JPanel aSettings) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(TLcyLang.getString("Select empty directory for Earth repository"));
    chooser.setAccessory(aSettings);
    while (chooser.showSaveDialog(aParent) == JFileChooser.APPROVE_OPTION) {
      File directory = chooser.getSelectedFile();
      String[] content = directory.list();
      if (!directory.exists() || (directory.isDirectory() && content != null && content.length == 0)) {
        return directory;
      }
      JOptionPane.showMessageDialog(aParent, TLcyLang.getString("Please select an empty directory"),
                                    TLcyLang.getString("Invalid input"), JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  /**
   * Preprocesses the image and elevation coverages of the terrain's tile set, with as many levels
   * as given, into a new repository in the given directory.
   *
   * @param aDirectory          the directory of the new repository.
   * @param aTerrainModel       the terrain to save.
   * @param aLevelCount         the number of levels of the repository.
   * @param aFileTypeDescriptor the file type of Earth repositories.
   * @param aProgressListener   what follows the preprocessing.
   * @throws IOException when the repository cannot be written.
   */
  static void createRepository(String aDirectory, TerrainModel aTerrainModel, final int aLevelCount,
                               ALcyFileTypeDescriptor aFileTypeDescriptor,
                               ILcdEarthPreprocessorProgressListener aProgressListener) throws IOException {
    ILcdEarthTileSet source = new ALcdEarthTileSetWrapper(aTerrainModel.getCompositeTileSet()) {
      @Override
      public int getLevelCount() {
        return Math.min(aLevelCount, super.getLevelCount());
      }
    };
    TLcdVectorModel assetModel = new TLcdVectorModel(aTerrainModel.getGeodeticReference());
    for (TerrainRasterAsset asset : aTerrainModel.getTerrainAssets()) {
      assetModel.addElement(asset, 1);
    }
    RepositoryIOUtil repositoryIOUtil = new RepositoryIOUtilImpl(new ALcyFileTypeDescriptor[]{aFileTypeDescriptor});
    ILcdEarthEditableTileSet repository = repositoryIOUtil.createRepository(aDirectory, source, aTerrainModel.getGeodeticReference(), true, null).getTileSet();
    try {
      List<ILcdEarthTileSetCoverage> coverages = new ArrayList<>();
      for (int i = 0; i < source.getTileSetCoverageCount(); i++) {
        ILcdEarthTileSetCoverage coverage = source.getTileSetCoverage(i);
        if (coverage instanceof ILcdEarthRasterTileSetCoverage &&
            (coverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE ||
             coverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION)) {
          coverages.add(coverage);
        }
      }
      int count = coverages.size();
      String[] names = new String[count];
      ILcdGeoReference[] references = new ILcdGeoReference[count];
      TLcdEarthTileFormat[] formats = new TLcdEarthTileFormat[count];
      for (int i = 0; i < count; i++) {
        ILcdEarthTileSetCoverage coverage = coverages.get(i);
        names[i] = coverage.getName();
        references[i] = coverage.getNativeGeoReference();
        formats[i] = coverage.getNativeFormat();
        repositoryIOUtil.addCoverageCodec(repository, coverage, names[i], references[i]);
      }
      new TLcdEarthTileRepositoryPreprocessor().synchronizeRepository(
          assetModel, source, coverages.toArray(new ILcdEarthTileSetCoverage[0]), names, references, formats,
          repository, aDirectory, aProgressListener);
      repository.commit();
    } finally {
      repository.dispose();
    }
  }
}
