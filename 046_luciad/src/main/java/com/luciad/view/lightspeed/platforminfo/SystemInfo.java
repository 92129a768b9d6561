/*
 * Collects a plain-text diagnostic report covering the product, the JVM and OS, the OpenGL
 * implementation and the OpenCL platform and device of a context created for the query.
 * getPlatformInfo builds a 5 by 5 view and attaches a ReportRenderHook, which calls
 * buildInfoReport with the view's paint context from postRender. It then flushes and destroys the
 * view and returns whatever the hook stored in a shared one-element array. buildInfoReport writes
 * every section through one ReportBuilder, switching label widths between 16 for short names and
 * 40 for GL and OpenCL property names. When any OpenCL step throws, a fallback message is written
 * in place of the rest of the OpenCL output.
 */
package com.luciad.view.lightspeed.platforminfo;

import com.luciad.util.ProductInfo;
import com.luciad.view.opengl.binding.GLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.LightspeedViewBuilder;
import com.luciad.view.lightspeed.LightspeedView3;
import com.luciad.internal.view.gpu.opencl.context.CLContext;
import com.luciad.internal.view.gpu.opencl.context.CLDevice;
import com.luciad.internal.view.gpu.opencl.context.CLPlatform;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public class SystemInfo {
  private SystemInfo() {}

  /**
   * Returns the system info report for the current machine.
   * @return the system info report
   */
  public static String getPlatformInfo() {
    // Shared one-element holder: ReportRenderHook writes the finished report into slot 0, and if
    // that never happens before the view is destroyed, the caller receives this default message.
    final String[] result = {"Unknown error while retrieving platform information."};
    // A tiny view suffices because only its paint context is queried; nothing reads its pixels.
    LightspeedView3 view3 = LightspeedViewBuilder.newBuilder().size(5, 5).mode(0).build();
    // The hook is registered before flush so that a render during flush reaches its postRender.
    view3.addViewListener(new ReportRenderHook(result, view3));
    view3.flush(true);
    // Destroyed only after flush has returned, since the hook reads the view's paint context;
    // result[0] holds whatever was stored by then.
    view3.destroy();
    return result[0];
  }

  /**
   * Helper method building the system and GL report string from the given renderContext.
   * @param renderContext The render context.
   * @return the system and GL report string from the given renderContext.
   */
  public static String buildInfoReport(ILcdGLDrawable renderContext) {
    // Widths for ReportBuilder's left-aligned name padding: with 16, "OS Name" (7 characters) is
    // followed by 9 spaces before ": ". Longer names are not cut off; they simply push their colon
    // out of line.
    final int lPlatform_name_width = 16;
    final int lGL_name_width = 40;

    // The query arguments below are the raw OpenGL enum values.
    ILcdGL qa = renderContext.getQueryAccessor();
    // Each string goes into writeEntry, which calls toString on its value, so a null result here
    // would throw and abort the whole report.
    String vendor = qa.glGetString(7936);
    String version = qa.glGetString(7938);
    String rendererInfo = qa.glGetString(7937);
    String extensions = qa.glGetString(7939);
    // Splits on single spaces; String.split drops trailing empty pieces, so "A B " gives ["A",
    // "B"], while a double space yields an empty piece printed as a blank indented line.
    String[] extList = extensions.split(" ");
    // Scratch buffers reused by every query below: a query overwrites only the leading slots it
    // returns. Slots it does not fill keep values from earlier queries, and each entry reads slot
    // 0, or slots 0 to 2 for multi-value entries.
    int[] ints = new int[10];
    float[] floats = new float[10];
    byte[] bytes = new byte[10];

    // beginSection puts a blank line before every section except the first, and writeEntry pads
    // names to whatever label width is current when it is called.
    ReportBuilder report = new ReportBuilder();
    report.setLabelWidth(lPlatform_name_width);
    //LuciadLightspeed version
    String rendererName = (String) ProductInfo.getProductName().orElse("LuciadLightspeed");
    report.beginSection(rendererName + " info");
    // writeEntry calls toString on every value, so these ProductInfo values must be non-null here.
    report.writeEntry("Version number", ProductInfo.getVersionNumber());
    report.writeEntry("Serial number", ProductInfo.getSerialNumber());

    //SystemInfo
    report.beginSection("System info");
    report.writeEntry("OS Name", System.getProperty("os.name"));
    report.writeEntry("OS Version", System.getProperty("os.version"));
    report.writeEntry("OS Arch.", System.getProperty("os.arch"));
    report.writeEntry("JRE Version", System.getProperty("java.version"));
    report.writeEntry("JVM Version", System.getProperty("java.vm.specification.version"));
    // The binding is written through its own toString.
    report.writeEntry("API binding", ((Object) GLBinding.getCurrentBinding()).toString());

    //OpenGL specific info
    report.beginSection("OpenGL implementation info");
    report.writeEntry("Vendor", vendor);
    report.writeEntry("Renderer", rendererInfo);
    report.writeEntry("Version", version);

    // Each extension gets its own line, indented four spaces under the header.
    report.writeHeader("Extensions:");
    for (String extension : extList) {
      report.writeLine("    " + extension);
    }

    //GL state variables
    report.setLabelWidth(lGL_name_width);
    report.writeHeader("State variables:");
    // Each query fills ints from the value passed to the driver unchanged, and the next line
    // writes slot 0 under the label shown there; ints are autoboxed and printed in decimal.
    qa.glGetIntegerv(3419, ints);
    report.writeEntry("    GL_ACCUM_ALPHA_BITS", ints[0]);
    qa.glGetIntegerv(3416, ints);
    report.writeEntry("    GL_ACCUM_RED_BITS", ints[0]);
    qa.glGetIntegerv(3417, ints);
    report.writeEntry("    GL_ACCUM_GREEN_BITS", ints[0]);
    qa.glGetIntegerv(3418, ints);
    report.writeEntry("    GL_ACCUM_BLUE_BITS", ints[0]);
    qa.glGetIntegerv(3413, ints);
    report.writeEntry("    GL_ALPHA_BITS", ints[0]);
    qa.glGetIntegerv(3410, ints);
    report.writeEntry("    GL_RED_BITS", ints[0]);
    qa.glGetIntegerv(3411, ints);
    report.writeEntry("    GL_GREEN_BITS", ints[0]);
    qa.glGetIntegerv(3412, ints);
    report.writeEntry("    GL_BLUE_BITS", ints[0]);
    qa.glGetIntegerv(3414, ints);
    report.writeEntry("    GL_DEPTH_BITS", ints[0]);
    qa.glGetIntegerv(3409, ints);
    report.writeEntry("    GL_INDEX_BITS", ints[0]);
    qa.glGetIntegerv(3415, ints);
    report.writeEntry("    GL_STENCIL_BITS", ints[0]);
    qa.glGetIntegerv(33901, ints);
    // Range entries print two slots, e.g. slots {1, 64} are written as "1 -> 64".
    report.writeEntry("    GL_ALIASED_POINT_SIZE_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(33902, ints);
    report.writeEntry("    GL_ALIASED_LINE_WIDTH_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(2850, ints);
    report.writeEntry("    GL_LINE_WIDTH_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(2851, ints);
    report.writeEntry("    GL_LINE_WIDTH_GRANULARITY", ints[0]);
    qa.glGetIntegerv(3569, ints);
    report.writeEntry("    GL_FEEDBACK_BUFFER_SIZE", ints[0]);

    qa.glGetIntegerv(3570, ints);
    String feedback_buffer_type = "";
    // The returned value is matched against five constants and replaced by a name; any other value
    // leaves feedback_buffer_type empty, so the entry prints the label, ": " and nothing after it.
    switch (ints[0])
    {
      case 1536:
        feedback_buffer_type = "GL_2D";
        break;
      case 1537:
        feedback_buffer_type = "GL_3D";
        break;
      case 1538:
        feedback_buffer_type = "GL_3D_COLOR";
        break;
      case 1539:
        feedback_buffer_type = "GL_3D_COLOR_TEXTURE";
        break;
      case 1540:
        feedback_buffer_type = "GL_4D_COLOR_TEXTURE";
        break;
    }
    report.writeEntry("    GL_FEEDBACK_BUFFER_TYPE", feedback_buffer_type);
    qa.glGetIntegerv(32883, ints);
    report.writeEntry("    GL_MAX_3D_TEXTURE_SIZE", ints[0]);
    qa.glGetIntegerv(3387, ints);
    report.writeEntry("    GL_MAX_CLIENT_ATTRIB_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(3381, ints);
    report.writeEntry("    GL_MAX_CLIENT_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(3378, ints);
    report.writeEntry("    GL_MAX_CLIP_PLANES", ints[0]);
    qa.glGetIntegerv(34076, ints);
    report.writeEntry("    GL_MAX_CUBE_MAP_TEXTURE_SIZE", ints[0]);
    qa.glGetIntegerv(33001, ints);
    report.writeEntry("    GL_MAX_ELEMENTS_INDICES", ints[0]);
    qa.glGetIntegerv(33000, ints);
    report.writeEntry("    GL_MAX_ELEMENTS_VERTICES", ints[0]);
    qa.glGetIntegerv(3376, ints);
    report.writeEntry("    GL_MAX_EVAL_ORDER", ints[0]);
    qa.glGetIntegerv(3377, ints);
    report.writeEntry("    GL_MAX_LIGHTS", ints[0]);
    qa.glGetIntegerv(2865, ints);
    report.writeEntry("    GL_MAX_LIST_NESTING", ints[0]);
    qa.glGetIntegerv(3382, ints);
    report.writeEntry("    GL_MAX_MODELVIEW_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(3383, ints);
    report.writeEntry("    GL_MAX_NAME_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(3380, ints);
    report.writeEntry("    GL_MAX_PIXEL_MAP_TABLE", ints[0]);
    qa.glGetIntegerv(3384, ints);
    report.writeEntry("    GL_MAX_PROJECTION_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(34045, ints);
    report.writeEntry("    GL_MAX_TEXTURE_LOD_BIAS", ints[0]);
    qa.glGetIntegerv(3379, ints);
    report.writeEntry("    GL_MAX_TEXTURE_SIZE", ints[0]);
    qa.glGetIntegerv(3385, ints);
    report.writeEntry("    GL_MAX_TEXTURE_STACK_DEPTH", ints[0]);
    qa.glGetIntegerv(34018, ints);
    report.writeEntry("    GL_MAX_TEXTURE_UNITS", ints[0]);
    qa.glGetIntegerv(3386, ints);
    // Two slots printed with " x " between them, e.g. slots {8192, 8192} give "8192 x 8192".
    report.writeEntry("    GL_MAX_VIEWPORT_DIMS", ints[0] + " x " + ints[1]);
    qa.glGetIntegerv(34466, ints);
    report.writeEntry("    GL_NUM_COMPRESSED_TEX_FORMATS", ints[0]);
    qa.glGetIntegerv(33065, ints);
    // Three slots printed as a parenthesised tuple, e.g. "( 1, 0, 0 )".
    report.writeEntry("    GL_POINT_DISTANCE_ATTENUATION", "( " + ints[0] + ", " + ints[1] + ", " + ints[2] + " )");
    qa.glGetIntegerv(33064, ints);
    report.writeEntry("    GL_POINT_FADE_THRESHOLD_SIZE", ints[0]);

    qa.glGetIntegerv(2835, ints);
    report.writeEntry("    GL_POINT_SIZE_GRANULARITY", ints[0]);
    qa.glGetIntegerv(2834, ints);
    report.writeEntry("    GL_POINT_SIZE_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(2835, ints);
    report.writeEntry("    GL_POINT_SIZE_GRANULARITY", ints[0]);

    qa.glGetIntegerv(32936, ints);
    report.writeEntry("    GL_SAMPLE_BUFFERS", ints[0]);
    // Read through glGetFloatv, so the value prints as a float with a decimal point, e.g. 1.0.
    qa.glGetFloatv(32938, floats);
    report.writeEntry("    GL_SAMPLE_COVERAGE_VALUE", floats[0]);
    qa.glGetIntegerv(32937, ints);
    report.writeEntry("    GL_SAMPLES", ints[0]);
    qa.glGetIntegerv(3572, ints);
    report.writeEntry("    GL_SELECTION_BUFFER_SIZE", ints[0]);
    qa.glGetIntegerv(2850, ints);
    report.writeEntry("    GL_SMOOTH_LINE_WIDTH_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(2851, ints);
    report.writeEntry("    GL_SMOOTH_LINE_WIDTH_GRANULARITY", ints[0]);
    qa.glGetIntegerv(2834, ints);
    report.writeEntry("    GL_SMOOTH_POINT_SIZE_RANGE", ints[0] + " -> " + ints[1]);
    qa.glGetIntegerv(2835, ints);
    report.writeEntry("    GL_SMOOTH_POINT_SIZE_GRANULARITY", ints[0]);
    // Boolean queries fill bytes, and only a byte equal to 1 is reported as true; 0 or any other
    // value prints false.
    qa.glGetBooleanv(33880, bytes);
    report.writeEntry("    GL_COLOR_SUM", bytes[0] == 1);
    qa.glGetBooleanv(3122, bytes);
    report.writeEntry("    GL_DOUBLEBUFFER", bytes[0] == 1);
    qa.glGetBooleanv(3120, bytes);
    report.writeEntry("    GL_INDEX_MODE", bytes[0] == 1);
    qa.glGetBooleanv(32826, bytes);
    report.writeEntry("    GL_RESCALE_NORMAL", bytes[0] == 1);
    qa.glGetBooleanv(3121, bytes);
    report.writeEntry("    GL_RGBA_MODE", bytes[0] == 1);
    qa.glGetBooleanv(32939, bytes);
    report.writeEntry("    GL_SAMPLE_COVERAGE_INVERT", bytes[0] == 1);
    qa.glGetBooleanv(3123, bytes);
    report.writeEntry("    GL_STEREO", bytes[0] == 1);

    // OpenCL info
    report.setLabelWidth(lPlatform_name_width);

    // Declared outside the try so finally can release it; it stays null if create throws, and then
    // nothing is released.
    CLContext clContext = null;
    // Any Throwable from here to the last device property is caught below. Text already written
    // stays in the report, so a failure at device.getName leaves the full platform section
    // followed by the fallback section.
    try {
      clContext = CLContext.create();
      CLDevice device = clContext.getDevice();
      CLPlatform platform = clContext.getPlatform();
      report.beginSection("OpenCL platform info");

      report.writeEntry("Vendor", platform.getVendor());
      report.writeEntry("Name", platform.getName());
      report.writeEntry("Version", platform.getVersion());
      report.writeEntry("Spec version", platform.getSpecVersion());
      report.writeEntry("Profile", platform.getProfile());
      // The ICD suffix is queried only when the platform lists cl_khr_icd among its extensions.
      if (platform.isExtensionAvailable("cl_khr_icd")) report.writeEntry("ICD suffix", platform.getIcdSuffix());
      report.writeHeader("Extensions:");
      // Platform extensions are listed one per line, indented like the GL list.
      for (String extension : platform.getExtensions()) {
        report.writeLine("    " + extension);
      }
      // Starts a new section, so beginSection adds the blank separator line before its banner.
      report.beginSection("OpenCL device info");
      report.writeEntry("Name", device.getName());
      report.writeEntry("Type", device.getType());
      report.writeEntry("Vendor", device.getVendor());
      report.writeEntry("Vendor id", device.getVendorId());
      report.writeEntry("Driver version", device.getDriverVersion());
      report.writeEntry("Profile", device.getProfile());
      report.writeEntry("Address bits", device.getAddressBits());
      report.writeEntry("Execution Capabilities", device.getExecutionCapabilities());
      report.writeHeader("Extensions:");
      for (String extension : device.getExtensions()) {
        report.writeLine("    " + extension);
      }
      // Back to 40-character labels for the long device property names; the blank line separates
      // them from the device extension list.
      report.setLabelWidth(lGL_name_width);
      report.writeLine("");
      report.writeEntry("Global memory cache line size", device.getGlobalMemCacheLineSize());
      report.writeEntry("Global memory cache size", device.getGlobalMemCacheSize());
      report.writeEntry("Global memory cache type", device.getGlobalMemCacheType());
      report.writeEntry("Global memory size", device.getGlobalMemSize());
      report.writeEntry("Local memory size", device.getLocalMemSize());
      report.writeEntry("Local memory type", device.getLocalMemType());
      report.writeEntry("Max clock freq", device.getMaxClockFrequency());
      report.writeEntry("Max compute units", device.getMaxComputeUnits());
      report.writeEntry("Max constant args", device.getMaxConstantArgs());
      report.writeEntry("Max constant buffer size", device.getMaxConstantBufferSize());
      report.writeEntry("Max image 2D width", device.getMaxImage2dWidth());
      report.writeEntry("Max image 2D height", device.getMaxImage2dHeight());
      report.writeEntry("Max image 3D width", device.getMaxImage3dWidth());
      report.writeEntry("Max image 3D height", device.getMaxImage3dHeight());
      report.writeEntry("Max image 3D depth", device.getMaxImage3dDepth());
      report.writeEntry("Max memory alloc size", device.getMaxMemAllocSize());
      report.writeEntry("Max param size", device.getMaxParameterSize());
      report.writeEntry("Max read image args", device.getMaxReadImageArgs());
      report.writeEntry("Max write image args", device.getMaxWriteImageArgs());
      report.writeEntry("Max samplers", device.getMaxSamplers());
      report.writeEntry("Max work group size", device.getMaxWorkGroupSize());
      report.writeEntry("Max work item dimensions", device.getMaxWorkItemDimensions());
      report.writeEntry("Native char vec width", device.getNativeVectorWidthChar());
      report.writeEntry("Native double vec width", device.getNativeVectorWidthDouble());
      report.writeEntry("Native float vec width", device.getNativeVectorWidthFloat());
      report.writeEntry("Native half vec width", device.getNativeVectorWidthHalf());
      report.writeEntry("Native int vec width", device.getNativeVectorWidthInt());
      report.writeEntry("Native long vec width", device.getNativeVectorWidthLong());
      report.writeEntry("Native short vec width", device.getNativeVectorWidthShort());
      report.writeEntry("Preferred char vec width", device.getPreferredVectorWidthChar());
      report.writeEntry("Preferred double vec width", device.getPreferredVectorWidthDouble());
      report.writeEntry("Preferred float vec width", device.getPreferredVectorWidthFloat());
      report.writeEntry("Preferred int vec width", device.getPreferredVectorWidthInt());
      report.writeEntry("Preferred long vec width", device.getPreferredVectorWidthLong());
      report.writeEntry("Preferred short vec width", device.getPreferredVectorWidthShort());
      report.writeEntry("Profiling timer resolution", device.getProfilingTimerResolution());
      report.writeEntry("Queue properties", device.getQueueProperties());
      report.writeEntry("Single FP config", device.getSingleFPConfig());
      // Boolean properties are autoboxed, so they print as true or false.
      report.writeEntry("Device available", device.isAvailable());
      report.writeEntry("Compiler available", device.isCompilerAvailable());
      report.writeEntry("Double FP available", device.isDoubleFPAvailable());
      report.writeEntry("Error correction supported", device.isErrorCorrectionSupported());
      report.writeEntry("GL memory sharing supported", device.isGLMemorySharingSupported());
      report.writeEntry("Half FP available", device.isHalfFPAvailable());
      report.writeEntry("Image support available", device.isImageSupportAvailable());
      report.writeEntry("Little endian", device.isLittleEndian());
      report.writeEntry("Unified memory", device.isMemoryUnified());
    } catch (Throwable e) {
      // Fallback section: each string already ends in a newline and writeLine adds another, so
      // every line here is followed by an empty line.
      report.beginSection("OpenCL info\n");
      report.writeLine("OpenCL platform information could not be queried.\n");
      report.writeLine("This could be due to a lack of OpenCL capable devices or outdated drivers.\n");
      report.writeLine("Please check your drivers, and update them if necessary.\n");
    } finally {
      // Runs on success and on failure; release is called only for a context that was actually
      // created.
      if (clContext != null) clContext.release();
    }

    // The builder is local to this call, so the label width it was left with does not carry over
    // to other reports.
    return report.toString();
  }
}
