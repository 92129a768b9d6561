/*
 * Stores point cloud tiles on disk. A JSON descriptor file (tilestore.lpc) holds the metadata, and
 * the tile bytes live in a coverage tile store under a "tiles" subdirectory, keyed by 3D tile
 * coordinates. The constructor either reads and checks an existing descriptor or, when creation is
 * allowed, starts fresh metadata and writes it straight away. The static open methods wrap each
 * store in a CachingTileStore with a compressing codec. Tile reads and writes block on the
 * coverage store's futures. Writes report to TileStoreListener, which counts created tiles per
 * level in the shared metadata. flush rewrites the descriptor when the store is dirty.
 */
package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.internal.io.TLinIOUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.pointcloud.AbstractTileStore;
import com.luciad.internal.format.tiled3d.pointcloud.CachingTileStore;
import com.luciad.internal.format.tiled3d.pointcloud.CompressedPointTileCodec;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudMetadata;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudStore;
import com.luciad.internal.format.tiled3d.pointcloud.TLinPointTilePNTSCodec;
import com.luciad.internal.format.tiled3d.pointcloud.TileEncoder;
import com.luciad.internal.format.tiled3d.pointcloud.PointTileCodec;
import com.luciad.internal.fusion.core.statistics.TLinConcurrentSamplerManager;
import com.luciad.internal.fusion.tilestore.coverage.CoverageTileStore;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepository;
import com.luciad.internal.fusion.tilestore.transaction.TLinConcurrentTransactionManager;
import com.luciad.internal.io.FileUtils;
import com.luciad.io.IoUtils;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * A point cloud tile store that uses {@link CoverageTileStore} as the underlying storage for the tiles.
 */
public class PointCloudTileStore extends AbstractTileStore {

  /**
   * Log output appears under the decoder class's logger name, not this class's.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TLcdPointCloudModelDecoder.class);

  // Format defined in this class:

  public static final String TILE_STORE_FILE = "tilestore.lpc";

  private static final String TILES_DIR = "tiles";
  /**
   * Every written descriptor gets this version, and validateVersion rejects any other major.minor
   * pair on open.
   */
  private static final int MAJOR_VERSION = 1;
  private static final int MINOR_VERSION = 0;
  private static final String STORE_TYPE = "LuciadPointCloudStore";
  /**
   * Recorded for new stores, and assumed when an existing descriptor has no encoding field.
   */
  private static final String DEFAULT_ENCODING = "deflate[pnts]";

  /**
   * Rooted at the tiles subdirectory and closed in dispose.
   */
  private final CoverageTileStore tileStore;
  /**
   * Path of the descriptor file itself, not of the store directory.
   */
  private final Path storePath;

  /**
   * Package-visible so TileStoreListener can raise per-level counts. Those writes synchronize on
   * the per-level array.
   */
  PointCloudMetadata storeInfo;

  /**
   * Counts tile reads for debug messages. The increment sits inside the message supplier passed to
   * debugLazy.
   */
  private long tileRequests = 0;

  /**
   * path may name the store directory or the descriptor file inside it. A voxelSize of -1 skips
   * the voxel check, and leafSize is used only for a new store.
   */
  private PointCloudTileStore(String path, PointTileCodec codec, int voxelSize, boolean create, int leafSize)
      throws IOException {
    super(codec, create);
    Path storeDir = resolveStoreDirectory(path);
    if (storeDir == null) {
      throw new IOException("Unsupported source: " + path);
    }
    // A missing directory is created only in create mode; otherwise opening fails.
    if (!Files.exists(storeDir)) {
      if (create) {
        Files.createDirectories(storeDir);
      } else {
        throw new IOException("Tile store not found");
      }
    } else if (!Files.isDirectory(storeDir)) {
      throw new IOException(storeDir + " is not a directory");
    }
    this.storePath = storeDir.resolve(TILE_STORE_FILE);
    if (Files.exists(storePath)) {
      // Open existing tile store.
      ObjectMapper mapper = new ObjectMapper();
      JsonNode storeInfoRoot = mapper.readTree(storePath.toFile());

      // Type and version are checked before any other field is read, so a foreign or other-version
      // descriptor fails with an IOException.
      validateVersion(storeInfoRoot);
      this.storeInfo = readStoreInfo(storeInfoRoot);
      checkVoxelSize(storeInfo, voxelSize);
      // The encoder is built from the persisted bounds and tree depth, so later descriptor writes
      // report the same extent.
      this.cache = new TileEncoder(this, storeInfo.getBounds(), storeInfo.getTreeDepth());
    } else if (create) {
      // Tile store directory exists but no tilestore.lpc file -> create new tile store.
      this.storeInfo = new PointCloudMetadata();
      this.storeInfo.setLeafSize(leafSize);
      this.storeInfo.setVoxelSize(voxelSize);
      // The store name defaults to the directory name, e.g. /data/city gives "city".
      this.storeInfo.setName(storeDir.getFileName().toString());
      this.storeInfo.setEncoding(DEFAULT_ENCODING);
      // A new store holds no tiles yet (the metadata's -1 means unknown).
      this.storeInfo.setTileCount(0);
      // Writing the descriptor straight away lets exists() recognise the store before any tile is
      // stored.
      writeStoreInfo();
    } else {
      throw new IOException("Tile store not found");
    }
    tileStore = new CoverageTileStore(TLinFileSystemTileRepository.create(storeDir.resolve(TILES_DIR)), null,
                                      new TLinConcurrentTransactionManager(0, Integer.MAX_VALUE, new TLinConcurrentSamplerManager()), null, null);
  }

  /**
   * Required fields throw a NullPointerException naming the field. When absent, points and tiles
   * fall back to -1 and the encoding to the default.
   */
  private PointCloudMetadata readStoreInfo(JsonNode json) {
    PointCloudMetadata result = new PointCloudMetadata();

    result.setMajor(requireProperty(json, "major").asInt());
    result.setMinor(requireProperty(json, "minor").asInt());
    result.setType(requireProperty(json, "type").asText());
    result.setName(requireProperty(json, "name").asText());
    result.setVoxelSize(requireProperty(json, "voxelSize").asInt());
    result.setTreeDepth(requireProperty(json, "treeDepth").asInt());
    // Values are copied by index into the metadata's existing array, so that array must be at
    // least as long as the stored list.
    var tilesPerLevel = (ArrayNode) json.get("tilesPerLevel");
    if (tilesPerLevel != null) {
      for (int i = 0; i < tilesPerLevel.size(); i++) {
        result.getTilesPerLevel()[i] = tilesPerLevel.get(i).asInt();
      }
    }
    result.setLeafSize(requireProperty(json, "leafSize").asInt());
    // Defaults are text nodes, so asLong and asInt parse them, and "-1" becomes -1.
    result.setPointCount(optionalProperty(json, "points", "-1").asLong());
    result.setTileCount(optionalProperty(json, "tiles", "-1").asInt());
    result.setEncoding(optionalProperty(json, "encoding", DEFAULT_ENCODING).asText());
    result.setBounds(parseBounds(requireProperty(json, "bounds").asText()));
    requireProperty(json, "processedFiles").elements()
                                           .forEachRemaining(processedFile -> result.getProcessedFiles()
                                                                                    .add(processedFile.asText()));
    // Each property maps a name to an interval, e.g. {"intensity":{"minimum":0,"maximum":255}}
    // gives an interval from 0 to 255.
    requireProperty(json, "properties").fields()
                                       .forEachRemaining(entry -> result.getProperties().put(
            entry.getKey(),
            new TLcdInterval(
                requireProperty(entry.getValue(), "minimum").asDouble(),
                requireProperty(entry.getValue(), "maximum").asDouble()
            )
        ));

    return result;
  }

  private JsonNode requireProperty(JsonNode json, String name) {
    return Objects.requireNonNull(json.get(name), "Missing tile store property: " + name);
  }

  /**
   * An absent field yields a TextNode holding the default, so callers convert it with asInt,
   * asLong or asText just like a stored value.
   */
  private JsonNode optionalProperty(JsonNode json, String name, String defaultValue) {
    JsonNode child = json.get(name);
    if (child != null) {
      return child;
    }
    return new TextNode(defaultValue);
  }

  private void checkVoxelSize(PointCloudMetadata ti, int voxelSize) {
    // A -1 on either side means unspecified and passes. E.g. requested 10 against stored 20
    // throws, while -1 against 20 passes.
    if (voxelSize != -1 && ti.getVoxelSize() != -1 && voxelSize != ti.getVoxelSize()) {
      throw new IllegalArgumentException(
          "Voxel size mismatch: asked for " + voxelSize + " but tile store has " + ti.getVoxelSize());
    }
  }

  /**
   * Expects six comma-separated numbers, handed to the constructor in the order boundsToString
   * writes them. A null or empty string gives default bounds.
   */
  private ILcdBounds parseBounds(String bounds) {
    if (bounds != null && !bounds.isEmpty()) {
      String[] parts = bounds.split(",");
      return new TLcdLonLatHeightBounds(
          Double.parseDouble(parts[0]),
          Double.parseDouble(parts[1]),
          Double.parseDouble(parts[2]),
          Double.parseDouble(parts[3]),
          Double.parseDouble(parts[4]),
          Double.parseDouble(parts[5])
      );
    }
    return new TLcdLonLatHeightBounds();
  }

  @Override
  public PointCloudMetadata getStoreInfo() {
    return this.storeInfo;
  }

  /**
   * Stamps the current version, type, and the encoder's bounds and depth before serialising, so
   * the file describes the running format.
   */
  private void writeStoreInfo() throws IOException {
    this.storeInfo.setMajor(MAJOR_VERSION);
    this.storeInfo.setMinor(MINOR_VERSION);
    this.storeInfo.setType(STORE_TYPE);
    this.storeInfo.setBounds(cache.getBounds());
    this.storeInfo.setTreeDepth(cache.getMaxLevel());

    // Adds the tiles created since the last write to the stored total each time the descriptor is
    // written.
    this.storeInfo.setTileCount(storeInfo.getTileCount() + takeNewTileCount());

    ObjectWriter writer = new ObjectMapper().writerWithDefaultPrettyPrinter();

    ObjectNode json = new ObjectNode(JsonNodeFactory.instance);
    json.put("major", storeInfo.getMajor());
    json.put("minor", storeInfo.getMinor());
    json.put("type", storeInfo.getType());
    json.put("name", storeInfo.getName());
    json.put("voxelSize", storeInfo.getVoxelSize());
    json.put("treeDepth", storeInfo.getTreeDepth());
    json.put("leafSize", storeInfo.getLeafSize());
    json.put("tiles", storeInfo.getTileCount());
    var tilesPerLevel = json.putArray("tilesPerLevel");
    // Writes treeDepth + 1 entries, one per level from 0 through treeDepth; e.g. a depth of 3
    // writes four counts.
    for (int i = 0; i <= storeInfo.getTreeDepth(); i++) {
      tilesPerLevel.add(storeInfo.getTilesPerLevel()[i]);
    }
    json.put("points", storeInfo.getPointCount());
    json.put("encoding", storeInfo.getEncoding());
    json.put("bounds", boundsToString(storeInfo.getBounds()));

    ArrayNode processedFiles = new ArrayNode(JsonNodeFactory.instance);
    storeInfo.getProcessedFiles().forEach(processedFiles::add);
    json.set("processedFiles", processedFiles);

    ObjectNode properties = new ObjectNode(JsonNodeFactory.instance);
    storeInfo.getProperties().forEach((key, value) -> {
      ObjectNode minMax = new ObjectNode(JsonNodeFactory.instance);
      minMax.put("minimum", value.getMin());
      minMax.put("maximum", value.getMax());
      properties.set(key, minMax);
    });
    json.set("properties", properties);

    // Replaces the whole descriptor file on every write.
    writer.writeValue(storePath.toFile(), json);
  }

  private String boundsToString(ILcdBounds bounds) {
    return bounds.getLocation().getX()
           + "," + bounds.getLocation().getY()
           + "," + bounds.getLocation().getZ()
           + "," + bounds.getWidth()
           + "," + bounds.getHeight()
           + "," + bounds.getDepth();
  }

  /**
   * Opens or creates a writable store. A voxelSize of -1 accepts whatever voxel size an existing
   * store has.
   */
  public static PointCloudStore open(String path, long cacheSize, int voxelSize, PointTileCodec codec, int leafSize)
      throws IOException {
    return createModel(path, cacheSize, codec, voxelSize, true, leafSize);
  }

  /**
   * Fails when no descriptor exists, uses the PNTS codec, and passes -1 for voxel and leaf size.
   */
  public static PointCloudStore openReadOnly(String path, long cacheSize) throws IOException {
    return createModel(path, cacheSize, TLinPointTilePNTSCodec.create(), -1, false, -1);
  }

  private static PointCloudStore createModel(String path, long cacheSize, PointTileCodec codec, int voxelSize, boolean create, int leafSize)
      throws IOException {
    // The given codec is wrapped in CompressedPointTileCodec, and the store in a CachingTileStore
    // sized by cacheSize.
    return new CachingTileStore(
        new PointCloudTileStore(
            path,
            new CompressedPointTileCodec(codec, -1),
            voxelSize,
            create,
            leafSize
        ),
        cacheSize);
  }

  public static boolean exists(String path) {
    Path storePath = resolveStoreDirectory(path);
    // True only when the resolved path is a directory that contains the descriptor file.
    return storePath != null && Files.isDirectory(storePath) && Files.exists(storePath.resolve(TILE_STORE_FILE));
  }

  /**
   * Both /data/city/tilestore.lpc and /data/city resolve to /data/city. The result is null when
   * toPath yields null.
   */
  private static Path resolveStoreDirectory(String path) {
    Path candidate = IoUtils.toPath(path);
    if (candidate == null) {
      return null;
    }
    if (candidate.getFileName() != null && candidate.getFileName().toString().equals(TILE_STORE_FILE)) {
      candidate = candidate.getParent();
    }
    return candidate;
  }

  /**
   * Removes the tiles directory and the descriptor but leaves the store directory. Nothing happens
   * when exists reports no store.
   */
  public static void delete(String path) throws IOException {
    if (exists(path)) {
      Path storeDir = resolveStoreDirectory(path);
      assert storeDir != null;
      FileUtils.deepDelete(storeDir.resolve(TILES_DIR));
      FileUtils.deepDelete(storeDir.resolve(TILE_STORE_FILE));
    }
  }

  /**
   * A missing major, minor or type throws NullPointerException through requireProperty. A wrong
   * type, or any version other than 1.0, throws IOException.
   */
  private void validateVersion(JsonNode root) throws IOException {
    JsonNode major = requireProperty(root, "major");
    JsonNode minor = requireProperty(root, "minor");
    JsonNode type = requireProperty(root, "type");
    if (type == null || !STORE_TYPE.equals(type.asText(""))) {
      throw new IOException("Unsupported type " + type);
    }
    if (major.asInt(-1) != MAJOR_VERSION || minor.asInt(-1) != MINOR_VERSION) {
      throw new IOException("Unsupported version " + major + "." + minor);
    }
  }

  @Override
  protected Optional<InputStream> openStream(TileIndex ti) {
    try {
      LOG.debugLazy(() -> "I/O tile " + ti + " #" + tileRequests++);
      // The tile is read fully into memory before a stream is handed out.
      ByteArrayOutputStream tb = new ByteArrayOutputStream(8 * 255);
      // The callback is told the result; the future only tells when the read is done.
      ALfnTileStore.ReadResult[] tr = {ALfnTileStore.ReadResult.NOT_FOUND};
      // get() blocks until the read finishes. completed stores the outcome in the one-element
      // array, which is checked only after get returns.
      tileStore.getTile(toTileKey(ti), -1L, Channels.newChannel(tb), null, new ILfnReadCallback() {
        @Override
        public void found(long aLastModified, long aContentLength) {
          LOG.trace("Found tile " + ti + " of " + aContentLength + " bytes");
        }

        @Override
        public void completed(ALfnTileStore.ReadResult aResult) {
          tr[0] = aResult;
        }

        @Override
        public void threw(Throwable aThrowable) {
          // Read errors are only logged here, and the outcome comes from whatever completed
          // stored.
          LOG.error("Failed to read tile " + ti, aThrowable);
        }
      }).get();
      // A tile that is not found maps to an empty Optional.
      return tr[0] == ALfnTileStore.ReadResult.FOUND ? Optional.of(new ByteArrayInputStream(tb.toByteArray())) : Optional.empty();
    } catch (InterruptedException | ExecutionException e) {
      // Interruption and execution failures reach callers as unchecked exceptions.
      throw new RuntimeException(e);
    }
  }

  /**
   * The coverage key of an octree cell: x is the tile column, y its row and z its sheet.
   */
  private static TLfnTileCoordinates toTileKey(TileIndex ti) {
    return TLfnTileCoordinates.get3DInstance(ti.getLevel(), ti.getColumn(), ti.getRow(), ti.getDepth());
  }

  @Override
  public void fillTile(TileIndex ti, ByteArrayOutputStream tb) {
    try {
      // Blocks until the tile is persisted. Failures are thrown, so callers can see that a tile was
      // not stored.
      tileStore.putTile(toTileKey(ti), Channels.newChannel(new ByteArrayInputStream(tb.toByteArray())), null, new TileStoreListener(this, ti)).get();
    } catch (InterruptedException e) {
      LOG.warn("Thread was interrupted while persisting tile in tilestore");
      // Restores the interrupt flag before rethrowing, so callers further up still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      LOG.error("Failed to store tile with coordinates " + ti + "in tilestore.", e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public void flush() throws IOException {
    // The parent flush runs first, and the descriptor is rewritten only when isDirty reports
    // changes.
    super.flush();
    if (isDirty()) {
      writeStoreInfo();
    }
  }

  @Override
  public void dispose() {
    try {
      super.dispose();
    } finally {
      // Runs in finally, so the coverage store is closed even when the parent dispose throws.
      TLinIOUtil.closeQuietly(tileStore);
    }
  }
}
