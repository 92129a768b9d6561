/*
 * Builds the AIXM 5.1 format from properties and decodes a written message into a model tree node.
 * It checks the decoded features, the reference resolved between them, the geometry the airspace
 * shows and the GXY layer made of the airspaces. It ends with a round trip through the format's
 * encoder and decoder. createFormat must build the format before any of its decoders, encoders or
 * layer factories are used. The message is a public constant that the Lightspeed style test also
 * reads.
 */
package com.luciad.lucy.addons.aixm51;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NavaidTimeSlice;
import com.luciad.format.aixm51.view.gxy.TLcdAIXM51GXYPainterEditorProvider;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.aixm51.TLcyAIXM5Format;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AIXM 5.1 add-on's job: its format decodes an AIXM 5.1 message that the test writes (a VOR, a
 * navaid made of it, and an airspace with a baseline and a temporary delta) into a node of one
 * message a feature type, resolves the navaid's reference to its VOR, shows each feature by its
 * baseline, and makes GXY layers of the messages; the format's encoder writes the messages back.
 */
public class TLcyAIXM51FormatTest {

  /**
   * The message holds three features. A VOR sits at pos 50.9 4.5, latitude first as EPSG 4326
   * orders it, with an elevation of 184 FT. A Navaid's navaidEquipment points by xlink:href to the
   * VOR's identifier e5f6. An Airspace has a BASELINE slice over the square 50–51 N, 4–5 E, and a
   * TEMPDELTA slice over a triangle at 52–53 N, 6–7 E, valid for a shorter period inside the
   * baseline's.
   */
  public static final String MESSAGE = """
      <?xml version="1.0" encoding="UTF-8"?>
      <message:AIXMBasicMessage xmlns:message="http://www.aixm.aero/schema/5.1/message" xmlns:aixm="http://www.aixm.aero/schema/5.1"
          xmlns:gml="http://www.opengis.net/gml/3.2" xmlns:xlink="http://www.w3.org/1999/xlink" gml:id="M1">
        <message:hasMember><aixm:VOR gml:id="V1"><gml:identifier codeSpace="urn:uuid:">e5f6</gml:identifier>
          <aixm:timeSlice><aixm:VORTimeSlice gml:id="V1T1">
            <gml:validTime><gml:TimePeriod gml:id="TP1"><gml:beginPosition>2020-01-01T00:00:00Z</gml:beginPosition>
              <gml:endPosition indeterminatePosition="unknown"/></gml:TimePeriod></gml:validTime>
            <aixm:interpretation>BASELINE</aixm:interpretation><aixm:designator>BUB</aixm:designator>
            <aixm:frequency uom="MHZ">114.6</aixm:frequency>
            <aixm:location><aixm:ElevatedPoint gml:id="EP1" srsName="urn:ogc:def:crs:EPSG::4326"><gml:pos>50.9 4.5</gml:pos>
              <aixm:elevation uom="FT">184</aixm:elevation></aixm:ElevatedPoint></aixm:location>
          </aixm:VORTimeSlice></aixm:timeSlice></aixm:VOR></message:hasMember>
        <message:hasMember><aixm:Navaid gml:id="N1"><gml:identifier codeSpace="urn:uuid:">0a0b</gml:identifier>
          <aixm:timeSlice><aixm:NavaidTimeSlice gml:id="N1T1">
            <gml:validTime><gml:TimePeriod gml:id="TP2"><gml:beginPosition>2020-01-01T00:00:00Z</gml:beginPosition>
              <gml:endPosition indeterminatePosition="unknown"/></gml:TimePeriod></gml:validTime>
            <aixm:interpretation>BASELINE</aixm:interpretation><aixm:type>VOR</aixm:type><aixm:designator>BUB</aixm:designator>
            <aixm:name>BRUSSELS</aixm:name>
            <aixm:location><aixm:ElevatedPoint gml:id="EP2" srsName="urn:ogc:def:crs:EPSG::4326"><gml:pos>50.9 4.5</gml:pos></aixm:ElevatedPoint></aixm:location>
            <aixm:navaidEquipment><aixm:NavaidComponent gml:id="NC1"><aixm:theNavaidEquipment xlink:href="urn:uuid:e5f6"/></aixm:NavaidComponent></aixm:navaidEquipment>
          </aixm:NavaidTimeSlice></aixm:timeSlice></aixm:Navaid></message:hasMember>
        <message:hasMember><aixm:Airspace gml:id="AS1"><gml:identifier codeSpace="urn:uuid:">c3d4</gml:identifier>
          <aixm:timeSlice><aixm:AirspaceTimeSlice gml:id="AS1T1">
            <gml:validTime><gml:TimePeriod gml:id="TP3"><gml:beginPosition>2020-01-01T00:00:00Z</gml:beginPosition>
              <gml:endPosition>2020-06-01T00:00:00Z</gml:endPosition></gml:TimePeriod></gml:validTime>
            <aixm:interpretation>BASELINE</aixm:interpretation><aixm:sequenceNumber>1</aixm:sequenceNumber>
            <aixm:type>CTR</aixm:type><aixm:designator>EBBR</aixm:designator><aixm:name>BRUSSELS CTR</aixm:name>
            <aixm:geometryComponent><aixm:AirspaceGeometryComponent gml:id="AGC1"><aixm:theAirspaceVolume><aixm:AirspaceVolume gml:id="AV1">
              <aixm:upperLimit uom="FL">95</aixm:upperLimit><aixm:lowerLimit uom="FT">0</aixm:lowerLimit>
              <aixm:horizontalProjection><aixm:Surface gml:id="S1" srsName="urn:ogc:def:crs:EPSG::4326"><gml:patches><gml:PolygonPatch>
                <gml:exterior><gml:LinearRing><gml:posList>50.0 4.0 51.0 4.0 51.0 5.0 50.0 5.0 50.0 4.0</gml:posList></gml:LinearRing></gml:exterior>
              </gml:PolygonPatch></gml:patches></aixm:Surface></aixm:horizontalProjection>
            </aixm:AirspaceVolume></aixm:theAirspaceVolume></aixm:AirspaceGeometryComponent></aixm:geometryComponent>
          </aixm:AirspaceTimeSlice></aixm:timeSlice>
          <aixm:timeSlice><aixm:AirspaceTimeSlice gml:id="AS1T2">
            <gml:validTime><gml:TimePeriod gml:id="TP4"><gml:beginPosition>2020-03-01T00:00:00Z</gml:beginPosition>
              <gml:endPosition>2020-03-02T00:00:00Z</gml:endPosition></gml:TimePeriod></gml:validTime>
            <aixm:interpretation>TEMPDELTA</aixm:interpretation><aixm:sequenceNumber>1</aixm:sequenceNumber>
            <aixm:geometryComponent><aixm:AirspaceGeometryComponent gml:id="AGC2"><aixm:theAirspaceVolume><aixm:AirspaceVolume gml:id="AV2">
              <aixm:horizontalProjection><aixm:Surface gml:id="S2" srsName="urn:ogc:def:crs:EPSG::4326"><gml:patches><gml:PolygonPatch>
                <gml:exterior><gml:LinearRing><gml:posList>52.0 6.0 53.0 6.0 53.0 7.0 52.0 6.0</gml:posList></gml:LinearRing></gml:exterior>
              </gml:PolygonPatch></gml:patches></aixm:Surface></aixm:horizontalProjection>
            </aixm:AirspaceVolume></aixm:theAirspaceVolume></aixm:AirspaceGeometryComponent></aixm:geometryComponent>
          </aixm:AirspaceTimeSlice></aixm:timeSlice></aixm:Airspace></message:hasMember>
      </message:AIXMBasicMessage>
      """;

  @TempDir
  Path fDirectory;

  /**
   * Puts a display name and the *.xml filter under the short prefix and builds the format with
   * them. createAll builds the format's parts, and the test asks for decoders, encoders and the
   * layer factory only after it.
   */
  static TLcyAIXM5Format createFormat(LucyEnvImpl aLucyEnv) {
    TLcyProperties properties = new TLcyProperties();
    properties.putString("TLcyAIXM51AddOn.AIXM51Format.fileTypeDescriptor.displayName", "AIXM 5.1 Files");
    properties.putString("TLcyAIXM51AddOn.AIXM51Format.fileTypeDescriptor.filters", "*.xml");
    TLcyAIXM5Format format = new TLcyAIXM5Format(aLucyEnv, "com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn.AIXM51Format.",
                                                 "TLcyAIXM51AddOn.AIXM51Format.", properties);
    format.createAll();
    return format;
  }

  @Test
  void messageDecodesIntoLayersAndEncodesBack() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, MESSAGE);
    TLcyAIXM5Format format = createFormat(new LucyEnvImpl(null, null));
    // The first model decoder accepts the written file and returns a tree node that the format
    // recognizes as its own.
    assertTrue(format.getModelDecoders()[0].canDecodeSource(file.toString()));
    ILcdModelTreeNode node = assertInstanceOf(ILcdModelTreeNode.class, format.getModelDecoders()[0].decode(file.toString()));
    assertTrue(format.isModelOfFormat(node));
    // One message a feature type, sorted by type name.
    assertEquals(3, node.modelCount());
    // Sorting by type name puts Airspace at 0, Navaid at 1 and VOR at 2. The check that follows
    // confirms that index 2 holds the VOR.
    ILcdModel airspaces = node.getModel(0);
    ILcdModel navaids = node.getModel(1);
    ILcdModel vors = node.getModel(2);
    assertEquals(TLcdAIXM51DataTypes.VORType, ((TLcdAIXM51Feature) vors.elements().nextElement()).getDataType());

    TLcdAIXM51Feature navaid = (TLcdAIXM51Feature) navaids.elements().nextElement();
    TLcdAIXM51NavaidTimeSlice navaidState = (TLcdAIXM51NavaidTimeSlice) navaid.getActiveTimeSlice();
    // The navaid's active slice refers to its equipment by urn:uuid:e5f6. Decoding resolved that
    // to the very VOR feature object in the VOR model, so assertSame holds.
    assertSame(vors.elements().nextElement(), navaidState.getNavaidEquipment().get(0).getTheNavaidEquipment());
    ILcdPoint vor = (ILcdPoint) ((TLcdAIXM51Feature) vors.elements().nextElement()).getShape(0);
    // The pos pair 50.9 4.5 is read latitude first, giving X 4.5 and Y 50.9. The elevation of 184
    // ft is checked in metres as 184 × 0.3048 = 56.08.
    assertEquals(4.5, vor.getX(), 1e-9);
    assertEquals(50.9, vor.getY(), 1e-9);
    assertEquals(184 * 0.3048, vor.getZ(), 1e-6);

    // The airspace shows its baseline, not its temporary delta.
    TLcdAIXM51Feature airspace = (TLcdAIXM51Feature) airspaces.elements().nextElement();
    // Both slices are kept, but the bounds follow the baseline square, which starts at X 4.0 and
    // is 1.0 wide. The delta's triangle would start at X 6.0.
    assertEquals(2, airspace.getTimeSlices().size());
    assertEquals(4.0, airspace.getBounds().getLocation().getX(), 1e-9);
    assertEquals(1.0, airspace.getBounds().getWidth(), 1e-9);

    // The layer's painter provider is the AIXM 5.1 painter-editor provider, and it returns a
    // painter for the airspace.
    TLcdGXYLayer layer = assertInstanceOf(TLcdGXYLayer.class, format.getGXYLayerFactory().createGXYLayer(airspaces));
    assertInstanceOf(TLcdAIXM51GXYPainterEditorProvider.class, layer.getGXYPainterProvider());
    assertNotNull(layer.getGXYPainterProvider().getGXYPainter(airspace));

    Path exported = fDirectory.resolve("exported.xml");
    // The first encoder writes the whole node to a file, and the same decoder reads it back. The
    // round trip keeps three models, the airspace's two slices and its baseline height of 1.0.
    format.getModelEncoders()[0].export(node, exported.toString());
    ILcdModelTreeNode reread = (ILcdModelTreeNode) format.getModelDecoders()[0].decode(exported.toString());
    assertEquals(3, reread.modelCount());
    TLcdAIXM51Feature rereadAirspace = (TLcdAIXM51Feature) reread.getModel(0).elements().nextElement();
    assertEquals(2, rereadAirspace.getTimeSlices().size());
    assertEquals(airspace.getBounds().getHeight(), rereadAirspace.getBounds().getHeight(), 1e-9);
  }
}
