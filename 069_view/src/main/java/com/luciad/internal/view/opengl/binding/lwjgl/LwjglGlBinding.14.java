package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL43;

/**
 * Forwards GL entry points to LWJGL's static GL classes, each call going to the class of the GL
 * version that added it (GL11 through GL43). Buffer overloads go through stateStack.dispatch.
 * Array and scalar overloads call LWJGL directly.
 */
class LwjglGlBinding extends LwjglGL {
  public void glVertexAttrib4sv( int index, ShortBuffer v) {
    // The lambda reads the buffer from b[0], the array dispatch hands it, rather than from v, so
    // the call acts on whatever dispatch supplies at index 0.
    stateStack.dispatch((b) -> GL20.glVertexAttrib4sv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttrib4ubv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call. Callers need a
    // ShortBuffer, short[] or int[] variant instead.
    throw new UnsupportedOperationException("glVertexAttrib4ubv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttrib4uiv( int index, int [] v) {
    GL20.glVertexAttrib4uiv( index, v);
  }
  public void glVertexAttrib4uiv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL20.glVertexAttrib4uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttrib4usv( int index, short [] v) {
    GL20.glVertexAttrib4usv( index, v);
  }
  public void glVertexAttrib4usv( int index, ShortBuffer v) {
    stateStack.dispatch((b) -> GL20.glVertexAttrib4usv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribBinding( int attribindex, int bindingindex) {
    // This links an attribute to a binding point set up separately. The attribute's layout comes
    // from the glVertexAttrib*Format calls.
    GL43.glVertexAttribBinding( attribindex, bindingindex);
  }
  public void glVertexAttribFormat( int attribindex, int size, int type, boolean normalized, int relativeoffset) {
    GL43.glVertexAttribFormat( attribindex, size, type, normalized, relativeoffset);
  }
  public void glVertexAttribI1i( int index, int x) {
    GL30.glVertexAttribI1i( index, x);
  }
  public void glVertexAttribI1iv( int index, int [] v) {
    GL30.glVertexAttribI1iv( index, v);
  }
  public void glVertexAttribI1iv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI1iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI1ui( int index, int x) {
    GL30.glVertexAttribI1ui( index, x);
  }
  public void glVertexAttribI1uiv( int index, int [] v) {
    GL30.glVertexAttribI1uiv( index, v);
  }
  public void glVertexAttribI1uiv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI1uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI2i( int index, int x, int y) {
    GL30.glVertexAttribI2i( index, x, y);
  }
  public void glVertexAttribI2iv( int index, int [] v) {
    GL30.glVertexAttribI2iv( index, v);
  }
  public void glVertexAttribI2iv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI2iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI2ui( int index, int x, int y) {
    GL30.glVertexAttribI2ui( index, x, y);
  }
  public void glVertexAttribI2uiv( int index, int [] v) {
    GL30.glVertexAttribI2uiv( index, v);
  }
  public void glVertexAttribI2uiv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI2uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI3i( int index, int x, int y, int z) {
    GL30.glVertexAttribI3i( index, x, y, z);
  }
  public void glVertexAttribI3iv( int index, int [] v) {
    GL30.glVertexAttribI3iv( index, v);
  }
  public void glVertexAttribI3iv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI3iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI3ui( int index, int x, int y, int z) {
    GL30.glVertexAttribI3ui( index, x, y, z);
  }
  public void glVertexAttribI3uiv( int index, int [] v) {
    GL30.glVertexAttribI3uiv( index, v);
  }
  public void glVertexAttribI3uiv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI3uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4bv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call.
    throw new UnsupportedOperationException("glVertexAttribI4bv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttribI4i( int index, int x, int y, int z, int w) {
    GL30.glVertexAttribI4i( index, x, y, z, w);
  }
  public void glVertexAttribI4iv( int index, int [] v) {
    GL30.glVertexAttribI4iv( index, v);
  }
  public void glVertexAttribI4iv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI4iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4sv( int index, short [] v) {
    GL30.glVertexAttribI4sv( index, v);
  }
  public void glVertexAttribI4sv( int index, ShortBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI4sv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4ubv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call.
    throw new UnsupportedOperationException("glVertexAttribI4ubv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttribI4ui( int index, int x, int y, int z, int w) {
    GL30.glVertexAttribI4ui( index, x, y, z, w);
  }
  public void glVertexAttribI4uiv( int index, int [] v) {
    GL30.glVertexAttribI4uiv( index, v);
  }
  public void glVertexAttribI4uiv( int index, IntBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI4uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4usv( int index, short [] v) {
    GL30.glVertexAttribI4usv( index, v);
  }
  public void glVertexAttribI4usv( int index, ShortBuffer v) {
    stateStack.dispatch((b) -> GL30.glVertexAttribI4usv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribIFormat( int attribindex, int size, int type, int relativeoffset) {
    GL43.glVertexAttribIFormat( attribindex, size, type, relativeoffset);
  }
  public void glVertexAttribIPointer( int index, int size, int type, int stride, Buffer pointer) {
    stateStack.dispatch((b) -> {
      // Each attempt casts b[0] to one buffer type. A mismatched cast throws ClassCastException,
      // which the catch swallows so the next type is tried. The first attempt that returns wins,
      // so the order ByteBuffer, ShortBuffer, IntBuffer decides the overload. A null buffer casts
      // to ByteBuffer without error, so it always goes to the first attempt.
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      // Reached only when every attempt threw. A FloatBuffer or DoubleBuffer always ends here
      // because this chain never tries them. An exception from the GL call inside an attempt is
      // also caught and moves on to the next attempt, and the original exception is dropped.
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribIPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexAttribL1d( int index, double x) {
    // The L variants set 64-bit double attributes, so the matching shader input must be declared
    // with a double type.
    GL41.glVertexAttribL1d( index, x);
  }
  public void glVertexAttribL1dv( int index, double [] v) {
    GL41.glVertexAttribL1dv( index, v);
  }
  public void glVertexAttribL1dv( int index, DoubleBuffer v) {
    stateStack.dispatch((b) -> GL41.glVertexAttribL1dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL2d( int index, double x, double y) {
    GL41.glVertexAttribL2d( index, x, y);
  }
  public void glVertexAttribL2dv( int index, double [] v) {
    GL41.glVertexAttribL2dv( index, v);
  }
  public void glVertexAttribL2dv( int index, DoubleBuffer v) {
    stateStack.dispatch((b) -> GL41.glVertexAttribL2dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL3d( int index, double x, double y, double z) {
    GL41.glVertexAttribL3d( index, x, y, z);
  }
  public void glVertexAttribL3dv( int index, double [] v) {
    GL41.glVertexAttribL3dv( index, v);
  }
  public void glVertexAttribL3dv( int index, DoubleBuffer v) {
    stateStack.dispatch((b) -> GL41.glVertexAttribL3dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL4d( int index, double x, double y, double z, double w) {
    GL41.glVertexAttribL4d( index, x, y, z, w);
  }
  public void glVertexAttribL4dv( int index, double [] v) {
    GL41.glVertexAttribL4dv( index, v);
  }
  public void glVertexAttribL4dv( int index, DoubleBuffer v) {
    stateStack.dispatch((b) -> GL41.glVertexAttribL4dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribLFormat( int attribindex, int size, int type, int relativeoffset) {
    GL43.glVertexAttribLFormat( attribindex, size, type, relativeoffset);
  }
  public void glVertexAttribLPointer( int index, int size, int type, int stride, Buffer pointer) {
    stateStack.dispatch((b) -> {
      // Only ByteBuffer and DoubleBuffer are tried, so any other buffer type ends in the exception
      // below. A null buffer casts to ByteBuffer and is handled by the first attempt.
      try { GL41.glVertexAttribLPointer( index, size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      // The DoubleBuffer overload implies the type and takes (index, size, stride, buffer)
      try { GL41.glVertexAttribLPointer( index, size, stride,(DoubleBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribLPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexAttribP1ui( int index, int type, boolean normalized, int value) {
    // type selects a packed 2_10_10_10 format (GL_INT_2_10_10_10_REV or
    // GL_UNSIGNED_INT_2_10_10_10_REV), and value holds all components in one 32-bit int.
    GL33.glVertexAttribP1ui( index, type, normalized, value);
  }
  public void glVertexAttribP1uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP1uiv( index, type, normalized, value);
  }
  public void glVertexAttribP1uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.dispatch((b) -> GL33.glVertexAttribP1uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP2ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP2ui( index, type, normalized, value);
  }
  public void glVertexAttribP2uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP2uiv( index, type, normalized, value);
  }
  public void glVertexAttribP2uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.dispatch((b) -> GL33.glVertexAttribP2uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP3ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP3ui( index, type, normalized, value);
  }
  public void glVertexAttribP3uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP3uiv( index, type, normalized, value);
  }
  public void glVertexAttribP3uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.dispatch((b) -> GL33.glVertexAttribP3uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP4ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP4ui( index, type, normalized, value);
  }
  public void glVertexAttribP4uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP4uiv( index, type, normalized, value);
  }
  public void glVertexAttribP4uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.dispatch((b) -> GL33.glVertexAttribP4uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribPointer( int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
    stateStack.dispatch((b) -> {
      // This is the same first-match chain, with FloatBuffer tried last. A DoubleBuffer is not
      // tried and ends in the exception. LWJGL picks the overload by the Java buffer type, while
      // GL reads the data according to type, so the two must describe the same element size.
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(FloatBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  /**
   * The long form passes a byte offset into the buffer bound to GL_ARRAY_BUFFER instead of client
   * memory, so nothing goes through stateStack.
   */
  public void glVertexAttribPointer( int index, int size, int type, boolean normalized, int stride, long pointer_buffer_offset) {
    GL20.glVertexAttribPointer( index, size, type, normalized, stride, pointer_buffer_offset);
  }
  public void glVertexBindingDivisor( int bindingindex, int divisor) {
    // A divisor of 0 advances the binding per vertex. A divisor of N advances it once every N
    // instances.
    GL43.glVertexBindingDivisor( bindingindex, divisor);
  }
  public void glVertexP2ui( int type, int value) {
    GL33.glVertexP2ui( type, value);
  }
  public void glVertexP2uiv( int type, int [] value) {
    GL33.glVertexP2uiv( type, value);
  }
  public void glVertexP2uiv( int type, IntBuffer value) {
    stateStack.dispatch((b) -> GL33.glVertexP2uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexP3ui( int type, int value) {
    GL33.glVertexP3ui( type, value);
  }
  public void glVertexP3uiv( int type, int [] value) {
    GL33.glVertexP3uiv( type, value);
  }
  public void glVertexP3uiv( int type, IntBuffer value) {
    stateStack.dispatch((b) -> GL33.glVertexP3uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexP4ui( int type, int value) {
    GL33.glVertexP4ui( type, value);
  }
  public void glVertexP4uiv( int type, int [] value) {
    GL33.glVertexP4uiv( type, value);
  }
  public void glVertexP4uiv( int type, IntBuffer value) {
    stateStack.dispatch((b) -> GL33.glVertexP4uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexPointer( int size, int type, int stride, Buffer pointer) {
    stateStack.dispatch((b) -> {
      // This is the same first-match chain as glVertexAttribPointer, for the fixed-function vertex
      // array.
      try { GL11.glVertexPointer( size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(FloatBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexPointer( int size, int type, int stride, long pointer_buffer_offset) {
    // pointer_buffer_offset is a byte offset into the bound array buffer, not a client-side
    // address.
    GL11.glVertexPointer( size, type, stride, pointer_buffer_offset);
  }
  @Override
  public void glViewport( int x, int y, int width, int height) {
    GL11.glViewport( x, y, width, height);
  }
  public void glViewportArrayv( int first, int count, float [] v) {
    // count is not forwarded. LWJGL takes the number of viewports from the array length, at four
    // floats (x, y, width, height) per viewport. For example, 8 floats with first = 2 set
    // viewports 2 and 3.
    GL41.glViewportArrayv( first, v);
  }
  public void glViewportArrayv( int first, int count, FloatBuffer v) {
    // As in the array form, count is unused. The viewport count is the number of floats remaining
    // in b[0] divided by four, so 12 remaining floats set three viewports.
    stateStack.dispatch((b) -> GL41.glViewportArrayv( first,(FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glViewportIndexedf( int index, float x, float y, float w, float h) {
    GL41.glViewportIndexedf( index, x, y, w, h);
  }
  public void glViewportIndexedfv( int index, float [] v) {
    // v holds x, y, width and height for the single viewport at index.
    GL41.glViewportIndexedfv( index, v);
  }
  public void glViewportIndexedfv( int index, FloatBuffer v) {
    stateStack.dispatch((b) -> GL41.glViewportIndexedfv( index,(FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWaitSync( long sync, int flags, long timeout) {
    // Per the GL spec, flags must be 0 and timeout must be GL_TIMEOUT_IGNORED. The wait happens on
    // the GL server, not in the calling thread.
    GL32.glWaitSync( sync, flags, timeout);
  }
  public void glWindowPos2d( double x, double y) {
    GL14.glWindowPos2d( x, y);
  }
  public void glWindowPos2dv( double [] v) {
    GL14.glWindowPos2dv( v);
  }
  public void glWindowPos2dv( DoubleBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos2dv((DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2f( float x, float y) {
    GL14.glWindowPos2f( x, y);
  }
  public void glWindowPos2fv( float [] v) {
    GL14.glWindowPos2fv( v);
  }
  public void glWindowPos2fv( FloatBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos2fv((FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2i( int x, int y) {
    GL14.glWindowPos2i( x, y);
  }
  public void glWindowPos2iv( int [] v) {
    GL14.glWindowPos2iv( v);
  }
  public void glWindowPos2iv( IntBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos2iv((IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2s( short x, short y) {
    GL14.glWindowPos2s( x, y);
  }
  public void glWindowPos2sv( short [] v) {
    GL14.glWindowPos2sv( v);
  }
  public void glWindowPos2sv( ShortBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos2sv((ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3d( double x, double y, double z) {
    GL14.glWindowPos3d( x, y, z);
  }
  public void glWindowPos3dv( double [] v) {
    GL14.glWindowPos3dv( v);
  }
  public void glWindowPos3dv( DoubleBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos3dv((DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3f( float x, float y, float z) {
    GL14.glWindowPos3f( x, y, z);
  }
  public void glWindowPos3fv( float [] v) {
    GL14.glWindowPos3fv( v);
  }
  public void glWindowPos3fv( FloatBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos3fv((FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3i( int x, int y, int z) {
    GL14.glWindowPos3i( x, y, z);
  }
  public void glWindowPos3iv( int [] v) {
    GL14.glWindowPos3iv( v);
  }
  public void glWindowPos3iv( IntBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos3iv((IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3s( short x, short y, short z) {
    GL14.glWindowPos3s( x, y, z);
  }
  public void glWindowPos3sv( short [] v) {
    GL14.glWindowPos3sv( v);
  }
  public void glWindowPos3sv( ShortBuffer v) {
    stateStack.dispatch((b) -> GL14.glWindowPos3sv((ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
}
