/*
 * Parses a whole answer held in memory with a namespace-aware DOM parser, then walks the tree by
 * hand. parse checks the root element and turns exception reports into server exceptions, and the
 * read methods fill model objects section by section. Child elements are visited in document order
 * through elements, and attributes are read through attribute, which keeps an absent attribute
 * apart from an empty one. Envelopes go through readEnvelope and Position. Nothing is shared
 * between calls: every method is static and works only on its arguments.
 */
package com.luciad.internal.ogc.wcs.client;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;
import com.luciad.format.gml3.model.geometry.ILcdGML3DirectPosition;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSExceptionReport;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.wcs.common.model.TLcdGMLEnvelope;
import com.luciad.ogc.wcs.common.model.TLcdWCSAbstractDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSContentMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOfferingBrief;
import com.luciad.ogc.wcs.common.model.TLcdWCSDomainSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.ogc.wcs.common.model.TLcdWCSLonLatEnvelope;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSService;
import com.luciad.ogc.wcs.common.model.TLcdWCSSpatialDomain;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedCRSs;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedFormats;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedInterpolations;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the documents of a WCS 1.0.0 service into the WCS model: the capabilities
 * (WCS_Capabilities: the service, the operations with their GET and POST addresses, the coverage
 * offering briefs) and the coverage descriptions (CoverageDescription: per coverage offering its
 * lon/lat envelope, the envelope of its spatial domain, its CRSs, formats and interpolation
 * methods). An exception report of the service is thrown as a {@link TLcdOWSServerException}.
 * Elements are matched by local name.
 */
public final class WcsDocumentDecoder {

  /**
   * Namespace of the xlink:href attribute that carries the operation addresses.
   */
  private static final String XLINK = "http://www.w3.org/1999/xlink";

  private WcsDocumentDecoder() {
  }

  /**
   * Reads the root's version and updateSequence, then each top-level section in document order;
   * sections it does not know are skipped.
   */
  public static TLcdWCSCapabilities decodeCapabilities(URI aSource, byte[] aDocument) throws TLcdOWSDecodingException, TLcdOWSServerException {
    Element root = parse(aSource, aDocument, "WCS_Capabilities");
    TLcdWCSCapabilities capabilities = new TLcdWCSCapabilities();
    capabilities.setVersion(attribute(root, "version"));
    capabilities.setUpdateSequence(attribute(root, "updateSequence"));
    for (Element section : elements(root)) {
      switch (section.getLocalName()) {
        case "Service" -> {
          TLcdWCSService service = new TLcdWCSService();
          readDescription(section, service);
          capabilities.setService(service);
        }
        // The Capability section becomes the operations metadata, with its addresses resolved
        // against the source URI.
        case "Capability" -> capabilities.setCapability(readOperations(section, aSource));
        case "ContentMetadata" -> {
          TLcdWCSContentMetadata contents = new TLcdWCSContentMetadata();
          // Only CoverageOfferingBrief children count, and each becomes one brief, in document
          // order.
          for (Element brief : elements(section)) {
            if ("CoverageOfferingBrief".equals(brief.getLocalName())) {
              TLcdWCSCoverageOfferingBrief offeringBrief = new TLcdWCSCoverageOfferingBrief();
              readBrief(brief, offeringBrief);
              contents.addCoverageOfferingBrief(offeringBrief);
            }
          }
          capabilities.setContentMetadata(contents);
        }
        default -> {
          // other sections are not read
        }
      }
    }
    return capabilities;
  }

  /**
   * Each CoverageOffering child becomes a full offering; other children of the root are ignored.
   */
  public static TLcdWCSCoverageDescription decodeCoverageDescription(URI aSource, byte[] aDocument) throws TLcdOWSDecodingException, TLcdOWSServerException {
    Element root = parse(aSource, aDocument, "CoverageDescription");
    TLcdWCSCoverageDescription description = new TLcdWCSCoverageDescription();
    description.setVersion(attribute(root, "version"));
    description.setUpdateSequence(attribute(root, "updateSequence"));
    for (Element offeringElement : elements(root)) {
      if ("CoverageOffering".equals(offeringElement.getLocalName())) {
        description.addCoverageOffering(readOffering(offeringElement, aSource));
      }
    }
    return description;
  }

  /**
   * Throws what an XML answer holds where a coverage was asked for: the exception report of the
   * service as a {@link TLcdOWSServerException}, any other document as a decoding exception.
   */
  public static void throwXMLAnswer(URI aSource, byte[] aDocument) throws TLcdOWSDecodingException, TLcdOWSServerException {
    parse(aSource, aDocument, null);
  }

  /**
   * Throws for bytes that do not parse, for an exception report, and for any root other than
   * aRootName, so a null aRootName always throws.
   */
  private static Element parse(URI aSource, byte[] aDocument, String aRootName) throws TLcdOWSDecodingException, TLcdOWSServerException {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // An empty value for ACCESS_EXTERNAL_DTD allows no protocol for external DTDs, so the parser
      // does not fetch one.
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(aDocument)).getDocumentElement();
    } catch (Exception e) {
      throw new TLcdOWSDecodingException("Could not read the answer of " + aSource + " as XML: " + e.getMessage(), e);
    }
    String name = root.getLocalName();
    // This is checked before the expected name, so an exception report always becomes a server
    // exception, whatever document was asked for.
    if ("ServiceExceptionReport".equals(name) || "ExceptionReport".equals(name)) {
      TLcdOWSExceptionReport report = new TLcdOWSExceptionReport();
      for (Element exception : elements(root)) {
        // Each child of the report adds one exception: its code comes from the code attribute, or
        // from exceptionCode when code is absent, plus its locator and its trimmed text. Absent
        // attributes give null.
        report.addException(attribute(exception, exception.hasAttribute("code") ? "code" : "exceptionCode"),
                            attribute(exception, "locator"), exception.getTextContent().trim());
      }
      throw new TLcdOWSServerException(aSource + " answered with an exception report: " + report, report);
    }
    // Example: an html root where CoverageDescription was expected gives "... did not answer with
    // a WCS CoverageDescription document (root element html)". With no expected name, the text
    // says "a WCS coverage" instead.
    if (aRootName == null || !aRootName.equals(name)) {
      throw new TLcdOWSDecodingException(aSource + " did not answer with a WCS " + (aRootName != null ? aRootName + " document" : "coverage") + " (root element " + name + ")");
    }
    return root;
  }

  /**
   * Descends from Request to each operation element, whose local name becomes the operation name,
   * then to each DCPType (one DCP each), the elements below it, the Get or Post elements below
   * those, and finally their resource elements.
   */
  private static TLcdWCSOperationsMetadata readOperations(Element aCapability, URI aSource) {
    TLcdWCSOperationsMetadata operations = new TLcdWCSOperationsMetadata();
    operations.setVersion(attribute(aCapability, "version"));
    operations.setUpdateSequence(attribute(aCapability, "updateSequence"));
    for (Element request : elements(aCapability)) {
      if (!"Request".equals(request.getLocalName())) {
        continue;
      }
      for (Element operationElement : elements(request)) {
        TLcdOWSOperation operation = new TLcdOWSOperation(operationElement.getLocalName());
        for (Element dcpType : elements(operationElement)) {
          TLcdOWSDCP dcp = new TLcdOWSDCP();
          for (Element http : elements(dcpType)) {
            for (Element method : elements(http)) {
              for (Element resource : elements(method)) {
                // Addresses are resolved against the URI the capabilities came from, so a relative
                // href becomes absolute. Surrounding whitespace is trimmed first.
                URI address = aSource.resolve(resource.getAttributeNS(XLINK, "href").trim());
                // Method elements other than Get and Post add no address.
                if ("Get".equals(method.getLocalName())) {
                  dcp.addGetURI(address);
                } else if ("Post".equals(method.getLocalName())) {
                  dcp.addPostURI(address);
                }
              }
            }
          }
          operation.addDCP(dcp);
        }
        operations.addOperation(operation);
      }
    }
    return operations;
  }

  private static TLcdWCSCoverageOffering readOffering(Element aOfferingElement, URI aSource) throws TLcdOWSDecodingException {
    TLcdWCSCoverageOffering offering = new TLcdWCSCoverageOffering();
    // The brief part (description, name, label and lonLatEnvelope) is read first from the same
    // element; the switch below then handles the offering's own children.
    readBrief(aOfferingElement, offering);
    for (Element child : elements(aOfferingElement)) {
      switch (child.getLocalName()) {
        case "domainSet" -> offering.setDomainSet(readDomainSet(child, aSource));
        case "supportedCRSs" -> {
          TLcdWCSSupportedCRSs crss = new TLcdWCSSupportedCRSs();
          for (Element list : elements(child)) {
            switch (list.getLocalName()) {
              case "requestResponseCRSs" -> crss.addRequestResponseCRSs(codeList(list));
              case "requestCRSs" -> crss.addRequestCRSs(codeList(list));
              case "responseCRSs" -> crss.addResponseCRSs(codeList(list));
              case "nativeCRSs" -> crss.addNativeCRSs(codeList(list));
              default -> {
                // no other lists in WCS 1.0.0
              }
            }
          }
          offering.setSupportedCRSs(crss);
        }
        case "supportedFormats" -> {
          TLcdWCSSupportedFormats formats = new TLcdWCSSupportedFormats();
          formats.setNativeFormat(attribute(child, "nativeFormat"));
          for (Element list : elements(child)) {
            // Every child list of supportedFormats adds its own code list; the nativeFormat
            // attribute may be null.
            formats.addFormats(codeList(list));
          }
          offering.setSupportedFormats(formats);
        }
        case "supportedInterpolations" -> {
          TLcdWCSSupportedInterpolations interpolations = new TLcdWCSSupportedInterpolations();
          // The default comes from the attribute. Each child's trimmed text names one method, and
          // only the names that valueOf maps to a non-null method are added.
          interpolations.setDefault(TLcdWCSInterpolationMethod.valueOf(attribute(child, "default")));
          for (Element method : elements(child)) {
            TLcdWCSInterpolationMethod interpolationMethod = TLcdWCSInterpolationMethod.valueOf(method.getTextContent().trim());
            if (interpolationMethod != null) {
              interpolations.addInterpolationMethod(interpolationMethod);
            }
          }
          offering.setSupportedInterpolations(interpolations);
        }
        default -> {
          // the brief elements are read above; the range set is not read
        }
      }
    }
    return offering;
  }

  /**
   * Only spatialDomain is read. Each of its envelope children adds one envelope, so several
   * envelopes are kept, in order.
   */
  private static TLcdWCSDomainSet readDomainSet(Element aDomainSet, URI aSource) throws TLcdOWSDecodingException {
    TLcdWCSDomainSet domainSet = new TLcdWCSDomainSet();
    for (Element domain : elements(aDomainSet)) {
      if ("spatialDomain".equals(domain.getLocalName())) {
        TLcdWCSSpatialDomain spatialDomain = new TLcdWCSSpatialDomain();
        for (Element geometry : elements(domain)) {
          // Any child whose local name starts with Envelope counts as an envelope.
          if (geometry.getLocalName().startsWith("Envelope")) {
            TLcdGMLEnvelope envelope = new TLcdGMLEnvelope();
            readEnvelope(geometry, envelope, aSource);
            spatialDomain.addEnvelope(envelope);
          }
        }
        domainSet.setSpatialDomain(spatialDomain);
      }
    }
    return domainSet;
  }

  /**
   * The description, name, label and lon/lat envelope, which every coverage offering brief and
   * coverage offering starts with.
   */
  private static void readBrief(Element aElement, TLcdWCSCoverageOfferingBrief aBrief) throws TLcdOWSDecodingException {
    // readDescription and the envelope loop each walk all children, so the order of these elements
    // in the document does not matter.
    readDescription(aElement, aBrief);
    for (Element child : elements(aElement)) {
      if ("lonLatEnvelope".equals(child.getLocalName())) {
        TLcdWCSLonLatEnvelope envelope = new TLcdWCSLonLatEnvelope();
        // A lon/lat envelope is read with a null source, so its error message names no answer.
        readEnvelope(child, envelope, null);
        aBrief.setLonLatEnvelope(envelope);
      }
    }
  }

  private static void readDescription(Element aElement, TLcdWCSAbstractDescription aDescription) {
    for (Element child : elements(aElement)) {
      switch (child.getLocalName()) {
        case "description" -> aDescription.setWCSDescription(child.getTextContent().trim());
        case "name" -> aDescription.setName(child.getTextContent().trim());
        case "label" -> aDescription.setLabel(child.getTextContent().trim());
        default -> {
          // other elements are read by the callers or not at all
        }
      }
    }
  }

  /**
   * The two corners of an envelope, given as two gml:pos elements (or gml:lowerCorner and
   * gml:upperCorner), and its srsName.
   */
  private static void readEnvelope(Element aElement, TLcdGMLEnvelope aEnvelope, URI aSource) throws TLcdOWSDecodingException {
    // A missing srsName sets null.
    aEnvelope.setSrsName(attribute(aElement, "srsName"));
    List<ILcdGML3DirectPosition> corners = new ArrayList<>();
    for (Element position : elements(aElement)) {
      // Corner candidates are pos elements and any element whose local name ends in Corner, taken
      // in document order. The first becomes the lower corner and the second the upper one.
      if ("pos".equals(position.getLocalName()) || position.getLocalName().endsWith("Corner")) {
        corners.add(new Position(position.getTextContent()));
      }
    }
    // Anything other than exactly two corners fails, a single pos for example, rather than
    // building half an envelope.
    if (corners.size() != 2) {
      throw new TLcdOWSDecodingException("The " + aElement.getLocalName() + " of the coverage has " + corners.size() + " corners instead of 2" + (aSource != null ? " in the answer of " + aSource : ""));
    }
    aEnvelope.setLowerCorner(corners.get(0));
    aEnvelope.setUpperCorner(corners.get(1));
  }

  /**
   * Splits the trimmed text at runs of whitespace. "GeoTIFF  PNG" gives two values, and an empty
   * element gives none instead of one empty value.
   */
  private static ILcdGML3CodeList codeList(Element aElement) {
    String text = aElement.getTextContent().trim();
    String[] values = text.isEmpty() ? new String[0] : text.split("\\s+");
    return new ILcdGML3CodeList() {
      @Override
      public int getValueCount() {
        return values.length;
      }

      @Override
      public String getValue(int aIndex) {
        return values[aIndex];
      }
    };
  }

  /**
   * Returns null only when the attribute is absent; a present but empty attribute gives the empty
   * string.
   */
  private static String attribute(Element aElement, String aName) {
    return aElement.hasAttribute(aName) ? aElement.getAttribute(aName) : null;
  }

  /**
   * Collects only direct child elements, in document order. Text, comments and deeper descendants
   * are skipped, so whitespace between elements never shows up.
   */
  private static List<Element> elements(Element aParent) {
    List<Element> elements = new ArrayList<>();
    for (Node node = aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        elements.add((Element) node);
      }
    }
    return elements;
  }

  /**
   * A position read from a whitespace separated list of coordinates.
   */
  private static final class Position implements ILcdGML3DirectPosition {
    private final double[] fCoordinates;

    private Position(String aText) throws TLcdOWSDecodingException {
      // "10 20" gives the coordinates 10.0 and 20.0. An empty text splits to one empty value,
      // which parseDouble rejects, so it becomes a decoding exception.
      String[] values = aText.trim().split("\\s+");
      fCoordinates = new double[values.length];
      try {
        for (int i = 0; i < values.length; i++) {
          fCoordinates[i] = Double.parseDouble(values[i]);
        }
      } catch (NumberFormatException e) {
        throw new TLcdOWSDecodingException("Invalid position [" + aText.trim() + "]", e);
      }
    }

    @Override
    public double getCoordinate(int aIndex) {
      // An index past the number of coordinates read throws ArrayIndexOutOfBoundsException.
      return fCoordinates[aIndex];
    }
  }
}
