/*
 * Writes an OSGB triangle tile set and a link file that points at it, then a tileset whose root
 * content is named tile.b3dm, and decodes that tileset. The root tile's mesh must come out at the
 * geocentric distance of the position the link gives.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.format.tiled3d.osgb.OsgbTestFiles;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A tileset tile whose content is an OSGB link file (as TLinOSGBTo3DTilesEncoder writes one for a
 * tile it does not expand) is encoded on the fly to b3dm: the decoder's tile gives the OSGB
 * triangle, moved by the link's offset and transformed to geocentric coordinates.
 */
class OsgbLinkTileTest {

  @TempDir
  Path fDir;

  @Test
  void linkedOsgbTileIsReadAsAGeocentricB3dmMesh() throws Exception {
    OsgbTestFiles.writeTriangleTileSet(fDir);
    String reference = new TLcdWKTReferenceFormatter().format(new TLcdGeodeticReference());
    // One entry per line: the WKT of a geodetic reference, the OSGB tile's path, then 0, 4, 50 and
    // 10; the distance check takes the last three as longitude, latitude and height.
    Files.writeString(fDir.resolve("tile.b3dm_lcd_link"),
                      reference + "\n" + fDir.resolve("tile.osgb") + "\n0\n4\n50\n10\n");
    // tile.b3dm itself is never written; only tile.b3dm_lcd_link, the same name with a suffix,
    // exists, so the decoder has to find the link and encode from it.
    Path tileset = Ogc3DTilesTestFiles.writeTileset(fDir, "tile.b3dm");

    ILcdModel model = new TLcdOGC3DTilesModelDecoder().decode(tileset.toString());

    // The model's first element is the root tile, and its first content holds the decoded mesh.
    Tile root = (Tile) Collections.list(model.elements()).get(0);
    ILcd3DMesh mesh = (ILcd3DMesh) root.getContents().get(0).getValue();
    assertEquals(3, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    // Vertex 0 is read in the mesh's own coordinates, which the check below takes as geocentric
    // metres.
    mesh.getVertexSFCT(0, vertex);
    // (4°, 50°) at 10 m lies about 6366 km from the Earth's center
    assertEquals(6366.0, Math.sqrt(vertex.getX() * vertex.getX() + vertex.getY() * vertex.getY() + vertex.getZ() * vertex.getZ()) / 1000, 5);
  }
}
