/*
 * Runs imaging operator trees on an OpenCL device. A RequestContext gathers mosaic tile keys and
 * image chunk keys for a request; readRaster or renderToImage then turns the cached ClImageNode
 * tree into a bound ClProgram, whose root operation uploads input chunks, sets kernel arguments
 * and enqueues kernels through a KernelRunner. TileSizePolicy sizes read regions and output chunks
 * from a 256-pixel target, the image's native tiling and the device's maximum 2D image size.
 * Device images and buffers come from an OpenClResourcePool through a per-call ResourceTracker,
 * which hands every acquired resource back when the call ends. getTiles must fill the context's
 * chunk keys before a program can be bound to its input images.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImage;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImageType;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.imaging.engine.opencl.program.ByteBufferWritable;
import com.luciad.internal.imaging.engine.opencl.program.ClImageNode;
import com.luciad.internal.imaging.engine.opencl.program.ClProgram;
import com.luciad.internal.imaging.engine.opencl.program.ImageProgramSupport;
import com.luciad.internal.imaging.engine.opencl.program.KernelArgType;
import com.luciad.internal.imaging.engine.opencl.program.ProgramBinding;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.lightspeed.resources.opencl.CLCommandQueue;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.internal.view.lightspeed.resources.opencl.CLHelper;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLKernel;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.internal.view.opencl.binding.ILinCLImageFormat;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.lang.foreign.MemorySegment;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * Holds one CL context and one resource pool for its whole life. doRelease clears both caches,
 * releases the pool and the context and disposes the converter; afterwards the pool and context
 * fields are null.
 */
public class OpenCLImageEngine extends ALinReferenceCounted implements ClImageOperations {

  /**
   * The logger is keyed by ALcdImagingEngine.class, not by this class, so its messages appear
   * under the generic imaging engine logger.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /**
   * Both handles are static and shared by every engine instance, including the nested static
   * helpers that issue raw CL calls.
   */
  private static final ALinCLBinding binding = CLHelper.getBinding();
  private static final ILinCL cl = CLHelper.getCL();

  /**
   * The value is in megabytes, as the conversion to bytes below shows; the default is 32.
   */
  public static final TLinSystemProperty<Integer> maxCacheSizeProperty = TLinSystemProperty.getInt(
          "com.luciad.imaging.engine.opencl.maxCLCacheSize", 32, sLogger
  );

  /**
   * With the default of 32 MB: 32 * 1024 * 1024 = 33554432 bytes, and 33554432 / 16384 = 2048
   * cache entries.
   */
  public static final int maxCacheEntries = toCacheEntries(maxCacheSizeProperty.getValue() * 1024 * 1024);

  public static int toCacheEntries(int aMaxGpuBytes) {
    // Each entry is counted as 16384 bytes (128 * 128), and integer division truncates. For
    // example, 1 MB gives 64 entries and 20000 bytes gives 1.
    return aMaxGpuBytes / (128 * 128);
  }

  /**
   * The same policy object serves as the SupportedFilters for building ClImageNode trees and
   * answers getReadBounds and getWriteBounds.
   */
  private final ClImageNode.SupportedFilters tileSizePolicy;

  /*
   *  A tree visitor that collects the image chunk keys corresponding to the leafs of the operation tree.
   */
  private static final ClImageNode.NodeVisitor<ArrayList<ImageChunkKey>> chunkCollector = new ClImageNode.NodeVisitor<ArrayList<ImageChunkKey>>() {
    @Override
    public void visit(ClImageNode aNode, ArrayList<ImageChunkKey> aData) {
      // Only leaves add entries, so the list holds one entry per leaf in traversal order, and
      // index i lines up with the i-th input image of the program.
      if (aNode.isLeaf()) {
        if (aNode.getImage() != null && aNode.getRectangle().width > 0 && aNode.getRectangle().height > 0) {
          aData.add(new ImageChunkKey(aNode.getImage(), aNode.getRectangle()));
        } else {
          // A null placeholder is added for a leaf without an image or with an empty rectangle, so
          // later leaves keep their positions in the list.
          aData.add(null);
        }
      }
    }
  };

  /**
   * Not final because doRelease sets it to null.
   */
  private TLinCLContext clContext;
  /**
   * Holds at most 100 compiled kernels, keyed by source code and kernel name. An evicted kernel is
   * disposed, so a kernel that compileKernel returned earlier must not be kept past later
   * compilations.
   */
  private final Map<KernelKey, TLinCLKernel> kernelCache = new TLinLRUCache<KernelKey, TLinCLKernel>(100) {
    @Override
    protected void onRemoveEntry(KernelKey aKey, TLinCLKernel aValue) {
      aValue.dispose();
    }
  };

  private final GpuImageTypeRegistry gpuImageTypes;
  private final ImageConverterEngine imageConverter;
  /**
   * Not final because doRelease sets it to null after releasing the pool.
   */
  private OpenClResourcePool gpuResourcePool;

  /**
   * Each thread gets its own small scratch buffer for vector kernel arguments; see
   * KernelArgBuffers.
   */
  private KernelArgBuffers argBuffers = new KernelArgBuffers();
  /**
   * Keyed by the structure of an operation tree, so trees that differ only in their images or
   * parameter values reuse one ClProgram. At most 100 programs are kept.
   */
  private final Map<ClProgram.ProgramStructure, ClProgram> programCache = new TLinLRUCache<ClProgram.ProgramStructure, ClProgram>(100);
  private final LookupTableGpuImageFactory lookupTableFactory;
  /**
   * A 1x1 ARGB image whose size and type are used for the placeholder CL image that stands in for
   * leaves without data.
   */
  private final GpuImage dummyImage;
  /**
   * Pool key under which that placeholder CL image is cached.
   */
  private final Object dummyImageKey;

  /**
   * Construction order matters: the image type registry must exist before imageConverter, and
   * imageConverter must exist before dummyImage, because toGpuImage converts through it.
   */
  public OpenCLImageEngine(TLinCLContext aCLContext, OpenClResourcePool aGPUResourcePool) {
    clContext = aCLContext;
    gpuResourcePool = aGPUResourcePool;

    // Throws IllegalStateException when the context offers no read-write 2D formats, so no engine
    // is built on such a device.
    List<ILinCLImageFormat> formats = getReadWriteFormats(clContext);
    GpuImageTypeRegistry.SupportedGPUImageTypes supportedGPUImageTypes = new GpuImageTypeRegistry.SupportedGPUImageTypesCL(true, false, formats);
    // When the context shares a GL drawable, the CL-only types are wrapped together with GL types,
    // so shared GL/CL image types become available too.
    if (aCLContext.getGLDrawable() != null) {
      supportedGPUImageTypes = new GpuImageTypeRegistry.SupportedGPUTypesGLCL(aCLContext, new GpuImageTypeRegistry.SupportedGPUImageTypesGL(true, false, aCLContext.getGLDrawable()), supportedGPUImageTypes);
    }
    gpuImageTypes = new GpuImageTypeRegistry(supportedGPUImageTypes);

    imageConverter = new ImageConverterEngine(gpuImageTypes);
    // Lookup tables get their own factory, which is limited to the 3D formats; an empty 3D list
    // only produces a warning.
    lookupTableFactory = new LookupTableGpuImageFactory(new GpuImageTypeRegistry.SupportedGPUImageTypesCL(true, false, get3dFormats(clContext)));

    // CL_DEVICE_IMAGE2D_MAX_WIDTH and CL_DEVICE_IMAGE2D_MAX_HEIGHT
    int maxImage2dWidth = (int) clContext.getCommandQueue().getDevice().getLongInfo(4113);
    int maxImage2dHeight = (int) clContext.getCommandQueue().getDevice().getLongInfo(4114);

    dummyImage = toGpuImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    dummyImageKey = new TLinIdentityString("DummyImage");
    // A target of 256 gives TileSizePolicy a minimum tile size of 64; the device maxima cap every
    // region it returns.
    tileSizePolicy = new TileSizePolicy(256, maxImage2dWidth, maxImage2dHeight);
  }

  /**
   * Checks whether the device supports 2D images of at least 256x256 pixels.
   * @param aDevice the {@link CLDevice device} to check.
   * @return An error string if the supported maximum 2D image size is smaller than 256x256<br>
   *         null otherwise
   */
  public static String checkImageSupport(CLDevice aDevice) {
    // CL_DEVICE_IMAGE2D_MAX_WIDTH and CL_DEVICE_IMAGE2D_MAX_HEIGHT
    long maxImage2dWidth = aDevice.getLongInfo(4113);
    long maxImage2dHeight = aDevice.getLongInfo(4114);

    // A device reporting 8192x8192 passes and gets null. One reporting 4096x128 fails and gets
    // "supported Image2d resolution is too small: 4096x128 < 256x256 ".
    if (maxImage2dWidth >= 256L && maxImage2dHeight >= 256L) {
      return null;
    } else {
      return String.format(
              "supported Image2d resolution is too small: %dx%d < %dx%d ",
              maxImage2dWidth, maxImage2dHeight,
              256, 256
      );
    }
  }

  private GpuImage toGpuImage(RenderedImage aImage) {
    // Wraps any RenderedImage as a basic image whose bounds equal its pixel size and whose band
    // semantics come from its color model, so the converter can treat it like any other input.
    ALcdBasicImage lcdImage = TLcdImageBuilder.newBuilder()
                                              .image(aImage, false)
                                              .bounds(new TLcdXYBounds(0, 0, aImage.getWidth(), aImage.getHeight()))
                                              .semantics(TLcdBandColorSemanticsBuilder.newBuilder().colorModel(aImage.getColorModel()).buildSemantics())
                                              .buildBasicImage();
    // Converts the full extent of the image, from (0, 0) to its width and height.
    return imageConverter.convertImage(lcdImage, new Rectangle(0, 0, aImage.getWidth(), aImage.getHeight()));
  }

  private static List<ILinCLImageFormat> getReadWriteFormats(TLinCLContext aCLContext) {

    // CL_MEM_READ_WRITE, CL_MEM_OBJECT_IMAGE2D
    List<ILinCLImageFormat> formats = binding.getSupportedImageFormats(aCLContext.getID(), 1, 4337);
    // No read-write 2D format at all makes the engine unusable, so construction fails.
    if (formats.size() == 0) {
      throw new IllegalStateException("Read-write CL images not supported");
    }
    return formats;
  }

  private static List<ILinCLImageFormat> get3dFormats(TLinCLContext aCLContext) {
    // CL_MEM_READ_WRITE, CL_MEM_OBJECT_IMAGE3D
    List<ILinCLImageFormat> formats = binding.getSupportedImageFormats(aCLContext.getID(), 1, 4338);
    // Unlike the 2D case this only warns, so the engine is still built when the device lacks 3D
    // images.
    if (formats.size() == 0) {
      sLogger.warn("3D CL images not supported");
    }
    return formats;
  }

  protected GpuImageTypeRegistry getGpuImageTypes() {
    return gpuImageTypes;
  }

  protected TLinCLContext getCLContext() {
    return clContext;
  }

  @Override
  public Rectangle getReadBounds(ALcdBasicImage aImage, Rectangle aROI) {
    // Delegates to the tile policy; the result is a size with origin (0, 0), not a position.
    return tileSizePolicy.getSupportedRegion(aImage, aROI);
  }

  @Override
  public Rectangle getWriteBounds(ALcdBasicImage aImage, Rectangle aROI) {
    // Delegates to TileSizePolicy.getChunkSize, which weighs native tiling against ROI-based
    // tiling.
    return tileSizePolicy.getChunkSize(aImage, aROI);
  }

  @Override
  public ClImageOperations.TileListener createTileListener(ALcdBasicImage aImage, Rectangle aROI) {
    // Each request gets a fresh context; the image and ROI are not used here and only matter when
    // the context is first filled.
    return new RequestContext();
  }

  @Override
  public List<TLinMosaicTileImageKey> getTileKeys(ALcdBasicImage aImage, Rectangle aROI, ClImageOperations.TileListener aContext) {
    // Computed once per context, so later calls return the cached list whatever image or ROI they
    // pass.
    RequestContext context = (RequestContext) aContext;
    ArrayList<TLinMosaicTileImageKey> imageKeys = context.getTileKeys();
    if (imageKeys == null) {
      imageKeys = new ArrayList<TLinMosaicTileImageKey>(0);
      // Keys are appended in the order of the recursive walk over the filter tree.
      collectSupportedTiles(aImage, aROI, tileSizePolicy, imageKeys);
      // Storing the keys also resets the tile image list to nulls of the same length, ready for
      // onTileReady.
      context.setTileKeys(imageKeys);
    }
    return imageKeys;
  }

  @Override
  public List<ImageChunkKey> getTiles(ALcdBasicImage aImage, Rectangle aROI, ClImageOperations.TileListener aContext) {
    RequestContext context = (RequestContext) aContext;
    ArrayList<ImageChunkKey> imageChunkKeys = context.getChunkKeys();
    if (imageChunkKeys == null) {
      // Builds and caches the node tree in the context unless an earlier call already did.
      ClImageNode clNode = getOperationNode(aImage, aROI, context);
      // A single leaf gives a one-entry list; a leaf without an image gives a single null entry,
      // and getChunkImage(0) then yields null, which loadInputImage replaces with the dummy image.
      if (clNode.isLeaf()) {
        imageChunkKeys = new ArrayList<ImageChunkKey>(1);
        if (clNode.getImage() != null) {
          imageChunkKeys.add(new ImageChunkKey(clNode.getImage(), clNode.getRectangle()));
        } else {
          imageChunkKeys.add(null);
        }
        context.setChunkKeys(imageChunkKeys);
      } else {
        imageChunkKeys = new ArrayList<ImageChunkKey>();
        // For a real tree the collector walks all nodes and adds one entry per leaf.
        clNode.traverse(chunkCollector, imageChunkKeys);
      }
      // setChunkKeys throws IllegalStateException if any non-null key's rectangle lies outside its
      // image, and it discards chunk images uploaded earlier.
      context.setChunkKeys(imageChunkKeys);
    }
    return imageChunkKeys;
  }

  @Override
  public GpuImage getGpuTexture(ImageChunkKey aKey) {
    // Converts the key's rectangle of its image into a new GPU image on each call; nothing is
    // cached here.
    GpuImage gpuImage = imageConverter.convertImage(aKey.getImage(), aKey.getRectangle());
    return gpuImage;
  }

  @Override
  public synchronized WritableRaster readRaster(
          ALcdBasicImage aImage,
          WritableRaster aOutputRaster,
          ClImageOperations.TileListener aContext) {

    RequestContext context = (RequestContext) aContext;

    // The node is built from the raster bounds unless the context already holds a node from
    // getTiles.
    ClImageNode node = getOperationNode(aImage, aOutputRaster.getBounds(), context);

    // if the CL operation tree consists only of a leaf, return that subimage without any OpenCL logic
    if (node.isLeaf()) {
      // A leaf needs no kernels: chunk 0 must already have been delivered through onTileUploaded,
      // and only the part overlapping the raster is copied out of it.
      copyRegionToRaster(aImage, context.getChunkImage(0).getImage(), node.getRectangle(), aOutputRaster);
      return aOutputRaster;
    } else {
      Rectangle outputBounds = aOutputRaster.getBounds();
      // Every image and buffer acquired from here on is recorded, and the finally block returns
      // them even if a kernel call throws.
      ResourceTracker resources = new ResourceTracker(gpuResourcePool);
      try {
        // create the output image covering the requested area, at exact resolution
        GpuImageType outputImageType = gpuImageTypes.getGpuImageTypeForBands(aImage.getConfiguration().getSemantics());
        ClImage outputCLImage = createOutputImage(outputBounds, outputImageType, resources, true);

        executeProgram(aImage, outputBounds, context, outputCLImage, resources);

        // download the result
        readImageBlocking(clContext.getCommandQueue(), outputCLImage);

        // and copy the result to raster
        copyClImageToRaster(aImage, outputCLImage, aOutputRaster);

      } finally {
        resources.dispose();
      }
      // Runs only on the GPU path, after the tracker has handed its resources back; the leaf path
      // acquires nothing from the pool.
      gpuResourcePool.releaseUnused();
    }
    return aOutputRaster;
  }

  /**
   * Writes the result into a CL image owned by the caller. Nothing is read back to the host, and
   * the pool is not asked to drop unused resources.
   */
  public synchronized void renderToImage(ALcdBasicImage aImage, Rectangle aROI, ClImageOperations.TileListener aContext, ClImage aOutput) {
    ResourceTracker resources = new ResourceTracker(gpuResourcePool);
    try {
      executeProgram(aImage, aROI, (RequestContext) aContext, aOutput, resources);
    } finally {
      resources.dispose();
    }
  }

  private void executeProgram(ALcdBasicImage aImage, Rectangle aROI, RequestContext aContext, ClImage aOutputCLImage, ResourceTracker aResources) {
    // Reuses the node cached in the context, so aROI matters only if no node has been built yet.
    ClImageNode clNode = getOperationNode(aImage, aROI, aContext);
    ProgramBinding filter = getProgramBinding(clNode, aContext);
    ClProgram program = filter.getProgram();

    CLCommandQueue commandQueue = clContext.getCommandQueue();
    KernelRunner runner = new KernelRunner(aResources, commandQueue);
    // Tracking the runner makes the tracker's dispose call runner.dispose, after all pooled
    // resources are returned, so profiling is reported once per execution.
    aResources.track(runner);

    // The root operation builds the whole tree into the output image, calling back into the runner
    // for images, kernels, arguments and launches.
    program.getRootOperation().buildNode(runner, filter, aOutputCLImage);

  }

  protected ProgramBinding getProgramBinding(ClImageNode aCLNode, RequestContext aContext) {

    // look up or create the program for the structure of this operation tree
    ClProgram.ProgramStructure descriptor = ClProgram.buildStructure(aCLNode);
    // On a miss the program is created and cached under its structure, so the next tree with the
    // same shape skips this step.
    ClProgram program = programCache.get(descriptor);
    if (program == null) {
      program = new ClProgram(descriptor);
      programCache.put(descriptor, program);
    }
    // Requires the context's chunk keys to be set by getTiles first; otherwise getChunkKeys()
    // returns null and this line throws NullPointerException.
    int numInputImages = aContext.getChunkKeys().size();
    ArrayList<ImageChunk> imageData = new ArrayList<ImageChunk>(numInputImages);
    for (int i = 0; i < numInputImages; i++) {
      // Index i pairs each uploaded chunk with the i-th leaf, which is why placeholder nulls were
      // kept in the chunk key list.
      imageData.add(aContext.getChunkImage(i));
    }
    return program.bind(aCLNode, imageData);
  }

  @Override
  protected void doRelease(Object aContext) {
    // Releases happen in this order: caches, pool, CL context, converter. The pool and context
    // fields are nulled, so later use fails with NullPointerException instead of touching released
    // objects.
    programCache.clear();
    kernelCache.clear();
    gpuResourcePool.release(aContext);
    gpuResourcePool = null;

    clContext.release();
    clContext = null;

    imageConverter.dispose();
  }

  /**
   * Dispatches first on the Java type of the value and then, for arrays and lookup tables, on the
   * declared CL type. Buffers it creates are recorded in aResources and returned when the request
   * ends.
   */
  private void setKernelArgument(int aArgIndex, KernelArgType aCLType, Object aValue, TLinCLKernel aCLKernel, ResourceTracker aResources) {
    if (aValue instanceof Integer) {
      // Integer and Float values are set as scalars whatever CL type is declared.
      aCLKernel.setArgument(aArgIndex, (Integer) aValue);
    } else if (aValue instanceof Float) {
      aCLKernel.setArgument(aArgIndex, (Float) aValue);
    } else if (aValue instanceof int[]) {

      int[] ints = (int[]) aValue;
      switch (aCLType) {
        // The array must have at least one element; elements beyond the first are ignored.
        case INT:
          // just use immediate values:
          aCLKernel.setArgument(aArgIndex, ints[0]);
          break;

        case INT2:
          // The ints are packed into the per-thread scratch buffer and passed by value; 8 bytes
          // hold two 4-byte ints.
          setBufferArgument(aCLKernel, aArgIndex, 8, argBuffers.packInt2(ints));
          break;
        case INT3:
          // OpenCL 3-component vectors take the space of four components, so 16 bytes are passed
          // and the fourth slot is zeroed by packInts.
          setBufferArgument(aCLKernel, aArgIndex, 16, argBuffers.packInt3(ints));
          break;
        case INT4:
          setBufferArgument(aCLKernel, aArgIndex, 16, argBuffers.packInt4(ints));
          break;

        // Any other declared type, such as a pointer, uploads the whole array as a device buffer
        // of 4 bytes per int and passes its id.
        default:
          // create a buffer with int data
          ClBuffer clIntBuffer = createIntBuffer(ints.length, aResources);
          ByteBuffer nioBuffer = clIntBuffer.getBuffer();
          nioBuffer.asIntBuffer().put(ints);

          aCLKernel.setPointerArgument(aArgIndex, clIntBuffer.getID());
          aCLKernel.putWriteBuffer(clIntBuffer.getID(), clIntBuffer.getBuffer());
          break;
      }

    } else if (aValue instanceof double[] || aValue instanceof float[]) {
      float[] floats;
      // Doubles are narrowed to float, since every float argument path below takes float values;
      // precision beyond float is lost.
      if (aValue instanceof double[]) {
        double[] doubles = (double[]) aValue;
        floats = new float[doubles.length];
        for (int index = 0; index < doubles.length; index++) {
          floats[index] = (float) doubles[index];
        }
      } else {
        floats = (float[]) aValue;
      }
      switch (aCLType) {

        case FLOAT:
          // Like INT, this needs at least one element and ignores the rest.
          aCLKernel.setArgument(aArgIndex, floats[0]);
          break;

        case FLOAT2:
          setBufferArgument(aCLKernel, aArgIndex, 8, argBuffers.packFloat2(floats));
          break;
        case FLOAT3:
          // FLOAT3 uses 16 bytes for the same reason as INT3.
          setBufferArgument(aCLKernel, aArgIndex, 16, argBuffers.packFloat3(floats));
          break;
        case FLOAT4:
          setBufferArgument(aCLKernel, aArgIndex, 16, argBuffers.packFloat4(floats));
          break;
        case FLOAT8:
          // FLOAT8 takes 32 bytes and FLOAT16 takes 64, the whole per-thread scratch buffer.
          setBufferArgument(aCLKernel, aArgIndex, 32, argBuffers.packFloat8(floats));
          break;
        case FLOAT16:
          setBufferArgument(aCLKernel, aArgIndex, 64, argBuffers.packFloat16(floats));
          break;

        default:
          // create a buffer with float data
          ClBuffer clFloatBuffer = createFloatBuffer(floats.length, aResources);
          ByteBuffer nioBuffer = clFloatBuffer.getBuffer();
          nioBuffer.asFloatBuffer().put(floats);

          aCLKernel.setPointerArgument(aArgIndex, clFloatBuffer.getID());
          aCLKernel.putWriteBuffer(clFloatBuffer.getID(), nioBuffer);

          break;
      }
    } else if (aValue instanceof ClImage) {
      // Images go in by id; their pixels were uploaded when they were created or found.
      aCLKernel.setPointerArgument(aArgIndex, ((ClImage) aValue).getID());
    } else if (aValue instanceof ClImage3D) {
      aCLKernel.setPointerArgument(aArgIndex, ((ClImage3D) aValue).getID());
    } else if (aValue instanceof TLcdLookupTable) {
      // The lookup table is converted on every call; the declared type decides whether it becomes
      // a 3D image or a 2D image.
      LookupTableGpuImageFactory.GpuImage3d gpuImage3d = lookupTableFactory.toGpuImage((TLcdLookupTable) aValue);
      switch (aCLType) {
        case IMAGE_3D:
          ClImage3D clImage3d = createImage3dFromLookup(gpuImage3d, aResources);
          // Written at once over the full width, height and depth, because images made by
          // createImage3dFromLookup carry no dirty flag for uploadIfDirty to act on.
          clContext.getCommandQueue().enqueueWriteImage(
                  clImage3d.getID(), 0, clImage3d.getWidth(), clImage3d.getHeight(), gpuImage3d.getDepth(), clImage3d.getBuffer(), null, null
          );
          aCLKernel.setPointerArgument(aArgIndex, clImage3d.getID());
          break;
        case IMAGE_2D:
          // createImageFromLookup marks the image dirty, so the next call uploads it before the
          // kernel can read it.
          ClImage clImage = createImageFromLookup(gpuImage3d, aResources);
          uploadIfDirty(clContext.getCommandQueue(), clImage, null);
          aCLKernel.setPointerArgument(aArgIndex, clImage.getID());
          break;
        default:
          // Any other declared type ends with IllegalStateException.
          unsupportedArgument(aValue, aCLType);
      }

    } else if (aValue instanceof ByteBufferWritable) {
      // Only the POINTER type is handled for serialized arguments.
      if (aCLType == KernelArgType.POINTER) {
        ByteBufferWritable clArg = (ByteBufferWritable) aValue;
        // Pooled buffers are keyed by the ByteBufferWritable itself, so an equal argument reuses the
        // already-filled buffer instead of writing it again.
        ClBuffer clByteBuffer = aResources.findBuffer(clArg);
        if (clByteBuffer == null) {
          // The 16 extra bytes leave room for the start offset set below, which is always less
          // than 16.
          clByteBuffer = createByteBuffer(clArg.getSizeInBytes() + 16, aResources);
          ByteBuffer buffer = clByteBuffer.getBuffer();
          if (buffer.isDirect()) {
            // the native address of the buffer's first element
            long address = MemorySegment.ofBuffer(buffer).address() - buffer.position();
            // offset the start position by the buffer's address modulo 16
            buffer.position((int) (address % 16));
          }
          // mark records the start offset. After writeTo, the limit is set to the end of the
          // written bytes and reset goes back to the mark, so the remaining range is exactly the
          // serialized argument. With an offset of 8 and 40 bytes written, position is 8 and limit
          // is 48.
          buffer.mark();
          clArg.writeTo(buffer);
          buffer.limit(buffer.position());
          buffer.reset();

          aCLKernel.putWriteBuffer(clByteBuffer.getID(), clByteBuffer.getBuffer());
          // Stored only after filling, so a later equal argument finds a ready buffer in the pool
          // and skips writeTo.
          aResources.storeBuffer(clArg, clByteBuffer);
        }
        aCLKernel.setPointerArgument(aArgIndex, clByteBuffer.getID());
      }
    } else if (aValue instanceof Enum) {
      // The kernel receives the ordinal, so reordering the constants of an enum changes the value
      // the kernel sees.
      aCLKernel.setArgument(aArgIndex, ((Enum) aValue).ordinal());
    } else {
      unsupportedArgument(aValue, aCLType);
    }
  }

  private void unsupportedArgument(Object aValue, KernelArgType aCLType) {
    // Reports the declared CL type and the Java class that reached it.
    throw new IllegalStateException("Unsupported filter argument: expected " + aCLType + " but got " + aValue.getClass());
  }

  private void setBufferArgument(TLinCLKernel aCLKernel, int argumentIndex, long size, ByteBuffer value) {
    // clSetKernelArg takes the bytes between position and limit. The pack methods never move the
    // position, so the slice starts at the first packed value, and slicing leaves the shared
    // buffer's limit unchanged for the next pack.
    ByteBuffer buffer = value;
    if (buffer.limit() > size) {
      buffer = buffer.slice();
      buffer.limit((int) size);
    }
    int ret = cl.clSetKernelArg(aCLKernel.getID(), argumentIndex, buffer);
    // A non-zero OpenCL status becomes a RuntimeException naming the argument index, size and
    // kernel.
    if (ret != 0) {
      throw new RuntimeException("error setting arg " + argumentIndex + " to value " + value + " of size " + size + " of " + aCLKernel);
    }
  }

  private void copyClImageToRaster(ALcdBasicImage aImage, ClImage aCLImage, WritableRaster aOutputRaster) {
    // Wraps the host buffer, which readImageBlocking has just filled, using the CL image's own
    // width and height; no band conversion or scale/offset is attached.
    GpuImage gpuImage = new GpuImage(aCLImage.getCLWidth(),
                                     aCLImage.getCLHeight(),
                                     aCLImage.getImageType().getGpuImageType(),
                                     null, aCLImage.getBuffer(), (double[][]) null);
    copyToRaster(aImage, gpuImage, aOutputRaster);
  }

  private void copyRegionToRaster(ALcdBasicImage aImage, GpuImage aGPUImage, Rectangle aGPURectangle, WritableRaster aOutputRaster) {
    // The offsets are the raster origin relative to the chunk rectangle. A chunk at x = 256 and a
    // raster with minX = 300 give a sub-image starting at column 44.
    GpuImage rasterGpuImage = subImage(aGPUImage, (aOutputRaster.getMinX() - aGPURectangle.x), (aOutputRaster.getMinY() - aGPURectangle.y), aOutputRaster.getWidth(), aOutputRaster.getHeight());
    copyToRaster(aImage, rasterGpuImage, aOutputRaster);
  }

  private void copyToRaster(ALcdBasicImage aImage, GpuImage aGPUImage, WritableRaster aOutputRaster) {
    // The converter is chosen from the image's band semantics and an example sample model, so the
    // raster receives the image's own band layout.
    GpuImageBridge converter = getConverter(aImage);
    converter.writeRaster(aGPUImage, aOutputRaster);
  }

  protected GpuImage subImage(GpuImage aImage, int aX, int aY, int aW, int aH) {
    // The source image itself is returned when the region is the full image at offset zero;
    // otherwise the rows are copied into a new buffer.
    if (aX != 0 || aY != 0 || aImage.getWidth() != aW || aImage.getHeight() != aH) {
      Buffer buffer = TLinBufferUtil.readOnlyBuffer(aImage.getBuffer());
      // The pixel size is in bits, so it is divided by 8 and then by the element size. A 32-bit
      // pixel in a byte buffer gives 4 elements per pixel; in an int buffer it gives 1.
      int elementsPerPixel = aImage.getImageType().getPixelSize() / 8 / TLinBufferUtil.getElementSize(buffer);

      // Width 512, 4 elements per pixel, x = 10 and y = 2 give an offset of (2 * 512 + 10) * 4 =
      // 4136 elements, with a row stride of 2048 elements.
      int offset = (aY * aImage.getWidth() + aX) * elementsPerPixel;
      int numElementsPerRow = aImage.getWidth() * elementsPerPixel;
      int numElementsPerSubRow = aW * elementsPerPixel;

      Buffer subBuffer = TLinBufferUtil.newBuffer(buffer, numElementsPerSubRow * aH);

      for (int j = 0; j < aH; j++) {
        int newPos = offset + j * numElementsPerRow;
        // The limit is set before the position because setting the position past the old limit
        // would throw; this order always keeps position at or below limit.
        buffer.limit(newPos + numElementsPerSubRow);
        buffer.position(newPos);
        TLinBufferUtil.putBuffer(buffer, subBuffer);
      }
      // Rewound so that whoever reads the new image starts at its first element.
      subBuffer.rewind();
      return new GpuImage(aW, aH, aImage.getImageType(), aImage.getBandConversion(), subBuffer, aImage.getScaleOffset());
    } else {
      return aImage;
    }
  }

  private GpuImageBridge getConverter(ALcdBasicImage aImage) {
    // The converter depends on both the band semantics and an example sample model of the image.
    SampleModel sampleModel = TLinImageSemanticsUtil.getExampleSampleModel(aImage);
    return gpuImageTypes.createGLImageType(aImage.getConfiguration().getSemantics(), sampleModel);
  }

  private void uploadIfDirty(CLCommandQueue aCommandQueue, ClImage aCLImage, ILcdPointerBuffer aEvents) {
    // The dirty flag makes each host-side change upload once; it is cleared as soon as the write
    // is enqueued.
    if (aCLImage.isDirty()) {
      aCommandQueue.enqueueWriteImage(
              aCLImage, aCLImage.getBuffer(), null, aEvents
      );
      aCLImage.setDirty(false);
    }
  }

  private void readImageBlocking(CLCommandQueue aCommandQueue, ClImage aCLImage) {
    // The blocking flag makes the call return only after the device data is in the image's host
    // buffer.
    aCommandQueue.enqueueReadImage(aCLImage, true, aCLImage.getBuffer(), null, null);
  }

  private ClImage loadInputImage(ImageChunk aImageData, CLCommandQueue aCommandQueue, ResourceTracker aResources, ILcdPointerBuffer aEvents) {
    ClImage clInputImage;
    // A missing chunk, or a chunk without an image, is replaced by the shared dummy image, so
    // kernels always get a valid image argument.
    if (aImageData != null && aImageData.getImage() != null) {
      // regular subimage
      ClImage clImage = uploadImage(aResources, aImageData.getKey(), aImageData.getImage(), false);
      uploadIfDirty(aCommandQueue, clImage, aEvents);
      clInputImage = clImage;
    } else {
      // dummy subimage
      clInputImage = getDummyImage(aResources);
    }
    return clInputImage;
  }

  private ClImage uploadImage(ResourceTracker aResources, Object aKey, GpuImage aData, boolean aExactResolution) {
    // A pool hit is returned as is; its dirty flag decides whether anything still has to be
    // written.
    ClImage clImage = aResources.findImage(aKey);
    if (clImage == null) {
      // create an image
      clImage = aResources.createImage(aData.getWidth(), aData.getHeight(), getClImageType(aData.getImageType()), aExactResolution);
      Buffer source = aData.getBuffer();
      Buffer target = clImage.getBuffer();
      TLinBufferUtil.putBuffer(source, target);
      // Both buffers are rewound so that the source can be read again and the upload starts at
      // element zero.
      source.rewind();
      target.rewind();

      // Marked dirty so the caller's uploadIfDirty writes the pixels to the device.
      clImage.setDirty(true);

      aResources.storeImage(aKey, clImage);
    }
    return clImage;
  }

  private ClImage createImageFromLookup(LookupTableGpuImageFactory.GpuImage3d aGPUImage3d, ResourceTracker aResources) {
    // Not cached in the pool, so each call with a lookup table makes and fills a new image.
    ClImage clImage = aResources.createImage(aGPUImage3d.getWidth(), aGPUImage3d.getHeight(), getClImageType(aGPUImage3d.getImageType()), true);
    Buffer source = aGPUImage3d.getBuffer();
    Buffer target = clImage.getBuffer();
    TLinBufferUtil.putBuffer(source, target);
    source.rewind();
    target.rewind();

    clImage.setDirty(true);

    return clImage;
  }

  private ClImage3D createImage3dFromLookup(LookupTableGpuImageFactory.GpuImage3d aGPUImage, ResourceTracker aResources) {
    // The element type comes from the lookup table factory's converter, not from the 2D image
    // registry.
    ClImage3D clImage3d = aResources.createImage3D(aGPUImage.getWidth(), aGPUImage.getHeight(), aGPUImage.getDepth(), lookupTableFactory.getConverter(aGPUImage.getImageType()));
    Buffer source = aGPUImage.getBuffer();
    Buffer target = clImage3d.getBuffer();
    TLinBufferUtil.putBuffer(source, target);
    source.rewind();
    target.rewind();
    return clImage3d;
  }

  private ClImage getDummyImage(ResourceTracker aResources) {
    // Created once per pool entry and cached under dummyImageKey; only the size and type of
    // dummyImage are used, and no pixels are copied into it.
    ClImage clImage = aResources.findImage(dummyImageKey);
    if (clImage == null) {
      clImage = aResources.createImage(dummyImage.getWidth(), dummyImage.getHeight(), getClImageType(dummyImage.getImageType()), false);
      aResources.storeImage(dummyImageKey, clImage);
    }
    return clImage;
  }

  private ClImage createOutputImage(Rectangle aSize, GpuImageType aImageType, ResourceTracker aResources, boolean aExactResolution) {
    // Only the rectangle's size matters; its origin is ignored.
    return aResources.createImage(aSize.width, aSize.height, getClImageType(aImageType), aExactResolution);
  }

  private ClBuffer createIntBuffer(int aSize, ResourceTracker aResources) {
    // 4 bytes per int.
    return aResources.createBuffer(aSize * 4);
  }

  private ClBuffer createFloatBuffer(int aSize, ResourceTracker aResources) {
    // 4 bytes per float.
    return aResources.createBuffer(aSize * 4);
  }

  private ClBuffer createByteBuffer(int aSize, ResourceTracker aResources) {
    return aResources.createBuffer(aSize);
  }

  private GpuImageTypeRegistry.CLImageType getClImageType(GpuImageType aImageType) {
    GpuImageTypeRegistry.CLImageType imageType = gpuImageTypes.findCLImageType(aImageType);
    // A GPU image type without a matching CL type makes any upload or output creation fail with
    // IllegalArgumentException.
    if (imageType == null) {
      throw new IllegalArgumentException("Unsupported image type: " + aImageType);
    }
    return imageType;
  }

  private TLinCLKernel compileKernel(String aSourceCode, String aKernelName) {
    // Both the source and the kernel name must match, so two kernels built from one source are
    // cached separately.
    KernelKey key = new KernelKey(aSourceCode, aKernelName);
    TLinCLKernel clKernel = kernelCache.get(key);
    if (clKernel != null) return clKernel;

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Compiling OpenCL kernel:\n" + TLinShaderUtil.formatSourceCode(aSourceCode));
    }

    clKernel = clContext.buildFromSourceCode(aSourceCode, aKernelName);

    if (sLogger.isDebugEnabled()) {
      // The build log is fetched only when debug logging is on, to save the extra CL query
      // otherwise.
      String buildLog = clKernel.getProgram().getBuildLog(clContext.getDevice().getID());
      if (buildLog != null && !buildLog.trim().isEmpty()) {
        sLogger.debug("OpenCL kernel build log:\n" + buildLog);
      }
    }

    // Stored after a successful build; if the cache is full, the least recently used kernel is
    // disposed.
    kernelCache.put(key, clKernel);
    return clKernel;
  }

  /**
   * Collects every resource taken from the pool during one call, and dispose hands each one back,
   * so the caller only has to dispose this tracker.
   */
  private static class ResourceTracker implements ILcdDisposable {
    private final OpenClResourcePool pool;
    private final ArrayList<ILcdDisposable> pooledResources = new ArrayList<ILcdDisposable>();
    private final ArrayList<ILcdDisposable> disposables = new ArrayList<ILcdDisposable>();

    private ResourceTracker(OpenClResourcePool aCLResourcePool) {
      pool = aCLResourcePool;
    }

    public ClImage findImage(Object aKey) {
      ClImage imageResource = pool.getImage2D(aKey);
      // Pool hits are recorded as well, so they are handed back like newly acquired resources.
      if (imageResource != null) {
        pooledResources.add(imageResource);
      }
      return imageResource;
    }

    public void storeImage(Object aKey, ClImage aImage) {
      // Caching does not record the image again, because it was already recorded when it was
      // created or found.
      pool.cacheImage2D(aKey, aImage);
    }

    public ClImage createImage(int aWidth, int aHeight, GpuImageTypeRegistry.CLImageType aImageType, boolean aExactResolution) {
      ClImage imageResource = pool.acquireImage2D(aWidth, aHeight, aImageType, aExactResolution);
      pooledResources.add(imageResource);
      return imageResource;
    }

    public ClImage3D createImage3D(int aWidth, int aHeight, int aDepth, GpuImageTypeRegistry.CLImageType aImageType) {
      ClImage3D imageResource = pool.acquireImage3D(aWidth, aHeight, aDepth, aImageType, true);
      pooledResources.add(imageResource);
      return imageResource;
    }

    public ClBuffer findBuffer(Object aKey) {
      ClBuffer imageResource = pool.getBuffer(aKey);
      if (imageResource != null) {
        pooledResources.add(imageResource);
      }
      return imageResource;
    }

    public void storeBuffer(Object aKey, ClBuffer aImage) {
      pool.cacheBuffer(aKey, aImage);
    }

    public ClBuffer createBuffer(int aSize) {
      ClBuffer byteBuffer = pool.acquireBuffer(aSize);
      pooledResources.add(byteBuffer);
      return byteBuffer;
    }

    public void track(ILcdDisposable aResource) {
      disposables.add(aResource);
    }

    @Override
    public void dispose() {
      // Pooled resources are handed back before the tracked disposables run, so KernelRunner's
      // profiling report comes after the resources are returned.
      for (int i = 0; i < pooledResources.size(); i++) {
        pool.releaseResource(pooledResources.get(i));
      }
      pooledResources.clear();
      for (int i = 0; i < disposables.size(); i++) {
        disposables.get(i).dispose();
      }
      disposables.clear();
    }
  }

  /**
   * Each thread gets its own scratch buffer from initialValue. A returned buffer is overwritten by
   * the next pack on the same thread, so it must be passed to clSetKernelArg first.
   */
  private static class KernelArgBuffers extends ThreadLocal {

    protected ByteBuffer newBuffer() {
      // 64 bytes fit the largest packed argument, 16 floats; native byte order lets the device
      // read the values as written.
      ByteBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(64);
      buffer.order(ByteOrder.nativeOrder());
      return buffer;
    }

    public ByteBuffer packFloat2(float[] aFloats) {
      return packFloats(aFloats, 2, 2);
    }

    public ByteBuffer packFloat3(float[] aFloats) {
      // Three values in four slots; packFloat3 with {1, 2} writes 1, 2, 0 and 0.
      return packFloats(aFloats, 3, 4);
    }

    public ByteBuffer packFloat4(float[] aFloats) {
      return packFloats(aFloats, 4, 4);
    }

    public ByteBuffer packFloat8(float[] aFloats) {
      return packFloats(aFloats, 8, 8);
    }

    public ByteBuffer packFloat16(float[] aFloats) {
      return packFloats(aFloats, 16, 16);
    }

    public ByteBuffer packInt2(int[] aInts) {
      return packInts(aInts, 2, 2);
    }

    public ByteBuffer packInt3(int[] aInts) {
      return packInts(aInts, 3, 4);
    }

    public ByteBuffer packInt4(int[] aInts) {
      return packInts(aInts, 4, 4);
    }

    private ByteBuffer packFloats(float[] aFloats, int aCount, int aBufferCount) {
      // Values beyond aCount are dropped and missing ones are written as zero, so arrays of any
      // length can be packed.
      ByteBuffer buffer = (ByteBuffer) get();
      int valueCount = aFloats.length;
      if (valueCount > aCount) valueCount = aCount;

      for (int i = 0; i < valueCount; i++) {
        buffer.putFloat(i * 4, aFloats[i]);
      }
      // The remaining slots are zeroed so that no values from an earlier pack on this thread are
      // passed to the kernel.
      for (int i = valueCount; i < aBufferCount; i++) {
        buffer.putFloat(i * 4, 0f);
      }
      return buffer;
    }

    private ByteBuffer packInts(int[] aInts, int aCount, int aBufferCount) {
      ByteBuffer buffer = (ByteBuffer) get();
      int valueCount = aInts.length;
      if (valueCount > aCount) valueCount = aCount;

      // Absolute puts leave the buffer's position unchanged, which setBufferArgument depends on
      // when it slices.
      for (int i = 0; i < valueCount; i++) {
        buffer.putInt(i * 4, aInts[i]);
      }
      for (int i = valueCount; i < aBufferCount; i++) {
        buffer.putInt(i * 4, 0);
      }
      return buffer;
    }

    @Override
    protected Object initialValue() {
      return newBuffer();
    }
  }

  private static void collectSupportedTiles(
          ALcdBasicImage aImage,
          Rectangle aROI,
          ClImageNode.SupportedFilters aSupportedFilters,
          ArrayList<TLinMosaicTileImageKey> aKeys) {
    // Walks the filter tree and collects the mosaic tiles that overlap the region each leaf needs.
    if (aImage instanceof TLinFilteredImage) {
      TLinFilteredImage fi = (TLinFilteredImage) aImage;
      // An unsupported filter adds nothing for its whole subtree.
      if (!aSupportedFilters.supports(fi)) {
        return;
      }
      Object[] params = fi.getParameters();
      ALinImageOperatorKernel.ROIFunction roiFunction = fi.getKernel().getROIFunction();
      for (int i = 0; i < params.length; i++) {
        if (params[i] instanceof ALcdBasicImage) {
          // Each image parameter gets the region the operator's ROI function derives from the
          // parent ROI and the parameter index.
          Rectangle roi = roiFunction.getROI(i, aROI, params);
          collectSupportedTiles((ALcdBasicImage) params[i], roi, aSupportedFilters, aKeys);
        }
      }
    } else if (aImage instanceof TLinMosaicTileImage) {
      TLinMosaicTileImage mosaicTileImage = (TLinMosaicTileImage) aImage;
      List<TLinMosaicTileImageKey> tiles = TLinImagingEngineUtils.getOverlappingTiles(mosaicTileImage, aROI);
      // A null result means no tiles to add.
      if (tiles != null) {
        aKeys.addAll(tiles);
      }
    }
    // all other image types are not supported by this engine
  }

  protected ClImageNode getOperationNode(ALcdBasicImage aImage, Rectangle aROI, RequestContext aContext) {
    // The node is built once per context, so the first call's ROI decides the tree and later calls
    // with another ROI reuse it.
    ClImageNode node = aContext.getNode();
    if (node == null) {
      node = ClImageNode.create(aImage, aROI, tileSizePolicy, aContext);
      aContext.setNode(node);
    }
    return node;
  }

  /**
   * Holds the state of one request: tile keys with their images, chunk keys with their uploaded
   * chunks, and the node tree. Each value list runs parallel to its key list.
   */
  public static class RequestContext extends ClImageOperations.TileListener {
    private ArrayList<TLinMosaicTileImageKey> tileKeys;
    private ArrayList<ALcdBasicImage> tileImages;
    private ArrayList<ImageChunkKey> chunkKeys;
    private ArrayList<ImageChunk> chunkImages;
    private ClImageNode node;

    public ArrayList<TLinMosaicTileImageKey> getTileKeys() {
      return tileKeys;
    }

    public void setTileKeys(ArrayList<TLinMosaicTileImageKey> aImageKeys) {
      tileKeys = aImageKeys;
      // Resets the tile images list to nulls, one per key, so onTileReady can fill it by index.
      tileImages = createNullList(tileKeys.size());
    }

    public ArrayList<ImageChunkKey> getChunkKeys() {
      return chunkKeys;
    }

    public void setChunkKeys(ArrayList<ImageChunkKey> aImageChunkKeys) {
      // Every non-null key must lie inside its image; a region outside the image's extents throws
      // before any state changes.
      for (int i = 0; i < aImageChunkKeys.size(); i++) {
        ImageChunkKey key = aImageChunkKeys.get(i);
        if (key != null) {
          if (!TLinImageOperatorUtil.contains(key.getImage(), key.getRectangle())) {
            throw new IllegalStateException(String.format(
                    "Requested region %s is outside of image extents %s",
                    key.getRectangle(),
                    new Rectangle(0, 0, key.getImage().getConfiguration().getWidth(), key.getImage().getConfiguration().getHeight())
            ));
          }
        }
      }
      chunkKeys = aImageChunkKeys;
      // Chunk images delivered before this call are discarded.
      chunkImages = createNullList(chunkKeys.size());
    }

    private static <T> ArrayList<T> createNullList(int aCount) {
      ArrayList<T> list = new ArrayList<T>(aCount);
      for (int i = 0; i < aCount; i++) {
        list.add(null);
      }
      return list;
    }

    @Override
    public void onTileReady(TLinMosaicTileImageKey aKey, ALcdBasicImage aImage) {
      putResult(aKey, aImage, tileKeys, tileImages);
    }

    @Override
    public void onTileUploaded(ImageChunkKey aKey, ImageChunk aImageChunk) {
      putResult(aKey, aImageChunk, chunkKeys, chunkImages);
    }

    // store only the image if the corresponding key has been requested
    private static <K, V> void putResult(K aKey, V aValue, ArrayList<K> aKeys, ArrayList<V> aValues) {
      // indexOf finds the first equal key, so with duplicate keys only the first slot is filled.
      int idx = aKeys.indexOf(aKey);
      if (idx != -1) {
        aValues.set(idx, aValue);
      }
    }

    public ALcdBasicImage getTile(TLinMosaicTileImageKey aKey) {
      int idx = tileKeys.indexOf(aKey);
      // Returns null both for an unrequested key and for a requested tile that is not ready yet.
      return idx == -1 ? null : tileImages.get(idx);
    }

    public ImageChunk getChunkImage(int aIndex) {
      ImageChunkKey key = chunkKeys.get(aIndex);
      // Looks the key up again by equality, so a duplicate key at a later index reads the slot of
      // its first occurrence, which is the one putResult fills.
      int idx = chunkKeys.indexOf(key);
      return chunkImages.get(idx);
    }

    public ClImageNode getNode() {
      return node;
    }

    public void setNode(ClImageNode aCLNode) {
      node = aCLNode;
    }
  }

  /**
   * Both fields feed equals and hashCode; hashCode combines them as 31 * source hash + name hash.
   */
  private static class KernelKey {
    private final String sourceCode;
    private final String kernelName;

    public KernelKey(String aSourceCode, String aKernelName) {
      sourceCode = aSourceCode;
      kernelName = aKernelName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof KernelKey)) return false;

      KernelKey key = (KernelKey) o;

      if (!kernelName.equals(key.kernelName)) return false;
      if (!sourceCode.equals(key.sourceCode)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = sourceCode.hashCode();
      result = 31 * result + kernelName.hashCode();
      return result;
    }
  }

  /**
   * Sizes the regions read for filter inputs and the chunks written as output, from a target
   * resolution, the image's native tiles and the device's 2D image limits.
   */
  public static class TileSizePolicy implements ClImageNode.SupportedFilters {
    private final int targetResolution;
    private final int minTileSize;
    private final int maxImageWidth;
    private final int maxImageHeight;

    public TileSizePolicy(int aTargetImageResolution, int aMaxImageWidth, int aMaxImageHeight) {
      targetResolution = aTargetImageResolution;
      // A target of 256 gives a minimum tile size of 64.
      minTileSize = targetResolution / 4;
      maxImageWidth = aMaxImageWidth;
      maxImageHeight = aMaxImageHeight;
    }

    public int getTargetResolution() {
      return targetResolution;
    }

    public int getMinTileSize() {
      return minTileSize;
    }

    /**
     * The ideal chunk is square, of the target resolution.
     */
    @Override
    public int getChunkWidth() {
      return targetResolution;
    }

    @Override
    public int getChunkHeight() {
      return targetResolution;
    }

    @Override
    public Rectangle getSupportedRegion(ALcdBasicImage aImage, Rectangle aROI) {
      ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
      // Native tile sizes are capped by the image size, so an untiled image counts as one tile of
      // its full size.
      int tileWidth = Math.min(cfg.getTileWidth(), cfg.getWidth());
      int tileHeight = Math.min(cfg.getTileHeight(), cfg.getHeight());

      boolean isPoorlyTiled = isThinShape(tileWidth, tileHeight);

      boolean isTooRectangularROI = isThinShape(aROI.width, aROI.height);
      // The special sizing applies only when both the native tiles and the ROI are thin; otherwise
      // the fixed 512x512 default below is used.
      if (isPoorlyTiled && isTooRectangularROI) {
        // Tiles of 4096x16 with a ROI of 2000x10 on a large enough device give 4096 by 16, 65536
        // pixels. The ROI is wider than tall, so the height becomes 1048576 / 4096 = 256, and the
        // region is 4096x256.
        int maxWidth = Math.min(maxImageWidth, Math.max(tileWidth, aROI.width));
        int maxHeight = Math.min(maxImageHeight, Math.max(tileHeight, aROI.height));

        // Computed as long so the product of two large device limits cannot overflow.
        long numberOfPixels = (long) maxWidth * (long) maxHeight;

        if (numberOfPixels < 1048576) {// 2^20
          // grow the smaller ROI dimension so that the total reaches 2^20 pixels
          if (aROI.width > aROI.height) {
            maxHeight = 1048576 / maxWidth;
          }
          else {
            maxWidth = 1048576 / maxHeight;
          }
        }
        else {
          //the image is potentially too big, so let's scale if we need to
          Rectangle newTileSize = TLinImagingEngineUtils.scaleIfNecessary(maxWidth, maxHeight, 1048576);
          maxWidth = newTileSize.width;
          maxHeight = newTileSize.height;
        }

        // Clamped again because the grown or scaled size can exceed the device maxima.
        return new Rectangle(Math.min(maxImageWidth, maxWidth), Math.min(maxImageHeight, maxHeight));
      }

      // The default is 512x512, reduced to the device maxima when they are smaller.
      return new Rectangle(Math.min(maxImageWidth, 512), Math.min(maxImageHeight, 512));
    }

    private boolean isThinShape(int aWidth, int aHeight) {
      int min = Math.min(aWidth, aHeight);
      int max = Math.max(aWidth, aHeight);
      // With a minimum tile size of 64, a 1000x50 shape is thin (50 < 64 and 1000 > 512); 600x64
      // and 500x10 are not.
      return min < getMinTileSize() && max > 512;
    }

    @Override
    public Rectangle getChunkSize(ALcdBasicImage aImage, Rectangle aROI) {
      ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
      final int totW = cfg.getWidth();
      final int totH = cfg.getHeight();
      final int nativeTileW = Math.min(cfg.getTileWidth(), totW);
      final int nativeTileH = Math.min(cfg.getTileHeight(), totH);

      int tileWidth = nativeTileW;
      int tileHeight = nativeTileH;

      int idealTileSize = getTargetResolution();
      int idealTileWidth = Math.min(tileWidth, idealTileSize);
      int idealTileHeight = Math.min(tileHeight, idealTileSize);

      int minTileSize = getMinTileSize();

      // The native tile size stands in for the ROI when asking how large a region the device may
      // handle.
      Rectangle maxImageSize = getSupportedRegion(aImage, new Rectangle(tileWidth, tileHeight));
      final int maxTileW = maxImageSize.width;
      final int maxTileH = maxImageSize.height;

      // Start with native tiling. However, if native tiles are larger than the maximum size,
      // use the ideal tiling size as fallback.
      if (tileWidth > maxTileW || tileHeight > maxTileH) {
        tileWidth = idealTileWidth;
        tileHeight = idealTileHeight;
        // In the fallback the minimum becomes the full target, so fallback tiles are at least 256
        // pixels on a side where the image allows it.
        minTileSize = idealTileSize;
      }

      // Round the tile size towards a multiple of the native tile size, within the min/max bounds
      tileWidth = clampTileSize(tileWidth, nativeTileW, Math.min(minTileSize, totW), Math.min(maxTileW, totW));
      tileHeight = clampTileSize(tileHeight, nativeTileH, Math.min(minTileSize, totH), Math.min(maxTileH, totH));

      // The budget check uses a factor of 4 and the ideal tile area, 256 * 256 = 65536 pixels, as
      // the minimum pixel count.
      if (exceedsPixelBudget(totW, totH, tileWidth, tileHeight, aROI, idealTileSize * idealTileSize)) {
        // Compare a tiling based on the ROI with the ideal tiling, and keep whichever requires fewer pixels.
        Rectangle imageSizeBasedOnROI = roiTileSize(aImage, aROI);
        tileWidth = imageSizeBasedOnROI.width;
        tileHeight = imageSizeBasedOnROI.height;
        long numberOfPixelsForROITiling =
                TLinImagingEngineUtils.numberOfPixelsRequiredByTilingForTheRequestedArea(totW, totH, tileWidth, tileHeight, aROI);
        Rectangle maxImageSizeForIdealTiling = getSupportedRegion(aImage, new Rectangle(idealTileWidth, idealTileHeight));
        final int maxTileWForIdealTiling = maxImageSizeForIdealTiling.width;
        final int maxTileHForIdealTiling = maxImageSizeForIdealTiling.height;

        // Round the tile size towards a multiple of the native tile size, within the min/max bounds
        idealTileWidth = clampTileSize(idealTileWidth, nativeTileW, Math.min(idealTileSize, totW), Math.min(maxTileWForIdealTiling, totW));
        idealTileHeight = clampTileSize(idealTileHeight, nativeTileH, Math.min(idealTileSize, totH), Math.min(maxTileHForIdealTiling, totH));

        long numberOfPixelsForIdealDefaultTiling =
                TLinImagingEngineUtils.numberOfPixelsRequiredByTilingForTheRequestedArea(totW, totH, idealTileWidth, idealTileHeight, aROI);
        // The ideal tiling wins only with strictly fewer pixels; on a tie the ROI-based tiling is
        // kept.
        if (numberOfPixelsForIdealDefaultTiling < numberOfPixelsForROITiling) {
          tileWidth = idealTileWidth;
          tileHeight = idealTileHeight;
        }
      }

      return new Rectangle(tileWidth, tileHeight);
    }

    private static int clampTileSize(int aSize, int aNativeSize, int aMinSize, int aMaxSize) {
      // Rounds the minimum up to whole native tiles without passing the maximum. With size 256,
      // native 100, min 256 and max 512: min(355, 512) / 100 = 3 tiles, i.e. 300 pixels, and
      // max(256, 300) clamped to 256..512 gives 300.
      int nativeTileCount = Math.min(aMinSize + aNativeSize - 1, aMaxSize) / aNativeSize;
      int nativeTileMultipleSize = nativeTileCount * aNativeSize;
      return TLinMath.clamp(Math.max(aSize, nativeTileMultipleSize), aMinSize, aMaxSize);
    }

    private static boolean exceedsPixelBudget(int aImageWidth, int aImageHeight, int aWidth, int aHeight, Rectangle aROI, long aMinNumberOfPixels) {
      // Only the threshold arguments are fixed here; the pixel counting itself happens in
      // TLinImagingEngineUtils.
      return TLinImagingEngineUtils.tileSizeRequiresProcessingTooManyPixelsForTheRequestedArea(aImageWidth, aImageHeight, aWidth, aHeight, aROI, 4, aMinNumberOfPixels);
    }

    private Rectangle roiTileSize(ALcdBasicImage aImage, Rectangle aROI) {
      int totW = aImage.getConfiguration().getWidth();
      int totH = aImage.getConfiguration().getHeight();
      // The ROI is first capped by the image size, then by the region the device supports for that
      // shape.
      int width = Math.min(aROI.width, totW);
      int height = Math.min(aROI.height, totH);

      Rectangle maxImageSizeBasedOnROI = getSupportedRegion(aImage, new Rectangle(width, height));
      int tileWidth = Math.min(width, maxImageSizeBasedOnROI.width);
      int tileHeight = Math.min(height, maxImageSizeBasedOnROI.height);

      return new Rectangle(tileWidth, tileHeight);
    }

    @Override
    public boolean supports(TLinFilteredImage aFilteredImage) {
      com.luciad.internal.imaging.filter.ALinImageOperatorKernel kernel = aFilteredImage.getKernel();
      // A filter is supported only with a kernel that has a definition and without hint 1 set.
      return kernel != null && kernel.getDefinition() != null && !aFilteredImage.isHintSet(1);
    }

    @Override
    public boolean supportsInput(TLinFilteredImage aFilteredImage, ALcdBasicImage aArgument, Rectangle aArgumentRoi) {
      // An input region of 1024x1024 (exactly 2^20 pixels) passes if the device allows it;
      // 1025x1024 is rejected.
      return aArgumentRoi.width * aArgumentRoi.height <= 1048576 && aArgumentRoi.width <= maxImageWidth && aArgumentRoi.height <= maxImageHeight;
    }
  }

  /**
   * Connects program building to this engine: every image, kernel, argument and launch it serves
   * goes through the request's tracker and the single command queue.
   */
  private class KernelRunner implements ImageProgramSupport.CLContext2, ILcdDisposable {
    private final ResourceTracker resources;
    private final CLCommandQueue commandQueue;
    private final ProfilingEvents profiling;

    public KernelRunner(ResourceTracker aResources, CLCommandQueue aCommandQueue) {
      resources = aResources;
      commandQueue = aCommandQueue;
      // Profiling events are collected only when the queue was created with profiling enabled.
      if (commandQueue.isProfilingEnabled()) {
        profiling = new ProfilingEvents(commandQueue);
      } else {
        profiling = null;
      }
    }

    @Override
    public ClImage createEmptyImage() {
      return OpenCLImageEngine.this.getDummyImage(resources);
    }

    @Override
    public ClImage createImage(ImageChunk aImageChunk) {
      // With profiling on, each input upload gets an event labelled with its chunk key.
      return OpenCLImageEngine.this.loadInputImage(aImageChunk, commandQueue, resources, createEvent("InputImage", aImageChunk.getKey()));
    }

    @Override
    public ClImage createImage(int aWidth, int aHeight, GpuImageType aImageType, boolean aExactResolution) {
      return OpenCLImageEngine.this.createOutputImage(new Rectangle(0, 0, aWidth, aHeight), aImageType, resources, aExactResolution);
    }

    @Override
    public TLinCLKernel createKernel(String aSourceCode, String aKernelName) {
      return OpenCLImageEngine.this.compileKernel(aSourceCode, aKernelName);
    }

    @Override
    public void setKernelArg(TLinCLKernel aKernel, int aArgIndex, KernelArgType aCLType, Object aValue) {
      OpenCLImageEngine.this.setKernelArgument(aArgIndex, aCLType, aValue, aKernel, resources);
    }

    @Override
    public void setKernelArgInts(TLinCLKernel aKernel, int aX, int aY, int aWidth, int aHeight) {
      // Despite the name, this enqueues the kernel over a 2D range with the given origin and
      // extent; no argument is set.
      commandQueue.enqueueNDRangeKernel(
              aKernel.getID(), aX, aY, aWidth, aHeight, 0L, 0L, null, createEvent("Execute2DKernel", null)
      );
    }

    @Override
    public GpuImageBridge getConverter(ALcdBasicImage aImage) {
      return OpenCLImageEngine.this.getConverter(aImage);
    }

    /**
     * Enqueues a copy of a region of one CL image into another; pending host changes of the source
     * are uploaded first.
     */
    @Override
    public void copyImage(ClImage aSrc, int aSrcX, int aSrcY, ClImage aDst, int aDstX, int aDstY, int aWidth, int aHeight) {
      uploadIfDirty(commandQueue, aSrc, null);
      // OpenCL 2D image copies need a z origin of 0 and a region depth of 1.
      ILcdPointerBuffer srcOrigin = binding.getNIOBufferFactory().newPointerBuffer(3).put(aSrcX).put(aSrcY).put(0).rewind();
      ILcdPointerBuffer dstOrigin = binding.getNIOBufferFactory().newPointerBuffer(3).put(aDstX).put(aDstY).put(0).rewind();
      ILcdPointerBuffer region = binding.getNIOBufferFactory().newPointerBuffer(3).put(aWidth).put(aHeight).put(1).rewind();
      CLHelper.checkResult(
              cl.clEnqueueCopyImage(commandQueue.getID(), aSrc.getID(), aDst.getID(), srcOrigin, dstOrigin, region, null, createEvent("CopyImage", null)),
              "Could not copy CL image."
      );
    }

    /**
     * Reads the CL image back into its host buffer, so that the buffer holds what the kernels wrote.
     */
    @Override
    public void prepareImage(ClImage aImage) {
      readImageBlocking(commandQueue, aImage);
    }

    @Override
    public GpuImageType getImageType(List<ALcdBandSemantics> aSemantics) {
      return OpenCLImageEngine.this.getGpuImageTypes().getGpuImageTypeForBands(aSemantics);
    }

    private ILcdPointerBuffer createEvent(String aDescription, Object aData) {
      // Without profiling no event buffer is made, and the enqueue calls get null.
      return profiling != null ? profiling.createEvent(aDescription, aData) : null;
    }

    @Override
    public void dispose() {
      // Reports once per execution, after the tracker has handed its resources back.
      if (profiling != null) {
        profiling.report();
      }
    }
  }

  /**
   * Collects one event slot per enqueued command and, on report, logs each command's device time
   * and the whole span, in microseconds.
   */
  private static class ProfilingEvents implements ILcdDisposable {
    private final CLCommandQueue commandQueue;
    private long startTime;

    private final ArrayList<ILcdPointerBuffer> events = new ArrayList<ILcdPointerBuffer>();

    public ProfilingEvents(CLCommandQueue aCommandQueue) {
      commandQueue = aCommandQueue;
      startTime = System.nanoTime();
    }

    public ILcdPointerBuffer createEvent(String aDescription, Object aData) {
      // A one-slot pointer buffer that the enqueue call fills with the event handle; the
      // description and data are not stored.
      ILcdPointerBuffer event = binding.getNIOBufferFactory().newPointerBuffer(1);
      events.add(event);
      return event;
    }

    public void report() {
      // Waits for all queued commands, so every event has finished before its times are read.
      commandQueue.finish();
      long endTime = System.nanoTime();

      StringBuilder profileInfo = new StringBuilder();
      profileInfo.append("Profiling info:\n");
      profileInfo.append("  parts: ");

      long minCLTime = Long.MAX_VALUE;
      long maxCLTime = Long.MIN_VALUE;

      for (ILcdPointerBuffer event : events) {
        // A zero handle means no event was recorded for that slot; it is shown as 0.0 us to keep
        // positions in the list.
        if (event.get(0) == 0) {
          profileInfo.append(String.format("%6.1f", 0.0));
          profileInfo.append(" us");
          profileInfo.append(" / ");
          continue;
        }

        long eventID = event.get(0);
        CLHelper.checkResult(cl.clWaitForEvents(eventID), "Error waiting for kernel event.");

        LongBuffer timeBuffer = binding.getNIOBufferFactory().newLongBuffer(1);
        // CL_PROFILING_COMMAND_START
        CLHelper.checkResult(cl.clGetEventProfilingInfo(eventID, 4738, timeBuffer, null),
                            "Could not retrieve start execution time");
        long t0 = timeBuffer.get(0);

        timeBuffer.rewind();
        // CL_PROFILING_COMMAND_END
        CLHelper.checkResult(cl.clGetEventProfilingInfo(eventID, 4739, timeBuffer, null),
                            "Could not retrieve start execution time");
        long t1 = timeBuffer.get(0);

        // Profiling times are in nanoseconds; multiplying by 1e-3 gives microseconds, e.g. 2500 ns
        // prints as "   2.5 us".
        profileInfo.append(String.format("%6.1f", (t1 - t0) * 1e-3));
        profileInfo.append(" us");
        profileInfo.append(" / ");

        // The total spans from the earliest start to the latest end over all events.
        minCLTime = Math.min(t0, minCLTime);
        maxCLTime = Math.max(t1, maxCLTime);
      }

      // remove last slash
      if (!events.isEmpty()) {
        // Drops the trailing " / " of the last part.
        profileInfo.setLength(profileInfo.length() - 3);
        profileInfo.append("\n");
      }

      profileInfo.append("  ");
      profileInfo.append("total: ");
      profileInfo.append(String.format("%7.1f", (maxCLTime - minCLTime) * 1e-3));
      profileInfo.append(" us");
      profileInfo.append(" / ");
      // Device time is followed by wall time since this object was created, which also covers host
      // work and queue waits.
      profileInfo.append(String.format("%7.1f", (endTime - startTime) * 1e-3));
      profileInfo.append(" us");

      sLogger.info(profileInfo.toString());

      // Cleared so that a second report does not count the same events again.
      events.clear();
    }

    @Override
    public void dispose() {
      events.clear();
    }
  }
}
