/*
 * Wraps the decoded test KML in a dynamic model and a renderable model, and lets the add-on's
 * factory make a simulator model for the renderable. It checks the simulator's time range, then
 * how setting a date and stopping change the renderable's elements. The simulator and the test
 * share the renderable model, so the time filtering shows up in its elements.
 */
package com.luciad.lucy.addons.kml22.realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.lucy.addons.kml22.Kml22Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The KML 2.2 simulator add-on's simulator model spans the time spans and stamps of a document;
 * setting its date shows only the placemarks of that time (and those without time), stopping it
 * shows all again.
 */
class Kml22SimulatorModelTest {

  @TempDir
  Path fDirectory;

  @Test
  void dateFiltersThePlacemarksByTheirTime() throws Exception {
    TLcdKML22Kml kml = (TLcdKML22Kml) new TLcdKML22ModelDecoder().decode(Kml22Files.write(fDirectory.resolve("test.kml")).toString());
    TLcdKML22RenderableModel renderable = new TLcdKML22RenderableModel(new TLcdKML22DynamicModel(kml, null, null, null));
    // The cast holds only if the factory returns this add-on's simulator model for a KML
    // renderable.
    Kml22SimulatorModel simulatorModel = (Kml22SimulatorModel) new Kml22SimulatorModelFactory().createSimulatorModel(renderable);

    // The begin date is the start of Road's time span, the earliest time in the file. The end date
    // is Field's time stamp, which gives only a day and is expected as midnight UTC.
    assertEquals(Date.from(Instant.parse("2020-01-01T00:00:00Z")), simulatorModel.getBeginDate());
    assertEquals(Date.from(Instant.parse("2020-01-05T00:00:00Z")), simulatorModel.getEndDate());
    // The chosen moment falls inside Road's span and before Field's stamp. So Field drops out,
    // Road stays, and Pin stays because it has no time.
    simulatorModel.setDate(Date.from(Instant.parse("2020-01-01T12:00:00Z")));
    assertEquals(List.of("Road", "Pin"), names(renderable));
    // Stopping lifts the time filter, so all three placemarks return in their earlier order.
    simulatorModel.stop();
    assertEquals(List.of("Field", "Road", "Pin"), names(renderable));
  }

  /**
   * Returns the names of the renderable's current elements, in the order the model lists them.
   */
  private static List<String> names(TLcdKML22RenderableModel aModel) {
    return Collections.list(aModel.elements()).stream().map(aObject -> ((TLcdKML22AbstractFeature) aObject).getName()).toList();
  }
}
