/*
 * Checks the OSGB format on a one-tile set written by OsgbTestFiles. Decoding the properties file
 * gives a model the format recognizes, whose first element is a tile holding one triangle mesh
 * moved by the origin. A second test shows that a model without a type name is not taken as OSGB.
 */
package com.luciad.lucy.addons.osgb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.osgb.OsgbTestFiles;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.tiled3d.osgb.TileNode;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.format.TLcdEPSGModelReferenceDecoder;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OSGB add-on's format decodes an OSGB properties file that lists one binary OpenSceneGraph tile (a
 * Geode with one triangle Geometry, file version 91): the model holds the tile, whose mesh has the
 * triangle's vertices moved by the properties' origin.
 */
class TLcyOSGBFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void propertiesFileDecodesIntoATileWithTheTriangleAtTheOrigin() throws Exception {
    Path properties = OsgbTestFiles.writeTriangleTileSet(fDirectory);

    var lucyEnv = LspRasterFormats.lucyEnv();
    lucyEnv.addService(new TLcdEPSGModelReferenceDecoder());
    OSGBFormat format = new OSGBFormat(lucyEnv, ALcyTool.getLongPrefix(TLcyOSGBAddOn.class), ALcyTool.getShortPrefix(TLcyOSGBAddOn.class), new TLcyProperties());
    ILcdModel model = format.createModelDecoders()[0].decode(properties.toString());

    assertTrue(format.isModelOfFormat(model));
    TileNode tile = (TileNode) Collections.list(model.elements()).get(0);
    ILcd3DMesh mesh = tile.getContents().get(0).getValue();
    assertEquals(3, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    mesh.getVertexSFCT(1, vertex);
    // Vertex 1 lands at x 1004, the east edge of the tile bounds checked below, which start at x
    // 1000 and are 4 wide.
    assertEquals(new TLcdXYZPoint(1004, 2000, 10), vertex);
    ILcd3DPrimitive triangle = mesh.getPrimitive(0);
    assertEquals(TLcd3DPrimitiveType.TRIANGLES, triangle.getPrimitiveType());
    // The third element of the triangle primitive refers to vertex 2, the last of the mesh's three
    // vertices.
    assertEquals(2, triangle.getElement(2).getVertexIndex());
    assertEquals(1000, tile.getBounds().getLocation().getX(), 1e-9);
    assertEquals(4, tile.getBounds().getWidth(), 1e-9);
  }

  @Test
  void modelWithoutTypeNameIsNotOsgb() {
    OSGBFormat format = new OSGBFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyOSGBAddOn.class), ALcyTool.getShortPrefix(TLcyOSGBAddOn.class), new TLcyProperties());
    // TLcdModelDescriptor takes a source name, a type name and a display name. This model
    // therefore has a null type name, with "city" as both its source and display name.
    assertFalse(format.isModelOfFormat(new TLcdVectorModel(null, new TLcdModelDescriptor("city", null, "city"))));
  }
}
