/*
 * Decodes a two-report ASDI file and checks that the Lightspeed style format accepts the decoded
 * track model and refuses an unrelated one. It then computes the label orientation for a track
 * built straight from the decoded trajectory. A second test creates no layers. Instead it calls
 * two non-public methods of the shape layer factory base class by reflection. This shows which
 * label expressions and which labeling algorithm provider the factory gives to flight-plan models
 * and to track models.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.format.asdi.TLcdASDITrajectory;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.asdi.AsdiFlightPlanModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiTrackModelDescriptor;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed ASDI add-on's job: its format takes the ASDI models decoded from a file that the
 * test writes (and no other model), and its track labels stand beside the track, turned with the
 * heading of the flight (here north-east); that algorithm places the labels of track layers only,
 * not those of flight-plan layers.
 */
class AsdiLspStyleFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void asdiModelsGetLightspeedLayers() throws Exception {
    Path file = fDirectory.resolve("flight.asdi");
    // Two radar reports of one flight, from 40 N 074 W to 41 N 073 W, so it moves north-east.
    Files.writeString(file, "20240101120000 TZ AAL1 450 350 4000N/07400W\n20240101121000 TZ AAL1 450 350 4100N/07300W\n");
    TLcdModelList models = (TLcdModelList) new TLcdASDIModelDecoder().decode(file.toString());

    AsdiLspStyleFormat format = new AsdiLspStyleFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.asdi.lightspeed.TLcyLspASDIFormatAddOn.",
                                                       "TLcyLspASDIFormatAddOn.", new TLcyProperties());
    assertTrue(format.canHandleModel(models.getModel(0)));
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("other", "SHP", "other"))));

    // The track wraps the first decoded trajectory directly, with no simulator model involved.
    TLcdASDITrack track = new TLcdASDITrack((TLcdASDITrajectory) models.getModel(0).elements().nextElement());
    double orientation = new TrackLabelingAlgorithm(models.getModel(0).getModelReference()).getOrientation(track);
    // At about 40.5 N a degree of longitude is only cos 40.5° ≈ 0.76 of a degree of latitude, so
    // the heading is atan(0.76) ≈ 37 degrees. The label is turned 120 degrees further, giving 157,
    // within 2.
    assertEquals(120 + 37, orientation, 2);
  }

  @Test
  void flightPlanLabelsArePlacedWithoutTheTrackAlgorithm() throws Exception {
    AsdiLspStyleFormat format = new AsdiLspStyleFormat(new LucyEnvImpl(null, null), "p.", "p.", new TLcyProperties());
    // Its layers are not built here (their painters begin the licence check): the factory is asked
    // what it gives the label styler of each layer.
    ILspLayerFactory factory = format.createLayerFactoryImpl();
    // getDeclaredMethod finds only methods declared on that very class, so it must be called on
    // ALcyLspShapeLayerFactory, not on the factory's runtime class. setAccessible then lets the
    // test call these non-public methods.
    Method algorithm = ALcyLspShapeLayerFactory.class.getDeclaredMethod("createLabelingAlgorithmProvider", ILcdModel.class);
    Method expressions = ALcyLspShapeLayerFactory.class.getDeclaredMethod("getLabelExpressions", ILcdModel.class);
    algorithm.setAccessible(true);
    expressions.setAccessible(true);
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    // Both models share one reference and hold no elements, so only their descriptor class can
    // tell them apart for the factory.
    ILcdModel plans = new TLcd2DBoundsIndexedModel(reference, new AsdiFlightPlanModelDescriptor("p", "ASDI Flight Plans", "Flight Plans", null, null, null));
    ILcdModel tracks = new TLcd2DBoundsIndexedModel(reference, new AsdiTrackModelDescriptor("t", "ASDI Tracks", "Tracks TZ", null, null, null));

    // Flight-plan labels show the FlightId property alone.
    assertArrayEquals(new String[]{"FlightId"}, (String[]) expressions.invoke(factory, plans));
    // There is no provider for flight plans but there is one for tracks, so the track algorithm is
    // chosen by the kind of model descriptor.
    assertNull(algorithm.invoke(factory, plans));
    assertNotNull(algorithm.invoke(factory, tracks));
  }
}
