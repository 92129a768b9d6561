/*
 * Asks the user for a density level and an empty target directory, then builds a model of
 * ClippedMetadata for the terrain returned by getTerrain. It prepares a coverage store loaded from
 * that directory, registers the terrain's two coverages with it, and hands the long work to a
 * PreprocessTask on a daemon thread. askRepositorySettings must run before getRepositoryPath,
 * because it is the only place that sets repositoryDirectory. densityLevel and fBounds are shared
 * with SizeChangeListener, which writes densityLevel while the dialog is open, and with
 * PreprocessTask, which calls resetSelection on the worker thread.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.metadata.a.a_2;
import com.luciad.internal.lucy.map.action.aK;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.c_2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action that creates an Earth terrain repository from the layers of a terrain.
 */
public abstract class TerrainRepositoryAction extends aK {

  static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TerrainRepositoryAction.class.getName());

  /**
   * local copy of the lucyenv.
   */
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  /**
   * Null after a cancel; otherwise the directory that passed the empty-directory check in
   * askRepositorySettings.
   */
  private File repositoryDirectory;

  /**
   * Written by askRepositorySettings and SizeChangeListener, and cleared to 0 by resetSelection.
   */
  int densityLevel;
  /**
   * The clip region handed to ClippedMetadata; when it is null each source keeps its own bounds,
   * and resetSelection sets it back to null.
   */
  com.luciad.shape.ILcdBounds fBounds;


  /**
   * Its Nf() value is used both to strip a suffix from the chosen path and to name the model
   * reference file that PreprocessTask writes.
   */
  final com.luciad.lucy.model.ALcyFileTypeDescriptor modelDescriptor;

  protected TerrainRepositoryAction(ILcyGenericMapComponent<? extends com.luciad.view.ILcdView, ? extends com.luciad.view.ILcdLayer> aMapComponent, com.luciad.lucy.ILcyLucyEnv aLucyEnv,
                                    com.luciad.lucy.model.ALcyFileTypeDescriptor aModel) {
    super(aMapComponent.getMainView());
    lucyEnv = aLucyEnv;
    modelDescriptor = aModel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    askRepositorySettings(e);
    int densityLevel = getDensityLevel();
    com.luciad.shape.ILcdBounds bounds = getBounds();
    String repositoryPath = getRepositoryPath();
    // A null path means the user cancelled, so the selection is cleared and nothing is built.
    if (repositoryPath == null) {
      resetSelection();
      return;
    }

    com.luciad.internal.lucy.earth.terrain.l terrainModel = getTerrain();
    com.luciad.model.ILcdModel metadataModel = createMetadataModel(terrainModel, bounds, densityLevel);
    // An empty model means dEc() yielded no metadata, so no repository is created.
    if (!metadataModel.elements().hasMoreElements()) {
      JOptionPane.showMessageDialog(com.luciad.gui.TLcdAWTUtil.findParentFrame(e), new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("No raster layers found. No terrain repository will be created.")));
      return;
    }

    try {
      // one preprocessing thread per available processor
      int threads = Runtime.getRuntime().availableProcessors();
      // On an 8-processor machine this logs 8, and the writer below is built with 8.
      logger.info("Created preprocessor with " + threads + " threads");

      // load metadata to be able to update it during preprocessing.
      com.luciad.earth.metadata.format.d coverageFormat = new com.luciad.earth.metadata.format.d();

      com.luciad.earth.metadata.a.d writer = new com.luciad.earth.metadata.a.d(threads);
      com.luciad.earth.model.f loader = new com.luciad.earth.model.f();
      loader.addAssetCodec(coverageFormat);
      // The coverage store is the first element of the model loaded from the chosen path, and the
      // decoder is that model's descriptor; envModel is built from the store and receives the new
      // metadata.
      com.luciad.model.ILcdModel metaModel = loader.a(repositoryPath, terrainModel.dEb(), terrainModel.dDV());
      com.luciad.earth.a.c coverageStore = (com.luciad.earth.a.c) metaModel.elements().nextElement();
      com.luciad.earth.model.a modelDecoder = (com.luciad.earth.model.a) metaModel.getModelDescriptor();
      com.luciad.model.ILcdModel envModel = modelDecoder.a(coverageStore);

      // fill the new metadata model
      for (Enumeration e1 = metadataModel.elements(); e1.hasMoreElements();) {
        Object o = e1.nextElement();
        envModel.addElement(o, 1);
      }
      // Called once, after every ClippedMetadata has been added and before envModel is saved with
      // its own encoder.
      envModel.fireCollectedModelChanges();
      // store new metadata model to original repository.
      envModel.getModelEncoder().save(envModel);

      // register the raster and elevation coverages with the repository.
      var rasterCoverage = terrainModel.dDW().hp();
      // Each coverage name is first registered with its own codec object, and then the coverage is
      // added under the same name with the georeference dDV().
      coverageStore.a(rasterCoverage.getName(), new com.luciad.earth.a.a.i());
      var elevationCoverage = terrainModel.dDZ().hG();
      coverageStore.a(elevationCoverage.getName(), new com.luciad.earth.a.a.f());
      coverageStore.addTileSetCoverage(rasterCoverage, terrainModel.dDW().hp().getName(), terrainModel.dDV());
      coverageStore.addTileSetCoverage(elevationCoverage, terrainModel.dDZ().hG().getName(), terrainModel.dDV());

      // This is the same format instance the loader was given, so reading and writing share one
      // codec.
      writer.addAssetCodec(coverageFormat);
      writer.a(new com.luciad.earth.metadata.a.a.d());
      writer.a(new com.luciad.earth.metadata.a.a.c());

      a_2 progressWatcher = createTerrainFilter(e);

      PreprocessTask worker = new PreprocessTask(this, writer, metadataModel, terrainModel, coverageStore, repositoryPath, progressWatcher);

      Thread workerThread = new PreprocessThread(this, worker);
      workerThread.setName("Preprocess thread");
      // A daemon thread does not keep the JVM alive, and this method returns at once while the
      // task runs.
      workerThread.setDaemon(true);
      workerThread.start();
    } catch (IOException e1) {
      // On failure the error is only logged, and no worker thread is started.
      logger.error("IOException during preprocessing ", e1);
    }
  }


  protected a_2 createTerrainFilter(ActionEvent e) {
    return new PreprocessingProgressDialog(com.luciad.gui.TLcdAWTUtil.findParentFrame(e));
  }

  /**
   * Wraps every entry of dEc() in ClippedMetadata with the same bounds and density cap, in a
   * vector model that uses the reference dDV(); an empty list gives an empty model.
   */
  protected com.luciad.model.ILcdModel createMetadataModel(com.luciad.internal.lucy.earth.terrain.l aTerrainModel, com.luciad.shape.ILcdBounds aBounds, int densityLevel) {
    // create new metadata model for preprocessing
    List metaDataList = aTerrainModel.dEc();
    com.luciad.model.TLcdVectorModel metadataModel = new com.luciad.model.TLcdVectorModel();
    metadataModel.setModelReference(aTerrainModel.dDV());
    // Example: a level density of 1.0 becomes 1.0 - Math.ulp(1.0) = 0.9999999999999998, so every
    // ClippedMetadata reports a value below the level's density.
    double pd = aTerrainModel.dDW().hp().getPixelDensity(densityLevel);
    // stay just below the pixel density of the chosen level.
    pd -= Math.ulp(pd);
    for (Object aMetaDataList : metaDataList) {
      com.luciad.earth.metadata.b metadata = (com.luciad.earth.metadata.b) aMetaDataList;
      ClippedMetadata coverageMetadata = new ClippedMetadata(metadata, aBounds, pd);
      metadataModel.addElement(coverageMetadata, 2);
    }
    return metadataModel;
  }

  public abstract com.luciad.internal.lucy.earth.terrain.l getTerrain();

  // Estimates the repository size in bytes, NaN when there is nothing to preprocess.
  protected double estimateSize(com.luciad.internal.lucy.earth.terrain.l aTerrainModel, com.luciad.shape.ILcdBounds aBounds, int densityLevel) {
    // The whole metadata model is rebuilt on every call, including every slider change.
    com.luciad.model.ILcdModel metadataModel = createMetadataModel(aTerrainModel, aBounds, densityLevel);
    // the model is empty when no rasters are found.
    if (metadataModel.elements().hasMoreElements()) {

      com.luciad.internal.earth.a.a.b estimator = new com.luciad.internal.earth.a.a.b();
      estimator.k(aTerrainModel.dEb());
      estimator.bF(metadataModel);

      List layers = new ArrayList();
      layers.add(aTerrainModel.dDW().hp());
      layers.add(aTerrainModel.dDZ().hG());

      estimator.J(layers);

      double diskspace = estimator.j(aTerrainModel.dDW().hp());
      diskspace += estimator.j(aTerrainModel.dDZ().hG());
      // The j results for both coverages are summed and then scaled by uw(256) plus ux(64).
      return diskspace * (com.luciad.internal.earth.a.a.b.uw(256) + com.luciad.internal.earth.a.a.b.ux(64));
    } else {
      return Double.NaN;
    }
  }

  // format size of the model in MB to output
  protected String formatSize(double size) {
    String txt;
    if (Double.isNaN(size)) {
      txt = com.luciad.lucy.util.language.TLcyLang.getString("The size of the repository could not be estimated.");
    } else {
      // Example: 5,242,880 bytes gives "5MB"; 3,670,016 bytes is 3.5 and shows as "4MB" under the
      // default half-even rounding, while 2.5 would show as "2".
      size /= (1024 * 1024); // bytes to MB
      java.text.NumberFormat nform = NumberFormat.getInstance();
      nform.setMaximumFractionDigits(0);
      txt = nform.format(size) + "MB";
    }
    return txt;
  }

  // ask the density level and an empty directory for the repository.
  protected void askRepositorySettings(ActionEvent e) {
    final JPanel inputPanel = new JPanel();
    final com.luciad.internal.lucy.earth.terrain.l model = getTerrain();
    final JLabel resolutionInputLabel = new JLabel();
    final TerrainDensitySlider resolutionInput = new TerrainDensitySlider(model, lucyEnv);
    densityLevel = resolutionInput.getValue();
    resolutionInput.addChangeListener(new SizeChangeListener(this,resolutionInput, resolutionInputLabel, model, inputPanel));
    resolutionInput.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    com.luciad.internal.lucy.gui.a_2.b(inputPanel, com.luciad.lucy.util.language.TLcyLang.getString("Maximum area per pixel"), resolutionInput);

    resolutionInputLabel.setText(formatSize(estimateSize(model, fBounds, densityLevel)));
    com.luciad.internal.lucy.gui.a_2.b(inputPanel, com.luciad.lucy.util.language.TLcyLang.getString("Estimated repository size"), resolutionInputLabel);

    // display list of layers
    List layers = model.hR();
    List modelNames = new ArrayList(layers.size());
    for (final Object layer1 : layers) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layer1;
      modelNames.add(layer.getLabel());
    }

    String layerNames = "";
    // Labels go into an HTML list so the JLabel shows one per line; with no layers, the translated
    // notice is shown instead.
    if (!modelNames.isEmpty()) {
      layerNames = "<html><ul>";
      for (Object name : modelNames) {
        layerNames += "<li>" + (String) name + "</li>";
      }
      layerNames += "</ul></html>";
    } else {
      layerNames = com.luciad.lucy.util.language.TLcyLang.getString("No valid layers found");
    }
    com.luciad.internal.lucy.gui.a_2.b(inputPanel, new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Included layer(s)")), new JLabel(layerNames));

    com.luciad.internal.lucy.util.k fileDialogs = com.luciad.internal.lucy.util.k.G(lucyEnv);

    com.luciad.lucy.model.ALcyFileTypeDescriptor[] descriptors = new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{modelDescriptor};
    Component[] panels = {inputPanel};
    String titles[] = {com.luciad.lucy.util.language.TLcyLang.getString("Repository settings")};
    File output = null;

    boolean finished = false;
    while (output == null && !finished) {
      c_2 result = fileDialogs.a(com.luciad.gui.TLcdAWTUtil.findParentFrame(e), descriptors, panels,
                                 titles, descriptors[0], com.luciad.lucy.util.language.TLcyLang.getString("Select empty directory for Earth repository"), null, null, null,
                                 1, "ALcySaveTerrainAction-FileChooser");

      // Both a null result and a null fLk() are treated as a cancel.
      output = (result != null) ? (File) result.fLk() : null;
      // finished is set before the checks below, so a rejected directory keeps it false and
      // reopens the chooser, while a cancel ends the loop with output null.
      finished = output == null;

      // strip the source type extension from a file that doesn't exist.
      if (output != null) {
        // Example: if Nf() returned "abc", a nonexistent "/tmp/repo.abc" is cut at the first
        // ".abc" to give "/tmp/repo"; an existing file, or an index of 0 or -1, is left unchanged.
        int sourceIndex = output.getAbsolutePath().indexOf("." + descriptors[0].Nf());
        if (!output.exists() && (sourceIndex > 0)) {
          output = new File(output.getAbsolutePath().substring(0, sourceIndex));
        }
      }

      // The short-circuit order means listFiles is only called on a directory; anything other than
      // an empty directory is rejected with an error dialog.
      if (output != null && (!output.isDirectory() || output.listFiles().length != 0)) {
        output = null;
        JOptionPane.showMessageDialog(com.luciad.gui.TLcdAWTUtil.findParentFrame(e), com.luciad.lucy.util.language.TLcyLang.getString("Please select an empty directory"), com.luciad.lucy.util.language.TLcyLang.getString("Invalid input"), JOptionPane.ERROR_MESSAGE);
      }
    }
    repositoryDirectory = output;
  }

  protected int getDensityLevel() {
    return densityLevel;
  }

  protected com.luciad.shape.ILcdBounds getBounds() {
    return fBounds;
  }

  // rootpath of destination repository.
  protected String getRepositoryPath() {
    // A path that is not a directory resolves to its parent.
    if (repositoryDirectory == null) {
      return null;
    } else if (repositoryDirectory.isDirectory()) {
      return repositoryDirectory.getAbsolutePath();
    } else {
      return repositoryDirectory.getParent();
    }
  }

  /**
   * Also called by PreprocessTask from the worker thread, not only on cancel.
   */
  protected void resetSelection() {
    densityLevel = 0;
    fBounds = null;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  protected void dtx() {
  }
}
