package com.luciad.internal.bim.tessellation;

import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourResult;

/**
 * Tessellates the surface referenced by the polygon.
 * <p>
 * This class relies on the tessellator to create either a triangle set, triangle strip or triangle fan
 * and appends that 'as is' to the mesh. While doing that, it replaces all tessellator vertices with
 * the appropriate vertex for the BIM structure.
 */
class PolygonTessellator extends AbstractTessellator {

  private final VertexResolver vertexResolver;
  private final ContourResult builder;
  private final Vector3d normal;
  private final BimMaterial style;
  // Maps the vertex data passed by the GLU tessellator to the registered vertices
  private final Map<Object, VertexRecord> vertexCache = new HashMap<>();
  // The primitive and indices of the current tessellator output, collected until end() adds the triangles to the mesh.
  private TLspPrimitiveType primitive;
  private List<Integer> indices;

  /**
   * Shared across all contours, so points whose rounded keys are equal map to one mesh vertex.
   */
  private final Map<VertexKey, Integer> keyToIndex = new HashMap<>();

  PolygonTessellator(ContourResult builder,
                     Vector3d normal,
                     BimMaterial style,
                     VertexResolver vertexResolver,
                     int windingRule) {
    super(normal, windingRule, false);
    this.builder = builder;
    this.normal = normal;
    this.style = style;
    this.vertexResolver = vertexResolver;
  }

  public void begin(int newPrimitive) {
    // Called by GLU once per strip, fan or triangle set; indices are reset so each primitive is
    // converted on its own.
    primitive = TLspPrimitiveType.getPrimitiveType(newPrimitive);
    indices = new ArrayList<Integer>();
  }

  public void vertex(Object data) {
    // Arrays hash by identity, so every array fed to GLU or created in combine gets its own
    // record. Merging by coordinates happens through keyToIndex.
    VertexRecord record = vertexCache.computeIfAbsent(data, coordinates -> new VertexRecord((double[]) coordinates));
    if (!record.hasIndex()) {
      double[] coords = record.getValues();
      Point3d point = new Point3d(coords[0], coords[1], coords[2]);
      // Without a resolver every vertex gets the polygon normal. The mesh receives the key's point
      // and normal, not the raw coordinates.
      VertexKey vertexKey = (vertexResolver == null) ? new VertexKey(point, normal) : vertexResolver.resolve(point);
      Integer index = keyToIndex.get(vertexKey);
      if (index == null) {
        Point3d p = vertexKey.getPoint();
        Vector3d n = vertexKey.getNormal();
        index = builder.addVertex(p.x, p.y, p.z, n.x, n.y, n.z, style);
        keyToIndex.put(vertexKey, index);
      }
      record.setIndex(index);
    }

    indices.add(record.getIndex());
  }

  public void end() {
    // indices hold mesh vertex numbers, so the builder serves as the vertex source for their
    // points and normals.
    TriangleIndexList newTriangles = tessellatePrimitive(primitive, indices, builder);
    builder.addTriangles(newTriangles);
  }

}
