package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Builds mesh handles for one mesh on a context; MeshJobListener reads the results after the task
 * finishes.
 */
class MeshVisualization extends ContextRunnable  {
  private final Object3DMesh mesh;
  private final List<MeshHandle> handles;
  private final ShapeTransformer meshOptions;
  private final ReentrantReadWriteLock lock;
  private final MeshPainter meshPainter;
  private final boolean hasNormals;
  private boolean hasTextures;

  /**
   * @param mesh           the mesh to create a visualization for.
   * @param meshOptions    the options to apply to the mesh.
   * @param meshPainter    the painters properties that are of interest for the mesh
   * @param hasNormals     whether or not the mesh has vertex normals
   * @param hasTextures     whether or not the mesh has textures
   */
  public MeshVisualization(Object3DMesh mesh, ShapeTransformer meshOptions, MeshPainter meshPainter,
                           boolean hasNormals, boolean hasTextures) {
    super(false);
    this.mesh = mesh;
    this.hasNormals = hasNormals;
    this.hasTextures = hasTextures;
    this.handles = new ArrayList<MeshHandle>();
    this.meshOptions = meshOptions;
    this.meshPainter = meshPainter;
    this.lock = new ReentrantReadWriteLock();
  }

  @Override
  protected void runWithContext(TLspContext context) {
    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    try {
      // The write lock is held for the whole conversion, so getHandles blocks until the run is
      // done.
      writeLock.lock();
      List<MeshPart> meshParts = Object3DMeshBuilder.convert(mesh, true, true, meshOptions, hasNormals, hasTextures, context);
      // On null or empty output the handle list stays empty and the listener caches nothing new.
      if (meshParts == null || meshParts.isEmpty()) {
        MeshPainter.logger.debug("Could not create visualization for mesh [" + mesh + "]");
        return;
      }

      // Handles are collected locally first, so the shared list only grows once all parts are
      // converted.
      ArrayList<MeshHandle> handles = new ArrayList<MeshHandle>();
      for (MeshPart meshPart : meshParts) {
        // Texturing is requested only when the mesh has textures and the part is not made of
        // lines.
        handles.add(new MeshHandle(meshPart, meshPart.getMaterial(), meshPainter, mesh.getTextureCount() != 0 && !meshPart.isLines()));
      }
      this.handles.addAll(handles);
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * @return the list of {@link MeshHandle}s created for this mesh.
   */
  public List<MeshHandle> getHandles() {
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    try {
      readLock.lock();
      // Returns the internal list itself, so the caller sees later additions.
      return this.handles;
    } finally {
      readLock.unlock();
    }
  }

  public Object3DMesh getMesh() {
    return mesh;
  }
}
