package com.luciad.internal.lightspeed.view.resources.glsl;

import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GLSL Shader utility class to load the different programs and shaders in a particular GL Context.
 */
@SuppressWarnings("WeakerAccess")
public class TLinShaderUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShader.class);
  private static final Pattern VERSION_PATTERN = Pattern.compile("#version [0-9]+[^\n]*", Pattern.MULTILINE);

  /**
   * Reads the glsl shader sources and sets up a shader with the given type with these sources
   *
   * @param aGL                     the current GL handle
   * @param aType                   the shader type
   * @param aSources                the source file names
   * @param aMarkerReplacementMap   map of marker strings to text which must replace the marker in the source files
   * @return a shader for the given type with the given sources (with all markers replaced)
   */
  public static int setupShader(ILcdGL aGL,
                                int aType,
                                String[] aSources,
                                Map<String, String> aMarkerReplacementMap) throws IOException {
    // This is a one-element array, wrapped so that createShader writes the new shader handle into
    // name[0].
    int[] name = new int[1];
    createShader(aGL, aType, IntBuffer.wrap(name));

    // Source names are joined only when debug logging is on.
    if (sLogger.isDebugEnabled()) {
      String sources = "";
      for (String source : aSources) {
        sources += source + " ";
      }
      sLogger.debug("Setting up shaders [" + sources.trim() + "]");
    }

    // On any failure, whether reading or compiling, the created shader object is deleted so it
    // does not leak. The cause is rethrown wrapped in a RuntimeException, so an IOException from
    // reading also arrives wrapped.
    try {
      String[] sourceCode = readShaderSourceCode(aMarkerReplacementMap, aSources);
      return uploadAndCompile(aGL, sourceCode, name[0]);
    } catch (Exception e) {
      String sources = "";
      for (String source : aSources) {
        sources += source + " ";
      }
      deleteShader(aGL, IntBuffer.wrap(new int[]{name[0]}));
      throw new RuntimeException("Shader setup failed for [" + sources.trim() + "]", e);
    }
  }

  /**
   * Reads the glsl shader sources and sets up a shader with the given type with these sources, as
   * they are (no markers are replaced).
   *
   * @param aGL      the current GL handle
   * @param aType    the shader type
   * @param aSources the source file names
   * @return a shader for the given type with the given sources
   */
  public static int setupShader(ILcdGL aGL, int aType, String[] aSources) throws IOException {
    return setupShader(aGL, aType, aSources, Collections.<String, String>emptyMap());
  }

  /**
   * @param aGL the current GL handle
   * @return whether one of the {@link #GEOMETRY_SHADER_EXTENSIONS geometry shader extensions} is
   *         available (and not disabled by its system property)
   */
  public static boolean isGeometryShaderAvailable(ILcdGL aGL) {
    for (String extension : GEOMETRY_SHADER_EXTENSIONS) {
      if (GLConfigurationRules.isExtensionEnabled(aGL, extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads the shader source code from the given {@code aSources}.
   *
   * @param aSources the shader sources
   *
   * @return the source code of the shader files
   */
  public static String[] readShaderSourceCode(String... aSources) throws IOException {
    // With an empty map, no markers are replaced.
    return readShaderSourceCode(Collections.<String, String>emptyMap(), aSources);
  }

  /**
   * Reads the shader source code from the given {@code aSources}. All markers found are be replaced
   * with their value.
   *
   * @param aMarkerReplacementMap a {@code Map} of markers {@code String} as key with their value
   *                               as mapped {@code String}.
   * @param aSources the shader sources
   *
   * @return the source code of the shader files
   */
  public static String[] readShaderSourceCode(Map<String, String> aMarkerReplacementMap,
                                              String... aSources) throws IOException {


    // All files are joined into one string, returned in a one-element array. readLine() strips the
    // line terminator and "\n" is appended, so "\r\n" becomes "\n". For example, files holding "x"
    // and "y" give {"x\ny\n"}. With no sources the result is {""}.
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    String[] source = new String[]{""};
    for (String src : aSources) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(factory.createInputStream(src)));
      String line;
      while ((line = reader.readLine()) != null) {
        source[0] = source[0] + line + "\n";
      }
      reader.close();
    }
    // Markers are replaced after concatenation and in map iteration order, so text inserted by one
    // replacement can be matched by a later marker. The array holder lets the lambda assign the
    // result.
    aMarkerReplacementMap.forEach((marker, replacement) -> source[0] = source[0].replace(marker, replacement));
    return source;
  }

  /**
   * Reads the shader source code from the given {@code aSources} and adds the given defines to it, without
   * marker replacements.
   */
  public static String[] readShaderSourceCodeWithDefines(List<TLcdPair<String, String>> aDefines,
                                                         String... aSources) throws IOException {
    return readShaderSourceCodeWithDefines(Collections.<String, String>emptyMap(), aDefines, aSources);
  }

  /**
   * Reads the shader source code from the given {@code aSources} and adds the given defines to it.
   * The additional defines to be added are put behind <code>"#version <i>nn</i>"</code> in the first string of the
   * source code. All markers found are be replaced with their value.
   *
   * @param aMarkerReplacementMap a {@code Map} of markers {@code String} as key with their value
   *                               as mapped {@code String}.
   * @param aDefines a list of defines. For each of these defines the line
   *                 <code>#define <i>key</i> <i>value?</i></code> will be added to the first source string
   */
  public static String[] readShaderSourceCodeWithDefines(Map<String, String> aMarkerReplacementMap,
                                                         List<TLcdPair<String, String>> aDefines,
                                                         String... aSources) throws IOException {
    String[] sources = readShaderSourceCode(aSources);
    if (aDefines == null || aDefines.isEmpty()) {
      return sources;
    }

    // The block starts with "\n" so the defines go on the lines after "#version nnn". For example,
    // "#version 330\nvoid main()" with defines (FOO, null) and (N, 4) becomes "#version
    // 330\n#define FOO\n#define N 4\n\nvoid main()".
    String definesString = "\n";
    for (TLcdPair<String, String> define : aDefines) {
      definesString += "#define " + define.getKey();
      if (define.getValue() != null) {
        definesString += " " + define.getValue();
      }
      definesString += "\n";
    }

    String firstSource = sources[0];
    // When no #version directive is found, the defines are put at the very start of the first
    // source. In GLSL, #version must come first, which is why insertion normally goes after it.
    int insertionIndex = 0;
    Matcher matcher = VERSION_PATTERN.matcher(firstSource);
    if (matcher.find()) {
      insertionIndex = matcher.end();
    }
    String[] sourcesWithDefines = sources.clone();
    sourcesWithDefines[0] = firstSource.substring(0, insertionIndex)
                            + definesString
                            + firstSource.substring(insertionIndex);
    aMarkerReplacementMap.forEach((marker, replacement) -> sourcesWithDefines[0] =
        sourcesWithDefines[0].replace(marker, replacement));
    return sourcesWithDefines;
  }


  /**
   * Compiles the given source code into a shader with the given {@code aType} and
   * returns its handle.
   *
   * @param aGL           the current GL handle
   * @param aType         the shader type
   * @param aSourceCode   the shader source code
   */
  public static int setupShaderFromSourceCode(ILcdGL aGL, int aType, String[] aSourceCode) {
    int[] name = new int[1];
    createShader(aGL, aType, IntBuffer.wrap(name));
    return uploadAndCompile(aGL, aSourceCode, name[0]);
  }

  /**
   * If compilation fails, the numbered source is logged at debug level and the exception is
   * rethrown unchanged.
   */
  private static int uploadAndCompile(ILcdGL aGL, String[] aSourceCode, int aHandle) {
    // Upload the source code and compile it as a hardware shader
    try {
      shaderSource(aGL, aHandle, aSourceCode);
      compileShader(aGL, aHandle);
      return aHandle;
    } catch (IllegalArgumentException e) {
      if (sLogger.isDebugEnabled()) {
        String error = "Error while setting up shader from source code\n" + e.getMessage() + "\n" +
                       formatSourceCode(aSourceCode);
        sLogger.debug(error);
      }
      throw e;
    }
  }

  /**
   * Every slot from position to limit gets its own new shader. The absolute put leaves the buffer
   * position unchanged.
   */
  public static void createShader(ILcdGL aGL, int type, IntBuffer shaders) {
    for (int i = shaders.position(); i < shaders.limit(); i++) {
      shaders.put(i, aGL.glCreateShader(type));
    }
  }

  public static void shaderSource(ILcdGL aGL,
                                  int aShader,
                                  String[] aSource) {
    // An explicit length is passed for each string.
    int count = aSource.length;

    int[] lengths = new int[count];
    for (int i = 0; i < count; i++) {
      lengths[i] = aSource[i].length();
    }

    aGL.glShaderSource(aShader, count, aSource, lengths);
  }

  public static void compileShader(ILcdGL aGL, int aShader) {
    aGL.glCompileShader(aShader);
    int[] status = new int[1];
    // 35713 is GL_COMPILE_STATUS, 1 is GL_TRUE
    aGL.glGetShaderiv(aShader, 35713, status);
    // The info log is read on failure, and at debug level also on success so that warnings are
    // logged.
    if (status[0] != 1 || sLogger.isDebugEnabled()) {
      IntBuffer len = IntBuffer.allocate(1);
      // The log is capped at 4096 bytes, so longer logs are truncated.
      ByteBuffer log = ByteBuffer.allocate(4096);
      aGL.glGetShaderInfoLog(aShader, log.limit(), len, log);
      if (status[0] != 1) {
        throw new IllegalArgumentException("Shader compilation error:\n" + new String(log.array(), 0, len.get(0))
            .trim());
      } else {
        if (len.get(0) > 0) {
          sLogger.debug("Shader compilation log:\n" + new String(log.array(), 0, len.get(0))
              .trim());
        }
      }
    }
  }

  /**
   * Every handle from position to limit is deleted. The absolute get leaves the position
   * unchanged.
   */
  public static void deleteShader(ILcdGL aGL, IntBuffer aShaders) {
    for (int i = aShaders.position(); i < aShaders.limit(); i++) {
      aGL.glDeleteShader(aShaders.get(i));
    }
  }

  public static final String[] GEOMETRY_SHADER_EXTENSIONS = new String[]{
      "GL_ARB_geometry_shader4",
      "GL_EXT_geometry_shader4"
  };

  /**
   * Formats the source code in a line-per-line overview. Useful for debugging purposes
   */
  public static String formatSourceCode(String... aSourceCode) {
    // Line numbers start at 0 and continue across all strings, padded to three columns. For
    // example, 7 gives "\t  7 : ", 42 gives "\t 42 : " and 100 gives "\t100 : ".
    StringBuilder sb = new StringBuilder();
    int lineindex = 0;
    for (String src : aSourceCode) {
      int index = 0;
      while (index < src.length()) {
        int lineend = src.indexOf('\n', index);
        if (lineend == -1) {
          lineend = src.length();
        } // -1 means no line end found
        else {
          lineend = Math.min(lineend + 1, src.length());
        } // +1 to include \n character
        sb.append('\t');
        if (lineindex < 10) {
          sb.append(' ');
        }
        if (lineindex < 100) {
          sb.append(' ');
        }
        sb.append(lineindex);
        sb.append(" : ").append(src, index, lineend);
        index = lineend;
        lineindex++;
      }
    }
    return sb.toString();
  }
}
