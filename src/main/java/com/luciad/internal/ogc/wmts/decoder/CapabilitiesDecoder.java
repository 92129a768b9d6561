/*
 * Parses WMTS capabilities XML with a namespace-aware DOM and fills a WMTSCapabilities: decode
 * checks the root, then hands the OperationsMetadata, Layer and TileMatrixSet elements to
 * decodeOperation, decodeLayer and decodeTileMatrixSet. Layers keep their TileMatrixSetLink
 * identifiers as text and are tied to the decoded sets only later, by WmtsUtil.matchLink. Lookups
 * go through the children, child and childText helpers, which match direct children by local name
 * and give null or empty lists for absent elements. Each decode call builds a fresh DOM and model,
 * so an instance holds no state between calls.
 */
package com.luciad.internal.ogc.wmts.decoder;

import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.ResourceType;
import com.luciad.internal.ogc.wmts.model.Style;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimitsSet;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.TileResource;
import com.luciad.internal.ogc.wmts.model.WMTSCapabilities;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.ogc.common.model.CrsCode;
import com.luciad.ogc.common.model.Position;
import com.luciad.ogc.common.model.WellKnownScaleSet;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSServiceIdentification;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a WMTS 1.0.0 capabilities document: the service identification, the operations with the
 * addresses of their KVP GET requests, the layers and the tile matrix sets. Elements are matched
 * by local name, so the OWS 1.1 and WMTS 1.0 namespaces need no prefixes of their own.
 */
public class CapabilitiesDecoder {

  private static final String XLINK = "http://www.w3.org/1999/xlink";

  /**
   * Reads the whole stream into a DOM before building the model; XML and I/O failures become a
   * decoding exception that names the service URI, as does a root other than Capabilities.
   */
  public WMTSCapabilities decode(URI aServiceURI, InputStream aInputStream) throws TLcdOWSDecodingException {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness makes getLocalName return the local name, on which every match here
      // depends.
      factory.setNamespaceAware(true);
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      root = factory.newDocumentBuilder().parse(aInputStream).getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new TLcdOWSDecodingException("Could not read the WMTS capabilities of " + aServiceURI + ": " + e.getMessage(), e);
    }
    if (!"Capabilities".equals(root.getLocalName())) {
      throw new TLcdOWSDecodingException(aServiceURI + " did not return a WMTS capabilities document (root element " + root.getLocalName() + ")");
    }
    WMTSCapabilities capabilities = new WMTSCapabilities();
    capabilities.setVersion(root.getAttribute("version"));
    // Each of these sections is optional, and an absent one is simply skipped.
    Element service = child(root, "ServiceIdentification");
    if (service != null) {
      capabilities.setServiceIdentification(new TLcdOWSServiceIdentification(childText(service, "Title"), childText(service, "Abstract")));
    }
    Element operationsMetadata = child(root, "OperationsMetadata");
    if (operationsMetadata != null) {
      for (Element operation : children(operationsMetadata, "Operation")) {
        capabilities.getOperations().add(decodeOperation(operation, aServiceURI));
      }
    }
    Element contents = child(root, "Contents");
    if (contents != null) {
      // Layers and tile matrix sets are decoded independently of each other; links stay identifier
      // texts.
      for (Element layer : children(contents, "Layer")) {
        capabilities.getContents().getLayers().add(decodeLayer(layer));
      }
      for (Element tileMatrixSet : children(contents, "TileMatrixSet")) {
        capabilities.getContents().getTileMatrixSets().add(decodeTileMatrixSet(tileMatrixSet));
      }
    }
    return capabilities;
  }

  /**
   * The operation with the GET addresses of its HTTP DCPs that take KVP requests (those without an
   * encoding constraint or with KVP among its values); relative addresses are resolved against the
   * service URI.
   */
  private static TLcdOWSOperation decodeOperation(Element aOperation, URI aServiceURI) {
    TLcdOWSOperation operation = new TLcdOWSOperation(aOperation.getAttribute("name"));
    for (Element dcpElement : children(aOperation, "DCP")) {
      Element http = child(dcpElement, "HTTP");
      if (http == null) {
        continue;
      }
      TLcdOWSDCP dcp = new TLcdOWSDCP();
      for (Element get : children(http, "Get")) {
        if (acceptsKVP(get)) {
          // Each accepted href is trimmed and resolved against the service URI: a relative path
          // becomes a sibling of the service path on the same host, and an absolute href is kept
          // as it is.
          dcp.addGetURI(aServiceURI.resolve(get.getAttributeNS(XLINK, "href").trim()));
        }
      }
      // A DCP with no KVP GET address is dropped, so an operation can end up with no DCPs at all.
      if (dcp.getGetURICount() > 0) {
        operation.addDCP(dcp);
      }
    }
    return operation;
  }

  private static boolean acceptsKVP(Element aGet) {
    // Only the first GetEncoding constraint is read and other constraints are ignored; without a
    // GetEncoding constraint the address is taken as KVP.
    for (Element constraint : children(aGet, "Constraint")) {
      if ("GetEncoding".equals(constraint.getAttribute("name"))) {
        Element allowedValues = child(constraint, "AllowedValues");
        // OWS 1.1 nests values in AllowedValues, but values placed directly under the constraint
        // are read too. Example: RESTful and kvp give true, since case is ignored; RESTful alone,
        // or no values, gives false.
        List<String> values = allowedValues != null ? childTexts(allowedValues, "Value") : childTexts(constraint, "Value");
        return values.stream().anyMatch("KVP"::equalsIgnoreCase);
      }
    }
    return true;
  }

  private static Layer decodeLayer(Element aLayerElement) {
    Layer layer = new Layer();
    // Identifier, title and abstract are null when their elements are absent.
    layer.setIdentifier(new CodeType(childText(aLayerElement, "Identifier")));
    layer.setTitle(childText(aLayerElement, "Title"));
    layer.setAbstract(childText(aLayerElement, "Abstract"));
    Element bbox = child(aLayerElement, "WGS84BoundingBox");
    if (bbox != null) {
      // Example: LowerCorner "-180 -90" and UpperCorner "180 90" give a box at (-180, -90) that is
      // 360 wide and 180 high; corners are read in lon/lat order.
      double[] lower = doubles(childText(bbox, "LowerCorner"));
      double[] upper = doubles(childText(bbox, "UpperCorner"));
      layer.setWGS84BoundingBox(new TLcdLonLatBounds(lower[0], lower[1], upper[0] - lower[0], upper[1] - lower[1]));
    }
    for (Element styleElement : children(aLayerElement, "Style")) {
      Style style = new Style();
      style.setIdentifier(new CodeType(childText(styleElement, "Identifier")));
      String isDefault = styleElement.getAttribute("isDefault");
      // An absent isDefault stays null, which is distinct from false; otherwise only a
      // case-insensitive "true" gives true.
      style.setDefault(isDefault.isEmpty() ? null : Boolean.valueOf(isDefault.trim()));
      layer.getStyles().add(style);
    }
    // Format and InfoFormat texts are kept in document order, duplicates included.
    layer.getFormats().addAll(childTexts(aLayerElement, "Format"));
    layer.getInfoFormats().addAll(childTexts(aLayerElement, "InfoFormat"));
    for (Element dimensionElement : children(aLayerElement, "Dimension")) {
      WmtsDimension dimension = new WmtsDimension();
      dimension.setIdentifier(new CodeType(childText(dimensionElement, "Identifier")));
      dimension.setUnitOfMeasure(childText(dimensionElement, "UOM"));
      dimension.setUnitSymbol(childText(dimensionElement, "UnitSymbol"));
      dimension.setDefaultValue(childText(dimensionElement, "Default"));
      // All Value children are kept as texts; Default, UOM and UnitSymbol are null when absent.
      dimension.getValue().addAll(childTexts(dimensionElement, "Value"));
      layer.getDimensions().add(dimension);
    }
    for (Element linkElement : children(aLayerElement, "TileMatrixSetLink")) {
      OperationMetadata link = new OperationMetadata();
      // The link keeps only the identifier text of the tile matrix set, which is matched against
      // the decoded sets later.
      link.setIdentifier(childText(linkElement, "TileMatrixSet"));
      Element limitsElement = child(linkElement, "TileMatrixSetLimits");
      // Limits are optional; when they are absent, setLimits is never called.
      if (limitsElement != null) {
        TileMatrixLimitsSet limitsSet = new TileMatrixLimitsSet();
        for (Element matrixLimitsElement : children(limitsElement, "TileMatrixLimits")) {
          TileMatrixLimits limits = new TileMatrixLimits();
          limits.setTileMatrixId(childText(matrixLimitsElement, "TileMatrix"));
          limits.setMinTileRow(Long.parseLong(childText(matrixLimitsElement, "MinTileRow")));
          limits.setMaxTileRow(Long.parseLong(childText(matrixLimitsElement, "MaxTileRow")));
          limits.setMinTileCol(Long.parseLong(childText(matrixLimitsElement, "MinTileCol")));
          limits.setMaxTileCol(Long.parseLong(childText(matrixLimitsElement, "MaxTileCol")));
          limitsSet.getTileMatrixLimits().add(limits);
        }
        link.setLimits(limitsSet);
      }
      layer.getTileMatrixSetLinks().add(link);
    }
    for (Element resourceElement : children(aLayerElement, "ResourceURL")) {
      TileResource resource = new TileResource();
      // Format, resource type and template are taken from the attributes; placeholders in the
      // template are not expanded here.
      resource.setFormat(resourceElement.getAttribute("format"));
      // An unknown resourceType maps to null rather than failing.
      resource.setResourceType(resourceType(resourceElement.getAttribute("resourceType")));
      resource.setTemplate(resourceElement.getAttribute("template"));
      layer.getResourceUrls().add(resource);
    }
    return layer;
  }

  /**
   * Resource types are matched ignoring case (servers write both "FeatureInfo" and "featureInfo").
   */
  private static ResourceType resourceType(String aValue) {
    // Constants are tried in declaration order; a value that matches none of them gives null.
    for (ResourceType type : ResourceType.values()) {
      if (type.value().equalsIgnoreCase(aValue)) {
        return type;
      }
    }
    return null;
  }

  private static TileMatrixSet decodeTileMatrixSet(Element aElement) {
    TileMatrixSet tileMatrixSet = new TileMatrixSet();
    tileMatrixSet.setIdentifier(new CodeType(childText(aElement, "Identifier")));
    // The CrsCode is built even when SupportedCRS is absent, in which case childText passes it
    // null.
    tileMatrixSet.setCrs(new CrsCode(childText(aElement, "SupportedCRS")));
    String wellKnownScaleSet = childText(aElement, "WellKnownScaleSet");
    if (wellKnownScaleSet != null) {
      tileMatrixSet.setWellKnownScaleSet(new WellKnownScaleSet(wellKnownScaleSet));
    }
    for (Element matrixElement : children(aElement, "TileMatrix")) {
      TileMatrix tileMatrix = new TileMatrix();
      tileMatrix.setIdentifier(new CodeType(childText(matrixElement, "Identifier")));
      // Every matrix shares the set's CrsCode, so WmtsUtil.getTileMatrixBounds can derive a
      // reference from a matrix alone.
      tileMatrix.setCrs(tileMatrixSet.getCrs());
      tileMatrix.setScaleDenominator(Double.parseDouble(childText(matrixElement, "ScaleDenominator")));
      // The corner is kept in the document's axis order; the swap for latitude-first references
      // happens in WmtsUtil.getTileMatrixBounds.
      double[] corner = doubles(childText(matrixElement, "TopLeftCorner"));
      tileMatrix.setTopLeftCorner(new Position(corner[0], corner[1]));
      tileMatrix.setTileWidth(Long.parseLong(childText(matrixElement, "TileWidth")));
      tileMatrix.setTileHeight(Long.parseLong(childText(matrixElement, "TileHeight")));
      tileMatrix.setMatrixWidth(Long.parseLong(childText(matrixElement, "MatrixWidth")));
      tileMatrix.setMatrixHeight(Long.parseLong(childText(matrixElement, "MatrixHeight")));
      // Matrices stay in document order; WmtsUtil.isQuadTree sorts its own copy by scale.
      tileMatrixSet.getTileMatrices().add(tileMatrix);
    }
    return tileMatrixSet;
  }

  private static double[] doubles(String aText) {
    // Trimming first matters, because splitting " 10 20" on whitespace would otherwise start with
    // an empty token. Example: " 10  20 " gives {10.0, 20.0}.
    String[] parts = aText.trim().split("\\s+");
    double[] values = new double[parts.length];
    for (int i = 0; i < parts.length; i++) {
      values[i] = Double.parseDouble(parts[i]);
    }
    return values;
  }

  private static List<Element> children(Element aParent, String aLocalName) {
    List<Element> result = new ArrayList<>();
    for (Node node = aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      // Only direct children are searched, and the instanceof test skips text and comment nodes.
      if (node instanceof Element && aLocalName.equals(node.getLocalName())) {
        result.add((Element) node);
      }
    }
    return result;
  }

  private static Element child(Element aParent, String aLocalName) {
    List<Element> children = children(aParent, aLocalName);
    // The first matching child wins; later duplicates are ignored.
    return children.isEmpty() ? null : children.get(0);
  }

  private static String childText(Element aParent, String aLocalName) {
    Element child = child(aParent, aLocalName);
    // Texts are trimmed so that indented values compare and parse cleanly; an absent child gives
    // null.
    return child == null ? null : child.getTextContent().trim();
  }

  private static List<String> childTexts(Element aParent, String aLocalName) {
    List<String> texts = new ArrayList<>();
    for (Element child : children(aParent, aLocalName)) {
      // One trimmed text per matching child, in document order; with no matching child the list is
      // empty.
      texts.add(child.getTextContent().trim());
    }
    return texts;
  }
}
