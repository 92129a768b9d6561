/*
 * Renders image tiles on an OpenCL device. For each request it builds a TileNode tree once and
 * stores it in the TileResultStore passed around as RenderParams, together with the collected
 * source requests and leaf regions. renderTile either copies a single leaf straight into the
 * raster, or binds the tree to a cached kernel program, runs it into an output CL image, reads
 * that image back and writes it to the raster. Compiled kernels and kernel programs sit in LRU
 * caches, and per-render GPU objects live in a ResourceHandlePool that is disposed after each
 * call.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.Band;
import com.luciad.imaging.BandSemanticsBuilder;
import com.luciad.imaging.Image;
import com.luciad.imaging.ImageBuilder;
import com.luciad.imaging.ImagingEngine;
import com.luciad.imaging.operator.lookup.LookupTable;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.conversion.ChannelFormat;
import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.imaging.conversion.ClSupportedImageTypes;
import com.luciad.internal.imaging.conversion.CombinedImageTypeFilter;
import com.luciad.internal.imaging.conversion.GLSupportedImageTypes;
import com.luciad.internal.imaging.conversion.ImageTypeFilter;
import com.luciad.internal.imaging.conversion.ImageTypeRegistry;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.conversion.RasterBridge;
import com.luciad.internal.imaging.engine.EngineSupport;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.imaging.engine.opencl.graph.KernelBindings;
import com.luciad.internal.imaging.engine.opencl.graph.KernelGraph;
import com.luciad.internal.imaging.engine.opencl.graph.KernelSourceCache;
import com.luciad.internal.imaging.engine.opencl.graph.MemoryType;
import com.luciad.internal.imaging.engine.opencl.graph.PointerArgument;
import com.luciad.internal.imaging.engine.opencl.graph.TileNode;
import com.luciad.internal.imaging.engine.opencl.graph.TileStrategy;
import com.luciad.internal.imaging.engine.opencl.graph.TileVisitor;
import com.luciad.internal.imaging.image.OperatorImage;
import com.luciad.internal.imaging.image.TiledImage;
import com.luciad.internal.imaging.operation.RegionMapper;
import com.luciad.internal.imaging.raster.SampleModels;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.internal.profiling.Profiler;
import com.luciad.internal.util.LruCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.lifecycle.AbstractRenderEngine;
import com.luciad.internal.view.bindings.opencl.ClImageFormat;
import com.luciad.internal.view.bindings.opencl.OpenClFunctions;
import com.luciad.internal.view.bindings.opencl.OpenClLibrary;
import com.luciad.internal.view.opencl.ClCommandQueue;
import com.luciad.internal.view.opencl.ClKernel;
import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.internal.view.opencl.Device;
import com.luciad.internal.view.gpu.opencl.core.OpenClContext;
import com.luciad.internal.view.render.capture.MemoryUtils;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdPair;
import com.luciad.view.compute.sync.EventList;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Renders images using OpenCL.
 */
public class OpenClImageEngine extends AbstractRenderEngine implements RenderEngine {

  /**
   * Registered under ImagingEngine's class, so this engine's messages appear in that logger's
   * category.
   */
  final static Logger LOGGER = LoggerFactory.getLogger(ImagingEngine.class);
  /**
   * Static OpenCL entry points fetched once: the first lists supported image formats, the second
   * sets raw kernel arguments from byte buffers.
   */
  final static OpenClLibrary imageFormatQuery = ClUtil.getLibrary();
  final static OpenClFunctions kernelArgSetter = ClUtil.getFunctions();

  /**
   * Smallest width and height, in pixels, that checkResolution accepts; it is also passed to the
   * tile size policy as its minimum.
   */
  private final static int MIN_IMAGE_SIZE = 256;

  private static final int PREFERRED_TILE_SIZE = 512;

  /**
   * Amount of CL cache to use, in megabytes.
   */
  public static final TLinSystemProperty<Integer> MAX_CL_CACHE_SIZE_MB = TLinSystemProperty.getInt("com.luciad.imaging.engine.opencl.maxCLCacheSize", 32, LOGGER);

  /**
   * The chunk size, in bytes, in which the CL cache increments.
   */
  private static final int BYTES_PER_CACHE_CHUNK = 1024 * 16;
  /**
   * Number of cache chunks that fit in the configured cache size.
   */
  public static final int CACHE_CHUNK_COUNT = toChunks(MAX_CL_CACHE_SIZE_MB.getValue() * 1024 * 1024);

  /**
   * Reserve some bytes for incidental data storage.
   */
  public static final int RESERVED_CACHE_BYTES = 9 * 1024 * 1024;

  /**
   * Truncating integer division: the default 32 MB is 33554432 bytes / 16384 = 2048 chunks, and
   * 20000 bytes gives 1 chunk.
   */
  public static int toChunks(int byteCount) {
    return byteCount / BYTES_PER_CACHE_CHUNK;
  }

  public static final int BYTES_PER_MEGABYTE = 1024 * 1024;
  /**
   * Size of one int or float element in device buffers; allocIntBuffer and allocFloatBuffer
   * multiply element counts by it.
   */
  public static final int BYTES_PER_ELEMENT = 4;

  /**
   * TileSizePolicy bounded by the device's maximum 2D image size; it aligns regions, gives clip
   * sizes, decides tiling support and builds tile trees.
   */
  private final TileStrategy tiler;

  /**
   * A single shared visitor, since it keeps no state of its own; the list it fills is passed on
   * each call.
   */
  private static final TileVisitor<ArrayList<ImageChunkKey>> LEAF_COLLECTOR = new OpenClLeafCollector();

  /* handles */
  OpenClContext clView;
  /**
   * Holds at most 100 compiled kernels keyed by source and entry point; evicting an entry disposes
   * its kernel.
   */
  private final Map<KernelKey, ClKernel> kernelCache = new OpenClKernelCache(this, 100);

  /**
   * Maps channel formats to CL image types the device supports and builds raster bridges; when a
   * GL context exists, the types must pass both the GL and the CL filter.
   */
  private final ImageTypeRegistry imageCache;
  /**
   * Renders Image regions into LspImages using the registry above; disposed in onDispose.
   */
  private final ImageRenderer imageLoader;
  /**
   * Backing GPU resource pool; each ResourceHandlePool wraps it, and onDispose releases it and
   * sets it to null.
   */
  private GpuResourcePool clContext;
  /**
   * Reused scratch buffers for packing small vector arguments; it is shared between calls, which
   * the synchronized render methods serialize.
   */
  private KernelArgumentBuffers vectorPacker = new KernelArgumentBuffers();
  /**
   * Up to 100 kernel graphs mapped to their program caches, so trees with an equal graph reuse one
   * program.
   */
  private final Map<KernelGraph, KernelSourceCache> filterCache = new LruCache<KernelGraph, KernelSourceCache>(100);
  /**
   * Turns lookup tables into GPU image data; it is restricted to the formats reported for 3D
   * images.
   */
  private final GpuImageFactory imageConverter;

  /**
   * A 1x1 ARGB image; getDummyImage takes its size and type to create a placeholder CL image for
   * regions that have no pixels.
   */
  private final LspImage dummyImage;
  /**
   * Key under which the placeholder CL image is bound within a ResourceHandlePool.
   */
  private final Object dummyImageKey;

  public OpenClImageEngine(OpenClContext clView, GpuResourcePool clContext) {
    this.clView = clView;
    this.clContext = clContext;

    // Throws IllegalStateException when the context reports no formats, so the engine cannot be
    // built without them.
    List<ClImageFormat> formats = readWriteFormats(clView);
    ImageTypeFilter imageTypeFilter = new ClSupportedImageTypes(true, false, formats);
    if (clView.getGlContext() != null) {
      imageTypeFilter = new CombinedImageTypeFilter(clView, new GLSupportedImageTypes(true, false, clView.getGlContext()), imageTypeFilter);
    }
    imageCache = new ImageTypeRegistry(imageTypeFilter);
    imageLoader = new ImageRenderer(imageCache);

    // This format list may be empty; formats3d only logs a warning in that case.
    imageConverter = new GpuImageFactory(new ClSupportedImageTypes(true, false, formats3d(clView)));

    // 4113 and 4114 query the maximum width and height of 2D images
    final int maxWidth = (int) clView.getCommandQueue().getDevice().getLongInfo(4113);
    final int maxHeight = (int) clView.getCommandQueue().getDevice().getLongInfo(4114);
    // wrapImage renders through imageLoader, so this must run after imageLoader is assigned.
    dummyImage = wrapImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    dummyImageKey = new TLinIdentityString("DummyImage");
    tiler = new TileSizePolicy(MIN_IMAGE_SIZE, maxWidth, maxHeight);
  }

  /**
   * Returns an error message when the device's 2D image limits are below MIN_IMAGE_SIZE, otherwise
   * null. For example, 8192x8192 gives null, while 128x4096 gives a message because the width is
   * under 256.
   */
  public static String checkResolution(Device device) {
    long width = device.getLongInfo(4113);
    long height = device.getLongInfo(4114);
    if (width < MIN_IMAGE_SIZE || height < MIN_IMAGE_SIZE) {
      return String.format("supported Image2d resolution is too small: %dx%d < %dx%d ", width, height, MIN_IMAGE_SIZE, MIN_IMAGE_SIZE);
    }
    return null;
  }

  /**
   * Wraps an AWT image as an Image whose bounds equal its pixel size and whose band semantics come
   * from its color model, then renders the full extent through imageLoader.
   */
  private LspImage wrapImage(RenderedImage image) {
    Image source = ImageBuilder.newBuilder().
        image(image, false).
        bounds(new TLcdXYBounds(0.0, 0.0, image.getWidth(), image.getHeight())).
        semantics(BandSemanticsBuilder.newBuilder().colorModel(image.getColorModel()).build()).
        build();

    return imageLoader.render(source, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
  }

  /**
   * @return the read-write 2D image formats supported by the given context
   */
  private static List<ClImageFormat> readWriteFormats(OpenClContext cl) {
    // The two numeric arguments go unchanged to the format query; an empty result aborts
    // construction with IllegalStateException.
    List<ClImageFormat> formats = imageFormatQuery.getSupportedImageFormats(
        cl.getContextHandle(),
        1,
        4337);
    if (formats.size() == 0) {
      throw new IllegalStateException("Read-write CL images not supported");
    }
    return formats;
  }

  /**
   * Same query with different flags, but an empty result here is only logged and the empty list is
   * returned.
   */
  private static List<ClImageFormat> formats3d(OpenClContext cl) {
    List<ClImageFormat> formats = imageFormatQuery.getSupportedImageFormats(
        cl.getContextHandle(),
        1,
        4338);
    if (formats.size() == 0) {
      LOGGER.warn("3D CL images not supported");
    }
    return formats;
  }

  /**
   * Returns six label/value pairs in a fixed order: platform name, then device, vendor, version, C
   * version and driver version from the device info queries.
   */
  @Override
  public List<TLcdPair<String, String>> getProperties() {
    ArrayList<TLcdPair<String, String>> properties = new ArrayList<TLcdPair<String, String>>();
    properties.add(new TLcdPair<String, String>("CL PLATFORM", getClView().getDevice().getPlatform().getStringInfo(2306)));
    properties.add(new TLcdPair<String, String>("CL DEVICE", getClView().getDevice().getStringInfo(4139)));
    properties.add(new TLcdPair<String, String>("CL VENDOR", getClView().getDevice().getStringInfo(4140)));
    properties.add(new TLcdPair<String, String>("CL VERSION", getClView().getDevice().getStringInfo(4143)));
    properties.add(new TLcdPair<String, String>("CL C VERSION", getClView().getDevice().getStringInfo(4157)));
    properties.add(new TLcdPair<String, String>("CL DRIVER VERSION", getClView().getDevice().getStringInfo(4141)));
    return properties;
  }

  protected ImageTypeRegistry getImageCache() {
    return imageCache;
  }

  protected OpenClContext getClView() {
    return clView;
  }

  @Override
  public Rectangle getTileBounds(Image source, Rectangle bounds) {
    // Delegates alignment to the tile size policy.
    return tiler.alignRegion(source, bounds);
  }

  @Override
  public Rectangle getClipBounds(Image source, Rectangle bounds) {
    // Delegates to the tile size policy's tileSizeOf.
    return tiler.tileSizeOf(source, bounds);
  }

  @Override
  public RenderParams getParams(Image source, Rectangle bounds) {
    // A fresh, empty store for each request; the select methods and getTileNode fill it lazily.
    return new TileResultStore();
  }

  @Override
  public List<ImageRequest> selectSources(Image oneRequest, Rectangle tileBounds, RenderParams params) {
    // Source requests are computed once per store: collectTiles walks the operator tree, and the
    // list is cached so repeated calls return the same instance.
    TileResultStore paramsContext = (TileResultStore) params;
    ArrayList<ImageRequest> cachedRequests = paramsContext.getImages();
    // Null means not yet computed; even an empty result is stored, so an image that is neither an
    // operator nor tiled is not walked again.
    if (cachedRequests == null) {
      cachedRequests = new ArrayList<ImageRequest>(0);
      collectTiles(oneRequest, tileBounds, tiler, cachedRequests);
      paramsContext.setImages(cachedRequests);
    }
    return cachedRequests;
  }

  @Override
  public List<ImageChunkKey> selectTiles(Image oneRequest, Rectangle tileBounds, RenderParams params) {
    // Lists the tree's leaf regions, one entry per leaf, with null for a leaf that has no image.
    // buildFilter later reads this list's size to fetch that many region results.
    TileResultStore paramsContext = (TileResultStore) params;
    ArrayList<ImageChunkKey> regions = paramsContext.getRegions();
    if (regions == null) {
      TileNode context = getTileNode(oneRequest, tileBounds, paramsContext);
      // A one-node tree yields a single entry: its image and bounds, or null.
      if (context.isLeaf()) {
        regions = new ArrayList<ImageChunkKey>(1);
        if (context.getTileImage() != null) regions.add(new ImageChunkKey(context.getTileImage(), context.getTileBounds()));
        else regions.add(null);
        paramsContext.setRegions(regions);
      } else {
        regions = new ArrayList<ImageChunkKey>();
        // A non-leaf tree is visited by LEAF_COLLECTOR, which adds entries only for leaves.
        context.accept(LEAF_COLLECTOR, regions);
      }
      paramsContext.setRegions(regions);
    }

    return regions;
  }

  @Override
  public LspImage getTileInfo(ImageChunkKey region) {
    // Renders only the key's rectangle of its image.
    return imageLoader.render(region.getImage(), region.getRectangle());
  }

  /**
   * Synchronized because the kernel caches and vectorPacker are shared. It relies on the store's
   * tree and region results being filled for dst's bounds before it is called.
   */
  @Override
  public synchronized WritableRaster renderTile(Image f, WritableRaster dst, RenderParams widget) {
    TileResultStore result = (TileResultStore) widget;
    TileNode context = getTileNode(f, dst.getBounds(), result);

    // A single leaf is copied directly, without running a filter
    if (context.isLeaf()) {
      // A single leaf needs no kernel: region result 0 is cropped to dst's area and written
      // directly.
      copyRegionToRaster(f, result.getRegionResult(0).getImage(), context.getTileBounds(), dst);
      return dst;
    }

    // Run filter and copy to target
    Rectangle outputSize = dst.getBounds();
    // Scopes every CL handle and buffer made for this tile; the finally block disposes them even
    // when the filter throws.
    ResourceHandlePool resources = new ResourceHandlePool(clContext);
    try {
      // The output image takes the channel format of the request's configuration and is created
      // writeable so kernels can store into it.
      ClImage outputImg = getOutputImage(outputSize, imageCache.getImageTypeFor(f.getConfiguration().getChannelFormat()), resources, true);
      executeFilter(f, outputSize, result, outputImg, resources);
      // Reads the CL image contents into its host buffer, so the next step sees the kernel output.
      uploadImage(clView.getCommandQueue(), outputImg);
      copyClImageToRaster(f, outputImg, dst);
    } finally {
      resources.dispose();
    }
    // Reached only when rendering succeeds; an exception skips the stats log.
    clContext.logStats();
    return dst;
  }

  /**
   * Runs the same filter path into a CL image supplied and owned by the caller, without reading it
   * back; only the temporary resources are released afterwards.
   */
  public synchronized void runFilter(Image f, Rectangle outputSize, RenderParams result, ClImage output) {
    ResourceHandlePool resources = new ResourceHandlePool(clContext);
    try {
      executeFilter(f, outputSize, (TileResultStore) result, output, resources);
    } finally {
      resources.dispose();
    }
  }

  /**
   * Builds bindings from the store's tree and creates a KernelRunner, which is registered with the
   * pool so it is disposed along with it. It then executes the program's root node into output.
   */
  private void executeFilter(Image f, Rectangle outputSize, TileResultStore result, ClImage output, ResourceHandlePool resources) {
    try {
      Profiler.begin(this, "executeFilter");

      TileNode node = getTileNode(f, outputSize, result);
      KernelBindings kernel = buildFilter(node, result);
      KernelSourceCache program = kernel.getProgram();
      ClCommandQueue commands = clView.getCommandQueue();

      KernelRunner runner = new KernelRunner(this, resources, commands);
      resources.addDisposable(runner);
      program.getRoot().execute(runner, kernel, output);
    } finally {
      Profiler.end();
    }
  }

  protected KernelBindings buildFilter(TileNode context, TileResultStore result) {
    // Graphs are compared by equality, so structurally equal trees share one KernelSourceCache and
    // its compiled program.
    KernelGraph graph = KernelSourceCache.buildGraph(context);
    KernelSourceCache cached = filterCache.get(graph);
    if (cached == null) {
      cached = new KernelSourceCache(graph);
      filterCache.put(graph, cached);
    }
    // Requires the store's region list to be set, as selectTiles does; result i is fetched for
    // each of its positions in order.
    int regionCount = result.getRegions().size();
    ArrayList<RegionImage> regions = new ArrayList<RegionImage>(regionCount);
    for (int i = 0; i < regionCount; i++) regions.add(result.getRegionResult(i));
    KernelBindings bindings = cached.bindGraph(context, regions);
    return bindings;
  }

  /**
   * Clears both caches and releases the GPU pool and context, then sets their fields to null, so
   * no render call may follow.
   */
  protected void onDispose(Object widget) {
    filterCache.clear();
    kernelCache.clear();
    clContext.release(widget);
    clContext = null;
    clView.release();
    clView = null;
    imageLoader.dispose();
  }

  /**
   * Dispatches on the runtime class of source, and for arrays and lookup tables the declared
   * MemoryType picks the layout. Scalars are set directly, small vectors are packed, longer arrays
   * and pointer data are copied into device buffers, lookup tables become CL images, enums pass
   * their ordinal, and band lists are converted and dispatched again.
   */
  private void setKernelArg(int index, MemoryType def, Object source, ClKernel target, ResourceHandlePool resources) {
    if (source instanceof Integer) {
      target.setIntArg(index, (Integer) source);
    } else if (source instanceof Float) {
      target.setFloatArg(index, (Float) source);
    } else if (source instanceof int[]) {
      int[] temp = (int[]) source;
      switch (def) {
        case INT2:
          // int2 is 2 x 4 = 8 bytes; int3 uses 16 bytes because OpenCL gives 3-component vectors
          // the size of 4-component ones.
          setBufferArg(target, index, 8, vectorPacker.intBuffer2(temp));
          break;
        case INT3:
          setBufferArg(target, index, 16, vectorPacker.intBuffer3(temp));
          break;
        case INT4:
          setBufferArg(target, index, 16, vectorPacker.intBuffer4(temp));
          break;
        case INT:
          // A scalar INT takes only element 0 of the array.
          target.setIntArg(index, temp[0]);
          break;
        default:
          // Any other declared type gets a device buffer of length x 4 bytes; its handle is set as
          // the argument and the data is copied into it.
          ClByteBuffer data = allocIntBuffer(temp.length, resources);
          data.getBuffer().asIntBuffer().put(temp);
          target.setLongArgViaBuffer(index, data.getHandle());
          target.copyToBuffer(data.getHandle(), data.getBuffer());
      }
    } else if (source instanceof double[] || source instanceof float[]) {
      // Double values are passed to the kernel as floats.
      float[] temp;
      // Doubles are narrowed element by element, so 0.1 becomes 0.1f.
      if (source instanceof double[]) {
        double[] d = (double[]) source;
        temp = new float[d.length];
        for (int i = 0; i < d.length; i++) temp[i] = (float) d[i];
      } else {
        temp = (float[]) source;
      }
      switch (def) {
        case FLOAT2:
          setBufferArg(target, index, 8, vectorPacker.floatBuffer2(temp));
          break;
        case FLOAT3:
          setBufferArg(target, index, 16, vectorPacker.floatBuffer3(temp));
          break;
        case FLOAT4:
          setBufferArg(target, index, 16, vectorPacker.floatBuffer4(temp));
          break;
        case FLOAT8:
          // float8 is 8 x 4 = 32 bytes and float16 is 64 bytes.
          setBufferArg(target, index, 32, vectorPacker.floatBuffer8(temp));
          break;
        case FLOAT16:
          setBufferArg(target, index, 64, vectorPacker.floatBuffer16(temp));
          break;
        case FLOAT:
          target.setFloatArg(index, temp[0]);
          break;
        default:
          ClByteBuffer data = allocFloatBuffer((temp.length), resources);
          ByteBuffer buffer = data.getBuffer();
          buffer.asFloatBuffer().put(temp);
          target.setLongArgViaBuffer(index, data.getHandle());
          target.copyToBuffer(data.getHandle(), buffer);
      }
    } else if (source instanceof ClImage) {
      target.setLongArgViaBuffer(index, ((ClImage) source).getHandle());
    } else if (source instanceof ClImage3D) {
      target.setLongArgViaBuffer(index, ((ClImage3D) source).getHandle());
    } else if (source instanceof LookupTable) {
      // The table becomes GPU image data, then either a 2D image that is uploaded because
      // createImageFrom marks it dirty, or a 3D image written explicitly with the table's depth.
      GpuImage temp = imageConverter.createImageData((LookupTable) source);
      switch (def) {
        case IMAGE_2D:
          ClImage clImage = createImageFrom(temp, resources);
          updateIfDirty(clView.getCommandQueue(), clImage, null);
          target.setLongArgViaBuffer(index, clImage.getHandle());
          break;
        case IMAGE_3D:
          ClImage3D clImage3d = create3dImageFrom(temp, resources);
          clView.getCommandQueue().writeImageRegion(
              clImage3d.getHandle(),
              0,
              clImage3d.getWidth(),
              clImage3d.getHeight(),
              temp.getDepth(),
              clImage3d.getBuffer(),
              null,
              null);
          target.setLongArgViaBuffer(index, clImage3d.getHandle());
          break;
        default:
          // A lookup table is accepted only for IMAGE_2D or IMAGE_3D; any other type throws.
          unsupportedArg(source, def);
      }
    } else if (source instanceof PointerArgument) {
      if (def == MemoryType.POINTER) {
        // The converted buffer is reused for the same argument within these resources.
        PointerArgument param = (PointerArgument) source;
        // A null result means this pool has no buffer yet for this argument.
        ClByteBuffer cached = resources.acquireTarget(param);
        if (cached == null) {
          cached = allocByteBuffer(param.getByteSize(), resources);
          ByteBuffer buffer = cached.getBuffer();
          param.fill(buffer);
          // Resets the position that fill advanced, so the copy starts at byte 0.
          buffer.rewind();
          target.copyToBuffer(cached.getHandle(), cached.getBuffer());
          resources.bindTarget(param, cached);
        }
        target.setLongArgViaBuffer(index, cached.getHandle());
      }
    } else if (source instanceof Enum<?>) {
      Enum<?> value = (Enum<?>) source;
      // The kernel receives the constant's position, for example 2 for the third constant, so
      // reordering an enum changes the value passed.
      target.setIntArg(index, value.ordinal());
    } else if (source instanceof Double) {
      // A Double scalar is narrowed to float like double arrays.
      target.setFloatArg(index, ((Double) source).floatValue());
    } else if (source instanceof List && !((List<?>) source).isEmpty()
        && ((List<?>) source).get(0) instanceof Band) {
      // Only a non-empty list whose first element is a Band takes this path; the converted value
      // keeps the same index and declared type.
      setKernelArg(index, def,
          EngineSupport.convertBands(
              (List<Band>) source), target, resources);
    } else {
      unsupportedArg(source, def);
    }
  }

  private void unsupportedArg(Object source, MemoryType def) {
    // Throws IllegalStateException naming the expected type and the actual class.
    throw new IllegalStateException("Unsupported filter argument: expected " + def + " but got " + source.getClass());
  }

  private void setBufferArg(ClKernel target, int index, long tempSize, ByteBuffer data) {
    ByteBuffer argument = data;
    // Passes at most tempSize bytes: a packed buffer with limit 64 for an INT2 is sliced to 8
    // bytes, and slicing leaves the original buffer's limit untouched.
    if (argument.limit() > tempSize) {
      argument = argument.slice();
      argument.limit((int) tempSize);
    }
    // A non-zero status from the OpenCL call becomes a RuntimeException naming the index, value
    // and size.
    if (kernelArgSetter.setKernelArg(target.getKernel(), index, argument) != 0) {
      throw new RuntimeException("error setting arg " + index + " to value " + data + " of size " + tempSize + " of " + target);
    }
  }

  private void copyClImageToRaster(Image source, ClImage output, WritableRaster dst) {
    try {
      Profiler.begin(this, "copyToRaster");
      // Wraps the output's host buffer using the allocated width and height and the pixel format's
      // image type; no pixel data is copied.
      LspImage image = new LspImage(output.getAllocWidth(), output.getAllocHeight(), output.getPixelFormat().getImageType(), null, output.getBuffer(), null);
      copyImageToRaster(source, image, dst);
    } finally {
      Profiler.end();
    }
  }

  /**
   * The crop offset is dst's origin minus the region's origin. A region at (512,0) and a 100x50
   * dst at (640,128) give a crop at (128,128) of size 100x50.
   */
  private void copyRegionToRaster(Image source, LspImage image, Rectangle bounds, WritableRaster dst) {
    copyImageToRaster(source,
                      cropImage(image,
                                dst.getMinX() - bounds.x, dst.getMinY() - bounds.y,
                                dst.getWidth(), dst.getHeight()), dst);
  }

  private void copyImageToRaster(Image source, LspImage image, WritableRaster dst) {
    // The raster layout comes from the source's sample model and channel format.
    RasterBridge layout = getImageLayout(source);
    layout.writeTo(image, dst);
  }

  protected LspImage cropImage(LspImage t, int x, int y, int width, int height) {
    // A crop covering the whole image returns the same instance without copying.
    if (x == 0 && y == 0 && t.getWidth() == width && t.getHeight() == height) return t;

    // Duplicated so the position and limit changes below do not disturb the source image's buffer.
    Buffer temp = MemoryUtils.duplicate(t.getBuffer());
    // Counted in buffer elements per pixel, not bytes: a 32-bit pixel is 4 elements in a
    // ByteBuffer but 1 in an IntBuffer.
    int elementSize = (t.getImageType().getPixelSize() / 8) / MemoryUtils.bytesPerElement(temp);
    // With width 10, 4 elements per pixel and a crop at (2,3), the first row starts at (3*10+2)*4
    // = 128, with a row stride of 40 and rows assumed unpadded.
    int firstByteOffset = (y * t.getWidth() + x) * elementSize;
    int rowStride = t.getWidth() * elementSize;
    int byteSize = width * elementSize;
    Buffer result = MemoryUtils.allocateSameType(temp, height * byteSize);
    for (int line = 0; line < height; line++) {
      int selectStart = firstByteOffset + line * rowStride;
      // The limit is set before the position because Buffer.position throws when the new position
      // exceeds the current limit, and later rows start past the previous row's limit.
      temp.limit(selectStart + byteSize);
      temp.position(selectStart);
      MemoryUtils.copy(temp, result);
    }
    // Rewound so consumers of the new image read from element 0.
    result.rewind();
    return new LspImage(width, height, t.getImageType(), t.getBandConversion(), result, t.getScaleOffset());
  }

  final RasterBridge getImageLayout(Image source) {
    SampleModel sampleModel = SampleModels.createSampleModel(source);
    return imageCache.createImage(source.getConfiguration().getChannelFormat(),
        sampleModel);
  }

  /**
   * Writes the host buffer to the device only when it is marked dirty, then clears the flag so
   * later uses in the same pool skip the upload.
   */
  private void updateIfDirty(ClCommandQueue commandQueue, ClImage image, EventList waitForEvents) {
    if (image.isDirty()) {
      commandQueue.writeImage(image, image.getBuffer(), null, waitForEvents);
      image.setDirty(false);
    }
  }

  private void uploadImage(ClCommandQueue commandQueue, ClImage image) {
    commandQueue.readImage(image, true, image.getBuffer(), null, null);
  }

  private ClImage getInputImage(RegionImage inputImage, ClCommandQueue commandQueue, final ResourceHandlePool resources, EventList events) {
    ClImage preparedInput;
    // A region without pixels gets the 1x1 placeholder, so the kernel argument is still bound.
    if (inputImage != null && inputImage.getImage() != null) {
      preparedInput = getOrCreateImage(resources, inputImage.getKey(), inputImage.getImage(), false);
      updateIfDirty(commandQueue, preparedInput, events);
    } else {
      preparedInput = getDummyImage(resources);
    }
    return preparedInput;
  }

  private ClImage getOrCreateImage(ResourceHandlePool resources, Object key, LspImage inputImage, boolean writeable) {
    // Looks up the key in the pool first; on a hit the existing handle is returned without copying
    // pixels.
    ClImage cached = resources.acquireHandle(key);
    if (cached == null) {
      cached = resources.createHandle(inputImage.getWidth(), inputImage.getHeight(), getSupportedImageType(inputImage.getImageType()), writeable);
      Buffer sourceBuffer = inputImage.getBuffer();
      Buffer convertedBuffer = cached.getBuffer();
      MemoryUtils.copy(sourceBuffer, convertedBuffer);
      // Both buffers are rewound after the copy so later reads and uploads start at 0.
      sourceBuffer.rewind();
      convertedBuffer.rewind();
      // Marked dirty so the next updateIfDirty uploads the copied pixels.
      cached.setDirty(true);
      resources.bindHandle(key, cached);
    }
    return cached;
  }

  private ClImage createImageFrom(GpuImage source, ResourceHandlePool resources) {
    // Not cached by key, so each call creates and fills a new writeable handle.
    ClImage cached = resources.createHandle(source.getWidth(), source.getHeight(), getSupportedImageType(source.getImageType()), true);
    Buffer sourceBuffer = source.getBuffer();
    Buffer convertedBuffer = cached.getBuffer();
    MemoryUtils.copy(sourceBuffer, convertedBuffer);
    sourceBuffer.rewind();
    convertedBuffer.rewind();
    cached.setDirty(true);
    return cached;
  }

  /**
   * Not marked dirty; setKernelArg writes its region to the device explicitly.
   */
  private ClImage3D create3dImageFrom(GpuImage source, ResourceHandlePool resources) {
    ClImage3D cached = resources.createIndexedHandle(source.getWidth(), source.getHeight(), source.getDepth(), imageConverter.getLayout(source.getImageType()));
    Buffer sourceBuffer = source.getBuffer();
    Buffer convertedBuffer = cached.getBuffer();
    MemoryUtils.copy(sourceBuffer, convertedBuffer);
    sourceBuffer.rewind();
    convertedBuffer.rewind();
    return cached;
  }

  private ClImage getDummyImage(ResourceHandlePool resources) {
    // Created at most once per pool, using only the dummy image's size and type; its pixels are
    // not copied.
    ClImage cached = resources.acquireHandle(dummyImageKey);
    if (cached == null) {
      cached = resources.createHandle(dummyImage.getWidth(), dummyImage.getHeight(), getSupportedImageType(dummyImage.getImageType()), false);
      resources.bindHandle(dummyImageKey, cached);
    }
    return cached;
  }

  /**
   * Creates a CL image for the given size by allocating it.
   */
  private ClImage getOutputImage(Rectangle outputSize, ChannelFormat dataBufferType, ResourceHandlePool resources, boolean writeable) {
    try {
      Profiler.begin(this, "getCLOutputImage");
      return resources.createHandle(outputSize.width, outputSize.height, getSupportedImageType(dataBufferType), writeable);
    } finally {
      Profiler.end();
    }
  }

  private ClByteBuffer allocIntBuffer(int elementCount, ResourceHandlePool resources) {
    // For example, 10 ints take 40 bytes.
    return resources.createTarget(elementCount * BYTES_PER_ELEMENT);
  }

  private ClByteBuffer allocFloatBuffer(int elementCount, ResourceHandlePool resources) {
    return resources.createTarget(elementCount * BYTES_PER_ELEMENT);
  }

  private ClByteBuffer allocByteBuffer(int elementCount, ResourceHandlePool resources) {
    // Here the count is already in bytes.
    return resources.createTarget(elementCount);
  }

  private ClImageType getSupportedImageType(ChannelFormat dataBufferType) {
    ClImageType supportedImageType = imageCache.findClImageTypeFor(dataBufferType);
    // Throws IllegalArgumentException when the registry has no CL type for the format.
    if (supportedImageType == null) {
      throw new IllegalArgumentException("Unsupported image type: " + dataBufferType);
    }
    return supportedImageType;
  }

  final ClKernel getOrCompileKernel(String source, String function) {
    // A hit on source and function text skips compilation. On a miss the program is built and
    // stored, and in debug the numbered source and any non-blank build log are written.
    KernelKey key = new KernelKey(source, function);
    ClKernel kernel = kernelCache.get(key);
    if (kernel != null) return kernel;

    if (LOGGER.isDebugEnabled()) LOGGER.debug("Compiling OpenCL kernel:\n" + ShaderCompiler.numberSourceLines(source));
    kernel = clView.createProgramFromSource(source, function);
    if (LOGGER.isDebugEnabled()) {
      String log = kernel.getProgram().getBuildLog(clView.getDevice().getHandle());
      if (log != null && !log.trim().isEmpty()) LOGGER.debug("OpenCL kernel build log:\n" + log);
    }
    kernelCache.put(key, kernel);
    return kernel;
  }

  @Override
  synchronized public void stop() {
    KernelSourceCache.clearCache();
    filterCache.clear();
    kernelCache.clear();
  }

  private static void collectTiles(Image oneRequest, Rectangle rectangle, TileStrategy strategy, ArrayList<ImageRequest> cachedRequests) {
    // Operators the tiler cannot tile add nothing. Otherwise the rectangle is mapped into each
    // image argument's space by its argument index, and collection recurses into it.
    if (oneRequest instanceof OperatorImage) {
      OperatorImage request = (OperatorImage) oneRequest;
      if (!strategy.supportsTiling(request)) {
        return;
      }
      Object[] orgRenderParams = request.getArguments();
      RegionMapper layout = request.getOperator().getRegionMapper();
      for (int i = 0; i < orgRenderParams.length; i++) {
        if (orgRenderParams[i] instanceof Image) {
          Rectangle sourceRectangle = layout.mapRegion(i, rectangle, orgRenderParams);
          collectTiles(((Image) orgRenderParams[i]), sourceRectangle, strategy, cachedRequests);
        }
      }
    } else if (oneRequest instanceof TiledImage) {
      TiledImage tmp = (TiledImage) oneRequest;
      // A tiled image contributes its own requests for the rectangle; other image types add
      // nothing.
      List<ImageRequest> tiles = EngineSupport.createRequests(tmp, rectangle);
      if (tiles != null) {
        cachedRequests.addAll(tiles);
      }
    }
  }

  protected TileNode getTileNode(Image oneRequest, Rectangle tileBounds, TileResultStore paramsContext) {
    // The tree is built on first use and then reused, so a store stays tied to the image and
    // bounds of its first call.
    TileNode context = paramsContext.getContext();
    if (context == null) {
      context = TileNode.create(oneRequest, tileBounds, tiler, paramsContext);
      paramsContext.setContext(context);
    }
    return context;
  }
}
