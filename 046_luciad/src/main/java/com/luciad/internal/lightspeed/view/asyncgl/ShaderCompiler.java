package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.shader.Shader;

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
 * Collection of methods for compiling shaders.
 */
public class ShaderCompiler {

  /**
   * Logs under the Shader logger, so that logger's level controls this debug output.
   */
  private static final Logger LOG = LoggerFactory.getLogger(Shader.class);

  /**
   * Locates the first "#version N" so defines can follow it, since GLSL requires the directive
   * before other code.
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("#version [0-9]+[^\n]*", Pattern.MULTILINE);

  private ShaderCompiler() {
  }

  /**
   * Compiles a shader.
   *
   * @param gl         The current OpenGL profile.
   * @param shaderType The type of the shader (fragment, vertex, etc).
   * @param sources    File names of the shader source code.
   * @return an OpenGL handle to the shader.
   * @throws IOException When the shader source cannot be found.
   */
  public static int createShader(ILcdGL gl, int shaderType, String[] sources) throws IOException {
    return createShader(gl, shaderType, sources, Collections.<String, String>emptyMap());
  }

  /**
   * Compiles a shader.
   *
   * @param gl            The current OpenGL profile.
   * @param shaderType    The type of the shader (fragment, vertex, etc).
   * @param sources       File names of the shader source code.
   * @param substitutions Collection of code to be replaced in the given shader sources. E.g.: GLSL macro's
   * @return an OpenGL handle to the shader.
   * @throws IOException When the shader source cannot be found.
   */
  public static int createShader(ILcdGL gl, int shaderType, String[] sources,
                                 Map<String, String> substitutions) throws IOException {
    int shader;

    int[] handles = new int[1];
    createShaders(gl, shaderType, IntBuffer.wrap(handles));
    shader = handles[0];

    if (LOG.isDebugEnabled()) {
      String msg = "";
      for (String source : sources) {
        msg += source + " ";
      }
      LOG.debug("Setting up shaders [" + msg.trim() + "]");
    }

    try {
      // the list of shader sources will always contain only 1 entry with the collection of all sources
      String[] code = loadSource(substitutions, sources);

      shader = compileSource(gl, code, shader);
    } catch (Exception e) {
      String msg = "";
      for (String source : sources) {
        msg += source + " ";
      }

      // Deletes the handle created above so a failed load or compile leaves no shader object. Both
      // IOException and compile errors leave as RuntimeException.
      deleteShaders(gl, IntBuffer.wrap(new int[]{handles[0]}));

      throw new RuntimeException("Shader setup failed for [" + msg.trim() + "]", e);
    }

    return shader;
  }

  /**
   * Reads the source file(s) and returns the GLSL code in a String array. If multiple sources are provided, these
   * sources are appended and a String array with only 1 element is returned.
   * <p/>
   * Although this method produces an array, it is recommended that this entire collection of sources is treated as 1
   * full source file. This allows splitting a source file into multiple files without the need to intercept parsing
   * error messages from the GLSL parsing tool.
   *
   * @param sources the source files
   * @return the contents of the source file(s)
   * @throws IOException when not all source file(s) can be found
   */
  public static String[] loadSource(String... sources) throws IOException {
    return loadSource(Collections.<String,String>emptyMap(), sources);
  }

  /**
   * Reads the source file(s) and returns the GLSL code in a String array. If multiple sources are provided, these
   * sources are appended and a String array with only 1 element is returned.
   * <p/>
   * Although this method produces an array, it is recommended that this entire collection of sources is treated as 1
   * full source file. This allows splitting a source file into multiple files without the need to intercept parsing
   * error messages from the GLSL parsing tool.
   *
   * @param substitutions The map of substitutions for replacing a key by its value in the shader code
   * @param sources the source files
   * @return the contents of the source file(s)
   * @throws IOException when not all source file(s) can be found
   */
  public static String[] loadSource(Map<String, String> substitutions, String... sources) throws IOException {
    TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

    // One-element array so the substitution lambda can reassign the text.
    String[] code = {""};
    for (String source : sources) {
      BufferedReader shaderSourceReader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(source)));

      String line;
      while ((line = shaderSourceReader.readLine()) != null) {
        // Every line, the last included, ends with "\n", so files "a" and "b" load as "a\nb\n"
        // whatever line terminators the files used.
        code[0] += line + "\n";
      }
      shaderSourceReader.close();
    }

    // Applied once to the concatenated text, so a key can match across a file boundary. With
    // overlapping keys, the result depends on map iteration order.
    substitutions.forEach((k, v) -> code[0] = code[0].replace(k, v));

    return code;
  }

  /**
   * Reads the source file(s) and returns the GLSL code with define statements in a String array. If multiple sources
   * are provided, these sources are appended and a String array with only 1 element is returned.
   * <p/>
   * Although this method produces an array, it is recommended that this entire collection of sources is treated as 1
   * full source file. This allows splitting a source file into multiple files without the need to intercept parsing
   * error messages from the GLSL parsing tool.
   *
   * @param defines collection of defines through a pair of key-value
   * @param sources the source files
   * @return the contents of the source file(s)
   * @throws IOException when not all source file(s) can be found
   */
  public static String[] loadSourceWithDefines(List<TLcdPair<String, String>> defines, String... sources)
      throws IOException {
    return loadSourceWithDefines(Collections.<String, String>emptyMap(), defines, sources);
  }

  /**
   * Reads the source file(s) and returns the GLSL code with define statements in a String array. If multiple sources
   * are provided, these sources are appended and a String array with only 1 element is returned.
   * <p/>
   * Although this method produces an array, it is recommended that this entire collection of sources is treated as 1
   * full source file. This allows splitting a source file into multiple files without the need to intercept parsing
   * error messages from the GLSL parsing tool.
   *
   * @param substitutions The map of substitutions for replacing a key by its value in the shader code
   * @param defines collection of defines through a pair of key-value
   * @param sources the source files
   * @return the contents of the source file(s)
   * @throws IOException when not all source file(s) can be found
   */
  public static String[] loadSourceWithDefines(Map<String, String> substitutions, List<TLcdPair<String, String>> defines, String... sources)
      throws IOException {
    String[] shaderSources = loadSource(sources);
    if (defines != null && !defines.isEmpty()) {
      // Each define gets its own line, and a null value gives a bare name. For example,
      // (A,1),(B,null) yields "\n#define A 1\n#define B\n".
      String definedConstants = "\n";
      for (TLcdPair<String, String> define : defines) {
        definedConstants += "#define " + define.getKey();
        if (define.getValue() != null) {
          definedConstants += " " + define.getValue();
        }
        definedConstants += "\n";
      }
      String mainSource = shaderSources[0];
      int insertAtIndex = 0;
      Matcher m = VERSION_PATTERN.matcher(mainSource);
      // Without a #version directive, the defines are inserted at the very start.
      if (m.find()) {
        // Defines go right after the version line, profile included, before its line break, and
        // their leading newline keeps the directive intact. For example, "#version 330\nvoid main"
        // becomes "#version 330\n#define A 1\n\nvoid main".
        insertAtIndex = m.end();
      }
      shaderSources = shaderSources.clone();
      shaderSources[0] =
          mainSource.substring(0, insertAtIndex) + definedConstants + mainSource.substring(insertAtIndex);
    }

    final String[] shaderSourcesFinal = shaderSources;
    // Applied after the defines are inserted, so keys are also replaced inside define text. This
    // is why loadSource is called without substitutions.
    substitutions.forEach((k, v) -> shaderSourcesFinal[0] = shaderSourcesFinal[0].replace(k, v));

    return shaderSources;
  }

  /**
   * Creates and compiles the given source.
   *
   * @param gl         The opengl context
   * @param shaderType the type of shader
   * @param sources    the sources of the shader
   * @return the shader handle
   */
  public static int createAndCompileShader(ILcdGL gl, int shaderType, String[] sources) {
    int[] handles = new int[1];
    createShaders(gl, shaderType, IntBuffer.wrap(handles));
    return compileSource(gl, sources, handles[0]);
  }

  /**
   * Only IllegalArgumentException, as thrown by compileShader, is logged with numbered source
   * before being rethrown.
   */
  private static int compileSource(ILcdGL gl, String[] sources, int shader) {
    try {
      setShaderSource(gl, shader, sources);
      compileShader(gl, shader);

      return shader;
    } catch (IllegalArgumentException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Error while setting up shader from source code\n" + e.getMessage() + "\n"
                      + numberSourceLines(sources));
      }
      throw e;
    }
  }

  /**
   * Creates shaders
   *
   * @param gl         The opengl context
   * @param shaderType the type of shader, like a vertex shader
   * @param handles    the allocated shader handles
   */
  public static void createShaders(ILcdGL gl, int shaderType, IntBuffer handles) {
    // Absolute puts from position to limit, so the buffer's position is left unchanged.
    for (int i = handles.position(); i < handles.limit(); i++) {
      int handle = gl.glCreateShader(shaderType);
      handles.put(i, handle);
    }
  }

  /**
   * Sets the source code of a shader.
   *
   * @param gl      The opengl context
   * @param shader  the shader handle
   * @param sources the sources for the shader
   */
  public static void setShaderSource(ILcdGL gl, int shader, String[] sources) {
    int[] lengths = new int[sources.length];
    for (int i = 0; i < lengths.length; ++i) {
      lengths[i] = sources[i].length();
    }
    gl.glShaderSource(shader, sources.length, sources, lengths);
  }

  /**
   * Compiles the shader and throws an exception if compilation failed.
   *
   * @param gl     The GL profile
   * @param shader The shader handle
   */
  public static void compileShader(ILcdGL gl, int shader) {
    gl.glCompileShader(shader);
    int[] status = new int[1];
    // 35713: GL_COMPILE_STATUS
    gl.glGetShaderiv(shader, 35713, status);
    // The info log is read on failure, or on success only when debug logging is on.
    if (status[0] != 1 || LOG.isDebugEnabled()) {
      IntBuffer length = IntBuffer.allocate(1);
      ByteBuffer infoLog = ByteBuffer.allocate(1024 * 4);
      gl.glGetShaderInfoLog(shader, infoLog.limit(), length, infoLog);
      // 1 is GL_TRUE; any other status is a failed compile.
      if (status[0] != 1) {
        throw new IllegalArgumentException(
            "Shader compilation error:\n" + new String(infoLog.array(), 0, length
                .get(0)).trim());
      } else if (length.get(0) > 0) {
        LOG.debug(
            "Shader compilation log:\n" + new String(infoLog.array(), 0, length.get(0))
                .trim());
      }
    }
  }

  /**
   * Destroys the shaders with the given identifiers.
   *
   * @param gl      The opengl profile
   * @param handles The buffer of shader handles
   */
  public static void deleteShaders(ILcdGL gl, IntBuffer handles) {
    // Absolute gets, so the buffer's position is left unchanged.
    for (int i = handles.position(); i < handles.limit(); ++i) {
      gl.glDeleteShader(handles.get(i));
    }
  }

  public static final String[] REQUIRED_EXTENSIONS = new String[]{"GL_ARB_geometry_shader4", "GL_EXT_geometry_shader4"};

  /**
   * Returns true if the current context supports geometry shaders.
   *
   * @param gl opengl
   * @return true if geometry shaders are supported and ready to use
   */
  public static boolean supportsGeometryShaders(ILcdGL gl) {
    // Either extension name suffices; a context reporting only one yields true.
    return GLExtensions.isExtensionEnabled(gl, REQUIRED_EXTENSIONS[0])
        || GLExtensions.isExtensionEnabled(gl, REQUIRED_EXTENSIONS[1]);
  }

  /**
   * Utility method that numbers all lines in a given source file to increase readability in case some shader contained
   * an error.
   *
   * @param source a source
   * @return numbered source lines, intended for logging
   */
  public static String numberSourceLines(String... source) {
    StringBuilder result = new StringBuilder();
    int lineNumber = 0;
    // Numbering starts at 0 and continues across all strings; an empty string adds no line.
    for (String s : source) {
      int currentPosition = 0;
      while (currentPosition < s.length()) {
        int newLine = s.indexOf('\n', currentPosition);
        if (newLine == -1) {
          newLine = s.length();
        }
        // The slice keeps its newline; a final line without one ends at the string's length.
        int end = Math.min(newLine + 1, s.length());

        result.append('\t');
        // Pads to width three, so 5 gives "\t  5 : " and 42 gives "\t 42 : ". From 1000 on,
        // numbers widen.
        if (lineNumber < 10) {
          result.append(' ');
        }
        if (lineNumber < 100) {
          result.append(' ');
        }
        result.append(lineNumber);
        result.append(" : ").append(s, currentPosition, end);

        currentPosition = end;
        lineNumber++;
      }
    }
    return result.toString();
  }

}
