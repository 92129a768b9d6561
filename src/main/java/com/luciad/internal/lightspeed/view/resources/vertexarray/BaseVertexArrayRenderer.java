/*
 * Hands vertex arrays to OpenGL as client-side arrays and draws them, as the shared base of the
 * vertex array renderers. submitVertexArray locks the array, shifts to its local origin if it has
 * one, and enables one client state or shader attribute per attribute through enableAttribute. It
 * then draws through draw and undoes each step in a finally block. Attribute data passes through
 * atOffset and toDirect so OpenGL always gets a native-memory buffer starting at the right
 * element. Pushed GL states live in a deque that popGLState unwinds newest first.
 */
package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Base class for vertex arrays renderers
 */
public abstract class BaseVertexArrayRenderer implements ILspVertexArrayRenderer {

  /**
   * OpenGL enumerants, written out here and passed straight to the ILcdGL calls below.
   */
  private static final int GL_VERTEX_ARRAY = 0x8074;
  private static final int GL_NORMAL_ARRAY = 0x8075;
  private static final int GL_COLOR_ARRAY = 0x8076;
  private static final int GL_TEXTURE_COORD_ARRAY = 0x8078;
  private static final int GL_BYTE = 0x1400;
  private static final int GL_UNSIGNED_BYTE = 0x1401;
  private static final int GL_SHORT = 0x1402;
  private static final int GL_INT = 0x1404;
  private static final int GL_UNSIGNED_INT = 0x1405;
  private static final int GL_FLOAT = 0x1406;
  private static final int GL_DOUBLE = 0x140A;

  /**
   * The states pushed with {@link #pushGLState}, the last pushed first.
   */
  private final Deque<ILspGLState> glStates = new ArrayDeque<ILspGLState>();

  /**
   * The shader program in use while arrays are submitted, or null. Attributes with the {@code OTHER}
   * semantics are handed to its attribute of the same name.
   */
  private TLspShaderProgram shaderProgram;

  /**
   * Drops any states still pushed without calling their cleanUp, so a new init starts from an
   * empty stack.
   */
  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    glStates.clear();
  }

  /**
   * Holds no resources, so subclasses can always call super.dispose.
   */
  @Override
  public void dispose( ILcdGLDrawable aGLAutoDrawable ) {
    // nothing to do
  }

  @Override
  public void pushGLState(ILcdGLDrawable aGLDrawable, ILspGLState aGLState) {
    // setUp runs before the push, so a state whose setUp throws is never recorded and popGLState
    // will not clean it up.
    aGLState.setUp(aGLDrawable);
    glStates.push(aGLState);
  }

  @Override
  public void popGLState(ILcdGLDrawable aGLDrawable) {
    // Popping more often than pushing fails here instead of with the deque's own exception.
    if (glStates.isEmpty()) {
      throw new IllegalStateException("No OpenGL state was pushed");
    }
    // The deque pops the most recently pushed state, so states are cleaned up in reverse order of
    // set-up.
    glStates.pop().cleanUp(aGLDrawable);
  }

  /**
   * Sets the shader program in use while arrays are submitted, or null when none is.
   */
  public void setUsingShaderProgram(TLspShaderProgram aShaderProgram) {
    shaderProgram = aShaderProgram;
  }

  @Override
  public void applyLocalOrigin(ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin) {
    aView.getViewXYZWorldTransformation().applyLocalOrigin(aGLDrawable, aLocalOrigin);
  }

  @Override
  public void restoreLocalOrigin(ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin) {
    // Undoing the shift needs only the drawable; the origin argument is not passed on.
    aView.getViewXYZWorldTransformation().restoreLocalOrigin(aGLDrawable);
  }

  /**
   * Draws the array: its attributes are handed to OpenGL as client-side arrays (positions, colors, normals and
   * texture coordinates as such, other attributes to the attribute of the same name of the shader program in
   * use), relative to the array's coordinate origin, if it has one. An indexed array draws each of its element
   * arrays, a non-indexed one its vertices in order.
   */
  @Override
  public void submitVertexArray(ILcdGLDrawable aGLDrawable, ILspView aView, ILspVertexArray aVertexArray) {
    ILcdGL gl = aGLDrawable.getGL();
    // The lock is held for the whole submission and released in the outer finally, even when
    // applying the origin or drawing throws.
    aVertexArray.lock();
    try {
      ILcdPoint origin = aVertexArray.getCoordinateOrigin();
      if (origin != null) {
        applyLocalOrigin(aGLDrawable, aView, origin);
      }
      // These lists record exactly what was enabled, so the finally block disables those and
      // nothing else, even if enabling or drawing stopped halfway.
      List<Integer> clientStates = new ArrayList<Integer>();
      List<Integer> attributeLocations = new ArrayList<Integer>();
      try {
        for (int i = 0; i < aVertexArray.getVertexAttributeCount(); i++) {
          // Attribute i is paired with the buffer getData(i); a null buffer is skipped inside
          // enableAttribute.
          enableAttribute(gl, aVertexArray.getVertexAttribute(i), aVertexArray.getData(i), clientStates, attributeLocations);
        }
        // Runs only after every attribute pointer is set, because the draw calls read all enabled
        // arrays at once.
        draw(gl, aVertexArray);
      } finally {
        for (int clientState : clientStates) {
          gl.glDisableClientState(clientState);
        }
        for (int location : attributeLocations) {
          gl.glDisableVertexAttribArray(location);
        }
        // Restores only when an origin was applied above, keeping apply and restore paired.
        if (origin != null) {
          restoreLocalOrigin(aGLDrawable, aView, origin);
        }
      }
    } finally {
      aVertexArray.unlock();
    }
  }

  private void enableAttribute(ILcdGL aGL, ILspVertexAttribute aAttribute, Buffer aData, List<Integer> aClientStatesSFCT,
                               List<Integer> aAttributeLocationsSFCT) {
    if (aData == null) {
      return;
    }
    // Only interleaved attributes start at their byte offset; others start at element 0, whatever
    // the buffer's own position. For example, an interleaved FloatBuffer with offset 12 starts at
    // float 3.
    Buffer data = toDirect(atOffset(aData, aAttribute.isInterleaved() ? aAttribute.getOffset() : 0));
    // A stride of 0 tells OpenGL the values are tightly packed.
    int stride = aAttribute.isInterleaved() ? aAttribute.getStride() : 0;
    int components = aAttribute.getComponentCount();
    switch (aAttribute.getSemantics()) {
    case POSITION:
      aGL.glEnableClientState(GL_VERTEX_ARRAY);
      aClientStatesSFCT.add(GL_VERTEX_ARRAY);
      aGL.glVertexPointer(components, glType(aAttribute.getType(), false), stride, data);
      break;
    case COLOR:
      aGL.glEnableClientState(GL_COLOR_ARRAY);
      aClientStatesSFCT.add(GL_COLOR_ARRAY);
      // Colors are the only attributes whose bytes are read as unsigned.
      aGL.glColorPointer(components, glType(aAttribute.getType(), true), stride, data);
      break;
    case NORMAL:
      aGL.glEnableClientState(GL_NORMAL_ARRAY);
      aClientStatesSFCT.add(GL_NORMAL_ARRAY);
      // Normals always have three components in OpenGL, so no component count is passed.
      aGL.glNormalPointer(glType(aAttribute.getType(), false), stride, data);
      break;
    case TEXTURE_COORDINATES:
      aGL.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
      aClientStatesSFCT.add(GL_TEXTURE_COORD_ARRAY);
      aGL.glTexCoordPointer(components, glType(aAttribute.getType(), false), stride, data);
      break;
    default:
      // Other attributes only mean something to a shader program that declares them.
      if (shaderProgram != null) {
        // A name the program does not declare gives a negative location, and the attribute is then
        // ignored.
        int location = aGL.glGetAttribLocation(shaderProgram.getID(), aAttribute.getName());
        if (location >= 0) {
          aGL.glEnableVertexAttribArray(location);
          aAttributeLocationsSFCT.add(location);
          aGL.glVertexAttribPointer(location, components, glType(aAttribute.getType(), false), aAttribute.isNormalized(), stride, data);
        }
      }
      break;
    }
  }

  private static void draw(ILcdGL aGL, ILspVertexArray aVertexArray) {
    if (aVertexArray instanceof ILspIndexedVertexArray) {
      ILspIndexedVertexArray indexedArray = (ILspIndexedVertexArray) aVertexArray;
      for (int i = 0; i < indexedArray.getElementArrayCount(); i++) {
        ILspElementArray elementArray = indexedArray.getElementArray(i);
        // Each element array can hold several index buffers; sizes[j] gives how many indices of
        // data[j] to draw, and buffers with size 0 are skipped.
        IntBuffer[] data = elementArray.getData();
        int[] sizes = elementArray.getSize();
        int mode = elementArray.getPrimitiveType().getGLEnumerant();
        for (int j = 0; j < data.length; j++) {
          if (sizes[j] > 0) {
            // Indices are read as unsigned ints from element 0 of each buffer, whatever its
            // position.
            aGL.glDrawElements(mode, sizes[j], GL_UNSIGNED_INT, toDirect(atOffset(data[j], 0)));
          }
        }
      }
    } else if (aVertexArray instanceof ILspNonIndexedVertexArray) {
      int mode = ((ILspNonIndexedVertexArray) aVertexArray).getPrimitiveType().getGLEnumerant();
      if (aVertexArray.getSize() > 0) {
        // Draws getSize() vertices from the first one, in order.
        aGL.glDrawArrays(mode, 0, aVertexArray.getSize());
      }
    } else {
      // Thrown after the attributes were enabled; the caller's finally block still disables them.
      throw new IllegalArgumentException("Cannot draw a vertex array without primitive type: " + aVertexArray);
    }
  }

  private static int glType(ILspVertexAttribute.AttributeType aType, boolean aUnsignedBytes) {
    // FLOAT and any type not listed map to GL_FLOAT.
    switch (aType) {
    case BYTE:
      return aUnsignedBytes ? GL_UNSIGNED_BYTE : GL_BYTE;
    case SHORT:
      return GL_SHORT;
    case INT:
      return GL_INT;
    case DOUBLE:
      return GL_DOUBLE;
    case FLOAT:
    default:
      return GL_FLOAT;
    }
  }

  /**
   * Returns a view of the buffer's contents (from index 0) that starts the given number of bytes further.
   */
  private static Buffer atOffset(Buffer aBuffer, int aByteOffset) {
    // The duplicate shares the contents but has its own position and limit, cleared to 0 and
    // capacity, so the caller's buffer is left unchanged.
    Buffer duplicate = duplicate(aBuffer);
    int elementSize = elementSize(aBuffer);
    // The byte offset becomes an element index by integer division: 12 bytes in a FloatBuffer
    // gives position 3, and 6 bytes gives 1.
    duplicate.position(aByteOffset / elementSize);
    return duplicate;
  }

  /**
   * OpenGL reads client arrays from native memory: a heap buffer is copied into a direct one, from its
   * position to its limit.
   */
  private static Buffer toDirect(Buffer aBuffer) {
    if (aBuffer.isDirect()) {
      return aBuffer;
    }
    // Copies the remaining elements in native byte order: a FloatBuffer at position 3 with limit
    // 12 yields 9 floats in 36 direct bytes.
    ByteBuffer bytes = ByteBuffer.allocateDirect(aBuffer.remaining() * elementSize(aBuffer)).order(ByteOrder.nativeOrder());
    if (aBuffer instanceof ByteBuffer) {
      // Rewinding puts the copy's position back to 0 so OpenGL reads from its first byte.
      bytes.put((ByteBuffer) aBuffer).rewind();
      return bytes;
    } else if (aBuffer instanceof ShortBuffer) {
      return bytes.asShortBuffer().put((ShortBuffer) aBuffer).rewind();
    } else if (aBuffer instanceof IntBuffer) {
      return bytes.asIntBuffer().put((IntBuffer) aBuffer).rewind();
    } else if (aBuffer instanceof FloatBuffer) {
      return bytes.asFloatBuffer().put((FloatBuffer) aBuffer).rewind();
    } else if (aBuffer instanceof DoubleBuffer) {
      return bytes.asDoubleBuffer().put((DoubleBuffer) aBuffer).rewind();
    }
    throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
  }

  private static Buffer duplicate(Buffer aBuffer) {
    if (aBuffer instanceof ByteBuffer) {
      // A ByteBuffer's duplicate starts big-endian, so the original byte order is set on it again.
      return ((ByteBuffer) aBuffer).duplicate().order(((ByteBuffer) aBuffer).order()).clear();
    } else if (aBuffer instanceof ShortBuffer) {
      return ((ShortBuffer) aBuffer).duplicate().clear();
    } else if (aBuffer instanceof IntBuffer) {
      return ((IntBuffer) aBuffer).duplicate().clear();
    } else if (aBuffer instanceof FloatBuffer) {
      return ((FloatBuffer) aBuffer).duplicate().clear();
    } else if (aBuffer instanceof DoubleBuffer) {
      return ((DoubleBuffer) aBuffer).duplicate().clear();
    }
    throw new IllegalArgumentException("Unsupported buffer type: " + aBuffer);
  }

  private static int elementSize(Buffer aBuffer) {
    if (aBuffer instanceof ShortBuffer) {
      return 2;
    } else if (aBuffer instanceof IntBuffer || aBuffer instanceof FloatBuffer) {
      return 4;
    } else if (aBuffer instanceof DoubleBuffer) {
      return 8;
    }
    // ByteBuffer and any other type count as one byte per element.
    return 1;
  }
}
