/*
 * Fills a two-float texture coordinate attribute for each vertex of a batch. For each object,
 * prepare decides between copying the coordinates stored in a textured mesh and computing them
 * from the vertex position. Computed coordinates are either the raw model x and y or, in
 * object-relative mode, the position normalized against the object's bounds or the bounds of the
 * mesh segment holding the vertex. begin allocates the buffer, write appends one pair per vertex,
 * and end rewinds the buffer and registers it as the texture coordinate attribute. A failed
 * computation repeats the previous vertex's coordinates.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.support.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.MeshSegment;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.paintable.TextureFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.WorldModelTransformation;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.ModelReference;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

/**
 * <p>
 * Calculates the texture coordinates for a given vertex of an object.
 * </p>
 * <p>
 * Textured meshes provide their own texture coordinates, which are copied directly.
 * Otherwise the coordinates are derived from the vertex position, relative to the
 * object bounds when object-relative texture mapping is used.
 * </p>
 */
public class ObjectTexCoordWriter extends AttributeWriterBase {

  private FloatBuffer texCoordBuffer;
  private BufferAllocator vertexBuffers;
  private WorldModelTransformation worldTransformer;

  private static final Matrix4d identityMatrix;

  static {
    identityMatrix = new Matrix4d();
    identityMatrix.setIdentity();
  }

  private AbstractMesh texturedGeometry;
  private final boolean objectRelative;

  /**
   * Kept across writes and across objects, and used as the fallback when computing a coordinate
   * throws.
   */
  private Vector4d lastCoord = new Vector4d();
  private Vector4d currentCoord = new Vector4d();

  private ILcd3DEditablePoint tempPoint = new TLcdXYZPoint();
  private ILcdBounds objectBounds;
  /**
   * True when the points given to write are already in model coordinates, so the world-to-model
   * step is skipped.
   */
  private boolean modelSpace;

  public ObjectTexCoordWriter(ILspTexturedStyle anImageStyle, StrokeContext aContext, boolean aModelSpace) {
    this.modelSpace = aModelSpace;
    worldTransformer = aContext.getView().getWorldTransformation();
    vertexBuffers = aContext.getBuffers();
    // Fixed for the writer's lifetime, and object-relative mode makes prepare demand bounds for
    // every object.
    objectRelative = anImageStyle.getTextureCoordinatesMode() == ModelReference.OBJECT_RELATIVE;
  }

  @Override
  public void begin(int aVertexCount, BufferList aBufferList) {
    // Two floats per vertex.
    texCoordBuffer = vertexBuffers.allocateFloatBuffer(2 * aVertexCount);
    texCoordBuffer.clear();
  }

  @Override
  public void prepare(StyledObject aStyledObject) {
    // Reset for each object, so a mesh from an earlier object is never reused.
    if (aStyledObject.getRenderStyle() instanceof AbstractMesh) {
      texturedGeometry = (AbstractMesh) aStyledObject.getRenderStyle();
    } else {
      texturedGeometry = null;
    }

    if (objectRelative) {
      objectBounds = aStyledObject.getShape();
      // Without bounds, the normalization in write would have nothing to divide by, so the object
      // is rejected here.
      if (objectBounds == null) {
        throw new IllegalArgumentException(aStyledObject.getDomainObject().getClass().getName()
                                           + ": object-relative texture mapping can only be applied to ILcdBounded objects that return a non-null bounds.");
      }
    }
  }

  @Override
  public void write(int aVertexIndex, Point3D aPoint) {
    // Textured meshes provide their own texture coordinates.
    if (texturedGeometry != null && texturedGeometry.isTextured()) {
      // Only the first texture coordinate buffer of the mesh is used. Coordinates are read by
      // absolute index, two floats per vertex, without moving that buffer's position.
      ILspVertexAttribute attribute = (ILspVertexAttribute) texturedGeometry.getBuffersOfType(AttributeType.TEXTURE_COORDINATES).iterator().next();
      FloatBuffer texCoords = texturedGeometry.getBuffer(attribute, true).asFloatBuffer();
      currentCoord.x = texCoords.get(2 * aVertexIndex);
      currentCoord.y = texCoords.get(2 * aVertexIndex + 1);
    } else {
      // Otherwise derive the coordinates from the point position.

      try {

        // Positions arrive in world space unless modelSpace is set.
        if (!modelSpace) {
          worldTransformer.worldToModel(aPoint, tempPoint);
        } else {
          tempPoint.move3D(aPoint);
        }

        if (objectRelative) {
          // Example: bounds at x 10 with width 20 and a model x of 15 give (15 - 10) / 20 = 0.25.
          ILcdBounds bounds = findBoundsFor(aVertexIndex);

          currentCoord.x = (
              tempPoint.getX() -
              bounds.getLocation().getX()
          ) / bounds.getWidth();

          currentCoord.y = (
              tempPoint.getY() -
              bounds.getLocation().getY()
          ) / bounds.getHeight();

          // A flat bounds would otherwise divide by zero, so z falls back to 0.
          if (bounds.getDepth() == 0.0) {
            currentCoord.z = 0.0;
          } else {
            currentCoord.z = (
                tempPoint.getZ() -
                bounds.getLocation().getZ()
            ) / bounds.getDepth();
          }
        } else {
          currentCoord.x = tempPoint.getX();
          currentCoord.y = tempPoint.getY();
          currentCoord.z = tempPoint.getZ();
        }
        currentCoord.w = 1.0;

      } catch (Exception e) {
        // Any exception repeats the previous vertex's coordinate. For the very first write, this
        // is the value lastCoord was constructed with.
        currentCoord.set(lastCoord);
      }
    }
    // only x and y are written
    texCoordBuffer.put((float) currentCoord.x);
    texCoordBuffer.put((float) currentCoord.y);
    // Recorded so that the next failing vertex can fall back to it.
    lastCoord.set(currentCoord);

  }

  @Override
  public void end(BufferList aBufferList) {
    // Rewinds the position to zero so the whole buffer is read from the start.
    texCoordBuffer.clear();
    aBufferList.put(TextureFactory.TEXCOORD_ATTRIBUTE, texCoordBuffer);
  }

  /**
   * Returns the object bounds when there is no mesh. Otherwise it walks the segments in list order
   * and keeps the bounds of the last segment whose start index is at or below the vertex index,
   * which relies on the segments being sorted by start. Example: starts of 0, 10 and 25 with
   * vertex 12 select the segment starting at 10. If the first segment starts above the index, the
   * object bounds are kept.
   */
  private ILcdBounds findBoundsFor(int aVertexIndex) {
    ILcdBounds bounds = objectBounds;
    if (texturedGeometry == null) {
      return bounds;
    }
    ArrayList<MeshSegment> segments = texturedGeometry.getSegments();
    for (int i = 0; i < segments.size() && segments.get(i).getStartIndex() <= aVertexIndex; i++) {
      MeshSegment segment = segments.get(i);
      bounds = segment.getShape().getBounds();
    }
    return bounds;
  }
}
