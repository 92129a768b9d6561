/*
 * Builds the route UN1 and the airspace EBBUAS with DomainObjectFactory, puts an
 * AirRouteProfilesModel and an AirSpaceIntersectionProfilesModel into layers of one
 * VvLayeredJPanel, and reads the panel's combined model through getVVModel. The model is fetched
 * once and read again after the date, the layer order and the layer set change, so the test relies
 * on it following those changes rather than being a copy. Sub profiles are addressed by the last
 * index of minZ and maxZ, which counts across layers.
 */
package selveria.cfmu.map.vertical.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.vertical.ILcdVVModel;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.model.AirRouteMainProfile;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;

/**
 * The vertical view panel shows its layers as one profile model (VvLayeredJPanel over TVVLayered):
 * the sub profiles of all layers one after the other, in layer order, kept up to date when a
 * layer's model changes or a layer is moved or removed.
 */
class VvLayeredModelTest {

  /** 2024-01-08, a Monday, and the Tuesday after it. */
  private static final DateTime MONDAY = day(8);
  private static final DateTime TUESDAY = day(9);

  /**
   * Map preferences are registered once for the class, before any panel or model is built.
   */
  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /**
   * A DateTime at 10:00 UTC on the given day of January 2024, in epoch milliseconds.
   */
  private static DateTime day(int aDay) {
    return new DateTime(LocalDate.of(2024, 1, aDay).atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Wraps one DefaultWeeklyApplicability for the given days, from EPOCH to ETERNITY, in a compound
   * one.
   */
  private static WeeklyApplicability on(DayOfWeek... aDays) {
    return new CompoundWeeklyApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, aDays, 0, 0, 0, 0)});
  }

  /** UN1 over P0 (4E 50N) - P1 (6E) - P2 (8E): FL245-460 always, FL100-245 on Mondays. */
  private static IRoute route() {
    // Points P0 to P2 lie at 4E, 6E and 8E on 50N; the same ids are used for the main profile's
    // start and end.
    IPoint[] points = new IPoint[3];
    for (int i = 0; i < points.length; i++) {
      points[i] = DomainObjectFactory.createPoint(
          DomainObjectFactory.createUniqueIdentifier(false, "P" + i, EnvObjectType.POINT), "P" + i, "P" + i, "P" + i,
          4 + 2 * i, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
    }
    // The levels array holds four values per band, starting with 460 over 245 for the first band
    // and 245 over 100 for the second; these match the CDR categories and applicabilities given in
    // the same order.
    return DomainObjectFactory.createRoute(DomainObjectFactory.createUniqueIdentifier(false, "UN1", EnvObjectType.ROUTE),
        "UN1", RouteType.AR, points, new CdrCategory[]{CdrCategory.ZERO, CdrCategory.TWO},
        new int[]{460, 245, 0, 3, 245, 100, 0, 3}, new FlightLevelSeries[]{FlightLevelSeries.BLANK, FlightLevelSeries.BLANK},
        new WeeklyApplicability[]{on(DayOfWeek.values()), on(DayOfWeek.MONDAY)}, 2, DateHelper.EPOCH, DateHelper.ETERNITY, null);
  }

  /** 5E-7.5E by 49N-51N, FL100-400. */
  private static IAirSpace airSpace() {
    ILcdPoint[] square = {new TLcdLonLatPoint(5, 49), new TLcdLonLatPoint(7.5, 49), new TLcdLonLatPoint(7.5, 51),
        new TLcdLonLatPoint(5, 51)};
    ISpaceBlock block = DomainObjectFactory.createSpaceBlock(DomainObjectFactory.createAirblock(
        DomainObjectFactory.createUniqueIdentifier(false, "AB1", EnvObjectType.AIRBLOCK), "AB1", square,
        DateHelper.EPOCH, DateHelper.ETERNITY), 100, 400);
    return DomainObjectFactory.createElementaryAirspace(
        DomainObjectFactory.createUniqueIdentifier(false, "AS1", EnvObjectType.AIRSPACE), "EBBUAS", DateHelper.EPOCH,
        DateHelper.ETERNITY, AirspaceType.values()[0], new ISpaceBlock[]{block}, false, null);
  }

  private static DefaultVvLayer layer(String aLabel, selveria.cfmu.map.vertical.model.ProfilesModel aModel) {
    DefaultVvLayer layer = new DefaultVvLayer(0, 1, 0);
    layer.setLabel(aLabel);
    layer.setVVSubProfileModel(aModel);
    return layer;
  }

  @Test
  void layersAreShownAsOneModelInLayerOrder() {
    IRoute route = route();
    VvLayeredJPanel panel = new VvLayeredJPanel();
    // The main profile runs from P0 to P2, which gives the three points counted below.
    panel.setMainProfileModel(new AirRouteMainProfile(route,
        DomainObjectFactory.createUniqueIdentifier(false, "P0", EnvObjectType.POINT),
        DomainObjectFactory.createUniqueIdentifier(false, "P2", EnvObjectType.POINT)));

    AirRouteProfilesModel bands = new AirRouteProfilesModel();
    bands.setAirRoute(route);
    bands.setCurrentDate(MONDAY);
    // 600 is the ceiling that an airspace's upper level is clipped to; this airspace tops out at
    // 400, so its maxZ stays 400.
    AirSpaceIntersectionProfilesModel airSpaces =
        new AirSpaceIntersectionProfilesModel(ModelReferenceFactory.createGeodeticModelReference(), 600);
    DefaultVvLayer routeLayer = layer("UN1", bands);
    DefaultVvLayer airSpaceLayer = layer("airspaces", airSpaces);
    panel.addLayer(routeLayer);
    panel.addLayer(airSpaceLayer);
    // The airspace is added and the date set only after the layer is on the panel, so the combined
    // model must pick up changes made inside a layer's model.
    airSpaces.addObject(airSpace());
    airSpaces.setDate(MONDAY);

    ILcdVVModel model = panel.getVVModel();
    assertEquals(3, model.getPointCount());
    // Two route bands on Monday, then the airspace.
    assertEquals(3, model.getSubProfileCount());
    // Sub profile 0 is the always-valid band (top 460), 1 is the Monday band (bottom 100) and 2 is
    // the airspace from 100 to 400.
    assertEquals(460, model.maxZ(0, 0, 0));
    assertEquals(100, model.minZ(0, 0, 1));
    assertEquals(100, model.minZ(0, 0, 2));
    assertEquals(400, model.maxZ(0, 0, 2));

    // On Tuesday the route layer has one band: the airspace moves up.
    bands.setCurrentDate(TUESDAY);
    assertEquals(2, model.getSubProfileCount());
    assertEquals(400, model.maxZ(0, 0, 1));

    // The airspace layer moved first, then the route layer removed.
    panel.moveLayerAt(0, airSpaceLayer);
    // At position 0 the airspace's sub profile comes first, and the route band, with 460 at the
    // top, comes second.
    assertEquals(400, model.maxZ(0, 0, 0));
    assertEquals(460, model.maxZ(0, 0, 1));
    panel.removeLayer(routeLayer);
    // Only the airspace's sub profile remains.
    assertEquals(1, model.getSubProfileCount());
    assertEquals(400, model.maxZ(0, 0, 0));
  }

  @Test
  void disposingThePanelLeavesRemovedLayersAlone() {
    VvLayeredJPanel panel = new VvLayeredJPanel();
    DefaultVvLayer first = layer("first", new AirRouteProfilesModel());
    DefaultVvLayer second = layer("second", new AirRouteProfilesModel());
    panel.addLayer(first);
    panel.addLayer(second);
    // Both layers are removed before dispose, so the panel holds neither of them when it is
    // disposed.
    panel.removeLayer(first);
    panel.removeLayer(second);

    panel.dispose();

    assertNotNull(second.getProfilesModel(), "a removed layer is not disposed with the panel");
  }
}
