/*
 * Writes an XML Schema describing the feature types of one or more featured models. Each model
 * becomes an element substitutable for gml:_Feature plus a complexType extending
 * gml:AbstractFeatureType, whose sequence lists one optional element per descriptor feature and
 * then one optional geometry element. A shared header imports the GML schema and declares a
 * FeatureCollection type. The document is built with JDOM and pretty-printed to a writer; a target
 * namespace, if set beforehand, qualifies the type references.
 */
package com.luciad.format.gml;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class TLcdGMLSchemaEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGMLSchemaEncoder.class.getName());

  // GML
  private static final String gmlUri = "http://www.opengis.net/gml";
  // XML Schema
  private static final String xsdUri = "http://www.w3.org/2001/XMLSchema";
  /**
   * Every generated schema construct uses the xsd prefix.
   */
  private Namespace xsdNamespace = Namespace.getNamespace("xsd", xsdUri);
  /**
   * Null means no targetNamespace attribute and unprefixed type references; it must be set before
   * encodeSchema to take effect.
   */
  private Namespace targetNamespace = null;

  /**
   * set the namespace for the target feature schema
   * @param aNamespace the namespace for the target feature schema
   */
  public void setTargetNamespace(Namespace aNamespace) {
    targetNamespace = aNamespace;
  }
  /**
   * Encode the feature definitions, or schema, of the GML model to
   * a new xsd file.
   */
  public void encodeSchema(ILcdModel aGMLModel,
                           String    aSourceName,
                           String    aGMLSchemaLocation )
      throws IOException{

    // The schema file name is what FileNameUtils.removeFileExtension returns for the source name,
    // with .xsd appended.
    String fileName = FileNameUtils.removeFileExtension(aSourceName) + ".xsd";
    FileWriter writer = new FileWriter(fileName);

    ILcdModel[] models;
    String[] names;
    // A model list is split so each member model becomes its own feature type, named after its
    // display name; any other model yields a single type.
    if (aGMLModel instanceof TLcdModelList) {
      TLcdModelList ml = (TLcdModelList) aGMLModel;
      models = new ILcdModel[ml.getModelCount()];
      names = new String[ml.getModelCount()];
      for (int i = 0; i < ml.getModelCount(); i++){
        models[i] = ml.getModel(i);
        names[i] = models[i].getModelDescriptor().getDisplayName();
      }
    } else {
      models = new ILcdModel[]{aGMLModel};
      names = new String[]{aGMLModel.getModelDescriptor().getDisplayName()};
    }

    // The FileWriter is closed by writeDocument after output.
    encodeSchema(models, writer, names, aGMLSchemaLocation);
  }

  /**
   * Encode the feature definitions, or schema, of the GML models to
   * a new xsd file.
   * @param aGMLModels the models containing the GML feature definitions
   * @param aWriter the writer that wlil receive the XML for the feature schema
   * @param aNames an array with names that will be used for the feature types: one for each model
   * @param aGMLSchemaLocation the uri to the GML schema
   */
  public void encodeSchema(ILcdModel[] aGMLModels,
                           Writer aWriter,
                           String[] aNames,
                           String aGMLSchemaLocation) {
    // Sanity check: the argument must be a featured model
    for (int index = 0; index < aGMLModels.length; index++) {
      // All models are checked before any element is built.
      if (!(aGMLModels[index].getModelDescriptor() instanceof ILcdFeaturedDescriptor)) {
        throw new IllegalArgumentException("Not a featured model!");
      }
    }

    // Create the root of the XML schema.
    Element root_element = new Element("schema", xsdNamespace);
    // Declares the gml prefix on the root so gml: references in attribute values resolve.
    root_element.addNamespaceDeclaration(Namespace.getNamespace("gml", gmlUri));

    Document document = new Document(root_element);
    Element root = document.getRootElement();
    // The header comes first, so the import and FeatureCollection declarations precede every
    // feature type in the output.
    addSchemaHeader(root, aGMLSchemaLocation);

    for (int index = 0; index < aGMLModels.length; index++) {
      // aNames is indexed in step with aGMLModels and must be at least as long.
      addFeatureType(aGMLModels[index],
                     (ILcdFeaturedDescriptor) aGMLModels[index].getModelDescriptor(),
                     root,
                     aNames[index]);
    }

    // writeDocument closes this BufferedWriter, which also closes aWriter, so the caller cannot
    // write to it afterwards.
    writeDocument(document, new BufferedWriter(aWriter));
  }

  private void addSchemaHeader(Element aRootElement,
                               String  aGMLSchemaLocation) {

    aRootElement.setAttribute("elementFormDefault", "qualified");
    aRootElement.setAttribute("version", "1.0");

    // Declaring the namespace on the root lets its prefix be used in the type attributes below.
    if (targetNamespace != null){
      aRootElement.setAttribute("targetNamespace", targetNamespace.getURI());
      aRootElement.addNamespaceDeclaration(targetNamespace);
    }

    Element importElement = new Element("import", xsdNamespace);
    importElement.setAttribute("namespace", gmlUri);
    importElement.setAttribute("schemaLocation", aGMLSchemaLocation);
    aRootElement.addContent(importElement);

    Element collectionElement = new Element("element", xsdNamespace);
    collectionElement.setAttribute("name", "FeatureCollection");
    // With prefix "app" the type becomes "app:FeatureCollectionType"; without a target namespace
    // it is plain "FeatureCollectionType".
    String ns = (targetNamespace != null) ? targetNamespace.getPrefix() + ":" : "";
    collectionElement.setAttribute("type", ns + "FeatureCollectionType");
    collectionElement.setAttribute("substitutionGroup", "gml:_FeatureCollection");
    aRootElement.addContent(collectionElement);

    Element complexType = new Element("complexType", xsdNamespace);
    complexType.setAttribute("name", "FeatureCollectionType");
    Element complexContent = new Element("complexContent", xsdNamespace);
    Element extension = new Element("extension", xsdNamespace);
    extension.setAttribute("base", "gml:AbstractFeatureCollectionType");
    complexContent.addContent(extension);
    complexType.addContent(complexContent);
    aRootElement.addContent(complexType);
  }

  private void addFeatureType(ILcdModel           aGMLModel,
                              ILcdFeaturedDescriptor aModelDescriptor,
                              Element             aRootElement,
                              String              aStrippedFileName) {

    Element type = new Element("element", xsdNamespace);
    // For name "Roads" and prefix "app": element Roads of type app:RoadsType, plus a complexType
    // named RoadsType holding the feature sequence.
    type.setAttribute("name", aStrippedFileName);
    String ns = (targetNamespace != null) ? targetNamespace.getPrefix() + ":" : "";
    type.setAttribute("type", ns + aStrippedFileName + "Type");
    type.setAttribute("substitutionGroup", "gml:_Feature");
    aRootElement.addContent(type);

    Element complexType = new Element("complexType", xsdNamespace);
    complexType.setAttribute("name", aStrippedFileName + "Type");
    Element complexContent = new Element("complexContent", xsdNamespace);
    Element extension = new Element("extension", xsdNamespace);
    extension.setAttribute("base", "gml:AbstractFeatureType");

    Element sequence = buildFeatureSequence(aGMLModel, aModelDescriptor);
    extension.addContent(sequence);

    complexContent.addContent(extension);
    complexType.addContent(complexContent);
    aRootElement.addContent(complexType);
  }

  private Element buildFeatureSequence(ILcdModel           aGMLModel,
                                       ILcdFeaturedDescriptor aModelDescriptor) {

    Element sequence = new Element("sequence", xsdNamespace);

    // add feature elements
    for (int index = 0; index < aModelDescriptor.getFeatureCount(); index++) {
      Element feature = new Element("element", xsdNamespace);
      String name = aModelDescriptor.getFeatureName(index);
      // "app:ROAD_NAME" becomes "ROAD_NAME" before SchemaLocations.toXmlName is applied; a name
      // without ':' is kept whole.
      name = name.substring(name.indexOf(':') + 1); // strip the namespace prefix (if any)
      name = SchemaLocations.toXmlName(name);
      feature.setAttribute("name", name);
      // The descriptor's class for this feature index decides the XML type through toXsdType.
      feature.setAttribute("type", toXsdType(aModelDescriptor.getFeatureClass(index)));
      // Every property is optional, so instances may omit any of them.
      feature.setAttribute("minOccurs", "0");
      sequence.addContent(feature);
    }

    // add Geometry elements
    sequence.addContent(createGeometryElement(aGMLModel));
    return sequence;
  }

  private Element createGeometryElement(ILcdModel aGMLModel) {

    Element element = new Element("element", xsdNamespace);
    // The geometry element has the same name and type for every model; the model argument does not
    // change it.
    element.setAttribute("name", "GDO_GEOMETRY");

    // use geometry property type
    element.setAttribute("type", "gml:GeometryPropertyType");
    element.setAttribute("minOccurs", "0");
    return element;
  }

  private Class getModelElementClass(ILcdModel aGMLModel){

    Enumeration enumeration = aGMLModel.elements();
    if (enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();
      return element.getClass();
    }
    return null;
  }

  private String toXsdType(Class aClass) {

    // Boxed number and boolean types must match exactly, while shapes match by interface, checked
    // in order, so a class implementing both ILcdPoint and ILcdPolyline maps to a point property.
    // Null and unmatched classes, such as Short, fall back to xsd:string.
    if (aClass == null) {
      return "xsd:string";
    } else if (aClass == Boolean.class) {
      return "xsd:boolean";
    } else if (aClass == Integer.class) {
      return "xsd:integer";
    } else if (aClass == Long.class) {
      return "xsd:long";
    } else if (aClass == Double.class) {
      return "xsd:double";
    } else if (aClass == Float.class) {
      return "xsd:float";
    } else if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return "gml:PointPropertyType"; 
    } else if (ILcdPolyline.class.isAssignableFrom(aClass)) {
      return "gml:LineStringPropertyType";
    } else if (ILcdPolygon.class.isAssignableFrom(aClass)) {
      return "gml:PolygonPropertyType";
    } else if (ILcdShapeList.class.isAssignableFrom(aClass)) {
      return "gml:MultiGeometryPropertyType";
    } else {
      return "xsd:string";
    }
  }

  private void writeDocument(Document aDocument, Writer aWriter) {
    try {
      // Pretty format indents the output.
      XMLOutputter fXMLOutputter = new XMLOutputter(Format.getPrettyFormat());
      fXMLOutputter.output(aDocument, aWriter);
      aWriter.flush();
      // Closes the writer it was given, and with it the caller's underlying writer.
      aWriter.close();
    }
    catch (IOException ex) {
      // Write failures are logged and not rethrown, so encodeSchema returns normally even when the
      // schema was not written.
      sLogger.error("Could not write document.", ex);
    }
  }
}
