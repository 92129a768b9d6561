/*
 * Decodes a two-geometry POL file with the library decoder and builds a POLGLFormat whose
 * properties list the types to drape under the "p." prefix. After createAll, its layer factory is
 * asked for a layer for that model and for an unrelated vector model. The POL model must get a
 * styled, draping layer with the POL painter, whose drape filter picks out only the configured
 * type; the other model must be rejected and get no layer.
 */
package com.luciad.lucy.addons.decoders.opengl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.TLcdPOLColorTable;
import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.internal.format.pol.TLinPOLTypeTable;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.opengl.ILcdGLLayer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The POL OpenGL add-on's format: a decoded POL model gets a styled 3D layer that drapes the
 * configured types and paints with the POL painter; other models get none.
 */
class POLGLFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void polModelGetsStyledLayerDrapingTheConfiguredTypes() throws Exception {
    Path pol = fDirectory.resolve("zones.pol");
    // Two geometries follow the header: a three-point one of type Restricted and a two-point one
    // of type Route.
    Files.writeString(pol, """
        %Gtool
        2
        0 0 10 10
        2.0 50.0 6.0 52.0
        1 3 "Restricted" <Zone A>
        2.0 50.0
        4.0 50.0
        3.0 51.5
        0 5 "Route" <Leg 1>
        2.5 50.5
        5.5 51.5
        """);
    ILcdModel model = new TLcdPOLModelDecoder().decode(pol.toString());
    TLcyStringProperties properties = new TLcyStringProperties();
    // The key is the "p." prefix passed to the constructor followed by GLPOLFormat.typesToDrape.
    properties.putStringArray("p.GLPOLFormat.typesToDrape", new String[]{"Restricted"});
    POLGLFormat format = new POLGLFormat("p.", "p.", TLinPOLTypeTable.createDefaultPolTypeTable(),
                                         TLcdPOLColorTable.createDefaultPolColorTable(), properties,
                                         new LucyEnvImpl(null, null));
    // This must run before getLayerFactory, which the checks below use.
    format.createAll();

    assertTrue(format.isModelOfFormat(model));
    ILcdGLLayer layer = format.getLayerFactory().createLayer(model, null);
    StyledModelLayer styled = assertInstanceOf(StyledModelLayer.class, layer);
    assertTrue(styled.isDrapingEnabled());
    assertInstanceOf(PolPainter.class, styled.getPainter());
    List<Object> elements = Collections.list(model.elements());
    for (Object element : elements) {
      boolean zone = "Restricted".equals(((ILcdPOLGeometry) element).getType());
      // The filter accepts the Restricted geometry and rejects the Route one, so draping follows
      // the configured type list exactly.
      assertTrue(styled.getDrapableObjectFilter().accept(element) == zone);
    }
    assertTrue(format.isLayerOfFormat(layer));

    TLcdVectorModel other = new TLcdVectorModel(new TLcdGeodeticReference());
    assertFalse(format.isModelOfFormat(other));
    // A model the format does not claim gets null rather than a layer.
    assertNull(format.getLayerFactory().createLayer(other, null));
  }
}
