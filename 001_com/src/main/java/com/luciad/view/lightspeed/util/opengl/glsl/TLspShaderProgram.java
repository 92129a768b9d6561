package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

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
