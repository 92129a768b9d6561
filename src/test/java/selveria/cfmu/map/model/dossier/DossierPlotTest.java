/*
 * Sets up the reference data as a ViewRepository with dynamic models over a static repository that
 * holds P0, then plots into a separate flights repository through DossierDataManager.addObjects
 * and removeObjects. Each incoming point is replaced by the reference instance with the same
 * system id, points the reference lacks are dropped, and a point already plotted is not added
 * twice. Every lookup goes by system id through the flights repository's POINT model.
 */
package selveria.cfmu.map.model.dossier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.DynamicModelFactory;
import selveria.cfmu.map.model.DynamicModelsState;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.model.ViewRepository;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * Plotting into a given repository (PlotAction.plotObjects/removeObjects with a repository, as
 * TrajectoryManager plots flights and their points) through DossierDataManager: an object that the
 * reference data holds is plotted as the reference instance, once; one the reference data does
 * not hold is not plotted; unplotting takes out the reference instance.
 */
class DossierPlotTest {

  /**
   * Each call returns a new instance with an equal identifier, which lets the test tell the
   * reference instance apart from a re-decoded copy.
   */
  private static IPoint point(String aId, double aLon) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, aLon, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  /**
   * Returns null both when the repository has no POINT model and when that model lacks the id.
   */
  private static Object plotted(Repository aRepository, String aId) {
    return aRepository.getModel(EnvObjectType.POINT) == null ? null
        : aRepository.getModel(EnvObjectType.POINT).getOneOfStates(
            DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT));
  }

  @Test
  void plottedObjectsAreTheReferenceInstancesAndUnplotTakesThemOut() {
    // the reference data as RepositoryPool builds it: a view on the data manager's repository
    Repository data = new Repository("Data", new StaticModelFactory(), 0);
    IPoint reference = point("P0", 4);
    data.addObject(reference, EnvObjectType.POINT, 0);
    // The dynamic models get a state at one fixed instant, which P0's EPOCH to ETERNITY validity
    // covers.
    ViewRepository referenceRepository = new ViewRepository("Reference", data,
        new DynamicModelFactory(new DynamicModelsState(new DateTime(1_700_000_000_000L))));
    // Links the view to data, the repository that actually holds P0, before the dossier resolves
    // anything through it.
    referenceRepository.connectToSourceRepository();
    Repository flights = new Repository("Flights", new StaticModelFactory(), 14);
    DossierDataManager dossier = new DossierDataManager(true, null, referenceRepository,
        new Repository("Dossier", new StaticModelFactory(), 1));

    // P0 as decoded again from a flight (same id, another instance) and P9 unknown to the map
    dossier.addObjects(new Object[][]{{point("P0", 4), point("P9", 9)}}, new Enum[]{EnvObjectType.POINT}, flights);
    // A second plot of P0, again as a fresh instance, must not add another element; the count
    // below checks this.
    dossier.addObjects(new Object[][]{{point("P0", 4)}}, new Enum[]{EnvObjectType.POINT}, flights);

    assertSame(reference, plotted(flights, "P0"), "the reference instance is plotted");
    assertNull(plotted(flights, "P9"), "not in the reference data: not plotted");
    int count = 0;
    // Walks every element of the POINT model, so a plotted P9 or a second P0 would raise the count
    // above 1.
    for (var points = flights.getModel(EnvObjectType.POINT).elements(); points.hasMoreElements(); points.nextElement()) {
      count++;
    }
    assertEquals(1, count, "plotted once");

    // Removal is requested with yet another fresh P0 and must still take out the reference
    // instance, matched by id.
    dossier.removeObjects(List.of(point("P0", 4)), EnvObjectType.POINT, flights);
    assertNull(plotted(flights, "P0"));
    // Checks the whole repository by system id, beyond the POINT model lookup above.
    assertFalse(flights.contains(reference.getSystemId(), EnvObjectType.POINT));
  }
}
