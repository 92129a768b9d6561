/*
 * Sets up an XML schema-based mapping so that drawings can be read from and written to XML.
 * configureMapping drives the whole flow. It registers the drawing namespace, then loads the
 * drawing, GML 3.2 and SLD schemas through registerSchema, and finally hands registerJavaClasses
 * an ordered list of model and shape interfaces. Each schema load uses its own resolver, which
 * maps namespaces and schema locations to bundled resources.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.gml31.xml.TLcdGML31MappingLibrary;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaSetLoader;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationHelper;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * XML mapping to model/read and write a drawing in XML
 * </p>
 *
 */
public class DrawingMappingLibrary implements ILcdXMLSchemaBasedMappingLibrary {

  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    // This guard makes configuration idempotent: if the mapping already knows the drawing
    // namespace, the call returns before any schema is loaded a second time.
    if (aMapping.getNamespaceURIs().contains("http://www.luciad.com/resources/drawing/1.0")) {
      return;
    }
    // The namespace is registered before the schemas load, so any later call on the same mapping
    // stops at the guard above.
    aMapping.registerNamespaceURI("http://www.luciad.com/resources/drawing/1.0");

    String drawing_resource = TLinCachingEntityResolver.getResourceAsURL("lucy/drawing/drawing.xsd");
    registerSchema(aMapping,
                   "http://www.luciad.com/resources/drawing/1.0",
                   drawing_resource);

    // GML 3.2 and SLD are loaded with a null location. registerSchema's resolver holds cached
    // entries for both namespaces, each pointing at a bundled schema file.
    registerSchema(aMapping,
                   "http://www.opengis.net/gml/3.2",
                   null);

    registerSchema(aMapping,
                   "http://www.opengis.net/sld",
                   null);

    TLcdXMLJavaClassResolver java_class_resolver = aMapping.getJavaClassResolver();
    registerJavaClasses(java_class_resolver);
  }

  private void registerSchema(TLcdXMLSchemaBasedMapping aMapping,
                              String aNamespace,
                              String aSchemaLocation) {
    // A fresh resolver is built on every call, so each of the three loads repeats this setup.
    // addCachedEntity ties a namespace to a resource URL, and addCachedLocation ties a location
    // string to another.
    TLinCachingEntityResolver resolver = new TLinCachingEntityResolver();

    resolver.addCachedEntity("http://www.opengis.net/gml/3.2", TLinCachingEntityResolver.getResourceAsURL("net/opengis/gml/3.2.1/gml.xsd"));
    // The cast through a raw Set retypes the entry set of the GML 3.2 data model's schema-location
    // map as String-to-String entries. Each entry is then added as a cached location.
    Set<Map.Entry<String, String>> gml32_locations = (Set<Map.Entry<String, String>>) (Set) TLinXMLSchemaTypeMappingAnnotationHelper.getSchemaLocations(TLcdGML32DataTypes.getDataModel()).entrySet();
    for (Map.Entry<String, String> entry : gml32_locations) {
      resolver.addCachedLocation(entry.getKey(), entry.getValue());
    }

    resolver.addCachedEntity("http://www.opengis.net/sld", TLinCachingEntityResolver.getResourceAsURL("net/opengis/sld/1.0.0/StyledLayerDescriptor.xsd"));
    // The GML 3.1.1 and OGC filter namespaces are cached too. Together with the GML 3.1 schema
    // references added below, imports under those namespaces resolve to bundled copies.
    resolver.addCachedEntity("http://www.opengis.net/gml", TLinCachingEntityResolver.getResourceAsURL("net/opengis/gml/3.1.1/base/gml.xsd"));
    resolver.addCachedEntity("http://www.opengis.net/ogc", TLinCachingEntityResolver.getResourceAsURL("net/opengis/filter/1.1.0/filter.xsd"));

    Set<Map.Entry<String, String>> gml31_schema_data = (Set<Map.Entry<String, String>>) (Set) TLcdGML31MappingLibrary.getSchemaReferences().entrySet();
    for (Map.Entry<String, String> entry : gml31_schema_data) {
      resolver.addCachedLocation(entry.getKey(), entry.getValue());
    }

    // Loads the schema for aNamespace into aMapping, using aSchemaLocation when one is given, and
    // resolves references through the resolver built above.
    TLinXMLSchemaSetLoader.loadSchemaIntoMapping(aNamespace,
                                                 aSchemaLocation,
                                                 resolver,
                                                 false,
                                                 aMapping);
  }

  /**
   * The list order is the priority order handed to the class resolver. Interfaces earlier in the
   * list are preferred over those later in it.
   */
  private void registerJavaClasses(TLcdXMLJavaClassResolver aJavaClassResolver) {
    ArrayList<Class<?>> class_list = new ArrayList<>();

    class_list.add(ILcdModel.class);
    class_list.add(ILcdModelDescriptor.class);
    class_list.add(ILcdPolygon.class);
    class_list.add(ILcdPolyline.class);
    class_list.add(ILcdPoint.class);
    class_list.add(ILcdPolypoint.class);
    class_list.add(ILcdBounds.class);
    class_list.add(ILcdCircleBy3Points.class);
    class_list.add(ILcdCircle.class);
    class_list.add(ILcdEllipse.class);
    class_list.add(ILcdGeoBuffer.class);
    class_list.add(ILcdText.class);
    class_list.add(ILcdArc.class);
    class_list.add(ILcdArcBand.class);
    class_list.add(ILcdCircularArcBy3Points.class);
    class_list.add(ILcdCircularArcByBulge.class);
    class_list.add(ILcdCircularArcByCenterPoint.class);
    class_list.add(ILcdCompositeCurve.class);
    class_list.add(ILcdRing.class);
    class_list.add(ILcdCurve.class);
    class_list.add(ILcdShapeList.class);
    // ILcdShape is the last entry, after the more specific shape interfaces such as ILcdCircle and
    // ILcdPolygon. A shape matching one of those is therefore mapped by that interface before
    // falling back to this general one.
    class_list.add(ILcdShape.class);

    aJavaClassResolver.registerClassPriorityList(class_list);
  }
}
