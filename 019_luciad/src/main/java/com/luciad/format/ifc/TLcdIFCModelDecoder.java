package com.luciad.format.ifc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.bim.BIMDataSourceType;
import com.luciad.format.bim.TLcdBIMDataSource;
import com.luciad.internal.bim.BIMModelDescriptor;
import com.luciad.internal.bim.FilterCounter;
import com.luciad.internal.bim.GeometryFilters;
import com.luciad.internal.bim.tiling.BIMReference;
import com.luciad.internal.bim.tiling.Tiler;
import com.luciad.internal.bim.tiling.split.SplitStrategy;
import com.luciad.internal.format.ifc.IfcVersion;
import com.luciad.internal.format.ifc.IfcReader;
import com.luciad.internal.format.ifc.IfcDataModels;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.ifc.NamedDataObjects;
import com.luciad.internal.format.ifc.IfcFiles;
import com.luciad.internal.format.ifc.ParseResult;
import com.luciad.internal.format.ifc.loader.IfcStreamParser;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.model.ModelUtil;
import com.luciad.internal.reference.ReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.model.DataCategory;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.DataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.MetadataSource;
import com.luciad.model.ModelMetadata;
import com.luciad.model.SourceNameUtil;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.Bounds3D;
import com.luciad.util.DistanceUnit;
import com.luciad.util.InitializerContext;
import com.luciad.util.Pair;
import com.luciad.util.ProgressTracker;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * <p>Model decoder for IFC files.</p>
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdIFCModelDecoder implements InputStreamFactoryCapable, ILcdModelDecoder, StatusSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCModelDecoder.class);
  /**
   * Passed to the tiler as the element limit.
   */
  private static final int MAX_TILE_ELEMENTS = 10000;
  /**
   * Progress weights of parsing and of reading one input file.
   */
  private static final int PARSE_PROGRESS_WEIGHT = 8;
  private static final int READ_PROGRESS_WEIGHT = 4;


  public static final String FORMAT_NAME = "IFC";
  /**
   * Extension of IFC files.
   */
  private static final String EXTENSION = ".ifc";
  private static final String INDEX_EXTENSION = ".ifc.index";

  private final StatusEventSupport<TLcdIFCModelDecoder> statusDispatcher = new StatusEventSupport<>();

  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefault();
  private ILcdModelReferenceDecoder referenceDecoder = ReferenceDecoders.createDefault();
  private ILcdModelReference modelReference = new TLcdCartesianReference(DistanceUnit.DEFAULT_UNIT, DistanceUnit.DEFAULT_UNIT, DistanceUnit.DEFAULT_UNIT);

  /**
   * The tiler can be replaced through setTiler.
   */
  private Tiler tiler = new Tiler(SplitStrategy.defaultStrategy(), new com.luciad.internal.bim.tiling.metric.TileMetric(), MAX_TILE_ELEMENTS, true);

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Both checks are needed because a name ending in ".ifc.index" does not also end in ".ifc".
    return StringUtil.endsWith(aSourceName, EXTENSION) || StringUtil.endsWith(aSourceName, INDEX_EXTENSION);
  }

  public List<? extends DataSource> discoverDataSources(String aSourceName) throws IOException {
    if (!canDecodeSource(aSourceName)) {
      throw new IOException("Could not discover data sources for " + aSourceName);
    }

    // Every IFC source is offered twice under the same name: once as geometry and once as data.
    return Arrays.asList(
            new TLcdBIMDataSource(aSourceName, BIMDataSourceType.GEOMETRY) ,
            new TLcdBIMDataSource(aSourceName, BIMDataSourceType.DATA)
    );
  }

  @Override
  public com.luciad.model.ILcdModel decodeDataSource(DataSource aDataSource) throws IOException {
    if (!canDecodeDataSource(aDataSource)) {
      throw new IOException("Cannot decode source [" + aDataSource + "].");
    }

    // Types other than GEOMETRY and DATA fall through to the interface default.
    if (aDataSource instanceof TLcdBIMDataSource) {
      TLcdBIMDataSource ifcSource = (TLcdBIMDataSource) aDataSource;
      switch (ifcSource.getType()) {
        case GEOMETRY:
          return decodeWithProgress(ifcSource.getSourceName(), ifcSource);
        case DATA:
          // DATA sources produce a data model whose geometry is not tiled.
          return decodeTiledWithProgress(ifcSource.getSourceName(), ifcSource);
      }
    }
    return ILcdModelDecoder.super.decodeDataSource(aDataSource);
  }

  /**
   * Load and parse an IFC file.
   *
   * @param aSourceName the source names of the input file. May be a file or the .ifc.index file.
   *
   * @return The model with that decoded IFC file as input.
   *
   * @throws IOException If the file cannot be read or is not a supported IFC file.
   */
  @Override
  public com.luciad.model.ILcdModel decode(String aSourceName) throws IOException {
    if (!canDecodeSource(aSourceName)) {
      throw new IOException("Cannot decode source [" + aSourceName + "].");
    }
    return decodeWithProgress(aSourceName, new TLcdBIMDataSource(aSourceName, BIMDataSourceType.GEOMETRY));
  }

  private com.luciad.model.ILcdModel decodeWithProgress(String aSourceName, TLcdBIMDataSource aDataSource) throws IOException {
    // The tracker is closed even when building fails.
    try (ProgressTracker<TLcdIFCModelDecoder> progressTracker = InitializerContext.startTracking(this::logAndFireStatus, this, "Decoding started")) {
      return buildIfcModel(aSourceName, aDataSource, progressTracker, true);
    }
  }

  @Override
  public boolean canDecodeDataSource(DataSource aDataSource) {
    if (aDataSource instanceof TLcdBIMDataSource) {
      TLcdBIMDataSource dataSourceInfo = (TLcdBIMDataSource) aDataSource;
      return canDecodeSource(dataSourceInfo.getSourceName());
    }
    return ILcdModelDecoder.super.canDecodeDataSource(aDataSource);
  }

  public ModelMetadata decodeMetadata(String aSource) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode source [" + aSource + "].");
    }
    return decodeMetadataWithProgress(aSource, new TLcdBIMDataSource(aSource, BIMDataSourceType.GEOMETRY));
  }

  private ModelMetadata decodeMetadataWithProgress(String aSource, TLcdBIMDataSource aDataSource) throws IOException {
    ModelMetadata metadata;
    try (ProgressTracker<TLcdIFCModelDecoder> progressTracker = InitializerContext.startTracking(this::logAndFireStatus, this, "Decoding metadata started")) {
      com.luciad.model.ILcdModel model;
      model = buildIfcModel(aSource, aDataSource, progressTracker, false);
      // The metadata must be read before the model is disposed.
      metadata = model.getModelMetadata();
      ModelUtil.dispose(model);
    }
    return metadata;
  }

  private ModelMetadata decodeMetadataTiled(String aSource, TLcdBIMDataSource aDataSource) throws IOException {
    com.luciad.model.ILcdModel model;
    ModelMetadata metadata;
    // No tracker is opened here because decodeTiledWithProgress opens its own.
    model = decodeTiledWithProgress(aSource, aDataSource);
    metadata = model.getModelMetadata();
    ModelUtil.dispose(model);

    return metadata;
  }

  @Override
  public ModelMetadata decodeDataSourceMetadata(DataSource aDataSource) throws IOException {
    if (!canDecodeDataSource(aDataSource)) {
      throw new IOException("Cannot decode source [" + aDataSource + "].");
    }

    if (aDataSource instanceof TLcdBIMDataSource) {
      TLcdBIMDataSource dataSourceInfo = (TLcdBIMDataSource) aDataSource;
      switch (dataSourceInfo.getType()) {
        case GEOMETRY:
          return decodeMetadataWithProgress(dataSourceInfo.getSourceName(), dataSourceInfo);
        case DATA:
          return decodeMetadataTiled(dataSourceInfo.getSourceName(), dataSourceInfo);
      }
    }
    return ILcdModelDecoder.super.decodeDataSourceMetadata(aDataSource);

  }

  public com.luciad.model.ILcdModel decodeTiled(String aSource) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode source [" + aSource + "].");
    }
    return decodeTiledWithProgress(aSource, new TLcdBIMDataSource(aSource, BIMDataSourceType.DATA));
  }

  private com.luciad.model.ILcdModel decodeTiledWithProgress(String aSource, TLcdBIMDataSource aDataSource) throws IOException {
    com.luciad.model.ILcdModel model;
    try (ProgressTracker<TLcdIFCModelDecoder> progressTracker = InitializerContext.startTracking(this::logAndFireStatus, this, "Decoding started")) {
      model = buildDataModel(aSource, aDataSource, progressTracker);
    }
    return model;
  }

  void setTiler(Tiler aTiler) {
    tiler = aTiler;
  }

  /**
   * Parse the given input files to an NamedDataObjects where the geometry will be tiled if requested.
   */
  private NamedDataObjects buildIfcModel(String aSourceName, TLcdBIMDataSource aDataSource, ProgressTracker<TLcdIFCModelDecoder> aProgressTracker, boolean aTile) throws IOException {
    double startProgress = 0;

    NamedDataObjects model = new NamedDataObjects(aSourceName);
    String modelDisplayName = displayNameFor(aSourceName, aDataSource.getType(), EXTENSION, INDEX_EXTENSION);
    model.setModelDescriptor(new BIMModelDescriptor(aSourceName, FORMAT_NAME, modelDisplayName));

    aProgressTracker.reportProgress(startProgress, "Parsing " + aSourceName + "...");

    /* Start parsing */
    //The source can be a single IFC file or an index that lists several IFC files.
    Collection<String> files = IfcFiles.resolveFiles(aSourceName);

    List<ParseResult> results = new ArrayList<>();

    int nrParseParts = files.size();
    // The factor 12 must stay equal to PARSE_PROGRESS_WEIGHT + READ_PROGRESS_WEIGHT so that each
    // file's parse and read spans sum to 12/nrReadParts. Tiling adds one further unit. For
    // example, 2 files with tiling give 25 parts: parse 0.32 and read 0.16 per file, reaching 0.96
    // before tiling starts. Without tiling, 2 files give 24 parts and end at exactly 1.0.
    int nrReadParts = nrParseParts * 12; // parse and read weights of each file
    if (aTile) {
      nrReadParts++; // one more unit for tiling
    }


    // Parse and read spans are fractions of the total progress of 1.0, weighted 8 to 4.
    double stepSize = PARSE_PROGRESS_WEIGHT / (double) nrReadParts;
    double readSize = READ_PROGRESS_WEIGHT / (double) nrReadParts;
    // One generator is shared by every file of an index, so object ids stay unique across all
    // files rather than restarting at 0 per file.
    AtomicInteger idGenerator = new AtomicInteger();
    for (String file : files) {
      aProgressTracker.reportProgress(startProgress, "Parsing " + file + "...");

      IfcStreamParser fileParser = new IfcStreamParser(inputStreamFactory);
      // The parser reports within [startProgress, startProgress + stepSize], and the reader
      // reports in the following readSize span.
      ParseContext fileResults = fileParser.parseFile(file, new ProgressReporter(startProgress, stepSize, aProgressTracker));
      startProgress += stepSize;
      //Now that the "parsing" is done, we know which version of IFC we're dealing with.
      IfcVersion version = fileResults.getGeometry().getVersion();
      aProgressTracker.reportProgress(startProgress, fileResults + ": Detected IFC version " + version + "...");
      IfcReader reader = IfcFiles.createReader(version);
      aProgressTracker.reportProgress(startProgress, fileResults + ": Reading IFC objects...");

      ParseResult result = reader.read(fileResults, () -> idGenerator.getAndIncrement(), new ProgressReporter(startProgress, readSize, aProgressTracker));
      aProgressTracker.reportProgress(startProgress, fileResults + ": Combining...");
      results.add(result);

      //Handle the references
      if (result.getReference() != null) {
        BIMReference reference = new BIMReference(result.getReference());
        // The first reference found becomes the model's reference. A file without a reference is
        // accepted, but a file whose reference differs from an earlier one aborts decoding with an
        // IOException.
        if (model.getReference() == null) {
          model.setReference(reference);
        } else if (!model.getReference().equals(reference)) {
          ILcdModelReference templateRef = model.getReference().getReference();
          ILcdModelReference thisRef = reference.getReference();
          throw new IOException("Multiple references found for " + aSourceName + " (" + templateRef + ", " + thisRef + ")");
        }
      }
      startProgress += readSize;
    }

    BIMReference reference;
    // No file carried a reference, so one is created from the source name using the reference
    // decoder and the configured model reference.
    if (model.getReference() == null) {
      reference = createModelReference(aSourceName);
      model.setReference(reference);
    } else {
      reference = model.getReference();
    }

    //Set up filtering
    Pair<Predicate, Optional<MetadataSource>> filterPair = GeometryFilters.load(inputStreamFactory, aSourceName, reference);
    // Only geometry passes through the counter. Data objects are filtered with the raw predicate
    // below, so they never affect the accepted or rejected counts.
    FilterCounter counter = new FilterCounter(filterPair.getKey());

    /* Geometry */
    com.luciad.internal.bim.geometry.GeometryCollection geometry = com.luciad.internal.bim.geometry.GeometryCollection.create(results.stream().map(ParseResult::getParametricObjects), counter);

    /* Data objects */
    results.stream().map(ParseResult::getDataObjects).flatMap(Collection::stream)
            .filter(filterPair.getKey())
            .forEach(model::addDataObject);

    // This warns only when something was rejected and nothing accepted. A dataset with no geometry
    // at all stays silent.
    if (counter.getAcceptedCount() == 0 && counter.getRejectedCount() > 0) {
      String sourceDesc = filterPair.getValue()
              .map(MetadataSource::getSourceName)
              .orElse(null);
      LOGGER.warn("All geometry in dataset [" + aSourceName + "] was filtered out by [" + sourceDesc + "].");
    }

    // Tiling runs only for the geometry decode. The metadata and data paths pass false and skip
    // it.
    if (aTile) {
      aProgressTracker.reportProgress(startProgress, "Tiling IFC model ...");
      com.luciad.internal.bim.tiling.TiledGeometry tiledGeometry = com.luciad.internal.bim.tiling.TiledGeometry.create(reference, geometry, tiler);
      model.addElements(new Vector<>(tiledGeometry.getTiles()), 2);
    }

    // Bounds come from the untiled geometry, so they are the same whether or not tiling ran.
    Bounds3D bounds = geometry.getBounds();

    //Set up the metadata.
    ArrayList<MetadataSource> sources = new ArrayList<>();
    // Individual files are listed only for an index. A single file is already covered by the
    // model's own source name.
    if (files.size() > 1) {
      files.stream()
              .map(f -> new MetadataSource(f, "text/plain"))
              .forEach(sources::add);
    }
    reference.getMetadataSource().ifPresent(sources::add);
    filterPair.getValue().ifPresent(sources::add);
    // The function captures bounds and sources computed now, so later changes to the model do not
    // alter them.
    model.setModelMetadataFunction(ds ->
                                           ModelMetadata.newBuilder()
                                                   .fromModel(ds)
                                                   .bounds(bounds)
                                                   .addSource(new MetadataSource(ds.getModelDescriptor().getSourceName(), "text/plain"))
                                                   .dataCategory(DataCategory.GEOMETRY)
                                                   .dataSource(aDataSource)
                                                   .displayName(modelDisplayName)
                                                   .addSources(sources)
                                                   .build()
    );
    return model;
  }

  private static String displayNameFor(String aSourceName, BIMDataSourceType aType, String ... aSuffixes) {
    return SourceNameUtil.sourceNameToDisplayName(aSourceName, aSuffixes) + " [" + aType + "]";
  }

  private BIMReference createModelReference(String aSourceName) throws IOException {
    return BIMReference.create(aSourceName, referenceDecoder, modelReference, inputStreamFactory, LOGGER);
  }

  private com.luciad.model.ILcdModel buildDataModel(String aSourceName, TLcdBIMDataSource aDataSource, ProgressTracker<TLcdIFCModelDecoder> aProgressTracker) throws IOException {
    NamedDataObjects namedDataObjects = buildIfcModel(aSourceName, aDataSource, aProgressTracker, false);
    BIMReference reference = namedDataObjects.getReference();
    // This is the reference's model reference, which shadows the decoder's configured field of the
    // same name.
    ILcdModelReference modelReference = reference.getModelReference();
    String internalName = namedDataObjects.getModelDescriptor().getDisplayName();
    TLcdDataModel dataModel = IfcDataModels.getDataModel();
    DataModelDescriptor modelDescriptor = new DataModelDescriptor(aSourceName, FORMAT_NAME, internalName, dataModel, null, null);


    TLcdVectorModel model = new TLcdVectorModel(modelReference, modelDescriptor);
    namedDataObjects.getDataObjects()
            .forEach(dataObject -> {
              // Bounds are updated against the shared reference before the object is added, so the
              // model holds objects that already have bounds.
              IfcFiles.updateBounds(dataObject, reference);
              model.addElement(dataObject, 2);
            });


    ArrayList<MetadataSource> sources = new ArrayList<>();
    reference.getMetadataSource().ifPresent(sources::add);
    model.setModelMetadataFunction(ds ->
                                           ModelMetadata.newBuilder()
                                                   .fromModel(ds)
                                                   .addSource(new MetadataSource(ds.getModelDescriptor().getSourceName(), "text/plain"))
                                                   .addSources(sources)
                                                   .dataCategory(DataCategory.DATA)
                                                   .dataSource(aDataSource)
                                                   .displayName(internalName)
                                                   .build()
    );
    return model;

  }

  /**
   * Sets the model reference of the IfcModel that is going to be decoded.
   * By default this is a {@link com.luciad.reference.TLcdCartesianReference}.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Gets the model reference of the IfcModel that is decoded.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Adds a listener that is informed of the decoding progress.
   */
  public void addStatusListener(StatusListener aStatusListener) {
    statusDispatcher.addStatusListener(aStatusListener);
  }

  /**
   * Removes a previously added status listener.
   */
  public void removeStatusListener(StatusListener aStatusListener) {
    statusDispatcher.removeStatusListener(aStatusListener);
  }

  private void logAndFireStatus(InitializerContext<TLcdIFCModelDecoder> aStatus) {
    LOGGER.trace(aStatus.getMessage());
    statusDispatcher.fireStatusEvent(aStatus);
  }

  /**
   * <p> Sets the input stream factory to be used to open the input source's underlying inputstreams. </p>
   *
   * @param aInputStreamFactory the input stream factory to be used to create input streams from a source name.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Null is rejected here because every decode opens its streams through this factory.
    inputStreamFactory = Objects.requireNonNull(aInputStreamFactory, "The InputStreamFactory cannot be null");
  }

  /**
   * Returns the input stream factory used to open the input source's underlying inputstreams.
   *
   * @return the input stream factory used to open the input source's underlying inputstreams.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * @return the reference decoder.
   */
  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Sets a decoder for the model reference.
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder aReferenceDecoder) {
    referenceDecoder = aReferenceDecoder;
  }
}
