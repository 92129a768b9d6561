/*
 * Creates image operator kernels, either built-in ones looked up by name or custom ones parsed
 * from source text or a source file. A static table maps each built-in name to a source resource,
 * kernel function name, header list and ROI function; create builds a kernel for a name on first
 * request and caches it, so each built-in source is parsed at most once per name. Entries without
 * a function name produce kernels that carry no parsed definition. The createFromSource variants
 * parse the source and keep the first kernel function whose name matches.
 */
package com.luciad.internal.imaging.filter;

import com.luciad.internal.imaging.operator.CompositeRoiFunction;
import com.luciad.internal.imaging.operator.ConvolveRoi;
import com.luciad.internal.imaging.operator.CropRoi;
import com.luciad.internal.imaging.operator.ExpandInternalRoi;
import com.luciad.internal.imaging.operator.ExpandRoi;
import com.luciad.internal.imaging.operator.HistogramRoi;
import com.luciad.internal.imaging.operator.IdentityRoiFunction;
import com.luciad.internal.imaging.operator.KernelRoiFunction;
import com.luciad.internal.imaging.operator.ScaleRoiFunction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an image operator, either built in or defined by a kernel function in kernel source code.
 */
public class TLinOperatorKernel extends ALinImageOperatorKernel {

  /**
   * Filled only in the static initializer and read afterwards; each key is the name accepted by
   * create.
   */
  private static final Map<String, KernelInfo> kernelInfos;
  /**
   * Holds one shared kernel per built-in name; it is read and written only while holding the class
   * lock in create.
   */
  private static final Map<String, TLinOperatorKernel> kernelCache;

  static {
    kernelInfos = new HashMap<>();
    kernelInfos.put("convolve", new KernelInfo("com/luciad/imaging/convolve.c", "convolve", TLinImageKernelDefinition.DEFAULT_HEADERS, new ConvolveRoi()));
    // No source or function name: create makes a kernel without a definition that only supplies
    // its ROI function.
    kernelInfos.put("median", new KernelInfo(null, null, null, new KernelRoiFunction()));
    kernelInfos.put("pixel_rescale", new KernelInfo("com/luciad/imaging/pixel_rescale.c", "pixel_rescale", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put("pixel_transform", new KernelInfo("com/luciad/imaging/pixel_transform.c", "pixel_transform", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    // All fields null, so the kernel has no definition and getROIFunction falls back to the
    // identity ROI function.
    kernelInfos.put("band_select", new KernelInfo(null, null, null, null));
    // These three entries parse the same lookup.c separately and each selects a different kernel
    // function; they use the internal headers, which add types such as image3d_t.
    kernelInfos.put("color_lookup", new KernelInfo("com/luciad/imaging/lookup.c", "color_lookup", TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put("color_component_lookup", new KernelInfo("com/luciad/imaging/lookup.c", "color_component_lookup", TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put("index_lookup", new KernelInfo("com/luciad/imaging/lookup.c", "index_lookup", TLinImageKernelDefinition.INTERNAL_HEADERS, null));
    kernelInfos.put("crop", new KernelInfo("com/luciad/imaging/crop.c", "crop", TLinImageKernelDefinition.DEFAULT_HEADERS, new CropRoi()));
    kernelInfos.put("expand", new KernelInfo("com/luciad/imaging/expand.c", "expand", TLinImageKernelDefinition.DEFAULT_HEADERS, new ExpandRoi()));
    kernelInfos.put("resize", new KernelInfo("com/luciad/imaging/resize.c", "resize", TLinImageKernelDefinition.DEFAULT_HEADERS, new ScaleRoiFunction()));
    kernelInfos.put("composite", new KernelInfo("com/luciad/imaging/composite.c", "composite", TLinImageKernelDefinition.DEFAULT_HEADERS, new CompositeRoiFunction()));
    kernelInfos.put("swipe", new KernelInfo("com/luciad/imaging/swipe.c", "swipe", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put("curves", new KernelInfo("com/luciad/imaging/curves.c", "curves", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put("histogram", new KernelInfo(null, null, null, new HistogramRoi()));
    kernelInfos.put("binary", new KernelInfo("com/luciad/imaging/binary.c", "binary", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put("constant_value", new KernelInfo("com/luciad/imaging/constant.c", "constant_value", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    kernelInfos.put("generalize_nan", new KernelInfo("com/luciad/imaging/nan.c", "generalize_nan", TLinImageKernelDefinition.DEFAULT_HEADERS, null));
    // Reuses the "expand" function of expand.c with a different ROI function; the kernel is cached
    // under "expand_internal", but its getName returns "expand" because createFromSource uses the
    // function name as the kernel name.
    kernelInfos.put("expand_internal", new KernelInfo("com/luciad/imaging/expand.c", "expand", TLinImageKernelDefinition.DEFAULT_HEADERS, new ExpandInternalRoi()));
    kernelCache = new HashMap<>();
  }

  public static ALinImageOperatorKernel create(String aName) {
    // Holding the class lock makes the cache check and insert atomic, so concurrent callers for
    // one name get the same instance and the source is parsed only once.
    synchronized (TLinOperatorKernel.class) {
      TLinOperatorKernel kernel = kernelCache.get(aName);
      if (kernel == null) {
        // Unknown names throw and nothing is cached for them.
        if (!kernelInfos.containsKey(aName)) {
          throw new IllegalArgumentException("Unsupported built-in kernel: " + aName);
        }
        KernelInfo kernelInfo = kernelInfos.get(aName);
        // A non-null function name means the kernel comes from parsing source; built-in kernels
        // get no JAI implementation here.
        if (kernelInfo.kernelFunctionName != null) {
          try {
            // The IOException is rethrown unchecked; since the cache is only written after
            // success, a later call for the same name tries again.
            kernel = createFromSource(kernelInfo.kernelFunctionName, kernelInfo.sourceName, kernelInfo.headers, kernelInfo.roiFunction, true, null);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        } else {
          // Here the kernel name is the map key and the definition is null.
          kernel = new TLinOperatorKernel(aName, null, kernelInfo.getROIFunction(), true, null);
        }
        kernelCache.put(aName, kernel);
      }
      return kernel;
    }
  }


  /**
   * One row of the built-in table; fields may be null as described at the individual entries.
   */
  private static class KernelInfo {
    private final String sourceName;
    private final String kernelFunctionName;
    private final List<TLinImageKernelDefinition.Header> headers;
    private final com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction roiFunction;

    private KernelInfo(String aSourceName, String aKernelFunctionName, List<TLinImageKernelDefinition.Header> aHeaders,
                       com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction) {
      sourceName = aSourceName;
      kernelFunctionName = aKernelFunctionName;
      headers = aHeaders;
      roiFunction = aROIFunction;
    }

    public com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction getROIFunction() {
      return roiFunction;
    }
  }

  /**
   * Same as the six-argument overload with no JAI implementation.
   */
  public static TLinOperatorKernel createFromSource(String aName, String aSourceName,
                                                    List<TLinImageKernelDefinition.Header> aHeaders,
                                                    com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn) throws IOException {
    return createFromSource(aName, aSourceName, aHeaders, aROIFunction, aBuiltIn, null);
  }

  /**
   * Parses the whole file and returns the first kernel function named aName; a file without any
   * kernel function throws IllegalArgumentException from TLinImageKernelDefinition.create, while a
   * file whose kernels all have other names throws IOException.
   */
  public static TLinOperatorKernel createFromSource(String aName, String aSourceName,
                                                    List<TLinImageKernelDefinition.Header> aHeaders,
                                                    com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn,
                                                    com.luciad.internal.imaging.operator.ALinImageOperatorKernel.JAIImplementation aJAIImplementation) throws IOException {
    List<TLinImageKernelDefinition> kernelDefinitions = TLinImageKernelDefinition.create(aSourceName, aHeaders);
    for (TLinImageKernelDefinition kernelDefinition : kernelDefinitions) {
      if (kernelDefinition.getKernelFunction().getName().getName().equals(aName)) {
        return new TLinOperatorKernel(aName, kernelDefinition, aROIFunction, aBuiltIn, aJAIImplementation);
      }
    }

    throw new IOException(String.format("Could not find kernel function named '%s' in '%s'", aName, aSourceName));
  }

  public static TLinOperatorKernel createFromSourceCode(String aName, String aSourceCode,
                                                        List<TLinImageKernelDefinition.Header> aHeaders,
                                                        com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn) throws IOException {
    return createFromSourceCode(aName, aSourceCode, aHeaders, aROIFunction, aBuiltIn, null);
  }

  public static TLinOperatorKernel createFromSourceCode(String aName, String aSourceCode,
                                                        List<TLinImageKernelDefinition.Header> aHeaders,
                                                        com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn,
                                                        com.luciad.internal.imaging.operator.ALinImageOperatorKernel.JAIImplementation aJAIImplementation) throws IOException {
    // String.getBytes without a charset encodes with the platform default; the source name passed
    // on is null, which is why the error below names no file.
    List<TLinImageKernelDefinition> kernelDefinitions = TLinImageKernelDefinition.create(null, new ByteArrayInputStream(aSourceCode.getBytes()), aHeaders);
    for (TLinImageKernelDefinition kernelDefinition : kernelDefinitions) {
      if (kernelDefinition.getKernelFunction().getName().getName().equals(aName)) {
        return new TLinOperatorKernel(aName, kernelDefinition, aROIFunction, aBuiltIn, aJAIImplementation);
      }
    }

    throw new IOException(String.format("Could not find kernel function named '%s'", aName));
  }

  private final String name;
  private final TLinImageKernelDefinition definition;
  private final com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction roiFunction;
  private final boolean builtIn;
  private final com.luciad.internal.imaging.operator.ALinImageOperatorKernel.JAIImplementation jaiImplementation;

  private TLinOperatorKernel(String aName, TLinImageKernelDefinition aDefinition,
                             com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction aROIFunction, boolean aBuiltIn,
                             com.luciad.internal.imaging.operator.ALinImageOperatorKernel.JAIImplementation aJAIImplementation) {
    name = aName;
    definition = aDefinition;
    roiFunction = aROIFunction;
    builtIn = aBuiltIn;
    jaiImplementation = aJAIImplementation;
  }

  @Override
  public String getName() {
    return name;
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
  public com.luciad.internal.imaging.operator.ALinImageOperatorKernel.ROIFunction getROIFunction() {
    // A null ROI function is replaced by the identity one, so callers never receive null from this
    // getter.
    return roiFunction != null ? roiFunction : IdentityRoiFunction.IDENTITY;
  }

  @Override
  public com.luciad.internal.imaging.operator.ALinImageOperatorKernel.JAIImplementation getJAIImplementation() {
    return jaiImplementation;
  }

  @Override
  public String toString() {
    // Example: the built-in "crop" kernel prints "Built-in[crop]", while a custom kernel "foo"
    // prints "Custom[foo]".
    if (builtIn) {
      return "Built-in[" + getName() + "]";
    }
    return "Custom[" + getName() + "]";
  }
}
