/*
 * Forwards every OpenCL call in the function table to the matching static entry point of LWJGL's
 * CL10, CL10GL or CL11 class and returns that call's status code, handle or mapped buffer
 * unchanged. Overloads that take NIO buffers make the binding call inside a consumer given to the
 * shared BUFFER_CONVERTER, which hands the consumer the buffers to use in the order they were
 * passed. The consumer stores its result in a one-element array, and the method reads that array
 * after useBuffers returns. PointerBufferSource, ImageFormat and callback wrappers are unwrapped
 * with get(), and a null wrapper becomes a null argument. Methods whose names end in Raw skip all
 * of this and pass native addresses straight to the binding's ncl functions.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.gpu.opencl.ContextCallback;
import com.luciad.internal.view.gpu.opencl.EventCallback;
import com.luciad.internal.view.gpu.opencl.ImageFormat;
import com.luciad.internal.view.gpu.opencl.MemObjectDestructorCallback;
import com.luciad.internal.view.gpu.opencl.NativeKernelCallback;
import com.luciad.internal.view.gpu.opencl.ProgramCallback;
import com.luciad.internal.view.opengl.binding.lwjgl.BufferConverter;
import com.luciad.view.gl.api.PointerBufferSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Consumer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opencl.CL10;
import org.lwjgl.opencl.CL10GL;
import org.lwjgl.opencl.CL11;
import org.lwjgl.opencl.CLContextCallbackI;
import org.lwjgl.opencl.CLEventCallbackI;
import org.lwjgl.opencl.CLImageFormat;
import org.lwjgl.opencl.CLMemObjectDestructorCallbackI;
import org.lwjgl.opencl.CLNativeKernelI;
import org.lwjgl.opencl.CLProgramCallbackI;

/**
 * OpenCL function table backed by the LWJGL CL10, CL10GL and CL11 bindings.
 * NIO buffer arguments are handed to the binding through a {@link BufferConverter}, which passes
 * native buffers on and copies other ones into native memory for the call.
 */
class ClFunctions extends AbstractClFunctions {

  /**
   * Static, so every instance and every caller goes through this one converter. Each buffer
   * overload passes it a consumer plus the buffers to prepare, and the consumer receives them back
   * as a Buffer array indexed in that same order.
   */
  private static final BufferConverter BUFFER_CONVERTER = new BufferConverter();

  /**
   * errcode_ret is a native address of room for one int, or 0. The OpenCL standard lets it be
   * NULL, and then the only failure signal is a returned handle of 0. The caller owns that memory
   * and must keep it valid until the call returns.
   */
  public long createFromGlRenderbufferRaw(long context, long flags, int renderbuffer, long errcode_ret) {
    return CL10GL.nclCreateFromGLRenderbuffer(context, flags, renderbuffer, errcode_ret);
  }

  /**
   * Java int arrays go to the binding unchanged because it has array overloads of its own, so this
   * overload needs no converter round trip. Element 0 of the first array receives the GL object
   * type and element 0 of the second receives the GL object name.
   */
  @Override
  public int getGlObjectInfo(long memobj, int[] gl_object_type, int[] gl_object_name) {
    return CL10GL.clGetGLObjectInfo(memobj, gl_object_type, gl_object_name);
  }

  @Override
  public int getGlObjectInfo(long memobj, IntBuffer gl_object_type, IntBuffer gl_object_name) {
    // A one-element array holds the result because the anonymous consumer can capture only
    // effectively final locals. It may write into the array's element but cannot reassign a local
    // variable.
    final int[] __result = new int[1];
    // Both buffers go to useBuffers in the order type then name, so values[0] is the type buffer
    // and values[1] is the name buffer. Both are IntBuffers, so swapping the varargs would still
    // compile and run, but the type would be written where the caller expects the name.
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clGetGLObjectInfo(memobj, (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, gl_object_type, gl_object_name);
    // Read after useBuffers returns. It holds the binding's status only if useBuffers ran the
    // consumer before returning; otherwise it keeps its initial value of 0.
    return __result[0];
  }

  /**
   * Only errcode_ret goes through the converter. context, flags and renderbuffer are primitives
   * captured by the consumer as they are. On failure the binding returns handle 0 and writes the
   * error code into values[0], which is the converted form of errcode_ret.
   */
  @Override
  public long createFromGlRenderbuffer(long context, long flags, int renderbuffer, IntBuffer errcode_ret) {
    // long[] rather than int[] because a cl_mem handle is a 64-bit value. If the consumer does not
    // run, the method returns 0, which is also the handle value OpenCL uses for failure.
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clCreateFromGLRenderbuffer(context, flags, renderbuffer, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * errcode_ret[0] receives the status when the array is non-null. The handle comes back as the
   * return value, so a caller must check both: a handle of 0 together with a nonzero
   * errcode_ret[0] means the renderbuffer could not be shared.
   */
  @Override
  public long createFromGlRenderbuffer(long context, long flags, int renderbuffer, int[] errcode_ret) {
    return CL10GL.clCreateFromGLRenderbuffer(context, flags, renderbuffer, errcode_ret);
  }

  /**
   * num_objects counts the handles stored at mem_objects, and num_events_in_wait_list counts the
   * event handles at event_wait_list. event is either 0 or an address that receives the new event
   * handle. Under the standard, a shared GL object must be acquired before any CL command uses it
   * and released afterwards, and GL must have finished with it first.
   */
  public int enqueueAcquireGlObjectsRaw(long command_queue, int num_objects, long mem_objects, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10GL.nclEnqueueAcquireGLObjects(command_queue, num_objects, mem_objects, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * miplevel picks the mip level of the GL 3D texture that the image will alias. As with the other
   * creators, only errcode_ret passes through the converter, and the handle is copied out through
   * the long array after the binding returns.
   */
  @Override
  public long createFromGlTexture3D(long context, long flags, int target, int miplevel, int texture, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clCreateFromGLTexture3D(context, flags, target, miplevel, texture, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Array variant: no converter is involved. errcode_ret may be null, in which case only the
   * returned handle (0 on failure) reports the outcome.
   */
  @Override
  public long createFromGlTexture3D(long context, long flags, int target, int miplevel, int texture, int[] errcode_ret) {
    return CL10GL.clCreateFromGLTexture3D(context, flags, target, miplevel, texture, errcode_ret);
  }

  /**
   * The bare long mem_objects selects the binding's overload that takes a single memory object
   * handle instead of a list. A null event_wait_list means no events to wait for, and a null event
   * means no event handle is returned for this command.
   */
  @Override
  public int enqueueReleaseGlObjects(long command_queue, long mem_objects, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10GL.clEnqueueReleaseGLObjects(command_queue, mem_objects, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * The binding takes the object count and the event count from the remaining elements of each
   * PointerBuffer. For example, a mem_objects buffer with position 0 and limit 3 releases three
   * shared objects in one command.
   */
  @Override
  public int enqueueReleaseGlObjects(long command_queue, PointerBufferSource mem_objects, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10GL.clEnqueueReleaseGLObjects(command_queue, (PointerBuffer) (mem_objects == null ? null : mem_objects.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Only param_value goes through the converter. param_value_size_ret is an LWJGL PointerBuffer,
   * which is not a java.nio.Buffer and so cannot be passed in the Buffer varargs; it is unwrapped
   * inside the consumer, so get() is called only when the binding call actually runs.
   */
  @Override
  public int getGlTextureInfo(long texture, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clGetGLTextureInfo(texture, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * The int[] overload suits integer-valued texture queries such as the GL target or mip level.
   * The binding sizes the query from the array length, so a one-element array offers 4 bytes.
   */
  @Override
  public int getGlTextureInfo(long texture, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10GL.clGetGLTextureInfo(texture, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * IntBuffer variant of the same query. The binding takes the size from the buffer's remaining
   * ints times 4 bytes, so a buffer with 2 remaining ints offers 8 bytes for the answer.
   */
  @Override
  public int getGlTextureInfo(long texture, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clGetGLTextureInfo(texture, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Single-object acquire: the bare long is one cl_mem handle created from a GL object. The
   * command must be queued, and normally completed, before any kernel or copy that touches that
   * object.
   */
  @Override
  public int enqueueAcquireGlObjects(long command_queue, long mem_objects, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10GL.clEnqueueAcquireGLObjects(command_queue, mem_objects, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * List acquire: every handle in mem_objects must come from the same context as command_queue, as
   * the standard requires. A null mem_objects source is passed on as a null list.
   */
  @Override
  public int enqueueAcquireGlObjects(long command_queue, PointerBufferSource mem_objects, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10GL.clEnqueueAcquireGLObjects(command_queue, (PointerBuffer) (mem_objects == null ? null : mem_objects.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Raw counterpart of the release overloads. It takes a count plus an address for each list, so a
   * count of 0 must come with an address of 0 for the matching list, as the standard requires for
   * empty wait lists.
   */
  public int enqueueReleaseGlObjectsRaw(long command_queue, int num_objects, long mem_objects, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10GL.nclEnqueueReleaseGLObjects(command_queue, num_objects, mem_objects, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * param_value_size is the number of bytes available at param_value. The standard two-step query
   * passes 0 and 0 for size and value so that param_value_size_ret receives the required size,
   * then calls again with memory of that size.
   */
  public int getGlTextureInfoRaw(long texture, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10GL.nclGetGLTextureInfo(texture, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Each address must point to room for one 32-bit value. The standard allows either address to be
   * NULL when that piece of information is not wanted.
   */
  public int getGlObjectInfoRaw(long memobj, long gl_object_type, long gl_object_name) {
    return CL10GL.nclGetGLObjectInfo(memobj, gl_object_type, gl_object_name);
  }

  /**
   * Array variant of creating an image that shares a 2D GL texture. target names the GL texture
   * target, miplevel the level, and errcode_ret[0] receives the status.
   */
  @Override
  public long createFromGlTexture2D(long context, long flags, int target, int miplevel, int texture, int[] errcode_ret) {
    return CL10GL.clCreateFromGLTexture2D(context, flags, target, miplevel, texture, errcode_ret);
  }

  /**
   * Same flow as the 3D texture variant: only errcode_ret is converted, and the primitives are
   * captured by the consumer. The image handle is copied out through the long array.
   */
  @Override
  public long createFromGlTexture2D(long context, long flags, int target, int miplevel, int texture, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clCreateFromGLTexture2D(context, flags, target, miplevel, texture, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Raw 2D counterpart of the 3D texture creator, with errcode_ret as a native address or 0.
   */
  public long createFromGlTexture3DRaw(long context, long flags, int target, int miplevel, int texture, long errcode_ret) {
    return CL10GL.nclCreateFromGLTexture3D(context, flags, target, miplevel, texture, errcode_ret);
  }

  /**
   * Decrements the event's reference count. The event is destroyed once the count reaches zero and
   * the command it tracks has completed, so each retainEvent needs exactly one matching
   * releaseEvent.
   */
  @Override
  public int releaseEvent(long idEvent) {
    return CL10.clReleaseEvent(idEvent);
  }

  /**
   * Blocks the calling thread until every command previously queued on the queue has been issued
   * and has completed. It is the heaviest way to synchronise with the host.
   */
  @Override
  public int finish(long idCommandQueue) {
    return CL10.clFinish(idCommandQueue);
  }

  /**
   * Queues a barrier without blocking the host: commands queued after it on the same queue start
   * only after every earlier command has completed.
   */
  @Override
  public int enqueueBarrier(long idCommandQueue) {
    return CL10.clEnqueueBarrier(idCommandQueue);
  }

  /**
   * Runs the kernel as a single work-item, which the standard treats as an NDRange with one
   * dimension, a global size of 1 and a local size of 1.
   */
  @Override
  public int enqueueTask(long command_queue, long kernel, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueTask(command_queue, kernel, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Raw event query: param_value_size bytes are available at param_value, and the actual size is
   * written to param_value_size_ret when that address is nonzero.
   */
  public int getEventInfoRaw(long event, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetEventInfo(event, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * The bare long selects the binding's overload for a single event handle, so this blocks until
   * that one event has completed.
   */
  @Override
  public int waitForEvents(long idEventList) {
    return CL10.clWaitForEvents(idEventList);
  }

  /**
   * The binding takes the number of events from the PointerBuffer's remaining elements. A null
   * source is passed as a null list; the standard reports an invalid-value error when the list is
   * empty.
   */
  @Override
  public int waitForEvents(PointerBufferSource idEventList) {
    return CL10.clWaitForEvents((PointerBuffer) (idEventList == null ? null : idEventList.get()));
  }

  /**
   * event is an address that receives the marker's event handle. The marker completes once every
   * command queued before it has completed.
   */
  public int enqueueMarkerRaw(long command_queue, long event) {
    return CL10.nclEnqueueMarker(command_queue, event);
  }

  /**
   * Raw form of enqueueTask. The wait list is given as a count and an address instead of a
   * PointerBuffer.
   */
  public int enqueueTaskRaw(long command_queue, long kernel, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueTask(command_queue, kernel, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Submits queued commands to the device without waiting for them, which differs from finish. A
   * host that later waits on an event from this queue relies on the commands having been flushed.
   */
  @Override
  public int flush(long idCommandQueue) {
    return CL10.clFlush(idCommandQueue);
  }

  /**
   * int[] variant of the event query, for 4-byte answers such as the command execution status; the
   * binding sizes the query from the array length.
   */
  @Override
  public int getEventInfo(long idEvent, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetEventInfo(idEvent, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * The IntBuffer passes through the converter, while param_value_size_ret is unwrapped in the
   * consumer. One remaining int offers exactly the 4 bytes a status or reference-count query
   * returns.
   */
  @Override
  public int getEventInfo(long idEvent, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetEventInfo(idEvent, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Byte-level variant, for callers that decode the answer themselves. The size offered is the
   * buffer's remaining bytes.
   */
  @Override
  public int getEventInfo(long idEvent, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetEventInfo(idEvent, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant for answers that are handles, such as the command queue or context the
   * event belongs to. Each element is pointer-sized, so one element offers 8 bytes on a 64-bit
   * platform.
   */
  @Override
  public int getEventInfo(long idEvent, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetEventInfo(idEvent, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * num_events counts the event handles stored at event_list. The call blocks until all of them
   * have completed.
   */
  public int waitForEventsRaw(int num_events, long event_list) {
    return CL10.nclWaitForEvents(num_events, event_list);
  }

  /**
   * Increments the event's reference count. This is needed when more than one owner will call
   * releaseEvent on the same handle.
   */
  @Override
  public int retainEvent(long idEvent) {
    return CL10.clRetainEvent(idEvent);
  }

  /**
   * A null source means no event handle is returned, so the marker can then only be observed
   * through later barriers or finish.
   */
  @Override
  public int enqueueMarker(long command_queue, PointerBufferSource event) {
    return CL10.clEnqueueMarker(command_queue, (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Standard two-call pattern: pass a null devices source so the binding asks for 0 entries and
   * only num_devices[0] is written, then allocate a PointerBuffer of that size and call again to
   * receive the handles.
   */
  @Override
  public int getDeviceIds(long platform, long device_type, PointerBufferSource devices, int[] num_devices) {
    return CL10.clGetDeviceIDs(platform, device_type, (PointerBuffer) (devices == null ? null : devices.get()), num_devices);
  }

  /**
   * Only num_devices passes through the converter. devices is unwrapped inside the consumer, and
   * its remaining element count becomes the number of entries requested from the driver.
   */
  @Override
  public int getDeviceIds(long platform, long device_type, PointerBufferSource devices, IntBuffer num_devices) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetDeviceIDs(platform, device_type, (PointerBuffer) (devices == null ? null : devices.get()), (IntBuffer) values[0]);
      }
    }, num_devices);
    return __result[0];
  }

  /**
   * devices points to num_devices device handles. properties is the address of a zero-terminated
   * list of property-value pairs, or 0. pfn_notify is a native callback address, or 0 for no error
   * notification.
   */
  public long createContextRaw(long properties, int num_devices, long devices, long pfn_notify, long user_data, long errcode_ret) {
    return CL10.nclCreateContext(properties, num_devices, devices, pfn_notify, user_data, errcode_ret);
  }

  /**
   * properties must be a zero-terminated list of property-value pairs, for example a platform key
   * followed by a platform handle and then 0. The binding takes the device count from devices'
   * remaining elements.
   */
  @Override
  public long createContext(PointerBufferSource properties, PointerBufferSource devices, ContextCallback pfn_notify, long user_data, int[] errcode_ret) {
    return CL10.clCreateContext((PointerBuffer) (properties == null ? null : properties.get()), (PointerBuffer) (devices == null ? null : devices.get()), (CLContextCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data, errcode_ret);
  }

  /**
   * errcode_ret goes through the converter, while properties, devices and the callback are
   * unwrapped inside the consumer. The context handle is copied out through the long array after
   * the binding returns.
   */
  @Override
  public long createContext(PointerBufferSource properties, PointerBufferSource devices, ContextCallback pfn_notify, long user_data, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateContext((PointerBuffer) (properties == null ? null : properties.get()), (PointerBuffer) (devices == null ? null : devices.get()), (CLContextCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * The long named num_devices is passed in the place where the binding's overload takes a single
   * long instead of a device list, next to the unwrapped properties and callback.
   */
  @Override
  public long createContext(PointerBufferSource properties, long num_devices, ContextCallback pfn_notify, long user_data, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateContext((PointerBuffer) (properties == null ? null : properties.get()), num_devices, (CLContextCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Decrements the context's reference count. The context is destroyed once the count and every
   * object that holds a reference to it have gone.
   */
  @Override
  public int releaseContext(long context) {
    return CL10.clReleaseContext(context);
  }

  /**
   * num_entries is how many handles fit at devices. num_devices, when nonzero, receives the total
   * count, which may be larger than num_entries.
   */
  public int getDeviceIdsRaw(long platform, long device_type, int num_entries, long devices, long num_devices) {
    return CL10.nclGetDeviceIDs(platform, device_type, num_entries, devices, num_devices);
  }

  /**
   * long[] variant, for 64-bit answers such as memory sizes or bitfields. The binding sizes the
   * query from the array length, so a one-element array offers 8 bytes.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetDeviceInfo(device, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * int[] variant, for 32-bit answers such as the number of compute units or a boolean flag.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetDeviceInfo(device, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * PointerBuffer variant for size_t or handle answers, such as the maximum work-group size or the
   * platform handle. On a 64-bit platform each element offers 8 bytes.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetDeviceInfo(device, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * IntBuffer variant: the buffer is converted and param_value_size_ret unwrapped in the consumer.
   * Two remaining ints offer 8 bytes, enough for one 64-bit answer split across two ints.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetDeviceInfo(device, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Byte-level variant, used for string answers such as the device name. The answer is
   * NUL-terminated and the reported size counts the terminator, so a three-character name reports
   * 4.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetDeviceInfo(device, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * LongBuffer variant: the size offered is the remaining longs times 8. Three remaining longs
   * offer 24 bytes, for example the three maximum work-item sizes on a 64-bit platform.
   */
  @Override
  public int getDeviceInfo(long device, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetDeviceInfo(device, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Increments the context's reference count, to pair with an extra releaseContext from another
   * owner.
   */
  @Override
  public int retainContext(long context) {
    return CL10.clRetainContext(context);
  }

  /**
   * Raw device query with explicit size and addresses. The two-call size query of
   * getGlTextureInfoRaw applies here too.
   */
  public int getDeviceInfoRaw(long device, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetDeviceInfo(device, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * size is in bytes. host_ptr must be 0 unless flags ask to use or copy host memory, and the
   * standard rejects a non-zero host_ptr without such a flag.
   */
  public long createBufferRaw(long context, long flags, long size, long host_ptr, long errcode_ret) {
    return CL10.nclCreateBuffer(context, flags, size, host_ptr, errcode_ret);
  }

  /**
   * image_format is the address of a cl_image_format struct. A row pitch of 0 lets the
   * implementation use width times element size, for example 640 × 4 = 2560 bytes for a 640-pixel
   * row of 4-byte pixels.
   */
  public long createImage2DRaw(long context, long flags, long image_format, long image_width, long image_height, long image_row_pitch, long host_ptr, long errcode_ret) {
    return CL10.nclCreateImage2D(context, flags, image_format, image_width, image_height, image_row_pitch, host_ptr, errcode_ret);
  }

  /**
   * IntBuffer variant of the context query, for answers such as the reference count. The buffer is
   * converted and the size pointer unwrapped inside the consumer.
   */
  @Override
  public int getContextInfo(long context, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetContextInfo(context, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * int[] variant; the binding sizes the query from the array length, 4 bytes per element.
   */
  @Override
  public int getContextInfo(long context, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetContextInfo(context, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * PointerBuffer variant for handle lists, such as the context's devices. Query the size first: a
   * context with two devices needs 16 bytes on a 64-bit platform, so the buffer needs 2 elements.
   */
  @Override
  public int getContextInfo(long context, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetContextInfo(context, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Byte-level variant of the context query. The size offered is the buffer's remaining bytes.
   */
  @Override
  public int getContextInfo(long context, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetContextInfo(context, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * The binding sizes the buffer from the array length times 8 bytes, so 16 doubles create a
   * 128-byte buffer. flags must include a host-copy or host-use flag for the array contents to be
   * taken.
   */
  @Override
  public long createBuffer(long context, long flags, double[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateBuffer(context, flags, host_ptr, errcode_ret);
  }

  /**
   * Same as the double[] variant with 2 bytes per element: 100 shorts give a 200-byte buffer.
   */
  @Override
  public long createBuffer(long context, long flags, short[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateBuffer(context, flags, host_ptr, errcode_ret);
  }

  /**
   * Creates a buffer of size bytes with no host data, so only errcode_ret needs converting. The
   * initial contents are whatever the implementation provides.
   */
  @Override
  public long createBuffer(long context, long flags, long size, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, size, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Both buffers are converted in the order host_ptr then errcode_ret, matching values[0] and
   * values[1]. The buffer size is host_ptr's remaining bytes, so its position and limit decide how
   * much is used.
   */
  @Override
  public long createBuffer(long context, long flags, ByteBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (ByteBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * ShortBuffer host data: size is remaining × 2 bytes, so 50 remaining shorts give a 100-byte
   * buffer.
   */
  @Override
  public long createBuffer(long context, long flags, ShortBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (ShortBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * float[] host data: size is length × 4 bytes, so 256 floats give a 1024-byte buffer.
   */
  @Override
  public long createBuffer(long context, long flags, float[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateBuffer(context, flags, host_ptr, errcode_ret);
  }

  /**
   * Both arguments are IntBuffers, so only their order in the useBuffers call separates host data
   * from the error slot. Swapping them would create a buffer from the error slot's 4 bytes and
   * write the status into the data.
   */
  @Override
  public long createBuffer(long context, long flags, IntBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * FloatBuffer host data: size is remaining × 4 bytes. Only the remaining part, from position to
   * limit, is used.
   */
  @Override
  public long createBuffer(long context, long flags, FloatBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (FloatBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * Only host_ptr goes through the converter. The int[] errcode_ret is captured directly by the
   * consumer, because arrays are not NIO buffers and the binding accepts them as they are.
   */
  @Override
  public long createBuffer(long context, long flags, ByteBuffer host_ptr, int[] errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (ByteBuffer) values[0], errcode_ret);
      }
    }, host_ptr);
    return __result[0];
  }

  /**
   * int[] host data: size is length × 4 bytes, and no converter is needed.
   */
  @Override
  public long createBuffer(long context, long flags, int[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateBuffer(context, flags, host_ptr, errcode_ret);
  }

  /**
   * DoubleBuffer host data: size is remaining × 8 bytes. values[0] is the data and values[1] the
   * error slot, in the order they are passed to useBuffers.
   */
  @Override
  public long createBuffer(long context, long flags, DoubleBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateBuffer(context, flags, (DoubleBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * Standard two-call pattern: with a null platforms source only num_platforms[0] is written, and
   * a second call with a PointerBuffer of that size fills in the handles.
   */
  @Override
  public int getPlatformIds(PointerBufferSource platforms, int[] num_platforms) {
    return CL10.clGetPlatformIDs((PointerBuffer) (platforms == null ? null : platforms.get()), num_platforms);
  }

  /**
   * num_platforms is converted, while platforms is unwrapped in the consumer and its remaining
   * element count becomes the number of entries requested.
   */
  @Override
  public int getPlatformIds(PointerBufferSource platforms, IntBuffer num_platforms) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetPlatformIDs((PointerBuffer) (platforms == null ? null : platforms.get()), (IntBuffer) values[0]);
      }
    }, num_platforms);
    return __result[0];
  }

  /**
   * Decrements the program's reference count. Kernels created from the program keep their own
   * references to it.
   */
  @Override
  public int releaseProgram(long idProgram) {
    return CL10.clReleaseProgram(idProgram);
  }

  /**
   * Increments the sampler's reference count, to pair with an extra releaseSampler.
   */
  @Override
  public int retainSampler(long idSampler) {
    return CL10.clRetainSampler(idSampler);
  }

  /**
   * int[] variant of the image query, for 4-byte answers; the binding sizes the query from the
   * array length.
   */
  @Override
  public int getImageInfo(long image, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetImageInfo(image, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Byte-level variant, used for the image format struct, which is two 32-bit fields and so needs
   * 8 bytes.
   */
  @Override
  public int getImageInfo(long image, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetImageInfo(image, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * IntBuffer variant: two remaining ints offer exactly the 8 bytes of an image format answer.
   */
  @Override
  public int getImageInfo(long image, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetImageInfo(image, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant for size_t answers such as width, height, row pitch or slice pitch; each
   * element offers 8 bytes on a 64-bit platform.
   */
  @Override
  public int getImageInfo(long image, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetImageInfo(image, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * image_format is unwrapped to the binding's struct, or null. A row or slice pitch of 0 lets the
   * implementation compute it: for a 64 × 32 × 8 image of 4-byte pixels the row pitch is 256 and
   * the slice pitch 256 × 32 = 8192.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, short[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, host_ptr, errcode_ret);
  }

  /**
   * host_ptr and errcode_ret are converted in that order. The image format is unwrapped inside the
   * consumer, together with all the size and pitch values it captures.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, ByteBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, (ByteBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * ShortBuffer host data, for 16-bit channel formats. The data layout must match the pitches:
   * with pitches given as 0, rows and slices are tightly packed.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, ShortBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, (ShortBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * Two IntBuffers: host_ptr is values[0] and errcode_ret values[1], in the order passed to
   * useBuffers.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, IntBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * FloatBuffer host data, for float channel formats; the same pitch rules apply as in the other
   * 3D overloads.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, FloatBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, (FloatBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * int[] host data passed unconverted, with errcode_ret[0] receiving the status.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, int[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, host_ptr, errcode_ret);
  }

  /**
   * float[] host data passed unconverted. If host-copy flags are set, the array must hold at least
   * slice pitch × depth bytes of data.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, float[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, host_ptr, errcode_ret);
  }

  /**
   * Only host_ptr is converted. The int[] errcode_ret is captured directly by the consumer, as in
   * the 2D variant with the same parameter types.
   */
  @Override
  public long createImage3D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, ByteBuffer host_ptr, int[] errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage3D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, (ByteBuffer) values[0], errcode_ret);
      }
    }, host_ptr);
    return __result[0];
  }

  /**
   * normalized_coords is an int here (CL_TRUE or CL_FALSE), whereas the boolean overloads below
   * take a Java boolean.
   */
  public long createSamplerRaw(long context, int normalized_coords, int addressing_mode, int filter_mode, long errcode_ret) {
    return CL10.nclCreateSampler(context, normalized_coords, addressing_mode, filter_mode, errcode_ret);
  }

  /**
   * options is the address of a NUL-terminated string, or 0. When pfn_notify is 0 the standard
   * makes the build finish before the call returns; otherwise it may return early and the callback
   * reports completion.
   */
  public int buildProgramRaw(long program, int num_devices, long device_list, long options, long pfn_notify, long user_data) {
    return CL10.nclBuildProgram(program, num_devices, device_list, options, pfn_notify, user_data);
  }

  /**
   * The bare long device_list selects the binding's overload for a single device handle. The
   * CharSequence options are encoded into native memory by the binding.
   */
  @Override
  public int buildProgram(long program, long device_list, CharSequence options, ProgramCallback pfn_notify, long user_data) {
    return CL10.clBuildProgram(program, device_list, options, (CLProgramCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data);
  }

  /**
   * options as a ByteBuffer goes through the converter. Its bytes should be NUL-terminated,
   * because the driver reads the options as a C string.
   */
  @Override
  public int buildProgram(long program, PointerBufferSource device_list, ByteBuffer options, ProgramCallback pfn_notify, long user_data) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clBuildProgram(program, (PointerBuffer) (device_list == null ? null : device_list.get()), (ByteBuffer) values[0], (CLProgramCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data);
      }
    }, options);
    return __result[0];
  }

  /**
   * Device list and callback are unwrapped, with null meaning all devices of the program's context
   * and no callback respectively.
   */
  @Override
  public int buildProgram(long program, PointerBufferSource device_list, CharSequence options, ProgramCallback pfn_notify, long user_data) {
    return CL10.clBuildProgram(program, (PointerBuffer) (device_list == null ? null : device_list.get()), options, (CLProgramCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data);
  }

  /**
   * Hints that compiler resources may be freed; a later build is still allowed.
   */
  @Override
  public int unloadCompiler() {
    return CL10.clUnloadCompiler();
  }

  /**
   * Raw image query with explicit size and addresses.
   */
  public int getImageInfoRaw(long image, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetImageInfo(image, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * kernel_name is the address of a NUL-terminated kernel function name from the built program.
   */
  public long createKernelRaw(long program, long kernel_name, long errcode_ret) {
    return CL10.nclCreateKernel(program, kernel_name, errcode_ret);
  }

  /**
   * IntBuffer variant of the program query, for counts such as the number of devices.
   */
  @Override
  public int getProgramInfo(long program, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetProgramInfo(program, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * int[] variant; the array length sets the size offered, 4 bytes per element.
   */
  @Override
  public int getProgramInfo(long program, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetProgramInfo(program, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * PointerBuffer variant for size_t or handle lists, such as the binary sizes per device. Query
   * the size first, then divide by the pointer size to get the element count.
   */
  @Override
  public int getProgramInfo(long program, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetProgramInfo(program, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Byte-level variant, used for the program source or binaries. The size offered is the remaining
   * bytes.
   */
  @Override
  public int getProgramInfo(long program, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetProgramInfo(program, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * host_ptr is values[0] and errcode_ret values[1]. With a row pitch of 0 and host data, the data
   * must be packed as width × element size per row, for example 1024 bytes for 256 pixels of 4
   * bytes.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, ByteBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, (ByteBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * int[] host data: one int per 4-byte pixel works for formats whose element size is 4.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, int[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, host_ptr, errcode_ret);
  }

  /**
   * Two IntBuffers whose roles are fixed only by their order in useBuffers: swapping them would
   * build the image from the error slot.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, IntBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * ShortBuffer host data, for 16-bit channel formats.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, ShortBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, (ShortBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * FloatBuffer host data, for float channel formats; the size actually read is decided by the
   * driver from width, height and row pitch.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, FloatBuffer host_ptr, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, (FloatBuffer) values[0], (IntBuffer) values[1]);
      }
    }, host_ptr, errcode_ret);
    return __result[0];
  }

  /**
   * float[] host data passed unconverted.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, float[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, host_ptr, errcode_ret);
  }

  /**
   * Only host_ptr is converted, and the int[] errcode_ret goes through as captured.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, ByteBuffer host_ptr, int[] errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, (ByteBuffer) values[0], errcode_ret);
      }
    }, host_ptr);
    return __result[0];
  }

  /**
   * short[] host data passed unconverted.
   */
  @Override
  public long createImage2D(long context, long flags, ImageFormat image_format, long image_width, long image_height, long image_row_pitch, short[] host_ptr, int[] errcode_ret) {
    return CL10.clCreateImage2D(context, flags, (CLImageFormat) (image_format == null ? null : image_format.get()), image_width, image_height, image_row_pitch, host_ptr, errcode_ret);
  }

  /**
   * Raw 3D image creation with the format struct given by address.
   */
  public long createImage3DRaw(long context, long flags, long image_format, long image_width, long image_height, long image_depth, long image_row_pitch, long image_slice_pitch, long host_ptr, long errcode_ret) {
    return CL10.nclCreateImage3D(context, flags, image_format, image_width, image_height, image_depth, image_row_pitch, image_slice_pitch, host_ptr, errcode_ret);
  }

  /**
   * The binding encodes the CharSequence name to a NUL-terminated native string for the call.
   */
  @Override
  public long createKernel(long program, CharSequence kernel_name, int[] errcode_ret) {
    return CL10.clCreateKernel(program, kernel_name, errcode_ret);
  }

  /**
   * The name buffer is converted. Its bytes should end with a NUL, because the driver reads the
   * name as a C string.
   */
  @Override
  public long createKernel(long program, ByteBuffer kernel_name, int[] errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateKernel(program, (ByteBuffer) values[0], errcode_ret);
      }
    }, kernel_name);
    return __result[0];
  }

  /**
   * The name buffer is values[0] and errcode_ret values[1], in the order passed to useBuffers.
   */
  @Override
  public long createKernel(long program, ByteBuffer kernel_name, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateKernel(program, (ByteBuffer) values[0], (IntBuffer) values[1]);
      }
    }, kernel_name, errcode_ret);
    return __result[0];
  }

  /**
   * Only errcode_ret is converted. The CharSequence name is captured directly because it is not a
   * Buffer.
   */
  @Override
  public long createKernel(long program, CharSequence kernel_name, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateKernel(program, kernel_name, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * A true normalized_coords means the kernel addresses images with coordinates in the range 0 to
   * 1 instead of pixel coordinates.
   */
  @Override
  public long createSampler(long context, boolean normalized_coords, int addressing_mode, int filter_mode, int[] errcode_ret) {
    return CL10.clCreateSampler(context, normalized_coords, addressing_mode, filter_mode, errcode_ret);
  }

  /**
   * errcode_ret is converted, and the sampler handle is returned through the long array.
   */
  @Override
  public long createSampler(long context, boolean normalized_coords, int addressing_mode, int filter_mode, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateSampler(context, normalized_coords, addressing_mode, filter_mode, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Decrements the sampler's reference count.
   */
  @Override
  public int releaseSampler(long idSampler) {
    return CL10.clReleaseSampler(idSampler);
  }

  /**
   * Increments the program's reference count.
   */
  @Override
  public int retainProgram(long idProgram) {
    return CL10.clRetainProgram(idProgram);
  }

  /**
   * Byte-level variant of the sampler query.
   */
  @Override
  public int getSamplerInfo(long sampler, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetSamplerInfo(sampler, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant, for handle answers such as the sampler's context.
   */
  @Override
  public int getSamplerInfo(long sampler, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetSamplerInfo(sampler, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * IntBuffer variant, for the 4-byte answers: addressing mode, filter mode and the
   * normalized-coordinates flag.
   */
  @Override
  public int getSamplerInfo(long sampler, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetSamplerInfo(sampler, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * int[] variant; the array length sets the size offered.
   */
  @Override
  public int getSamplerInfo(long sampler, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetSamplerInfo(sampler, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Sets one kernel argument made of the four bytes in order, so the argument size is 4 × 1 = 4
   * bytes; this matches a char4 or uchar4 kernel parameter.
   */
  @Override
  public int setKernelArgBytes4(long idKernel, int arg_index, byte value0, byte value1, byte value2, byte value3) {
    return CL10.clSetKernelArg4b(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * Sets an 8-byte argument holding one double. The device must support double precision for a
   * kernel to declare such a parameter.
   */
  @Override
  public int setKernelArgDouble(long idKernel, int arg_index, double value0) {
    return CL10.clSetKernelArg1d(idKernel, arg_index, value0);
  }

  /**
   * Sets a pointer-sized argument, 8 bytes on a 64-bit platform, which is the size used for memory
   * object and sampler handles.
   */
  @Override
  public int setKernelArgPointer(long idKernel, int arg_index, long value0) {
    return CL10.clSetKernelArg1p(idKernel, arg_index, value0);
  }

  /**
   * Raw kernel query with explicit size and addresses.
   */
  public int getKernelInfoRaw(long kernel, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetKernelInfo(kernel, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Four shorts give an 8-byte argument, matching a short4 parameter.
   */
  @Override
  public int setKernelArgShorts4(long idKernel, int arg_index, short value0, short value1, short value2, short value3) {
    return CL10.clSetKernelArg4s(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * One long gives an 8-byte argument, matching a long or ulong parameter.
   */
  @Override
  public int setKernelArgLong(long idKernel, int arg_index, long value0) {
    return CL10.clSetKernelArg1l(idKernel, arg_index, value0);
  }

  /**
   * Four longs give a 32-byte argument, matching a long4 parameter.
   */
  @Override
  public int setKernelArgLongs4(long idKernel, int arg_index, long value0, long value1, long value2, long value3) {
    return CL10.clSetKernelArg4l(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * Two pointer-sized values give a 16-byte argument on a 64-bit platform.
   */
  @Override
  public int setKernelArgPointers2(long idKernel, int arg_index, long value0, long value1) {
    return CL10.clSetKernelArg2p(idKernel, arg_index, value0, value1);
  }

  /**
   * Four pointer-sized values give a 32-byte argument on a 64-bit platform.
   */
  @Override
  public int setKernelArgPointers4(long idKernel, int arg_index, long value0, long value1, long value2, long value3) {
    return CL10.clSetKernelArg4p(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * Increments the kernel's reference count.
   */
  @Override
  public int retainKernel(long idKernel) {
    return CL10.clRetainKernel(idKernel);
  }

  /**
   * Two ints give an 8-byte argument, matching an int2 parameter.
   */
  @Override
  public int setKernelArgInts2(long idKernel, int arg_index, int value0, int value1) {
    return CL10.clSetKernelArg2i(idKernel, arg_index, value0, value1);
  }

  /**
   * Two shorts give a 4-byte argument, matching a short2 parameter.
   */
  @Override
  public int setKernelArgShorts2(long idKernel, int arg_index, short value0, short value1) {
    return CL10.clSetKernelArg2s(idKernel, arg_index, value0, value1);
  }

  /**
   * Decrements the kernel's reference count. Arguments already set stay bound until the kernel is
   * destroyed.
   */
  @Override
  public int releaseKernel(long idKernel) {
    return CL10.clReleaseKernel(idKernel);
  }

  /**
   * One byte gives a 1-byte argument, matching a char or uchar parameter.
   */
  @Override
  public int setKernelArgByte(long idKernel, int arg_index, byte value0) {
    return CL10.clSetKernelArg1b(idKernel, arg_index, value0);
  }

  /**
   * Two bytes give a 2-byte argument, matching a char2 parameter.
   */
  @Override
  public int setKernelArgBytes2(long idKernel, int arg_index, byte value0, byte value1) {
    return CL10.clSetKernelArg2b(idKernel, arg_index, value0, value1);
  }

  /**
   * The argument size is the array length × 8, so a 3-element array sets a 24-byte argument.
   */
  @Override
  public int setKernelArg(long idKernel, int index, double[] value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The argument size is the array length × 2 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, short[] value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The argument size is the array length × 4 bytes; a 4-element array matches a float4 parameter.
   */
  @Override
  public int setKernelArg(long idKernel, int index, float[] value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The argument size is the array length × 8 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, long[] value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The argument size is the array length × 4 bytes; a 2-element array matches an int2 parameter.
   */
  @Override
  public int setKernelArg(long idKernel, int index, int[] value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The converted buffer's remaining shorts × 2 give the argument size, so position and limit must
   * frame exactly the argument.
   */
  @Override
  public int setKernelArg(long idKernel, int index, ShortBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (ShortBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * The argument size is the converted buffer's remaining bytes. For example, a 16-byte struct
   * parameter needs exactly 16 remaining bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, ByteBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (ByteBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * Unlike setKernelArgLong, which calls clSetKernelArg1l, this passes the long to the binding's
   * clSetKernelArg overload that takes a single long after the index.
   */
  @Override
  public int setKernelArg(long idKernel, int index, long value) {
    return CL10.clSetKernelArg(idKernel, index, value);
  }

  /**
   * The argument size is the remaining ints × 4 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, IntBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (IntBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * The PointerBuffer's remaining elements form the argument, one pointer size each. One element
   * holding a memory object handle sets an 8-byte argument on a 64-bit platform.
   */
  @Override
  public int setKernelArg(long idKernel, int index, PointerBufferSource value) {
    return CL10.clSetKernelArg(idKernel, index, (PointerBuffer) (value == null ? null : value.get()));
  }

  /**
   * The argument size is the remaining longs × 8 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, LongBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (LongBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * The argument size is the remaining floats × 4 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, FloatBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (FloatBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * The argument size is the remaining doubles × 8 bytes.
   */
  @Override
  public int setKernelArg(long idKernel, int index, DoubleBuffer value) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clSetKernelArg(idKernel, index, (DoubleBuffer) values[0]);
      }
    }, value);
    return __result[0];
  }

  /**
   * One int gives a 4-byte argument, matching an int or uint parameter.
   */
  @Override
  public int setKernelArgInt(long idKernel, int arg_index, int value0) {
    return CL10.clSetKernelArg1i(idKernel, arg_index, value0);
  }

  /**
   * Byte-level variant of the kernel query, used for the kernel function name string.
   */
  @Override
  public int getKernelInfo(long kernel, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetKernelInfo(kernel, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * IntBuffer variant, for counts such as the number of arguments.
   */
  @Override
  public int getKernelInfo(long kernel, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetKernelInfo(kernel, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant, for handle answers such as the kernel's program or context.
   */
  @Override
  public int getKernelInfo(long kernel, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetKernelInfo(kernel, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * int[] variant; the array length sets the size offered.
   */
  @Override
  public int getKernelInfo(long kernel, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetKernelInfo(kernel, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Four floats give a 16-byte argument, matching a float4 parameter.
   */
  @Override
  public int setKernelArgFloats4(long idKernel, int arg_index, float value0, float value1, float value2, float value3) {
    return CL10.clSetKernelArg4f(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * Two doubles give a 16-byte argument, matching a double2 parameter.
   */
  @Override
  public int setKernelArgDoubles2(long idKernel, int arg_index, double value0, double value1) {
    return CL10.clSetKernelArg2d(idKernel, arg_index, value0, value1);
  }

  /**
   * One short gives a 2-byte argument.
   */
  @Override
  public int setKernelArgShort(long idKernel, int arg_index, short value0) {
    return CL10.clSetKernelArg1s(idKernel, arg_index, value0);
  }

  /**
   * Two longs give a 16-byte argument, matching a long2 parameter.
   */
  @Override
  public int setKernelArgLongs2(long idKernel, int arg_index, long value0, long value1) {
    return CL10.clSetKernelArg2l(idKernel, arg_index, value0, value1);
  }

  /**
   * Four doubles give a 32-byte argument, matching a double4 parameter.
   */
  @Override
  public int setKernelArgDoubles4(long idKernel, int arg_index, double value0, double value1, double value2, double value3) {
    return CL10.clSetKernelArg4d(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * Two floats give an 8-byte argument, matching a float2 parameter.
   */
  @Override
  public int setKernelArgFloats2(long idKernel, int arg_index, float value0, float value1) {
    return CL10.clSetKernelArg2f(idKernel, arg_index, value0, value1);
  }

  /**
   * One float gives a 4-byte argument.
   */
  @Override
  public int setKernelArgFloat(long idKernel, int arg_index, float value0) {
    return CL10.clSetKernelArg1f(idKernel, arg_index, value0);
  }

  /**
   * Four ints give a 16-byte argument, matching an int4 parameter.
   */
  @Override
  public int setKernelArgInts4(long idKernel, int arg_index, int value0, int value1, int value2, int value3) {
    return CL10.clSetKernelArg4i(idKernel, arg_index, value0, value1, value2, value3);
  }

  /**
   * arg_size bytes are read from arg_value. Under the standard, a __local parameter takes the size
   * with an arg_value of 0, and the device then reserves that much local memory per work-group.
   */
  public int setKernelArgRaw(long kernel, int arg_index, long arg_size, long arg_value) {
    return CL10.nclSetKernelArg(kernel, arg_index, arg_size, arg_value);
  }

  /**
   * Raw 2D texture sharing with errcode_ret as a native address or 0.
   */
  public long createFromGlTexture2DRaw(long context, long flags, int target, int miplevel, int texture, long errcode_ret) {
    return CL10GL.nclCreateFromGLTexture2D(context, flags, target, miplevel, texture, errcode_ret);
  }

  /**
   * A user event's status can be set only once, either to complete or to a negative error.
   * Commands waiting on the event start only after that, so a command queued behind a never-set
   * user event never runs.
   */
  @Override
  public int setUserEventStatus(long event, int execution_status) {
    return CL11.clSetUserEventStatus(event, execution_status);
  }

  /**
   * Origins and region are three size_t values each, with region[0] counted in bytes. The start
   * offset is origin[2] × slice pitch + origin[1] × row pitch + origin[0]: buffer origin (8, 2, 0)
   * with a row pitch of 256 starts at byte 520. Only ptr is converted.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * IntBuffer host data. With blocking_write false, the standard says the host memory must stay
   * unchanged until the command completes.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * short[] host data passed unconverted. A host row pitch of 0 means region[0], so host rows are
   * packed.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * double[] host data. A host slice pitch of 0 means region[1] × host row pitch.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * float[] host data passed unconverted, with origins, region and lists unwrapped to
   * PointerBuffers or null.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * int[] host data passed unconverted. A buffer row pitch of 0 means region[0].
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * ByteBuffer host data converted through BUFFER_CONVERTER. The host origin is applied relative
   * to the data handed to the binding, using the same offset formula as the buffer origin.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ShortBuffer host data, converted like the other NIO variants.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * FloatBuffer host data. All three PointerBuffer sources must hold three elements each.
   */
  @Override
  public int enqueueWriteBufferRect(long command_queue, long buffer, boolean blocking_write, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueWriteBufferRect(command_queue, buffer, blocking_write, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * The new user event starts in the submitted state and completes only through
   * setUserEventStatus.
   */
  @Override
  public long createUserEvent(long context, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clCreateUserEvent(context, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * errcode_ret[0] receives the status, and a handle of 0 is returned on failure.
   */
  @Override
  public long createUserEvent(long context, int[] errcode_ret) {
    return CL11.clCreateUserEvent(context, errcode_ret);
  }

  /**
   * The callback wrapper is unwrapped to the binding's callback type. The callback fires when the
   * event reaches command_exec_callback_type and receives user_data back. Its handle is not held
   * here, so the caller must keep it alive.
   */
  @Override
  public int setEventCallback(long event, int command_exec_callback_type, EventCallback pfn_notify, long user_data) {
    return CL11.clSetEventCallback(event, command_exec_callback_type, (CLEventCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data);
  }

  /**
   * Copies a 3D region between two buffers; src and dst offsets use the same formula as the write
   * variant. Copying within one buffer is rejected by the standard when the source and destination
   * regions overlap.
   */
  @Override
  public int enqueueCopyBufferRect(long command_queue, long src_buffer, long dst_buffer, PointerBufferSource src_origin, PointerBufferSource dst_origin, PointerBufferSource region, long src_row_pitch, long src_slice_pitch, long dst_row_pitch, long dst_slice_pitch, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueCopyBufferRect(command_queue, src_buffer, dst_buffer, (PointerBuffer) (src_origin == null ? null : src_origin.get()), (PointerBuffer) (dst_origin == null ? null : dst_origin.get()), (PointerBuffer) (region == null ? null : region.get()), src_row_pitch, src_slice_pitch, dst_row_pitch, dst_slice_pitch, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Raw rectangular copy: each origin and region is the address of three size_t values.
   */
  public int enqueueCopyBufferRectRaw(long command_queue, long src_buffer, long dst_buffer, long src_origin, long dst_origin, long region, long src_row_pitch, long src_slice_pitch, long dst_row_pitch, long dst_slice_pitch, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL11.nclEnqueueCopyBufferRect(command_queue, src_buffer, dst_buffer, src_origin, dst_origin, region, src_row_pitch, src_slice_pitch, dst_row_pitch, dst_slice_pitch, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * pfn_notify is the address of a native callback function.
   */
  public int setEventCallbackRaw(long event, int command_exec_callback_type, long pfn_notify, long user_data) {
    return CL11.nclSetEventCallback(event, command_exec_callback_type, pfn_notify, user_data);
  }

  /**
   * blocking_write is an int here: 0 is non-blocking and any other value blocking.
   */
  public int enqueueWriteBufferRectRaw(long command_queue, long buffer, int blocking_write, long buffer_origin, long host_origin, long region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL11.nclEnqueueWriteBufferRect(command_queue, buffer, blocking_write, buffer_origin, host_origin, region, buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw user event creation with errcode_ret as an address or 0.
   */
  public long createUserEventRaw(long context, long errcode_ret) {
    return CL11.nclCreateUserEvent(context, errcode_ret);
  }

  /**
   * Reads a 3D region of the buffer into the converted FloatBuffer. With blocking_read false the
   * data is valid only after the returned event completes.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * double[] destination passed unconverted; origins and region are three elements each.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * float[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * int[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * IntBuffer destination converted. Only ptr goes through useBuffers; origins, region and lists
   * are unwrapped in the consumer.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * DoubleBuffer destination converted. The host row and slice pitches describe its layout in
   * bytes.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ShortBuffer destination converted.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ByteBuffer destination converted. For example, a region of (64, 4, 1) with packed pitches
   * fills 256 bytes.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * short[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBufferRect(long command_queue, long buffer, boolean blocking_read, PointerBufferSource buffer_origin, PointerBufferSource host_origin, PointerBufferSource region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL11.clEnqueueReadBufferRect(command_queue, buffer, blocking_read, (PointerBuffer) (buffer_origin == null ? null : buffer_origin.get()), (PointerBuffer) (host_origin == null ? null : host_origin.get()), (PointerBuffer) (region == null ? null : region.get()), buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * For a region sub-buffer, buffer_create_info is the address of an origin and a size. The
   * standard requires the origin to be aligned to the device's base address alignment.
   */
  public long createSubBufferRaw(long buffer, long flags, int buffer_create_type, long buffer_create_info, long errcode_ret) {
    return CL11.nclCreateSubBuffer(buffer, flags, buffer_create_type, buffer_create_info, errcode_ret);
  }

  /**
   * The ByteBuffer holds the region struct: two size_t values, 16 bytes on a 64-bit platform.
   * Origin 1024 and size 512 cover bytes 1024 to 1535 of the parent. Only this buffer is
   * converted.
   */
  @Override
  public long createSubBuffer(long buffer, long flags, int buffer_create_type, ByteBuffer buffer_create_info, int[] errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clCreateSubBuffer(buffer, flags, buffer_create_type, (ByteBuffer) values[0], errcode_ret);
      }
    }, buffer_create_info);
    return __result[0];
  }

  /**
   * Region info is values[0] and errcode_ret values[1], in the order passed to useBuffers.
   */
  @Override
  public long createSubBuffer(long buffer, long flags, int buffer_create_type, ByteBuffer buffer_create_info, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL11.clCreateSubBuffer(buffer, flags, buffer_create_type, (ByteBuffer) values[0], (IntBuffer) values[1]);
      }
    }, buffer_create_info, errcode_ret);
    return __result[0];
  }

  /**
   * Destructor callbacks run when the memory object is destroyed, in the reverse order of
   * registration. A null wrapper becomes a null callback.
   */
  @Override
  public int setMemObjectDestructorCallback(long memobj, MemObjectDestructorCallback pfn_notify, long user_data) {
    return CL11.clSetMemObjectDestructorCallback(memobj, (CLMemObjectDestructorCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data);
  }

  /**
   * Raw rectangular read, with an int blocking flag and every array given by address.
   */
  public int enqueueReadBufferRectRaw(long command_queue, long buffer, int blocking_read, long buffer_origin, long host_origin, long region, long buffer_row_pitch, long buffer_slice_pitch, long host_row_pitch, long host_slice_pitch, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL11.nclEnqueueReadBufferRect(command_queue, buffer, blocking_read, buffer_origin, host_origin, region, buffer_row_pitch, buffer_slice_pitch, host_row_pitch, host_slice_pitch, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Returns the address of the named extension function, or 0 when it is not available; the
   * binding encodes the CharSequence.
   */
  @Override
  public long getExtensionFunctionAddress(CharSequence func_name) {
    return CL10.clGetExtensionFunctionAddress(func_name);
  }

  /**
   * The name buffer is converted and should be NUL-terminated. The address comes back through the
   * long array.
   */
  @Override
  public long getExtensionFunctionAddress(ByteBuffer func_name) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetExtensionFunctionAddress((ByteBuffer) values[0]);
      }
    }, func_name);
    return __result[0];
  }

  /**
   * Raw profiling query with explicit size and addresses.
   */
  public int getEventProfilingInfoRaw(long event, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetEventProfilingInfo(event, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Queues a wait on every event in the list. The host does not block; only later commands on this
   * queue wait.
   */
  @Override
  public int enqueueWaitForEvents(long command_queue, PointerBufferSource event_list) {
    return CL10.clEnqueueWaitForEvents(command_queue, (PointerBuffer) (event_list == null ? null : event_list.get()));
  }

  /**
   * Single-event form: the bare long selects the binding's overload for one event handle.
   */
  @Override
  public int enqueueWaitForEventsPointer(long command_queue, long event_list) {
    return CL10.clEnqueueWaitForEvents(command_queue, event_list);
  }

  /**
   * buf_obj is a GL buffer object name. The CL buffer aliases its store, so its size follows the
   * GL buffer.
   */
  public long createFromGlBufferRaw(long context, long flags, int buf_obj, long errcode_ret) {
    return CL10GL.nclCreateFromGLBuffer(context, flags, buf_obj, errcode_ret);
  }

  /**
   * errcode_ret[0] receives the status.
   */
  @Override
  public long createFromGlBuffer(long context, long flags, int buf_obj, int[] errcode_ret) {
    return CL10GL.clCreateFromGLBuffer(context, flags, buf_obj, errcode_ret);
  }

  /**
   * Only errcode_ret is converted.
   */
  @Override
  public long createFromGlBuffer(long context, long flags, int buf_obj, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10GL.clCreateFromGLBuffer(context, flags, buf_obj, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * func_name is the address of a NUL-terminated function name.
   */
  public long getExtensionFunctionAddressRaw(long func_name) {
    return CL10.nclGetExtensionFunctionAddress(func_name);
  }

  /**
   * Profiling values are 64-bit nanosecond counters, so the ByteBuffer needs 8 remaining bytes.
   * The queue must have been created with profiling enabled.
   */
  @Override
  public int getEventProfilingInfo(long event, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetEventProfilingInfo(event, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * The difference of two counters gives a duration: a start of 1000 and an end of 251000 mean
   * 250000 ns, that is 0.25 ms.
   */
  @Override
  public int getEventProfilingInfo(long event, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetEventProfilingInfo(event, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * LongBuffer variant: one remaining long holds one counter.
   */
  @Override
  public int getEventProfilingInfo(long event, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetEventProfilingInfo(event, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Raw buffer copy of cb bytes from src_offset to dst_offset.
   */
  public int enqueueCopyBufferRaw(long command_queue, long src_buffer, long dst_buffer, long src_offset, long dst_offset, long cb, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueCopyBuffer(command_queue, src_buffer, dst_buffer, src_offset, dst_offset, cb, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw platform query with explicit size and addresses.
   */
  public int getPlatformInfoRaw(long platform, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetPlatformInfo(platform, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * device_type selects every device of that type on the platform named in the properties.
   */
  public long createContextFromTypeRaw(long properties, long device_type, long pfn_notify, long user_data, long errcode_ret) {
    return CL10.nclCreateContextFromType(properties, device_type, pfn_notify, user_data, errcode_ret);
  }

  /**
   * Returns the mapped host address. errcode_ret is an address or 0, and the mapping stays valid
   * until it is unmapped.
   */
  public long enqueueMapBufferRaw(long command_queue, long buffer, int blocking_map, long map_flags, long offset, long cb, int num_events_in_wait_list, long event_wait_list, long event, long errcode_ret) {
    return CL10.nclEnqueueMapBuffer(command_queue, buffer, blocking_map, map_flags, offset, cb, num_events_in_wait_list, event_wait_list, event, errcode_ret);
  }

  /**
   * num_entries is how many format structs fit at image_formats, and num_image_formats receives
   * the total count.
   */
  public int getSupportedImageFormatsRaw(long context, long flags, int image_type, int num_entries, long image_formats, long num_image_formats) {
    return CL10.nclGetSupportedImageFormats(context, flags, image_type, num_entries, image_formats, num_image_formats);
  }

  @Override
  public int getSupportedImageFormats(long context, long flags, int image_type, Buffer image_formats, int[] num_image_formats) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      public void accept(Buffer[] values) {
        throw new UnsupportedOperationException("clGetSupportedImageFormats is not implemented for this OpenGL binding.");
      }
    }, image_formats);
    return __result[0];
  }

  @Override
  public int getSupportedImageFormats(long context, long flags, int image_type, Buffer image_formats, IntBuffer num_image_formats) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      public void accept(Buffer[] values) {
        throw new UnsupportedOperationException("clGetSupportedImageFormats is not implemented for this OpenGL binding.");
      }
    }, image_formats, num_image_formats);
    return __result[0];
  }

  /**
   * Raw image read; origin and region are addresses of three size_t values each.
   */
  public int enqueueReadImageRaw(long command_queue, long image, int blocking_read, long origin, long region, long row_pitch, long slice_pitch, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueReadImage(command_queue, image, blocking_read, origin, region, row_pitch, slice_pitch, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * For a 2D image, origin[2] must be 0 and region[2] 1, as the standard requires. A row pitch of
   * 0 means width × element size.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * IntBuffer destination converted; the other arguments are unwrapped inside the consumer.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * double[] destination passed unconverted.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * short[] destination passed unconverted.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * ShortBuffer destination converted.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ByteBuffer destination converted. A 32 × 32 region of 4-byte pixels needs 4096 bytes when the
   * pitches are 0.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * int[] destination passed unconverted.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * DoubleBuffer destination converted.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * FloatBuffer destination converted. With blocking_read false, wait on the event before reading
   * it.
   */
  @Override
  public int enqueueReadImage(long command_queue, long image, boolean blocking_read, PointerBufferSource origin, PointerBufferSource region, long row_pitch, long slice_pitch, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadImage(command_queue, image, blocking_read, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), row_pitch, slice_pitch, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * Raw image write, with an int blocking flag.
   */
  public int enqueueWriteImageRaw(long command_queue, long image, int blocking_write, long origin, long region, long input_row_pitch, long input_slice_pitch, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueWriteImage(command_queue, image, blocking_write, origin, region, input_row_pitch, input_slice_pitch, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * The standard requires the source and destination images to have the same format; origins and
   * region are three elements each.
   */
  @Override
  public int enqueueCopyImage(long command_queue, long src_image, long dst_image, PointerBufferSource src_origin, PointerBufferSource dst_origin, PointerBufferSource region, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueCopyImage(command_queue, src_image, dst_image, (PointerBuffer) (src_origin == null ? null : src_origin.get()), (PointerBuffer) (dst_origin == null ? null : dst_origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * LongBuffer variant of the platform query.
   */
  @Override
  public int getPlatformInfo(long platform, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetPlatformInfo(platform, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Platform strings come back NUL-terminated, and the reported size counts the terminator: a
   * three-character value reports 4 bytes.
   */
  @Override
  public int getPlatformInfo(long platform, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetPlatformInfo(platform, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * long[] variant; the array length sets the size, 8 bytes per element.
   */
  @Override
  public int getPlatformInfo(long platform, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetPlatformInfo(platform, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Raw image copy, with origins and region given by address.
   */
  public int enqueueCopyImageRaw(long command_queue, long src_image, long dst_image, long src_origin, long dst_origin, long region, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueCopyImage(command_queue, src_image, dst_image, src_origin, dst_origin, region, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Writes the remaining shorts × 2 bytes, starting offset bytes into the CL buffer.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * Writes the ByteBuffer's remaining bytes at offset. Under the standard, offset plus size must
   * not exceed the CL buffer's size.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * Writes remaining × 8 bytes of the converted DoubleBuffer.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * Writes remaining × 4 bytes of the converted IntBuffer.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * 10 remaining floats written at offset 40 fill bytes 40 to 79 of the CL buffer.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * float[] source passed unconverted; the whole array is written, length × 4 bytes.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * short[] source passed unconverted, length × 2 bytes.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * double[] source passed unconverted, length × 8 bytes.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * int[] source passed unconverted, length × 4 bytes.
   */
  @Override
  public int enqueueWriteBuffer(long command_queue, long buffer, boolean blocking_write, long offset, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * cb is the number of bytes to copy from ptr.
   */
  public int enqueueWriteBufferRaw(long command_queue, long buffer, int blocking_write, long offset, long cb, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueWriteBuffer(command_queue, buffer, blocking_write, offset, cb, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Copies an image region into a buffer starting at dst_offset bytes, packed row after row.
   */
  @Override
  public int enqueueCopyImageToBuffer(long command_queue, long src_image, long dst_buffer, PointerBufferSource src_origin, PointerBufferSource region, long dst_offset, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueCopyImageToBuffer(command_queue, src_image, dst_buffer, (PointerBuffer) (src_origin == null ? null : src_origin.get()), (PointerBuffer) (region == null ? null : region.get()), dst_offset, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Raw buffer read of cb bytes into ptr.
   */
  public int enqueueReadBufferRaw(long command_queue, long buffer, int blocking_read, long offset, long cb, long ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, cb, ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw buffer-to-image copy, with dst_origin and region given by address.
   */
  public int enqueueCopyBufferToImageRaw(long command_queue, long src_buffer, long dst_image, long src_offset, long dst_origin, long region, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueCopyBufferToImage(command_queue, src_buffer, dst_image, src_offset, dst_origin, region, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw context query.
   */
  public int getContextInfoRaw(long context, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetContextInfo(context, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Reads remaining × 8 bytes into the converted DoubleBuffer. With blocking_read false the data
   * is valid only after the event completes.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * short[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * int[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * float[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * IntBuffer destination converted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ByteBuffer destination converted; its remaining bytes set how much is read.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ShortBuffer destination converted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * double[] destination passed unconverted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * FloatBuffer destination converted.
   */
  @Override
  public int enqueueReadBuffer(long command_queue, long buffer, boolean blocking_read, long offset, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueReadBuffer(command_queue, buffer, blocking_read, offset, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * Writes an image region from the converted ByteBuffer; input row and slice pitches of 0 mean
   * tightly packed source data.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, ByteBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * DoubleBuffer source converted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, DoubleBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, (DoubleBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * ShortBuffer source converted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, ShortBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, (ShortBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * FloatBuffer source converted. A 16 × 16 region of RGBA float pixels reads 16 × 16 × 16 = 4096
   * bytes.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, FloatBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, (FloatBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * float[] source passed unconverted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, float[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * short[] source passed unconverted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, short[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * IntBuffer source converted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, IntBuffer ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, (IntBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, ptr);
    return __result[0];
  }

  /**
   * double[] source passed unconverted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, double[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * int[] source passed unconverted.
   */
  @Override
  public int enqueueWriteImage(long command_queue, long image, boolean blocking_write, PointerBufferSource origin, PointerBufferSource region, long input_row_pitch, long input_slice_pitch, int[] ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueWriteImage(command_queue, image, blocking_write, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), input_row_pitch, input_slice_pitch, ptr, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Increments the queue's reference count.
   */
  @Override
  public int retainCommandQueue(long idCommandQueue) {
    return CL10.clRetainCommandQueue(idCommandQueue);
  }

  /**
   * properties is a bitfield, for example profiling or out-of-order execution.
   */
  public long createCommandQueueRaw(long context, long device, long properties, long errcode_ret) {
    return CL10.nclCreateCommandQueue(context, device, properties, errcode_ret);
  }

  /**
   * Decrements the queue's reference count. The standard makes the release flush pending commands.
   */
  @Override
  public int releaseCommandQueue(long idCommandQueue) {
    return CL10.clReleaseCommandQueue(idCommandQueue);
  }

  /**
   * __result goes through the converter and is handed to the binding as its last argument. The
   * mapped buffer comes back in __result1, because the parameter already uses the name __result.
   * Unmap it with enqueueUnmapMemObject.
   */
  @Override
  public ByteBuffer enqueueMapBuffer(long command_queue, long buffer, boolean blocking_map, long map_flags, long offset, long cb, PointerBufferSource event_wait_list, PointerBufferSource event, int[] errcode_ret, ByteBuffer __result) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapBuffer(command_queue, buffer, blocking_map, map_flags, offset, cb, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), errcode_ret, (ByteBuffer) values[0]);
      }
    }, __result);
    return __result1[0];
  }

  /**
   * errcode_ret is values[0] and __result values[1], in the order passed to useBuffers, and the
   * mapping comes back through __result1.
   */
  @Override
  public ByteBuffer enqueueMapBuffer(long command_queue, long buffer, boolean blocking_map, long map_flags, long offset, long cb, PointerBufferSource event_wait_list, PointerBufferSource event, IntBuffer errcode_ret, ByteBuffer __result) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapBuffer(command_queue, buffer, blocking_map, map_flags, offset, cb, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), (IntBuffer) values[0], (ByteBuffer) values[1]);
      }
    }, errcode_ret, __result);
    return __result1[0];
  }

  /**
   * Copies cb bytes between buffers. When source and destination are the same buffer, the standard
   * rejects overlapping ranges.
   */
  @Override
  public int enqueueCopyBuffer(long command_queue, long src_buffer, long dst_buffer, long src_offset, long dst_offset, long cb, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueCopyBuffer(command_queue, src_buffer, dst_buffer, src_offset, dst_offset, cb, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * src_offset is in bytes; dst_origin and region are three elements each.
   */
  @Override
  public int enqueueCopyBufferToImage(long command_queue, long src_buffer, long dst_image, long src_offset, PointerBufferSource dst_origin, PointerBufferSource region, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueCopyBufferToImage(command_queue, src_buffer, dst_image, src_offset, (PointerBuffer) (dst_origin == null ? null : dst_origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * IntBuffer variant of the queue query.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetCommandQueueInfo(command_queue, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Byte-level variant of the queue query.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetCommandQueueInfo(command_queue, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant, for the queue's context or device handle.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetCommandQueueInfo(command_queue, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * LongBuffer variant, for the properties bitfield.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetCommandQueueInfo(command_queue, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * int[] variant, for the reference count.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetCommandQueueInfo(command_queue, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * long[] variant; one element holds the 64-bit properties bitfield.
   */
  @Override
  public int getCommandQueueInfo(long command_queue, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetCommandQueueInfo(command_queue, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Raw image-to-buffer copy.
   */
  public int enqueueCopyImageToBufferRaw(long command_queue, long src_image, long dst_buffer, long src_origin, long region, long dst_offset, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueCopyImageToBuffer(command_queue, src_image, dst_buffer, src_origin, region, dst_offset, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw queue query.
   */
  public int getCommandQueueInfoRaw(long command_queue, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetCommandQueueInfo(command_queue, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * num_entries is how many handles fit at platforms.
   */
  public int getPlatformIdsRaw(int num_entries, long platforms, long num_platforms) {
    return CL10.nclGetPlatformIDs(num_entries, platforms, num_platforms);
  }

  /**
   * Creates a context over every device of device_type; errcode_ret[0] receives the status.
   */
  @Override
  public long createContextFromType(PointerBufferSource properties, long device_type, ContextCallback pfn_notify, long user_data, int[] errcode_ret) {
    return CL10.clCreateContextFromType((PointerBuffer) (properties == null ? null : properties.get()), device_type, (CLContextCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data, errcode_ret);
  }

  /**
   * Only errcode_ret is converted.
   */
  @Override
  public long createContextFromType(PointerBufferSource properties, long device_type, ContextCallback pfn_notify, long user_data, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateContextFromType((PointerBuffer) (properties == null ? null : properties.get()), device_type, (CLContextCallbackI) (pfn_notify == null ? null : pfn_notify.get()), user_data, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * errcode_ret[0] receives the status. device must belong to context.
   */
  @Override
  public long createCommandQueue(long context, long device, long properties, int[] errcode_ret) {
    return CL10.clCreateCommandQueue(context, device, properties, errcode_ret);
  }

  /**
   * Only errcode_ret is converted.
   */
  @Override
  public long createCommandQueue(long context, long device, long properties, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateCommandQueue(context, device, properties, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Raw build query for one program and one device.
   */
  public int getProgramBuildInfoRaw(long program, long device, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetProgramBuildInfo(program, device, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Raw memory object query.
   */
  public int getMemObjectInfoRaw(long memobj, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetMemObjectInfo(memobj, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * PointerBuffer variant of the build query.
   */
  @Override
  public int getProgramBuildInfo(long program, long device, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetProgramBuildInfo(program, device, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Used for the build log: query its size first, then pass a ByteBuffer with at least that many
   * remaining bytes, terminator included.
   */
  @Override
  public int getProgramBuildInfo(long program, long device, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetProgramBuildInfo(program, device, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * int[] variant, for the build status.
   */
  @Override
  public int getProgramBuildInfo(long program, long device, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetProgramBuildInfo(program, device, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * IntBuffer variant, for the build status.
   */
  @Override
  public int getProgramBuildInfo(long program, long device, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetProgramBuildInfo(program, device, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * errcode_ret and returnvalue are converted in that order. The long __result is passed
   * unconverted in the position just before the buffer, and the mapping comes back through
   * __result1.
   */
  @Override
  public ByteBuffer enqueueMapImage(long command_queue, long image, boolean blocking_map, long map_flags, PointerBufferSource origin, PointerBufferSource region, PointerBufferSource image_row_pitch, PointerBufferSource image_slice_pitch, PointerBufferSource event_wait_list, PointerBufferSource event, IntBuffer errcode_ret, long __result, ByteBuffer returnvalue) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapImage(command_queue, image, blocking_map, map_flags, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (image_row_pitch == null ? null : image_row_pitch.get()), (PointerBuffer) (image_slice_pitch == null ? null : image_slice_pitch.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), (IntBuffer) values[0], __result, (ByteBuffer) values[1]);
      }
    }, errcode_ret, returnvalue);
    return __result1[0];
  }

  /**
   * Only returnvalue is converted, and the int[] errcode_ret is captured directly by the consumer.
   */
  @Override
  public ByteBuffer enqueueMapImage(long command_queue, long image, boolean blocking_map, long map_flags, PointerBufferSource origin, PointerBufferSource region, PointerBufferSource image_row_pitch, PointerBufferSource image_slice_pitch, PointerBufferSource event_wait_list, PointerBufferSource event, int[] errcode_ret, long __result, ByteBuffer returnvalue) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapImage(command_queue, image, blocking_map, map_flags, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (image_row_pitch == null ? null : image_row_pitch.get()), (PointerBuffer) (image_slice_pitch == null ? null : image_slice_pitch.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), errcode_ret, __result, (ByteBuffer) values[0]);
      }
    }, returnvalue);
    return __result1[0];
  }

  /**
   * Without the long argument; errcode_ret is values[0] and returnvalue values[1].
   */
  @Override
  public ByteBuffer enqueueMapImage(long command_queue, long image, boolean blocking_map, long map_flags, PointerBufferSource origin, PointerBufferSource region, PointerBufferSource image_row_pitch, PointerBufferSource image_slice_pitch, PointerBufferSource event_wait_list, PointerBufferSource event, IntBuffer errcode_ret, ByteBuffer returnvalue) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapImage(command_queue, image, blocking_map, map_flags, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (image_row_pitch == null ? null : image_row_pitch.get()), (PointerBuffer) (image_slice_pitch == null ? null : image_slice_pitch.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), (IntBuffer) values[0], (ByteBuffer) values[1]);
      }
    }, errcode_ret, returnvalue);
    return __result1[0];
  }

  /**
   * Only returnvalue is converted, and the mapping comes back through __result1.
   */
  @Override
  public ByteBuffer enqueueMapImage(long command_queue, long image, boolean blocking_map, long map_flags, PointerBufferSource origin, PointerBufferSource region, PointerBufferSource image_row_pitch, PointerBufferSource image_slice_pitch, PointerBufferSource event_wait_list, PointerBufferSource event, int[] errcode_ret, ByteBuffer returnvalue) {
    final ByteBuffer[] __result1 = new ByteBuffer[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result1[0] = CL10.clEnqueueMapImage(command_queue, image, blocking_map, map_flags, (PointerBuffer) (origin == null ? null : origin.get()), (PointerBuffer) (region == null ? null : region.get()), (PointerBuffer) (image_row_pitch == null ? null : image_row_pitch.get()), (PointerBuffer) (image_slice_pitch == null ? null : image_slice_pitch.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()), errcode_ret, (ByteBuffer) values[0]);
      }
    }, returnvalue);
    return __result1[0];
  }

  /**
   * num_kernels is how many handles fit at kernels.
   */
  public int createKernelsInProgramRaw(long program, int num_kernels, long kernels, long num_kernels_ret) {
    return CL10.nclCreateKernelsInProgram(program, num_kernels, kernels, num_kernels_ret);
  }

  /**
   * int[] variant of the work-group query.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * LongBuffer variant, for 64-bit answers such as local memory size.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * IntBuffer variant.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Byte-level variant.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant, for size_t answers such as the maximum work-group size.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * long[] variant.
   */
  @Override
  public int getKernelWorkGroupInfo(long kernel, long device, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetKernelWorkGroupInfo(kernel, device, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Raw queued wait; num_events counts the handles at event_list.
   */
  public int enqueueWaitForEventsRaw(long command_queue, int num_events, long event_list) {
    return CL10.nclEnqueueWaitForEvents(command_queue, num_events, event_list);
  }

  /**
   * mapped_ptr must be the buffer returned by the map call for memobj. After the unmap completes,
   * the host must no longer use it.
   */
  @Override
  public int enqueueUnmapMemObject(long command_queue, long memobj, ByteBuffer mapped_ptr, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueUnmapMemObject(command_queue, memobj, (ByteBuffer) values[0], (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, mapped_ptr);
    return __result[0];
  }

  /**
   * Increments the memory object's reference count.
   */
  @Override
  public int retainMemObject(long idMemObject) {
    return CL10.clRetainMemObject(idMemObject);
  }

  /**
   * Raw unmap; mapped_ptr is the address the map returned.
   */
  public int enqueueUnmapMemObjectRaw(long command_queue, long memobj, long mapped_ptr, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueUnmapMemObject(command_queue, memobj, mapped_ptr, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * Raw image map; row and slice pitch addresses receive the pitches of the mapping.
   */
  public long enqueueMapImageRaw(long command_queue, long image, int blocking_map, long map_flags, long origin, long region, long image_row_pitch, long image_slice_pitch, int num_events_in_wait_list, long event_wait_list, long event, long errcode_ret) {
    return CL10.nclEnqueueMapImage(command_queue, image, blocking_map, map_flags, origin, region, image_row_pitch, image_slice_pitch, num_events_in_wait_list, event_wait_list, event, errcode_ret);
  }

  /**
   * Decrements the memory object's reference count; destructor callbacks run once the object is
   * destroyed.
   */
  @Override
  public int releaseMemObject(long idMemObject) {
    return CL10.clReleaseMemObject(idMemObject);
  }

  /**
   * The binding encodes the CharSequence source, and only errcode_ret is converted.
   */
  @Override
  public long createProgramWithSource(long context, CharSequence string, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithSource(context, string, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * strings holds addresses of source strings. lengths gives each length, or null when every
   * string is NUL-terminated.
   */
  @Override
  public long createProgramWithSource(long context, PointerBufferSource strings, PointerBufferSource lengths, int[] errcode_ret) {
    return CL10.clCreateProgramWithSource(context, (PointerBuffer) (strings == null ? null : strings.get()), (PointerBuffer) (lengths == null ? null : lengths.get()), errcode_ret);
  }

  /**
   * The sources are joined in array order into one program.
   */
  @Override
  public long createProgramWithSource(long context, CharSequence[] strings, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithSource(context, strings, (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Only errcode_ret is converted; strings and lengths are unwrapped in the consumer.
   */
  @Override
  public long createProgramWithSource(long context, PointerBufferSource strings, PointerBufferSource lengths, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithSource(context, (PointerBuffer) (strings == null ? null : strings.get()), (PointerBuffer) (lengths == null ? null : lengths.get()), (IntBuffer) values[0]);
      }
    }, errcode_ret);
    return __result[0];
  }

  /**
   * Raw work-group query.
   */
  public int getKernelWorkGroupInfoRaw(long kernel, long device, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetKernelWorkGroupInfo(kernel, device, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * LongBuffer variant of the memory object query.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, LongBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetMemObjectInfo(memobj, param_name, (LongBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * IntBuffer variant.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, IntBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetMemObjectInfo(memobj, param_name, (IntBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * Byte-level variant.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, ByteBuffer param_value, PointerBufferSource param_value_size_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clGetMemObjectInfo(memobj, param_name, (ByteBuffer) values[0], (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
      }
    }, param_value);
    return __result[0];
  }

  /**
   * PointerBuffer variant, for size_t answers such as the object's size.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, PointerBufferSource param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetMemObjectInfo(memobj, param_name, (PointerBuffer) (param_value == null ? null : param_value.get()), (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * int[] variant.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, int[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetMemObjectInfo(memobj, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * long[] variant, for the flags bitfield.
   */
  @Override
  public int getMemObjectInfo(long memobj, int param_name, long[] param_value, PointerBufferSource param_value_size_ret) {
    return CL10.clGetMemObjectInfo(memobj, param_name, param_value, (PointerBuffer) (param_value_size_ret == null ? null : param_value_size_ret.get()));
  }

  /**
   * Raw program query.
   */
  public int getProgramInfoRaw(long program, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetProgramInfo(program, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * count is how many strings and lengths are at the two addresses.
   */
  public long createProgramWithSourceRaw(long context, int count, long strings, long lengths, long errcode_ret) {
    return CL10.nclCreateProgramWithSource(context, count, strings, lengths, errcode_ret);
  }

  /**
   * A null kernels source returns only the count in num_kernels_ret[0].
   */
  @Override
  public int createKernelsInProgram(long program, PointerBufferSource kernels, int[] num_kernels_ret) {
    return CL10.clCreateKernelsInProgram(program, (PointerBuffer) (kernels == null ? null : kernels.get()), num_kernels_ret);
  }

  /**
   * Only num_kernels_ret is converted.
   */
  @Override
  public int createKernelsInProgram(long program, PointerBufferSource kernels, IntBuffer num_kernels_ret) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateKernelsInProgram(program, (PointerBuffer) (kernels == null ? null : kernels.get()), (IntBuffer) values[0]);
      }
    }, num_kernels_ret);
    return __result[0];
  }

  /**
   * work_dim is 1 to 3, and each size address points to work_dim size_t values.
   */
  public int enqueueNdRangeKernelRaw(long command_queue, long kernel, int work_dim, long global_work_offset, long global_work_size, long local_work_size, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueNDRangeKernel(command_queue, kernel, work_dim, global_work_offset, global_work_size, local_work_size, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * With global (1024, 768) and local (16, 16), 64 × 48 = 3072 work-groups run; in OpenCL 1.x each
   * global size must be a multiple of the local size.
   */
  @Override
  public int enqueueNdRangeKernel(long command_queue, long kernel, int work_dim, PointerBufferSource global_work_offset, PointerBufferSource global_work_size, PointerBufferSource local_work_size, PointerBufferSource event_wait_list, PointerBufferSource event) {
    return CL10.clEnqueueNDRangeKernel(command_queue, kernel, work_dim, (PointerBuffer) (global_work_offset == null ? null : global_work_offset.get()), (PointerBuffer) (global_work_size == null ? null : global_work_size.get()), (PointerBuffer) (local_work_size == null ? null : local_work_size.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
  }

  /**
   * Raw native kernel: user_func is a native function address, and args points to cb_args bytes.
   */
  public int enqueueNativeKernelRaw(long command_queue, long user_func, long args, long cb_args, int num_mem_objects, long mem_list, long args_mem_loc, int num_events_in_wait_list, long event_wait_list, long event) {
    return CL10.nclEnqueueNativeKernel(command_queue, user_func, args, cb_args, num_mem_objects, mem_list, args_mem_loc, num_events_in_wait_list, event_wait_list, event);
  }

  /**
   * args is converted, and the callback is unwrapped to the binding's type.
   */
  @Override
  public int enqueueNativeKernel(long command_queue, NativeKernelCallback user_func, ByteBuffer args, long cb_args, long num_mem_objects, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueNativeKernel(command_queue, (CLNativeKernelI) (user_func == null ? null : user_func.get()), (ByteBuffer) values[0], cb_args, num_mem_objects, (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, args);
    return __result[0];
  }

  /**
   * mem_list and args_mem_loc are unwrapped, with one memory object per argument location.
   */
  @Override
  public int enqueueNativeKernel(long command_queue, NativeKernelCallback user_func, ByteBuffer args, PointerBufferSource mem_list, PointerBufferSource args_mem_loc, PointerBufferSource event_wait_list, PointerBufferSource event) {
    final int[] __result = new int[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clEnqueueNativeKernel(command_queue, (CLNativeKernelI) (user_func == null ? null : user_func.get()), (ByteBuffer) values[0], (PointerBuffer) (mem_list == null ? null : mem_list.get()), (PointerBuffer) (args_mem_loc == null ? null : args_mem_loc.get()), (PointerBuffer) (event_wait_list == null ? null : event_wait_list.get()), (PointerBuffer) (event == null ? null : event.get()));
      }
    }, args);
    return __result[0];
  }

  /**
   * Raw sampler query.
   */
  public int getSamplerInfoRaw(long sampler, int param_name, long param_value_size, long param_value, long param_value_size_ret) {
    return CL10.nclGetSamplerInfo(sampler, param_name, param_value_size, param_value, param_value_size_ret);
  }

  /**
   * Raw program creation from one binary per device.
   */
  public long createProgramWithBinaryRaw(long context, int num_devices, long device_list, long lengths, long binaries, long binary_status, long errcode_ret) {
    return CL10.nclCreateProgramWithBinary(context, num_devices, device_list, lengths, binaries, binary_status, errcode_ret);
  }

  /**
   * binaries, binary_status and errcode_ret are values[0], values[1] and values[2], in the order
   * passed to useBuffers.
   */
  @Override
  public long createProgramWithBinary(long context, PointerBufferSource device_list, ByteBuffer binaries, IntBuffer binary_status, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithBinary(context, (PointerBuffer) (device_list == null ? null : device_list.get()), (ByteBuffer) values[0], (IntBuffer) values[1], (IntBuffer) values[2]);
      }
    }, binaries, binary_status, errcode_ret);
    return __result[0];
  }

  /**
   * The ByteBuffer array is captured unconverted; binary_status and errcode_ret are values[0] and
   * values[1].
   */
  @Override
  public long createProgramWithBinary(long context, PointerBufferSource device_list, ByteBuffer[] binaries, IntBuffer binary_status, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithBinary(context, (PointerBuffer) (device_list == null ? null : device_list.get()), binaries, (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, binary_status, errcode_ret);
    return __result[0];
  }

  /**
   * Lengths and binaries are unwrapped, with one entry per device.
   */
  @Override
  public long createProgramWithBinary(long context, PointerBufferSource device_list, PointerBufferSource lengths, PointerBufferSource binaries, IntBuffer binary_status, IntBuffer errcode_ret) {
    final long[] __result = new long[1];
    BUFFER_CONVERTER.useBuffers(new Consumer<Buffer[]>() {
      @Override
      public void accept(Buffer[] values) {
        __result[0] = CL10.clCreateProgramWithBinary(context, (PointerBuffer) (device_list == null ? null : device_list.get()), (PointerBuffer) (lengths == null ? null : lengths.get()), (PointerBuffer) (binaries == null ? null : binaries.get()), (IntBuffer) values[0], (IntBuffer) values[1]);
      }
    }, binary_status, errcode_ret);
    return __result[0];
  }

  /**
   * Array variant: binary_status gets one entry per device.
   */
  @Override
  public long createProgramWithBinary(long context, PointerBufferSource device_list, PointerBufferSource lengths, PointerBufferSource binaries, int[] binary_status, int[] errcode_ret) {
    return CL10.clCreateProgramWithBinary(context, (PointerBuffer) (device_list == null ? null : device_list.get()), (PointerBuffer) (lengths == null ? null : lengths.get()), (PointerBuffer) (binaries == null ? null : binaries.get()), binary_status, errcode_ret);
  }

  /**
   * Raw destructor callback registration; pfn_notify is a native function address.
   */
  public int setMemObjectDestructorCallbackRaw(long memobj, long pfn_notify, long user_data) {
    return CL11.nclSetMemObjectDestructorCallback(memobj, pfn_notify, user_data);
  }

}
