/*
 * Writes an AIXM 4.5 snapshot to a temporary folder and decodes it with the add-on's configurable
 * snapshot decoder, then checks the coordinates, units and features of each model. It then applies
 * an AIXM update file to the same model list and asks the format's layer factory for a layer of
 * the VOR model. One LucyEnvImpl, one decoder and one model list are shared by all steps. The
 * order matters: the update changes the models the decode produced, and the layer is made of the
 * updated VOR model.
 */
package com.luciad.lucy.addons.aixm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.navaid.ILcdVOR;
import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.format.aixm.model.TLcdAIXMModelListDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDesignatedPointModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMVORModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AIXM add-on's job: the format's snapshot decoder decodes an AIXM 4.5 snapshot that holds a
 * VOR, a designated point, a route segment between them and an airspace into one model a feature
 * kind; an AIXM update then renames the VOR and withdraws the designated point; the format's layer
 * factory makes an icon layer of the VORs.
 */
class TLcyConfigurableAIXMSnapshotDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void snapshotDecodesAndUpdateApplies() throws Exception {
    Path snapshot = fDirectory.resolve("snapshot.xml");
    // Coordinates run degrees, minutes and seconds together: 505400.00N reads as 50° 54' 00",
    // which is 50.9, and 0043200.00E reads as 4° 32', which is 4.5333. The checks below expect
    // those values. The route segment names its ends by the same uids as the designated point and
    // the VOR.
    Files.writeString(snapshot, """
        <?xml version="1.0" encoding="UTF-8"?>
        <AIXM-Snapshot version="4.5">
          <Vor><VorUid><codeId>BUB</codeId><geoLat>505400.00N</geoLat><geoLong>0043200.00E</geoLong></VorUid>
            <txtName>BRUSSELS</txtName><codeType>VOR</codeType><valFreq>114.6</valFreq><valElev>184</valElev><uomDistVer>FT</uomDistVer></Vor>
          <Dpn><DpnUid><codeId>ANDEX</codeId><geoLat>51.00N</geoLat><geoLong>004.00E</geoLong></DpnUid><codeType>ICAO</codeType></Dpn>
          <Rsg><RsgUid><RteUid><txtDesig>UL607</txtDesig></RteUid>
              <DpnUidSta><codeId>ANDEX</codeId><geoLat>51.00N</geoLat><geoLong>004.00E</geoLong></DpnUidSta>
              <VorUidEnd><codeId>BUB</codeId><geoLat>505400.00N</geoLat><geoLong>0043200.00E</geoLong></VorUidEnd></RsgUid>
            <valDistVerUpper>460</valDistVerUpper><uomDistVerUpper>FL</uomDistVerUpper></Rsg>
          <Ase><AseUid><codeType>R</codeType><codeId>EBR01</codeId></AseUid><txtName>TEST AREA</txtName>
            <valDistVerLower>GND</valDistVerLower><uomDistVerLower>FT</uomDistVerLower>
            <valDistVerUpper>5000</valDistVerUpper><uomDistVerUpper>FT</uomDistVerUpper></Ase>
          <Abd><AbdUid><AseUid><codeType>R</codeType><codeId>EBR01</codeId></AseUid></AbdUid>
            <Avx><codeType>GRC</codeType><geoLat>5030N</geoLat><geoLong>00406W</geoLong></Avx>
            <Avx><codeType>GRC</codeType><geoLat>5030N</geoLat><geoLong>00412W</geoLong></Avx>
            <Avx><codeType>GRC</codeType><geoLat>5036S</geoLat><geoLong>00412W</geoLong></Avx></Abd>
        </AIXM-Snapshot>
        """);
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyConfigurableAIXMSnapshotDecoder decoder = new TLcyConfigurableAIXMSnapshotDecoder(null, lucyEnv, new AixmModelCallback());
    assertTrue(decoder.canDecodeSource(snapshot.toString()));
    // The obstacle handler is added as well, although the file holds no obstacle, to show that an
    // absent type adds no model.
    for (String name : List.of("VOR Navaid", "Designated Points", "Route", "Airspace", "Obstacle")) {
      decoder.aixmDecoder.addHandlerForTypeToBeDecoded(AixmHandlers.getHandler(name));
    }
    // The models are read by index in the order the handlers were added: 0 VOR, 1 designated
    // points, 2 route, 3 airspace.
    TLcdModelList models = assertInstanceOf(TLcdModelList.class, decoder.decode(snapshot.toString(), false));
    assertInstanceOf(TLcdAIXMModelListDescriptor.class, models.getModelDescriptor());
    // No obstacle in the file: its model is left out.
    assertEquals(4, models.getModelCount());

    ILcdModel vors = models.getModel(0);
    assertInstanceOf(TLcdAIXMVORModelDescriptor.class, vors.getModelDescriptor());
    ILcdVOR vor = (ILcdVOR) vors.elements().nextElement();
    // X is 4 + 32/60 = 4.5333 and Y is 50 + 54/60 = 50.9. The elevation of 184 in FT is checked in
    // metres as 184 × 0.3048 = 56.08. Feature 3 holds the frequency as a Double.
    assertEquals(4 + 32 / 60.0, vor.getX(), 1e-9);
    assertEquals(50.9, vor.getY(), 1e-9);
    assertEquals(184 * 0.3048, vor.getZ(), 1e-6);
    assertEquals(114.6, (Double) ((ILcdFeatured) vor).getFeature(3), 1e-9);

    TLcdFeaturedATSRoute route = (TLcdFeaturedATSRoute) models.getModel(2).elements().nextElement();
    assertEquals("UL607", route.getFeature(0));
    assertEquals(1, route.getSegmentCount());
    // The segment begins at ANDEX (51.00N) and ends on the VOR's longitude. Its upper limit of 460
    // FL means 46000 ft, which feature 2 holds in metres as 14020.8.
    assertEquals(51.0, route.getSegment(0).getBeginPoint().getY(), 1e-9);
    assertEquals(vor.getX(), route.getSegment(0).getEndPoint().getX(), 1e-9);
    assertEquals(46000 * 0.3048, (Double) ((ILcdFeatured) route.getSegment(0)).getFeature(2), 1e-6);

    TLcdFeaturedAirspace area = (TLcdFeaturedAirspace) models.getModel(3).elements().nextElement();
    // Feature 0 joins the code id and the type. The three Avx vertices become three points, with W
    // and S turned negative: 00412W gives -4.2 and 5036S gives -50.6. GND is read as 0, and 5000
    // FT is read as 1524 m.
    assertEquals("EBR01 R", area.getFeature(0));
    assertEquals(3, area.getPointCount());
    assertEquals(-(4 + 12 / 60.0), area.getPoint(1).getX(), 1e-9);
    assertEquals(-50.6, area.getPoint(2).getY(), 1e-9);
    assertEquals(0, area.getLowerLimit(), 1e-9);
    assertEquals(5000 * 0.3048, area.getUpperLimit(), 1e-6);

    Path update = fDirectory.resolve("update.xml");
    // The group with both Old and New renames BUB, and the group with only Old removes ANDEX, as
    // the checks below expect.
    Files.writeString(update, """
        <AIXM-Update version="4.5">
          <Group><Old><Vor><VorUid><codeId>BUB</codeId><geoLat>505400.00N</geoLat><geoLong>0043200.00E</geoLong></VorUid></Vor></Old>
            <New><Vor><VorUid><codeId>BUB</codeId><geoLat>505400.00N</geoLat><geoLong>0043200.00E</geoLong></VorUid><txtName>BRUSSELS NEW</txtName></Vor></New></Group>
          <Group><Old><Dpn><DpnUid><codeId>ANDEX</codeId></DpnUid></Dpn></Old></Group>
        </AIXM-Update>
        """);
    // The root element is AIXM-Update, so the snapshot decoder refuses the file while its AIXM
    // decoder accepts it as an update source.
    assertFalse(decoder.canDecodeSource(update.toString()));
    assertTrue(decoder.aixmDecoder.canUpdateFromSource(update.toString()));
    // The handlers of the two updated types are added again before updateSFCT changes the model
    // list in place.
    decoder.aixmDecoder.addHandlerForTypeToBeDecoded(AixmHandlers.getHandler("VOR Navaid"));
    decoder.aixmDecoder.addHandlerForTypeToBeDecoded(AixmHandlers.getHandler("Designated Points"));
    decoder.aixmDecoder.updateSFCT(update.toString(), models);
    // The VOR model from before the update still holds one VOR, now with a changed name in feature
    // 1. The designated-point model keeps its index and descriptor but is left empty.
    List<?> updatedVors = Collections.list(vors.elements());
    assertEquals(1, updatedVors.size());
    assertEquals("BRUSSELS NEW", ((ILcdFeatured) updatedVors.get(0)).getFeature(1));
    assertInstanceOf(TLcdAIXMDesignatedPointModelDescriptor.class, models.getModel(1).getModelDescriptor());
    assertFalse(models.getModel(1).elements().hasMoreElements());

    TLcyAIXMFormat format = new TLcyAIXMFormat(lucyEnv, "com.luciad.lucy.addons.aixm.TLcyAIXMAddOn.", "TLcyAIXMAddOn.", new TLcyProperties());
    TLcdGXYLayer layer = assertInstanceOf(TLcdGXYLayer.class, format.getLayerFactory().createGXYLayer(vors));
    assertInstanceOf(TLcdGXYIconPainter.class, layer.getGXYPainterProvider());
  }
}
