/*
 * Decodes NetCDF, HDF, GRIB and NcML files into models. A source is accepted by its file
 * extension, or, for .xml, by the namespace of its root element. It is opened as a NetcdfDataset,
 * and a CoverageReader lists each variable with its candidate axis groups; NetcdfModelFactory then
 * checks and opens a model per variable. In AUTO mode, related variables (keyword pairs such as
 * u/v, or a GRIB variable and its counterpart in a sibling file) are first decoded together as one
 * multi-band model, and their members are then skipped. Several models end up under a tree node,
 * optionally wrapped. When an input stream factory is set, the source is first copied to a
 * temporary file, which the outer wrapper deletes on dispose.
 */
package com.luciad.format.netcdf;

import com.luciad.format.xml.util.TLcdXMLPeeker;
import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import com.luciad.internal.format.netcdf.coverage.CoverageReader;
import com.luciad.internal.format.netcdf.coverage.NetcdfCoverageReader;
import com.luciad.internal.format.netcdf.grib.GribRelatedFileFinder;
import com.luciad.internal.format.netcdf.pairing.VariablePairing;
import com.luciad.internal.io.TLinFileUtil;
import thredds.catalog.query.DqcFactory;
import ucar.nc2.Attribute;
import ucar.nc2.CDMNode;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.grib.collection.GribCollection;
import ucar.nc2.ncml.Aggregation;
import ucar.nc2.util.DiskCache2;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.service.LcdService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>Model decoder for NetCDF, HDF, GRIB and NcML data.</p>
 * <p>The decoder supports the following features:</p>
 * <ul>
 *   <li>Decoding multiple coverages into a multi-model</li>
 *   <li>Automatically pairing together coverages (for example u,v or real, imaginary parts)</li>
 * </ul>
 * <p>A query part of the form {@code ?variable=name} restricts decoding to the named variables.</p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdNetCDFModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder, ILcdStatusSource, InputStreamFactoryAware {

  /**
   * How the variables of a file become models: {@link #AUTO} combines related variables (u and v,
   * real and imaginary parts) into one multi-band model, {@link #SEPARATE} decodes every variable
   * into its own model.
   */
  public enum DecodeMode {
    AUTO,
    SEPARATE
  }

  /**
   * Computed once when the class loads. While it is false, canDecodeSource rejects every path, so
   * decode and discoverDataSources fail in checkDecodable, and so does decodeSource for NetCDF
   * data sources.
   */
  private static final boolean nativeLibraryEnabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -19, 101, 77, 29, -69, 74});

  private static final com.luciad.util.logging.Logger classLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdNetCDFModelDecoder.class);

  static {
    // Runs once per class load. When the cache directory property is set and non-empty, it points
    // the library's cache settings at that directory. A SecurityException while reading or setting
    // properties leaves the library defaults in place.
    try {
      // Configure the disk cache of the NetCDF library when a cache directory is given
      String cacheDir =
          System.getProperty("com.luciad.netcdf.cachedir");
      if (cacheDir != null && !cacheDir.equals("")) {
        // make sure the cache directory ends with a separator character
        cacheDir = cacheDir.replace("\\", "/");
        // Backslashes become forward slashes, and a trailing slash is added only when missing, so
        // C:\tmp\nc becomes C:/tmp/nc/.
        System.setProperty("nj22.cache", cacheDir + (cacheDir.endsWith("/") ? "" : "/"));
        System.setProperty("nj22.cachePolicy", "true");

        // One shared default DiskCache2, told to always use the cache, serves the GRIB collection
        // indexes, NcML aggregation and catalog query persistence.
        DiskCache2 diskCache2 = DiskCache2.getDefault();
        diskCache2.setAlwaysUseCache(true);
        GribCollection.setDiskCache2(diskCache2);
        Aggregation.setPersistenceCache(diskCache2);
        DqcFactory.setPersistenceCache(diskCache2);
      }
    } catch (SecurityException e) {// the cache is simply not enabled
    }
  }

  private static com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdNetCDFModelDecoder.class.getName());

  /**
   * The root element of an .xml file must be in this namespace for canDecodeSource to accept it.
   */
  private static final String ncmlNamespace = "http://www.unidata.ucar.edu/namespaces/netcdf/ncml-2.2";
  // Classic data
  private static final String[] netcdfExtensions = {".nc", ".netcdf", "hdf", "h5", "he5", "hdf5"};
  /**
   * All three extension lists are matched case-insensitively against the end of the path, after
   * any query part has been removed.
   */
  private static final String[] gribExtensions = {".grb", ".grib", ".dat", ".grb2", ".grib2"};
  // NCML data
  private static final String[] ncmlExtensions = {".xml"};
  /**
   * Checks, describes and opens the per-variable models. It also holds the compute-valid-range
   * flag exposed through setValidateCoverages.
   */
  private final NetcdfModelFactory modelFactory;
  /**
   * Sends decode progress to the listeners registered through addStatusListener.
   */
  private final TLcdStatusEventSupport statusNotifier;
  /**
   * When true, the final model of decode and decodeSource passes through wrapModel before it is
   * returned.
   */
  private boolean wrapModels = false;
  private boolean disposeSource = false;
  /**
   * Read at call time by decode and discoverDataSources to decide whether related variables are
   * paired.
   */
  private DecodeMode decodeMode = DecodeMode.AUTO;
  /**
   * When non-null, decode(String) reads the source through this factory into a temporary file
   * instead of opening the path directly.
   */
  private ILcdInputStreamFactory inputStreamFactory;

  public TLcdNetCDFModelDecoder() {
    modelFactory = new NetcdfModelFactory();
    statusNotifier = new TLcdStatusEventSupport();
    // Models are wrapped by default.
    wrapModels = true;
  }

  /**
   * Decode mode, either individual variables or combined multi-variables
   *
   * @return Current decode mode
   */
  public DecodeMode getDecodeMode() {
    return decodeMode;
  }

  /**
   * Change the decode mode of this decoder, either individual variables or combined multi-variables
   *
   * @param decodeMode New decode mode
   */
  public void setDecodeMode(DecodeMode decodeMode) {
    // Affects only later calls to decode and discoverDataSources, because they read the field each
    // time.
    this.decodeMode = decodeMode;
  }

  /**
   * Sets whether the valid range will be computed for the coverages.
   *
   * @param computeValidRange A <code>boolean</code> indicating whether the valid range will be computed
   *                          for the coverages.
   */
  public void setValidateCoverages(boolean computeValidRange) {
    // The flag lives in the factory, so it applies to the models the factory opens after this
    // call.
    modelFactory.setComputeValidRange(computeValidRange);
  }

  /**
   * Returns whether the valid range will be computed for the coverages.
   *
   * @return <code>true</code> in case the coverages' valid range will be computed; <code>false</code> otherwise.
   */
  public boolean isValidateCoverages() {
    return modelFactory.getComputeValidRange();
  }

  /**
   * Sets whether the wrapped models dispose the source that was decoded.
   *
   * @param disposeSource specifies whether the source of this decoder should be disposed by the
   *                      wrapped models. By default, the source is not disposed.
   */
  private void setDisposeSource(boolean disposeSource) {
    this.disposeSource = disposeSource;
  }

  /**
   * Returns whether the wrapped models dispose the source that was decoded.
   *
   * @return <code>true</code> in case the wrapped models dispose the decoded source; <code>false</code> otherwise.
   */
  private boolean isDisposeSource() {
    return disposeSource;
  }

  @Override
  public String getDisplayName() {
    return "NetCDF";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // The NcML test comes first and alone decides for .xml names, since accepting such a file
    // requires reading it.
    if (nativeLibraryEnabled) {
      // Strip ?variable= part of file string
      aSource = NetcdfModelFactory.parseSourceUri(aSource).getKey();

      for (String ncmlExtension : ncmlExtensions) {
        if (TLcdStringUtil.endsWithIgnoreCase(aSource, ncmlExtension)) {
          return isNcmlFile(aSource);
        }
      }
      for (String netcdfExtension : netcdfExtensions) {
        if (TLcdStringUtil.endsWithIgnoreCase(aSource, netcdfExtension)) {
          return true;
        }
      }
      for (String gribExtension : gribExtensions) {
        if (TLcdStringUtil.endsWithIgnoreCase(aSource, gribExtension)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shared guard of decode and discoverDataSources. The message lists every accepted extension, in
   * GRIB, NetCDF and NcML order.
   */
  private void checkDecodable(String aSource) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode " + aSource + ". Filename should end with " +
                            Stream.of(gribExtensions, netcdfExtensions, ncmlExtensions)
                                  .flatMap(Stream::of)
                                  .collect(Collectors.joining(", ")));
    }
  }


  /**
   * Only the root element name is read. An IOException while peeking is logged at debug level and
   * counts as not NcML, rather than failing the check.
   */
  private boolean isNcmlFile(String fileName) {
    try {
      var root = new TLcdXMLPeeker().decodeRootElementName(fileName);

      String namespace = root.getNamespaceURI();
      return ncmlNamespace.equals(namespace);
    } catch (IOException ioe) {
      logger.debug(ioe.getMessage(), ioe);
      return false;
    }
  }

  @Override
  public List<ILcdDataSource> discoverDataSources(String aSource) throws IOException {
    Objects.requireNonNull(modelFactory, "Model factory cannot be null");

    checkDecodable(aSource);
    List<ILcdDataSource> dataSources = new ArrayList<>();

    // This dataset is opened only to enumerate variables and is closed before returning; each
    // returned source reopens its file when it is decoded.
    try (NetcdfDataset ds = NetcdfDataset.openDataset(NetcdfModelFactory.toLocalPath(aSource), true, null)) {

      CoverageReader coverageCat = createCoverageCatalog(ds);
      Map<Variable, List<AxisGroup>> variableInfoMap = coverageCat.getAllCoverages();
      Set<Variable> variablesInMultiSource = new HashSet<>();

      // In AUTO mode, each pair becomes one multi-band source, and its members are recorded so
      // that the loop below skips them.
      if (decodeMode == DecodeMode.AUTO) {
        addMultiBandSources(variableInfoMap.keySet(), dataSources, variablesInMultiSource);
      }

      for (Map.Entry<Variable, List<AxisGroup>> entry : variableInfoMap.entrySet()) {
        Variable variable = entry.getKey();

        if (variablesInMultiSource.contains(variable)) {
          continue;
        }

        // The full name is stored in the source because openDataSource later looks the variable up
        // by it.
        String shortName = variable.getFullName();
        try {
          // Check the list to see if this variable is available
          coverageCat.getCoverages(shortName);
          dataSources.add(new TLcdNetCDFDataSource(aSource, shortName));
        } catch (IOException ignored) {
        }
      }
    }

    // Sort by description
    dataSources.sort(Comparator.comparing(ILcdDataSource::getDescription));

    return dataSources;
  }


  /**
   * Pairs are formed with an empty filter, so every variable can take part. Each member keeps the
   * location of its own file, which for a GRIB pair can be a sibling file rather than aSource.
   */
  private void addMultiBandSources(Collection<Variable> variables, List<ILcdDataSource> aSources, Set<Variable> multiBandVariables) {
    // Only return the combination as a data source
    List<TLcdPair<Variable, Variable>> multiBandPairs = pairRelatedVariables(variables, Collections.<String>emptyList());
    for (TLcdPair<Variable, Variable> pair : multiBandPairs) {
      Variable real = pair.getKey();
      Variable imaginary = pair.getValue();

      List<TLcdNetCDFDataSource> dataSources = new ArrayList<>();

      String realSource = real.getGroup().getNetcdfFile().getLocation();
      String imaginarySource = imaginary.getGroup().getNetcdfFile().getLocation();

      dataSources.add(new TLcdNetCDFDataSource(realSource, real.getFullName()));
      dataSources.add(new TLcdNetCDFDataSource(imaginarySource, imaginary.getFullName()));

      aSources.add(new TLcdNetCDFMultiBandDataSource(dataSources));

      // Remember these variables so they are not listed separately
      multiBandVariables.add(real);
      multiBandVariables.add(imaginary);
    }
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aSource) {
    // A single-variable source is judged by its path, and a multi-band source only if every member
    // passes. Any other source goes to the interface default.
    if (aSource instanceof TLcdNetCDFDataSource) {
      TLcdNetCDFDataSource ds = (TLcdNetCDFDataSource) aSource;
      return canDecodeSource(ds.getSource());
    }
    if (aSource instanceof TLcdNetCDFMultiBandDataSource) {
      TLcdNetCDFMultiBandDataSource multiBandSource = (TLcdNetCDFMultiBandDataSource) aSource;
      List<TLcdNetCDFDataSource> dataSources = multiBandSource.getDataSources();
      for (TLcdNetCDFDataSource dataSource : dataSources) {
        if (!canDecodeSource(dataSource)) {
          return false;
        }
      }
      return true;
    }
    return ILcdDataSourceModelDecoder.super.canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    Objects.requireNonNull(modelFactory, "Model factory cannot be null");

    // The format name is taken from the original path, before it may be replaced by a temporary
    // .nc copy, so a .grb source still reports Grib.
    String formatName = getFormatName(aSource);

    // if a custom input stream handler was registered, decode the input stream from a temporary copy of the data source on disk
    Path tempFile = null;
    if (getInputStreamFactory() != null) {
      // The copy always ends in .nc, so checkDecodable accepts it whatever the original extension
      // was.
      tempFile = copyToTempFile(aSource);
      aSource = tempFile.toAbsolutePath().toString();
    }

    checkDecodable(aSource);

    // Strip variable list from file name
    String progressText = String.format("Decoding %s", aSource);
    // Splits the source into its path and the requested variable names; an empty list lets every
    // variable through matchesFilter.
    TLcdPair<String, List<String>> fileFilterPair = NetcdfModelFactory.parseSourceUri(aSource);
    String localFile = NetcdfModelFactory.toLocalPath(fileFilterPair.getKey());

    // Both resources close when the method ends, so the progress event is finished even when an
    // exception escapes.
    try (NetcdfDataset ds = NetcdfDataset.openDataset(localFile, true, null);
         TLcdStatusEvent.Progress<Object> ph = TLcdStatusEvent.startProgress(statusNotifier.asListener(), this, progressText)) {
      List<String> variablesFilter = fileFilterPair.getValue();
      CoverageReader coverageCat = createCoverageCatalog(ds);
      Map<Variable, List<AxisGroup>> variableInfoMap = coverageCat.getAllCoverages();
      Map<Variable, ILcdModel> multiModels = new HashMap<>();
      Set<Variable> variablesInMultiSource = new HashSet<>();
      // Pairs are decoded up front. Each pair model is keyed by its member in this file, and the
      // other member is marked for skipping, so the loop emits the pair once, at its key variable.
      mapMultiBandVariables(localFile, variableInfoMap.keySet(), multiModels, variablesInMultiSource, variablesFilter);

      List<ILcdModel> models = new ArrayList<>();
      String[] errorRef = new String[1];
      double progress = 0.0;
      double progressIncrement = 0.0;
      if (variableInfoMap.size() > 0) {
        // This is the fraction per variable: with 4 variables, 100.0 / 4 / 100.0 gives 0.25.
        progressIncrement = 100.0 / variableInfoMap.size() / 100.0;
      }
      for (Map.Entry<Variable, List<AxisGroup>> entry : variableInfoMap.entrySet()) {
        Variable variable = entry.getKey();
        try {
          if (variablesInMultiSource.contains(variable)) {
            continue;
          }
          if (multiModels.containsKey(variable)) {
            // Part of a multi-model, use that one instead
            models.add(multiModels.get(variable));
            continue;
          }
          // Variables whose full name, short name and description all miss the filter produce no
          // model.
          if (!matchesFilter(variable, variablesFilter)) {
            continue;
          }

          // Takes the first axis group that has a model reference. A variable without one throws
          // IOException, which the catch below turns into a warning.
          AxisGroup modelInfo = selectCoverageInfo(entry.getValue(), variable);
          NetCDFDataInfo dataInfo = modelFactory.describe(modelInfo);

          NetCDFVariableSource variableSource = new NetCDFVariableSource(aSource, variable, modelInfo, dataInfo, ds);
          NetCDFVariableSource[] variableSources = {variableSource};
          // When accepts refuses, it writes the reason into errorRef[0], which is then logged as a
          // warning.
          if (modelFactory.accepts(variableSources, errorRef)) {
            ILcdDataSource dataSource = new TLcdNetCDFDataSource(aSource, variable.getFullName());
            models.add(modelFactory.open(variableSources, dataSource, aSource, describeModels(variableSource), formatName));
            // Progress is reported before the increment in finally. With 4 variables the reports
            // are 0, 0.25, 0.5 and 0.75, so they stay below 1.
            ph.progress(progress, progressText);

          } else {
            logger.warn(errorRef[0]);
          }
        } catch (IOException ioe) {
          // Issue warning and continue with other variables
          logger.warn(ioe.getMessage());
        } finally {
          // Advances also for skipped, refused or failed variables, so the fraction tracks
          // variables visited, not models made.
          progress += progressIncrement;
        }
      }

      // When every variable was skipped, refused or failed, the caller gets an IOException instead
      // of an empty result.
      if (models.size() == 0) {
        throw new IOException("Could not decode model because no valid variables were found: " + aSource);
      }

      ILcdModel model;
      // A single model is returned as it is, without a tree node around it.
      if (models.size() == 1) {
        model = models.get(0);
      } else {
        TLcdModelTreeNode multiModel = new TLcdModelTreeNode();

        // The title falls back in order: the global title attribute, then the dataset title, then
        // the file name without its extension, so /data/wind.nc gives wind.
        final Attribute titleAttribute = ds.findGlobalAttribute("title");
        String title;
        if (titleAttribute != null) {
          title = titleAttribute.getStringValue();
        } else {
          title = ds.getTitle();
        }
        if (title == null) {
          String filename = ds.getLocation();
          File file = new File(filename);
          filename = file.getName();
          int sep = filename.lastIndexOf('.');
          title = filename.substring(0, sep);
        }
        multiModel.setModelDescriptor(new TLcdModelDescriptor(aSource, getFormatName(aSource), title));

        // The tree node adopts the reference of the first submodel that has one.
        for (ILcdModel submodel : models) {
          multiModel.addModel(submodel);
          if (multiModel.getModelReference() == null) {
            multiModel.setModelReference(submodel.getModelReference());
          }
        }
        model = multiModel;
      }
      // Only the top-level model receives the temporary file, so it is deleted once, when that
      // model is disposed.
      if (wrapModels) {
        // tempFile is null when no input stream factory is set
        model = wrapModel(model, tempFile);
      }
      return model;
    }
  }

  private String getFormatName(String aSource) {
    // The choice rests on the extension alone, so a .dat file is reported as Grib.
    return isGribFile(aSource) ? "Grib" : "NetCDF";
  }

  private boolean isGribFile(String aSource) {
    // Strip ?variable= part of file string
    aSource = NetcdfModelFactory.parseSourceUri(aSource).getKey();

    for (String gribExtension : gribExtensions) {
      if (TLcdStringUtil.endsWithIgnoreCase(aSource, gribExtension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A filter entry may match the full, short or descriptive name; for example, filter [u] matches
   * a variable with full name grp/u through its short name u.
   */
  private static boolean matchesFilter(Variable variable, List<String> filter) {
    return filter.isEmpty() || filter.contains(variable.getFullName()) || filter.contains(variable.getShortName()) || filter.contains(variable.getDescription());
  }

  /**
   * Combines paired variables (e.g. u/v or real/imaginary) into multi-band models.
   */
  private void mapMultiBandVariables(String aSource, Collection<Variable> variables, Map<Variable, ILcdModel> aModelMap, Set<Variable> variablesInMultiSource, List<String> primaryVariableFilter) {
    // Only AUTO mode pairs variables. In SEPARATE mode the map and set stay empty, and decode
    // handles every variable on its own.
    if (decodeMode == DecodeMode.AUTO) {
      List<TLcdPair<Variable, Variable>> vectorModels = pairRelatedVariables(variables, primaryVariableFilter);

      for (TLcdPair<Variable, Variable> vectorModel : vectorModels) {
        Variable real = vectorModel.getKey();
        Variable imaginary = vectorModel.getValue();
        List<TLcdNetCDFDataSource> dataSources = new ArrayList<>();

        String realSource = real.getGroup().getNetcdfFile().getLocation();
        String imaginarySource = imaginary.getGroup().getNetcdfFile().getLocation();

        dataSources.add(new TLcdNetCDFDataSource(realSource, real.getFullName()));
        dataSources.add(new TLcdNetCDFDataSource(imaginarySource, imaginary.getFullName()));

        TLcdNetCDFMultiBandDataSource source = new TLcdNetCDFMultiBandDataSource(dataSources);

        try {
          // Decoded without wrapping, because decode wraps its final model once at the end.
          ILcdModel model = decodeMultiBand(source, false);

          // Local paths are compared case-insensitively. If the real member lives in this file,
          // the model is keyed by it and the imaginary one is skipped; otherwise the reverse,
          // since decode only iterates variables of this file.
          if (NetcdfModelFactory.toLocalPath(aSource).equalsIgnoreCase(NetcdfModelFactory.toLocalPath(realSource))) {
            aModelMap.put(real, model);
            variablesInMultiSource.add(imaginary);
          } else {
            aModelMap.put(imaginary, model);
            variablesInMultiSource.add(real);
          }
        } catch (IOException e) {
          // The pair cannot be decoded together
        }

      }
    }
  }

  /**
   * Combines related model data source pairs (e.g., U/V, and real/imaginary).
   */
  private List<TLcdPair<Variable, Variable>> pairRelatedVariables(Collection<Variable> variables, List<String> variablesFilter) {
    // Pairs by keyword within the given variables first, then searches sibling GRIB files for
    // partners of what stayed unpaired. Finally, all pairs go through collectUniquePairs, keyed on
    // short names.
    Map<String, List<Variable>> groups = groupVariablesByKey(variables, variablesFilter);
    List<TLcdPair<Variable, Variable>> pairs = pairVariableGroups(groups);

    List<Variable> unpaired = findUnpairedVariables(groups, pairs);
    pairs.addAll(findGribRelatedPairs(unpaired, variablesFilter));

    List<TLcdPair<Variable, Variable>> retval = new ArrayList<>();

    VariablePairing.collectUniquePairs(pairs, CDMNode::getShortName, retval);

    return retval;
  }

  private List<Variable> findUnpairedVariables(Map<String, List<Variable>> groups, List<TLcdPair<Variable, Variable>> pairs) {
    // A variable grouped under several keywords appears in several lists, so it can occur more
    // than once in the result.
    List<Variable> pairedVariables = pairs.stream().flatMap(pair -> Stream.of(pair.getKey(), pair.getValue())).collect(Collectors.toList());
    return groups.values()
                 .stream()
                 .flatMap(List::stream)
                 .filter(v -> !pairedVariables.contains(v))
                 .collect(Collectors.toList());
  }


  private List<TLcdPair<Variable, Variable>> findGribRelatedPairs(Collection<Variable> unpaired, List<String> variablesFilter) {
    List<TLcdPair<Variable, Variable>> retval = new ArrayList<>();
    // Only variables with a Grib1_Parameter attribute are considered. The finder receives the
    // parameter, the pairing name and the center, subcenter and table version, each 0 when absent,
    // and returns another file's location or null.
    for (Variable variable : unpaired) {
      final Attribute gribProductId = variable.findAttribute("Grib1_Parameter");
      if (gribProductId != null) {
        String direction = VariablePairing.getPairingName(variable);
        GribRelatedFileFinder relatedVariableDetector = new GribRelatedFileFinder(
            gribProductId.getNumericValue().intValue(),
            direction,
            getIntAttribute(variable, "Grib1_Center"),
            getIntAttribute(variable, "Grib1_Subcenter"),
            getIntAttribute(variable, "Grib1_TableVersion"));

        String relatedDataSource = relatedVariableDetector.findRelatedFile(variable.getGroup().getNetcdfFile().getLocation());
        if (relatedDataSource != null) {
          Set<Variable> variables = new HashSet<>();
          // The sibling file's variables are grouped together with this variable, so pairs can
          // join it to a variable of the other file. Later decoding reopens each member through
          // its file location.
          try (NetcdfDataset dataset = NetcdfDataset.openDataset(NetcdfModelFactory.toLocalPath(relatedDataSource), true, null)) {
            CoverageReader additionalCatalog = createCoverageCatalog(dataset);
            final Map<Variable, List<AxisGroup>> additionalVariableMap = additionalCatalog.getAllCoverages();
            variables.addAll(additionalVariableMap.keySet());
            variables.add(variable);
            Map<String, List<Variable>> groups = groupVariablesByKey(variables, variablesFilter);
            List<TLcdPair<Variable, Variable>> subPairs = pairVariableGroups(groups);

            if (subPairs.size() > 0) {
              logger.debug("Found related multivalued file in same directory: " + relatedDataSource);
            }

            retval.addAll(subPairs);
          } catch (IOException e) {
            logger.warn("Couldn't open additional source (" + relatedDataSource + ") for multivalued variable " + variable.getFullName(), e);
          }
        }
      }
    }
    return retval;
  }

  private int getIntAttribute(Variable variable, String name) {
    final Attribute attr = variable.findAttribute(name);
    if (attr != null) {
      return attr.getNumericValue().intValue();
    }
    // 0 stands for a missing attribute.
    return 0;
  }

  /**
   * Maps each pairing keyword to the variables whose pairing name contains it as a token. A
   * variable can appear under several keywords.
   */
  private Map<String, List<Variable>> groupVariablesByKey(Collection<Variable> variables, List<String> variablesFilter) {
    Map<String, List<Variable>> groups = new HashMap<>();
    for (Variable variable : variables) {
      for (Map.Entry<String, String> keyValuePair : VariablePairing.PAIRED_KEYWORDS.entrySet()) {
        // Group the variable under both keywords of the pair, so that each keyword
        // collects its own list of matching variables.
        groupByKeyword(keyValuePair.getKey(), variable, groups, variablesFilter);
        groupByKeyword(keyValuePair.getValue(), variable, groups, variablesFilter);
      }
    }
    return groups;
  }

  /**
   * For each keyword pair, the lists under its two keywords go to pairVariables; a list is null
   * when no variable matched. The pairing-name function and canDecodePair are passed along, and
   * found pairs are appended to pairs.
   */
  private List<TLcdPair<Variable, Variable>> pairVariableGroups(Map<String, List<Variable>> groups) {
    List<TLcdPair<Variable, Variable>> pairs = new ArrayList<>();
    for (Map.Entry<String, String> keyValuePair : VariablePairing.PAIRED_KEYWORDS.entrySet()) {
      VariablePairing.pairVariables(groups.get(keyValuePair.getKey()),
                                                                             groups.get(keyValuePair.getValue()),
                                                                             VariablePairing::getPairingName,
                                                                             this::canDecodePair,
                                                                             pairs);
    }
    return pairs;
  }

  /**
   * The keyword must stand as a whole token. If _ is a separator, u_wind, wind_u and x_u_y all
   * match keyword u, while uwind does not.
   */
  private static void groupByKeyword(String keyword, Variable variable, Map<String, List<Variable>> groups, List<String> variablesFilter) {
    if (!matchesFilter(variable, variablesFilter)) {
      return;
    }

    String direction = VariablePairing.getPairingName(variable);
    // Variables without a pairing name never enter a group, so they can only be decoded alone.
    if (direction == null) {
      // Unknown direction, can't process it
      return;
    }
    // Only the name is lowercased; the keyword is used as it is.
    String lower = direction.toLowerCase();
    for (String separator : VariablePairing.SEPARATORS) {
      if (lower.startsWith(keyword + separator) ||
          lower.endsWith(separator + keyword) ||
          lower.contains(separator + keyword + separator)) {
        List<Variable> variables = groups.get(keyword);
        if (variables == null) {
          // Most pairs will only contain 2 entries
          variables = new ArrayList<>(2);
          groups.put(keyword, variables);
        }
        variables.add(variable);
        // Returns at the first matching separator, so one call adds the variable at most once.
        return;
      }
    }
  }

  /**
   * Builds a model description from the variables' descriptions, merging a shared ending.
   */
  private static String describeModels(NetCDFVariableSource... variableSources) {
    if (variableSources.length == 0) {
      throw new IllegalArgumentException("Model infos should be available");
    }
    StringBuilder retval = null;
    for (NetCDFVariableSource variableSource : variableSources) {
      Variable variable = variableSource.getVariable();
      String description = variable.getDescription();
      // A missing or blank description falls back to the full name.
      if (description == null || description.trim().length() == 0) {
        description = variable.getFullName();
      }

      if (retval == null) {
        // First element
        retval = new StringBuilder(description);
      } else {
        // Create a comma separated list that shares the common suffix:
        // "u wind" + "v wind" => "u,v wind"
        int left = description.length() - 1;
        int right = retval.length() - 1;
        while (left >= 0 && left < description.length() &&
               right < retval.length() && right >= 0 &&
               description.charAt(left) == retval.charAt(right)) {
          --left;
          --right;
        }
        retval.insert(right + 1, "," + description.substring(0, left + 1));
      }
    }
    return retval.toString();

  }

  /**
   * The single place where a coverage reader is made, so every dataset path lists coverages the
   * same way.
   */
  private static CoverageReader createCoverageCatalog(NetcdfDataset ds) {
    return new NetcdfCoverageReader(ds);
  }

  /**
   * Decodes the source fully just to read its metadata, and disposes the model afterwards.
   */
  public TLcdModelMetadata decodeModelMetadata(ILcdDataSource aSource) throws IOException {
    if (aSource instanceof TLcdNetCDFMultiBandDataSource) {
      ILcdModel multiModel = decodeSource(aSource);
      // distinct drops repeated entries; the first remaining file becomes the entry point and the
      // rest become supporting sources.
      List<TLcdModelMetadata.Source> dataFiles = ((TLcdNetCDFMultiBandDataSource) aSource).getDataSources().stream()
                                                                          .map(ds -> new TLcdModelMetadata.Source(ds.getSource(), "application/octet-stream"))
                                                                          .distinct()
                                                                          .collect(Collectors.toList());
      TLcdModelMetadata.Source first = dataFiles.size() > 0 ? dataFiles.get(0) : null;
      List<TLcdModelMetadata.Source> additional = dataFiles.size() > 1 ? dataFiles.subList(1, dataFiles.size()) : Collections.emptyList();
      TLcdModelMetadata descriptor = TLcdModelMetadata.newBuilder().entryPoint(first).supportingSources(additional).fromModel(multiModel).build();
      multiModel.dispose();
      return descriptor;
    }
    // Other sources: the metadata of the decoded model, which is disposed right after.
    ILcdModel model = decodeSource(aSource);
    try {
      return TLcdModelMetadata.newBuilder().fromModel(model).build();
    } finally {
      model.dispose();
    }
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    Objects.requireNonNull(modelFactory, "Model factory cannot be null");

    if (!canDecodeSource(aDataSource)) {
      throw new IOException("Cannot decode " + aDataSource + ". Filename should end with " +
                            Stream.of(gribExtensions, netcdfExtensions, ncmlExtensions)
                                  .flatMap(Stream::of)
                                  .collect(Collectors.joining(", ")));
    }

    if (aDataSource instanceof TLcdNetCDFDataSource) {
      TLcdNetCDFDataSource source = (TLcdNetCDFDataSource) aDataSource;
      // Opens a dataset of its own for this variable; the variable source is disposed in finally
      // once the model is built.
      NetCDFVariableSource variableSource = openDataSource(source.getSource(), source.getName());
      try {
        NetCDFVariableSource[] sources = new NetCDFVariableSource[]{variableSource};
        return decodeModel(sources, wrapModels, aDataSource, source.getSource(), describeModels(variableSource));
      } finally {
        variableSource.dispose();
      }
    }
    if (aDataSource instanceof TLcdNetCDFMultiBandDataSource) {
      TLcdNetCDFMultiBandDataSource multiDS = (TLcdNetCDFMultiBandDataSource) aDataSource;
      return decodeMultiBand(multiDS, wrapModels);
    }
    return ILcdDataSourceModelDecoder.super.decodeSource(aDataSource);
  }

  private ILcdModel decodeMultiBand(TLcdNetCDFMultiBandDataSource multiDS, boolean wrap) throws IOException {
    NetCDFVariableSource[] variableSources = new NetCDFVariableSource[multiDS.getDataSources().size()];
    for (int i = 0; i < multiDS.getDataSources().size(); i++) {
      TLcdNetCDFDataSource source = multiDS.getDataSources().get(i);
      NetCDFVariableSource variableSource = openDataSource(source.getSource(), source.getName());
      String[] reason = new String[1];
      // Each member must be accepted on its own before the grids of all members are compared.
      if (!modelFactory.accepts(new NetCDFVariableSource[]{variableSource}, reason)) {
        throw new IOException("One of the data sources from TLcdNetCDFMultiDataSource can't be decoded: "
                              + source + ". Reason: " + reason[0]);
      }
      variableSources[i] = variableSource;
    }
    try {
      checkCompatible(variableSources);
      // No source path is given for a multi-band model; the format name still comes from the first
      // member's path in decodeModel.
      return decodeModel(variableSources, wrap, multiDS, null, describeModels(variableSources));
    } finally {
      // All member sources are disposed whether or not the model could be built.
      for (NetCDFVariableSource variableSource : variableSources) {
        variableSource.dispose();
      }
    }
  }

  /**
   * Opens both variables through their own files, so members from different datasets work. A pair
   * is decodable when each member is accepted and both share the same grid.
   */
  private boolean canDecodePair(Variable variable1, Variable variable2) {
    try (NetCDFVariableSource variableSource1 = openVariableSource(variable1); NetCDFVariableSource variableSource2 = openVariableSource(variable2)) {
      checkCompatible(new NetCDFVariableSource[]{variableSource1, variableSource2});
      return true;
    } catch (IOException ioe) {
      // the variables cannot be decoded together
      return false;
    }
  }

  private NetCDFVariableSource openVariableSource(Variable variable) throws IOException {
    String source = variable.getGroup().getNetcdfFile().getLocation();
    String name = variable.getFullName();
    NetCDFVariableSource variableSource = openDataSource(source, name);
    String[] reason = new String[1];
    if (!modelFactory.accepts(new NetCDFVariableSource[]{variableSource}, reason)) {
      variableSource.dispose();
      // The exception carries no message; canDecodePair only turns it into false.
      throw new IOException();
    }
    return variableSource;
  }

  /**
   * Zero or one source always passes; otherwise each source is compared only with the first.
   */
  private void checkCompatible(NetCDFVariableSource[] variableSources) throws IOException {
    if (variableSources.length > 1) {
      NetCDFVariableSource variableSource1 = variableSources[0];
      for (int i = 1; i < variableSources.length; i++) {
        if (!variableSource1.isSameGrid(variableSources[i])) {
          throw new IOException("Incompatible coverages");
        }
      }
    }
  }

  private NetCDFVariableSource openDataSource(String aSource, String name) throws IOException {
    // The dataset is enhanced with coordinate systems, enum conversion and scale/missing handling.
    // It passes to the returned NetCDFVariableSource, or is closed here when anything fails.
    Set<NetcdfDataset.Enhance> modes = new HashSet<>(Arrays.asList(NetcdfDataset.Enhance.CoordSystems, NetcdfDataset.Enhance.ConvertEnums, NetcdfDataset.Enhance.ScaleMissing));
    NetcdfDataset ds = NetcdfDataset.openDataset(NetcdfModelFactory.toLocalPath(aSource), modes, -1, null, null);
    try {
      CoverageReader coverageCat = createCoverageCatalog(ds);
      Variable requestedVariable = ds.findVariable(name);
      // getCoverages throws IOException for a name the reader cannot serve.
      AxisGroup modelInfo = selectCoverageInfo(coverageCat.getCoverages(name), requestedVariable);
      NetCDFDataInfo dataInfo = modelFactory.describe(modelInfo);

      return new NetCDFVariableSource(aSource, requestedVariable, modelInfo, dataInfo, ds);
    } catch (IOException | RuntimeException e) {
      ds.close();
      throw e;
    }
  }

  /**
   * Separate messages tell apart a variable with no candidate groups from one where no group has a
   * model reference.
   */
  private static AxisGroup selectCoverageInfo(List<AxisGroup> coverageInfo, Variable variable) throws IOException {
    if (coverageInfo.isEmpty()) {
      throw new IOException("Missing coverage info data for variable " + variable.getFullName());
    }
    AxisGroup modelInfo = firstValidCoverage(coverageInfo);
    if (modelInfo == null) {
      throw new IOException("Could not find a valid coordinate axis system for variable " + variable.getFullName());
    }

    return modelInfo;
  }

  private static AxisGroup firstValidCoverage(List<AxisGroup> coverageInfos) {
    // Choose the first valid coverage
    for (AxisGroup coverage : coverageInfos) {
      // A group whose axes form no known layout has no model reference.
      if (coverage.getModelReference() != null) {
        return coverage;
      }
    }
    // No valid coverage was found
    return null;
  }

  /**
   * Checks acceptance, opens the model with the format of the first source's path and, when asked,
   * wraps it without a temporary file.
   */
  private ILcdModel decodeModel(NetCDFVariableSource[] variableSources, boolean wrap, ILcdDataSource ds, String aSource, String description) throws IOException {
    String[] reason = new String[1];
    if (modelFactory.accepts(variableSources, reason)) {
      String formatName = getFormatName(variableSources[0].getSource());
      ILcdModel model = modelFactory.open(variableSources, ds, aSource, description, formatName);
      if (wrap) {
        model = wrapModel(model, null);
      }
      return model;
    } else {
      throw new IOException("Can't decode model for data source: " + ds + ". Reason: " + reason[0]);
    }
  }

  /**
   * Tree nodes are rebuilt recursively with the same reference and descriptor, and each leaf
   * becomes a TLcdNetCDFFilteredModel. Only the outermost wrapper receives the temporary file.
   */
  private ILcdModel wrapModel(ILcdModel model, Path tempFile) {
    if (model instanceof ILcdModelTreeNode) {
      // Wrap the sub models in a new multi model
      ILcdModelTreeNode multiModel = (ILcdModelTreeNode) model;

      // The temporary file, if any, is handed to the wrapper
      TLcdModelTreeNode wrapper;
      if (tempFile != null) {
        wrapper = new TempFileMultiModel(tempFile);
      } else {
        wrapper = new TLcdModelTreeNode();
      }
      wrapper.setModelReference(multiModel.getModelReference());
      wrapper.setModelDescriptor(multiModel.getModelDescriptor());
      for (int i = 0; i < multiModel.modelCount(); i++) {
        // Children get null so the file is deleted only once, by the outer wrapper.
        wrapper.addModel(wrapModel(multiModel.getModel(i), null));
      }
      return wrapper;
    }

    // The temporary file, if any, is handed to the wrapper
    if (tempFile != null) {
      return new TempFileWrappedModel(model, tempFile);
    }
    return new TLcdNetCDFFilteredModel(model);
  }

  /**
   * A failed delete is only logged; the deleteOnExit registered in copyToTempFile still applies at
   * JVM exit.
   */
  private static void deleteQuietly(Path tempFile) {
    try {
      Files.delete(tempFile);
    } catch (IOException e) {
      logger.warn("Could not delete " + tempFile.toAbsolutePath(), e);
    }
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    // Listeners receive the progress events that decode starts through statusNotifier.
    statusNotifier.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusNotifier.removeStatusListener(aListener);
  }

  /**
   * Sets the {@link ILcdInputStreamFactory} that will be used to pass the data to the decoder.
   *
   * @param aInputStreamFactory the new input stream factory
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the {@link ILcdInputStreamFactory} that is used to pass the data to the decoder or <code>null</code> if there is none.
   *
   * @return the input stream factory used by this decoder or <code>null</code> if there is none.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Copies the data created by the inputStreamFactory to a temporary file and returns its path.
   */
  private Path copyToTempFile(String aSource) throws IOException {
    // The name keeps the source's file name as prefix, so wind.grb becomes wind.grb-<random>.nc.
    Path targetFile = Files.createTempFile(new File(aSource).getName() + "-", ".nc");
    try (InputStream inputStream = getInputStreamFactory().createInputStream(aSource)) {
      // REPLACE_EXISTING is needed because createTempFile has already created the empty target
      // file.
      Files.copy(inputStream, targetFile, StandardCopyOption.REPLACE_EXISTING);
    }
    // Deletion at JVM exit also covers copies whose model is never disposed.
    targetFile.toFile().deleteOnExit();
    return targetFile;
  }




  /**
   * A filtered model decoded from a temporary copy of its source, which it deletes when it is
   * disposed.
   */
  private static final class TempFileWrappedModel extends TLcdNetCDFFilteredModel {
    /**
     * Temporary copy deleted when this model is disposed.
     */
    private final Path fTempFile;

    TempFileWrappedModel(ILcdModel aModel, Path aTempFile) {
      super(aModel);
      fTempFile = aTempFile;
    }

    @Override
    public void dispose() {
      // The wrapped model is disposed before its backing file is deleted.
      super.dispose();
      deleteQuietly(fTempFile);
    }
  }

  /**
   * A multi-model decoded from a temporary copy of its source, which it deletes when it is
   * disposed.
   */
  private static final class TempFileMultiModel extends TLcdModelTreeNode {
    /**
     * Temporary copy deleted when this tree node is disposed.
     */
    private final Path fTempFile;

    TempFileMultiModel(Path aTempFile) {
      fTempFile = aTempFile;
    }

    @Override
    public void dispose() {
      // The submodels are disposed before their backing file is deleted.
      super.dispose();
      deleteQuietly(fTempFile);
    }
  }
}
