/*
 * Fills one float per vertex with a depth value that DepthUtil computes from the view context, and
 * registers the buffer under the point elevation style key. allocate creates the buffer and
 * registers it at once, writeVertex appends one value per call, and fill rewinds the buffer and
 * registers it again. Both registration steps are skipped when the target is null. The 3D and
 * geodetic flags are derived once, from the view, when the writer is built.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.PointElevationStyles;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.render.capture.DepthUtil;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView.ViewType;

import java.nio.FloatBuffer;

/**
 * This writer fills one depth value per vertex, computed for the view.
 */
public class DepthWriter extends AttributeWriterBase {

  private final BufferAllocator bufferFactory;
  protected FloatBuffer buffer;
  private final TLspContext renderContext;
  private boolean is3D;
  private boolean usesGeodeticDistance;

  public DepthWriter(StrokeContext source) {
    this(null, source);
  }

  public DepthWriter(FloatBuffer buffer, StrokeContext source) {
    this.buffer = buffer;
    bufferFactory = source.getBuffers();
    renderContext = source.getView();
    // is3D is true only for the VIEW_3D view type, and usesGeodeticDistance additionally requires
    // a geocentric world transformation.
    is3D = renderContext.getView().getViewType() == UpdateManager.VIEW_3D;
    usesGeodeticDistance = is3D && renderContext.getViewXYZWorldTransformation() instanceof ILcdGeocentricReference;
  }

  @Override
  public void allocate(int numberOfVertices, BufferList target) {
    // One float per vertex; unlike the color writer, this line dereferences the allocator
    // directly, so the stroke context must supply one.
    buffer = bufferFactory.allocateFloatBuffer(numberOfVertices);
    buffer.clear();

    // With a null target, allocate only prepares the buffer.
    if (target != null) {
      target.put(PointElevationStyles.pointElevationStyle, buffer);
    }
  }

  @Override
  public void setStyledObject(StyledObject styledObject) {
  }

  @Override
  public void writeVertex(int vertexIndex, Point3D vertex) {
    // The depth is computed in double precision and narrowed to float for storage.
    float elevation = (float) DepthUtil.computeDepth(renderContext, vertex);
    buffer.put(elevation);
  }

  @Override
  public void fill(BufferList target) {
    buffer.clear();

    if (target != null) {
      target.put(PointElevationStyles.pointElevationStyle, buffer);
    }
  }
}
