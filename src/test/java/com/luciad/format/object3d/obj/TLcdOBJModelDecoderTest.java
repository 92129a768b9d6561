/*
 * Writes a small OBJ text with a .ref file beside it and decodes it with a reference decoder set.
 * It then checks the single mesh that results: vertex count, coordinates and bounds depth. It also
 * checks the zero-based indices that each face element resolves to, including the relative
 * negative ones.
 */
package com.luciad.format.object3d.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the OBJ add-on (its format gives it the composite reference decoder, in which the
 * default decoders add-on puts the .ref decoder): an OBJ text decodes into one mesh, with its
 * faces' v/vt/vn indices from 1 and negative indices counting back from the last vertex read.
 */
class TLcdOBJModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void facesReferToVerticesTextureCoordinatesAndNormals() throws Exception {
    Path obj = fDirectory.resolve("roof.obj");
    Files.writeString(obj, """
        # a square roof
        v 0 0 0
        v 10 0 0
        v 10 10 5
        vt 0 0
        vt 1 0
        vt 1 1
        vn 0 0 1
        f 1/1/1 2/2/1 3/3/1
        v 0 10 5
        f -4 -2 -1
        """);
    // The .ref file shares the OBJ's base name, which is how the reference decoder finds it.
    Files.writeString(fDirectory.resolve("roof.ref"), "ILcdModelReference.class = com.luciad.reference.TLcdGeodeticReference\n");

    TLcdOBJModelDecoder decoder = new TLcdOBJModelDecoder();
    // The reference decoder must be set before canDecodeSource and decode are called.
    decoder.setModelReferenceDecoder(new TLcdModelReferenceDecoder());
    assertTrue(decoder.canDecodeSource(obj.toString()));
    ILcdModel model = decoder.decode(obj.toString());

    ILcd3DMesh mesh = (ILcd3DMesh) model.elements().nextElement();
    assertEquals(4, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    // Zero-based index 2 is the third v line (10, 10, 5).
    mesh.getVertexSFCT(2, vertex);
    assertEquals(10.0, vertex.getX(), 1e-9);
    assertEquals(5.0, vertex.getZ(), 1e-9);
    // Vertex z runs from 0 to 5, so the mesh bounds have a depth of 5.
    assertEquals(5.0, mesh.getBounds().getDepth(), 1e-9);
    assertEquals(2, mesh.getPrimitiveCount());

    // The second element of the first face is "2/2/1". Converting from 1-based to 0-based gives
    // vertex 1, texture coordinate 1 and normal 0.
    ILcd3DPrimitiveElement second = mesh.getPrimitive(0).getElement(1);
    assertEquals(1, second.getVertexIndex());
    assertEquals(1, second.getTexCoordIndex());
    assertEquals(0, second.getNormalIndex());
    // The face "-4 -2 -1" is read after four vertices, so the indices resolve to 0, 2 and 3. It
    // names no texture coordinates, so its texture index is -1.
    ILcd3DPrimitive relative = mesh.getPrimitive(1);
    assertEquals(0, relative.getElement(0).getVertexIndex());
    assertEquals(2, relative.getElement(1).getVertexIndex());
    assertEquals(3, relative.getElement(2).getVertexIndex());
    assertEquals(-1, relative.getElement(2).getTexCoordIndex());
  }
}
