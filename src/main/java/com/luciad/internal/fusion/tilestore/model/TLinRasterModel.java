/*
 * Wraps one tile-store coverage as a model whose single element is built from the coverage's
 * metadata, and forwards storage, query and event handling to an inner bounds-indexed model. For
 * RASTER coverages, createElement builds one 24-level multilevel mosaic per dimension filter (or
 * just one when there are no dimensions) and puts them behind an image data object;
 * applyDimensionFilter later swaps which mosaic that object shows. For other coverage types the
 * element is a tile-set adapter, wrapped in a hybrid with a 24-level mosaic when an image codec
 * exists. The model descriptor is chosen from the element's kind and the coverage-model flag.
 * Shallow copies share the coverage, filters and mosaics but get their own image data object, and
 * do not close the coverage or tile store on dispose.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.coverage.TLcdCoverageDataSource;
import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnRasterTileStoreModelDescriptor;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.earth.tileset.raster.TLinHybridTileSetMLImageMosaic;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.client.model.TLinTileSetAdapter;
import com.luciad.internal.fusion.core.TLinExecutorService;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepository;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.imageio.ImageTypeSpecifier;

/**
 * Dimension state is filled only for RASTER coverages that declare dimensions; for every other
 * coverage getDimensions is empty and applyDimensionFilter only records the filter.
 */
public class TLinRasterModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdMultiDimensionalModel {

  /**
   * The logger is obtained for TLfnTileStoreModelDecoder, so this class's warnings are reported
   * under that category.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnTileStoreModelDecoder.class);

  /**
   * Holds the model's single element plus its reference, descriptor and encoder; nearly every
   * model method forwards here.
   */
  private final TLcd2DBoundsIndexedModel boundsModel;
  /**
   * Built with this model and registered on boundsModel; listeners added to this model are kept
   * here rather than on boundsModel.
   */
  private final TLinDelegateModelListener delegateListener = new TLinDelegateModelListener(this);
  private final TLinFusionTileDataCodecUtil codecUtil;

  /**
   * Null when the coverage has no dimensions or is not RASTER; getDimensions turns null into an
   * empty list.
   */
  private List<ILcdDimension<?>> dimensions;
  /**
   * Index into both dimensionFilters and multilevelMosaics, which are index-aligned; -1 when there
   * are no dimensions or when the last applied filter matched no candidate.
   */
  private int selectedFilterIndex;
  /**
   * Every filter combination produced from the dimensions, in the order whose first match
   * applyDimensionFilter picks.
   */
  private List<TLcdDimensionFilter> dimensionFilters;
  /**
   * One mosaic per entry of dimensionFilters, a singleton list for RASTER without dimensions, and
   * null for other coverage types.
   */
  private List<TLinMultilevelImageMosaic> multilevelMosaics;
  /**
   * The element for RASTER coverages, null otherwise; its image is the mosaic at
   * selectedFilterIndex, or null when no filter matched.
   */
  private TLinHasAnImageDataObject<TLinMultilevelImageMosaic> imageDataObject;
  /**
   * The last filter passed to applyDimensionFilter, returned unchanged even when no candidate
   * matched it.
   */
  private TLcdDimensionFilter dimensionFilter = TLcdDimensionFilter.EMPTY_FILTER;
  private final ALfnCoverage coverage;
  private final ALfnTileStore tileStore;
  private final boolean ownsCoverage; // false for copies, which share the coverage of their original

  static {
    // Copies are made only for RASTER coverages with at least one dimension; any other model is
    // returned itself, since without dimension state there is nothing a copy could select
    // differently. The cast assumes the coverage metadata is raster metadata.
    TLinMultiDimensionalUtil.registerShallowCopyFunction(TLinRasterModel.class, aModel -> {
      TLinRasterModel rasterModel = (TLinRasterModel) aModel;
      TLfnRasterCoverageMetadata metadata = (TLfnRasterCoverageMetadata) rasterModel.coverage.getMetadata();
      if (metadata.getType() == ELfnDataType.RASTER && metadata.getDimensions() != null && metadata.getDimensions().size() > 0) {
        return new TLinRasterModel(rasterModel);
      }
      return rasterModel;
    });
  }

  /**
   * Creates a TLinRasterModel.
   * @param aSourceName The name of the underlying source.
   * @param aTileStore The underlying tile store.
   * @param aCallbackExecutorService The executor service used for callbacks.
   * @param aCodecUtil The codec util to be used for decoding.
   * @param aCoverage The coverage to encapsulate.
   * @param aDataSource The coverage data source.
   * @param aCoverageModel Coverage model or not
   * @throws TLfnServiceException if the model could not be obtained.
   * @throws java.io.IOException if the model could not be created because of an I/O problem.
   */
  public TLinRasterModel(String aSourceName, ALfnTileStore aTileStore, TLinExecutorService aCallbackExecutorService,
                         TLinFusionTileDataCodecUtil aCodecUtil, ALfnCoverage aCoverage, ILcdDataSource aDataSource,
                         boolean aCoverageModel) throws TLfnServiceException, IOException {

    // tileStore is kept only for coverage models, so dispose closes the store only in that case.
    this.coverage = Objects.requireNonNull(aCoverage, "Coverage is required");
    this.tileStore = aCoverageModel ? aTileStore : null;
    this.ownsCoverage = true;
    this.boundsModel = new TLcd2DBoundsIndexedModel();
    // Attached before the element is added, so later changes on boundsModel reach this model's
    // listeners.
    this.boundsModel.addModelListener(delegateListener);

    // Must be set before createElement, which looks up every codec through it.
    codecUtil = aCodecUtil;

    // Create domain object.
    final Object element = createElement(aCoverage, aCallbackExecutorService);

    // The coverage geo reference is cast to a model reference; the same cast is made for each
    // mosaic's image reference.
    boundsModel.setModelReference((ILcdModelReference) aCoverage.getMetadata().getGeoReference());
    TLcdModelDescriptor modelDescriptor;
    // Create model descriptor.
    if (element instanceof ILcdEarthTileSet) {
      // Four outcomes: a tile set that also yields an image gets a coverage descriptor or an
      // earth-and-image descriptor; a tile set without an image is rejected for coverage models
      // and otherwise gets an earth descriptor; any other element gets a coverage descriptor or an
      // image descriptor.
      if (ALcdImage.fromDomainObject(element) != null) {
        modelDescriptor = aCoverageModel ?
                          new TLcdCoverageModelDescriptor(aDataSource, createSourceName(aCoverage, aDataSource)) :
                          new EarthImageRasterModelDescriptor(aSourceName, aTileStore, aCoverage.getMetadata());
      }
      else if (aCoverageModel) {
        throw new IOException("Unsupported tile format. You probably are trying to access a tile store with a custom tile format.");
      }
      else {
        modelDescriptor = new EarthRasterModelDescriptor(aSourceName, aTileStore, aCoverage.getMetadata());
      }
    }
    else if (aCoverageModel) {
      modelDescriptor = new TLcdCoverageModelDescriptor(aDataSource, createSourceName(aCoverage, aDataSource));
    }
    else {
      modelDescriptor = new ImageRasterModelDescriptor(aSourceName, aTileStore, aCoverage.getMetadata());
    }

    // The metadata function runs on the model given to it; it only adds source information when
    // that model's descriptor is a coverage descriptor.
    this.setModelMetadataFunction((model -> {
      TLcdModelMetadata.Builder mdBuilder = TLcdModelMetadata.newBuilder().fromModel(model);

      if (model.getModelDescriptor() instanceof TLcdCoverageModelDescriptor) {
        String source = model.getModelDescriptor().getSourceName();
        if (!TLcdStringUtil.startsWithIgnoreCase(source, "http://")) {
          mdBuilder.supportingSources(() -> {
            try {
              // The text after the last dot is stripped to get the coverage folder, e.g.
              // "data/cov.xml" becomes "data/cov"; a source with no dot is used as-is.
              int idx = source.lastIndexOf('.');
              String coverageFolder = idx < 0 ? source : source.substring(0, idx);
              // The folder is resolved through the class path helper and walked recursively, and
              // each file accepted as a container file becomes one source. This walk happens
              // inside the lambda, so it runs when the lambda is called, not when the model is
              // built.
              return Files.walk(Paths.get(TLinIOUtil.getFileFromClassPath(coverageFolder))).
                      filter(TLinFileSystemTileRepository::isContainerFile).
                      map(file -> new TLcdModelMetadata.Source(file.toString(), "application/octet-stream")).
                      collect(Collectors.toList());
            }
            catch (InvalidPathException | IOException ex) {
              // A malformed path and a walk failure are both rethrown as IOException naming the
              // source.
              throw new IOException("Could not find coverage folder in file system for source: "
                                    + source, ex);
            }
          });
        } else {
          // remote sources get no entry point
          mdBuilder.entryPoint(null);
        }
      }

      return mdBuilder.build();
    }
    ));

    // The descriptor is set before the element is added, so the element never sits in a model
    // without one.
    boundsModel.setModelDescriptor(modelDescriptor);
    // Added without an event because construction has not finished yet.
    boundsModel.addElement(element, ILcdFireEventMode.NO_EVENT);
  }

  public ALfnCoverage getCoverage() {
    return coverage;
  }

  /**
   * Creates a domain object for the given coverage.
   */
  private synchronized Object createElement(ALfnCoverage aCoverage, TLinExecutorService aCallbackExecutorService) throws IOException {
    // Synchronized because it writes the dimension and filter fields that applyDimensionFilter and
    // getDimensions read under the same lock. The cast assumes raster metadata for every coverage
    // type.
    final TLfnRasterCoverageMetadata metadata = (TLfnRasterCoverageMetadata) aCoverage.getMetadata();
    String tileFormat = metadata.getFormat();
    String tileFormatVersion = metadata.getFormatVersion();

    if (metadata.getType() == ELfnDataType.RASTER) {

      // A codec that decodes tiles to RenderedImage[] is preferred; a single-RenderedImage codec
      // is tried only if none is found.
      ILcdEarthTileDataCodec tileDataCodec = codecUtil.findOneCodec(
              metadata.getType(), tileFormat, tileFormatVersion, RenderedImage[].class, false);

      if (tileDataCodec == null) {
        tileDataCodec = codecUtil.findOneCodec(
                metadata.getType(), tileFormat, tileFormatVersion, RenderedImage.class, false);
      }

      if (tileDataCodec == null) {
        // The format is shown as "format:version", or just "format" when there is no version.
        throw new IOException(MessageFormat.format("Unsupported tile format: {0} for coverage: {1}. You can fix this by adding an appropriate tile data codec on ALfnEnvironment.", tileFormat + (tileFormatVersion != null ? (":" + tileFormatVersion) : ""), metadata));
      }

      // Level-0 tile grid laid over the coverage bounding box, shared by every mosaic level and
      // filter.
      TLinTileGrid tileGrid = new TLinTileGrid(
              metadata.getGeoReference(),
              metadata.getBoundingBox().getLocation().getX(),
              metadata.getBoundingBox().getLocation().getY(),
              metadata.getBoundingBox().getWidth(),
              metadata.getBoundingBox().getHeight(),
              metadata.getLevel0RowCount(),
              metadata.getLevel0ColumnCount());

      this.dimensions = metadata.getDimensions();

      if (dimensions != null && !dimensions.isEmpty()) {
        // Every filter combination becomes one candidate; the loop below keeps multilevelMosaics
        // index-aligned with these filters.
        this.dimensionFilters = TLinMultiDimensionalUtil.getAllFilters(dimensions);
        this.selectedFilterIndex = 0;
        this.multilevelMosaics = new ArrayList<TLinMultilevelImageMosaic>(this.dimensionFilters.size());

        int n = dimensionFilters.size();
        // For each filter, 24 levels are built, each mosaic getting its level, the filter index
        // and the total filter count.
        for (int filter = 0; filter != n; filter++) {
          List<ALcdImageMosaic> imageMosaics = new ArrayList<ALcdImageMosaic>(24);
          for (int level = 0; level != 24; level++) {
            ALcdImageMosaic.Configuration configuration = createConfiguration(metadata, level);
            ALcdImageMosaic imageMosaic = new CoverageImageMosaic(configuration, aCoverage, level, tileDataCodec, tileGrid, filter, this.dimensionFilters.size());
            imageMosaics.add(imageMosaic);
          }
          this.multilevelMosaics.add(new TLinMultilevelImageMosaic(imageMosaics, ELcdLevelRelationship.OVERVIEW));
        }
      } else {
        // An empty dimension list is normalised to null so both "no dimensions" cases behave the
        // same; mosaics then get filter index -1 and a filter count of 1.
        dimensions = null;
        dimensionFilters = null;
        selectedFilterIndex = -1;
        List<ALcdImageMosaic> imageMosaics = new ArrayList<ALcdImageMosaic>(24);
        for (int level = 0; level != 24; level++) {
          ALcdImageMosaic.Configuration configuration = createConfiguration(metadata, level);
          ALcdImageMosaic imageMosaic = new CoverageImageMosaic(configuration, aCoverage, level, tileDataCodec, tileGrid, -1, 1);
          imageMosaics.add(imageMosaic);
        }
        multilevelMosaics = Collections.singletonList(new TLinMultilevelImageMosaic(imageMosaics, ELcdLevelRelationship.OVERVIEW));
      }
      imageDataObject = new TLinHasAnImageDataObject<TLinMultilevelImageMosaic>();


      // Select the first (default) image
      TLinMultilevelImageMosaic image = selectedFilterIndex != -1 ?
                                        multilevelMosaics.get(selectedFilterIndex) :
                                        multilevelMosaics.get(0);
      imageDataObject.setImage(image);

      // Change the default sub-settings of the image
      double levelSwitchFactor = 0.5;
      double warpBlockSize = 16.0;

      // Integer division comes before the cap, so fewer than 16 filters give div 0 or 1 and leave
      // the defaults. With 40 filters div is 5: the level switch factor becomes 0.1 and the warp
      // block size 16/√5≈7.16, rounded to 7. With 4000 filters 500 is capped at 256: factor
      // 0.5/256 and block size 16/16 = 1.
      double div = Math.min(multilevelMosaics.size() / 8, 256);
      if (div > 1.0) {
        levelSwitchFactor /= div;
        warpBlockSize /= Math.sqrt(div);
      }

      imageDataObject.setDefaultLevelSwitchFactor(levelSwitchFactor);
      imageDataObject.setDefaultInterpolation(ELcdInterpolationType.LINEAR);
      // Rounded and kept at least 1, since the block size is used as an int.
      imageDataObject.setDefaultWarpBlockSize(Math.max(1, (int) Math.round(warpBlockSize)));
      imageDataObject.setDefaultStartResolutionFactor(Double.POSITIVE_INFINITY);
      imageDataObject.setDefaultStopResolutionFactor(0);

      return imageDataObject;

    } else {

      // Non-RASTER coverages keep no dimension state, so getDimensions is empty and
      // applyDimensionFilter only stores the filter.
      dimensions = null;
      dimensionFilters = null;
      selectedFilterIndex = -1;
      imageDataObject = null;
      multilevelMosaics  = null;

      // A null decoded type is passed here, unlike the image lookups that ask for RenderedImage or
      // RenderedImage[].
      ILcdEarthTileDataCodec tileSetTileDataCodec = codecUtil.findOneCodec(metadata.getType(), tileFormat, tileFormatVersion, null, false);
      if (tileSetTileDataCodec == null) {
        throw new IOException(MessageFormat.format("Unsupported tile format: {0} for coverage: {1}. You can fix this by adding an appropriate tile data codec on ALfnEnvironment.", tileFormat + (tileFormatVersion != null ? (":" + tileFormatVersion) : ""), metadata));
      }

      TLinTileSetAdapter tileSet = new TLinTileSetAdapter(aCallbackExecutorService, aCoverage);
      // The codec is registered under the name of the adapter's first tile-set coverage.
      tileSet.setTileDataCodec(tileSet.getTileSetCoverage(0).getName(), tileSetTileDataCodec);

      // Here a single-RenderedImage codec is tried first and the array codec second, the reverse
      // of the RASTER branch.
      ILcdEarthTileDataCodec imageTileDataCodec = codecUtil.findOneCodec(metadata.getType(), tileFormat, tileFormatVersion, RenderedImage.class, false);
      if (imageTileDataCodec == null) {
        imageTileDataCodec = codecUtil.findOneCodec(metadata.getType(), tileFormat, tileFormatVersion, RenderedImage[].class, false);
      }

      if (imageTileDataCodec != null) {

        TLinTileGrid tileGrid = new TLinTileGrid(
                metadata.getGeoReference(),
                metadata.getBoundingBox().getLocation().getX(),
                metadata.getBoundingBox().getLocation().getY(),
                metadata.getBoundingBox().getWidth(),
                metadata.getBoundingBox().getHeight(),
                metadata.getLevel0RowCount(),
                metadata.getLevel0ColumnCount());

        List<ALcdImageMosaic> imageMosaics = new ArrayList<ALcdImageMosaic>(24);
        for (int i = 0; i != 24; i++) {
          ALcdImageMosaic.Configuration configuration = createConfiguration(metadata, i);
          // Filter index and filter count are both -1 for these hybrid mosaics.
          ALcdImageMosaic imageMosaic = new CoverageImageMosaic(configuration, aCoverage, i, imageTileDataCodec, tileGrid, -1, -1);
          imageMosaics.add(imageMosaic);
        }
        TLinMultilevelImageMosaic multilevelImageMosaic = new TLinMultilevelImageMosaic(imageMosaics, ELcdLevelRelationship.OVERVIEW);

        // The hybrid exposes both the tile set and the image mosaic.
        return new TLinHybridTileSetMLImageMosaic(multilevelImageMosaic, tileSet);
      } else {
        // Without an image codec the coverage still loads, only as a plain tile set, so a warning
        // is logged instead of an exception.
        LOGGER.warn(MessageFormat.format("Cannot satisfy the imaging API because no tile data codec found for coverage: {0} of type: {1}, tile format: {2} and decoded type: {3} or {4}.",
                metadata.getId(),
                metadata.getType(),
                tileFormat + (tileFormatVersion != null ? (":" + tileFormatVersion) : ""),
                RenderedImage[].class.getName(),
                RenderedImage.class.getName()));
      }

      return tileSet;
    }
  }

  private static ALcdImageMosaic.Configuration createConfiguration(TLfnRasterCoverageMetadata aCoverageMetadata, int aLevel) {
    // Row and column counts double per level: 2 level-0 rows give 2 << 3 = 16 rows at level 3.
    long rowCount = aCoverageMetadata.getLevel0RowCount() << aLevel;
    long columnCount = aCoverageMetadata.getLevel0ColumnCount() << aLevel;
    ILcdBounds bounds = aCoverageMetadata.getBounds();
    double pixelSizeX;
    double pixelSizeY;
    ELcdImageSamplingMode samplingMode = aCoverageMetadata.getSamplingMode();
    // With POINT sampling, neighbouring tiles share their edge samples, so each tile spans width−1
    // pixel steps. Example: bounds 360 wide, 4 columns, tiles 256 wide: AREA gives 360/(4·256) =
    // 0.3515625, POINT gives 360/(4·255) ≈ 0.3529.
    if (samplingMode == ELcdImageSamplingMode.POINT) {
      pixelSizeX = bounds.getWidth() / (columnCount * (aCoverageMetadata.getTileWidth() - 1));
      pixelSizeY = bounds.getHeight() / (rowCount * (aCoverageMetadata.getTileHeight() - 1));
    } else {
      pixelSizeX = bounds.getWidth() / (columnCount * aCoverageMetadata.getTileWidth());
      pixelSizeY = bounds.getHeight() / (rowCount * aCoverageMetadata.getTileHeight());
    }
    return ALcdImageMosaic.Configuration.newBuilder().
            rowCount(rowCount).columnCount(columnCount).
            pixelSizeX(pixelSizeX).pixelSizeY(pixelSizeY).
            samplingMode(samplingMode).semantics(new java.util.ArrayList<ALcdBandSemantics>(createBandSemantics(aCoverageMetadata))).
            imageReference((ILcdModelReference) aCoverageMetadata.getGeoReference()).
            bounds(bounds).
            build();
  }

  /**
   * IMAGE coverages get the semantics of a 32-bit ARGB colour model. ELEVATION coverages get one
   * float terrain-height band in metres, with Float.NaN passed as its special value. RASTER
   * coverages use the metadata's own band semantics, and any other type throws.
   */
  private static List<? extends ALcdBandSemantics> createBandSemantics(TLfnRasterCoverageMetadata aCoverageMetadata) {
    switch (aCoverageMetadata.getType()) {
      case IMAGE:
        ColorModel colorModel = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB).getColorModel();
        return TLinImageSemanticsUtil.createSemantics(colorModel);
      case ELEVATION:
        return TLinImageSemanticsUtil.createSemantics(
                TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
                ALcdBandSemantics.DataType.FLOAT,
                Float.NaN);
      case RASTER:
        return aCoverageMetadata.getBandSemantics();
      default:
        throw new IllegalStateException("Cannot create band semantics for coverage: " +
                                        aCoverageMetadata.getId() +
                                        " because it does not have a raster coverage type: " +
                                        aCoverageMetadata.getType());
    }
  }

  /**
   * This getter and the other reference, descriptor, encoder, element and bounds-query methods
   * below forward straight to boundsModel, so they act on its single element.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return boundsModel.getModelReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    boundsModel.setModelReference(aModelReference);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return boundsModel.getModelDescriptor();
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    boundsModel.setModelDescriptor(aModelDescriptor);
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return boundsModel.getModelEncoder();
  }

  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    boundsModel.setModelEncoder(aModelEncoder);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    boundsModel.addElements(aElements, aFireEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    boundsModel.removeElements(aElements, aFireEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    boundsModel.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Listeners go to delegateListener, not to boundsModel.
    delegateListener.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegateListener.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    // The inner model is disposed first. Then the coverage is closed, if this model owns it and it
    // is Closeable, and after that the tile store, which is non-null only for coverage models. A
    // failed close is rethrown unchecked, so a coverage that fails to close leaves the tile store
    // open.
    boundsModel.dispose();
    if (ownsCoverage && coverage instanceof Closeable) {
      try {
        ((Closeable) coverage).close();
      } catch (IOException e){
        throw new RuntimeException(e);
      }
    }
    if (tileStore != null) {
      try {
        tileStore.close();
      } catch (IOException e){
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return boundsModel.canAddElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    boundsModel.addElement(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return boundsModel.canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    boundsModel.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    boundsModel.removeAllElements(aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
    boundsModel.elementsChanged(aElements, aFireEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    boundsModel.elementChanged(aElement, aFireEventMode);
  }

  public boolean contains(Object aElement) {
    return boundsModel.contains(aElement);
  }

  @Override
  public Enumeration elements() {
    return boundsModel.elements();
  }

  @Override
  public ILcdBounds getBounds() {
    return boundsModel.getBounds();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return boundsModel.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return boundsModel.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }


  @Override
  public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aEventMode) {
    // The element to report is collected inside the lock, and the event is fired after it is
    // released, so listeners do not run while this model's monitor is held.
    Object changedElement = null;
    synchronized (this) {
      // Stored even when there are no candidates or none matches.
      dimensionFilter = aFilter;
      // Change to the first found image mosaic with the matching filter
      if (dimensionFilters != null) {
        int oldFilterIndex = selectedFilterIndex;
        int newFilterIndex = -1;

        int n = dimensionFilters.size();
        // The first candidate wins when every axis it constrains either is absent from aFilter or
        // overlaps the requested interval; axes missing from aFilter match anything. Example:
        // candidates time [0,1) and [1,2) with a request of time 1.5 select index 1.
        FilterIterator:
        for (int i = 0; i != n; i++) {
          TLcdDimensionFilter candidate = dimensionFilters.get(i);

          for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> entry : TLinMultiDimensionalUtil.asReadOnlyMap(candidate).entrySet()) {
            TLcdDimensionAxis<?> axis = entry.getKey();
            TLcdDimensionInterval interval = entry.getValue();
            TLcdDimensionInterval intervalToMatch = aFilter.getInterval(axis);

            if (intervalToMatch != null && !TLinMultiDimensionalUtil.overlaps(interval, intervalToMatch)) {
              continue FilterIterator;
            }
          }

          newFilterIndex = i;
          break;
        }

        // If nothing matched, the index becomes -1 and the image below is set to null.
        selectedFilterIndex = newFilterIndex;

        // An event is raised only when the selected mosaic changes; re-applying an equivalent
        // filter stays silent.
        if (selectedFilterIndex != oldFilterIndex) {
          // The image data object belongs to this model alone (copies get their own), so switching
          // here leaves other copies untouched.
          imageDataObject.setImage(selectedFilterIndex != -1 ? multilevelMosaics.get(selectedFilterIndex) : null);
          changedElement = imageDataObject;
        }
      }
    }

    if (changedElement != null) {
      elementChanged(changedElement, aEventMode);
    }
  }

  @Override
  public synchronized TLcdDimensionFilter getDimensionFilter() {
    return dimensionFilter;
  }

  /**
   * Shallow-copy constructor, reached only through the static copy function, which calls it only
   * for RASTER coverages with dimensions, so aOther.imageDataObject is not null here.
   */
  private TLinRasterModel(TLinRasterModel aOther) {

    // The inner model is shallow-copied when it supports that; otherwise a fresh inner model gets
    // the original's descriptor and reference and this copy's listener.
    if (aOther.boundsModel instanceof ILcdMultiDimensionalModel &&
        TLinMultiDimensionalUtil.canGetShallowCopy((ILcdMultiDimensionalModel) aOther.boundsModel)) {
      ILcdMultiDimensionalModel delegate = (ILcdMultiDimensionalModel) aOther.boundsModel;
      boundsModel = (TLcd2DBoundsIndexedModel) TLinMultiDimensionalUtil.getShallowCopy(delegate);
    } else {
      boundsModel = new TLcd2DBoundsIndexedModel();
      boundsModel.setModelDescriptor(aOther.getModelDescriptor());
      boundsModel.setModelReference(aOther.getModelReference());
      boundsModel.addModelListener(delegateListener);
    }

    coverage = aOther.coverage;
    // No tile store and no coverage ownership, so disposing a copy closes neither one.
    tileStore = null;
    ownsCoverage = false;
    codecUtil = aOther.codecUtil;
    // Filters and mosaics are the same shared list objects as the original's; only the selection
    // index and filter are copied as values.
    dimensionFilters = aOther.dimensionFilters;
    multilevelMosaics = aOther.multilevelMosaics;
    dimensions = aOther.dimensions;
    dimensionFilter = aOther.dimensionFilter;
    selectedFilterIndex = aOther.selectedFilterIndex;

    // A fresh image data object with the original's defaults and current image, so applying a
    // filter on the copy changes only the copy's image.
    imageDataObject = new TLinHasAnImageDataObject<TLinMultilevelImageMosaic>();
    imageDataObject.setDefaultInterpolation(aOther.imageDataObject.getDefaultInterpolation());
    imageDataObject.setDefaultLevelSwitchFactor(aOther.imageDataObject.getDefaultLevelSwitchFactor());
    imageDataObject.setDefaultStartResolutionFactor(aOther.imageDataObject.getDefaultStartResolutionFactor());
    imageDataObject.setDefaultStopResolutionFactor(aOther.imageDataObject.getDefaultStopResolutionFactor());
    imageDataObject.setDefaultWarpBlockSize(aOther.imageDataObject.getDefaultWarpBlockSize());
    imageDataObject.setImage(aOther.imageDataObject.getImage());

    // Add the domain object
    boundsModel.addElement(imageDataObject, ILcdFireEventMode.FIRE_NOW);
  }

  @Override
  public synchronized List<ILcdDimension<?>> getDimensions() {
    // Synchronized alongside createElement and applyDimensionFilter; null is replaced by an empty
    // list.
    if (this.dimensions != null) {
      return this.dimensions;
    }
    return Collections.emptyList();
  }

  private static String createSourceName(ALfnCoverage aCoverage, ILcdDataSource aDataSource) {
    // Falls back to the coverage name, then its id, and adds the data source URI in brackets for
    // coverage data sources, e.g. id "c1" gives "c1 [<uri>]". The fixed default is used only when
    // the coverage is null.
    String name = "Fusion Coverage";
    if (aCoverage != null) {
      ALfnCoverageMetadata coverageMetadata = aCoverage.getMetadata();
      name = coverageMetadata.getName();
      if (name == null) {
        name = coverageMetadata.getId();
      }
    }
    if (aDataSource instanceof TLcdCoverageDataSource) {
      name += " [" + ((TLcdCoverageDataSource) aDataSource).getURI() + "]";
    }
    return name;
  }

  /**
   * Tile-store raster descriptor that also implements the image model descriptor interface,
   * without adding any members.
   */
  private static class ImageRasterModelDescriptor extends TLfnRasterTileStoreModelDescriptor implements ILcdImageModelDescriptor {

    ImageRasterModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
      super(aSourceName, aTileStore, aCoverageMetadata);
    }
  }

  /**
   * Tile-store raster descriptor that also implements the earth model descriptor interface, used
   * for tile sets with no image view.
   */
  private static class EarthRasterModelDescriptor extends TLfnRasterTileStoreModelDescriptor implements ILcdEarthModelDescriptor {
    private EarthRasterModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
      super(aSourceName, aTileStore, aCoverageMetadata);
    }
  }

  /**
   * Implements both the image and earth descriptor interfaces, used for tile sets that also yield
   * an image.
   */
  private static class EarthImageRasterModelDescriptor extends ImageRasterModelDescriptor implements ILcdEarthModelDescriptor {
    private EarthImageRasterModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
      super(aSourceName, aTileStore, aCoverageMetadata);
    }

  }
}
