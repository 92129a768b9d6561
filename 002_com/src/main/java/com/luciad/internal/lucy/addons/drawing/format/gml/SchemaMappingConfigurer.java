/*
 * Prepares an XML schema mapping: configureMapping returns at once if the mapping's bdo() already
 * contains its namespace URI, otherwise it calls sY with that URI, registers three namespaces
 * through registerNamespace, and hands a fixed list of model and shape classes to the mapping's
 * bdt() context. Each registerNamespace call builds the same resolver entries, so the three calls
 * differ only in the namespace and schema location passed on.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.gml32.model.cx;

import java.util.ArrayList;
import java.util.Map;

public class SchemaMappingConfigurer implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary {
  public void configureMapping(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping mapping) {
    // Calls on a mapping whose bdo() already holds this URI, such as those from each
    // DrawingXmlEncoder.configureEncoder, return here and change nothing.
    if (mapping.bdo().contains("http://www.luciad.com/resources/drawing/1.0")) {
      // already configured
      return;
    }

    mapping.sY("http://www.luciad.com/resources/drawing/1.0");

    // Only the first namespace gets a schema location, resolved through Eb; GML 3.2 and SLD pass
    // null.
    registerNamespace(mapping, "http://www.luciad.com/resources/drawing/1.0", com.luciad.internal.format.xml.a.Eb("lucy/drawing/drawing.xsd"));
    registerNamespace(mapping, "http://www.opengis.net/gml/3.2", null);
    registerNamespace(mapping, "http://www.opengis.net/sld", null);
    registerModelClasses(mapping.bdt());
  }

  private void registerNamespace(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping mapping, String namespaceURI, String schemaLocation) {
    // A new resolver per call; none of its entries depend on the arguments.
    com.luciad.internal.format.xml.a resolver = new com.luciad.internal.format.xml.a();
    resolver.bC("http://www.opengis.net/gml/3.2",
                                                com.luciad.internal.format.xml.a.Eb("net/opengis/gml/3.2.1/gml.xsd"));

    // add resolvers for external References
    Map<String, String> gml32Ref = com.luciad.internal.format.xml.bind.schema.a.H.K(cx.getDataModel());
    // Each key and value from the map built for the GML 3.2 data model is added through bB; an
    // empty map adds nothing.
    for (Map.Entry<String, String> entry : gml32Ref.entrySet()) {
      resolver.bB(entry.getKey(), entry.getValue());
    }
    // SLD types
    resolver.bC("http://www.opengis.net/sld", com.luciad.internal.format.xml.a.Eb("net/opengis/sld/1.0.0/StyledLayerDescriptor.xsd"));
    resolver.bC("http://www.opengis.net/gml",
                                                com.luciad.internal.format.xml.a.Eb("net/opengis/gml/3.1.1/base/gml.xsd"));
    resolver.bC("http://www.opengis.net/ogc",
                                                com.luciad.internal.format.xml.a.Eb("net/opengis/filter/1.1.0/filter.xsd"));

    Map<String, String> gml31Ref = com.luciad.format.gml31.xml.j.aaz();
    for (Map.Entry<String, String> entry : gml31Ref.entrySet()) {
      resolver.bB(entry.getKey(), entry.getValue());
    }
    // The namespace, its location (null for two of the three calls), the resolver and false go to
    // x.a together with the mapping.
    com.luciad.internal.format.xml.bind.schema.x.a(namespaceURI, schemaLocation, resolver, false, mapping);
  }

  private void registerModelClasses(com.luciad.format.xml.bind.m context) {
    // Twenty-two classes are collected in this order and passed to ae as one raw list.
    ArrayList classList = new ArrayList<>();
    classList.add(com.luciad.model.ILcdModel.class);
    classList.add(com.luciad.model.ILcdModelDescriptor.class);
    classList.add(com.luciad.shape.ILcdPolygon.class);
    classList.add(com.luciad.shape.ILcdPolypoint.class);
    classList.add(com.luciad.shape.ILcdPoint.class);
    classList.add(com.luciad.shape.J.class);
    classList.add(com.luciad.shape.ILcdBounds.class);
    classList.add(com.luciad.shape.k.class);
    classList.add(com.luciad.shape.j.class);
    classList.add(com.luciad.shape.A.class);
    classList.add(com.luciad.shape.B.class);
    classList.add(com.luciad.shape.O.class);
    classList.add(com.luciad.shape.f.class);
    classList.add(com.luciad.shape.g.class);
    classList.add(com.luciad.shape.m.class);
    classList.add(com.luciad.shape.n.class);
    classList.add(com.luciad.shape.o.class);
    classList.add(com.luciad.shape.ILcdCompositeCurve.class);
    classList.add(com.luciad.shape.K.class);
    classList.add(com.luciad.shape.ILcdCurve.class);
    classList.add(com.luciad.shape.ILcdShapeList.class);
    classList.add(com.luciad.shape.ILcdShape.class);
    context.ae(classList);
  }
}
