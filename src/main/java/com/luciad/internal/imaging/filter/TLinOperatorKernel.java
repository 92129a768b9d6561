/*
 * Maps a fixed set of operation names to a kernel source, a kernel function name, headers and a
 * region-of-interest function, and builds each named kernel once on first request, keeping it in a
 * cache. Kernels with a source are parsed through TLinImageKernelDefinition and matched by
 * function name. The two entries without a source become kernels without a definition. The
 * createFromSource and createFromSourceCode methods build kernels from a file or a string that are
 * not cached. Both static maps are filled in the static block, and the cache is read and written
 * only while holding the class lock.
 */
package com.luciad.internal.imaging.filter;

import com.luciad.internal.imaging.operator.CompositeRoiFunction;
import com.luciad.internal.imaging.operator.ExpandClampedRoiFunction;
import com.luciad.internal.imaging.operator.FullImageRoiFunction;
import com.luciad.internal.imaging.operator.IdentityRoiFunction;
import com.luciad.internal.imaging.operator.KernelRoiFunction;
import com.luciad.internal.imaging.operator.OffsetRoiFunction;
import com.luciad.internal.imaging.operator.ScaledRoiFunction;
import com.luciad.internal.imaging.operator.ShiftRoiFunction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TLinOperatorKernel extends ALinImageOperatorKernel {

  /**
   * Registry keyed by operation name; each entry gives the source path, kernel function name,
   * headers and ROI function used by create.
   */
  private static final Map<String, KernelInfo> kernelInfos = new HashMap<String, KernelInfo>();
  /**
   * Kernels already built by create, keyed by the name passed to create.
   */
  private static final Map<String, TLinOperatorKernel> kernelCache;

  public static final String CONVOLVE = "convolve";
  public static final String PIXEL_RESCALE = "pixel_rescale";
  public static final String PIXEL_TRANSFORM = "pixel_transform";
  public static final String BAND_SELECT = "band_select";
  public static final String CROP = "crop";
  public static final String EXPAND = "expand";
  public static final String RESIZE = "resize";
  public static final String COMPOSITE = "composite";
  public static final String SWIPE = "swipe";
  public static final String CURVES = "curves";
  public static final String COLOR_LOOKUP = "color_lookup";
  public static final String COLOR_COMPONENT_LOOKUP = "color_component_lookup";
  public static final String INDEX_LOOKUP = "index_lookup";
  public static final String HISTOGRAM = "histogram";
  public static final String BINARY = "binary";
  public static final String CONSTANT = "constant_value";
  public static final String GENERALIZE_NAN = "generalize_nan";

  //internal
  public static final String EXPAND_INTERNAL = "expand_internal";

  static {
    // A null ROI function in an entry makes getROIFunction fall back to the identity function.
    kernelInfos.put(CONVOLVE,
                    new KernelInfo("com/luciad/imaging/convolve.c", CONVOLVE, TLinImageKernelDefinition.DEFAULT_HEADERS,
                                   new KernelRoiFunction()));
    kernelInfos.put(PIXEL_RESCALE,
                    new KernelInfo("com/luciad/imaging/pixel_rescale.c", PIXEL_RESCALE, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put(PIXEL_TRANSFORM,
                    new KernelInfo("com/luciad/imaging/pixel_transform.c", PIXEL_TRANSFORM, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    // BAND_SELECT has no source, function name or headers, so create builds it without a
    // definition.
    kernelInfos.put(BAND_SELECT,
                    new KernelInfo(null, null, null, null));
    // The three lookup entries all read lookup.c and differ only in which kernel function is
    // chosen. They use the internal headers, so the lookup source is parsed with the extra
    // internal types.
    kernelInfos.put(COLOR_LOOKUP,
                    new KernelInfo("com/luciad/imaging/lookup.c", COLOR_LOOKUP, TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put(COLOR_COMPONENT_LOOKUP,
                    new KernelInfo("com/luciad/imaging/lookup.c", COLOR_COMPONENT_LOOKUP, TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put(INDEX_LOOKUP,
                    new KernelInfo("com/luciad/imaging/lookup.c", INDEX_LOOKUP, TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put(CROP,
                    new KernelInfo("com/luciad/imaging/crop.c", CROP, TLinImageKernelDefinition.DEFAULT_HEADERS, new ShiftRoiFunction()));
    // EXPAND_INTERNAL below uses this same source and function name but a clamping expand ROI
    // function. Because the cache key is the operation name, the two become separate kernel
    // instances.
    kernelInfos.put(EXPAND,
                    new KernelInfo("com/luciad/imaging/expand.c", EXPAND, TLinImageKernelDefinition.DEFAULT_HEADERS, new OffsetRoiFunction()));
    kernelInfos.put(RESIZE,
                    new KernelInfo("com/luciad/imaging/resize.c", RESIZE, TLinImageKernelDefinition.DEFAULT_HEADERS, new ScaledRoiFunction()));
    kernelInfos.put(COMPOSITE,
                    new KernelInfo("com/luciad/imaging/composite.c", COMPOSITE, TLinImageKernelDefinition.DEFAULT_HEADERS,
                            new CompositeRoiFunction()));
    kernelInfos.put(SWIPE,
                    new KernelInfo("com/luciad/imaging/swipe.c", SWIPE, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put(CURVES,
                    new KernelInfo("com/luciad/imaging/curves.c", CURVES, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    // HISTOGRAM has no source, but unlike BAND_SELECT it carries a full-image ROI function.
    kernelInfos.put(HISTOGRAM,
                    new KernelInfo(null, null, null, new FullImageRoiFunction()));
    kernelInfos.put(BINARY,
                    new KernelInfo("com/luciad/imaging/binary.c", BINARY, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put(CONSTANT,
                    new KernelInfo("com/luciad/imaging/constant.c", CONSTANT, TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put(GENERALIZE_NAN,
                    new KernelInfo("com/luciad/imaging/nan.c", GENERALIZE_NAN, TLinImageKernelDefinition.DEFAULT_HEADERS, null));

    // internal
    kernelInfos.put(EXPAND_INTERNAL,
                    new KernelInfo("com/luciad/imaging/expand.c", EXPAND,
                                   TLinImageKernelDefinition.DEFAULT_HEADERS, new ExpandClampedRoiFunction()));

    kernelCache = new HashMap<String, TLinOperatorKernel>();
  }

  /**
   * Returns the registry's own key set, not a copy, including the internal name; a removal through
   * it would remove the registry entry.
   */
  public static Set<String> getKernels() {
    return kernelInfos.keySet();
  }

  /**
   * The whole lookup-and-build runs under the class lock, so concurrent callers for one name share
   * a single instance, while a slow parse also delays callers for other names. Unknown names throw
   * IllegalArgumentException. An IOException is rethrown as a RuntimeException, and nothing is
   * cached in that case, so a later call parses again.
   */
  public static ALinImageOperatorKernel create(String aName){
    TLinOperatorKernel kernel;
    synchronized (TLinOperatorKernel.class) {
      kernel = kernelCache.get(aName);
      if (kernel == null) {
        if (!kernelInfos.containsKey(aName)) {
          throw new IllegalArgumentException("Unsupported built-in kernel: " + aName);
        }
        KernelInfo kernelInfo = kernelInfos.get(aName);
        if (kernelInfo.kernelFunctionName != null) {
          try {
            // The kernel is named after its function, not the operation key; for EXPAND_INTERNAL
            // the instance's getName returns "expand".
            kernel = createFromSource(kernelInfo.kernelFunctionName, kernelInfo.fSourceName, kernelInfo.headers, kernelInfo.roiFunction, true);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        } else {
          // kernels without a source (BAND_SELECT and HISTOGRAM)
          kernel = new TLinOperatorKernel(aName, null, kernelInfo.getROIFunction(), true);
        }
        kernelCache.put(aName, kernel);
      }
    }
    return kernel;
  }

  /**
   * A record of one registry entry. create reads its fields directly and uses the getter only for
   * the sourceless case.
   */
  private static class KernelInfo {
    private final String fSourceName;
    private final String kernelFunctionName;
    private final List<TLinImageKernelDefinition.Header> headers;
    private final ALinImageOperatorKernel.ROIFunction roiFunction;

    private KernelInfo(String aSourceName, String aKernelFunctionName, List<TLinImageKernelDefinition.Header> aHeaders, ALinImageOperatorKernel.ROIFunction aROIFunction) {
      fSourceName = aSourceName;
      kernelFunctionName = aKernelFunctionName;
      headers = aHeaders;
      roiFunction = aROIFunction;
    }

    public ALinImageOperatorKernel.ROIFunction getROIFunction() {
      return roiFunction;
    }
  }

  /**
   * Builds a custom kernel with the default headers, marked as not built-in. The result is not
   * cached, so each call parses the source again.
   */
  public static TLinOperatorKernel createFromSource(String aName, String aSourceName, ALinImageOperatorKernel.ROIFunction aROIFunction) throws IOException {
    return createFromSource(aName, aSourceName, TLinImageKernelDefinition.DEFAULT_HEADERS, aROIFunction, false);
  }

  /**
   * Parses every kernel in the source and returns the first whose function name equals aName
   * exactly. The other kernels in the file are parsed but dropped. A missing name raises an
   * IOException naming both the function and the source. A source with no kernel at all fails
   * earlier with an IllegalArgumentException.
   */
  public static TLinOperatorKernel createFromSource(String aName, String aSourceName, List<TLinImageKernelDefinition.Header> aHeaders, ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn) throws IOException {
    List<TLinImageKernelDefinition> kernelDefinitions = TLinImageKernelDefinition.create(aSourceName, aHeaders);
    for (TLinImageKernelDefinition kernelDefinition : kernelDefinitions) {
      if (kernelDefinition.getKernelFunction().getName().getName().equals(aName)) {
        return new TLinOperatorKernel(aName, kernelDefinition, aROIFunction, aBuiltIn);
      }
    }
    throw new IOException(String.format("Could not find kernel function named '%s' in '%s'", aName, aSourceName));
  }

  public static ALinImageOperatorKernel createFromSourceCode(String aName, String aSourceCode, ALinImageOperatorKernel.ROIFunction aROIFunction) throws IOException {
    return createFromSourceCode(aName, aSourceCode, TLinImageKernelDefinition.DEFAULT_HEADERS, aROIFunction, false);
  }

  public static TLinOperatorKernel createFromSourceCode(String aName, String aSourceCode, List<TLinImageKernelDefinition.Header> aHeaders, ALinImageOperatorKernel
          .ROIFunction aROIFunction, boolean aBuiltIn) throws IOException {
    // The string is turned into bytes with the platform default charset and parsed with a null
    // source name, so a source without kernels fails with a message ending in "in null".
    List<TLinImageKernelDefinition> kernelDefinitions = TLinImageKernelDefinition.create(null, new ByteArrayInputStream(aSourceCode.getBytes()), aHeaders);
    for (TLinImageKernelDefinition kernelDefinition : kernelDefinitions) {
      if (kernelDefinition.getKernelFunction().getName().getName().equals(aName)) {
        return new TLinOperatorKernel(aName, kernelDefinition, aROIFunction, aBuiltIn);
      }
    }
    throw new IOException(String.format("Could not find kernel function named '%s'", aName));
  }

  /**
   * fName is the function name for kernels with a source and the operation name for sourceless
   * ones. definition is null only for sourceless kernels.
   */
  private final String fName;
  private final TLinImageKernelDefinition definition;
  private final ALinImageOperatorKernel.ROIFunction roiFunction;
  private final boolean builtIn;

  private TLinOperatorKernel(String aName, TLinImageKernelDefinition aDefinition, ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn) {
    fName = aName;
    definition = aDefinition;
    roiFunction = aROIFunction;
    builtIn = aBuiltIn;
  }

  @Override
  public String getName() {
    return fName;
  }

  @Override
  public boolean isBuiltin() {
    return builtIn;
  }

  @Override
  public TLinImageKernelDefinition getDefinition() {
    return definition;
  }

  @Override
  public ALinImageOperatorKernel.ROIFunction getROIFunction() {
    // Callers get the identity function instead of null when no ROI function was given.
    return roiFunction != null ? roiFunction : IdentityRoiFunction.INSTANCE;
  }

  @Override
  public String toString() {
    // Gives, for example, "Built-in[convolve]" for a registry kernel or "Custom[sharpen]" for one
    // made from user source.
    return (builtIn ? "Built-in" : "Custom") + "[" + getName() + "]";
  }

}
