/*
 * Turns an NVG XML file into a bounds-indexed model in a geodetic reference. decode() parses the
 * stream into a namespace-aware DOM, checks the root, names the model after the file and hands the
 * root to readElements. readElements walks the child elements depth first and passes each one to
 * readElement. A recognized shape comes back as a model element to add; anything else comes back
 * as null and is searched for nested shapes. The number, points, rotation and angle helpers read
 * the attributes and report unreadable values as an IOException that names the element.
 */
package com.luciad.format.nvg.xml;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Decodes NVG (NATO Vector Graphics, versions 1.5 and 2.0) files into a model in WGS 84 with a
 * {@link TLcdNVGModelDescriptor}. Of the NVG elements it reads {@code point}, {@code text} (a point
 * labeled with its text), {@code multipoint}, {@code polyline}, {@code polygon}, {@code circle},
 * {@code ellipse}, {@code rect} (a polygon of its corners), {@code arc}, {@code arcband},
 * {@code corridor} and {@code orbit} (a buffer of half their width around their center line), also
 * inside groups: coordinates in degrees, radii and widths in meters, angles in degrees clockwise
 * from north (an arc runs clockwise from its start angle to its end angle). A point whose
 * {@code symbol} attribute holds a MIL-STD 2525b or 2525c code (for example
 * {@code 2525b:SFGPUCI----K---}) becomes a {@link TLcdEditableMS2525bObject} at that point, its label
 * the unique designation; the other elements become a shape list of their one shape that is named
 * after the element's {@code label}. Other elements are skipped.
 */
public class TLcdNVGModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public String getDisplayName() {
    return "NVG";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Lower-casing with Locale.ROOT keeps the check independent of the default locale, so
    // "Plan.NVG" matches.
    return aSourceName.toLowerCase(Locale.ROOT).endsWith(".nvg");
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
    // The stream is closed once parsing ends, also on failure; an IOException from the factory or
    // from reading passes through unchanged.
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required, because without it DOM elements have no local name, and
      // both the root check and readElement's switch use getLocalName().
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      // These features stop the parser from resolving external entities or loading an external DTD
      // while it reads the file.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    } catch (ParserConfigurationException | SAXException e) {
      // Parser setup failures and XML syntax errors surface as an IOException that carries the
      // source name.
      throw new IOException("Invalid NVG document [" + aSourceName + "]: " + e.getMessage(), e);
    }
    // Only the local name is compared, so a root named nvg is accepted in any namespace or in
    // none.
    if (!"nvg".equals(root.getLocalName())) {
      throw new IOException("Not an NVG document [" + aSourceName + "]: the root element is " + root.getNodeName());
    }
    // Example: "/data/plan.v2.nvg" gives the display name "plan.v2"; a name with no dot, or whose
    // only dot comes first as in ".nvg", is kept whole.
    String name = new File(aSourceName).getName();
    int dot = name.lastIndexOf('.');
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(reference, new TLcdNVGModelDescriptor(aSourceName, dot > 0 ? name.substring(0, dot) : name));
    // All shapes are built on the ellipsoid of this reference's datum, so their meter distances
    // agree with the model reference.
    readElements(root, model, reference.getGeodeticDatum().getEllipsoid());
    return model;
  }

  /**
   * Visits the children of aParent in document order. Shape elements are added and not entered,
   * while any other element, such as a group, is searched recursively, so shapes at any depth are
   * found; text and comment nodes are skipped.
   */
  private static void readElements(Element aParent, TLcd2DBoundsIndexedModel aModel, ILcdEllipsoid aEllipsoid) throws IOException {
    for (Node node = aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element) {
        Object object = readElement(element, aEllipsoid);
        if (object != null) {
          // The element is added without events, because the model is new and not yet returned, so
          // nothing can be listening to it.
          aModel.addElement(object, ILcdModel.NO_EVENT);
        } else {
          readElements(element, aModel, aEllipsoid);
        }
      }
    }
  }

  /**
   * @return the model element of an NVG shape element, or {@code null} for any other element
   */
  private static Object readElement(Element aElement, ILcdEllipsoid aEllipsoid) throws IOException {
    // getAttribute gives an empty string for a missing attribute, so hasAttribute is what keeps an
    // absent label (null) apart from an empty one.
    String label = aElement.hasAttribute("label") ? aElement.getAttribute("label") : null;
    ILcdShape shape;
    switch (aElement.getLocalName()) {
      case "point" -> {
        double lon = number(aElement, "x");
        double lat = number(aElement, "y");
        // The split stops at the first colon: "2525c:SFGP" gives the prefix "2525c" and the code
        // "SFGP". A missing symbol, an unknown prefix or a prefix without a colon leaves the
        // element a plain point.
        String[] symbol = aElement.getAttribute("symbol").split(":", 2);
        ELcdMS2525Standard standard = switch (symbol[0].toLowerCase(Locale.ROOT)) {
          case "2525b" -> ELcdMS2525Standard.MIL_STD_2525b;
          case "2525c" -> ELcdMS2525Standard.MIL_STD_2525c;
          default -> null;
        };
        if (standard != null && symbol.length == 2) {
          // The code is trimmed and upper-cased, so "2525b: sfgpuci----k---" gives
          // SFGPUCI----K---; the symbol's first point is then moved to the NVG position.
          TLcdEditableMS2525bObject object = new TLcdEditableMS2525bObject(symbol[1].trim().toUpperCase(Locale.ROOT), standard);
          object.move2DPoint(0, lon, lat);
          if (label != null) {
            object.putTextModifier(ILcdMS2525bCoded.sUniqueDesignation, label);
          }
          return object;
        }
        shape = new TLcdLonLatPoint(lon, lat);
      }
      case "polyline" -> shape = new TLcdLonLatPolyline(points(aElement), aEllipsoid);
      case "polygon" -> shape = new TLcdLonLatPolygon(points(aElement), aEllipsoid);
      case "circle" -> shape = new TLcdLonLatCircle(number(aElement, "cx"), number(aElement, "cy"), number(aElement, "r"), aEllipsoid);
      case "text" -> {
        shape = new TLcdLonLatPoint(number(aElement, "x"), number(aElement, "y"));
        // The label attribute wins; otherwise the trimmed text content of the element and all its
        // descendants becomes the label.
        label = label != null ? label : aElement.getTextContent().trim();
      }
      case "multipoint" -> shape = new TLcdLonLatPolypoint(points(aElement));
      // NVG rotations turn clockwise, and the shape receives the value negated; arc does the same.
      case "ellipse" -> shape = new TLcdLonLatEllipse(number(aElement, "cx"), number(aElement, "cy"), number(aElement, "rx"), number(aElement, "ry"),
                                                      -rotation(aElement), aEllipsoid);
      case "rect" -> shape = rectangle(aElement, aEllipsoid);
      case "arc" -> shape = new TLcdLonLatArc(number(aElement, "cx"), number(aElement, "cy"), number(aElement, "rx"), number(aElement, "ry"),
                                              -rotation(aElement), startAngle(aElement), arcAngle(aElement), aEllipsoid);
      case "arcband" -> shape = new TLcdLonLatArcBand(number(aElement, "cx"), number(aElement, "cy"), number(aElement, "minr"), number(aElement, "maxr"),
                                                      startAngle(aElement), arcAngle(aElement), aEllipsoid);
      // The buffer reaches half the width on each side of the line through the points: a width of
      // 1000 gives 500 m.
      case "corridor", "orbit" -> shape = new TLcdLonLatGeoBuffer(new TLcdLonLatPolyline(points(aElement), aEllipsoid), number(aElement, "width") / 2, aEllipsoid);
      default -> {
        return null;
      }
    }
    // Every non-symbol shape becomes a one-shape list that carries the label, which is null when
    // the element has none.
    TLcdFeaturedShapeList element = new TLcdFeaturedShapeList(label);
    element.addShape(shape);
    return element;
  }

  /**
   * @return the polygon of the corners of a {@code rect}: {@code rx} and {@code ry} meters east and
   * north of its center, turned clockwise by its rotation
   */
  private static TLcdLonLatPolygon rectangle(Element aElement, ILcdEllipsoid aEllipsoid) throws IOException {
    TLcdLonLatPoint center = new TLcdLonLatPoint(number(aElement, "cx"), number(aElement, "cy"));
    double rx = number(aElement, "rx");
    double ry = number(aElement, "ry");
    ILcd2DEditablePoint[] corners = new ILcd2DEditablePoint[4];
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new TLcdLonLatPoint();
      // atan2(east, north) gives an azimuth clockwise from north, so corners 0 to 3 are NE, SE, SW
      // and NW. Example: rx 300 and ry 400 put every corner 500 m out, at 36.87°, 143.13°,
      // -143.13° and -36.87°, each plus the rotation.
      double azimuth = Math.toDegrees(Math.atan2(i < 2 ? rx : -rx, i == 0 || i == 3 ? ry : -ry)) + rotation(aElement);
      aEllipsoid.geodesicPointSFCT(center, Math.hypot(rx, ry), azimuth, corners[i]);
    }
    return new TLcdLonLatPolygon(new TLcd2DEditablePointList(corners, false), aEllipsoid);
  }

  private static double rotation(Element aElement) throws IOException {
    // A missing rotation counts as 0, while one that is present but unreadable fails like any
    // other number.
    return aElement.hasAttribute("rotation") ? number(aElement, "rotation") : 0;
  }

  /**
   * @return the start angle (counter-clockwise from east, in [0, 360[) of the arc that runs
   * clockwise from the NVG start angle to the NVG end angle: that of its end
   */
  private static double startAngle(Element aElement) throws IOException {
    // Example: NVG start 30 and end 120 give 90 - 120 = -30. Java's % keeps the sign, so -30 % 360
    // stays -30, and adding 360 before a second % gives 330.
    return ((90 - number(aElement, "endangle")) % 360 + 360) % 360;
  }

  /**
   * @return the angle that an arc spans clockwise from its NVG start angle to its end angle (360 for a
   * full turn)
   */
  private static double arcAngle(Element aElement) throws IOException {
    double turn = number(aElement, "endangle") - number(aElement, "startangle");
    // Example: start 30 and end 120 give a turn of 90; -90 % 360 is -90, adding 360 and taking %
    // 360 gives 270, and the result is 90. Start 300 and end 30 also give 90, the clockwise way
    // across north. Equal angles give 0 through the first branch, while 0 to 360 gives 360.
    return turn == 0 ? 0 : 360 - ((-turn % 360) + 360) % 360;
  }

  /**
   * Reads a {@code points} attribute: "x,y" pairs separated by white space.
   */
  private static TLcd2DEditablePointList points(Element aElement) throws IOException {
    // The ends are trimmed and any run of white space separates pairs, so "10,20  30,40" gives two
    // points.
    String[] pairs = aElement.getAttribute("points").trim().split("\\s+");
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[pairs.length];
    for (int i = 0; i < pairs.length; i++) {
      String[] xy = pairs[i].split(",");
      // Each pair must split into exactly two parts, so an empty or missing points attribute, a
      // lone number or three values fail here.
      if (xy.length != 2) {
        throw new IOException("Invalid coordinate pair '" + pairs[i] + "' in the points of an NVG " + aElement.getLocalName());
      }
      points[i] = new TLcdLonLatPoint(parse(xy[0], aElement), parse(xy[1], aElement));
    }
    return new TLcd2DEditablePointList(points, false);
  }

  private static double number(Element aElement, String aAttribute) throws IOException {
    // A missing attribute reads as empty and fails to parse, so every numeric attribute a shape
    // uses is required.
    return parse(aElement.getAttribute(aAttribute), aElement);
  }

  private static double parse(String aValue, Element aElement) throws IOException {
    try {
      // White space around the number is allowed; any other unreadable value becomes an
      // IOException naming the element.
      return Double.parseDouble(aValue.trim());
    } catch (NumberFormatException e) {
      throw new IOException("Invalid number '" + aValue + "' in an NVG " + aElement.getLocalName(), e);
    }
  }
}
