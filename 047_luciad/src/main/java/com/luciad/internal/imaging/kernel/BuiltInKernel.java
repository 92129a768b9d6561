/*
 * Maps each built-in kernel name to a spec, and turns specs, resource files or source strings into
 * kernels. getBuiltIn looks up the spec table, builds the kernel on first request and caches it in
 * a map guarded by the class lock, so each name is built at most once. A failed build is not
 * cached and is retried on the next call. Specs with a function name parse their C-like resource
 * through KernelProgram and pick the kernel function with that name; specs without one give a
 * kernel with no program. The public factories build uncached custom kernels in the same way, from
 * a file path or an in-memory string.
 */
package com.luciad.internal.imaging.kernel;

import com.luciad.internal.imaging.ast.FunctionDefinition;
import com.luciad.internal.imaging.derived.ClampedOffsetTransform;
import com.luciad.internal.imaging.derived.FullExtentTransform;
import com.luciad.internal.imaging.derived.IdentityTransform;
import com.luciad.internal.imaging.derived.ImageRenderer;
import com.luciad.internal.imaging.derived.KernelExpandTransform;
import com.luciad.internal.imaging.derived.KernelGrowTransform;
import com.luciad.internal.imaging.derived.OffsetTransform;
import com.luciad.internal.imaging.derived.OverlapRegionTransform;
import com.luciad.internal.imaging.derived.RectangleTransform;
import com.luciad.internal.imaging.derived.ScaleTransform;
import com.luciad.internal.imaging.derived.TranslateTransform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuiltInKernel extends Kernel {

  /**
   * Filled once by the static block and only read afterwards; its keys are the name constants
   * below.
   */
  private static final Map<String, BuiltInSpec> BUILT_IN_SPECS;

  public static final String CONVOLVE = "convolve";
  public static final String MEDIAN = "median";
  public static final String PIXEL_RESCALE = "pixel_rescale";
  public static final String PIXEL_TRANSFORM = "pixel_transform";
  public static final String PIXEL_REPLACE = "pixel_replace";
  public static final String BAND_SELECT = "band_select";
  public static final String CROP = "crop";
  public static final String EXPAND = "expand";
  public static final String MAGNITUDE = "magnitude";
  public static final String RESIZE = "resize";
  public static final String COMPOSITE = "composite";
  public static final String SWIPE = "swipe";
  public static final String CURVES = "curves";
  public static final String COLOR_LOOKUP = "color_lookup";
  public static final String COLOR_COMPONENT_LOOKUP = "color_component_lookup";
  public static final String INDEX_LOOKUP = "index_lookup";
  public static final String HISTOGRAM = "histogram";
  public static final String BINARY = "binary";
  public static final String CONSTANT_VALUE = "constant_value";
  public static final String GENERALIZE_NAN = "generalize_nan";
  public static final String APPLY_NO_DATA_VALUE = "apply_no_data_value";
  public static final String EXPAND_INTERNAL = "expand_internal";

  static {
    // Each spec is (resource path, kernel function name, header sources, region transform). A null
    // function name means no program is loaded, as for median, band_select and histogram, and a
    // null transform later reads as the identity. The three lookup kernels also need the internal
    // header. Expand and expand_internal share expand.c and its 'expand' function and differ only
    // in transform.
    BUILT_IN_SPECS = new HashMap<>();
    BUILT_IN_SPECS.put(CONVOLVE, new BuiltInSpec("com/luciad/imaging/convolve.c", "convolve", KernelProgram.IMAGE_SOURCES, new KernelExpandTransform()));
    BUILT_IN_SPECS.put(MEDIAN, new BuiltInSpec(null, null, null, new KernelGrowTransform()));
    BUILT_IN_SPECS.put(PIXEL_RESCALE, new BuiltInSpec("com/luciad/imaging/pixel_rescale.c", "pixel_rescale", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(PIXEL_TRANSFORM, new BuiltInSpec("com/luciad/imaging/pixel_transform.c", "pixel_transform", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(PIXEL_REPLACE, new BuiltInSpec("com/luciad/imaging/pixel_replace.c", "pixel_replace", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(BAND_SELECT, new BuiltInSpec(null, null, null, null));
    BUILT_IN_SPECS.put(COLOR_LOOKUP, new BuiltInSpec("com/luciad/imaging/lookup.c", "color_lookup", KernelProgram.IMAGE_AND_INTERNAL_SOURCES, null));
    BUILT_IN_SPECS.put(COLOR_COMPONENT_LOOKUP, new BuiltInSpec("com/luciad/imaging/lookup.c", "color_component_lookup", KernelProgram.IMAGE_AND_INTERNAL_SOURCES, null));
    BUILT_IN_SPECS.put(INDEX_LOOKUP, new BuiltInSpec("com/luciad/imaging/lookup.c", "index_lookup", KernelProgram.IMAGE_AND_INTERNAL_SOURCES, null));
    BUILT_IN_SPECS.put(CROP, new BuiltInSpec("com/luciad/imaging/crop.c", "crop", KernelProgram.IMAGE_SOURCES, new OffsetTransform()));
    BUILT_IN_SPECS.put(EXPAND, new BuiltInSpec("com/luciad/imaging/expand.c", "expand", KernelProgram.IMAGE_SOURCES, new TranslateTransform()));
    BUILT_IN_SPECS.put(RESIZE, new BuiltInSpec("com/luciad/imaging/resize.c", "resize", KernelProgram.IMAGE_SOURCES, new ScaleTransform()));
    BUILT_IN_SPECS.put(COMPOSITE, new BuiltInSpec("com/luciad/imaging/composite.c", "composite", KernelProgram.IMAGE_SOURCES, new OverlapRegionTransform()));
    BUILT_IN_SPECS.put(SWIPE, new BuiltInSpec("com/luciad/imaging/swipe.c", "swipe", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(CURVES, new BuiltInSpec("com/luciad/imaging/curves.c", "curves", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(HISTOGRAM, new BuiltInSpec(null, null, null, new FullExtentTransform()));
    BUILT_IN_SPECS.put(BINARY, new BuiltInSpec("com/luciad/imaging/binary.c", "binary", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(CONSTANT_VALUE, new BuiltInSpec("com/luciad/imaging/constant.c", "constant_value", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(GENERALIZE_NAN, new BuiltInSpec("com/luciad/imaging/nan.c", "generalize_nan", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(APPLY_NO_DATA_VALUE, new BuiltInSpec("com/luciad/imaging/no_data.c", "apply_no_data_value", KernelProgram.IMAGE_SOURCES, null));
    BUILT_IN_SPECS.put(EXPAND_INTERNAL, new BuiltInSpec("com/luciad/imaging/expand.c", "expand", KernelProgram.IMAGE_SOURCES, new ClampedOffsetTransform()));
    BUILT_IN_SPECS.put(MAGNITUDE, new BuiltInSpec("com/luciad/imaging/magnitude.c", "magnitude", KernelProgram.IMAGE_SOURCES, null));
  }

  /**
   * Private, so kernels come only from getBuiltIn and the static factories; options may be null,
   * and program is null for specs without a function name.
   */
  private BuiltInKernel(String name, KernelProgram program, RectangleTransform options, boolean builtIn, ImageRenderer callback) {
    this.name = name;
    this.program = program;
    this.options = options;
    this.builtIn = builtIn;
    this.callback = callback;
  }

  private final String name;
  private final KernelProgram program;
  private final RectangleTransform options;
  private final boolean builtIn;
  private final ImageRenderer callback;

  /**
   * Cache of built-in kernels keyed by requested name, read and written only under the
   * BuiltInKernel.class lock in getBuiltIn.
   */
  private static final Map<String, BuiltInKernel> INSTANCES = new HashMap<>();

  /**
   * Returns the spec table's own key set, so it lists every supported name, including ones not yet
   * built.
   */
  public static Set<String> getBuiltInNames() {
    return BUILT_IN_SPECS.keySet();
  }

  public static Kernel getBuiltIn(String name) {
    // The lock makes lookup, build and put one step, so concurrent first calls for a name build it
    // once.
    synchronized (BuiltInKernel.class) {
      BuiltInKernel result = INSTANCES.get(name);
      if (result == null) {
        // Unknown names fail here and leave the cache untouched.
        if (!BUILT_IN_SPECS.containsKey(name)) {
          throw new IllegalArgumentException("Unsupported built-in kernel: " + name);
        }
        BuiltInSpec spec = BUILT_IN_SPECS.get(name);
        // fileName holds the kernel function name and source holds the resource path, so they are
        // passed in that order as functionName and definitionFile. The kernel's name becomes the
        // function name; for example, EXPAND_INTERNAL is cached under 'expand_internal' but its
        // getName returns 'expand'.
        if (spec.fileName != null) {
          try {
            result = fromSourceFile(spec.fileName, spec.source, spec.sources, spec.options, true, null);
          } catch (IOException e) {
            // A missing resource or function becomes an unchecked exception; nothing is cached, so
            // the next call tries again.
            throw new RuntimeException(e);
          }
        } else {
          // With no function name, the kernel keeps the requested name and transform, but
          // getProgram returns null.
          result = new BuiltInKernel(name, null, spec.getOptions(), true, null);
        }
        INSTANCES.put(name, result);
      }
      return result;
    }
  }

  /**
   * Custom kernel from a file: only the lcd_image header is preloaded, builtIn is false and the
   * result is not cached.
   */
  public static BuiltInKernel fromSource(String name, String definitionFile, RectangleTransform options, ImageRenderer callback) throws IOException {
    return fromSourceFile(name, definitionFile, KernelProgram.IMAGE_SOURCES, options, false, callback);
  }

  public static BuiltInKernel fromSourceFile(String functionName, String definitionFile, List<KernelSource> kernelSources, RectangleTransform options, boolean builtIn) throws IOException {
    return fromSourceFile(functionName, definitionFile, kernelSources, options, builtIn, null);
  }

  /**
   * KernelProgram.load parses the whole file once and yields one program per function marked with
   * the kernel specifier, throwing IllegalArgumentException if there are none. The first program
   * whose identifier equals functionName wins, so later functions with the same name are ignored.
   */
  public static BuiltInKernel fromSourceFile(String functionName, String definitionFile, List<KernelSource> kernelSources, RectangleTransform options, boolean builtIn, ImageRenderer callback) throws IOException {
    List<KernelProgram> programs = KernelProgram.load(definitionFile, kernelSources);
    for (KernelProgram program : programs) {
      FunctionDefinition def = program.getKernelFunction();
      String defName = def.getIdentifier().getName();
      if (defName.equals(functionName)) {
        return new BuiltInKernel(functionName, program, options, builtIn, callback);
      }
    }
    // Reached when the file has kernel functions but none has the requested name.
    throw new IOException(String.format("Could not find kernel function named '%s' in '%s'", functionName, definitionFile));
  }

  public static Kernel fromSourceData(String functionName, String source, RectangleTransform options, ImageRenderer callback) throws IOException {
    return fromSourceData(functionName, source, KernelProgram.IMAGE_SOURCES, options, false, callback);
  }

  /**
   * Same as the renderer overload, with the renderer left null.
   */
  public static Kernel fromSourceDataDefault(String functionName, String source, RectangleTransform options) throws IOException {
    return fromSourceData(functionName, source, KernelProgram.IMAGE_SOURCES, options, false, null);
  }

  public static BuiltInKernel fromSourceData(String functionName, String source, List<KernelSource> kernelSources, RectangleTransform options, boolean builtIn) throws IOException {
    return fromSourceData(functionName, source, kernelSources, options, builtIn, null);
  }

  public static BuiltInKernel fromSourceData(String functionName, String source, List<KernelSource> kernelSources, RectangleTransform options, boolean builtIn, ImageRenderer callback) throws IOException {
    // getBytes uses the platform default charset, and the parse is given null as its source name.
    List<KernelProgram> programs = KernelProgram.parse(null, new ByteArrayInputStream(source.getBytes()), kernelSources);
    for (KernelProgram program : programs) {
      FunctionDefinition def = program.getKernelFunction();
      String defName = def.getIdentifier().getName();
      if (defName.equals(functionName)) {
        return new BuiltInKernel(functionName, program, options, builtIn, callback);
      }
    }
    throw new IOException(String.format("Could not find kernel function named '%s'", functionName));
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isBuiltIn() {
    return builtIn;
  }


  @Override
  public KernelProgram getProgram() {
    return program;
  }

  @Override
  public RectangleTransform getRegionTransform() {
    // Callers get IdentityTransform.INSTANCE in place of a null transform.
    return options != null ? options : IdentityTransform.INSTANCE;
  }

  @Override
  public ImageRenderer getRenderer() {
    // Null for every built-in kernel, since both paths in getBuiltIn pass no renderer.
    return callback;
  }

  @Override
  public String toString() {
    // Gives, for example, Built-in[crop], or Custom[...] for kernels from the public factories.
    return builtIn ? "Built-in[" + getName() + "]" : "Custom[" + getName() + "]";
  }
}
