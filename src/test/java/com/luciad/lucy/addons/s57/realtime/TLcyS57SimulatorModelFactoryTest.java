/*
 * Builds an in-memory S-57 ENC chart with two lights whose validity ranges follow one another,
 * then runs it through the realtime simulator model factory. Setting the simulator date writes
 * that instant into the environment's shared S-52 display settings as the date filter value. A
 * DateRangeFilter fed with that value then keeps only the light whose range contains the instant.
 * The factory, the simulator and the display settings provider must share the same LucyEnvImpl for
 * the date to be seen.
 */
package com.luciad.lucy.addons.s57.realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.TLcdS57Attribute;
import com.luciad.format.s57.TLcdS57FeatureObject;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.internal.format.s57.DateRangeFilter;
import com.luciad.internal.format.s57.TLinS57Model;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.realtime.ILcdSimulatorModel;
import java.util.Date;
import org.junit.jupiter.api.Test;

/**
 * The S-57 realtime add-on plays S-57 charts in time: its simulator model puts the simulation date
 * in the shared S-52 display settings, whose date filter then keeps the objects that are valid at
 * that date (DATSTA to DATEND).
 */
class TLcyS57SimulatorModelFactoryTest {

  @Test
  void simulationDateFiltersTheObjectsOfTheCharts() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdS57ProductConfiguration enc = TLcdS57ProductConfiguration.getInstance(ELcdS57ProductType.ENC);
    TLinS57Model chart = new TLinS57Model();
    // The descriptor gives the model a source path, a dataset name and the ENC data model, whose
    // declared types are passed twice, so the factory sees it as an S-57 chart.
    chart.setModelDescriptor(new TLcdS57ModelDescriptor("/charts/US5TEST1.000", "US5TEST1", enc.getDataModel(),
                                                        enc.getDataModel().getDeclaredTypes(), enc.getDataModel().getDeclaredTypes()));
    TLcdS57Point oldLight = light(enc, "20100101", "20111231");
    TLcdS57Point newLight = light(enc, "20120101", "20131231");
    // NO_EVENT adds the elements without notifying model listeners, since none are attached yet.
    chart.addElement(oldLight, ILcdModel.NO_EVENT);
    chart.addElement(newLight, ILcdModel.NO_EVENT);

    TLcyS57SimulatorModelFactory factory = new TLcyS57SimulatorModelFactory(lucyEnv);
    assertTrue(factory.canCreateSimulatorModel(chart));
    // A plain vector model is rejected, so the factory only takes models that carry S-57 data.
    assertFalse(factory.canCreateSimulatorModel(new TLcdVectorModel()));
    Date begin = new Date(1262304000000L);
    Date end = new Date(1388448000000L);
    // createModelWithDates takes its time span from the arguments, and the getters echo them back
    // unchanged.
    ILcdSimulatorModel simulator = factory.createModelWithDates(chart, begin, end);
    assertEquals(begin, simulator.getBeginDate());
    assertEquals(end, simulator.getEndDate());

    // The instant lies after the first light's end and inside the second light's range.
    Date date = new Date(1341100800000L); // 1 July 2012
    simulator.setDate(date);
    // The settings are looked up after setDate, from the same environment the factory was built
    // on, so they are the instance the simulator wrote into.
    TLcdS52DisplaySettings settings = DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv);
    assertEquals(date, settings.getDateFilterValue());
    assertEquals(date, simulator.getDate());

    // A fresh filter given only the settings' date reproduces the filtering, so the verdict
    // depends on the stored date and the lights' attributes alone.
    DateRangeFilter filter = new DateRangeFilter();
    filter.setFilterDate(settings.getDateFilterValue());
    assertFalse(filter.accept(oldLight));
    assertTrue(filter.accept(newLight));
  }

  /**
   * A light valid from DATSTA (86) to DATEND (85); attributes are kept sorted by code.
   */
  private static TLcdS57Point light(TLcdS57ProductConfiguration aConfiguration, String aStart, String aEnd) {
    TLcdS57FeatureObject feature = new TLcdS57FeatureObject();
    // The identifier pairs the object class descriptor with the two validity attributes, which are
    // passed as the raw date strings given to the helper.
    feature.setIdentifier(new TLcdS57Identifier(aConfiguration.getObjectClassMap().getObjectClassDescriptor(75), new ILcdS57Attribute[]{
        new TLcdS57Attribute(aConfiguration.getAttributeClassMap().getAttributeClassDescriptor(85), aEnd),
        new TLcdS57Attribute(aConfiguration.getAttributeClassMap().getAttributeClassDescriptor(86), aStart)}));
    // The point is placed at longitude 4.0, latitude 51.0; its position plays no part in date
    // filtering.
    return new TLcdS57Point(feature, 4.0, 51.0);
  }
}
