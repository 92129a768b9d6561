/*
 * Reads a KML source into a TLcdKML22Kml tree. decode opens the source through createInputStream,
 * which handles a URL, an archive entry, an archive's main document or the input stream factory.
 * It parses the source into a namespace-aware DOM with external entities off, checks the root, and
 * lets a DocumentReader walk the elements. Documents and folders become child models, recognized
 * features become elements, and shared styles with an id are stored on the root. Every href is
 * made absolute with resolve against the document's source name; the static helpers read times,
 * boxes, coordinates, colors and numbers and fall back to defaults on missing or unparseable text.
 */
package com.luciad.format.kml22.xml;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.model.TLcdKML22Region;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractContainer;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Document;
import com.luciad.format.kml22.model.feature.TLcdKML22Folder;
import com.luciad.format.kml22.model.feature.TLcdKML22GroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22NetworkLink;
import com.luciad.format.kml22.model.feature.TLcdKML22PhotoOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.model.feature.TLcdKML22ScreenOverlay;
import com.luciad.format.kml22.model.geometry.TLcdKML223DModel;
import com.luciad.format.kml22.model.geometry.TLcdKML22AbstractGeometry;
import com.luciad.format.kml22.model.geometry.TLcdKML22LineString;
import com.luciad.format.kml22.model.geometry.TLcdKML22LinearRing;
import com.luciad.format.kml22.model.geometry.TLcdKML22MultiGeometry;
import com.luciad.format.kml22.model.geometry.TLcdKML22Point;
import com.luciad.format.kml22.model.geometry.TLcdKML22Polygon;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22IconStyle;
import com.luciad.format.kml22.model.style.TLcdKML22LineStyle;
import com.luciad.format.kml22.model.style.TLcdKML22PolyStyle;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.model.style.TLcdKML22StyleMap;
import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Decodes KML 2.2 documents (.kml files, or the main document of a .kmz archive; "archive.kmz!entry.kml"
 * names an entry of an archive) into a {@link TLcdKML22Kml}: its documents and folders become models,
 * its placemarks, overlays and network links elements, its shared styles are kept by id. The hrefs of
 * icons, overlays, network links and styles of other documents are resolved against the source.
 */
public class TLcdKML22ModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Separator between an archive and an entry inside it, matched case-insensitively; its first
   * four characters are the archive's own extension.
   */
  private static final String KMZ_MARKER = ".kmz!";

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Caches of documents, styles and images; the cache is created with this decoder, and decode
   * stores every decoded document in it.
   */
  private final TLcdKML22ResourceProvider fResourceProvider = new TLcdKML22ResourceProvider(this);

  @Override
  public String getDisplayName() {
    return "KML";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The check is case-insensitive; an entry inside an archive is accepted through the marker
    // whatever its own name ends with.
    String source = aSourceName.toLowerCase(Locale.ROOT);
    return source.endsWith(".kml") || source.endsWith(".kmz") || source.contains(KMZ_MARKER);
  }

  /**
   * @return the caches of the documents, styles and images of what this decoder reads
   */
  public TLcdKML22ResourceProvider getResourceProvider() {
    return fResourceProvider;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    Element root;
    // The stream is closed once parsing ends, including when parsing fails.
    try (InputStream in = createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required because elements are matched by local name, which a DOM
      // built without namespaces leaves null.
      factory.setNamespaceAware(true);
      // These three features turn off external general entities, external parameter entities and
      // loading of an external DTD, so parsing reads nothing beyond the given stream.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    } catch (ParserConfigurationException | SAXException e) {
      // Parser configuration errors and XML errors are rethrown as IOException with the original
      // cause, keeping the decoder's declared exception type.
      throw new IOException("Invalid KML document [" + aSourceName + "]: " + e.getMessage(), e);
    }
    // Only the local name is checked, so a kml root in any namespace, or in none, is accepted.
    if (!"kml".equals(root.getLocalName())) {
      throw new IOException("Not a KML document [" + aSourceName + "]: its root is " + root.getLocalName());
    }
    TLcdKML22ModelDescriptor descriptor = new TLcdKML22ModelDescriptor(aSourceName, TLcdModelDescriptor.sourceNameToDisplayName(aSourceName));
    TLcdKML22Kml kml = new TLcdKML22Kml(new TLcdGeodeticReference(), descriptor);
    // Top-level features and containers are added directly to the root model.
    new DocumentReader(kml, aSourceName).readFeatures(root, kml);
    // When the document holds exactly one top-level model, such as a single Document element, that
    // model's name replaces the display name derived from the file.
    if (kml.modelCount() == 1 && ((TLcdKML22AbstractFeature) kml.getModel(0)).getName() != null) {
      descriptor.setDisplayName(((TLcdKML22AbstractFeature) kml.getModel(0)).getName());
    }
    // The document is cached under the exact source name it was decoded from, so later lookups
    // must use the same string.
    fResourceProvider.getDocumentProvider().putDocument(aSourceName, kml);
    return kml;
  }

  /**
   * Opens a source: a URL, an entry of a KMZ archive ("archive.kmz!entry"), the main KML document of
   * a KMZ archive, or any other source through the input stream factory.
   */
  public InputStream createInputStream(String aSourceName) throws IOException {
    // For "archive.kmz!entry.kml" the marker starts right after "archive". Keeping four of its
    // characters leaves ".kmz" on the archive name, and everything after "!" is the entry name.
    int marker = aSourceName.toLowerCase(Locale.ROOT).indexOf(KMZ_MARKER);
    if (marker >= 0) {
      return readEntry(aSourceName.substring(0, marker + 4), aSourceName.substring(marker + KMZ_MARKER.length()));
    }
    if (aSourceName.toLowerCase(Locale.ROOT).endsWith(".kmz")) {
      return readEntry(aSourceName, null);
    }
    // A scheme of two or more characters followed by ":/" is opened as a URL; a one-letter drive
    // such as "C:/" does not match and falls through to the input stream factory.
    if (aSourceName.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*")) {
      return new URL(aSourceName).openStream();
    }
    return fInputStreamFactory.createInputStream(aSourceName);
  }

  /**
   * Reads an entry of a KMZ archive into memory; a null entry means its main document (doc.kml, else
   * the first .kml entry).
   */
  private static InputStream readEntry(String aArchive, String aEntry) throws IOException {
    // The archive path goes straight to ZipFile, so archives are read from the local file system
    // and never through URLs or the input stream factory.
    try (ZipFile zip = new ZipFile(aArchive)) {
      ZipEntry entry = aEntry == null ? zip.getEntry("doc.kml") : zip.getEntry(aEntry);
      // The scan runs only when no entry was named and doc.kml is missing. It takes, in archive
      // order, the first entry whose name ends in .kml in any case.
      for (Enumeration<? extends ZipEntry> entries = zip.entries(); entry == null && aEntry == null && entries.hasMoreElements(); ) {
        ZipEntry candidate = entries.nextElement();
        entry = candidate.getName().toLowerCase(Locale.ROOT).endsWith(".kml") ? candidate : null;
      }
      if (entry == null) {
        throw new IOException("No entry [" + (aEntry == null ? "*.kml" : aEntry) + "] in [" + aArchive + "]");
      }
      // The entry is copied into memory because its stream cannot be read once the try block
      // closes the zip file.
      try (InputStream in = zip.getInputStream(entry)) {
        return new ByteArrayInputStream(in.readAllBytes());
      }
    }
  }

  /**
   * @return the href resolved against the source of the document it is written in: a URL or absolute
   * path as it is, else relative to the document (inside a KMZ archive, an entry of the archive)
   */
  public static String resolve(String aBase, String aHref) {
    // Null and empty hrefs, hrefs with a scheme of two or more characters followed by ":", and
    // absolute paths are returned unchanged.
    if (aHref == null || aHref.isEmpty() || aHref.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") || Paths.get(aHref).isAbsolute()) {
      return aHref;
    }
    int marker = aBase.toLowerCase(Locale.ROOT).indexOf(KMZ_MARKER);
    // Inside an archive, the href is resolved with URI rules against the directory of the current
    // entry, so "." and ".." segments collapse. Base "a.kmz!files/doc.kml" with href "img/x.png"
    // gives "a.kmz!files/img/x.png". Spaces are percent-encoded so URI.create accepts them, and
    // getPath decodes them again.
    if (marker >= 0) {
      String entry = aBase.substring(marker + KMZ_MARKER.length());
      String directory = entry.contains("/") ? entry.substring(0, entry.lastIndexOf('/') + 1) : "";
      return aBase.substring(0, marker + KMZ_MARKER.length()) + URI.create(directory).resolve(aHref.replace(" ", "%20")).getPath();
    }
    // A bare archive base stands for its main document at the archive root, so base "a.kmz" with
    // href "x.png" gives "a.kmz!x.png".
    if (aBase.toLowerCase(Locale.ROOT).endsWith(".kmz")) {
      return aBase + "!" + aHref;
    }
    // URL bases use URI resolution, which replaces the last path segment of the base.
    if (aBase.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*")) {
      return URI.create(aBase).resolve(aHref).toString();
    }
    // A file base resolves beside the document: "data/doc.kml" with "icons/a.png" gives
    // "data/icons/a.png", using the platform's separators.
    return Paths.get(aBase).resolveSibling(aHref).normalize().toString();
  }

  /**
   * Reads the features and shared styles of one document.
   */
  private static final class DocumentReader {

    private final TLcdKML22Kml fKml;
    /**
     * Source name the document was read from; every relative href in the document is resolved
     * against it.
     */
    private final String fSourceName;

    DocumentReader(TLcdKML22Kml aKml, String aSourceName) {
      fKml = aKml;
      fSourceName = aSourceName;
    }

    /**
     * Walks the direct children of aParent in document order. A container reads its own fields,
     * then its children recursively, and is added to aTarget only once filled. Style and StyleMap
     * elements with an id are stored on the root at any depth, while those without one are
     * skipped. A container's Style child with an id therefore also becomes its inline style.
     * Unrecognized elements, such as name or description, yield no feature and are ignored.
     */
    void readFeatures(Element aParent, ILcdModelTreeNode aTarget) {
      for (Element element : children(aParent)) {
        String name = element.getLocalName();
        if ("Document".equals(name) || "Folder".equals(name)) {
          // Both kinds of container share the root's model reference and descriptor.
          TLcdKML22AbstractContainer container = "Document".equals(name) ?
                                                 new TLcdKML22Document(fKml.getModelReference(), fKml.getModelDescriptor()) :
                                                 new TLcdKML22Folder(fKml.getModelReference(), fKml.getModelDescriptor());
          readFeature(element, container);
          readFeatures(element, container);
          aTarget.addModel(container);
        } else if ("Style".equals(name) || "StyleMap".equals(name)) {
          if (element.hasAttribute("id")) {
            fKml.putStyleSelector(element.getAttribute("id"), "Style".equals(name) ? readStyle(element) : readStyleMap(element));
          }
        } else {
          TLcdKML22AbstractFeature feature = createFeature(element);
          if (feature != null) {
            readFeature(element, feature);
            // Elements are added with NO_EVENT, so no model change events fire while the tree is
            // being built.
            aTarget.addElement(feature, ILcdModel.NO_EVENT);
          }
        }
      }
    }

    private TLcdKML22AbstractFeature createFeature(Element aElement) {
      switch (aElement.getLocalName()) {
      case "Placemark":
        TLcdKML22Placemark placemark = new TLcdKML22Placemark();
        // Every child is tried as a geometry; a child that is not one returns null and keeps the
        // current geometry, so the last geometry child wins.
        for (Element child : children(aElement)) {
          TLcdKML22AbstractGeometry geometry = readGeometry(child);
          placemark.setAbstractGeometryGroup(geometry != null ? geometry : placemark.getAbstractGeometryGroup());
        }
        return placemark;
      case "NetworkLink":
        TLcdKML22NetworkLink link = new TLcdKML22NetworkLink();
        // A Link child is preferred; Url is read only when there is no Link.
        Element linkElement = child(aElement, "Link") != null ? child(aElement, "Link") : child(aElement, "Url");
        if (linkElement != null) {
          // Only the href is resolved; the refresh mode and view format are stored as raw text, or
          // null when absent.
          link.setHref(resolve(fSourceName, text(linkElement, "href")));
          link.setViewRefreshMode(text(linkElement, "viewRefreshMode"));
          link.setViewFormat(text(linkElement, "viewFormat"));
        }
        return link;
      case "GroundOverlay":
        TLcdKML22GroundOverlay overlay = readOverlay(aElement, new TLcdKML22GroundOverlay());
        Element box = child(aElement, "LatLonBox");
        if (box != null) {
          overlay.setLatLonBox(readBox(box));
        }
        overlay.setAltitudeMode(ELcdKML22AltitudeMode.fromKML(text(aElement, "altitudeMode")));
        return overlay;
      case "ScreenOverlay":
        return readOverlay(aElement, new TLcdKML22ScreenOverlay());
      case "PhotoOverlay":
        return readOverlay(aElement, new TLcdKML22PhotoOverlay());
      default:
        return null;
      }
    }

    private <T extends TLcdKML22AbstractOverlay> T readOverlay(Element aElement, T aOverlay) {
      Element icon = child(aElement, "Icon");
      // An overlay without an Icon child gets a null href, and a missing or malformed color gives
      // white.
      aOverlay.setIconHref(icon == null ? null : resolve(fSourceName, text(icon, "href")));
      aOverlay.setColor(color(text(aElement, "color"), Color.white));
      return aOverlay;
    }

    private void readFeature(Element aElement, TLcdKML22AbstractFeature aFeature) {
      aFeature.setKml(fKml);
      aFeature.setName(text(aElement, "name"));
      String visibility = text(aElement, "visibility");
      // A feature is hidden only when visibility is "0" or "false"; a missing or any other value
      // leaves it visible.
      aFeature.setVisibility(visibility == null || !("0".equals(visibility) || "false".equals(visibility)));
      aFeature.setDescription(text(aElement, "description"));
      String styleUrl = text(aElement, "styleUrl");
      // A styleUrl starting with "#" names a style in this document and is kept as written.
      // Otherwise the part before "#" is resolved as a document reference and the fragment
      // reattached: "other.kml#s1" read from "data/doc.kml" becomes "data/other.kml#s1".
      if (styleUrl != null && !styleUrl.startsWith("#")) {
        int hash = styleUrl.indexOf('#');
        styleUrl = hash < 0 ? resolve(fSourceName, styleUrl) : resolve(fSourceName, styleUrl.substring(0, hash)) + styleUrl.substring(hash);
      }
      aFeature.setStyleUrl(styleUrl);
      Element style = child(aElement, "Style");
      // Only the first inline Style child is read.
      aFeature.setInlineStyle(style == null ? null : readStyle(style));
      aFeature.setTimeBounds(readTime(aElement));
      Element region = child(aElement, "Region");
      // A region is set only when the Region has a LatLonAltBox. A missing Lod element or missing
      // values default to a minimum of 0 and a maximum of -1 pixels.
      Element box = region == null ? null : child(region, "LatLonAltBox");
      if (box != null) {
        Element lod = child(region, "Lod");
        aFeature.setRegion(new TLcdKML22Region(readBox(box), lod == null ? 0 : number(text(lod, "minLodPixels"), 0),
                                               lod == null ? -1 : number(text(lod, "maxLodPixels"), -1)));
      }
    }

    /**
     * Each sub-style is null when its element is absent. A sub-style that is present but has no
     * valid color gets white, and scale and width default to 1.
     */
    private TLcdKML22Style readStyle(Element aStyle) {
      Element icon = child(aStyle, "IconStyle");
      TLcdKML22IconStyle iconStyle = null;
      if (icon != null) {
        Element href = child(icon, "Icon");
        iconStyle = new TLcdKML22IconStyle(href == null ? null : resolve(fSourceName, text(href, "href")),
                                           number(text(icon, "scale"), 1), color(text(icon, "color"), Color.white));
      }
      Element label = child(aStyle, "LabelStyle");
      Element line = child(aStyle, "LineStyle");
      Element poly = child(aStyle, "PolyStyle");
      // Fill and outline stay on unless their element's text is exactly "0".
      return new TLcdKML22Style(iconStyle,
                                label == null ? null : color(text(label, "color"), Color.white),
                                line == null ? null : new TLcdKML22LineStyle(color(text(line, "color"), Color.white), number(text(line, "width"), 1)),
                                poly == null ? null : new TLcdKML22PolyStyle(color(text(poly, "color"), Color.white),
                                                                             !"0".equals(text(poly, "fill")), !"0".equals(text(poly, "outline"))));
    }

    private TLcdKML22StyleMap readStyleMap(Element aStyleMap) {
      TLcdKML22StyleMap styleMap = new TLcdKML22StyleMap();
      for (Element pair : children(aStyleMap)) {
        // Pairs without a styleUrl are skipped. Any key other than "highlight", including a
        // missing key, is stored as the normal state, and the styleUrl is stored as written
        // without resolving it.
        if ("Pair".equals(pair.getLocalName()) && text(pair, "styleUrl") != null) {
          styleMap.putStyleUrl("highlight".equals(text(pair, "key")) ? ELcdKML22StyleState.HIGHLIGHT : ELcdKML22StyleState.NORMAL,
                               text(pair, "styleUrl"));
        }
      }
      return styleMap;
    }

    private TLcdKML22AbstractGeometry readGeometry(Element aElement) {
      // The altitude mode is read from the geometry element's own child before dispatch, and a
      // Polygon passes its mode on to all its rings.
      ELcdKML22AltitudeMode altitudeMode = ELcdKML22AltitudeMode.fromKML(text(aElement, "altitudeMode"));
      switch (aElement.getLocalName()) {
      case "Point":
        ILcd3DEditablePoint[] point = coordinates(aElement);
        // A Point without coordinates yields no geometry; tuples after the first are ignored.
        return point.length == 0 ? null : new TLcdKML22Point(point[0].getX(), point[0].getY(), point[0].getZ(), altitudeMode);
      case "LineString":
        return new TLcdKML22LineString(new TLcd3DEditablePointList(coordinates(aElement), false), altitudeMode);
      case "LinearRing":
        return new TLcdKML22LinearRing(new TLcd3DEditablePointList(coordinates(aElement), false), altitudeMode);
      case "Polygon":
        List<TLcdKML22LinearRing> boundaries = new ArrayList<>();
        // Outer boundaries are collected in a first pass and inner ones in a second, so outer
        // rings always come before inner rings in the array whatever their order in the file. A
        // polygon with no boundary yields null.
        for (String boundary : new String[]{"outerBoundaryIs", "innerBoundaryIs"}) {
          for (Element element : children(aElement)) {
            Element ring = boundary.equals(element.getLocalName()) ? child(element, "LinearRing") : null;
            if (ring != null) {
              boundaries.add(new TLcdKML22LinearRing(new TLcd3DEditablePointList(coordinates(ring), false), altitudeMode));
            }
          }
        }
        return boundaries.isEmpty() ? null : new TLcdKML22Polygon(boundaries.toArray(new TLcdKML22LinearRing[0]), altitudeMode);
      case "MultiGeometry":
        List<TLcdKML22AbstractGeometry> geometries = new ArrayList<>();
        for (Element child : children(aElement)) {
          TLcdKML22AbstractGeometry geometry = readGeometry(child);
          if (geometry != null) {
            geometries.add(geometry);
          }
        }
        // Children that are not geometries are dropped; a MultiGeometry with none of them still
        // yields an empty multi-geometry.
        return new TLcdKML22MultiGeometry(geometries.toArray(new TLcdKML22AbstractGeometry[0]));
      case "Model":
        Element location = child(aElement, "Location");
        // A Model without a Location yields null; a missing longitude, latitude or altitude
        // defaults to 0.
        return location == null ? null : new TLcdKML223DModel(number(text(location, "longitude"), 0), number(text(location, "latitude"), 0),
                                                              number(text(location, "altitude"), 0), altitudeMode);
      default:
        return null;
      }
    }
  }

  /**
   * @return the time span (begin and end, each unbounded when missing) or time stamp (one instant) of
   * the feature, or null
   */
  private static ILcdTimeBounds readTime(Element aFeature) {
    // A TimeSpan takes precedence; a TimeStamp is read only when the feature has no span.
    Element span = child(aFeature, "TimeSpan");
    if (span != null) {
      Long begin = time(text(span, "begin"));
      Long end = time(text(span, "end"));
      // A missing or unparseable begin or end becomes an unbounded side at Long.MIN_VALUE or
      // Long.MAX_VALUE.
      return new TLcdTimeBounds(begin == null ? Long.MIN_VALUE : begin, begin == null ? ILcdTimeBounds.Boundedness.UNBOUNDED : ILcdTimeBounds.Boundedness.BOUNDED,
                                end == null ? Long.MAX_VALUE : end, end == null ? ILcdTimeBounds.Boundedness.UNBOUNDED : ILcdTimeBounds.Boundedness.BOUNDED);
    }
    Element stamp = child(aFeature, "TimeStamp");
    Long when = stamp == null ? null : time(text(stamp, "when"));
    // A time stamp becomes bounds that begin and end at the same instant.
    return when == null ? null : new TLcdTimeBounds(when, when);
  }

  /**
   * @return the milliseconds of a KML time (dateTime with or without zone, UTC when without; date;
   * year and month; year), or null
   */
  private static Long time(String aValue) {
    if (aValue == null) {
      return null;
    }
    try {
      // Any value containing "T" is a date-time. With a trailing "Z" or a "+hh:mm" or "-hh:mm"
      // offset it is parsed with that offset; otherwise it is taken as UTC.
      if (aValue.contains("T")) {
        return aValue.matches(".*(Z|[+-]\\d\\d:\\d\\d)$") ? OffsetDateTime.parse(aValue).toInstant().toEpochMilli() :
               LocalDateTime.parse(aValue).toInstant(ZoneOffset.UTC).toEpochMilli();
      }
      // Without a time part, the length picks the form. Four characters parse as a year and seven
      // as a year and month, each at its first day; anything else must be a full ISO date. All of
      // them start at midnight UTC.
      LocalDate date = aValue.length() == 4 ? Year.parse(aValue).atDay(1) :
                       aValue.length() == 7 ? YearMonth.parse(aValue).atDay(1) : LocalDate.parse(aValue);
      return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    } catch (DateTimeParseException e) {
      // Unparseable values become null, which callers treat like a missing value.
      return null;
    }
  }

  private static TLcdLonLatBounds readBox(Element aBox) {
    double west = number(text(aBox, "west"), -180);
    double south = number(text(aBox, "south"), -90);
    double east = number(text(aBox, "east"), 180);
    double north = number(text(aBox, "north"), 90);
    // Missing edges default to the whole globe. When the east edge lies west of the west edge, the
    // box crosses the antimeridian and 360 is added to the width: west 170 and east -170 give a
    // width of 20 degrees.
    return new TLcdLonLatBounds(west, south, east >= west ? east - west : east + 360 - west, north - south);
  }

  /**
   * @return the points of the coordinates child: longitude,latitude[,altitude] tuples apart by white space
   */
  private static ILcd3DEditablePoint[] coordinates(Element aGeometry) {
    String coordinates = text(aGeometry, "coordinates");
    if (coordinates == null) {
      return new ILcd3DEditablePoint[0];
    }
    List<ILcd3DEditablePoint> points = new ArrayList<>();
    // After trimming, tuples are split on any run of white space. A tuple with fewer than two
    // values is skipped, and a missing altitude is 0. A value that is not a number throws
    // NumberFormatException out of Double.parseDouble.
    for (String tuple : coordinates.trim().split("\\s+")) {
      String[] values = tuple.split(",");
      if (values.length >= 2) {
        points.add(new TLcdLonLatHeightPoint(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
                                             values.length > 2 ? Double.parseDouble(values[2]) : 0));
      }
    }
    return points.toArray(new ILcd3DEditablePoint[0]);
  }

  /**
   * @return the color of a KML color value (aabbggrr in hexadecimal), or the default
   */
  private static Color color(String aValue, Color aDefault) {
    // Only exactly eight hex digits, with an optional leading "#", are accepted; anything else
    // returns the default.
    if (aValue == null || !aValue.matches("#?[0-9a-fA-F]{8}")) {
      return aDefault;
    }
    // The value is parsed as a long so that all 32 bits fit even when the alpha byte has its top
    // bit set.
    long abgr = Long.parseLong(aValue.startsWith("#") ? aValue.substring(1) : aValue, 16);
    // KML orders the bytes alpha, blue, green, red from the top byte down, so red is the lowest
    // byte: "ff0000ff" gives opaque red.
    return new Color((int) (abgr & 0xff), (int) ((abgr >> 8) & 0xff), (int) ((abgr >> 16) & 0xff), (int) ((abgr >> 24) & 0xff));
  }

  private static double number(String aValue, double aDefault) {
    try {
      // Both null and unparseable text give the default.
      return aValue == null ? aDefault : Double.parseDouble(aValue);
    } catch (NumberFormatException e) {
      return aDefault;
    }
  }

  private static List<Element> children(Element aParent) {
    List<Element> children = new ArrayList<>();
    // Only element nodes are kept; the text, comments and processing instructions between them are
    // skipped.
    for (Node node = aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add((Element) node);
      }
    }
    return children;
  }

  private static Element child(Element aParent, String aLocalName) {
    for (Element child : children(aParent)) {
      // Only direct children are searched, and the first one with the local name wins; namespaces
      // are not compared.
      if (aLocalName.equals(child.getLocalName())) {
        return child;
      }
    }
    return null;
  }

  /**
   * @return the trimmed text of the first child with the local name, or null
   */
  private static String text(Element aParent, String aLocalName) {
    Element child = child(aParent, aLocalName);
    // getTextContent joins the text of all descendants, so text inside nested markup is included
    // too.
    return child == null ? null : child.getTextContent().trim();
  }
}
