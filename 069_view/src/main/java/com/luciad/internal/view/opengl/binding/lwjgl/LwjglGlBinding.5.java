package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

import com.luciad.view.gl.buffer.PointerBufferSource;

/**
 * Maps each GL entry point onto the LWJGL class for the OpenGL version that declares it (GL11 up
 * to GL45). Java array overloads call LWJGL directly, because LWJGL accepts arrays itself. NIO
 * Buffer overloads go through BufferMarshaller: the lambda's dst array holds the marshalled
 * buffers in the same order as the Buffer[] passed in, so each cast index must match that order.
 */
class LwjglGlBinding extends LwjglGL {

  public void glGetNamedBufferSubData(int buffer, long offset, long size, Buffer data) {
    BufferMarshaller.marshal(dst -> {
      throw new UnsupportedOperationException("glGetNamedBufferSubData is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glGetNamedFramebufferAttachmentParameteriv(int framebuffer, int attachment, int pname, int[] params) {
    GL45.glGetNamedFramebufferAttachmentParameteriv(framebuffer, attachment, pname, params);
  }

  public void glGetNamedFramebufferAttachmentParameteriv(int framebuffer, int attachment, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL45.glGetNamedFramebufferAttachmentParameteriv(framebuffer, attachment, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetNamedFramebufferParameteriv(int framebuffer, int pname, int[] param) {
    GL45.glGetNamedFramebufferParameteriv(framebuffer, pname, param);
  }

  public void glGetNamedFramebufferParameteriv(int framebuffer, int pname, IntBuffer param) {
    BufferMarshaller.marshal(dst -> GL45.glGetNamedFramebufferParameteriv(framebuffer, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{param});

  }

  public void glGetNamedRenderbufferParameteriv(int renderbuffer, int pname, int[] params) {
    GL45.glGetNamedRenderbufferParameteriv(renderbuffer, pname, params);
  }

  public void glGetNamedRenderbufferParameteriv(int renderbuffer, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL45.glGetNamedRenderbufferParameteriv(renderbuffer, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetObjectLabel(int identifier, int name, int bufSize, int[] length, byte[] label) {
    throw new UnsupportedOperationException("glGetObjectLabel is not implemented for this OpenGL binding.");
  }

  public void glGetObjectLabel(int identifier, int name, int bufSize, IntBuffer length, ByteBuffer label) {
    // dst[0] is length and dst[1] is label. The label is cut to the space remaining in label.
    BufferMarshaller.marshal(dst -> GL43.glGetObjectLabel(identifier, name, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, label});
  }

  public void glGetObjectPtrLabel(Buffer ptr, int bufSize, int[] length, byte[] label) {
    BufferMarshaller.marshal(dst -> {
      throw new UnsupportedOperationException("glGetObjectPtrLabel is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{ptr});
  }

  public void glGetObjectPtrLabel(Buffer ptr, int bufSize, IntBuffer length, ByteBuffer label) {
    BufferMarshaller.marshal(dst -> {
      throw new UnsupportedOperationException("glGetObjectPtrLabel is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{ptr, length, label});
  }

  public void glGetPixelMapfv(int map, float[] values) {
    GL11.glGetPixelMapfv(map, values);
  }

  public void glGetPixelMapfv(int map, FloatBuffer values) {
    BufferMarshaller.marshal(dst -> GL11.glGetPixelMapfv(map, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});

  }

  public void glGetPixelMapuiv(int map, int[] values) {
    GL11.glGetPixelMapuiv(map, values);
  }

  public void glGetPixelMapuiv(int map, IntBuffer values) {
    BufferMarshaller.marshal(dst -> GL11.glGetPixelMapuiv(map, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  public void glGetPixelMapusv(int map, short[] values) {
    GL11.glGetPixelMapusv(map, values);
  }

  public void glGetPixelMapusv(int map, ShortBuffer values) {
    BufferMarshaller.marshal(dst -> GL11.glGetPixelMapusv(map, (ShortBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * source.get() must yield an LWJGL PointerBuffer, or the cast throws ClassCastException. No
   * marshalling is needed because a PointerBuffer is already native memory.
   */
  public void glGetPointerv(int pname, PointerBufferSource source) {
    GL11.glGetPointerv(pname, (PointerBuffer) source.get());
  }

  public void glGetPolygonStipple(byte[] mask) {
    throw new UnsupportedOperationException("glGetPolygonStipple is not implemented for this OpenGL binding.");
  }

  /**
   * length and binaryFormat go straight to LWJGL as arrays; only binary is marshalled. Whatever
   * marshal produces for binary must be a ByteBuffer, or the cast throws ClassCastException. LWJGL
   * takes the byte limit from that buffer's remaining space.
   */
  public void glGetProgramBinary(int program, int bufSize, int[] length, int[] binaryFormat, Buffer binary) {
    BufferMarshaller.marshal(dst -> GL41.glGetProgramBinary(program, length, binaryFormat, (ByteBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{binary});
  }

  /**
   * dst[0] is length, dst[1] binaryFormat and dst[2] binary, matching the array below.
   */
  public void glGetProgramBinary(int program, int bufSize, IntBuffer length, IntBuffer binaryFormat, Buffer binary) {
    BufferMarshaller.marshal(dst -> GL41.glGetProgramBinary(program, (IntBuffer) dst[0], (IntBuffer) dst[1], (ByteBuffer) dst[2]), BufferDirection.BOTH, new Buffer[]{length, binaryFormat, binary});
  }

  @Override
  public void glGetProgramInfoLog(int program, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    // LWJGL bounds the log by the bytes remaining in infoLog, so infoLog's position and limit
    // decide how much of the log is returned.
    BufferMarshaller.marshal(dst -> GL20.glGetProgramInfoLog(program, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  public void glGetProgramInterfaceiv(int program, int programInterface, int pname, int[] params) {
    GL43.glGetProgramInterfaceiv(program, programInterface, pname, params);
  }

  public void glGetProgramInterfaceiv(int program, int programInterface, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL43.glGetProgramInterfaceiv(program, programInterface, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetProgramPipelineInfoLog(int pipeline, int bufSize, int[] length, byte[] infoLog) {
    throw new UnsupportedOperationException("glGetProgramPipelineInfoLog is not implemented for this OpenGL binding.");
  }

  public void glGetProgramPipelineInfoLog(int pipeline, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    BufferMarshaller.marshal(dst -> GL41.glGetProgramPipelineInfoLog(pipeline, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  public void glGetProgramPipelineiv(int pipeline, int pname, int[] params) {
    GL41.glGetProgramPipelineiv(pipeline, pname, params);
  }

  public void glGetProgramPipelineiv(int pipeline, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL41.glGetProgramPipelineiv(pipeline, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * A name that matches no active resource yields GL_INVALID_INDEX, which reads as -1 in a Java
   * int.
   */
  public int glGetProgramResourceIndex(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceIndex(program, programInterface, name);
  }

  /**
   * An unknown or inactive name yields -1.
   */
  public int glGetProgramResourceLocation(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceLocation(program, programInterface, name);
  }

  public int glGetProgramResourceLocationIndex(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceLocationIndex(program, programInterface, name);
  }

  public void glGetProgramResourceName(int program, int programInterface, int index, int bufSize, int[] length, byte[] name) {
    throw new UnsupportedOperationException("glGetProgramResourceName is not implemented for this OpenGL binding.");
  }

  /**
   * LWJGL bounds the returned name by the space remaining in name.
   */
  public void glGetProgramResourceName(int program, int programInterface, int index, int bufSize, IntBuffer length, ByteBuffer name) {
    BufferMarshaller.marshal(dst -> GL43.glGetProgramResourceName(program, programInterface, index, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, name});
  }

  /**
   * LWJGL takes the property count from props.length and the write limit from params.length. props
   * must hold exactly the properties to query.
   */
  public void glGetProgramResourceiv(int program, int programInterface, int index, int propCount, int[] props, int bufSize, int[] length, int[] params) {
    GL43.glGetProgramResourceiv(program, programInterface, index, props, length, params);
  }

  /**
   * The same rule uses remaining() here: props' remaining elements are the properties queried, and
   * params' remaining elements bound the results.
   */
  public void glGetProgramResourceiv(int program, int programInterface, int index, int propCount, IntBuffer props, int bufSize, IntBuffer length, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL43.glGetProgramResourceiv(program, programInterface, index, (IntBuffer) dst[0], (IntBuffer) dst[1], (IntBuffer) dst[2]), BufferDirection.BOTH, new Buffer[]{props, length, params});
  }

  public void glGetProgramStageiv(int program, int shadertype, int pname, int[] values) {
    GL40.glGetProgramStageiv(program, shadertype, pname, values);
  }

  public void glGetProgramStageiv(int program, int shadertype, int pname, IntBuffer values) {
    BufferMarshaller.marshal(dst -> GL40.glGetProgramStageiv(program, shadertype, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  public void glGetProgramiv(int program, int pname, int[] params) {
    GL20.glGetProgramiv(program, pname, params);
  }

  public void glGetProgramiv(int program, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL20.glGetProgramiv(program, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * These four write the query result into the buffer object named by buffer at byte offset
   * offset, not into client memory. That is why no marshalling takes place.
   */
  public void glGetQueryBufferObjecti64v(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjecti64v(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectiv(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectiv(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectui64v(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectui64v(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectuiv(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectuiv(id, buffer, pname, offset);
  }

  public void glGetQueryIndexediv(int target, int index, int pname, int[] params) {
    GL40.glGetQueryIndexediv(target, index, pname, params);
  }

  public void glGetQueryIndexediv(int target, int index, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL40.glGetQueryIndexediv(target, index, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryObjecti64v(int id, int pname, long[] params) {
    GL33.glGetQueryObjecti64v(id, pname, params);
  }

  public void glGetQueryObjecti64v(int id, int pname, LongBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetQueryObjecti64v(id, pname, (LongBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryObjectiv(int id, int pname, int[] params) {
    GL15.glGetQueryObjectiv(id, pname, params);
  }

  public void glGetQueryObjectiv(int id, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL15.glGetQueryObjectiv(id, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unsigned 64-bit results land in a signed long. Values above Long.MAX_VALUE read as negative
   * and need Long.toUnsignedString or Long.compareUnsigned.
   */
  public void glGetQueryObjectui64v(int id, int pname, long[] params) {
    GL33.glGetQueryObjectui64v(id, pname, params);
  }

  public void glGetQueryObjectui64v(int id, int pname, LongBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetQueryObjectui64v(id, pname, (LongBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unsigned results land in signed ints. Values above Integer.MAX_VALUE read as negative;
   * Integer.toUnsignedLong recovers them.
   */
  public void glGetQueryObjectuiv(int id, int pname, int[] params) {
    GL15.glGetQueryObjectuiv(id, pname, params);
  }

  public void glGetQueryObjectuiv(int id, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL15.glGetQueryObjectuiv(id, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryiv(int target, int pname, int[] params) {
    GL15.glGetQueryiv(target, pname, params);
  }

  public void glGetQueryiv(int target, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL15.glGetQueryiv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetRenderbufferParameteriv(int target, int pname, int[] params) {
    GL30.glGetRenderbufferParameteriv(target, pname, params);
  }

  public void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL30.glGetRenderbufferParameteriv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameterIiv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameterIiv(sampler, pname, params);
  }

  public void glGetSamplerParameterIiv(int sampler, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetSamplerParameterIiv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * The same unsigned-to-signed reading as glGetQueryObjectuiv applies to these values.
   */
  public void glGetSamplerParameterIuiv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameterIuiv(sampler, pname, params);
  }

  public void glGetSamplerParameterIuiv(int sampler, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetSamplerParameterIuiv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameterfv(int sampler, int pname, float[] params) {
    GL33.glGetSamplerParameterfv(sampler, pname, params);
  }

  public void glGetSamplerParameterfv(int sampler, int pname, FloatBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetSamplerParameterfv(sampler, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameteriv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameteriv(sampler, pname, params);
  }

  public void glGetSamplerParameteriv(int sampler, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL33.glGetSamplerParameteriv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetShaderInfoLog(int shader, int bufSize, int[] length, byte[] infoLog) {
    throw new UnsupportedOperationException("glGetShaderInfoLog is not implemented for this OpenGL binding.");
  }

  public void glGetShaderInfoLog(int shader, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    BufferMarshaller.marshal(dst -> GL20.glGetShaderInfoLog(shader, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  /**
   * range needs length at least 2 and precision at least 1.
   */
  public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, int[] range, int[] precision) {
    GL41.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
  }

  /**
   * range receives two ints and precision one, so range needs at least 2 remaining elements and
   * precision at least 1.
   */
  public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
    BufferMarshaller.marshal(dst -> GL41.glGetShaderPrecisionFormat(shadertype, precisiontype, (IntBuffer) dst[0], (IntBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{range, precision});
  }

  public void glGetShaderSource(int shader, int bufSize, int[] length, byte[] source) {
    throw new UnsupportedOperationException("glGetShaderSource is not implemented for this OpenGL binding.");
  }

  public void glGetShaderSource(int shader, int bufSize, IntBuffer length, ByteBuffer source) {
    BufferMarshaller.marshal(dst -> GL20.glGetShaderSource(shader, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, source});
  }

  public void glGetShaderiv(int shader, int pname, int[] params) {
    GL20.glGetShaderiv(shader, pname, params);
  }

  public void glGetShaderiv(int shader, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL20.glGetShaderiv(shader, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public String glGetString(int name) {
    return GL11.glGetString(name);
  }

  /**
   * For GL_EXTENSIONS, index runs from 0 to the value of GL_NUM_EXTENSIONS minus 1.
   */
  public String glGetStringi(int name, int index) {
    return GL30.glGetStringi(name, index);
  }

  public int glGetSubroutineIndex(int program, int shadertype, String name) {
    return GL40.glGetSubroutineIndex(program, shadertype, name);
  }

  public int glGetSubroutineUniformLocation(int program, int shadertype, String name) {
    return GL40.glGetSubroutineUniformLocation(program, shadertype, name);
  }

  /**
   * LWJGL bounds the values written by values.length.
   */
  public void glGetSynciv(long sync, int pname, int bufSize, int[] length, int[] values) {
    GL32.glGetSynciv(sync, pname, length, values);
  }

  /**
   * LWJGL bounds the values written by the elements remaining in values.
   */
  public void glGetSynciv(long sync, int pname, int bufSize, IntBuffer length, IntBuffer values) {
    BufferMarshaller.marshal(dst -> GL32.glGetSynciv(sync, pname, (IntBuffer) dst[0], (IntBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, values});
  }

  public void glGetTexEnvfv(int target, int pname, float[] params) {
    GL11.glGetTexEnvfv(target, pname, params);
  }

  public void glGetTexEnvfv(int target, int pname, FloatBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexEnvfv(target, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetTexEnviv(int target, int pname, int[] params) {
    GL11.glGetTexEnviv(target, pname, params);

  }

  public void glGetTexEnviv(int target, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexEnviv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetTexGendv(int coord, int pname, double[] params) {
    GL11.glGetTexGendv(coord, pname, params);
  }

  public void glGetTexGendv(int coord, int pname, DoubleBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexGendv(coord, pname, (DoubleBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexGenfv(int coord, int pname, float[] params) {
    GL11.glGetTexGenfv(coord, pname, params);
  }

  public void glGetTexGenfv(int coord, int pname, FloatBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexGenfv(coord, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexGeniv(int coord, int pname, int[] params) {
    GL11.glGetTexGeniv(coord, pname, params);
  }

  public void glGetTexGeniv(int coord, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexGeniv(coord, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unlike the other overloads this passes OUTPUT, since GL only writes pixels. pixels must have
   * room for the whole level: 256 x 256 in GL_RGBA with GL_UNSIGNED_BYTE needs 256 * 256 * 4 =
   * 262144 bytes.
   */
  public void glGetTexImage(int target, int level, int format, int type, Buffer pixels) {
    // Tries each buffer type in turn until one of the LWJGL overloads accepts it.
    BufferMarshaller.marshal(dst -> {
      // A failed cast throws ClassCastException, which is caught as Exception, so the next buffer
      // type is tried. ByteBuffer is tried first, so a ByteBuffer always takes the first call. Any
      // exception thrown by the GL call itself also falls through to the next attempt.
      try {
        GL11.glGetTexImage(target, level, format, type, (ByteBuffer) dst[0]);
        return;
      } catch (Exception notBytes) {
        try {
          GL11.glGetTexImage(target, level, format, type, (ShortBuffer) dst[0]);
          return;
        } catch (Exception notShorts) {
          try {
            GL11.glGetTexImage(target, level, format, type, (IntBuffer) dst[0]);
            return;
          } catch (Exception notInts) {
            try {
              GL11.glGetTexImage(target, level, format, type, (FloatBuffer) dst[0]);
              return;
            } catch (Exception notFloats) {
              try {
                GL11.glGetTexImage(target, level, format, type, (DoubleBuffer) dst[0]);
                return;
              } catch (Exception notDoubles) {
                // This is reached only after all five attempts have thrown. The last caught
                // exception is not chained into this one.
                throw new UnsupportedOperationException("No compatible method signature available for glGetTexImage in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.OUTPUT, new Buffer[]{pixels});
  }

  public void glGetTexLevelParameterfv(int target, int level, int pname, float[] params) {
    GL11.glGetTexLevelParameterfv(target, level, pname, params);
  }

  public void glGetTexLevelParameterfv(int target, int level, int pname, FloatBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexLevelParameterfv(target, level, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexLevelParameteriv(int target, int level, int pname, int[] params) {
    GL11.glGetTexLevelParameteriv(target, level, pname, params);
  }

  public void glGetTexLevelParameteriv(int target, int level, int pname, IntBuffer params) {
    BufferMarshaller.marshal(dst -> GL11.glGetTexLevelParameteriv(target, level, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }
}
