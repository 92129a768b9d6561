/*
 * Writes one float per vertex holding an object id taken from a static ObjectIdSource.
 * setStyledObject computes the id of the domain object, and writeVertex normally repeats that id
 * for each vertex. When the provider is an ObjectIdAssigner and the render style is an
 * AbstractMesh with more than one segment, each vertex instead gets the id of the shape of the
 * segment that covers it. fill rewinds the buffer, publishes it under the objectOrder attribute
 * and drops the styled object, so each batch needs allocate, then setStyledObject, then
 * writeVertex calls, then fill.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.MeshSegment;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.depthpeel.ObjectIdAssigner;
import com.luciad.internal.view.depthpeel.ObjectIdSource;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ObjectOrderWriter extends AttributeWriterBase {

  /**
   * A single float component per vertex.
   */
  private static final ILspVertexAttribute objectOrderAttribute = new TLinVertexAttribute("objectOrder", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1, 0, 0, false);
  private BufferAllocator bufferFactory;
  private TLspContext referenceContext;
  private FloatBuffer buffer;
  /**
   * Static, so all instances share this provider, and setIndexProvider changes it for every
   * writer.
   */
  private static ObjectIdSource indexProvider = new ObjectIdAssigner();

  public ObjectOrderWriter(StrokeContext source) {
    referenceContext = source.getView();
    bufferFactory = source.getBuffers();
  }

  /**
   * With a null provider, every object gets id 0.
   */
  private static int computeIndex(Object aObject, TLspContext aRenderContext) {
    if (indexProvider != null) {
      return indexProvider.getObjectId(aObject, aRenderContext);
    }
    return 0;
  }

  public static void setIndexProvider(ObjectIdSource aIndexProvider) {
    indexProvider = aIndexProvider;
  }

  public static ObjectIdSource getIndexProvider() {
    return indexProvider;
  }

  private int index;
  private StyledObject styledObject;

  @Override
  public void allocate(int numberOfVertices, BufferList target) {
    buffer = bufferFactory.allocateFloatBuffer(numberOfVertices);
  }

  @Override
  public void setStyledObject(StyledObject styledObject) {
    this.styledObject = styledObject;
    // The id is computed once per object and reused by writeVertex unless the segmented path
    // replaces it.
    this.index = computeIndex(styledObject.getDomainObject(), referenceContext);
  }

  @Override
  public void writeVertex(int vertexIndex, Point3D vertex) {
    if (indexProvider instanceof ObjectIdAssigner && styledObject.getRenderStyle() instanceof AbstractMesh) {
      ArrayList<MeshSegment> segments = ((AbstractMesh) styledObject.getRenderStyle()).getSegments();
      // This condition amounts to size > 1, so a mesh with a single segment keeps the object-level
      // id.
      if (segments != null && !segments.isEmpty() && segments.size() > 1) {
        MeshSegment ms = null;
        // Finds the first segment whose start index exceeds the vertex; the segment before it owns
        // the vertex. With start indices 0, 10 and 25, vertex 12 stops at j = 2 and picks segment
        // 1, while vertex 30 never breaks and falls back to the last segment.
        for (int j = 1; j < segments.size(); j++) {
          if (segments.get(j).getStartIndex() > vertexIndex) {
            ms = segments.get(j - 1);
            break;
          }
        }
        if (ms == null) {
          ms = segments.get(segments.size() - 1);
        }
        index = computeIndex(ms.getShape(), referenceContext);
      }
    }
    // The int id is stored as a float; floats hold integers exactly only up to 16,777,216.
    buffer.put(index);
  }

  @Override
  public void fill(BufferList target) {
    buffer.clear();
    target.put(objectOrderAttribute, buffer);
    // Dropping the reference means setStyledObject must be called again before the next
    // writeVertex.
    styledObject = null;
  }
}
