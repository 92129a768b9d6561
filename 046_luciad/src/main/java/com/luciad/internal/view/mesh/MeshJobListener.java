/*
 * Collects the results of mesh visualization tasks started by one MeshPainter. When such a task
 * finishes, the handles from its MeshVisualization are stored in the painter's mesh cache for the
 * task's context, and the mesh is dropped from the painter's pending set for that layer. Both
 * updates happen under the painter's write lock, so they are applied together with respect to that
 * lock. Interrupted or failed tasks are only logged.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.util.collections.HitFilter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.core.task.DefaultQueryAccessor;
import com.luciad.view.lightspeed.task.TaskEvent;
import com.luciad.view.lightspeed.core.task.TaskStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class MeshJobListener implements DefaultQueryAccessor {
  final MeshPainter owner;

  MeshJobListener(MeshPainter painter) {
    this.owner = painter;
  }

  @Override
  public void taskChanged(TaskEvent event) {
    // Tasks whose source is anything other than the owning painter are ignored.
    if (event.getTask().getSource() != owner) {
      return;
    }

    if (event.getCallback().equals(TaskStatus.FINISHED)) {
      final MeshVisualization result = (MeshVisualization) event.getTask().getRunnable();
      final List<MeshHandle> handles = result.getHandles();
      final ReentrantReadWriteLock.WriteLock lock = owner.lock.writeLock();
      try {
        lock.lock();
        TLspContext context = result.resolveContext();
        HitFilter cache = owner.getMeshCache(context);
        Object3DMesh mesh = result.getMesh();
        // Handles from each finished task for the same mesh are appended to one list in the cache,
        // which is created on first use.
        List<MeshHandle> h = (List<MeshHandle>) cache.get(mesh);
        if (h == null) {
          h = new ArrayList<MeshHandle>();
          cache.put(mesh, h);
        }
        h.addAll(handles);

        HashSet<Object3DMesh> pending = owner.pendingByLayer.get(context.getLayer());
        if (pending != null) {
          pending.remove(mesh);
        }
      } finally {
        lock.unlock();
      }
    } else if (event.getCallback().equals(TaskStatus.INTERRUPTED) ||
               event.getCallback().equals(TaskStatus.EXCEPTION)) {
      MeshVisualization result = (MeshVisualization) event.getTask().getRunnable();
      Object3DMesh mesh = result.getMesh();
      MeshPainter.logger.warn("Could not create visualization of mesh [" + mesh + "]");
    }
  }
}
