/*
 * Writes meshes to an in-memory GLB with GltfWriter and inspects the result. It either decodes the
 * GLB again with GlbDecoder or parses its JSON chunk directly. Triangle is a minimal ILcd3DMesh:
 * three vertices taken from TRIANGLE, one triangle primitive, and no normals, texture coordinates
 * or colors. The first test checks that vertex positions survive the round trip. The second checks
 * that a mesh with no vertices leaves no mesh or node entry, so the one remaining node refers to
 * mesh 0.
 */
package com.luciad.internal.format.gltf.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The glTF writer, as the b3dm writer runs it for a tile's meshes: a written triangle is read back
 * by the glTF reader at the same place.
 */
class GltfWriterTest {

  /**
   * Vertex positions shared by Triangle and the assertions; row i is vertex i.
   */
  private static final double[][] TRIANGLE = {{10, 20, 5}, {11, 20, 5}, {10, 22, 5}};

  @Test
  void writtenTriangleIsReadBack() throws Exception {
    GltfWriter<ILcd3DMesh, Object, Object> writer = new GltfWriter<>();
    // Only positions are requested here. Triangle reports zero normals and colors, and its getters
    // for them throw on any index.
    writer.setWithNormals(false);
    writer.setWithTangents(false);
    writer.setWithVertexColors(false);
    ByteArrayOutputStream glb = new ByteArrayOutputStream();
    writer.write(List.of(new Triangle()), glb);

    List<ILcd3DMesh> meshes = new GlbDecoder().decode(new ByteArrayInputStream(glb.toByteArray()));

    assertEquals(1, meshes.size());
    ILcd3DMesh mesh = meshes.get(0);
    assertEquals(3, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    for (int i = 0; i < 3; i++) {
      mesh.getVertexSFCT(i, vertex);
      // The 1e-4 tolerance allows for rounding in the values written to the GLB.
      assertEquals(TRIANGLE[i][0], vertex.getX(), 1e-4);
      assertEquals(TRIANGLE[i][1], vertex.getY(), 1e-4);
      assertEquals(TRIANGLE[i][2], vertex.getZ(), 1e-4);
    }
  }

  @Test
  void meshThatFailsToConvertLeavesNoMeshOrNode() throws Exception {
    GltfWriter<ILcd3DMesh, Object, Object> writer = new GltfWriter<>();
    // Reports zero vertices while still offering one primitive over vertices 0 to 2. It is written
    // before a valid Triangle, so the test can see whether that triangle's index shifts.
    Triangle noVertices = new Triangle() {
      @Override
      public int getVertexCount() {
        return 0;
      }
    };
    ByteArrayOutputStream glb = new ByteArrayOutputStream();
    writer.write(List.of(noVertices, new Triangle()), glb);

    byte[] bytes = glb.toByteArray();
    // A GLB begins with a 12-byte header, and the JSON chunk follows with a 4-byte little-endian
    // length and a 4-byte type, so the JSON text starts at byte 20.
    int jsonLength = ByteBuffer.wrap(bytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    JsonNode json = new ObjectMapper().readTree(new String(bytes, 20, jsonLength, StandardCharsets.UTF_8));
    assertEquals(1, json.get("meshes").size());
    assertEquals(1, json.get("nodes").size());
    // The single node points at mesh 0, the valid triangle, so dropping the failed mesh left no
    // gap in the indices.
    assertEquals(0, json.get("nodes").get(0).get("mesh").asInt());
  }

  /** One triangle, one primitive, vertices only. */
  private static class Triangle implements ILcd3DMesh {

    @Override
    public int getVertexCount() {
      return 3;
    }

    @Override
    public int getNormalCount() {
      return 0;
    }

    @Override
    public int getTexCoordCount() {
      return 0;
    }

    @Override
    public int getColorCount() {
      return 0;
    }

    @Override
    public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
      aVertexSFCT.move3D(TRIANGLE[aIndex][0], TRIANGLE[aIndex][1], TRIANGLE[aIndex][2]);
    }

    @Override
    public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
      // The normal count is 0, so every index is out of range; the texture coordinate and color
      // getters below do the same.
      throw new IndexOutOfBoundsException(aIndex);
    }

    @Override
    public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
      throw new IndexOutOfBoundsException(aIndex);
    }

    @Override
    public void getColorSFCT(int aIndex, float[] aColorSFCT) {
      throw new IndexOutOfBoundsException(aIndex);
    }

    @Override
    public int getPrimitiveCount() {
      return 1;
    }

    @Override
    public ILcd3DPrimitive getPrimitive(int aIndex) {
      // One TRIANGLES primitive of three elements whose vertex index equals the element index, so
      // element i uses TRIANGLE[i].
      return new ILcd3DPrimitive() {
        @Override
        public TLcd3DPrimitiveType getPrimitiveType() {
          return TLcd3DPrimitiveType.TRIANGLES;
        }

        @Override
        public int getElementCount() {
          return 3;
        }

        @Override
        public ILcd3DPrimitiveElement getElement(int aElement) {
          return new ILcd3DPrimitiveElement() {
            @Override
            public int getVertexIndex() {
              return aElement;
            }

            @Override
            public int getNormalIndex() {
              // -1 marks that the element has no normal; the texture coordinate and color indices
              // below use the same value.
              return -1;
            }

            @Override
            public int getTexCoordIndex() {
              return -1;
            }

            @Override
            public int getColorIndex() {
              return -1;
            }
          };
        }
      };
    }

    @Override
    public ILcdBounds getBounds() {
      // Origin (10, 20, 5) with sizes 1, 2 and 0, matching TRIANGLE's extent: x 10 to 11, y 20 to
      // 22, z 5.
      return new TLcdXYZBounds(10, 20, 5, 1, 2, 0);
    }
  }
}
