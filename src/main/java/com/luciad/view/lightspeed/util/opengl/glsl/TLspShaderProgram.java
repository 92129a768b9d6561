package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper for an OpenGL shader program.
 * <p/>
 * This wrapper optionally takes the shader objects it links together into the
 * program into its possession, so that they can be destroyed with the program.
 */
public class TLspShaderProgram extends ALspGLResource {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShaderProgram.class);

  private final boolean destroyShaders;
  private int programId = -1;
  private boolean shadersAttached = false;
  private boolean linked = false;
  private boolean destroyed = false;

  private boolean uniformsChecked = false;

  private ArrayList<TLspShader> shaders;

  private static final boolean debugEnabled = sLogger.isDebugEnabled();

  /**
   * Creates an OpenGL shader program.
   */
  public TLspShaderProgram() {
    this(true);
  }

  /**
   * Creates an OpenGL shader program.
   *
   * @param aDestroyShaders <code>true</code> to have the program also take possession of its shader objects
   */
  public TLspShaderProgram(boolean aDestroyShaders) {
    super("Shader program");
    destroyShaders = aDestroyShaders;
  }

  /**
   * Rejects a shader with id -1, which includes one that was already destroyed. Adding the same
   * instance twice is ignored. A shader added after attachShaders has run is never attached,
   * because attaching happens only once.
   */
  public void add(TLspShader aShader) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot add shaders to it.");
    }
    if (aShader == null || aShader.getID() == -1) {
      throw new IllegalArgumentException("Please provide a valid shader.");
    }

    if (shaders == null) {
      shaders = new ArrayList<TLspShader>();
      shaders.add(aShader);
    } else if (!shaders.contains(aShader)) {
      shaders.add(aShader);
    }
  }

  /**
   * Before linking, this method can be called to attach only the shaders, <b>without</b> performing
   * a link operation. This method can not be redone if a new shader is added with {@link #add(TLspShader)}.
   *
   * @param aGL the GL context
   */
  public void attachShaders(ILcdGL aGL) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot attach shaders to it.");
    }

    if (shadersAttached) {
      return;
    }

    // -1 means the GL program has not been created yet, so it is created lazily on the first
    // attach.
    if (programId < 0) {
      programId = aGL.glCreateProgram();
      assert (programId > 0);
    }
    // At least one shader must have been added first, because shaders stays null until add is
    // called.
    attachShaderObjects(aGL);
    shadersAttached = true;

  }

  /**
   * Links the shader program.
   */
  public void link(ILcdGL aGL) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot link it.");
    }

    if (linked) {
      return;
    }

    if (!shadersAttached) {
      attachShaders(aGL);
    }

    aGL.glLinkProgram(programId);
    int[] status = new int[1];
    aGL.glGetProgramiv(programId, 35714 /* GL_LINK_STATUS */, status);
    // On failure the log is read into 4 KiB, so longer logs are cut off. linked stays false, so a
    // later link or bind tries again.
    if (status[0] != 1) {
      int[] len = new int[1];
      byte[] log = new byte[4 * 1024];
      aGL.glGetProgramInfoLog(programId, log.length, len, log);
      throw new IllegalArgumentException(
          "Shader linker error:\n" +
          new String(log, 0, len[0]).trim()
      );
    }
    // The info log is read after a successful link only when debug logging is on, to show linker
    // warnings.
    if (sLogger.isDebugEnabled()) {
      int[] len = new int[1];
      byte[] log = new byte[4 * 1024];
      aGL.glGetProgramInfoLog(programId, log.length, len, log);
      if (len[0] > 0) {
        sLogger.debug("Shader linking log:\n" +
                      new String(log, 0, len[0]).trim());
      }
    }

    linked = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    assert (!isBound());
    super.bind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // Records the program current at bind time so that unbind restores it instead of switching to
    // none.
    gl.glGetIntegerv(35725 /* GL_CURRENT_PROGRAM */, previousProgram);
    assert previousProgram[0] != programId;
    if (!linked) {
      link(gl);
    }
    gl.glUseProgram(programId);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    assert (isBound());
    super.unbind(aGLDrawable);

    ILcdGL gl = aGLDrawable.getGL();
    gl.glUseProgram(previousProgram[0]);
  }

  /**
   * Debug only. Reports active uniforms whose names are not in setUniformNames, ignoring built-in
   * gl_ names. Names are read into 1000 bytes.
   */
  private void checkUniforms(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    int[] count = new int[]{0};
    gl.glGetProgramiv(getID(), 35718 /* GL_ACTIVE_UNIFORMS */, count);

    byte[] result = new byte[1000];
    List<String> notSet = new ArrayList<String>();

    for (int i = 0; i < count[0]; i++) {
      int[] characterCount = new int[]{0};
      int[] size = new int[]{0};
      int[] type = new int[]{0};

      gl.glGetActiveUniform(getID(), i, result.length, characterCount, size, type, result);

      String s = new String(Arrays.copyOf(result, characterCount[0]));
      if (!s.startsWith("gl_") && !setUniformNames.contains(s)) {
        notSet.add(s);
      }
    }

    if (!notSet.isEmpty()) {
      logUnsetUniforms(notSet);
    }
  }

  private void releaseProgram(ILcdGLDrawable aGLDrawable, boolean aDestroyShaders) {
    if (!destroyed) {
      // The check runs once and before glDeleteProgram, while the program id is still valid.
      // setUniformNames is dropped after it.
      if (debugEnabled && !uniformsChecked) {
        if (!isBound()) {
          bind(aGLDrawable);
        }
        checkUniforms(aGLDrawable);
        uniformsChecked = true;
        setUniformNames = null;
      }
      ILcdGL aGL = aGLDrawable.getGL();
      if (programId != -1) {
        // Unbinding first puts the previously current program back before this one is deleted.
        if (isBound()) {
          unbind(aGLDrawable);
        }
        // When this program owns its shaders, every added shader is destroyed, including any that
        // another program also uses.
        if (aDestroyShaders) {
          destroyShaderObjects(aGL);
        }
        aGL.glDeleteProgram(programId);
      }
      if (shaders != null) {
        shaders.clear();
      }
      programId = -1;
      linked = false;
      shadersAttached = false;
    }
    // Set even when already destroyed. From then on add, attach, link, bind and unbind throw.
    destroyed = true;
  }

  private int[] previousProgram = new int[]{0};

  public int getID() {
    return programId;
  }

  private void attachShaderObjects(ILcdGL aGL) {
    for (TLspShader shader : shaders) {
      aGL.glAttachShader(programId, shader.getID());
    }
  }

  private void destroyShaderObjects(ILcdGL aGL) {
    for (TLspShader shader : shaders) {
      shader.destroy(aGL);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    releaseProgram(aGLDrawable, destroyShaders);
    super.destroy(aGLDrawable);
  }

  @Override
  public long getBytes() {
    return 0;
  }

  private final Map<String, Integer> uniformIndices = new HashMap<String, Integer>();
  private final Map<String, Integer> uniformTypes = new HashMap<String, Integer>();

  /**
   * debugEnabled is read once when the class loads, so the set exists only if debug logging was on
   * then.
   */
  private Set<String> setUniformNames = debugEnabled ? new HashSet<String>(0) : null;

  /**
   * Sets a float uniform of this program. Unknown uniform names are ignored (and reported when
   * debug logging is on).
   *
   * @param aGL    the GL context
   * @param aName  the name of the uniform
   * @param aValue the value
   */
  public void setUniformData(ILcdGL aGL, String aName, float aValue) {
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aGL.glUniform1f(location, aValue);
  }

  /**
   * Sets a float uniform of this program from a double, which is narrowed to float.
   */
  public void setUniformData(ILcdGL aGL, String aName, double aValue) {
    setUniformData(aGL, aName, (float) aValue);
  }

  /**
   * Sets an integer (or sampler) uniform of this program.
   */
  public void setUniformData(ILcdGL aGL, String aName, int aValue) {
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aGL.glUniform1i(location, aValue);
  }

  /**
   * Sets a boolean uniform of this program, as the integer 1 or 0.
   */
  public void setUniformData(ILcdGL aGL, String aName, boolean aValue) {
    setUniformData(aGL, aName, aValue ? 1 : 0);
  }

  /**
   * Sets a vec2 uniform of this program.
   */
  public void setUniformData(ILcdGL aGL, String aName, float aX, float aY) {
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aGL.glUniform2f(location, aX, aY);
  }

  /**
   * Sets a vec3 uniform of this program.
   */
  public void setUniformData(ILcdGL aGL, String aName, float aX, float aY, float aZ) {
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aGL.glUniform3f(location, aX, aY, aZ);
  }

  /**
   * Sets a vec4 uniform of this program.
   */
  public void setUniformData(ILcdGL aGL, String aName, float aX, float aY, float aZ, float aW) {
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aGL.glUniform4f(location, aX, aY, aZ, aW);
  }

  /**
   * Sets a float vector uniform of this program from a buffer, read from its start.
   *
   * @param aGL    the GL context
   * @param aName  the name of the uniform
   * @param aCount the number of floats: 1 to 4 set a float or vec2/3/4, more set a float array
   * @param aData  the values
   */
  public void setUniformData(ILcdGL aGL, String aName, int aCount, FloatBuffer aData) {
    if (aCount == 0) {
      return;
    }
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aData.rewind();
    switch (aCount) {
      case 1:
        aGL.glUniform1f(location, aData.get());
        break;
      case 2:
        aGL.glUniform2f(location, aData.get(), aData.get());
        break;
      case 3:
        aGL.glUniform3f(location, aData.get(), aData.get(), aData.get());
        break;
      case 4:
        aGL.glUniform4f(location, aData.get(), aData.get(), aData.get(), aData.get());
        break;
      default:
        aGL.glUniform1fv(location, aCount, aData);
        break;
    }
  }

  /**
   * Sets a square float matrix uniform of this program.
   *
   * @param aGL        the GL context
   * @param aName      the name of the uniform
   * @param aSize      the matrix size, 2, 3 or 4 (other sizes set nothing); the buffer holds aSize * aSize values
   * @param aTranspose whether the matrix is given in row-major order
   * @param aMatrix    the matrix values, read from the buffer's start
   */
  public void setUniformMatrixData(ILcdGL aGL, String aName, int aSize, boolean aTranspose, FloatBuffer aMatrix) {
    if (aSize < 2 || aSize > 4) {
      return;
    }
    int location = getUniformLocation(aGL, aName);
    if (location == -1) {
      return;
    }
    aMatrix.rewind();
    switch (aSize) {
      case 2:
        aGL.glUniformMatrix2fv(location, 1, aTranspose, aMatrix);
        break;
      case 3:
        aGL.glUniformMatrix3fv(location, 1, aTranspose, aMatrix);
        break;
      default:
        aGL.glUniformMatrix4fv(location, 1, aTranspose, aMatrix);
        break;
    }
  }

  /**
   * Returns the location of the named uniform in this program, -1 if the program has no such
   * active uniform. Locations are looked up once per name; the names set are recorded for the
   * debug check of uniforms that were never set.
   */
  private int getUniformLocation(ILcdGL aGL, String aName) {
    Integer location = uniformIndices.get(aName);
    if (location == null) {
      location = aGL.glGetUniformLocation(programId, aName);
      if (location == -1 && debugEnabled) {
        StringBuilder warning = new StringBuilder(getSourceString() + ": Trying to set uniform data for [" + aName + "] which does not exist ");
        appendShaderInfo(warning);
        sLogger.warn(warning.toString());
      }
      uniformIndices.put(aName, location);
    }
    if (setUniformNames != null && location != -1) {
      setUniformNames.add(aName);
    }
    return location;
  }

  private void logUnsetUniforms(List<String> aNames) {
    StringBuilder warning = new StringBuilder(getSourceString() + ": Following uniforms were never set: [");
    for (int i = 0; i < aNames.size(); i++) {
      String name = aNames.get(i);
      warning.append(name);
      if (i != aNames.size() - 1) {
        warning.append(",");
      }
    }
    warning.append("] ");
    appendShaderInfo(warning);

    sLogger.warn(warning.toString());
  }

  private void appendShaderInfo(StringBuilder aWarning) {
    // The identity hash tells apart programs built from the same sources.
    aWarning.append("for shader ").append(System.identityHashCode(this)).append(" ");
    for (TLspShader shader : shaders) {
      List<String> source = shader.getSources();
      if (source != null) {
        for (String s : source) {
          if (s.startsWith("com/luciad/view/lightspeed/")) {
            // Drops the 27-character prefix: "com/luciad/view/lightspeed/x.glsl" becomes "x.glsl".
            aWarning.append(s.substring(27));
          } else {
            aWarning.append(s);
          }
          aWarning.append(" ");
        }
      } else {
        aWarning.append(shader.getType()).append(" ");
      }
    }
  }
}
