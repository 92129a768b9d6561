package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.capture.LocalOriginTransformer;
import com.luciad.internal.view.render.capture.MemoryUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.render.cache.CachedResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.vertex.BufferedVertexData;
import com.luciad.view.lightspeed.render.vertex.ModifiableVertexData;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.PrimitiveVertexData;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.vertex.VertexData;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Renders {@link VertexData} objects from vertex buffer objects that are cached per vertex data object.
 */
public class VboVertexArrayRenderer extends AbstractVertexRenderer {

  private static final Logger LOG = LoggerFactory.getLogger(VboVertexArrayRenderer.class.getName());

  private ILspView lightspeedContext;

  private boolean initialized;

  private FloatBuffer localOriginBuffer;

  private IntBuffer vertexAttribIndices = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(10);
  private IntBuffer enabledClientStates = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(10);

  //current target vbo, bytes
  private Map<Buffer, Integer> bufferOffsets = new IdentityHashMap<Buffer, Integer>();
  private int totalDataBytes = 0;

  private final ArrayList<WeakReference<VertexData>> entityRefs = new ArrayList<WeakReference<VertexData>>();
  private final ReferenceQueue<VertexData> entityRefQueue = new ReferenceQueue<VertexData>();

  // if it is not null, use this shader program instead of the currently bound program
  private ShaderProgram shaderProgram;
  private ILcdPoint currentLocalOrigin;

  //reusable keys
  private final EntityKey currentEntityKey = new EntityKey();
  private final Object[] currentEntityArgs = new Object[]{currentEntityKey};
  private final Object[] currentEntityAndDataArgs = new Object[]{vboRendererLockKey, currentEntityKey};

  //vbo renderer key
  private static final Object vboRendererLockKey = new TLinIdentityString("VA renderer");
  private static final Object[] rendererKeyArgs = new Object[]{vboRendererLockKey};

  //cache keys for resources
  private static final Object vertexDataCacheKey = new TLinIdentityString("VA renderer vertex data");
  private static final Object indexDataCacheKey = new TLinIdentityString("VA renderer index data");

  private static final String colorAttributeName = "aLspColor";

  /**
   * Constructor.
   *
   * @param lightspeedContext The lightspeed view in which this vertex array renderer should be
   *                          used.
   */
  public VboVertexArrayRenderer(ILspView lightspeedContext) {
    this.lightspeedContext = lightspeedContext;
  }

  /**
   * Packs every distinct buffer of the vertex data back to back into one VBO and records each
   * buffer's start byte in bufferOffsets, keyed by identity. Example: a 1200-byte float buffer
   * followed by a double buffer of limit 300 gives offsets 0 and 1200, and totalDataBytes 2400.
   */
  private void computeBufferOffsets(VertexData vertexData) {
    int attributeCount = vertexData.getAttributeCount();
    int currentOffset = 0;

    Buffer previousBuffer = null;


    for (int i = 0; i < attributeCount; i++) {
      Buffer buffer = vertexData.getBuffer(i);

      // Consecutive attributes that share one buffer are skipped, and the containsKey check keeps
      // a buffer that reappears later at its first offset.
      if (buffer != previousBuffer) {
        if (!bufferOffsets.containsKey(buffer)) {
          bufferOffsets.put(buffer, currentOffset);

          // A double buffer reserves 4 bytes per element, because uploadVertexData stores it as
          // floats after subtracting the local origin.
          if (!(buffer instanceof DoubleBuffer)) {
            currentOffset += MemoryUtils.getByteSize(buffer);
          } else {
            currentOffset += 4 * buffer.limit();
          }
        }

        previousBuffer = buffer;
      }
    }

    // Cached VBOs are compared against this size to decide between re-uploading in place and
    // allocating a new buffer.
    totalDataBytes = currentOffset;
  }

  /**
   * Sums the index counts of all streams; the index VBO needs 4 bytes per index because draws use
   * GL_UNSIGNED_INT. Example: streams with counts {6} and {3} give 9 indices, so 36 bytes.
   */
  private int totalIndexCount(BufferedVertexData context) {
    int totalIndexCount = 0;

    int streamCount = context.getStreamCount();
    for (int streamIdx = 0; streamIdx < streamCount; streamIdx++) {
      VertexArrayData entity = context.getStream(streamIdx);

      int[] indexCount = entity.getIndices();
      if (indexCount != null && indexCount.length != 0) {
        for (int i = 0; i < indexCount.length; i++) {
          totalIndexCount += indexCount[i];
        }
      }
    }

    return totalIndexCount;
  }

  /**
   * Converts 3-component double positions to floats relative to the resource's local origin. The
   * subtraction is done in double, so the values keep their precision near the origin before they
   * are narrowed. The returned buffer is reused on every call, so it is only valid until the next
   * call.
   */
  private FloatBuffer applyLocalOrigin(DoubleBuffer buffer, LocalOriginVboResource resource) {
    //assume position data always has 3 components
    LOG.trace("Apply local origin on " + buffer.limit() / 3 + " vertices");

    // Grows with 20% slack to avoid reallocating for slightly larger inputs. Example: a limit of
    // 1000 allocates capacity 1200.
    if (localOriginBuffer == null || localOriginBuffer.capacity() < buffer.limit()) {
      //allocate some extra space
      localOriginBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer((int) (1.2 * buffer.limit()));
    }

    localOriginBuffer.clear();
    // The output holds exactly as many floats as the input has doubles. Its position ends at the
    // limit, so the caller must rewind it before uploading.
    localOriginBuffer.limit(buffer.limit());
    buffer.rewind();

    ILcdPoint localOrigin = resource.getLocalOrigin();
    for (int i = 0; i < buffer.limit(); i += 3) {
      double x = buffer.get();
      double y = buffer.get();
      double z = buffer.get();

      x -= localOrigin.getX();
      y -= localOrigin.getY();
      z -= localOrigin.getZ();

      localOriginBuffer.put((float) x);
      localOriginBuffer.put((float) y);
      localOriginBuffer.put((float) z);
    }

    return localOriginBuffer;
  }

  private boolean matchesLocalOrigin(ILcdPoint referenceLocalOrigin, ILspView view, ALspViewXYZWorldTransformation params) {
    // Matches only when getBounds() is null or equal to the stored origin, and LocalOriginUtils
    // also accepts that origin for this view and these parameters.
    return (getBounds() == null || getBounds().equals(referenceLocalOrigin)) && LocalOriginUtils.isLocalOriginValid(referenceLocalOrigin, view, params);
  }

  private ILcdPoint localOriginFor(ALspViewXYZWorldTransformation params) {
    // When getBounds() is set, an empty point is used, meaning no local origin.
    if (getBounds() != null) {
      return new TLcdXYZPoint(); //no local origin
    } else {
      return LocalOriginUtils.computeLocalOrigin(params);
    }
  }

  /**
   * Registers the given entity; its cached resources are cleaned up on the next render call.
   * @param entity the entity that will be rendered
   */
  public void registerEntity(VertexData entity) {
    // Guarded by the list's own monitor because registration can happen outside the render call.
    // Only a weak reference is kept, so registering does not keep the entity alive.
    synchronized (entityRefs) {
      entityRefs.add(new WeakReference<VertexData>(entity));
    }
  }

  /**
   * Sets a shader program that is used instead of the currently bound program.
   * It will be used until <code>null</code> is set as the shader program.
   *
   * @param shaderProgram the shader program to use when rendering
   */
  public void setShaderProgram(ShaderProgram shaderProgram) {
    if (this.shaderProgram != null && shaderProgram != null) {
      if (shaderProgram == this.shaderProgram) {
        LOG.warn("Setting same shader program twice: " + shaderProgram);
      } else {
        LOG.warn("Setting new shader program without unsetting old one, old: " + this.shaderProgram + ", new: " + shaderProgram);
      }
    }
    this.shaderProgram = shaderProgram;
    // Forgets the origin last sent to the previous program, so the next render sends it to the new
    // program.
    this.currentLocalOrigin = null;
  }


  private void cleanupEntityRefs() {
    //1. Handle newly registered entities
    ILspGLResourceCache cache = null;
    // Step 1 removes the cached VBOs of registered entities that are still alive. Each entity is
    // looked up with the reusable EntityKey, which equals the EntityWeakRef used as the cache key.
    synchronized (entityRefs) {
      if (!entityRefs.isEmpty()) {
        cache = lightspeedContext.getServices().getGLResourceCache().getSubCache(rendererKeyArgs);
        // With no renderer sub-cache nothing has been cached yet. Returning here leaves entityRefs
        // and the queue untouched, so they are handled on a later call.
        if (cache == null) {
          return;
        }

        for (WeakReference<VertexData> ref : entityRefs) {
          VertexData entity = ref.get();
          if (entity != null) {
            //Entity is still alive, clear its cached resources
            currentEntityKey.setEntity(entity);
            cache.removeSubCache(currentEntityArgs);
          }
        }

        // Clears the key so it does not hold the last entity strongly.
        currentEntityKey.setEntity(null);
        entityRefs.clear();
      }
    }

    //2. Throw out the stale references
    Reference<? extends VertexData> refToCleanUp = entityRefQueue.poll();
    // Step 2 handles entities that were collected. Their EntityWeakRef now returns null and equals
    // only itself, so the polled reference is used directly as the lookup key. Its stored identity
    // hash still finds the entry.
    if (refToCleanUp != null) {
      if (cache == null) {
        cache = lightspeedContext.getServices().getGLResourceCache().getSubCache(rendererKeyArgs);
        if (cache == null) {
          return;
        }
      }

      // One array is reused for every removal in this loop.
      Object[] goColVertexEntityArgs = new Object[1];

      while (refToCleanUp != null) {
        goColVertexEntityArgs[0] = refToCleanUp;
        cache.removeSubCache(goColVertexEntityArgs);
        refToCleanUp = entityRefQueue.poll();
      }
    }
  }

  /**
   * Draws the given vertex data to the current graphics context.
   */
  @Override
  protected void doRender(ILspView view, ALspViewXYZWorldTransformation renderParams, ILcdGLDrawable context, VertexData vertexData,
                          TLspPrimitiveType primitiveType, boolean enableIndexing) {
    // Runs before the lookup below so that a registered entity gets fresh buffers on this render.
    cleanupEntityRefs();

    ILcdGL gl = context.getGL();

    // Must run before the cache lookups, which compare cached sizes with totalDataBytes and upload
    // at these offsets.
    computeBufferOffsets(vertexData);

    // Lookup path {renderer key, entity}. The key is cleared right after so it does not retain the
    // entity.
    currentEntityKey.setEntity(vertexData);
    ILspGLResourceCache entityResourceCache = lightspeedContext.getServices().getGLResourceCache().getSubCache(currentEntityAndDataArgs);
    currentEntityKey.setEntity(null);

    if (entityResourceCache == null) {
      // The sub-cache is keyed by a weak reference registered with entityRefQueue, so collecting
      // the entity leads to removal in cleanupEntityRefs.
      EntityWeakRef entityRef = new EntityWeakRef(vertexData, entityRefQueue);
      entityResourceCache = lightspeedContext.getServices().getGLResourceCache().createSubCache(new Object[]{vboRendererLockKey, entityRef});
    }

    ModifiableVertexData writableVertexData = (vertexData instanceof ModifiableVertexData) ?
                                              (ModifiableVertexData) vertexData :
                                              null;

    // Indexed drawing from a VBO is used only when indexing is enabled and the data is
    // BufferedVertexData.
    BufferedVertexData writableIndexData = (enableIndexing && vertexData instanceof BufferedVertexData) ?
                                           (BufferedVertexData) vertexData :
                                           null;

    CachedResource vertexDataResource = getOrCreateVertexData(vertexData, writableVertexData, entityResourceCache, view, renderParams, context);
    if (vertexDataResource == null) {
      return;
    }

    // The vertex VBO must be bound while the gl*Pointer calls below run, because OpenGL reads
    // their last argument as a byte offset into the bound array buffer.
    pushEffect(context, vertexDataResource);

    CachedResource indexDataResource = getOrCreateIndexData(vertexData, writableVertexData, writableIndexData, entityResourceCache, context);
    // A null index resource is a failure only when index data was expected. In that case the
    // vertex buffer is unbound again before returning.
    if (writableIndexData != null && indexDataResource == null) {
      unbindVertexBuffer(context, vertexDataResource);
      return;
    }

    // The dirty flag is reset only after both uploads succeeded, so an early return keeps the data
    // dirty and it is uploaded again on the next render.
    if (writableVertexData != null) {
      writableVertexData.setDirty(false);
    }

    int program = getCurrentProgram(context);
    setLocalOriginUniform(vertexData, vertexDataResource, program, renderParams, context);

    int count = vertexData.getAttributeCount();

    // Each attribute adds at most one entry to each of these buffers, so a capacity of count is
    // enough. They are grown to twice that.
    if (vertexAttribIndices.capacity() < count) {
      vertexAttribIndices = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(2 * count);
    }

    if (enabledClientStates.capacity() < count) {
      enabledClientStates = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(2 * count);
    }

    //1. Enable client states
    //1.1. Disable the color attribute until a color attribute is bound
    setUseAttribute(gl, program, false);
    // Disables the color attribute first so the shader ignores it unless a COLOR attribute below
    // re-enables it.
    for (int i = 0; i < count; i++) {
      ILspVertexAttribute va = vertexData.getAttribute(i);

      Integer integer = bufferOffsets.get(vertexData.getBuffer(i));
      // Byte offset of the attribute inside the shared VBO. Example: attribute offset 12 in a
      // buffer packed at 1200 gives 1212. Every buffer has an entry because computeBufferOffsets
      // visited all attributes.
      long pointer = va.getOffset() + integer;

      switch (va.getSemantics()) {
        case POSITION:
          gl.glEnableClientState(ILcdGL.GL_VERTEX_ARRAY);
          enabledClientStates.put(ILcdGL.GL_VERTEX_ARRAY);
          gl.glVertexPointer(va.getComponentCount(), toGlType(va.getType()), va.getStride(), pointer);
          break;
        case COLOR:
          bindAttribute(gl, program, colorAttributeName, va, pointer);
          setUseAttribute(gl, program, true);
          break;
        case TEXTURE_COORDINATES:
          gl.glEnableClientState(ILcdGL.GL_TEXTURE_COORD_ARRAY);
          enabledClientStates.put(ILcdGL.GL_TEXTURE_COORD_ARRAY);
          gl.glTexCoordPointer(va.getComponentCount(), toGlType(va.getType()), va.getStride(), pointer);
          break;
        case NORMAL:
          gl.glEnableClientState(ILcdGL.GL_NORMAL_ARRAY);
          enabledClientStates.put(ILcdGL.GL_NORMAL_ARRAY);
          //OpenGL requires normals to be 3 component vectors, so no component count is passed
          gl.glNormalPointer(toGlType(va.getType()), va.getStride(), pointer);
          break;
        // Any other attribute goes to the shader attribute with the same name.
        default:
          bindAttribute(gl, program, va.getName(), va, pointer);
          break;
      }
    }

    //2. Render
    int vertexAttribIndicesSize = vertexAttribIndices.position();
    int enabledClientStatesSize = enabledClientStates.position();

    //vertex buffer object is still bound from the push effect call
    unbindVertexBuffer(context, vertexDataResource);
    // The element array buffer must be bound during glDrawElements, which then reads its last
    // argument as a byte offset into it.
    bindIndexBuffer(context, indexDataResource);
    if (writableIndexData != null) {
      // Running index count over all streams, in the same order uploadIndexData wrote them.
      int offset = 0;

      for (int streamIdx = 0; streamIdx < writableIndexData.getStreamCount(); streamIdx++) {
        VertexArrayData entity = writableIndexData.getStream(streamIdx);
        // A non-null primitiveType argument overrides the primitive type of each stream.
        int glPrimitiveType = primitiveType != null ? primitiveType.getGLEnumerant() : entity.getPrimitiveType().getGLEnumerant();

        IntBuffer[] indexBuffers = entity.getIndexBuffers();

        if (indexBuffers != null && indexBuffers.length != 0) {
          int[] indexCount = entity.getIndices();

          for (int i = 0; i < indexBuffers.length; i++) {
            // Each index is 4 bytes. Example: after a first draw of 6 indices, the next draw
            // starts at byte 24.
            gl.glDrawElements(glPrimitiveType, indexCount[i], ILcdGL.GL_UNSIGNED_INT, 4 * offset);
            offset += indexCount[i];
          }
        }
      }

    } else {
      // When indexing was requested but there are no index streams, only PrimitiveVertexData is
      // drawn.
      if (!enableIndexing || vertexData instanceof PrimitiveVertexData) {
        int primitiveTypeCode = (primitiveType != null ? primitiveType.getGLEnumerant() : ((PrimitiveVertexData) vertexData).getPrimitiveType().getGLEnumerant());
        gl.glDrawArrays(primitiveTypeCode, 0, vertexData.getSize());
      }
    }

    //3. Disable client states
    for (int i = 0; i < enabledClientStatesSize; i++) {
      gl.glDisableClientState(enabledClientStates.get(i));
    }
    // Clearing resets the positions so the next render records from index zero.
    enabledClientStates.clear();
    for (int i = 0; i < vertexAttribIndicesSize; i++) {
      int attribIndex = vertexAttribIndices.get(i);
      // A negative index marks an attribute the program does not have; nothing was enabled for it.
      if (attribIndex >= 0) {
        gl.glDisableVertexAttribArray(attribIndex);
      }
    }
    vertexAttribIndices.clear();

    unbindIndexBuffer(context, indexDataResource);

    // Undoes the origin applied in setLocalOriginUniform, using the same condition.
    if (vertexDataResource instanceof LocalOriginVboResource && getBounds() == null) {
      LocalOriginTransformer.restoreLocalOrigin(context, ((LocalOriginVboResource) vertexDataResource).getLocalOrigin(), renderParams);
    }
    // Offsets are valid for one render only, and the identity map would otherwise keep the buffers
    // reachable.
    totalDataBytes = 0;
    bufferOffsets.clear();
  }

  /**
   * Uses the own shader program if one is set. Otherwise it uses the bound program, but only if
   * one is bound (non-zero) and it declares uUseAttribute.
   */
  private void setUseAttribute(ILcdGL gl, int program, boolean use) {
    if (shaderProgram != null) {
      shaderProgram.setUniform(gl, "uUseAttribute", use);
    } else if (program != 0) {
      int uniformLoc = gl.glGetUniformLocation(program, "uUseAttribute");
      if (uniformLoc != -1) {
        gl.glUniform1i(uniformLoc, use?1:0);
      }
    }
  }

  private void bindAttribute(ILcdGL gl, int program, String attributeName, ILspVertexAttribute va, long pointer) {
    if (shaderProgram != null || program != 0) {
      // The index is recorded even when negative so that doRender disables exactly the arrays that
      // were enabled.
      int attribIndex = shaderProgram == null ? gl.glGetAttribLocation(program, attributeName) : shaderProgram.attribLocation(gl, attributeName);
      vertexAttribIndices.put(attribIndex);
      if (attribIndex >= 0) {
        gl.glEnableVertexAttribArray(attribIndex);
        gl.glVertexAttribPointer(attribIndex, va.getComponentCount(), toGlType(va.getType()), va.isNormalized(), va.getStride(), pointer);
      }
    }
  }

  /**
   * Returns the cached vertex VBO, re-uploading or recreating it as needed. Returns null when the
   * cache holds an unexpected type, and the render is then skipped.
   */
  private CachedResource getOrCreateVertexData(VertexData vertexData, ModifiableVertexData writableVertexData,
                                               ILspGLResourceCache resourceCache, ILspView view, ALspViewXYZWorldTransformation params, ILcdGLDrawable context) {
    CachedResource vertexDataResource = (CachedResource) resourceCache.get(vertexDataCacheKey);
    if (vertexDataResource != null && !(vertexDataResource instanceof BufferObject)) {
      LOG.warn("Could not render vertex array " + vertexData +
               ", because vertex array renderer " + this +
               ", founda non TLspGLBufferResource object for it in the cache: " + vertexDataResource);
      return null;

    }

    boolean isDirty = writableVertexData != null && writableVertexData.isDirty();

    if (vertexDataResource != null) {
      boolean mustWrap = shouldWrap(params);
      // The origin is checked only when shouldWrap(params) holds. A plain BufferObject never has a
      // wrong origin.
      boolean hasMatchingOrigin = !mustWrap || !(vertexDataResource instanceof LocalOriginVboResource) || matchesLocalOrigin(((LocalOriginVboResource) vertexDataResource).getLocalOrigin(), view, params);
      boolean hasWrongOrigin = !hasMatchingOrigin;

      // hasWrongOrigin can only be true for a LocalOriginVboResource, so the cast below holds.
      // Unmodified data is rebased onto a new origin and then re-uploaded.
      if (hasWrongOrigin && !isDirty) {
        //Update local origin of unmodified data
        ((LocalOriginVboResource) vertexDataResource).setLocalOrigin(localOriginFor(params));
      }

      if (hasWrongOrigin || isDirty) {
        // A buffer is overwritten in place only if the byte size is unchanged. Otherwise a new
        // buffer is allocated and replaces the cache entry.
        if (vertexDataResource.getBytes() == totalDataBytes) {
          uploadVertexData(context, bufferOffsets, (BufferObject) vertexDataResource);
        } else {
          vertexDataResource = null;
        }
      }
    }

    if (vertexDataResource == null) {
      BufferObject bufferObject = createBuffer(BufferTarget.VERTEX_DATA, context, totalDataBytes);
      //wrap in a buffer object that tracks the local origin in which
      //the vertex data was rendered
      BufferObject withLocalOrigin = wrapForLocalOrigin(bufferObject, bufferOffsets, params);
      // Wrapping happens before upload because uploadVertexData converts double buffers only for a
      // LocalOriginVboResource.
      uploadVertexData(context, bufferOffsets, withLocalOrigin);

      vertexDataResource = withLocalOrigin;
      resourceCache.put(vertexDataCacheKey, vertexDataResource);
    }

    return vertexDataResource;
  }

  /**
   * Returns null when indexing does not apply. An existing index VBO is rewritten only when the
   * vertex data is dirty.
   */
  private CachedResource getOrCreateIndexData(VertexData vertexData, ModifiableVertexData writableVertexData, BufferedVertexData writableIndexData, ILspGLResourceCache resourceCache, ILcdGLDrawable context) {
    CachedResource indexDataResource;
    indexDataResource = writableIndexData != null ? (CachedResource) resourceCache.get(indexDataCacheKey) : null;
    if (indexDataResource != null && !(indexDataResource instanceof BufferObject)) {
      LOG.warn("Could not render vertex array " + vertexData +
               ", because vertex array renderer " + this +
               ", founda non TLspGLBufferResource object for it in the cache: " + indexDataResource);
      return null;
    }

    boolean isDirty = writableVertexData != null && writableVertexData.isDirty();
    // -1 means the size has not been computed yet, so totalIndexCount runs at most once.
    int bytes = -1;

    if (indexDataResource != null && isDirty) {
      bytes = 4 * totalIndexCount(writableIndexData);
      if (indexDataResource.getBytes() == bytes) {
        uploadIndexData(context, writableIndexData, (BufferObject) indexDataResource);
      } else {
        indexDataResource = null;
      }
    }

    if (writableIndexData != null && indexDataResource == null) {
      if (bytes == -1) {
        bytes = 4 * totalIndexCount(writableIndexData);
      }
      BufferObject indexDataResourceToUpload = createBuffer(BufferTarget.INDEX_DATA, context, bytes);
      uploadIndexData(context, writableIndexData, indexDataResourceToUpload);
      indexDataResource = indexDataResourceToUpload;
      resourceCache.put(indexDataCacheKey, indexDataResource);
    }
    return indexDataResource;
  }

  private void setLocalOriginUniform(VertexData vertexData, CachedResource vertexDataResource, int program, ALspViewXYZWorldTransformation renderParams, ILcdGLDrawable context) {
    // Applies the origin through LocalOriginTransformer; doRender restores it after drawing under
    // the same condition.
    if (vertexDataResource instanceof LocalOriginVboResource && getBounds() == null) {
      LocalOriginTransformer.applyLocalOrigin(context, ((LocalOriginVboResource) vertexDataResource).getLocalOrigin(), renderParams);
    }

    ILcdGL gl = context.getGL();

    if (shaderProgram == null) {
      // A bound program gets the uniform on every call. Without a local-origin resource, the
      // data's bounds are used as the origin, or zero when bounds are null.
      if (program != 0 && getBounds() == null) {
        //check if the bound shader program has a localOrigin uniform
        int originUniformLocation = gl.glGetUniformLocation(program, "localOrigin");
        if (originUniformLocation >= 0) {
          if (vertexDataResource instanceof LocalOriginVboResource) {
            ILcdPoint localOrigin = ((LocalOriginVboResource) vertexDataResource).getLocalOrigin();
            gl.glUniform3f(originUniformLocation, (float) localOrigin.getX(), (float) localOrigin.getY(), (float) localOrigin.getZ());
          } else {
            ILcdPoint bounds = vertexData.getBounds();

            if (bounds == null) {
              gl.glUniform3f(originUniformLocation, 0, 0, 0);
            } else {
              gl.glUniform3f(originUniformLocation, (float) bounds.getX(), (float) bounds.getY(), (float) bounds.getZ());
            }
          }
        }
      }
    } else if (getBounds() == null && shaderProgram.uniformLocation(gl, "localOrigin") != -1) {
      // For the own shader program, the last value sent is kept in currentLocalOrigin to skip
      // redundant setUniform calls. A copy is stored so that later changes to the resource's
      // origin still compare as different.
      if (vertexDataResource instanceof LocalOriginVboResource) {
        ILcdPoint localOrigin = ((LocalOriginVboResource) vertexDataResource).getLocalOrigin();
        if (currentLocalOrigin == null || !currentLocalOrigin.equals(localOrigin)) {
          shaderProgram.setUniform(gl, "localOrigin", (float) localOrigin.getX(), (float) localOrigin.getY(), (float) localOrigin.getZ());
          currentLocalOrigin = localOrigin.cloneAs3DEditablePoint();
        }
      } else {
        ILcdPoint bounds = vertexData.getBounds() == null ? new TLcdXYZPoint(0, 0, 0) : vertexData.getBounds();
        if (currentLocalOrigin == null || currentLocalOrigin.getX() != bounds.getX() || currentLocalOrigin.getY() != bounds.getY() || currentLocalOrigin.getZ() != bounds.getZ()) {
          shaderProgram.setUniform(gl, "localOrigin", (float) bounds.getX(), (float) bounds.getY(), (float) bounds.getZ());
          currentLocalOrigin = bounds.cloneAs3DEditablePoint();
        }
      }
    }
  }

  /**
   * Returns 0 when an own shader program is set; callers then use shaderProgram instead. 0 also
   * means no program is bound.
   */
  private int getCurrentProgram(ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    int[] program = {0};
    if (shaderProgram == null) {
      gl.glGetIntegerv(ILcdGL.GL_CURRENT_PROGRAM, program);
    }
    return program[0];
  }

  /**
   * Only double-precision data needs a local origin, because only it is converted to floats
   * relative to that origin.
   */
  private BufferObject wrapForLocalOrigin(BufferObject raw, Map<Buffer, Integer> bufferOffsets,
                                          ALspViewXYZWorldTransformation renderParams) {
    //only return a local origin resource when double precision data is used

    boolean requiresLocalOrigin = false;

    for (Buffer buffer : bufferOffsets.keySet()) {
      if (buffer instanceof DoubleBuffer) {
        requiresLocalOrigin = true;
        break;
      }

    }

    if (requiresLocalOrigin) {
      return new LocalOriginVboResource(raw, localOriginFor(renderParams));
    } else {
      return raw;
    }
  }

  @Override
  public void onBeginFrame(ILcdGLDrawable context) {
    // The extension check and super.onBeginFrame run only on the first frame. A missing VBO
    // extension throws, so initialized stays false.
    if (initialized) {
      return;
    }
    boolean isAvailable = TLspOpenGLProfile.isExtensionAvailable(context, "GL_ARB_vertex_buffer_object");

    if (!isAvailable) {
      throw new RuntimeException("Trying to initialize a VBO-based vertex array renderer, but GL_ARB_vertex_buffer_object not supported");
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace("init(" + context + ")");
    }

    super.onBeginFrame(context);

    initialized = true;
  }

  private BufferObject createBuffer(BufferTarget bufferType, ILcdGLDrawable context, long bytes) {
    ILcdGL gl = context.getGL();

    int[] vertexBuffer = new int[1];
    gl.glGenBuffers(1, vertexBuffer);
    int bufferId = vertexBuffer[0];
    gl.glBindBuffer(bufferType.getType(), bufferId);
    // Allocates uninitialised storage of the given size; uploadVertexData and uploadIndexData fill
    // it with glBufferSubData. The target is then left bound to 0, not to any earlier buffer.
    gl.glBufferData(bufferType.getType(), (int) bytes, (Buffer) null, ILcdGL.GL_STATIC_DRAW);
    gl.glBindBuffer(bufferType.getType(), 0);

    BufferObject toUpload = new BufferObject(bufferType, "Vertex buffer resource", bufferId, bytes);
    return toUpload;
  }

  @Override
  public void onEndFrame(ILcdGLDrawable context) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("dispose(" + context + ")");
    }

    super.onEndFrame(context);
  }

  private void uploadVertexData(ILcdGLDrawable context, Map<Buffer, Integer> bufferOffsets, BufferObject raw) {
    raw.bind(context);

    for (Map.Entry<Buffer, Integer> entry : bufferOffsets.entrySet()) {
      Buffer buffer = entry.getKey();

      // The converted float buffer replaces the double buffer, so its size matches the 4 bytes per
      // element reserved in computeBufferOffsets.
      if (buffer instanceof DoubleBuffer && raw instanceof LocalOriginVboResource) {
        DoubleBuffer doubleBuffer = (DoubleBuffer) buffer;
        buffer = applyLocalOrigin(doubleBuffer, (LocalOriginVboResource) raw);
      }

      int offset = entry.getValue();

      // Rewinds so the upload starts at element zero. applyLocalOrigin leaves its result
      // positioned at the end.
      buffer.rewind();
      int bytes = MemoryUtils.getByteSize(buffer);

      context.getGL().glBufferSubData(raw.getBufferType().getType(), offset, bytes, buffer);
    }

    raw.unbind(context);
  }

  private void uploadIndexData(ILcdGLDrawable context, BufferedVertexData data, BufferObject bufferObject) {
    bufferObject.bind(context);

    int indexOffset = 0;

    int streamCount = data.getStreamCount();
    for (int streamIdx = 0; streamIdx < streamCount; streamIdx++) {
      VertexArrayData entity = data.getStream(streamIdx);

      int[] indexCounts = entity.getIndices();
      IntBuffer[] indexBuffers = entity.getIndexBuffers();

      // Writes the streams in the same order and at the same 4-byte offsets that the indexed draw
      // loop in doRender reads them.
      if (indexCounts != null && indexBuffers != null) {
        for (int j = 0; j < indexCounts.length; j++) {
          int indexCount = indexCounts[j];

          IntBuffer ib = indexBuffers[j];
          ib.rewind();
          context.getGL().glBufferSubData(bufferObject.getBufferType().getType(), indexOffset * 4, indexCount * 4, ib);
          indexOffset += indexCount;
        }
      }
    }

    bufferObject.unbind(context);
  }

  /**
   * Binds the vertex buffer, or unbinds any array buffer.
   */
  private void pushEffect(ILcdGLDrawable context, CachedResource vertexResource) {
    if (vertexResource != null && vertexResource instanceof BufferObject) {
      vertexResource.bind(context);
    } else {
      context.getGL().glBindBuffer(ILcdGL.GL_ARRAY_BUFFER, 0);
    }
  }

  /**
   * Mirrors pushEffect: unbinds the vertex resource, or clears the array buffer binding when there
   * is none.
   */
  private void unbindVertexBuffer(ILcdGLDrawable context, CachedResource vertexResource) {
    if (vertexResource != null && vertexResource instanceof BufferObject) {
      vertexResource.unbind(context);
    } else {
      context.getGL().glBindBuffer(ILcdGL.GL_ARRAY_BUFFER, 0);
    }
  }

  /**
   * Binds the index buffer, or unbinds any element array buffer.
   */
  private void bindIndexBuffer(ILcdGLDrawable context, CachedResource indexResource) {
    if (indexResource != null && indexResource instanceof BufferObject) {
      indexResource.bind(context);
    } else {
      context.getGL().glBindBuffer(ILcdGL.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
  }

  /**
   * Unbinds the currently bound index buffer object.
   */
  private void unbindIndexBuffer(ILcdGLDrawable context, CachedResource indexResource) {
    if (indexResource != null && indexResource instanceof BufferObject) {
      indexResource.unbind(context);
    } else {
      context.getGL().glBindBuffer(ILcdGL.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
  }

}
