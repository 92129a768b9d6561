package com.luciad.view.lightspeed.shader;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.painting.resource.AbstractGLResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Class representing a GLSL shader program, a collection of shaders working together to perform a specific task.
 * </p>
 */
public class ShaderProgram extends AbstractGLResource {

  private static final Logger LOG = LoggerFactory.getLogger(ShaderProgram.class);

  /**
   * Whether to delete the shader objects when the shader program is released.
   */
  private final boolean deleteShadersOnRelease;
  /**
   * -1 means no GL program exists yet; createAndAttach creates one lazily and release sets this
   * back to -1.
   */
  private int programId = -1;
  private boolean attached = false;
  private boolean linked = false;
  private boolean destroyed = false;
  private ArrayList<Shader> shaders;

  private boolean uniformsCollected = false;
  /**
   * Read once when the class loads; a later change to the log level does not turn uniform tracking
   * on or off.
   */
  private static final boolean DEBUG = LOG.isDebugEnabled();

  /**
   * Creates a new ShaderProgram
   */
  public ShaderProgram() {
    this(true);
  }

  /**
   * Creates a new ShaderProgram. If the given boolean is false, shader objects attached to this ShaderProgram need
   * to be released manually at some point.
   *
   * @param deleteShadersOnRelease If true, shader objects are automatically deleted when this program is released.
   *                               If false, shaders stay around and need to be released manually.
   *                               You can do so by using {@link Shader#delete(QueryAccessor)}.
   *                               <p>NOTE: passing "false" can be useful when sharing shaders between different
   *                               programs.</p>
   */
  public ShaderProgram(boolean deleteShadersOnRelease) {
    super("Shader program");
    this.deleteShadersOnRelease = deleteShadersOnRelease;
  }

  /**
   * Adding fails after destroy; a null shader or one whose id is -1 is rejected, and a shader
   * already in the list is not added twice.
   */
  public void addShader(Shader shader) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot add shaders to it.");
    }

    if (shader == null || shader.getID() == -1) {
      throw new IllegalArgumentException("Please provide a valid shader.");
    }
    if (shaders == null) {
      shaders = new ArrayList<Shader>();
      shaders.add(shader);
    } else if (!shaders.contains(shader)) {
      shaders.add(shader);
    }
  }

  /**
   * Creates the program if needed and attaches all previously added shaders to it, should be called <em>after</em> all the compiled Shader objects have been added.
   */
  public void createAndAttach(ILcdGL aGL) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot attach shaders to it.");
    }

    if (!attached) {
      // A program id is created only if none exists yet, so attaching again after a release reuses
      // nothing.
      if (programId < 0) {
        programId = aGL.glCreateProgram();
        assert programId > 0;
      }
      // Attach the shaders to the program
      attachShaders(aGL);
      attached = true;
    }
  }

  /**
   * Links together all previously loaded shaders into a program, should be called <em>after</em> all the compiled Shader objects have been added.
   */
  public void link(ILcdGL aGL) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot link it.");
    }
    if (!linked) {
      if (!attached) {
        createAndAttach(aGL);
      }

      // Now that all shaders are loaded and attached, link the program
      aGL.glLinkProgram(programId);

      // See if linking succeeded (35714 = GL_LINK_STATUS, 1 = GL_TRUE)
      int[] loginfo = new int[1];
      aGL.glGetProgramiv(programId, 35714, loginfo);
      if (loginfo[0] != 1) {
        int[] length = new int[1];
        byte[] data = new byte[4096];
        aGL.glGetProgramInfoLog(programId, data.length, length, data);
        // length[0] is the number of bytes the driver wrote, so only that part of the buffer
        // becomes the message.
        throw new IllegalArgumentException("Shader linker error:\n" + new String(data, 0, length[0]).trim());
      }

      // On success the log is read only when debug logging is on, to avoid an extra GL round trip
      // on every link.
      if (LOG.isDebugEnabled()) {
        int[] length = new int[1];
        byte[] data = new byte[4096];
        aGL.glGetProgramInfoLog(programId, data.length, length, data);
        if (length[0] > 0) {
          LOG.debug("Shader linking log:\n"
                    + new String(data, 0, length[0]).trim());
        }
      }

      linked = true;
    }
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    assert !isBound();
    super.bind(aPaintContext);

    ILcdGL aGL = aPaintContext.getGL();

    // Remember the currently active program (35725 = GL_CURRENT_PROGRAM)
    aGL.glGetIntegerv(35725, previousProgram);
    // Binding a program that is already current would make unbind restore this same program, not
    // the one before it.
    assert previousProgram[0] != programId;

    // Make sure the program is properly linked.
    if (!linked) {
      link(aGL);
    }

    aGL.glUseProgram(programId);
  }

  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    assert isBound();
    super.unbind(aPaintContext);
    // Restores the program saved by bind rather than binding 0, so nested program use keeps
    // working.
    aPaintContext.getGL().glUseProgram(previousProgram[0]);
  }

  /**
   * Debug only: logs every active uniform, except the built-in gl_ ones, that was never set
   * through lookupUniformLocation.
   */
  private void collectActiveUniforms(ILcdGLDrawable aPaintContext) {
    ILcdGL aGL = aPaintContext.getGL();

    // 35718 = GL_ACTIVE_UNIFORMS
    int[] maxLength = new int[]{0};
    // maxLength holds the count of active uniforms, not a length; it sets the bound of the loop.
    aGL.glGetProgramiv(getID(), 35718, maxLength);

    byte[] name = new byte[1000];
    List<String> unsetUniforms = new ArrayList<String>();

    for (int i = 0; i < maxLength[0]; i++) {
      int[] actualLength = new int[]{0};
      int[] size = new int[]{0};
      int[] type = new int[]{0};
      aGL.glGetActiveUniform(getID(), i, name.length, actualLength, size, type, name);
      // Only the first actualLength bytes are filled in by GL, so the rest of the reused buffer is
      // cut off.
      String uniformName = new String(Arrays.copyOf(name, actualLength[0]));
      if (!uniformName.startsWith("gl_")) {
        if (!usedUniformNames.contains(uniformName)
           ) {
          unsetUniforms.add(uniformName);
        }
      }
    }

    if (!unsetUniforms.isEmpty()) {
      warnUnsetUniforms(unsetUniforms);
    }
  }

  /**
   * In debug mode the program is bound, if needed, so the uniform check can query it before
   * deletion; it runs at most once, and then the name set is dropped. destroyed becomes true even
   * when the program was already gone.
   */
  private void release(ILcdGLDrawable aPaintContext, boolean aReleaseShaders) {
    if (!destroyed) {
      if (DEBUG) {
        if (!uniformsCollected) {
          if (!isBound()) {
            bind(aPaintContext);
          }
          collectActiveUniforms(aPaintContext);
          uniformsCollected = true;
          usedUniformNames = null;
        }
      }
      ILcdGL aGL = aPaintContext.getGL();
      if (programId != -1) {
        if (isBound()) {
          // The program is unbound before it is deleted so the previously active program comes
          // back.
          unbind(aPaintContext);
        }
        if (aReleaseShaders) {
          // Shared shaders survive when aReleaseShaders is false; the caller then deletes them
          // with Shader.delete.
          releaseShaders(aGL);
        }
        aGL.glDeleteProgram(programId);
      }
      if (shaders != null) {
        shaders.clear();
      }
      programId = -1;
      linked = false;
      attached = false;
    }
    destroyed = true;
  }

  /**
   * The program that was active before this one was bound.
   */
  private int[] previousProgram = {0};

  /**
   * @return the ID of this ShaderProgram
   */
  public int getID() {
    return programId;
  }


  protected ArrayList<Shader> getShaders() {
    return shaders;
  }

  /**
   * Assumes addShader was called at least once; with no shaders the list is null.
   */
  private void attachShaders(ILcdGL aGL) {
    for (Shader shader : shaders) {
      aGL.glAttachShader(programId, shader.getID());
    }
  }

  private void detachShaders(ILcdGL aGL) {
    for (Shader shader : shaders) {
      if (shader.getID() > 0) {
        aGL.glDetachShader(programId, shader.getID());
      }
    }
  }

  private void releaseShaders(ILcdGL aGL) {
    for (Shader shader : shaders) {
      shader.delete(aGL);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    release(aPaintContext, deleteShadersOnRelease);
    super.destroy(aPaintContext);
  }

  /**
   * This resource reports no memory use of its own.
   */
  @Override
  public long getBytes() {
    return 0;
  }

  private final Map<String, Integer> uniformLocations = new HashMap<String, Integer>();
  private final Map<String, Integer> attribLocations = new HashMap<String, Integer>();
  /**
   * Holds data only in debug mode; release sets it to null after the check, and from then on no
   * names are recorded.
   */
  private Set<String> usedUniformNames = DEBUG ? new HashSet<String>(0) : null;

  private void warnUnsetUniforms(List<String> uniformNamesNotSet) {
    StringBuilder sb = new StringBuilder(getSourceString() + ": Following uniforms were never set: [");
    for (int i = 0; i < uniformNamesNotSet.size(); i++) {
      String uniformName = uniformNamesNotSet.get(i);
      sb.append(uniformName);
      if (i != uniformNamesNotSet.size() - 1) {
        sb.append(",");
      }
    }
    sb.append("] ");
    appendShaderInfo(sb);
    LOG.warn(sb.toString());
  }

  private void warnUnknownUniform(String name) {
    StringBuilder sb = new StringBuilder(getSourceString() + ": Trying to set uniform data for [" + name + "] which does not exist ");
    appendShaderInfo(sb);
    LOG.warn(sb.toString());
  }

  private void warnUnknownAttribute(String name) {
    StringBuilder sb = new StringBuilder(getSourceString() + ": Trying to set attribute data for [" + name + "] which does not exist ");
    appendShaderInfo(sb);
    LOG.warn(sb.toString());
  }

  private void appendShaderInfo(StringBuilder sb) {
    sb.append("for shader ").append(System.identityHashCode(this)).append(" ");
    for (Shader shader : shaders) {
      List<String> files = shader.getSources();
      if (files != null) {
        for (String fileName : files) {
          // The common 27-character package prefix is cut off to keep warnings short.
          if (fileName.startsWith("com/luciad/view/lightspeed/")) {
            sb.append(fileName.substring(27));
          } else {
            sb.append(fileName);
          }
          sb.append(" ");
        }
      } else {
        sb.append(shader.getType()).append(" ");
      }
    }
  }

  /**
   * Sets a float uniform attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  the name of the uniform to set
   * @param aValue the value to set
   */
  public void setUniform(ILcdGL aGL, String aName, float aValue) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform1f(loc, aValue);
  }

  /**
   * Sets a double uniform attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  name of the uniform to set
   * @param aValue value to set
   */
  public void setUniform(ILcdGL aGL, String aName, double aValue) {
    // The double is narrowed to float, because the uniform is set with glUniform1f.
    setUniform(aGL, aName, (float) aValue);
  }

  /**
   * Sets an integer uniform attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  name of the uniform to set
   * @param aValue value to set
   */
  public void setUniform(ILcdGL aGL, String aName, int aValue) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform1i(loc, aValue);
  }

  /**
   * Sets a boolean uniform attribute.
   *
   * @param aGL the graphics library for the target GL context
   * @param aName name of the uniform to set
   * @param aFlag value to set
   */
  public void setUniform(ILcdGL aGL, String aName, boolean aFlag) {
    // Booleans are sent as the ints 1 and 0, the way GLSL bool uniforms are set.
    setUniform(aGL, aName, ((aFlag) ? 1 : 0));
  }

  /**
   * Sets a float vector uniform attribute.
   *
   * @param aGL       the graphics library to use
   * @param aName     the name of the uniform
   * @param aNum      length of the vector; lengths above 4 are set as a float array
   * @param aVecValue a buffer containing the vector to set
   */
  @SuppressWarnings({"fallthrough"})
  public void setUniform(ILcdGL aGL, String aName, int aNum, FloatBuffer aVecValue) {
    // An empty vector sets nothing and does not even look up the location.
    if (aNum == 0) {
      return;
    }
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    // Rewind so reading starts at index 0 whatever the buffer's position was.
    aVecValue.rewind();
    assert (aVecValue.remaining() >= aNum);
    switch (aNum) {
      case 1:
        aGL.glUniform1f(loc, aVecValue.get());
        break;

      case 2:
        aGL.glUniform2f(loc, aVecValue.get(), aVecValue.get());
        break;

      case 3:
        aGL.glUniform3f(loc, aVecValue.get(), aVecValue.get(), aVecValue.get());
        break;

      case 4:
        aGL.glUniform4f(loc, aVecValue.get(), aVecValue.get(), aVecValue.get(), aVecValue.get());
        break;

      // For more than 4 elements, aNum is passed as the array count of a float[] uniform.
      default:
        aGL.glUniform1fv(loc, aNum, aVecValue);
        break;
    }
  }

  /**
   * Sets a float vector uniform attribute with 2 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, float aX, float aY) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform2f(loc, aX, aY);
  }

  /**
   * Sets a float vector uniform attribute with 3 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, float aX, float aY,
                         float aZ) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform3f(loc, aX, aY, aZ);
  }

  /**
   * Sets a float vector uniform attribute with 4 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, float aX, float aY,
                         float aZ, float aW) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform4f(loc, aX, aY, aZ, aW);
  }


  /**
   * <p>
   * Sets a float matrix uniform attribute.
   * </p>
   *
   * @param aGL            the graphics library to use
   * @param aName          the name of the uniform
   * @param aRowsToCopy    the number of matrices to set; nothing is set when 0
   * @param aColumnsToCopy the matrix dimension, 2, 3 or 4; other values set nothing
   * @param aTranspose     whether to transpose the matrix
   * @param aMatValue      the matrix data
   */
  @SuppressWarnings({"fallthrough"})
  public void setUniform(ILcdGL aGL, String aName, int aRowsToCopy, int aColumnsToCopy,
                         boolean aTranspose, FloatBuffer aMatValue) {
    // aRowsToCopy is the matrix count given to glUniformMatrix*fv; any dimension other than 2, 3
    // or 4 silently does nothing.
    if (aRowsToCopy == 0) {
      return;
    }
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aMatValue.rewind();

    switch (aColumnsToCopy) {
      case 2:
        aGL.glUniformMatrix2fv(loc, aRowsToCopy, aTranspose, aMatValue);
        break;

      case 3:
        aGL.glUniformMatrix3fv(loc, aRowsToCopy, aTranspose, aMatValue);
        break;

      case 4:
        aGL.glUniformMatrix4fv(loc, aRowsToCopy, aTranspose, aMatValue);
        break;
    }
  }

  /**
   * <p>
   * Sets a float matrix uniform attribute. The size passed as second argument must be the same as
   * the size in the FloatBuffer and the matrix must be square.
   * </p>
   *
   * @param aGL        the graphics library to use
   * @param aName      the name of the uniform to set
   * @param aSize      the matrix size, between 2 and 4 inclusive; other values set nothing. So a 3x3 matrix has aMatValue size of 9, and aSize of 3.
   * @param aTranspose whether to transpose the matrix
   * @param aMatValue  the matrix, which should be (size*size) in length
   */
  public void setUniform(ILcdGL aGL, String aName, int aSize, boolean aTranspose, FloatBuffer aMatValue) {
    // Only sizes 2, 3 and 4 are handled; a 3x3 matrix needs at least 9 floats in the buffer.
    if (aSize <= 1 || aSize > 4) {
      return;
    }
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aMatValue.rewind();
    assert aMatValue.remaining() >= aSize * aSize;
    switch (aSize) {
      case 2:
        aGL.glUniformMatrix2fv(loc, 1, aTranspose, aMatValue);
        break;

      case 3:
        aGL.glUniformMatrix3fv(loc, 1, aTranspose, aMatValue);
        break;

      case 4:
        aGL.glUniformMatrix4fv(loc, 1, aTranspose, aMatValue);
        break;
    }
  }

  /**
   * Sets an integer vector uniform attribute with 2 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, int aX, int aY) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform2i(loc, aX, aY);
  }

  /**
   * Sets a integer vector uniform attribute with 3 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, int aX, int aY,
                         int aZ) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform3i(loc, aX, aY, aZ);
  }

  /**
   * Sets a integer vector uniform attribute with 4 parameters.
   */
  public void setUniform(ILcdGL aGL, String aName, int aX, int aY,
                         int aZ, int aW) {
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glUniform4i(loc, aX, aY, aZ, aW);
  }

  /**
   * Sets an integer vector uniform attribute.
   *
   * @param aGL       the graphics library to use
   * @param aName     the name of the uniform
   * @param aNum      the length of the vector; lengths above 4 are set as an int array
   * @param aVecValue the vector
   */
  @SuppressWarnings({"fallthrough"})
  public void setUniform(ILcdGL aGL, String aName, int aNum, IntBuffer aVecValue) {
    if (aNum == 0) {
      return;
    }
    int loc = lookupUniformLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aVecValue.rewind();
    assert (aVecValue.remaining() >= aNum);
    switch (aNum) {
      case 1:
        aGL.glUniform1i(loc, aVecValue.get());
        break;

      case 2:
        aGL.glUniform2i(loc, aVecValue.get(), aVecValue.get());
        break;

      case 3:
        aGL.glUniform3i(loc, aVecValue.get(), aVecValue.get(), aVecValue.get());
        break;

      case 4:
        aGL.glUniform4i(loc, aVecValue.get(), aVecValue.get(), aVecValue.get(), aVecValue.get());
        break;

      default:
        // For more than 4 elements, aNum is passed as the array count of an int[] uniform.
        aGL.glUniform1iv(loc, aNum, aVecValue);
        break;
    }
  }

  /**
   * Sets a float vertex attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  the name of the attribute
   * @param aValue the value to set
   */
  public void setAttribute(ILcdGL aGL, String aName, float aValue) {
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glVertexAttrib1f(loc, aValue);
  }

  /**
   * Sets a double vertex attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  the name of the attribute
   * @param aValue value to set
   */
  public void setAttribute(ILcdGL aGL, String aName, double aValue) {
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glVertexAttrib1d(loc, aValue);
  }

  /**
   * Sets a short vertex attribute.
   *
   * @param aGL    the graphics library to use
   * @param aName  the name of the attribute
   * @param aValue the value to set
   */
  public void setAttribute(ILcdGL aGL, String aName, short aValue) {
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glVertexAttrib1s(loc, aValue);
  }

  /**
   * Sets a float vector vertex attribute.
   *
   * @param aGL      the graphics library to use
   * @param aName    the name of the attribute
   * @param aNum     the length of the vector attribute
   * @param aAttribs the float buffer containing the vector value
   */
  @SuppressWarnings({"fallthrough"})
  public void setAttribute(ILcdGL aGL, String aName, int aNum,
                           FloatBuffer aAttribs) {
    if (aNum == 0) {
      return;
    }
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aAttribs.rewind();
    assert (aAttribs.remaining() >= aNum);
    switch (aNum) {
      case 1:
        aGL.glVertexAttrib1fv(loc, aAttribs);
        break;

      case 2:
        aGL.glVertexAttrib2fv(loc, aAttribs);
        break;

      case 3:
        aGL.glVertexAttrib3fv(loc, aAttribs);
        break;

      case 4:
        aGL.glVertexAttrib4fv(loc, aAttribs);
        break;

      // Unlike uniforms, vertex attributes have no array form, so more than 4 components is an
      // error.
      default:
        throw new IllegalArgumentException("Can only handle vertex attributes with at most 4 components.");
    }
  }

  /**
   * Sets a double vector vertex attribute.
   *
   * @param aGL      the graphics library to use
   * @param aName    name of the attribute
   * @param aNum     length of the vector attribute
   * @param aAttribs double buffer containing the vector value
   */
  @SuppressWarnings({"fallthrough"})
  public void setAttribute(ILcdGL aGL, String aName, int aNum,
                           DoubleBuffer aAttribs) {
    if (aNum == 0) {
      return;
    }
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aAttribs.rewind();
    assert (aAttribs.remaining() >= aNum);
    switch (aNum) {
      case 1:
        aGL.glVertexAttrib1dv(loc, aAttribs);
        break;

      case 2:
        aGL.glVertexAttrib2dv(loc, aAttribs);
        break;

      case 3:
        aGL.glVertexAttrib3dv(loc, aAttribs);
        break;

      case 4:
        aGL.glVertexAttrib4dv(loc, aAttribs);
        break;

      default:
        throw new IllegalArgumentException("Can only handle vertex attributes with at most 4 components.");
    }
  }

  /**
   * Sets a short vector vertex attribute.
   *
   * @param aGL      the graphics library to use
   * @param aName    the name of the attribute
   * @param aNum     the length of the vector attribute
   * @param aAttribs the short buffer containing the vector value
   */
  @SuppressWarnings({"fallthrough"})
  public void setAttribute(ILcdGL aGL, String aName, int aNum,
                           ShortBuffer aAttribs) {
    if (aNum == 0) {
      return;
    }
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aAttribs.rewind();
    assert (aAttribs.remaining() >= aNum);
    switch (aNum) {
      case 1:
        aGL.glVertexAttrib1sv(loc, aAttribs);
        break;

      case 2:
        aGL.glVertexAttrib2sv(loc, aAttribs);
        break;

      case 3:
        aGL.glVertexAttrib3sv(loc, aAttribs);
        break;

      case 4:
        aGL.glVertexAttrib4sv(loc, aAttribs);
        break;

      default:
        throw new IllegalArgumentException("Can only handle vertex attributes with at most 4 components.");
    }
  }

  /**
   * <p>
   * Sets the value of a vector attribute. The size should be in the range [1,4].
   * </p>
   *
   * @param aGL        the graphics library to use
   * @param aName      the name of the attribute to set
   * @param aSize      the number of components contained in a generic vertex element
   * @param aType      the data type of each component in the array
   * @param aNormalize whether fixed-point values are normalized
   * @param aStride    the offset in bytes between two generic vertex elements
   *                   in the array; 0 = continuous elements
   * @param aPointer   the pointer buffer, which must be a direct buffer
   */
  public void setAttribute(ILcdGL aGL, String aName, int aSize, int aType,
                           boolean aNormalize, int aStride, Buffer aPointer) {
    if (aPointer == null) {
      throw new IllegalArgumentException("No buffer provided.");
    }
    // glVertexAttribPointer keeps the address of the buffer, so heap buffers are rejected.
    if (!aPointer.isDirect()) {
      throw new IllegalArgumentException("The provided float buffer should be a direct buffer.");
    }
    if (aSize < 1 || aSize > 4) {
      throw new IllegalArgumentException("The number of components must be in [1,4], but " + aSize + " was provided.");
    }
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aPointer.rewind();
    // The array is enabled before the pointer is set; call disableAttribute to turn it off again.
    aGL.glEnableVertexAttribArray(loc);
    aGL.glVertexAttribPointer(loc, aSize, aType, aNormalize, aStride, aPointer);
  }

  /**
   * Disables the given attribute. Functionally the same as {@link QueryAccessor#glDisableVertexAttribArray(int)}, but safer
   * because it uses an attribute name, instead of requiring a location value. Unknown attribute names are safely ignored.
   *
   * @param aGL   the graphics library to use
   * @param aName the name of the attribute to disable
   */
  public void disableAttribute(ILcdGL aGL, String aName) {
    int loc = lookupAttribLocation(aGL, aName);
    if (loc == -1) {
      return;
    }
    aGL.glDisableVertexAttribArray(loc);
  }


  /**
   * Returns the location for the given uniform.
   * A uniform location is an integer used to identifying a uniform in a shader.
   * It would be the equivalent of glGetUniformLocation, which in this class is encapsulated by
   * the different setUniform calls. The location is cached per name.
   *
   * @param aGL   the graphics library to use
   * @param aName the name of the uniform
   * @return the location for the given uniform.
   */
  public int uniformLocation(ILcdGL aGL, String aName) {
    // Public lookup: unlike lookupUniformLocation it does not warn and does not mark the name as
    // set. -1 results are cached as well.
    Integer location = uniformLocations.get(aName);
    if (location == null) {
      location = queryUniformLocation(aGL, aName);
      uniformLocations.put(aName, location);
    }
    return location;
  }

  /**
   * Misses are cached as -1, so an unknown name is warned about only once and later calls skip GL.
   */
  private int lookupUniformLocation(ILcdGL aGL, String aName) {
    Integer location = uniformLocations.get(aName);
    if (location == null) {
      location = queryUniformLocation(aGL, aName);
      if (DEBUG && location == -1) {
        warnUnknownUniform(aName);
      }
      uniformLocations.put(aName, location);
    }
    // Only names that resolve are recorded as used, for the debug check of unset uniforms at
    // release time.
    if (usedUniformNames != null && location != -1) {
      usedUniformNames.add(aName);
    }
    return location;
  }

  /**
   * Returns the location for the given <b>attribute</b>.
   * An attribute location is an integer used to identifying a attribute in a shader.
   * The location is cached per name.
   *
   * @param aGL   the graphics library to use
   * @param aName the name of the attribute
   * @return the location for the given attribute.
   */
  public int attribLocation(ILcdGL aGL, String aName) {
    Integer location = attribLocations.get(aName);
    if (location == null) {
      location = queryAttribLocation(aGL, aName);
      attribLocations.put(aName, location);
    }
    return location;
  }

  /**
   * Misses are cached as -1 too; attributes are not tracked as used.
   */
  private int lookupAttribLocation(ILcdGL aGL, String aName) {
    Integer location = attribLocations.get(aName);
    if (location == null) {
      location = queryAttribLocation(aGL, aName);
      if (DEBUG && location == -1) {
        warnUnknownAttribute(aName);
      }
      attribLocations.put(aName, location);
    }
    return location;
  }


  /**
   * The cached locations are never cleared, so they hold only for the program id they were queried
   * against.
   */
  private int queryUniformLocation(ILcdGL aGL, String aName) {
    return aGL.glGetUniformLocation(getID(), aName);
  }

  private int queryAttribLocation(ILcdGL aGL, String aName) {
    return aGL.glGetAttribLocation(getID(), aName);
  }
}
