/*
 * Creates the format with all its parts and publishes its resource provider as an environment
 * service. It then decodes the shared test KML and builds a GXY layer, whose model is a renderable
 * wrapper around the decoded document. The test checks element order, polygon rings, the styles
 * resolved through the provider and the painter chosen for each placemark.
 */
package com.luciad.lucy.addons.kml22;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.model.geometry.TLcdKML22Polygon;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The KML 2.2 add-on's format: a KML document decodes into its document, folder and placemarks with
 * their shared styles; the GXY layer paints its placemarks, areas under lines under points, each with
 * a painter in the colors of its KML style.
 */
class Kml22FileFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void documentDecodesIntoStyledPlacemarksOfAGXYLayer() throws Exception {
    LucyEnvImpl lucyEnv = LspRasterFormats.lucyEnv();
    Kml22FileFormat format = new Kml22FileFormat(lucyEnv, ALcyTool.getLongPrefix(TLcyKML22AddOn.class),
                                                 ALcyTool.getShortPrefix(TLcyKML22AddOn.class), new TLcyProperties());
    // Builds the format's parts before any of them is looked up below.
    format.createAll();
    TLcdKML22ResourceProvider resources = Kml22FileFormat.findResourceProvider(format);
    // The provider the test queries for styles below is also made available from the environment
    // as a service.
    lucyEnv.addService(new ResourceProviderHolder(resources));

    ILcdModel model = format.getModelDecoders()[0].decode(Kml22Files.write(fDirectory.resolve("test.kml")).toString());
    assertTrue(format.isModelOfFormat(model));
    assertEquals("Test document", model.getModelDescriptor().getDisplayName());

    TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
    TLcdKML22RenderableModel renderable = (TLcdKML22RenderableModel) layer.getModel();
    // The renderable model delegates to a dynamic model whose KML model must be the very document
    // decoded above.
    assertEquals(((TLcdKML22Kml) model), renderable.getDelegateModel().getKMLModel());
    List<Object> placemarks = new ArrayList<>(Collections.list(renderable.elements()));
    // The elements come out as Field, Road, Pin, the reverse of their order in the file (Pin,
    // Road, Field). That is polygon, then line, then point, matching areas painted under lines
    // under points.
    assertEquals(List.of("Field", "Road", "Pin"), placemarks.stream().map(aObject -> ((TLcdKML22AbstractFeature) aObject).getName()).toList());
    TLcdKML22Placemark field = (TLcdKML22Placemark) placemarks.get(0);
    // The outer ring plus the one inner boundary count as 2.
    assertEquals(2, ((TLcdKML22Polygon) field.getAbstractGeometryGroup()).getPolygonCount());

    // Road refers to the style map, whose normal pair points at the red style, so the NORMAL state
    // resolves to that style.
    TLcdKML22Style road = resources.getStyleProvider().retrieveStyle((TLcdKML22AbstractFeature) placemarks.get(1), ELcdKML22StyleState.NORMAL);
    // KML writes colors as alpha, blue, green, red. So ff0000ff is expected as opaque red, and
    // 7f00ff00 as green with alpha 0x7f.
    assertEquals(Color.red, road.getLineStyle().getColor());
    assertEquals(3, road.getLineStyle().getWidth());
    // Field uses the same red style directly. Its PolyStyle outline of 0 reads back as false.
    TLcdKML22Style fieldStyle = resources.getStyleProvider().retrieveStyle(field, ELcdKML22StyleState.NORMAL);
    assertEquals(new Color(0, 255, 0, 0x7f), fieldStyle.getPolyStyle().getColor());
    assertFalse(fieldStyle.getPolyStyle().getOutline());
    for (Object placemark : placemarks) {
      // Every placemark, the point included, gets a plain shape painter from the layer's painter
      // provider.
      assertInstanceOf(TLcdGXYShapePainter.class, layer.getGXYPainterProvider().getGXYPainter(placemark));
    }
    // The fill style of the field's painter must carry the KML polygon color: green with alpha
    // 0x7f.
    assertEquals(new Color(0, 255, 0, 0x7f), ((TLcdGXYPainterColorStyle) ((TLcdGXYShapePainter) layer.getGXYPainterProvider().getGXYPainter(field)).getFillStyle()).getDefaultColor());
  }
}
