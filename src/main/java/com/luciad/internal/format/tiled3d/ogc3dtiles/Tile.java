/*
 * Represents one node of a 3D Tiles tree and turns its payload into tiled items. Declared children
 * may be placeholders that point to an external tileset (content ending in .json) or carry
 * implicit-tiling settings. getChildren fetches those placeholders in parallel on a shared pool
 * and swaps each one for the loaded root; the result is cached until addChild is called again.
 * getContents buffers the payload from payloadSource, picks a decoder from the file extension or
 * the first four bytes, and holds the items only through references, so any cleared item causes a
 * full reload. childLock guards the child state and payloadLock guards contentRefs.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.io.TLcdIOUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.tile.AbstractTile;
import com.luciad.internal.format.tiled3d.tile.RefinementStrategy;
import com.luciad.internal.format.tiled3d.tile.TileSource;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTileBuilder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTileOptions;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTilingSettings;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PntsReader;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.format.gltf2.GltfDecoder;
import com.luciad.internal.format.gltf3.GltfUtils;
import com.luciad.internal.format.gltf.writer.GlbDecoder;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelMetadata.DataCategory;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.StringUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * A 3D Tile hierarchy.  This class holds the necessary information to decode the tile into
 * 3D models.
 */
public class Tile extends AbstractTile<Object> {

  public static final String TILESET_TYPE = "Luciad_Tileset";
  public static final String TILESET_VERSION = "Luciad_Tileset_V1.0";

  /**
   * The pool is shared by every tile. It has one thread per available processor minus two, with a
   * minimum of two, so 8 processors give 6 threads and 2 processors give 2.
   */
  private static final ThreadPoolExecutor childExecutor =
      TLinThreadExecutorUtil.newBuilder().threadCount(Math.max(2, Runtime.getRuntime().availableProcessors() - 2))
        .threadName("OGC 3D Tiles child retriever").build();

  private static final Logger logger = LoggerFactory.getLogger(TLcdOGC3DTilesModelDecoder.class);
  private ILcdBounds boundingVolume;
  /**
   * This list is stored as given. Decoding here uses rootTransform and parentTransform instead.
   */
  private List<Double> transform;
  private ILcdBounds boxBounds;
  private ILcdBounds geoBounds;
  private double geometricError;
  private Map<String, Object> properties;

  private String contentKey;

  /**
   * Holds the children as declared, placeholders included. It is read and changed under childLock.
   */
  private final List<Tile> childTiles;
  /**
   * This flag and cachedChildren make up the getChildren cache, and addChild clears it.
   */
  private boolean childrenCached = false;
  private List<Tile> cachedChildren;
  private final Object childLock = new Object();

  /** Loaded external or implicit tilesets, keyed by the child tile that refers to them. */
  private final Map<Tile, Tile> loadedChildren;
  /**
   * loadChildren sets this field on each loaded tileset root to point at this tile.
   */
  private Tile parent;
  private String contentUri;
  private Map<String, String> requestParams;
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * Both matrices start as identity, and their setters ignore null, so decodeContents can always
   * multiply them.
   */
  private Matrix4d rootTransform = GltfUtils.identityMatrix();
  private Matrix4d parentTransform = GltfUtils.identityMatrix();
  /**
   * Makes concurrent getContents calls on one tile run one after another, so a payload is
   * downloaded and decoded only once at a time.
   */
  private final Object payloadLock = new Object();

  private RefinementStrategy refinementMode;
  private String version;
  private Map<String, double[]> metadata;
  /**
   * Must be set before getContents runs on a tile that has content, because it is dereferenced
   * without a check.
   */
  private TileStreamProvider payloadSource;
  /**
   * A tile counts as an implicit tileset only when this field, subtreeDecoder and tileContent are
   * all non-null.
   */
  private ImplicitTilingSettings contentDecoder;
  private TileIndex subtreeDecoder;
  private ImplicitTileOptions tileContent;

  /**
   * Creates a tile with the given model reference.
   */
  public Tile(ILcdModelReference aModelReference) {
    this.fModelReference = aModelReference;
    childTiles = new ArrayList<>();
    loadedChildren = new HashMap<>();
  }

  void setRequestParams(Map<String, String> aRequestParams) {
    this.requestParams = aRequestParams;
  }

  public String getQueryString() {
    return TilesetDecoder.buildQueryString(requestParams);
  }

  /**
   * Callers hold childLock. One task is submitted for each placeholder child that is not yet in
   * loadedChildren, and then each future is awaited in submission order, so this call blocks until
   * all tasks finish. A task that returns null or throws leaves its placeholder unloaded, and the
   * next call tries it again.
   */
  private void loadChildren() {
    List<Future<TLcdPair<Tile, Tile>>> nestedTileSets = new ArrayList<>();

    for (Tile childTile : childTiles) {
      // The implicit check comes first, so a child that meets both conditions is loaded as an
      // implicit subtree.
      if (childTile.isImplicitTileset() && !loadedChildren.containsKey(childTile)) {
        Callable<TLcdPair<Tile, Tile>> runnable = () -> {
          try {
            logger.lazyDebug(() -> String.format("Downloading implicit subtree %s", childTile.getContentUri()));
            return new TLcdPair<>(childTile, ImplicitTileBuilder.rebuildTile(childTile));
          } catch (IOException e) {
            logger.warn("Failed to download or decode implicit subtree [" + childTile.getContentUri() + "].");
            logger.debug("Stacktrace:", e);
            return null;
          }
        };
        nestedTileSets.add(childExecutor.submit(runnable));
      } else if (childTile.isExternalTileset() && !loadedChildren.containsKey(childTile)) {
        Callable<TLcdPair<Tile, Tile>> runnable = () -> {
          try {
            // The external tileset inherits this tile's stream factory, payload source, request
            // parameters and transforms, together with the child's model reference.
            return new TLcdPair<>(childTile, TilesetDecoder.decodeTilesetFromUrl(childTile.getContentUri(),
                                                                             childTile.fModelReference,
                                                                             getInputStreamFactory(),
                                                                             payloadSource,
                                                                             requestParams,
                                                                             rootTransform, parentTransform));
          } catch (IOException e) {
            logger.warn("Failed to download or decode external tileset [" + childTile.getContentUri() + "].");
            logger.debug("Stacktrace:", e);
            return null;
          }
        };

        nestedTileSets.add(childExecutor.submit(runnable));
      }
    }

    nestedTileSets.forEach(future -> {
      try {
        TLcdPair<Tile, Tile> tilePair = future.get();
        if (tilePair != null) {
          // The parent of the loaded root is this tile, not the placeholder, so walking up the
          // tree skips the placeholder.
          tilePair.getValue().setParent(this);
          loadedChildren.put(tilePair.getKey(), tilePair.getValue());
        }
      } catch (InterruptedException | ExecutionException ex) {
        // A tileset that could not be retrieved. Ignore.
      }
    });
  }

  public TileStreamProvider getPayloadSource() {
    return payloadSource;
  }

  public void setPayloadSource(TileStreamProvider payloadSource) {
    this.payloadSource = payloadSource;
  }

  public ImplicitTilingSettings getContentDecoder() {
    return contentDecoder;
  }

  public void setContentDecoder(ImplicitTilingSettings contentDecoder) {
    this.contentDecoder = contentDecoder;
  }

  public TileIndex getSubtreeDecoder() {
    return subtreeDecoder;
  }

  public void setSubtreeDecoder(TileIndex subtreeDecoder) {
    this.subtreeDecoder = subtreeDecoder;
  }

  /**
   * The current inputStreamFactory is copied into the options on every read, so a factory set
   * after setTileContent still reaches them.
   */
  public ImplicitTileOptions getTileContent() {
    if (tileContent != null) {
      tileContent.setInputStreamFactory(inputStreamFactory);
    }
    return tileContent;
  }

  public void setTileContent(ImplicitTileOptions tileContent) {
    this.tileContent = tileContent;
  }

  public String getContentUri() {
    return contentUri;
  }

  private String getContentName() {
    return TilesetDecoder.stripQueryString(contentUri);
  }

  public void setContentUri(String contentUri) {
    this.contentUri = contentUri;
  }

  @Override
  public boolean hasContent() {
    // Both a null URI and an empty URI mean the tile has no content.
    return contentUri != null && !contentUri.isEmpty();
  }

  @Override
  public String getSourceName() {
    return contentUri;
  }

  @Override
  public List<TiledItem<Object>> getContents() {
    // Tiles without content return early and never touch payloadSource.
    if (!hasContent()) {
      return Collections.emptyList();
    }

    synchronized (payloadLock) {
      // Collects the items from the previous decode that are still reachable; cleared references
      // are dropped.
      List<TiledItem<Object>> contents = contentRefs != null ?
          contentRefs.stream().map(Reference::get).filter(Objects::nonNull).collect(Collectors.toList()) :
          Collections.emptyList();

      // A decode runs when nothing was decoded yet or when any item was cleared. For example,
      // three references with one cleared give 2 != 3, so all items are decoded again and
      // contentRefs is replaced.
      if (contentRefs == null || contentRefs.size() != contents.size()) {
        long startTime = System.currentTimeMillis();
        // The whole payload is requested uncompressed and buffered, so the format check and the
        // decoder both read it from the start. The stream is closed by try-with-resources.
        try (InputStream dataInputStream = payloadSource.openStream(contentUri, false)) {
          long streamTime = System.currentTimeMillis();
          logger.lazyDebug(() -> String.format("[%d ms] Time needed to create the input stream to %s", streamTime - startTime, contentUri));
          long downloadTimeStart = System.currentTimeMillis();
          byte[] payload = TLcdIOUtil.toByteArray(dataInputStream);
          long downloadTimeEnd = System.currentTimeMillis();
          logger.lazyDebug(() -> String.format("[%d ms] Time needed to download %s [%.3f KB]",
                                     downloadTimeEnd - downloadTimeStart,
                                     contentUri,
                                     payload.length / 1024d));
          // The extension is taken from the name without its query string.
          String formatId = TLinIOUtil.getFileExtension(getContentName());
          if (formatId.isEmpty()) {
            // Without an extension, the first bytes of the payload identify the format
            byte[] bytes = new byte["pnts".length()];
            System.arraycopy(payload, 0, bytes, 0, bytes.length);
            String firstBytes = new String(bytes);
            formatId = firstBytes;
          }
          contents = decodeContents(contentUri, formatId, new ByteArrayInputStream(payload));
          // contentRefs is updated only after a successful decode.
          this.contentRefs = contents.stream().map(weakReferenceFactory()).collect(Collectors.toList());
        } catch (IOException aE) {
          // Any IOException from opening, reading or decoding ends up here. contentRefs stays as
          // it was, so the next call tries again.
          logger.error(String.format("Failed to decode [%s] to retrieve the payload.", contentUri), aE);
          contents = Collections.emptyList();
        }
      }
      return contents;
    }
  }

  /**
   * Picks a decoder by comparing the format id exactly, with case. "glTF" (the header bytes) and
   * "glb" go to GlbDecoder, and any other id containing "gltf" goes to GltfDecoder. An
   * unrecognized id throws an IOException, which getContents catches. A null source name gives an
   * empty list.
   */
  private List<TiledItem<Object>> decodeContents(String aSourceName, String aType, InputStream aDataInputStream) throws IOException {
    if (aSourceName == null) {
      return Collections.emptyList();
    }

    Matrix4d totalMatrix = new Matrix4d();
    // The order of multiplication matters: the result is rootTransform times parentTransform, with
    // the parent transform applied first to points.
    totalMatrix.mul(rootTransform, parentTransform);

    if ("b3dm".equals(aType) || "b3dm".equals(aType)) {
      B3dmDecoder b3dmDecoder = new B3dmDecoder();
      List<? extends ILcd3DMesh> decodedPayload = b3dmDecoder.decodeWithTransform(aDataInputStream,
                                                                            totalMatrix,
                                                                            aSourceName);

      return decodedPayload
          .stream()
          .map(mesh -> new TiledItem<Object>(mesh, estimateSize(mesh)))
          .collect(Collectors.toList());
    } else if ("pnts".equals(aType) || "pnts".equals(aType)) {
      // Point decoding receives whether refinement is additive, along with this tile's geometric
      // error.
      PntsReader pntsReader = new PntsReader(aSourceName, getRefineMode() == RefinementStrategy.ADD, getGeometricError());

      PointCloud pointCloud = pntsReader.decode(aDataInputStream, totalMatrix);

      // The size is estimated at 32 bytes per point, so 1000 points count as 32000 bytes.
      return Collections.singletonList(new TiledItem<>(pointCloud, pointCloud.getPointCount() * 8L * 4L));
    } else if ("glTF".equals(aType) || "glb".equals(aType)) {
      GlbDecoder glbDecoder = new GlbDecoder();
      List<? extends ILcd3DMesh> decodedModel = glbDecoder.decode(aDataInputStream, totalMatrix);

      return decodedModel
          .stream()
          .map(mesh -> new TiledItem<Object>(mesh, estimateSize(mesh)))
          .collect(Collectors.toList());
    } else if (aType.contains("gltf")) {
      GltfDecoder gltfDecoder = new GltfDecoder();
      List<? extends ILcd3DMesh> decodedModel = gltfDecoder.decodeWithTransform(aDataInputStream, contentUri, payloadSource, totalMatrix);

      return decodedModel
          .stream()
          .map(mesh -> new TiledItem<Object>(mesh, estimateSize(mesh)))
          .collect(Collectors.toList());
    } else {
      throw new IOException(String.format("[%s]: Unrecognized format [%s]", aSourceName, aType));
    }
  }

  /**
   * Estimates the size in bytes with int arithmetic: 3 doubles for each position and normal, 2
   * doubles for each texture coordinate, 4 four-byte channels for each color, and 2 bytes for each
   * batch id. For example, 100 vertices, 100 normals, 100 texture coordinates and no colors give
   * 2400 + 2400 + 1600 = 6400.
   */
  private int estimateSize(ILcd3DMesh mesh) {
    return mesh.getVertexCount() * 3 * 8 + // positions
           mesh.getNormalCount() * 3 * 8 + // normals
           mesh.getTexCoordCount() * 2 * 8 + // textures
           mesh.getColorCount() * 4 * 4 + // colors
           (mesh instanceof BatchTableData ? ((BatchTableData) mesh).getBatchLength() * 1 * 2 : 0); // batch IDs
  }

  @Override
  public TiledObject<Object> getParent() {
    return parent;
  }

  public void setParent(Tile aParent) {
    this.parent = aParent;
  }

  /**
   * The first call loads any pending nested tilesets, which can block, and drops placeholders
   * whose tileset failed to load. Later calls return the cached list until addChild is called.
   */
  @Override
  public List<Tile> getChildren() {
    synchronized (childLock) {
      if (childrenCached) {
        return cachedChildren;
      }

      loadChildren();
      final List<Tile> tiles = new ArrayList<>();
      for (Tile childTile : childTiles) {
        if (childTile.isExternalTileset() || childTile.isImplicitTileset()) {
          Optional.ofNullable(loadedChildren.get(childTile)).ifPresent(tiles::add);
        } else {
          tiles.add(childTile);
        }
      }
      cachedChildren = Collections.unmodifiableList(tiles);
      childrenCached = true;
      return tiles;
    }
  }

  /** Returns the loaded external and implicit tilesets in this tree, keyed by content name. */
  public Map<String, Tile> getTilesByName() {
    HashMap<String, Tile> result = new HashMap<>();
    collectTiles(this, result);
    return result;
  }

  /**
   * Takes childLock on each tile on the way down, parent before child. A placeholder maps its
   * content name to the loaded root, or to null if loading failed, and the recursion does not go
   * into that root. Plain children are visited recursively.
   */
  private static void collectTiles(Tile aTile, Map<String, Tile> aResult) {
    synchronized (aTile.childLock) {
      aTile.loadChildren();
      for (Tile childTile : aTile.childTiles) {
        String contentName = childTile.getContentName();
        if (childTile.isExternalTileset() || childTile.isImplicitTileset()) {
          aResult.put(contentName, aTile.loadedChildren.get(childTile));
        } else {
          collectTiles(childTile, aResult);
        }
      }
    }
  }

  /**
   * Walks only the declared tree, so nothing is loaded. It returns the query-free content names of
   * plain tiles and leaves out placeholders.
   */
  public List<String> getContentNames() {
    ArrayList<String> result = new ArrayList<>();
    collectContentNames(this, result);
    return result;
  }

  private static void collectContentNames(Tile source, List<String> aResult) {
    String contentName = source.getContentName();

    if ((contentName != null && !contentName.isEmpty()) && !source.isExternalTileset() && !source.isImplicitTileset()) {
      aResult.add(contentName);
    }

    synchronized (source.childLock) {
      source.childTiles.forEach(tile -> collectContentNames(tile, aResult));
    }
  }

  /**
   * Returns the formats of the content of this tile and its descendants.
   *
   * @return the formats of the content of this tile and its descendants.
   */
  public Set<DataCategory> getFormats() {
    Set<DataCategory> formatSet = EnumSet.noneOf(DataCategory.class);
    collectFormats(formatSet);
    return formatSet;
  }

  /**
   * Placeholders and glb content add both categories and stop the recursion. pnts and b3dm add one
   * category and go on into the children, and any other name adds UNKNOWN. The checks look only at
   * the name ending, so "a.glb" adds both and its children are not visited. A tile without content
   * adds nothing but is still traversed.
   */
  private void collectFormats(Set<DataCategory> aFormatSet) {
    String contentName = getContentName();

    if ((contentName != null && !contentName.isEmpty())) {
      if (isExternalTileset() || isImplicitTileset()) {
        aFormatSet.add(DataCategory.POINT_CLOUD);
        aFormatSet.add(DataCategory.MESH);
        return;
      } else if (StringUtils.endsWith(contentName, "pnts")) {
        aFormatSet.add(DataCategory.POINT_CLOUD);
      } else if (StringUtils.endsWith(contentName, "b3dm")) {
        aFormatSet.add(DataCategory.MESH);
      } else if (StringUtils.endsWith(contentName, "glb")) {
        aFormatSet.add(DataCategory.POINT_CLOUD);
        aFormatSet.add(DataCategory.MESH);
        return;
      } else {
        aFormatSet.add(DataCategory.UNKNOWN);
      }
    }

    synchronized (childLock) {
      childTiles.forEach(tN -> tN.collectFormats(aFormatSet));
    }
  }

  /**
   * The check is case-sensitive and uses only the query-free name.
   */
  private boolean isExternalTileset() {
    return StringUtils.endsWith(getContentName(), ".json");
  }

  private boolean isImplicitTileset() {
    return contentDecoder != null && subtreeDecoder != null && tileContent != null;
  }

  @Override
  public boolean isLeaf() {
    synchronized (childLock) {
      return childTiles.isEmpty();
    }
  }

  @Override
  public TileSource getRefinementType() {
    // Any URI starting with "http", including "https", counts as remote. contentUri must not be
    // null here.
    return contentUri.startsWith("http") ? TileSource.HTTP : TileSource.LOCAL_FILES;
  }

  public void setRefinementMode(RefinementStrategy refinementMode) {
    this.refinementMode = refinementMode;
  }

  @Override
  public RefinementStrategy getRefineMode() {
    return refinementMode;
  }

  public void addChild(Tile aChild) {
    synchronized (childLock) {
      // Clearing the cache makes the next getChildren call rebuild the list and include the new
      // child.
      this.childrenCached = false;
      childTiles.add(aChild);
    }
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  public void setProperties(Map<String, Object> aProperties) {
    this.properties = aProperties;
  }

  public ILcdBounds getBoundingVolume() {
    return boundingVolume;
  }

  public void setBoundingVolume(ILcdBounds aBoundingVolume) {
    this.boundingVolume = aBoundingVolume;
  }

  public ILcdBounds getBoxBounds() {
    return boxBounds;
  }

  public void setBoxBounds(ILcdBounds aBoxBounds) {
    this.boxBounds = aBoxBounds;
  }

  public void setGeoBounds(ILcdBounds aGeoBounds) {
    this.geoBounds = aGeoBounds;
  }

  public ILcdBounds getGeoBounds() {
    return geoBounds;
  }

  @Override
  public double getGeometricError() {
    return geometricError;
  }

  /**
   * The Double is unboxed into a primitive field, so null throws a NullPointerException.
   */
  public void setGeometricError(Double aGeometricError) {
    this.geometricError = aGeometricError;
  }

  public List<Double> getTransform() {
    return transform;
  }

  public void setTransform(List<Double> aTransform) {
    this.transform = aTransform;
  }

  public String getContentKey() {
    return contentKey;
  }

  public void setContentKey(String aContentKey) {
    this.contentKey = aContentKey;
  }

  public void setVersion(String aVersion) {
    this.version = aVersion;
  }

  public String getVersion() {
    return version;
  }

  public void setMetadata(Map<String, double[]> aMetadata) {
    this.metadata = aMetadata;
  }

  public Map<String, double[]> getMetadata() {
    return metadata;
  }

  /**
   * Uses boundingVolume first, then boxBounds, and otherwise returns a new empty bounds object on
   * each call.
   */
  @Override
  public ILcdBounds getBounds() {
    if (getBoundingVolume() != null) {
      return getBoundingVolume();
    }
    if (getBoxBounds() != null) {
      return getBoxBounds();
    }
    return new TLcdXYZBounds();
  }

  @Override
  public ILcdBounds getBounds2(ILcdModelReference aModelReference) {
    // geoBounds is returned only for geodetic references; every other reference uses the inherited
    // computation.
    if (geoBounds != null && aModelReference instanceof ILcdGeodeticReference) {
      return geoBounds;
    }
    return super.getBounds2(aModelReference);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aLocalInputStreamFactory) {
    this.inputStreamFactory = aLocalInputStreamFactory;
  }

  /**
   * null is ignored, so the previous matrix, identity by default, stays in place.
   */
  public void setRootTransform(Matrix4d aRootTransform) {
    if (aRootTransform != null) {
      this.rootTransform = aRootTransform;
    }
  }

  public void setParentTransform(Matrix4d aParentTransform) {
    if (aParentTransform != null) {
      this.parentTransform = aParentTransform;
    }
  }
}
