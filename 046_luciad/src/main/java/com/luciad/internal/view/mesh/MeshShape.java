package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.format.object3d.Object3DTexture;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.view.geometry.RayTriangleHit;
import com.luciad.internal.lightspeed.view.geometry.RayTriangleIntersector;
import com.luciad.internal.view.ViewMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A bounded shape for a mesh and its textures.
 */
public class MeshShape implements com.luciad.shape.ILcdBounded {
  private Object3DMesh mesh;
  private final Map<Object3DTexture, TextureData> textures;
  private List<MeshHandle> handles = Collections.emptyList();
  private List<MeshTriangles> triangleBatches = new ArrayList<MeshTriangles>(1);

  private ILcdView view;
  private TLcdXYZBounds bounds;

  /**
   * Creates a new shape for the given mesh.
   *
   * @param mesh the mesh
   * @param textures the textures
   */
  public MeshShape(Object3DMesh mesh, Map<Object3DTexture, TextureData> textures) {
    this.mesh = mesh;
    // A null map is treated as empty; the result is read-only.
    this.textures = Collections.unmodifiableMap(textures == null ? Collections.<Object3DTexture, TextureData>emptyMap() : textures);
  }

  public Object3DMesh getMesh() {
    return mesh;
  }

  public Map<Object3DTexture, TextureData> getTextures() {
    return textures;
  }

  /**
   * Initializes this shape.
   *
   * @param view the view
   * @param meshHandles the mesh handles
   */
  public void initialize(ILcdView view, List<MeshHandle> meshHandles) {
    // After initialization the mesh reference is dropped, so getMesh returns null.
    mesh = null;
    this.handles = meshHandles;

    // Cleared so that calling initialize again replaces the batches instead of adding to them.
    triangleBatches.clear();
    // Every handle must carry ILspIndexedVertexArray; any other type gives a ClassCastException.
    handles.stream().forEach(meshHandle -> triangleBatches.add(new MeshTriangles((ILspIndexedVertexArray) meshHandle.getVertexData())));
    this.view = view;
    // Bounds are rebuilt from scratch; with no chunks they stay undefined.
    bounds = new TLcdXYZBounds();
    triangleBatches.stream().forEach(triangleBatch -> {
      for (int i = 0; i < triangleBatch.getChunkBounds().size(); i++) {
        TLcdXYZBounds shape = (TLcdXYZBounds) triangleBatch.getChunkBounds().get(i);
        // The first chunk seeds the bounds by copying its origin and size, and later chunks are
        // merged in.
        if (!bounds.isDefined()) {
          bounds.move3D(shape.getMinX(), shape.getMinY(), shape.getMinZ());
          bounds.setWidth(shape.getWidth());
          bounds.setHeight(shape.getHeight());
          bounds.setDepth(shape.getDepth());
        } else {
          bounds.add(shape);
        }
      }
    });
  }

  /**
   * Returns the view that uses this shape.
   * @return the view that uses this shape.
   */
  public ILcdView getView() {
    return view;
  }

  public List<MeshHandle> getHandles() {
    return this.handles;
  }

  /**
   * Returns the bounds of this shape.
   * @return the bounds of this shape.
   */
  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }


  /**
   * Intersects the given ray with the triangles of this shape.
   *
   * @param rayStart the start of the ray
   * @param rayEnd the end of the ray
   * @param result store for the result
   * @return the minimum distance, or {@link Double#NaN} when no hit is found
   */
  public double intersectDistance(Point3D rayStart, Point3D rayEnd, ILcd3DEditablePoint result) {
    RayTriangleIntersector rti = new RayTriangleIntersector();
    RayTriangleHit h = new RayTriangleHit();
    Point3D v0 = new Point3D();
    Point3D v1 = new Point3D();
    Point3D v2 = new Point3D();

    // Stays infinite until a triangle is hit, which the return value uses to detect a miss.
    double minDist = Double.POSITIVE_INFINITY;

    for (int gi = 0; gi < triangleBatches.size(); gi++) {
      //For a batch, check every chunk
      MeshTriangles triangleBatch = triangleBatches.get(gi);
      //Get the chunk bounds
      List<TLcdXYZBounds> chunks = triangleBatch.getChunkBounds();
      // One-element array used as an output parameter of intersectsBounds; its value is not read
      // here.
      double[] chunkHitDistance = new double[1];
      int chunkSize = triangleBatch.getChunkSize();
      List<Integer> triangles = triangleBatch.getTriangleIndices();
      for (int ci = 0; ci < chunks.size(); ci++) {
        //Check if ray intersects chunk bounds
        if (!ViewMath.intersectsBounds(rayStart, rayEnd, chunks.get(ci), chunkHitDistance)) {
          continue;
        }

        //Ray intersects chunk bounds, check individual triangles
        int triangleStart = ci * chunkSize;
        // Chunk ci covers sorted entries from ci*chunkSize up to the end of the list, e.g. with
        // 250 triangles chunk 2 covers 200 to 249.
        int triangleEnd = Math.min((ci + 1) * chunkSize, triangles.size());
        for (int ti = triangleStart; ti < triangleEnd; ti++) {
          // Entries are offsets into the vertex index list, not triangle numbers.
          int triangleOffset = triangles.get(ti);
          triangleBatch.getVertex(triangleOffset, 0, v0);
          triangleBatch.getVertex(triangleOffset, 1, v1);
          triangleBatch.getVertex(triangleOffset, 2, v2);

          if (rti.intersect(rayStart, rayEnd, v0, v1, v2, 0, Double.POSITIVE_INFINITY, h)) {
            // Only a strictly closer hit overwrites result, so it ends up holding the nearest
            // point; with no hit, result is untouched.
            if (h.distance < minDist) {
              minDist = h.distance;
              h.fillPoint(rayStart, rayEnd, result);
            }
          }
        }
      }
    }
    return (minDist == Double.POSITIVE_INFINITY) ? Double.NaN : minDist;
  }
}
