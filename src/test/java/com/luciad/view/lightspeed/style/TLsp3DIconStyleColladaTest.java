/*
 * Writes small COLLADA 1.4.1 documents into a temporary directory, builds a 3D icon style from
 * each file path and checks the bounds of the resulting icon. In the first document, a node places
 * one triangle with a translation, so the bounds must be the triangle's shifted by that
 * translation. In the second, positions and normals are read at the same index offset, so each
 * vertex uses one index of the p list and the bounds stay the plain triangle's.
 */
package com.luciad.view.lightspeed.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdBounds;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A .dae icon file of a 3D icon style is decoded as COLLADA 1.4.1 (against the bundled schema):
 * the scene's node places its triangle, so the icon's bounds are the triangle's, moved by the
 * node's translation.
 */
class TLsp3DIconStyleColladaTest {

  /**
   * JUnit gives each test a fresh directory and removes it afterwards, so files written by the two
   * tests never meet.
   */
  @TempDir
  Path fDirectory;

  @Test
  void colladaIconIsTheSceneMeshPlacedByItsNode() throws Exception {
    Path dae = fDirectory.resolve("triangle.dae");
    // The positions are (0,0,0), (1,0,0) and (0,2,0), so the triangle spans 1 along x and 2 along
    // y at z 0. The node then translates it by (5, 0, 3).
    Files.writeString(dae, """
        <?xml version="1.0" encoding="utf-8"?>
        <COLLADA xmlns="http://www.collada.org/2005/11/COLLADASchema" version="1.4.1">
          <asset><unit name="meter" meter="1"/><up_axis>Z_UP</up_axis></asset>
          <library_geometries>
            <geometry id="tri">
              <mesh>
                <source id="tri-pos">
                  <float_array id="tri-pos-array" count="9">0 0 0 1 0 0 0 2 0</float_array>
                  <technique_common>
                    <accessor source="#tri-pos-array" count="3" stride="3">
                      <param name="X" type="float"/><param name="Y" type="float"/><param name="Z" type="float"/>
                    </accessor>
                  </technique_common>
                </source>
                <vertices id="tri-vtx"><input semantic="POSITION" source="#tri-pos"/></vertices>
                <triangles count="1"><input semantic="VERTEX" source="#tri-vtx" offset="0"/><p>0 1 2</p></triangles>
              </mesh>
            </geometry>
          </library_geometries>
          <library_visual_scenes>
            <visual_scene id="scene">
              <node id="n"><translate>5 0 3</translate><instance_geometry url="#tri"/></node>
            </visual_scene>
          </library_visual_scenes>
          <scene><instance_visual_scene url="#scene"/></scene>
        </COLLADA>
        """);

    // The style is built from the path string of the written file.
    TLsp3DIconStyle style = TLsp3DIconStyle.newBuilder().icon(dae.toString()).build();

    ILcdBounds bounds = style.getIcon().getBounds();
    // The triangle's lower corner (0,0,0), moved by (5,0,3), gives location (5,0,3). A translation
    // leaves the extent unchanged, so width 1 and height 2 stay the triangle's span along x and y.
    assertEquals(5.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(0.0, bounds.getLocation().getY(), 1e-9);
    assertEquals(3.0, bounds.getLocation().getZ(), 1e-9);
    assertEquals(1.0, bounds.getWidth(), 1e-9);
    assertEquals(2.0, bounds.getHeight(), 1e-9);
  }

  @Test
  void inputsSharingAnOffsetUseOneIndexPerVertex() throws Exception {
    Path dae = fDirectory.resolve("shared.dae");
    // Both triangle inputs use offset 0, so the three indices in p make three vertices, each index
    // serving for its position and its normal alike.
    Files.writeString(dae, """
        <?xml version="1.0" encoding="utf-8"?>
        <COLLADA xmlns="http://www.collada.org/2005/11/COLLADASchema" version="1.4.1">
          <asset><unit name="meter" meter="1"/><up_axis>Z_UP</up_axis></asset>
          <library_geometries>
            <geometry id="tri">
              <mesh>
                <source id="tri-pos">
                  <float_array id="tri-pos-array" count="9">0 0 0 1 0 0 0 2 0</float_array>
                  <technique_common>
                    <accessor source="#tri-pos-array" count="3" stride="3">
                      <param name="X" type="float"/><param name="Y" type="float"/><param name="Z" type="float"/>
                    </accessor>
                  </technique_common>
                </source>
                <source id="tri-nrm">
                  <float_array id="tri-nrm-array" count="9">0 0 1 0 0 1 0 0 1</float_array>
                  <technique_common>
                    <accessor source="#tri-nrm-array" count="3" stride="3">
                      <param name="X" type="float"/><param name="Y" type="float"/><param name="Z" type="float"/>
                    </accessor>
                  </technique_common>
                </source>
                <vertices id="tri-vtx"><input semantic="POSITION" source="#tri-pos"/></vertices>
                <triangles count="1">
                  <input semantic="VERTEX" source="#tri-vtx" offset="0"/>
                  <input semantic="NORMAL" source="#tri-nrm" offset="0"/>
                  <p>0 1 2</p>
                </triangles>
              </mesh>
            </geometry>
          </library_geometries>
          <library_visual_scenes>
            <visual_scene id="scene">
              <node id="n"><instance_geometry url="#tri"/></node>
            </visual_scene>
          </library_visual_scenes>
          <scene><instance_visual_scene url="#scene"/></scene>
        </COLLADA>
        """);

    // This node has no translation, so only the extent is checked.
    TLsp3DIconStyle style = TLsp3DIconStyle.newBuilder().icon(dae.toString()).build();

    ILcdBounds bounds = style.getIcon().getBounds();
    // Width 1 and height 2 come out only if all three positions were read, one per index of p.
    assertEquals(1.0, bounds.getWidth(), 1e-9);
    assertEquals(2.0, bounds.getHeight(), 1e-9);
  }
}
