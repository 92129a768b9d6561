package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.modelreference.TLcyChooserModelReferenceDecoder;
import com.luciad.internal.lucy.addons.modelreference.TLinModelReferenceChooser;
import com.luciad.internal.lucy.addons.modelreference.CreateGeoReferenceAction;
import com.luciad.internal.lucy.addons.modelreference.EditableEllipsoid;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceUtils;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.util.reference.TLinCachingModelReferenceParser;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceParser;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdRPCModelReferenceDecoder;
import com.luciad.reference.format.TLcdAUTO2ReferenceParser;
import com.luciad.reference.format.TLcdAUTOReferenceParser;
import com.luciad.reference.format.TLcdEPSGModelReferenceDecoder;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.reference.format.TLcdProj4ReferenceParser;
import com.luciad.reference.format.TLcdSpatialReferenceParser;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This add-on registers model reference decoders and model reference parsers, offers an action
 * to choose and save a model reference, and provides a chooser for selecting model references.
 */
public class TLcyModelReferenceAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger =
    TLcdLoggerFactory.getLogger(TLcyModelReferenceAddOn.class.getName());

  /**
   * Flag controlling class tracing of all instances.
   *
   * @deprecated To enable class tracing in your own project, adjust the log level for this class, for example through logging.properties
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Flag controlling tracing of this add-on.
   *
   * @deprecated To enable tracing, either attach a TLcdStdoutHandler to the class logger, or set the class logger's level to LEVEL_DEBUG. Use the ILcdLogger interface if you need programmatic control.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns the debug state of this add-on.
   *
   * @return <code>true</code> if tracing is on; <code>false</code> otherwise.
   * @see TLcyModelReferenceAddOn#setTraceOn
   * @deprecated Use {@link #sLogger} instead, with {@link ILcdLogger#isTraceEnabled()}.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private static final String epsgCoordRefFile =
      "epsg" + File.separator + "epsg_coord_ref.txt";
  private static final String extraCoordRefFile =
      "epsg" + File.separator + "extra_coord_ref.txt";

  private static final String refFileDecoderProperty = "refFileDecoder";
  private static final String prjFileDecoderProperty = "prjFileDecoder";
  private static final String epsgFileDecoderProperty = "epsgFileDecoder";
  private static final String rpcFileDecoderProperty = "rpcFileDecoder";
  private static final String referenceChooserProperty = "referenceChooser";

  private static final String[] toolsGroupPath = new String[]{
      TLcyLang.getString("Tools")
  };
  public static final TLcyGroupDescriptor MODEL_REFERENCE_GROUP_DESCRIPTOR =
      new TLcyGroupDescriptor("ModelReferenceGroup");

  private ALcyProperties properties;
  private boolean referencesNotLoaded = true;

  private ILcyLucyEnv fLucyEnv;
  private TLcyChooserModelReferenceDecoder chooserModelReferenceDecoder;
  // Geodetic references
  private ILcdGeodeticReference[] geodeticReferences;
  // Grid references
  private ILcdGridReference[] gridReferences;

  private TLcdModelReferenceDecoder modelReferenceDecoder;
  private TLcdWKTModelReferenceDecoder wktModelReferenceDecoder;
  private TLcdEPSGModelReferenceDecoder epsgModelReferenceDecoder;
  private TLcdRPCModelReferenceDecoder rpcModelReferenceDecoder;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {

    // Parses one EPSG code on a daemon thread so the first real EPSG lookup does not pay the setup
    // cost on the caller's thread. Because the thread is a daemon, it never keeps the JVM alive.
    preloadEpsgParser();

    fLucyEnv = aLucyEnv;

    chooserModelReferenceDecoder = new TLcyChooserModelReferenceDecoder(aLucyEnv, this);

    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // Each decoder defaults to on when its property is absent. A decoder field stays null when its
    // property is false, and unplugFrom relies on that null to skip removal.
    if (properties.getBoolean(refFileDecoderProperty, true)) {
      modelReferenceDecoder = new TLcdModelReferenceDecoder();
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(modelReferenceDecoder);
    }
    if (properties.getBoolean(prjFileDecoderProperty, true)) {
      wktModelReferenceDecoder = new TLcdWKTModelReferenceDecoder();
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(wktModelReferenceDecoder);
    }
    if (properties.getBoolean(epsgFileDecoderProperty, true)) {
      epsgModelReferenceDecoder = new TLcdEPSGModelReferenceDecoder();
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(epsgModelReferenceDecoder);
    }
    if (properties.getBoolean(rpcFileDecoderProperty, true)) {
      rpcModelReferenceDecoder = new TLcdRPCModelReferenceDecoder();
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(rpcModelReferenceDecoder);
    }
    if (properties.getBoolean(referenceChooserProperty, true)) {
      // The chooser decoder gets a dialog parent only when a top-level component already exists.
      // Otherwise it keeps whatever parent it had.
      if (aLucyEnv.getTopLevelComponentCount() > 0) {
        chooserModelReferenceDecoder.setParentComponent(aLucyEnv.getTopLevelComponent(0));
      }
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(chooserModelReferenceDecoder);
    }

    CreateGeoReferenceAction chooseAndSaveModelReferenceAction = new CreateGeoReferenceAction(aLucyEnv, this,
                                                                  aLucyEnv.getPreferencesManager().getCurrentUserPreferences().getString(
                                                                          "com.luciad.lucy.dataDirectory", null));
    chooseAndSaveModelReferenceAction.putValue("LuciadMapActionID", "TLcyModelReferenceAddOn.chooseAndSaveModelReferenceAction");

    TLcyActionBarUtil.insertInConfiguredActionBars(chooseAndSaveModelReferenceAction, null,
                                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);

    // Parsers are registered after the decoders and the action. Their insertion order here is the
    // order in which the composite holds them.
    registerModelReferenceParsers(aLucyEnv);
  }

  private void preloadEpsgParser() {
    Runnable runnable = () -> {
      try {
        // The parse result is discarded and a ParseException is ignored, because only the side
        // effect of loading the EPSG parser matters here.
        new TLcdEPSGReferenceParser().parseModelReference("EPSG:27700");
      } catch (ParseException e) {
        //ignore
      }
    };
    Thread thread = new Thread(runnable, TLcyModelReferenceAddOn.class.getSimpleName() + "-EPSG code parsing");
    thread.setDaemon(true);
    thread.start();
  }

  private void registerModelReferenceParsers(ILcyLucyEnv aLucyEnv) {
    TLcyCompositeModelReferenceParser composite = new TLcyCompositeModelReferenceParser(aLucyEnv);
    composite.add(new TLcdOGCModelReferenceParser());
    composite.add(new TLcdEPSGReferenceParser());
    composite.add(new TLcdWKTReferenceParser());
    // Only the spatial reference parser is wrapped in a caching parser. The other parsers are
    // added as they are.
    composite.add(new TLinCachingModelReferenceParser(new TLcdSpatialReferenceParser()));
    composite.add(new TLcdProj4ReferenceParser());
    composite.add(new TLcdAUTO2ReferenceParser());
    composite.add(new TLcdAUTOReferenceParser());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (modelReferenceDecoder != null) {
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(modelReferenceDecoder);
      modelReferenceDecoder = null;
    }
    if (wktModelReferenceDecoder != null) {
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(wktModelReferenceDecoder);
      wktModelReferenceDecoder = null;
    }
    if (epsgModelReferenceDecoder != null) {
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(epsgModelReferenceDecoder);
      epsgModelReferenceDecoder = null;
    }
    if (rpcModelReferenceDecoder != null) {
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(rpcModelReferenceDecoder);
      rpcModelReferenceDecoder = null;
    }
    // This field is set in plugInto whether or not the chooser property is enabled, so removal is
    // attempted in either case. It is also not cleared afterwards, unlike the other decoders.
    if (chooserModelReferenceDecoder != null) {
      new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(chooserModelReferenceDecoder);
    }

    // Clearing the environment makes a later showModelReferenceChooser call fail its plug-in
    // check.
    fLucyEnv = null;
  }

  /**
   * Loads the configured references lazily on the first call. The result may be null if nothing
   * was loaded and no setter was used.
   */
  public ILcdGeodeticReference[] getGeodeticReferences() {
    ensureReferencesLoaded(properties);
    return geodeticReferences;
  }

  /**
   * Sets the geodetic references offered by this add-on.
   *
   * @param aGeodeticReferences the geodetic references.
   */
  public void setGeodeticReferences(ILcdGeodeticReference[] aGeodeticReferences) {
    geodeticReferences = aGeodeticReferences;
  }

  public ILcdGridReference[] getGridReferences() {
    ensureReferencesLoaded(properties);
    return gridReferences;
  }

  /**
   * Sets the grid references offered by this add-on.
   *
   * @param aGridReferences the grid references.
   */
  public void setGridReferences(ILcdGridReference[] aGridReferences) {
    gridReferences = aGridReferences;
  }

  /**
   * Opens up a {@link TLinModelReferenceChooser} of which the user can choose a model reference.
   * <p/>
   * This method returns <code>null</code> if the user cancels the model reference chooser.
   * <p/>
   * This method can only be called when the TLcyModelReferenceAddOn is plugged in.
   *
   * @param aParentComponent the parent component.
   * @return the chosen model reference, or <code>null</code> if the user canceled the dialog.
   */
  public ILcdGeoReference showModelReferenceChooser(Component aParentComponent) {
    return showModelReferenceChooser(aParentComponent, true, true);
  }

  /**
   * Opens up a {@link TLinModelReferenceChooser} of which the user can choose a model reference.
   * <p/>
   * This method returns <code>null</code> if the user cancels the model reference chooser.
   * <p/>
   * This method can only be called when the TLcyModelReferenceAddOn is plugged in.
   *
   * @param aParentComponent            the parent component.
   * @param aIncludeGeodeticReferences  {@code true} if the user should be allowed to choose
   *                                    geodetic references.
   * @param aIncludeGridReferences      {@code true} if the user should be allowed to choose
   *                                    grid references.
   * @return the chosen model reference, or <code>null</code> if the user canceled the dialog.
   */
  public ILcdGeoReference showModelReferenceChooser(Component aParentComponent, boolean aIncludeGeodeticReferences, boolean aIncludeGridReferences) {
    TLinCheck.checkTrue(
            aIncludeGeodeticReferences || aIncludeGridReferences,
            "It is not allowed to exclude both the grid and geodetic references."
    );

    TLinCheck.checkNotNull(
            fLucyEnv,
            "The showModelReferenceChooser method should only be called when the TLcyModelReferenceAddOn is plugged in."
    );

    ILcdGeoReference result;

    // The chooser does not offer an auto-save checkbox. Callers receive null when the dialog is
    // not accepted.
    TLinModelReferenceChooser chooser = new TLinModelReferenceChooser(fLucyEnv, 2);
    chooser.setIncludeAutoSaveCheckbox(false);
    chooser.setIncludeLucyGeodeticReferences(aIncludeGeodeticReferences);
    chooser.setIncludeLucyGridReferences(aIncludeGridReferences);
    boolean accepted = chooser.showModelReferenceChooser(aParentComponent);
    result = accepted ? chooser.getReference() : null;

    return result;
  }

  /**
   * Loading runs at most once per add-on instance. An empty result still counts as loaded, and the
   * method has no synchronization.
   */
  private void ensureReferencesLoaded(ALcyProperties aConfiguration) {
    if (referencesNotLoaded) {
      loadReferences(aConfiguration);
      referencesNotLoaded = false;
    }
  }

  private void loadReferences(ALcyProperties aConfiguration) {
    // A configured referencesFile takes precedence. The refFileNames array is read only when that
    // property is absent.
    String references_file = aConfiguration.getString("referencesFile", null);
    List<ILcdGridReference> grid_references = new ArrayList<ILcdGridReference>();
    List<ILcdGeodeticReference> geodetic_references = new ArrayList<ILcdGeodeticReference>();
    if (references_file != null) {
      List references = ModelReferenceUtils.loadModelReferencesFromFile(references_file, fLucyEnv);
      ILcdGridReference[] grid_references_array = ModelReferenceUtils.toGridReferences(references);
      ILcdGeodeticReference[] geodetic_references_array = ModelReferenceUtils.toGeodeticReferences(references);
      grid_references.addAll(Arrays.asList(grid_references_array));
      geodetic_references.addAll(Arrays.asList(geodetic_references_array));
    } else {
      // If refFileNames is missing, an empty array is used, so the list of names to load is empty.
      String[] default_value = new String[0];
      String[] references_string = aConfiguration.getStringArray(
          "refFileNames", default_value);
      List references = ModelReferenceUtils.loadModelReferences(references_string, fLucyEnv);
      for (Object reference : references) {
        // Geodetic is tested first, so a reference implementing both interfaces is classified as
        // geodetic.
        if (reference instanceof ILcdGeodeticReference) {
          geodetic_references.add((ILcdGeodeticReference) reference);
        } else if (reference instanceof ILcdGridReference) {
          grid_references.add((ILcdGridReference) reference);
        } else {
          sLogger.trace("decodeAddOn: ignoring reference[" + reference + "] because it is not a ILcdGeodeticReference nor a ILcdGridReference.");
        }
      }
    }

    // If reading the model references from the EPSG files is configured, read them.
    if (aConfiguration.getBoolean("EPSGReferences", false)) {
      readEpsgReferences(epsgCoordRefFile, geodetic_references, grid_references);
      readEpsgReferences(extraCoordRefFile, geodetic_references, grid_references);
    }

    ILcdGeodeticReference[] lcy_geodetic_references = new ILcdGeodeticReference[geodetic_references.size()];
    copyGeodeticReferences(geodetic_references, lcy_geodetic_references);
    ILcdGridReference[] lcy_grid_references = new ILcdGridReference[grid_references.size()];
    copyGridReferences(grid_references, lcy_grid_references);

    // An empty list leaves the current array untouched. This way, references set earlier through
    // the setters are not overwritten with an empty array.
    if (!geodetic_references.isEmpty()) {
      setGeodeticReferences(lcy_geodetic_references);
    }
    if (!grid_references.isEmpty()) {
      setGridReferences(lcy_grid_references);
    }
  }

  /**
   * The target array must be at least as long as the list. Each slot is filled by index, so
   * positions line up one-to-one.
   */
  private void copyGeodeticReferences(List aGeodeticReferences, ILcdGeodeticReference[] aLcyGeodeticReferences) {
    for (int geodetic_index = 0; geodetic_index < aGeodeticReferences.size(); geodetic_index++) {
      ILcdModelReference model_ref = (ILcdModelReference) aGeodeticReferences.get(geodetic_index);
      if (model_ref instanceof ILcdGeodeticReference) {
        aLcyGeodeticReferences[geodetic_index] = ModelReferenceUtils.toLcyGeodeticReference((ILcdGeodeticReference) model_ref);
      } else {
        // A placeholder keeps the array free of null slots, so a bad entry does not leave a gap.
        sLogger.error("Unable to load a geodetic model reference");
        // Set up a dummy model reference
        aLcyGeodeticReferences[geodetic_index] = new TLcyGeodeticReference(new TLcdGeodeticDatum(new EditableEllipsoid(), TLcdEllipsoid.DEFAULT.getName()));
      }
    }
  }

  private void copyGridReferences(List aGridReferences, ILcdGridReference[] aLcyGridReferences) {
    for (int grid_index = 0; grid_index < aGridReferences.size(); grid_index++) {
      ILcdModelReference model_ref = (ILcdModelReference) aGridReferences.get(grid_index);
      if (model_ref instanceof ILcdGridReference) {
        aLcyGridReferences[grid_index] = ModelReferenceUtils.toLcyGridReference((ILcdGridReference) model_ref);
      } else {
        sLogger.error("unable to load a grid model reference");
        // Set up the default model reference
        aLcyGridReferences[grid_index] = new TLcyGridReference();
      }
    }
  }

  /**
   * Expects a file in which each "EPSG:<code>" line is followed by one extra line that is skipped.
   * Other lines are ignored.
   */
  private void readEpsgReferences(String aPath,
                                  List<ILcdGeodeticReference> aGeodeticReferences,
                                  List<ILcdGridReference> aGridReferences) {
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aPath); // The path to the epsg file
    TLcdEPSGReferenceParser epsgReferenceParser = new TLcdEPSGReferenceParser();
    String line;
    BufferedReader reader = null;
    // Retrieve the EPSG references from the epsg file.
    try {
      InputStreamReader in = new InputStreamReader(io_util.retrieveInputStream());
      reader = new BufferedReader(in);
      line = reader.readLine();
      while (line != null) { // Line is null whenever the reader is at the end of the file
        // Read two lines each time, if the first line starts with EPSG:
        if (line.startsWith("EPSG:")) {
          // For "EPSG:27700", substring(5) gives "27700". This ID is used only in the error
          // message.
          String EPSG_ID = line.substring(5); // The id of the reference
          reader.readLine(); // Skip the line following the EPSG code
          try {
            // The whole line, including the "EPSG:" prefix, is passed to the parser.
            ILcdModelReference model_ref = epsgReferenceParser.parseModelReference(line);
            // This test is on the concrete TLcdGridReference class. Results that are neither a
            // grid nor geodetic are dropped silently.
            if (model_ref instanceof TLcdGridReference) {
              aGridReferences.add((ILcdGridReference) model_ref);
            } else if (model_ref instanceof ILcdGeodeticReference) {
              aGeodeticReferences.add((ILcdGeodeticReference) model_ref);
            }
          } catch (ParseException e) {
            sLogger.error("unable to decode EPSG model reference " + EPSG_ID + " in the modelreference addon");
          }

        }
        line = reader.readLine();
      }
      reader.close();
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e1) {
      }
    }

  }
}
