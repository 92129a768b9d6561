/*
 * Exposes a Fusion tile coverage as a model whose single element is an image built from the
 * coverage's tiles, and forwards nearly all model operations to an inner vector model. The
 * constructor calls createImage, which picks a tile codec and builds one of three things: one
 * 26-level multilevel image per dimension combination for raster coverages, an imaging Earth tile
 * set, or a bare tile producer. The constructor then chooses a model descriptor from what came
 * back. For raster coverages with dimensions, applyDimensionFilter switches which prebuilt image
 * the element shows and fires an element change. Copies made through the registered copy function
 * share the coverage and images but get their own image element, and they do not close the
 * coverage on dispose.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.earth.tile.codec.TileCodec;
import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.format.coverage.CoverageModelDescriptor;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TiledCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.internal.earth.grid.TileGrid;
import com.luciad.internal.earth.tileset.imaging.ImagingEarthTileSet;
import com.luciad.internal.fusion.client.tilecache.CoverageTileProducer;
import com.luciad.internal.fusion.core.QueryDispatcher;
import com.luciad.internal.fusion.core.util.TileCodecRegistry;
import com.luciad.internal.fusion.tilestore.coverage.CoverageFiles;
import com.luciad.internal.imaging.ImageModelElement;
import com.luciad.internal.imaging.bands.BandSemanticsFactory;
import com.luciad.internal.imaging.image.MultilevelImage;
import com.luciad.internal.multidimensional.MultiDimensionalSupport;
import com.luciad.io.PathUtil;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelMetadataBuilder;
import com.luciad.model.ModelTypeInfo;
import com.luciad.model.SourceFile;
import com.luciad.model.TypedModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.multidimensional.Dimension;
import com.luciad.multidimensional.DimensionAxis;
import com.luciad.dimension.DimensionFilter;
import com.luciad.multidimensional.DimensionInterval;
import com.luciad.multidimensional.MultiDimensionalModel;
import com.luciad.raster.BandDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.raster.LevelSelectionMode;
import com.luciad.raster.RasterImages;
import com.luciad.raster.RasterLevel;
import com.luciad.raster.RasterSampling;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;
import com.luciad.util.LoadPriority;
import com.luciad.util.TextUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.imageio.ImageTypeSpecifier;

/**
 * {@link ILcdModel} implementation that allows to use a Fusion coverage as a base for imaging-like access.
 */
public class CoverageModel extends AbstractModel implements MultiDimensionalModel, BoundsIndexedModel {

  private static final Logger logger = LoggerFactory.getLogger(TLfnTileStoreModelDecoder.class);

  static {
    // Only raster coverages with at least one dimension get a new model with its own dimension
    // selection; any other coverage returns the same instance as its copy.
    MultiDimensionalSupport.registerCopyFunction(CoverageModel.class, aModel -> {
      CoverageModel coverageModel = (CoverageModel) aModel;
      TiledCoverageMetadata coverageHandle = (TiledCoverageMetadata) coverageModel.coverage.getHandle();
      if (coverageHandle.getType() == TileType.RASTER && coverageHandle.getDimensions() != null && coverageHandle.getDimensions().size() > 0) {
        return new CoverageModel(coverageModel);
      }
      return coverageModel;
    });
  }

  /**
   * Inner model that holds the image element, reference and descriptor; most public methods
   * forward to it.
   */
  private final TLcdVectorModel model;
  private final TileCodecRegistry codecRegistry;
  /**
   * Relay registered on the inner model; outside listeners are added here rather than on the inner
   * model itself.
   */
  private final ModelListenerSupport modelListeners;
  private List<Dimension<?>> dimensions;
  /**
   * Index into dimensionValues and images of the image currently shown. It is -1 when the coverage
   * has no dimensions or when the current filter matches no combination.
   */
  private int dimensionIndex;
  /**
   * One filter per combination of dimension values, in the same order as images; null when the
   * coverage has no dimensions.
   */
  private List<DimensionFilter> dimensionValues;
  /**
   * Prebuilt multilevel images: one per entry of dimensionValues, or a single one for a raster
   * coverage without dimensions; null for non-raster coverages.
   */
  private List<MultilevelImage> images;
  /**
   * Element placed in the model for raster coverages; null for other coverage types.
   */
  private ImageModelElement<MultilevelImage> imageCollection;
  private DimensionFilter dimensionFilter;
  private final TileChannelStore coverage;
  private final TileStore tileStore; // optional, only when exposing a tile store as a coverage model
  private final boolean ownsCoverage; // false for copies, which share the coverage of their source

  /**
   * The coverage is mandatory. When aHasCoverage is true, the model gets a coverage descriptor
   * titled from the coverage and keeps aTileStore so that dispose closes it. When it is false, the
   * model gets a tile-store descriptor and leaves the tile store alone.
   */
  public CoverageModel(String layerId, TileStore aTileStore, QueryDispatcher aQueryDispatcher, TileCodecRegistry aCodecs, TileChannelStore aCoverage, ModelTypeInfo aTypeInfo, boolean aHasCoverage) throws TileStoreException, IOException {
    dimensionFilter = DimensionFilter.EMPTY;
    modelListeners = new ModelListenerSupport(this);
    coverage = Objects.requireNonNull(aCoverage, "Coverage is required");
    tileStore = aHasCoverage? aTileStore : null;
    ownsCoverage = true;
    model = new TLcdVectorModel();
    model.addModelListener(modelListeners);
    codecRegistry = aCodecs;
    // The image must exist before the descriptor is chosen, because the choice depends on whether
    // createImage returned an Earth tile set and whether that converts to a raster.
    Object image = this.createImage(aCoverage, aQueryDispatcher);
    model.setModelReference((ILcdModelReference)aCoverage.getHandle().getGeoReference());
      TypedModelDescriptor descriptor;
    if (image instanceof EarthTileSet) {
      // An Earth tile set that converts to a raster gets a raster-capable descriptor. One that
      // does not is refused when exposed as a coverage, and is otherwise described as a plain
      // Earth tile model.
      if (RasterImages.toRaster(image) != null) {
        descriptor = aHasCoverage? new CoverageModelDescriptor(aTypeInfo, getSourceTitle(aCoverage, aTypeInfo)) : new EarthRasterTileModel(layerId, aTileStore, aCoverage.getHandle());
      } else if (aHasCoverage) {
          throw new IOException("Unsupported tile format. You probably are trying to access a tile store with a custom tile format.");
      } else {
          descriptor = new EarthTileModel(layerId, aTileStore, aCoverage.getHandle());
      }
    } else {
        // Any other result, such as the image element built for raster coverages, gets either a
        // coverage descriptor or a raster tile-store descriptor.
        descriptor = aHasCoverage? new CoverageModelDescriptor(aTypeInfo, getSourceTitle(aCoverage, aTypeInfo)) : new RasterTileModel(layerId, aTileStore, aCoverage.getHandle());
    }

    // Metadata is computed from the descriptor each time it is requested, and only coverage
    // descriptors add source files.
    setModelMetadataFunction(aModelDescriptor -> {
        ModelMetadataBuilder metadataBuilder = ModelMetadata.newBuilder().fromModel(aModelDescriptor);
        if (aModelDescriptor.getModelDescriptor() instanceof CoverageModelDescriptor) {
            String rootFolder = aModelDescriptor.getModelDescriptor().getSourceName();

            // Remote sources have no local files, so the source file list is set to null.
            if (TextUtil.startsWith(rootFolder, "http://") || TextUtil.startsWith(rootFolder, "https://")) {
                metadataBuilder.sourceFiles(null);
            } else {
                // The folder walk sits inside a supplier, so the file system is only touched when
                // the source files are requested. An invalid path or an I/O failure surfaces as an
                // IOException from the supplier.
                metadataBuilder.sourceFilesSupplier(() -> {
                    try {
                        // The coverage folder is the source name with its extension chopped off, if it has one.
                        int pos = rootFolder.lastIndexOf('.');
                        // For a source name /data/world.xml, the walk starts at /data/world; a
                        // name without a dot is walked as it is.
                        String coverageFolder = pos < 0 ? rootFolder : rootFolder.substring(0, pos);
                        // Files.walk descends the whole tree. Only files accepted by
                        // CoverageFiles.isCoverageFile are listed, each with a generic binary MIME
                        // type.
                        return Files.walk(PathUtil.toPath(coverageFolder))
                                .filter(CoverageFiles::isCoverageFile)
                                .map(path -> {
                                    return new SourceFile(path.toString(), "application/octet-stream");
                                }).collect(Collectors.toList());
                    } catch (InvalidPathException | IOException e) {
                        throw new IOException("Could not find coverage folder in file system for source: " + rootFolder, e);
                    }
                });
            }
        }
        return metadataBuilder.build();
    });

      // The element is added only after every step that can throw has passed.
      model.setModelDescriptor(descriptor);
    model.addElement(image, 0);
  }

  public TileChannelStore getCoverage() {
    return coverage;
  }

  /**
   * Fills the image fields and returns the model's element. For raster coverages this is an
   * ImageModelElement over the prebuilt multilevel images; otherwise it is an ImagingEarthTileSet
   * when an image codec exists, or the bare tile producer when none does. Throws IOException when
   * no tile codec matches the coverage's format and variant.
   */
  private synchronized Object createImage(TileChannelStore aCoverage, QueryDispatcher aQueryDispatcher) throws IOException {
    TiledCoverageMetadata handle = (TiledCoverageMetadata)aCoverage.getHandle();
    String format = handle.getFormat();
    String variant = handle.getFormatVariant();
    if (handle.getType() == TileType.RASTER) {
      // Raster coverages prefer a codec that decodes a tile into several images, and fall back to
      // one that decodes a single image.
      TileCodec coder = codecRegistry.findCodec(handle.getType(), format, variant, RenderedImage[].class, false);
      if (coder == null) {
        coder = codecRegistry.findCodec(handle.getType(), format, variant, RenderedImage.class, false);
      }

      if (coder == null) {
        throw new IOException(MessageFormat.format("Unsupported tile format: {0} for coverage: {1}. You can fix this by adding an appropriate tile data codec on ALfnEnvironment.", format + (variant != null ? ":" + variant : ""), handle));
      } else {
        // One tile grid, built from the coverage's grid bounds and level-0 tile counts, is shared
        // by all levels and all combinations.
        TileGrid tileGrid = new TileGrid(handle.getGeoReference(), handle.getGridBounds().getLocation().getX(), handle.getGridBounds().getLocation().getY(), handle.getGridBounds().getWidth(), handle.getGridBounds().getHeight(), handle.getLevel0RowCount(), handle.getLevel0ColumnCount());
        this.dimensions = handle.getDimensions();
        if (this.dimensions != null && !this.dimensions.isEmpty()) {
          // createFilters yields one filter per combination of dimension values, and the first
          // combination is shown until a filter is applied.
          this.dimensionValues = MultiDimensionalSupport.createFilters(this.dimensions);
          this.dimensionIndex = 0;
          this.images = new ArrayList(this.dimensionValues.size());
          int s = this.dimensionValues.size();

          // Each combination gets its own 26-level image, whose levels receive the combination
          // index j and the total number of combinations.
          for(int j = 0; j != s; ++j) {
            List list = new ArrayList(26);

            for(int i = 0; i != 26; ++i) {
              RasterLevel levelModel = createLevel(handle, i);
              list.add(new CodecTileImage(levelModel, aCoverage, i, coder, tileGrid, j, this.dimensionValues.size()));
            }

            this.images.add(new MultilevelImage(list, LevelSelectionMode.DEFAULT));
          }
        } else {
          // Without dimensions, a single image is built with combination index -1 and count 1.
          // dimensionIndex is set to -1, so applyDimensionFilter only stores filters and never
          // switches the image.
          this.dimensions = null;
          this.dimensionValues = null;
          this.dimensionIndex = -1;
          List list = new ArrayList(26);

          for(int i = 0; i != 26; ++i) {
            RasterLevel levelModel = createLevel(handle, i);
            list.add(new CodecTileImage(levelModel, aCoverage, i, coder, tileGrid, -1, 1));
          }

          this.images = Collections.singletonList(new MultilevelImage(list, LevelSelectionMode.DEFAULT));
        }

        this.imageCollection = new ImageModelElement();
        MultilevelImage image;
        // dimensionIndex is 0 at this point for coverages with dimensions, so both branches show
        // the first image.
        if (dimensionIndex != -1) {
            image = images.get(this.dimensionIndex);
        } else {
            image = images.get(0);
        }

        imageCollection.setImage(image);

        double preloadFactor = 0.5;
        double queueSize = 16;

        // Loading is scaled down as the number of prebuilt images grows. Because of integer
        // division, fewer than 16 images keep the defaults of 0.5 and 16. For example, 40 images
        // give a ratio of 5, a preload factor of 0.1 and a queue size of 16/sqrt(5) ≈ 7.16,
        // rounded to 7. At the cap of 256 the preload factor is 0.5/256 and the queue size is 1.
        double memRatio = Math.min(images.size() / 8, 256);
        if (memRatio > 1) {
            preloadFactor /= memRatio;
            queueSize = queueSize / Math.sqrt(memRatio);
        }

        imageCollection.setPreloadFactor(preloadFactor);
        imageCollection.setLoadPriority(LoadPriority.DEFAULT);
        // Rounding is clamped so that the queue size never drops below 1.
        imageCollection.setQueueSize(Math.max(1, (int) Math.round(queueSize)));
        imageCollection.setMaxScale(Double.POSITIVE_INFINITY);
        imageCollection.setMinScale(0);
        return imageCollection;
      }
    } else {
      // Non-raster coverages get no dimension support and no image element, so every image field
      // is cleared.
      this.dimensions = null;
      this.dimensionValues = null;
      this.dimensionIndex = -1;
      this.imageCollection = null;
      this.images = null;

      // The tile codec is looked up without a decoded type and is installed on the producer under
      // the name of its first tile-set coverage.
      TileCodec coder = codecRegistry.findCodec(handle.getType(), format, variant, null, false);
      if (coder == null) {
        throw new IOException(MessageFormat.format("Unsupported tile format: {0} for coverage: {1}. You can fix this by adding an appropriate tile data codec on ALfnEnvironment.", format + (variant != null ? ":" + variant : ""), handle));
      }

      CoverageTileProducer producer = new CoverageTileProducer(aQueryDispatcher, aCoverage);
      producer.setCodec(producer.getTileSetCoverage(0).getName(), coder);

      // Here the single-image codec is preferred over the multi-image one, the reverse of the
      // raster order.
      TileCodec imageCodec = codecRegistry.findCodec(handle.getType(), format, variant, RenderedImage.class, false);
      if (imageCodec == null) {
        imageCodec = codecRegistry.findCodec(handle.getType(), format, variant, RenderedImage[].class, false);
      }

      if (imageCodec != null) {
        TileGrid tileGrid = new TileGrid(
                handle.getGeoReference(),
                handle.getGridBounds().getLocation().getX(),
                handle.getGridBounds().getLocation().getY(),
                handle.getGridBounds().getWidth(),
                handle.getGridBounds().getHeight(),
                handle.getLevel0RowCount(), handle.getLevel0ColumnCount()
        );

        List list = new ArrayList<>(26);

        for(int i = 0; i != 26; ++i) {
          RasterLevel levelModel = createLevel(handle, i);
          list.add(new CodecTileImage(levelModel, aCoverage, i, imageCodec, tileGrid, -1, -1));
        }

        MultilevelImage image = new MultilevelImage(list, LevelSelectionMode.DEFAULT);

        // With an image codec, the producer is wrapped together with a 26-level image built on the
        // same grid.
        return new ImagingEarthTileSet(image, producer);

      } else {
        // Without an image codec, a warning naming both accepted decoded types is logged and only
        // the tile producer is returned.
        logger.warn(MessageFormat.format("Cannot satisfy the imaging API because no tile data codec found for coverage: {0} of type: {1}, tile format: {2} and decoded type: {3} or {4}.", handle.getId(), handle.getType(), format + (variant != null ? ":" + variant : ""), RenderedImage[].class.getName(), RenderedImage.class.getName()));
        return producer;
      }
    }
  }

  /**
   * Each level doubles the level-0 row and column counts, so level i has 2^i times as many tiles
   * per axis. Resolution is the world extent divided by the total sample count along each axis.
   * For example, a width of 360 with 2 level-0 columns gives 4 columns at level 1; with 256-pixel
   * tiles, area sampling yields 360/(4*256) ≈ 0.3516 and point sampling yields 360/(4*255) ≈
   * 0.3529.
   */
  private static RasterLevel createLevel(TiledCoverageMetadata handle, int aLevel) {
    long c = handle.getLevel0RowCount() << aLevel;
    long r = handle.getLevel0ColumnCount() << aLevel;
    ILcdBounds worldBBox = handle.getBounds();
    RasterSampling gridReference = handle.getSampling();
    double xResolution;
    double yResolution;
    // Point-sampled grids share their edge samples between neighbouring tiles
    if (gridReference == RasterSampling.POINT) {
      xResolution = worldBBox.getWidth() / (r * (handle.getTileWidth() - 1));
      yResolution = worldBBox.getHeight() / (c * (handle.getTileHeight() - 1));
    } else {
      xResolution = worldBBox.getWidth() / (r * handle.getTileWidth());
      yResolution = worldBBox.getHeight() / (c * handle.getTileHeight());
    }

    return RasterLevel.newBuilder().rowCount(c).columnCount(r).xResolution(xResolution).yResolution(yResolution).sampling(gridReference).bands(createBandSemantics(handle)).modelReference((ILcdModelReference)handle.getGeoReference()).bounds(worldBBox).build();
  }

  /**
   * Band semantics depend only on the coverage type. Image coverages get the bands of an ARGB
   * integer color model, elevation coverages get elevation semantics built from a float type and
   * NaN, and raster coverages use their own stored semantics. Any other type throws
   * IllegalStateException, so createLevel fails for it.
   */
  private static List<? extends ALcdBandSemantics> createBandSemantics(TiledCoverageMetadata aCoverage) {
    switch (aCoverage.getType()) {
      case IMAGE -> {
        return BandSemanticsFactory.fromColorModel(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB).getColorModel());
      }
      case ELEVATION -> {
        return BandSemanticsFactory.create(BandSemanticsFactory.ELEVATION, BandDataType.FLOAT, Float.NaN);
      }
      case RASTER -> {
        return aCoverage.getBandSemantics();
      }
      default -> {
        throw new IllegalStateException("Cannot create band semantics for coverage: " + aCoverage.getId() + " because it does not have a raster coverage type: " + aCoverage.getType());
      }
    }
  }

  /**
   * From here on, the reference, descriptor, encoder, elements and bounds are all read from and
   * written to the inner vector model.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return this.model.getModelReference();
  }

  public void setModelReference(ILcdModelReference aRef) {
    this.model.setModelReference(aRef);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return this.model.getModelDescriptor();
  }

  public void setModelDescriptor(ILcdModelDescriptor aDescriptor) {
    this.model.setModelDescriptor(aDescriptor);
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return this.model.getModelEncoder();
  }

  public void setModelEncoder(ILcdModelEncoder aEncoder) {
    this.model.setModelEncoder(aEncoder);
  }

  @Override
  public void addElements(Vector aElements, int aEventMask) {
    this.model.addElements(aElements, aEventMask);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMask) {
    this.model.removeElements(aElements, aEventMask);
  }

  @Override
  public void fireCollectedModelChanges() {
    this.model.fireCollectedModelChanges();
  }

  /**
   * Listeners are kept by the relay, which the public constructor registers on the inner model,
   * rather than on the inner model itself.
   */
  @Override
  public void addModelListener(ILcdModelListener aListener) {
    this.modelListeners.addModelListener(aListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aListener) {
    this.modelListeners.removeModelListener(aListener);
  }

  /**
   * The inner model is disposed first. The coverage is closed only by the model that created it,
   * so copies leave the shared coverage open, and the tile store is closed only when one was kept.
   * A failed close is rethrown as an unchecked exception.
   */
  @Override
  public void dispose() {
    this.model.dispose();
    if (ownsCoverage && coverage instanceof Closeable) {
      try {
        ((Closeable)coverage).close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    if (tileStore != null) {
      try {
        tileStore.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

  }

  @Override
  public boolean canAddElement(Object aElement) {
    return this.model.canAddElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMask) {
    this.model.addElement(aElement, aEventMask);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return this.model.canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMask) {
    this.model.removeElement(aElement, aEventMask);
  }

  @Override
  public void removeAllElements(int aEventMask) {
    this.model.removeAllElements(aEventMask);
  }

  @Override
  public void elementsChanged(Vector aElements, int aMask) {
    this.model.elementsChanged(aElements, aMask);
  }

  @Override
  public void elementChanged(Object aElement, int aMask) {
    this.model.elementChanged(aElement, aMask);
  }

  public boolean contains(Object aElement) {
    return this.model.contains(aElement);
  }

  @Override
  public Enumeration elements() {
    return this.model.elements();
  }

  @Override
  public ILcdBounds getBounds() {
    return this.model.getBounds();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aExtend2D, ElementFunction aInteraction, double aLeadingX, double aLeadingY) {
    return this.model.applyOnInteract2DBounds(aBounds, aExtend2D, aInteraction, aLeadingX, aLeadingY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aChangedBounds, boolean aHasBounds, ElementFunction aInteraction, double aLeadingX, double aLeadingY, double aNewLeadingX, double aNewLeadingY, boolean aPostEvent) {
    return this.model.applyOnInteract2DBounds(aChangedBounds, aHasBounds, aInteraction, aLeadingX, aLeadingY, aNewLeadingX, aNewLeadingY, aPostEvent);
  }

  /**
   * The filter is always stored, but only coverages with dimensions change their image. The first
   * combination whose every axis interval matches the filter's interval on that axis is chosen; if
   * none matches, the index becomes -1 and the image is cleared. For example, with combinations
   * [T1, T2] and a filter whose time interval matches only T2, index 1 is selected.
   */
  @Override
  public void applyDimensionFilter(DimensionFilter aFilter, int aMask) {
    ImageModelElement<MultilevelImage> fireEventOn = null;
    synchronized(this) {
      this.dimensionFilter = aFilter;
      if (this.dimensionValues != null) {
        int currentDimensionIndex = this.dimensionIndex;
        int newDimensionIndex = -1;

        int n = this.dimensionValues.size();
        for(int i = 0; i != n; ++i) {
          DimensionFilter filterValues = this.dimensionValues.get(i);
          boolean valid = true;

          for (Map.Entry entry : (Set<Map.Entry>) (Set) MultiDimensionalSupport.getValues(filterValues).entrySet()) {
            DimensionAxis key = (DimensionAxis)entry.getKey();
            DimensionInterval value = (DimensionInterval)entry.getValue();
            DimensionInterval userValue = this.dimensionFilter.getInterval(key);
            // An axis for which the filter has no interval never rules a combination out.
            if (userValue != null && !MultiDimensionalSupport.matches(value, userValue)) {
              valid = false;
              break;
            }
          }

          if (valid) {
            newDimensionIndex = i;
            break;
          }
        }

        this.dimensionIndex = newDimensionIndex;
        // The element changes, and an event is due, only when the selected index differs from the
        // previous one.
        if (this.dimensionIndex != currentDimensionIndex) {
          this.imageCollection.setImage(this.dimensionIndex != -1 ? this.images.get(this.dimensionIndex) : null);
          fireEventOn = this.imageCollection;
        }
      }
    }

    // The change event is fired after leaving the synchronized block, so listeners do not run
    // while this model's monitor is held.
    if (fireEventOn != null) {
      this.elementChanged(fireEventOn, aMask);
    }

  }

  @Override
  public synchronized DimensionFilter getDimensionFilter() {
    return this.dimensionFilter;
  }

  /**
   * Builds a copy that shares the source's coverage, codecs, prebuilt images and dimension state,
   * with a fresh image element repeating the source element's load settings and current image.
   * tileStore is null and ownsCoverage is false, so disposing the copy closes nothing that belongs
   * to the source.
   */
  private CoverageModel(CoverageModel aTiledCoverage) {
    this.dimensionFilter = DimensionFilter.EMPTY;
    this.modelListeners = new ModelListenerSupport(this);
    // The inner model is copied when multidimensional support can copy it; otherwise a new vector
    // model takes over the source's descriptor and reference.
    if (aTiledCoverage.model instanceof MultiDimensionalModel && MultiDimensionalSupport.canCopy((MultiDimensionalModel)aTiledCoverage.model)) {
      this.model = (TLcdVectorModel)MultiDimensionalSupport.copy((MultiDimensionalModel)aTiledCoverage.model);
    } else {
      this.model = new TLcdVectorModel();
      this.model.setModelDescriptor(aTiledCoverage.getModelDescriptor());
      this.model.setModelReference(aTiledCoverage.getModelReference());
      this.model.addModelListener(this.modelListeners);
    }
    coverage = aTiledCoverage.coverage;
    tileStore = null;
    ownsCoverage = false;
    codecRegistry = aTiledCoverage.codecRegistry;
    images = aTiledCoverage.images;
    dimensionValues = aTiledCoverage.dimensionValues;
    dimensions = aTiledCoverage.dimensions;
    // The source's filter replaces the empty one set at the top, so the copy starts on the same
    // combination as the source.
    dimensionFilter = aTiledCoverage.dimensionFilter;
    dimensionIndex = aTiledCoverage.dimensionIndex;
    imageCollection = new ImageModelElement();
    imageCollection.setLoadPriority(aTiledCoverage.imageCollection.getLoadPriority());
    imageCollection.setPreloadFactor(aTiledCoverage.imageCollection.getPreloadFactor());
    imageCollection.setMaxScale(aTiledCoverage.imageCollection.getMaxScale());
    imageCollection.setMinScale(aTiledCoverage.imageCollection.getMinScale());
    imageCollection.setQueueSize(aTiledCoverage.imageCollection.getQueueSize());
    imageCollection.setImage(aTiledCoverage.imageCollection.getImage());
    model.addElement(imageCollection, 2);
  }

  @Override
  public synchronized List<Dimension<?>> getDimensions() {
    return this.dimensions != null ? this.dimensions : Collections.emptyList();
  }

  /**
   * The title is the coverage's name, or its id when the name is null; the fixed default applies
   * only to a null coverage.
   */
  private static String getSourceTitle(TileChannelStore aCoverage, ModelTypeInfo aTypeInfo) {
    String title = "Fusion Coverage";
    if (aCoverage != null) {
      CoverageMetadata coveravge = aCoverage.getHandle();
      title = coveravge.getName();
      if (title == null) {
        title = coveravge.getId();
      }
    }

    return title;
  }

}
