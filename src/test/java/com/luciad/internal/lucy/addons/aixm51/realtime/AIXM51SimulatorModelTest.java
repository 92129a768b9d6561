/*
 * Decodes the shared AIXM 5.1 message and lets AIXM51SimulatorModelFactory build a simulator for
 * its airspace model. The simulator's begin and end come from the airspaces' time slices. With
 * snapshots enabled, each setDate moves the airspace's geometry to the state valid at that time,
 * and a model listener counts the events this sends. A second test shows that elements other than
 * features are skipped when the time range is computed.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.addons.aixm51.AIXM51SnapshotAnnotation;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51FormatTest;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AIXM 5.1 realtime add-on's job: its simulator model factory animates the airspaces of a
 * decoded AIXM 5.1 message over the time range of their time slices; with snapshots on, the airspace
 * takes the geometry of its temporary delta while that is valid, and its baseline after.
 */
class AIXM51SimulatorModelTest {

  @TempDir
  Path fDirectory;

  @Test
  void simulationShowsTheStateAtItsTime() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, TLcyAIXM51FormatTest.MESSAGE);
    ILcdModel airspaces = TLinAIXM51Util.createMergedAndSortedMessage(new TLcdAIXM51ModelDecoder().decode(file.toString())).get(0);
    TLcdAIXM51Feature airspace = (TLcdAIXM51Feature) airspaces.elements().nextElement();

    AIXM51SimulatorModelFactory factory = new AIXM51SimulatorModelFactory();
    assertTrue(factory.canCreateSimulatorModel(airspaces));
    // The begin and end are the outer times of the airspace's time slices.
    AIXM51SimulatorModel simulator = assertInstanceOf(AIXM51SimulatorModel.class, factory.createSimulatorModel(airspaces));
    assertEquals(Date.from(Instant.parse("2020-01-01T00:00:00Z")), simulator.getBeginDate());
    assertEquals(Date.from(Instant.parse("2020-06-01T00:00:00Z")), simulator.getEndDate());

    AtomicInteger changes = new AtomicInteger();
    // Counts every model event, so a real state change can be told apart from a time that leaves
    // the states alone.
    airspaces.addModelListener(aEvent -> changes.incrementAndGet());
    // Turning snapshots on marks the model descriptor with AIXM51SnapshotAnnotation.
    simulator.enableSnapshots();
    assertTrue(((ILcdAnnotatedElement) airspaces.getModelDescriptor()).isAnnotationPresent(AIXM51SnapshotAnnotation.class));
    // Painted before the simulation time is set: the baseline.
    assertEquals(4.0, airspace.getBounds().getLocation().getX(), 1e-9);
    int changesBefore = changes.get();
    // This time falls within the temporary delta, so the airspace's bounds move from x 4 to x 6
    // and at least one model event is sent.
    simulator.setDate(Date.from(Instant.parse("2020-03-01T12:00:00Z")));
    assertEquals(6.0, airspace.getBounds().getLocation().getX(), 1e-9);
    int changesAtDelta = changes.get();
    assertTrue(changesAtDelta > changesBefore);
    // Another time within the delta leaves the states as they are: no change is told.
    simulator.setDate(Date.from(Instant.parse("2020-03-01T18:00:00Z")));
    assertEquals(changesAtDelta, changes.get());
    // This later time lies past the delta, so the baseline geometry, at x 4, is back. The delta
    // therefore ends between the previous time and this one.
    simulator.setDate(Date.from(Instant.parse("2020-04-01T00:00:00Z")));
    assertEquals(4.0, airspace.getBounds().getLocation().getX(), 1e-9);

    // Turning snapshots off removes the annotation again.
    simulator.disableSnapshots();
    assertFalse(((ILcdAnnotatedElement) airspaces.getModelDescriptor()).isAnnotationPresent(AIXM51SnapshotAnnotation.class));
  }

  @Test
  void elementsThatAreNoFeaturesAreSkipped() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, TLcyAIXM51FormatTest.MESSAGE);
    ILcdModel airspaces = TLinAIXM51Util.createMergedAndSortedMessage(new TLcdAIXM51ModelDecoder().decode(file.toString())).get(0);
    // A new message of the decoded model's data type holds a plain lon-lat point next to the
    // airspace. NO_EVENT keeps the additions from sending model events.
    TLcdAIXM51AbstractAIXMMessage message = new TLcdAIXM51AbstractAIXMMessage(((ILcdDataObject) airspaces).getDataType());
    message.addElement(new TLcdLonLatPoint(4, 50), ILcdModel.NO_EVENT);
    message.addElement(airspaces.elements().nextElement(), ILcdModel.NO_EVENT);

    AIXM51SimulatorModelFactory factory = new AIXM51SimulatorModelFactory();
    // The point is not a feature, yet the factory still accepts the message. It takes the same
    // time range as for the decoded model, from the airspace alone.
    assertTrue(factory.canCreateSimulatorModel(message));
    AIXM51SimulatorModel simulator = assertInstanceOf(AIXM51SimulatorModel.class, factory.createSimulatorModel(message));
    assertEquals(Date.from(Instant.parse("2020-01-01T00:00:00Z")), simulator.getBeginDate());
    assertEquals(Date.from(Instant.parse("2020-06-01T00:00:00Z")), simulator.getEndDate());
  }
}
