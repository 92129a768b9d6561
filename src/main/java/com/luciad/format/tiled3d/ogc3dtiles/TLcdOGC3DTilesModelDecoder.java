/*
 * Decodes an OGC 3D Tiles tileset JSON into a vector model whose single element is the root tile.
 * decode builds a tile stream provider and decodes the root tile. It then describes the model: the
 * type name comes from the tileset version, and the model type, data model and compression come
 * from the first renderable payload found depth-first. The model is wrapped in a TileResourceModel
 * whose metadata is computed on request. That metadata recurses through the named child tiles and,
 * when a LuciadPC/tilestore.lpc sits beside the source, takes its title and sources from that
 * store. Runtime failures during decoding surface as IOException.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.internal.datamodel.TLinNumericPropertyRange;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TileStreamProvider;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TilesetDecoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.IoUtils;
import com.luciad.io.TLcdCompositeInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.TLcdModelMetadata.Source;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdModelMetadata.Builder;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.StringUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * An {@link ILcdModelDecoder} that decodes OGC 3D Tiles tilesets.
 * <p>
 * The decoded model contains the root tile of the tileset.
 * </p>
 */
@com.luciad.util.service.LcdService(
        service = ILcdModelDecoder.class,
        priority = 20000
)
public final class TLcdOGC3DTilesModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdOGC3DTilesModelDecoder.class);
  public static final String TILES_3D = "3D Tiles";
  public static final String TILES_3D_1_1 = "3D Tiles 1.1";
  /**
   * Holds both type names that decode can assign.
   */
  public static final Set<String> SUPPORTED_NAMES = Set.of(TILES_3D, TILES_3D_1_1);
  /**
   * Same value as TILES_3D, kept under a second name.
   */
  @Deprecated
  public static final String TILES_3D_LEGACY = TILES_3D;

  private static final TLcdGeocentricReference GEOCENTRIC_REFERENCE = new TLcdGeocentricReference();

  /**
   * 512 KiB, i.e. 524288 bytes per stream buffer.
   */
  private static final int BUFFER_SIZE = 512 * 1024;

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Null unless the package-private setter is used; it is passed to the tileset decoder as is.
   */
  private Matrix4d modelTransform = null;

  /**
   * Creates a decoder that uses the default input stream factories with an enlarged buffer size.
   */
  public TLcdOGC3DTilesModelDecoder() {
    TLcdCompositeInputStreamFactory compositeInputStreamFactory = CompositeStreamFactories.createCompositeFactory();
    // Only the member factories that are TLcdInputStreamFactory get the larger buffer; others keep
    // their own settings.
    compositeInputStreamFactory.getFactories()
                               .stream()
                               .filter(s -> s instanceof TLcdInputStreamFactory)
                               .forEach(s -> ((TLcdInputStreamFactory) s).setBufferSize(BUFFER_SIZE));
    inputStreamFactory = compositeInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    // Takes effect for later decode calls, which read the current factory when they build the
    // stream provider.
    this.inputStreamFactory = inputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "OGC 3D Tiles";
  }

  @Override
  public boolean canDecodeSource(String sourceURL) {
    URI uri = TLinIOUtil.createUri(sourceURL);
    try {
      return uri.getPath().endsWith(".json");
    } catch (NullPointerException e) {
      // An opaque URI has a null path, which makes endsWith throw. Such sources are reported as
      // not decodable.
      return false;
    }
  }

  /**
   * Sets the model transform that is used when decoding.
   *
   * @param modelTransform The model transform.
   */
  void setModelTransform(Matrix4d modelTransform) {
    this.modelTransform = modelTransform;
  }

  /**
   * Creates a model that contains the root tile of the decoded 3D tiles dataset as its only element.
   */
  @Override
  public ILcdModel decode(String sourceURL) throws IOException {
    // Any RuntimeException from this block, including one from unexpected null data, is rethrown
    // as an IOException.
    try {

      TLcdGeocentricReference reference = GEOCENTRIC_REFERENCE;

      // The query part, or null when there is none, is handed to the stream provider for the
      // tileset.
      String query = TLinIOUtil.createUri(sourceURL).getQuery();

      //create the URI and inputstream provider.
      TileStreamProvider uriProvider = TilesetDecoder.createTileStreamProvider(
              sourceURL, inputStreamFactory, query);

      // Start decoding the tileset
      Tile rootTile = TilesetDecoder.decodeTilesetFromUrl(sourceURL, reference,
              getInputStreamFactory(), uriProvider, TilesetDecoder.parseQueryParameters(sourceURL), null,
              modelTransform);

      // Finally, create the TileFormat
      ModelDescriptorBuilder descBuilder = new ModelDescriptorBuilder();
      descBuilder.setSourceName(sourceURL).setDisplayName(toDisplayName(sourceURL));
      // Only an exact "1.1" version string selects TILES_3D_1_1; "1.0" or any other value gives
      // TILES_3D. A null version throws and ends up as an IOException.
      if (rootTile.getVersion().equals("1.1")) {
        descBuilder.setTypeName(TILES_3D_1_1);
      }
      else {
        descBuilder.setTypeName(TILES_3D);
      }

      // A tileset without a content key leaves the data type name unset.
      String contentKey = rootTile.getContentKey();
      if (contentKey != null) {
        descBuilder.setDataTypeName(contentKey);
      }

      // When no tile has content, the descriptor gets no model type, data model or compression.
      findRenderablePayload(rootTile)
              .ifPresent(payload -> {
                if (payload instanceof PointCloud) {
                  PointCloud payload1 = (PointCloud) payload;
                  descBuilder.setModelType(ModelType.POINTCLOUD);

                  TLcdDataModel dataModel = payload1.getDataModel();

                  TLcdDataType dataType = payload1.getDataType();

                  // For each root metadata entry whose key names a property of the payload's data
                  // type, the first two values become a numeric range annotation on that property.
                  // Keys with no matching property are skipped.
                  rootTile.getMetadata().forEach((key, valueAndType) -> {
                    TLcdDataProperty property = dataType.getProperty(key);
                    if (property == null) {
                      return;
                    }
                    property.addAnnotation(new TLinNumericPropertyRange(valueAndType[0], valueAndType[1]));
                  });

                  // The data model of this one payload describes the whole tileset.
                  descBuilder.setDataModel(dataModel, dataType);
                  descBuilder.setPointCloudCompression(payload1.getCompressionType());
                }
                else if (payload instanceof GltfPrimitiveShape) {
                  GltfPrimitiveShape shape = (GltfPrimitiveShape) payload;

                  descBuilder.setModelType(ModelType.MESH);
                  // A feature index only causes the unsupported feature info provider to be set.
                  if (shape.getFeatureIndex() != null) {
                    descBuilder.setFeatureInfoProvider(UnsupportedFeatureInfoProvider.getInstance());
                  }
                  //Set the compression type to the information of the shape.
                  descBuilder.setMeshCompression(
                          (shape.hasDecoder()) ? CompressionType.DRACO : CompressionType.NONE);
                }
              });

      // The builder's result is used as the TileFormat that the layer builder later asks for a
      // visibility filter.
      TileFormat model = (TileFormat) descBuilder.build();

      TLcdVectorModel m = new TileResourceModel(this, reference, model, uriProvider);

      // Evaluated from the model's elements when metadata is requested, not during decode.
      m.setModelMetadataFunction(rootElements -> {
        Enumeration<?> rootElementEnumeration = rootElements.elements();
        Tile rootTileOfModel;

        // An empty model still gets metadata, built from the model alone.
        if (!rootElementEnumeration.hasMoreElements()) {
          LOGGER.warn("The OGC 3D tiles model does not contain any elements.");
          return TLcdModelMetadata.newBuilder()
                   .fromModel(rootElements)
                   .build();
        }
        else {
          rootTileOfModel = (Tile) rootElementEnumeration.nextElement();
        }

        // Extra root elements are only warned about; the first one is the only one used.
        if (rootElementEnumeration.hasMoreElements()) {
          LOGGER.warn(
                  "The OGC 3D tiles model contains multiple root tiles. Only the first root tile " +
                  "will be taken into account while collecting model metadata."
          );
        }

        return buildMetadata(rootElements.getModelDescriptor()
                                         .getSourceName(), rootTileOfModel, model);
      });

      // The root tile is the only element of the model
      m.addElement(rootTile, 2);

      return m;
    } catch (RuntimeException e) {
      //catch runtime exceptions, such as NullPointerException here.
      throw new IOException(e);
    }
  }

  /**
   * Builds metadata for one tile and, on request, for its named descendants, each of which uses
   * its own name as its source.
   */
  private static TLcdModelMetadata buildMetadata(String sourceName, Tile root, TileFormat tileFormat) {
    // Wrapped in a Callable so child metadata is only built when the data series is actually read.
    // Null children are dropped.
    Callable<List<TLcdModelMetadata>> children = () -> root.getTilesByName()
                                            .entrySet()
                                            .stream()
                                            .filter(entry -> entry.getValue() != null)
                                            .map(entry -> buildMetadata(entry.getKey(), entry.getValue(), tileFormat))
                                            .collect(Collectors.toList());

    // Each content name of the tile becomes a binary supporting source.
    List<Source> formats = root.getContentNames()
                                            .stream()
                                            .map(names -> new Source(names,
                                                    "application/octet-stream"))
                                            .collect(Collectors.toList());
    Builder builder = TLcdModelMetadata.newBuilder()
                                                                      .entryPoint(new Source(sourceName,
                                                                              "application/json"))
                                                                      .supportingSources(formats)
                                                                      .format(
                                                                              tileFormat.getTypeName())
                                                                      .dataCategories(root.getFormats())
                                                                      .title(toDisplayName(sourceName))
                                                                      .modelReference(GEOCENTRIC_REFERENCE)
                                                                      .bounds(root.getBounds())
                                                                      .dataSeries(children);

    // A source that does not map to a local path skips the store lookup.
    Path tilePath = IoUtils.toPath(sourceName);
    if (tilePath != null) {
      // For "/data/city/tileset.json" this resolves to "/data/city/LuciadPC/tilestore.lpc".
      Path storePath = tilePath.resolveSibling(TLcdPointCloudModelDecoder.FOLDER_NAME + "/tilestore.lpc");
      if (Files.exists(storePath)) {
        try {
          // only the metadata of the store is decoded
          TLcdModelMetadata storeDescription = new TLcdPointCloudModelDecoder().decodeModelMetadata(storePath.toString());
          // The store's title replaces the title taken from the directory name.
          builder.title(storeDescription.getTitle());

          // The store's entry point followed by its discovered sources replace the per-content
          // sources set above.
          List<Source> allStoreElements = new ArrayList<>();
          storeDescription.getEntryPoint()
                  .ifPresent(allStoreElements::add);
          allStoreElements.addAll(storeDescription.discoverSupportingSources());
          builder.supportingSources(allStoreElements);
        } catch (IOException e) {
          // A store that fails to decode is logged, and the tileset-derived metadata is kept.
          LOGGER.warn("Could not decode " + storePath);
        }
      }
    }
    return builder.build();
  }

  private static String toDisplayName(String sourceName) {
    if (sourceName == null) {
      // A null source name gets this fixed label instead of failing.
      return "Unknown source";
    }

    // The display name comes from the parent directory, or from the name itself when there is no
    // parent. For example,
    // "/data/city_center/tileset.json" gives "city center", which is then passed to capitalize.
    File sourceFile = new File(sourceName);
    File parentFile = sourceFile.getParentFile();
    // A bare name with no parent, such as "tileset.json", is used as is, giving "Tileset.json"
    // after capitalising.
    String parent = parentFile != null ? parentFile.getName() : sourceFile.getName();
    return StringUtils.capitalize(parent.replace("_", " "));
  }

  // Only the first content of a tile is inspected
  private static Optional<Object> findRenderablePayload(Tile tile) {
    // Depth-first search. The first tile that has contents ends the search, even when its first
    // content is neither a PointCloud nor a ILcd3DMesh.
    List<TiledItem<Object>> contents = tile.getContents();
    // A tile that has contents is the last one inspected, even when its first content is not a
    // PointCloud or ILcd3DMesh; its children are never visited.
    if (!contents.isEmpty()) {
      return contents
              .stream()
              .limit(1)
              .map(TiledItem::getValue)
              .filter(value -> value instanceof PointCloud || value instanceof ILcd3DMesh)
              .findFirst();
    }
    else {
      // Children are searched in order, and the first payload found wins.
      for (Tile child : tile.getChildren()) {
        Optional<Object> payload = findRenderablePayload(child);
        if (payload.isPresent()) {
          return payload;
        }
      }
      // Reached when neither this tile nor any descendant has contents.
      return Optional.empty();
    }
  }


}
