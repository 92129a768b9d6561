/*
 * Writes small GML documents to a temp directory and decodes them with TLinGMLModelDecoder. It
 * checks the model descriptor chosen by the GML namespace (3.2 or 3.1), the geodetic model
 * reference and the decoded features. Each feature is a data object that is also a shape list,
 * looked up by its name property through find. The cases cover axis order from an EPSG URN,
 * boundedBy envelopes, reversed orientable curves, nested collections, and an unknown srsName that
 * must fail with an IOException.
 */
package com.luciad.internal.format.gmlcommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.gml31.xml.TLcdGML31ModelDescriptor;
import com.luciad.format.gml32.xml.TLcdGML32ModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GML decoder of the default decoders add-on, whose models the Lightspeed GML format add-on
 * shows: a GML 3.2 feature collection decodes into one data object per member with its simple
 * properties and geometry, latitude first as its EPSG URN says; a feature's gml:boundedBy envelope
 * is no shape of it.
 */
class TLinGMLModelDecoderTest {

  /**
   * A fresh directory per test, so each test's GML file stands alone.
   */
  @TempDir
  Path fDirectory;

  @Test
  void featureCollectionDecodesIntoFeaturesWithPropertiesAndGeometry() throws Exception {
    Path gml = fDirectory.resolve("airports.gml");
    Files.writeString(gml, """
        <?xml version="1.0" encoding="UTF-8"?>
        <app:Airports xmlns:app="http://example.com/app" xmlns:gml="http://www.opengis.net/gml/3.2" gml:id="c1">
          <gml:featureMember>
            <app:Airport gml:id="a1">
              <app:name>EBBR</app:name>
              <app:location><gml:Point gml:id="p1" srsName="urn:ogc:def:crs:EPSG::4326"><gml:pos>50.90 4.48</gml:pos></gml:Point></app:location>
            </app:Airport>
          </gml:featureMember>
          <gml:featureMember>
            <app:Route gml:id="r1">
              <app:name>north</app:name>
              <app:path><gml:LineString gml:id="l1" srsName="urn:ogc:def:crs:EPSG::4326"><gml:posList>50.0 4.0 51.0 5.0 50.5 6.0</gml:posList></gml:LineString></app:path>
            </app:Route>
          </gml:featureMember>
        </app:Airports>
        """);

    TLinGMLModelDecoder decoder = new TLinGMLModelDecoder();
    assertTrue(decoder.canDecodeSource(gml.toString()));
    ILcdModel model = decoder.decode(gml.toString());

    assertTrue(model.getModelDescriptor() instanceof TLcdGML32ModelDescriptor);
    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
    List<Object> elements = new ArrayList<>(Collections.list(model.elements()));
    assertEquals(2, elements.size());
    // The URN srsName puts latitude first, so pos "50.90 4.48" becomes x 4.48 (longitude) and y
    // 50.90.
    ILcdPoint airport = (ILcdPoint) ((ILcdShapeList) find(elements, "EBBR")).getShape(0);
    assertEquals(4.48, airport.getX(), 1e-9);
    assertEquals(50.90, airport.getY(), 1e-9);
    // posList pairs are read the same way, lat then lon: the second pair, 51.0 5.0, gives point 1
    // at x 5.0, y 51.0.
    ILcdPointList route = (ILcdPointList) ((ILcdShapeList) find(elements, "north")).getShape(0);
    assertEquals(3, route.getPointCount());
    assertEquals(5.0, route.getPoint(1).getX(), 1e-9);
    assertEquals(51.0, route.getPoint(1).getY(), 1e-9);
  }

  @Test
  void gml31PointFeatureDecodesToItsOnePoint() throws Exception {
    Path gml = fDirectory.resolve("masts.gml");
    // GML 3.1 namespace and a point without srsName; both the collection and the feature carry a
    // boundedBy envelope.
    Files.writeString(gml, """
        <app:Masts xmlns:app="http://example.com/app" xmlns:gml="http://www.opengis.net/gml">
          <gml:boundedBy><gml:Envelope><gml:lowerCorner>4 50</gml:lowerCorner><gml:upperCorner>5 51</gml:upperCorner></gml:Envelope></gml:boundedBy>
          <gml:featureMember>
            <app:Mast gml:id="m1">
              <gml:boundedBy><gml:Envelope><gml:lowerCorner>4 50</gml:lowerCorner><gml:upperCorner>5 51</gml:upperCorner></gml:Envelope></gml:boundedBy>
              <app:location><gml:Point><gml:pos>4.5 50.5</gml:pos></gml:Point></app:location>
            </app:Mast>
          </gml:featureMember>
        </app:Masts>
        """);

    ILcdModel model = new TLinGMLModelDecoder().decode(gml.toString());
    assertTrue(model.getModelDescriptor() instanceof TLcdGML31ModelDescriptor);
    ILcdShapeList mast = (ILcdShapeList) model.elements().nextElement();
    assertEquals(1, mast.getShapeCount(), "the envelope is no shape of the feature");
    ILcdPoint point = (ILcdPoint) mast.getShape(0);
    // Without srsName the pos is read in the given order, x 4.5 then y 50.5, unlike the URN case
    // above.
    assertEquals(4.5, point.getX(), 1e-9);
    assertEquals(50.5, point.getY(), 1e-9);
  }

  @Test
  void reversedOrientableCurveRunsBackwardsAlongItsBaseCurve() throws Exception {
    Path gml = fDirectory.resolve("reversed.gml");
    // The OrientableCurve has orientation "-" over a three-point base line string from x 4 to 6;
    // there is no srsName, so each pair is x then y.
    Files.writeString(gml, """
        <app:Route xmlns:app="http://example.com/app" xmlns:gml="http://www.opengis.net/gml/3.2" gml:id="r1">
          <app:path>
            <gml:OrientableCurve gml:id="o1" orientation="-">
              <gml:baseCurve><gml:LineString gml:id="l1"><gml:posList>4 50 5 51 6 52</gml:posList></gml:LineString></gml:baseCurve>
            </gml:OrientableCurve>
          </app:path>
        </app:Route>
        """);

    ILcdShapeList route = (ILcdShapeList) new TLinGMLModelDecoder().decode(gml.toString()).elements().nextElement();
    ILcdPointList path = (ILcdPointList) route.getShape(0);
    assertEquals(3, path.getPointCount());
    // Reversal puts the base curve's last point, x 6, first and its first point, x 4, last.
    assertEquals(6, path.getPoint(0).getX(), 1e-9);
    assertEquals(4, path.getPoint(2).getX(), 1e-9);
  }

  @Test
  void membersOfANestedCollectionAreItsFeatures() throws Exception {
    Path gml = fDirectory.resolve("nested.gml");
    // A Region feature inside the collection holds two Airports as gml:member children; the Region
    // itself has no name.
    Files.writeString(gml, """
        <app:Airports xmlns:app="http://example.com/app" xmlns:gml="http://www.opengis.net/gml/3.2" gml:id="c1">
          <gml:featureMember>
            <app:Region gml:id="g1">
              <gml:member><app:Airport gml:id="a1"><app:name>EBBR</app:name></app:Airport></gml:member>
              <gml:member><app:Airport gml:id="a2"><app:name>EBAW</app:name></app:Airport></gml:member>
            </app:Region>
          </gml:featureMember>
        </app:Airports>
        """);

    List<Object> elements = new ArrayList<>(Collections.list(new TLinGMLModelDecoder().decode(gml.toString()).elements()));
    // The elements are the two airports and not the region, so the nested members become the
    // model's features.
    assertEquals(2, elements.size());
    // find throws when no element has the name, so these calls act as the assertions.
    find(elements, "EBBR");
    find(elements, "EBAW");
  }

  @Test
  void unknownSrsNameGivesIOException() throws Exception {
    Path gml = fDirectory.resolve("odd.gml");
    // An srsName the decoder cannot resolve to a reference.
    Files.writeString(gml, """
        <app:Airport xmlns:app="http://example.com/app" xmlns:gml="http://www.opengis.net/gml/3.2" gml:id="a1">
          <app:location><gml:Point gml:id="p1" srsName="urn:example:no-such-crs"><gml:pos>1 2</gml:pos></gml:Point></app:location>
        </app:Airport>
        """);

    assertThrows(IOException.class, () -> new TLinGMLModelDecoder().decode(gml.toString()));
  }

  /**
   * Casts every element to ILcdDataObject, so any other element type causes a ClassCastException,
   * and returns the first whose name property equals aName. orElseThrow fails the test with
   * NoSuchElementException when none matches.
   */
  private static ILcdDataObject find(List<Object> aElements, String aName) {
    return aElements.stream().map(ILcdDataObject.class::cast)
                    .filter(o -> aName.equals(o.getValue("name"))).findFirst().orElseThrow();
  }
}
