/*
 * Represents a glTF buffer view, which is a byte range of a buffer that is identified by a key. It
 * also produces the decoded bytes of that range on demand. getDecodedBuffer either slices the raw
 * buffer data owned by the attached document or, when the meshopt view extension is present,
 * slices the compressed range and decompresses it through meshoptimizer. The decoded result is
 * cached in this object. A document must be attached before any bytes can be resolved.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.meshopt.MeshoptBufferView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import org.lwjgl.system.MemoryUtil;
import org.lwjgl.util.meshoptimizer.MeshOptimizer;

@JsonPropertyOrder({
                       "buffer",
                       "byteOffset",
                       "byteLength",
                       "byteStride",
                       "target",
                       "name",
                       "extensions",
                       "extras",
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class BufferData extends ExtensibleObject {

  // setTarget accepts only these two values.
  public static Integer ARRAY_BUFFER_TARGET = 34962;
  public static Integer ELEMENT_ARRAY_BUFFER_TARGET = 34963;

  private static final int DEFAULT_BYTE_OFFSET = 0;

  // A key into the document's buffers rather than an index, and getBuffer converts it only when
  // serializing.
  private Object buffer;
  private Integer byteLength;
  private Integer byteOffset = DEFAULT_BYTE_OFFSET;
  private Integer byteStride;
  private Integer target;
  private String name;

  // Caches the result of getDecodedBuffer. The field stays null while the data cannot be resolved,
  // so each later call tries again.
  private ByteBuffer decodedBuffer = null;

  public BufferData() {
    this(null);
  }

  public BufferData(GltfRoot document) {
    super(document, ExtensionName.EXT_BUFFERVIEW_MESHOPT_COMPRESSION);
  }

  public BufferData(GltfRoot document, Object buffer, Integer byteLength) {
    this(document, buffer, byteLength, null);
  }

  public BufferData(GltfRoot document, Object buffer, Integer byteLength, Integer target) {
    super(document, ExtensionName.EXT_BUFFERVIEW_MESHOPT_COMPRESSION);

    this.buffer = buffer;
    this.byteLength = byteLength;
    this.target = target;
  }

  @JsonProperty(value = "buffer", required = true)
  public Object getBuffer() {
    // With a document attached, the stored key is turned into that document's buffer index.
    // Without one, the raw key is returned as it is.
    return getDocument() != null ? getDocument().indexOfBufferKey(buffer) : buffer;
  }

  @JsonProperty(value = "buffer", required = true)
  public void setBuffer(Object buffer) {
    this.buffer = buffer;
  }

  @JsonProperty(value = "byteLength", required = true)
  public Integer getByteLength() {
    return byteLength;
  }

  @JsonProperty(value = "byteLength", required = true)
  public void setByteLength(int byteLength) {
    this.byteLength = byteLength;
  }

  @JsonProperty("byteOffset")
  public Integer getByteOffset() {
    // Falls back to 0 even if the field has been nulled, so callers never unbox a null offset.
    return byteOffset != null ? byteOffset : DEFAULT_BYTE_OFFSET;
  }

  @JsonProperty("byteOffset")
  public void setByteOffset(int byteOffset) {
    this.byteOffset = byteOffset;
  }

  @JsonProperty("byteStride")
  public Integer getByteStride() {
    return byteStride;
  }

  @JsonProperty("byteStride")
  public void setByteStride(int byteStride) {
    this.byteStride = byteStride;
  }

  @JsonProperty("target")
  public Integer getTarget() {
    return target;
  }

  @JsonProperty("target")
  public void setTarget(int target) {
    // Any other value throws, and the target that was set before stays unchanged.
    if (target == ARRAY_BUFFER_TARGET || target == ELEMENT_ARRAY_BUFFER_TARGET) {
      this.target = target;
    } else {
      throw new IllegalArgumentException("Invalid target: " + target);
    }
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonIgnore
  public ByteBuffer getDecodedBuffer() {
    if (decodedBuffer == null) {
      ExtensionObject extension = getExtension(ExtensionName.EXT_BUFFERVIEW_MESHOPT_COMPRESSION);
      if (extension == null) {
        // Without compression, the view's own buffer, offset and length describe the bytes
        // directly.
        decodedBuffer = getBufferSlice(buffer, getByteOffset(), getByteLength());
      } else {
        MeshoptBufferView meshoptView = (MeshoptBufferView) extension;
        // With compression, the extension describes a different range that holds the compressed
        // bytes, and this view's own range is not used.
        ByteBuffer slice = getBufferSlice(meshoptView.getBuffer(), meshoptView.getByteOffset(), meshoptView.getByteLength());
        if (slice != null) {
          decodedBuffer = decodeMeshopt(slice, meshoptView);
        }
      }
    }
    return decodedBuffer;
  }

  // Returns null when there is no document, when the document has no buffer map, or when the key
  // has no data. Any of these leaves the caller's cache empty.
  private ByteBuffer getBufferSlice(Object key, int byteOffset, int byteLength) {
    if (getDocument() == null) {
      return null;
    }

    Map<Object, ByteBuffer> map = getDocument().getBufferData();
    if (map == null) {
      return null;
    }

    ByteBuffer data = map.get(key);
    if (data == null) {
      return null;
    }

    ByteBuffer slice = this.sliceBuffer(byteOffset, byteLength, data);
    // glTF binary data is little-endian, so readers of the slice get the right multi-byte values.
    slice.order(ByteOrder.LITTLE_ENDIAN);
    return slice;
  }

  private ByteBuffer decodeMeshopt(ByteBuffer buffer, MeshoptBufferView meshoptView) {
    // Validates count and stride before any native memory is allocated, so a bad layout throws
    // without leaking memory.
    checkMeshoptLayout(meshoptView);

    // The meshoptimizer decoder works on native memory, so copy the compressed data there first
    ByteBuffer decoded = MemoryUtil.memAlloc(buffer.limit());
    decoded.put(buffer);
    decoded.rewind();

    // The decoded size is count times stride. For example, 100 vertices with a 12-byte stride need
    // 1200 bytes, and checkMeshoptLayout has already made sure this fits in an int.
    ByteBuffer bufferDecoded = MemoryUtil.memAlloc(meshoptView.getCount() * meshoptView.getByteStride());
    int ret = 0;
    switch (meshoptView.getMode()) {
      case "ATTRIBUTES":
        ret = MeshOptimizer.meshopt_decodeVertexBuffer(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride(), decoded);
        break;
      case "TRIANGLES":
        ret = MeshOptimizer.meshopt_decodeIndexBuffer(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride(), decoded);
        break;
      case "INDICES":
        ret = MeshOptimizer.meshopt_decodeIndexSequence(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride(), decoded);
        break;
      default:
        break;
    }
    // The compressed copy is freed before the return code is checked, so it is released on both
    // the success path and the failure path.
    MemoryUtil.memFree(decoded);
    if (ret != 0) {
      // Frees the output as well before throwing, so a failed decode does not keep native memory.
      MemoryUtil.memFree(bufferDecoded);
      throw new IllegalStateException("GLB decoding failure: meshopt decompression failed, return code " + ret);
    }

    // The filters run in place on the decoded bytes after decompression, because they reverse a
    // transform that was applied before encoding.
    switch (meshoptView.getFilter()) {
      case "OCTAHEDRAL":
        MeshOptimizer.meshopt_decodeFilterOct(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride());
        break;
      case "QUATERNION":
        MeshOptimizer.meshopt_decodeFilterQuat(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride());
        break;
      case "EXPONENTIAL":
        MeshOptimizer.meshopt_decodeFilterExp(bufferDecoded, meshoptView.getCount(), meshoptView.getByteStride());
        break;
      case "NONE":
      default:
        break;
    }

    // Copies the result into a heap buffer so the native allocation can be freed here, leaving the
    // caller with a buffer that needs no manual release.
    ByteBuffer byteBuffer = ByteBuffer.allocate(bufferDecoded.limit());
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    byteBuffer.put(bufferDecoded);
    byteBuffer.rewind();
    MemoryUtil.memFree(bufferDecoded);

    return byteBuffer;
  }

  private static void checkMeshoptLayout(MeshoptBufferView meshoptView) {
    // Widened to long so that count times stride cannot overflow before the comparison. For
    // example, 100,000,000 times 32 is 3.2 billion, which is above Integer.MAX_VALUE and is
    // rejected.
    long count = meshoptView.getCount();
    long stride = meshoptView.getByteStride();
    if (count < 0 || stride <= 0 || count * stride > Integer.MAX_VALUE) {
      throw new IllegalStateException("GLB decoding failure: invalid meshopt count " + count + " or byte stride " + stride);
    }
    boolean valid;
    // Each mode limits the stride: attributes need a multiple of 4 up to 256. Triangle and index
    // data need 2 or 4 bytes per index, and triangles also need a count divisible by 3.
    switch (meshoptView.getMode()) {
      case "ATTRIBUTES":
        valid = stride % 4 == 0 && stride <= 256;
        break;
      case "TRIANGLES":
        valid = (stride == 2 || stride == 4) && count % 3 == 0;
        break;
      case "INDICES":
        valid = stride == 2 || stride == 4;
        break;
      default:
        valid = true;
        break;
    }
    // Filters add their own stride limits on top of the mode's limits. Octahedral needs 4 or 8
    // bytes, quaternion needs 8, and exponential needs a multiple of 4.
    switch (meshoptView.getFilter()) {
      case "OCTAHEDRAL":
        valid = valid && (stride == 4 || stride == 8);
        break;
      case "QUATERNION":
        valid = valid && stride == 8;
        break;
      case "EXPONENTIAL":
        valid = valid && stride % 4 == 0;
        break;
      default:
        break;
    }
    if (!valid) {
      throw new IllegalStateException("GLB decoding failure: invalid meshopt count " + count + " or byte stride " + stride);
    }
  }

  private static ByteBuffer sliceBuffer(int byteOffset, int byteLength, ByteBuffer buffer) {
    // Moves the source buffer's position as a side effect. The returned slice shares its content
    // with the source.
    buffer.rewind();
    buffer.position(byteOffset);
    ByteBuffer slice = buffer.slice();
    // Clips the length to what remains after the offset. For example, a 100-byte buffer with
    // offset 80 and length 40 gives a 20-byte slice.
    slice.limit(Math.min(byteLength, slice.capacity()));
    return slice;
  }

}
