package com.luciad.format.gml;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Reads the element definitions from a GML Schema document.<p>
 * <p/>
 * <p>Each element which is derived from gml:AbstractFeatureType is translated
 * into a feature schema. Please note that abstract, hidden and replaceable elements
 * are currently not detected.</p>
 *
 */
public class TLcdGMLSchemaDecoder implements ILcdInputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGMLSchemaDecoder.class.getName());

  /**
   * Keyed by type name with any non-gml prefix stripped; it is never cleared, so types from
   * earlier decodeSchema calls and from included files stay visible to later lookups.
   */
  private Hashtable complexTypes = new Hashtable();
  private String schemaLocation;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Reads a GML Schema file and creates one feature schema for each feature element that was found, for the
   * specified schema location.
   *
   * @param aSchemaLocation the schemaLocation URI for which a Feature Schema is needed.
   *
   * @throws IOException if the XML file could not be read correctly
   */
  public ILcdGMLSchema[] decodeSchema(String aSchemaLocation) throws IOException {
    schemaLocation = aSchemaLocation;
    Vector schemas = new Vector();

    String[] property_names;
    Class[] property_classes;

    // Retrieve the root element of the file.
    Element root = loadRoot(schemaLocation);

    // Determine the name of the feature collection element
    Node feature_collection_element = findElementByAttribute(root, "element", "substitutionGroup", "gml:_FeatureCollection");
    String feature_collection_type = "unknown";
    if (feature_collection_element != null) {
      feature_collection_type = feature_collection_element.getAttributes().getNamedItem("name").getNodeValue();
    }

    // Start looking for complex types.
    // These are often used to describe a feature
    loadSchemaTypes(root);

    // Create a vector with the XML element nodes
    Vector feature_elements = new Vector();

    collectFeatureElements(feature_elements, root);

    for (int i = 0; i < feature_elements.size(); i++) {
      // Create a feature schema object
      FeatureSchema schema = new FeatureSchema();

      Node feature_element = (Node) feature_elements.get(i);

      schema.setFeatureCollectionType(feature_collection_type);
      schema.setFeatureType(feature_element.getAttributes().getNamedItem("name").getNodeValue());
      NamedNodeMap atts = feature_element.getAttributes();

      // A feature element should always have a type attribute
      String typename = atts.getNamedItem("type").getNodeValue();
      // Only the local part is kept because complexTypes is keyed without a prefix; with no colon,
      // indexOf returns -1 and the whole string is kept.
      typename = typename.substring(typename.indexOf(":") + 1);

      // Definition for a single feature.
      // The vectors are used to accumulate all property definitions,
      // starting from the oldest ancestor in the inheritance tree
      // down to the given feature type.

      Vector property_types = new Vector();
      Vector property_names_sfct = new Vector();

      Vector type_hierarchy = new Vector();
      // Fills the vector from the oldest ancestor to the feature's own type, so inherited
      // properties come first in the resulting schema.
      collectTypeHierarchy(type_hierarchy, typename);
      for (int t = 0; t < type_hierarchy.size(); t++) {
        Node typedef = (Node) type_hierarchy.get(t);

        // Retrieve the extension element containing the property definitions
          Node extension_element = findDescendant(typedef, "extension");
          // Types without an extension contribute no properties, although they still take part in
          // geometry detection.
          if(extension_element == null) continue;

          NodeList nodes = extension_element.getChildNodes();
          for(int index = 0; index < nodes.getLength(); index++) {
              Node node = nodes.item(index);

              // Properties may sit inside a sequence or directly under the extension; both forms
              // are read.
              if(matchesName(node.getNodeName(), "sequence")) {
                    for (int index2 = 0; index2 < node.getChildNodes().getLength(); index2++) {
                      Node propertyNode = node.getChildNodes().item(index2);
                      readProperty(propertyNode, property_names_sfct, property_types);
                    }
              } else {
                  readProperty(node, property_names_sfct, property_types);
              }
          }
      }

      property_names = new String[property_names_sfct.size()];
      for (int j = 0; j < property_names_sfct.size(); j++) {
        property_names[j] = (String) property_names_sfct.elementAt(j);
        // 58 is the character code of ':', so this drops the namespace prefix, e.g. "app:height"
        // becomes "height". This runs before geometry removal, which compares against the
        // unstripped names.
        property_names[j] = property_names[j].substring(property_names[j].indexOf(58) + 1);
      }

      // Convert the property types
      property_classes = new Class[property_types.size()];
      for (int j = 0; j < property_types.size(); j++) {
        property_classes[j] = toJavaClass((String) property_types.elementAt(j));
      }

      // See if we can find geometry definitions
      String[] geometry_names = findGeometryNames(type_hierarchy);
      if (geometry_names != null && geometry_names.length > 0) {
        schema.setGeometryTypes(geometry_names);

        // Remove geometry name from the list of properties
        for (int g = 0; g < geometry_names.length; g++) {
          // Geometry names come from the raw name or ref attribute, so a match needs the same
          // prefix form as in property_names_sfct; a ref geometry such as "gml:location" is only
          // removed when written identically in both places.
          int igeom = property_names_sfct.indexOf(geometry_names[g]);
          if (igeom >= 0) {
            property_names_sfct.remove(igeom);
            // Names and types are parallel vectors, so the same index is removed from both to keep
            // them aligned.
            property_types.remove(igeom);
          }
        }

        // And regenerate the property info arrays
        property_names = new String[property_names_sfct.size()];
        for (int j = 0; j < property_names_sfct.size(); j++) {
          property_names[j] = (String) property_names_sfct.elementAt(j);
          property_names[j] = property_names[j].substring(property_names[j].indexOf(58) + 1);
        }
        property_classes = new Class[property_types.size()];
        for (int j = 0; j < property_types.size(); j++) {
          property_classes[j] = toJavaClass((String) property_types.elementAt(j));
        }
      }

      schema.setPropertyNames(property_names);
      schema.setPropertyClasses(property_classes);

      // Don't forget to add the schema to the vector
      schemas.add(schema);
    }

    // Convert the schemas vector to an array
    ILcdGMLSchema[] result = new ILcdGMLSchema[schemas.size()];
    for (int i = 0; i < schemas.size(); i++) {
      result[i] = (ILcdGMLSchema) schemas.get(i);
    }

    return result;
  }

 /**
  * Accepts three property forms: name with type, ref (used as both name and type), or name with an
  * inline simpleType restriction, whose base becomes the type. Any other node, including
  * whitespace text, is ignored.
  */
 private void readProperty(Node aPropertyNode, Vector aPropertyNamesSFCT, Vector aPropertyTypesSFCT) {
    NamedNodeMap attributes = aPropertyNode.getAttributes();
    if (attributes != null && attributes.getNamedItem("name") != null && attributes.getNamedItem("type") != null) {
      aPropertyNamesSFCT.add(attributes.getNamedItem("name").getNodeValue());
      aPropertyTypesSFCT.add(attributes.getNamedItem("type").getNodeValue());
    } else if (attributes != null && attributes.getNamedItem("ref") != null) {
      aPropertyNamesSFCT.add(attributes.getNamedItem("ref").getNodeValue());
      aPropertyTypesSFCT.add(attributes.getNamedItem("ref").getNodeValue());
    } else if(attributes != null && attributes.getNamedItem("name") != null) {
        Node simpleType = findDescendant(aPropertyNode, "simpleType");

        if(simpleType != null) {
            String name = attributes.getNamedItem("name").getNodeValue();
            Node restriction = findDescendant(simpleType, "restriction");
            if(restriction != null) {
                attributes = restriction.getAttributes();
                if(attributes.getNamedItem("base") != null) {
                    aPropertyNamesSFCT.add(name);
                    aPropertyTypesSFCT.add(attributes.getNamedItem("base").getNodeValue());
                }
            }
        }
    }
  }

  private void collectFeatureElements(Vector aFeatures, Node aRoot) {
    NodeList children = aRoot.getChildNodes();
    // Traverse all top level nodes
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      if (matchesName(n.getNodeName(), "element")) {
        NamedNodeMap attrs = n.getAttributes();
        String type = null;
        String substgroup = null;
        Node attr = attrs.getNamedItem("type");
        if (attr != null) {
          type = attr.getNodeValue();
          int icolon = type.indexOf(':');
          // A gml: prefix is kept so that isDerivedFrom can match "gml:AbstractFeatureType"
          // exactly, while other prefixes are stripped to match complexTypes keys. For example,
          // "app:RoadType" becomes "RoadType".
          if (icolon > 0 && !type.startsWith("gml:")) {
            type = type.substring(icolon + 1);
          }
          // substgroup is computed but does not affect which elements are collected.
          attr = attrs.getNamedItem("substitutionGroup");
          if (attr != null) {
            substgroup = attr.getNodeValue();
            int icolon1 = substgroup.indexOf(':');
            if (icolon1 > 0 && !substgroup.startsWith("gml:")) {
              substgroup = substgroup.substring(icolon1 + 1);
            }
          }
          // Only top-level elements with a type attribute whose base chain reaches
          // gml:AbstractFeatureType become features; elements that use ref or anonymous types are
          // skipped.
          if (isDerivedFrom(type, "gml:AbstractFeatureType")) {
            aFeatures.add(n);
          }
        }
      }
    }
  }

  private static final String[] geometryTypeNames = {
      "PointPropertyType",
      "PolygonPropertyType",
      "LineStringPropertyType",
      "MultiPointPropertyType",
      "MultiLineStringPropertyType",
      "MultiPolygonPropertyType",
      "MultiGeometryPropertyType",
      "GeometryPropertyType"
  };
  private static final String[] geometryPropertyNames = {
      "_geometryProperty",
      "geometryProperty",
      "pointProperty",
      "polygonProperty",
      "lineStringProperty",
      "multiPointProperty",
      "multiLineStringProperty",
      "multiPolygonProperty",
      "multiGeometryProperty",

      // Other geometry property names
      "location",
      "centerOf",
      "position",
      "extentOf",
      "coverage",
      "edgeOf",
      "centerLineOf",

      "multiLocation",
      "multiCenterOf",
      "multiPosition",
      "multiCenterLineOf",
      "multiEdgeOf",
      "multiCoverage",
      "multiExtentOf"
  };

  /**
   * Matches exact geometry type names, known geometry property names, or, failing those, any
   * complex type whose base chain reaches one of them. For example, a type extending
   * gml:PointPropertyType counts as geometry.
   */
  private boolean isGeometryType(String aTypeName) {
    // Check if we have the exact name
    for (int i = 0; i < geometryTypeNames.length; i++) {
      if (matchesName(aTypeName, geometryTypeNames[i])) {
        return true;
      }
    }

    // Check if we have known geometry property name
    for (int i = 0; i < geometryPropertyNames.length; i++) {
      if (matchesName(aTypeName, geometryPropertyNames[i])) {
        return true;
      }
    }

    // We could check the base name of a geometry type
    String type = aTypeName.substring(aTypeName.indexOf(':') + 1);
    ComplexType ct = (ComplexType) complexTypes.get(type);
    if (ct != null) {
      String ancestor = ct.getBaseName();
      if (ancestor != null) {
        // Recursion follows baseName, so a cycle of two or more types with no geometry base would
        // not terminate; only the direct self-reference is guarded in collectTypeHierarchy.
        return isGeometryType(ancestor);
      }
    }
    return false;
  }

  /**
   * Collects the names of the geometry properties from a vector of type definition nodes.
   *
   * @param aTypeHierarchy the type definition nodes to search
   * @return an array of geometry names, or null if none were found
   */
  private String[] findGeometryNames(Vector aTypeHierarchy) {
    Vector geom = new Vector();
    for (int i = 0; i < aTypeHierarchy.size(); i++) {
      Node typedef = (Node) aTypeHierarchy.get(i);

      // First look for a sequence element
      Node sequence = findDescendant(typedef, "sequence");
      if (sequence != null) {
        // Traverse all the elements in the sequence
        NodeList children = sequence.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
          Node element = children.item(j);
          if (matchesName(element.getNodeName(), "element")) {
            NamedNodeMap attrs = element.getAttributes();
            Node name = null;
            Node type = null;
            name = attrs.getNamedItem("name");
            if (name != null) {
              type = attrs.getNamedItem("type");
              if (type != null) {
                String str = type.getNodeValue();
                if (isGeometryType(str)) {
                  geom.add(name.getNodeValue());
                }
              }
            } else {
              name = attrs.getNamedItem("ref");
              // An element with neither name nor ref makes name null here.
              String str = name.getNodeValue();
              if (isGeometryType(str)) {
                geom.add(str);
              }
            }
          }
        }
      }
    }
    if (geom.size() > 0) {
      String[] prop_names = new String[geom.size()];
      for (int i = 0; i < prop_names.length; i++) {
        prop_names[i] = (String) geom.get(i);
      }
      return prop_names;
    } else {
      return null;
    }
  }

  private void collectTypeHierarchy(Vector aNodes, String aType) {
    String type = aType.substring(aType.indexOf(':') + 1);
    ComplexType ct = (ComplexType) complexTypes.get(type);
    if (ct != null) {
      // Inserting at index 0 puts ancestors before descendants as the recursion goes up the chain.
      aNodes.insertElementAt(ct.getNode(), 0);
      String ancestor = ct.getBaseName();
      // Stops when a type names itself as its base, which would otherwise recurse forever.
      if (ancestor != null && !matchesName(ancestor, type)) {
        collectTypeHierarchy(aNodes, ancestor);
      }
    }
  }


  /**
   * Recursively traverses all descendants to find an element with the
   * given name and attribute.
   *
   * @param aElement       the parent document element
   * @param aElementName   the name of the element to find
   * @param aAttributeName the name of the element's attribute to find
   * @param aAttributeValue the attribute value to find
   * @return the found element, or null
   */
  private Node findElementByAttribute(Node aElement, String aElementName, String aAttributeName, String aAttributeValue) {
    NodeList nodes = aElement.getChildNodes();
    for (int index = 0; index < nodes.getLength(); index++) {
      Node node = nodes.item(index);
      NamedNodeMap attributes = node.getAttributes();
      Node attribute = null;
      if (attributes != null) {
        attribute = attributes.getNamedItem(aAttributeName);
      }
      String typename = (attribute != null ? attribute.getNodeValue() : null);
      // Only non-matching nodes are searched further; a matching element with the wrong attribute
      // value is not descended into.
      if (!matchesName(node.getNodeName(), aElementName)) {
        node = findElementByAttribute(node, aElementName, aAttributeName, aAttributeValue);
        if (node != null) {
          return node;
        }
      } else if (attribute != null && matchesName(typename, aAttributeValue)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Traverses all descendant nodes to find an element with the given name.
   *
   * @param aElement     the parent document element
   * @param aElementName the name of the element to find
   * @return the found element, or null
   */
  private Node findDescendant(Node aElement, String aElementName) {

    // Guards the recursive entry and callers that pass the result of an earlier failed lookup.
    if(aElement == null) return null;

    NodeList nodes = aElement.getChildNodes();
    for (int index = 0; index < nodes.getLength(); index++) {
      Node node = nodes.item(index);
      if (matchesName(node.getNodeName(), aElementName)) {
        return node;
      }
      // Depth-first, so the first match in document order wins, even if it is nested inside an
      // earlier sibling.
      Node sub = findDescendant(node, aElementName);
      if (sub != null) {
        return sub;
      }
    }
    return null;
  }


  /**
   * Strips the namespace prefix from the element name.
   * (Returns the string behind the colon.)
   *
   * @param aNodeName the module element name, with a prefix
   * @return the name without prefix
   */
  private String getLocalName(String aNodeName) {
    int colon = aNodeName.indexOf(':');
    return (colon >= 0 ? aNodeName.substring(colon + 1) : aNodeName);
  }

  /**
   * Extracts the namespace prefix from the element name.
   * (Returns the string before the colon.)
   *
   * @param aNodeName the module element name, with a prefix
   * @return the namespace prefix
   */
  private String getNamespacePrefix(String aNodeName) {
    int colon = aNodeName.indexOf(':');
    return (colon >= 0 ? aNodeName.substring(0, colon) : "");
  }


  /**
   * Compares the module element name with the given string.
   *
   * @param aNodeName    the module element name, with possible prefix
   * @param aCompName    the component element name, with possible prefix
   * @return true if the node name matches the component name
   */
  private boolean matchesName(String aNodeName, String aCompName) {
    String node_name = getLocalName(aNodeName);
    String node_namespace = getNamespacePrefix(aNodeName);
    String comp_name = getLocalName(aCompName);
    String comp_namespace = getNamespacePrefix(aCompName);
    // Compare the namespaces first
    if (comp_namespace.length() > 0 && node_namespace.length() > 0 && !comp_namespace.equals(node_namespace)) {
      return false;
    }

    // Compare the names
    return comp_name.equals(node_name);
  }

  private static final String[] knownNamespaces = {
      "http://www.opengis.net/wfs",
      "http://www.opengis.net/ogc",
      "http://www.opengis.net/gml",
      "http://www.w3.org/2001/XMLSchema-instance",
      "http://www.w3.org/2001/XMLSchema"
  };

  private static final boolean isKnownNamespace(String aURI) {
    for (int i = 0; i < knownNamespaces.length; i++) {
      if (knownNamespaces[i].equalsIgnoreCase(aURI)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tries to find a local version of the schema.
   *
   * @param aSchemaLocation GML schema location, as pairs of namespace URI and location
   * @param aSourceFile     location of the source file
   * @return the path of the local GML schema, or the given location if no local file was found
   */
  static String resolveSchemaLocation(String aSchemaLocation, String aSourceFile) {
    // Loop over a list of tokens separated by whitespace
    StringTokenizer st = new StringTokenizer(aSchemaLocation, " ", false);
    while (st.hasMoreTokens()) {
      String uri = st.nextToken();
      // Assumes tokens come in namespace/location pairs; an odd count makes nextToken throw
      // NoSuchElementException.
      String loc = st.nextToken();

      // Load the first namespace definition that we don't know already
      if (!isKnownNamespace(uri)) {
        // Try to see if we can locate the file or URL given in the schema location

        // Try relative to current directory
        if (exists(loc)) {
          return loc;
        }

        // Try relative to source file schema location
        String str = new File(aSourceFile).getParent() + File.separator + loc;
        if (exists(str)) {
          return str;
        }

        // Try resolving it as an URI
        try {
          // new File(URI) throws IllegalArgumentException for non-file or relative URIs; only
          // URISyntaxException is caught here.
          URI source_uri = new URI(aSourceFile);
          File f = new File(new File(source_uri).getParentFile(), loc);
          if (!f.exists()) {
            return loc;
          } else {
            return f.getAbsolutePath();
          }
        } catch (URISyntaxException e) {
          return loc;
        }
      }
    }

    // Reached when every listed namespace is a known one, or the string is empty.
    return "";
  }

  private static boolean exists(String aFilename) {
    try {
      TLcdIOUtil util = new TLcdIOUtil();
      util.setSourceName(aFilename);
      boolean exists = (util.getFileName() != null) && new File(util.getFileName()).exists();
      // A resolvable URL counts as existing even when no local file is present.
      if (exists || util.getURL() != null)
        return true;
    } catch (Exception e) {
    }

    return false;
  }

  /**
   * Loads the root document element from the specified GML Schema file.
   *
   * @return the root document element
   */
  private Element loadRoot(String aSchemaLocation) throws IOException {
    Element result;

    try {
      // Try opening the specified schema location
      InputStream input_stream = inputStreamFactory.createInputStream(aSchemaLocation);
      try {
        // Parse the stream with the DOM factory, without resolving external entities
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities are disabled so that parsing a schema does not fetch or read other
        // resources.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(input_stream);
        result = document.getDocumentElement();
      } finally {
        input_stream.close();
      }

    } catch (ParserConfigurationException e) {
      throw (IOException) new IOException("Parser configuration error: " + e.getMessage()).initCause(e);
    } catch (FactoryConfigurationError e) {
      // FactoryConfigurationError is an Error, so it is reported as an IOException without a
      // cause.
      throw new IOException("Factory configuration error: " + e.getMessage());
    } catch (SAXException e) {
      throw (IOException) new IOException("SAX error: " + e.getMessage()).initCause(e);
    }

    return result;
  }

  private class ComplexType {
    private String name;
    private String baseName;
    private Node node;

    public ComplexType(Node aNode) {
      node = aNode;
      NamedNodeMap attrs = node.getAttributes();
      name = attrs.getNamedItem("name").getNodeValue();
      int icolon = name.indexOf(':');
      // Uses the same prefix rule as collectFeatureElements so that keys and lookups agree.
      if (icolon > 0 && !name.startsWith("gml:")) name = name.substring(icolon + 1);
      Node extension = findDescendant(node, "extension");
      if (extension == null) {
        extension = findDescendant(node, "restriction");
      }
      // Takes the first extension anywhere below the type, otherwise the first restriction; a
      // derivation missing its base attribute throws NullPointerException.
      baseName = extension != null ? extension.getAttributes().getNamedItem("base").getNodeValue() : null;
      if (baseName != null) {
        icolon = baseName.indexOf(':');
        if (icolon > 0 && !baseName.startsWith("gml:")) baseName = baseName.substring(icolon + 1);
      }
    }

    public String getName() {
      return name;
    }

    public String getBaseName() {
      return baseName;
    }

    public Node getNode() {
      return node;
    }

    @Override
    public String toString() {
      return name + (baseName != null ? " extends " + baseName : "");
    }
  }

  /**
   * Matches a GML class type with one Java equivalent.
   *
   * @param aType a GML class type String, such as xs:string
   * @return a corresponding Java Class type.
   */
  private Class toJavaClass(String aType) {
    // Matched by suffix, so any prefix works, e.g. "xs:double" becomes Double. Unknown types fall
    // back to String, and "gml:PointPropertyType" also maps to String.
    if (aType.endsWith("string")) {
      return String.class;
    } else if (aType.endsWith("long")) {
      return Long.class;
    } else if (aType.endsWith("boolean")) {
      return Boolean.class;
    } else if (aType.endsWith("float")) {
      return Float.class;
    } else if (aType.endsWith("double")) {
      return Double.class;
    } else if (aType.endsWith("integer")) {
      return Integer.class;
    } else {
      return String.class;
    }
  }

  private void loadSchemaTypes(Node aRoot) throws IOException {
    NodeList children = aRoot.getChildNodes();
    // Traverse all top level nodes
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      // Catch all complex types
      if (matchesName(n.getNodeName(), "complexType")) {
        ComplexType ct = new ComplexType(n);
        // A later type with the same local name replaces an earlier one, including types from
        // included files.
        complexTypes.put(ct.getName(), ct);
      }
      // If the schema file includes other files, then add their complexTypes
      else if (matchesName(n.getNodeName(), "include")) {
        Node sloc = n.getAttributes().getNamedItem("schemaLocation");
        if (sloc != null) {
          // Include locations are resolved against the top-level schemaLocation, not against the
          // including file.
          String include = sloc.getNodeValue();
          String relative = new File(schemaLocation).getParent() + File.separator + include;
          if (!exists(include) && exists(relative)) {
            include = relative;
          }
          Node inc_root = loadRoot(include);
          // loadRoot either returns an element or throws, so the warning branch is only reached if
          // a document has no root element.
          if (inc_root != null) {
            loadSchemaTypes(inc_root);
          } else {
            sLogger.warn("Can't load imported schema: " + include);
          }
        }
      }
    }
  }


  private boolean isDerivedFrom(String aTypeName, String aAncestor) {
    ComplexType ct = (ComplexType) complexTypes.get(aTypeName);
    if (ct != null) {
      String ct_ancestor = ct.getBaseName();
      if (ct_ancestor != null && matchesName(ct_ancestor, aAncestor)) {
        return true;
      } else {
        // Walks the base chain one link per call; the chain ends at a type that is not in
        // complexTypes, such as a gml: type.
        return (ct_ancestor == null ? false : isDerivedFrom(ct_ancestor, aAncestor));
      }
    }
    return false;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
