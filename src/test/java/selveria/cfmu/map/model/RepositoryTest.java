/*
 * Verifies that Repository.addObject files points given under a PointType subtype into the one
 * EnvObjectType.POINT model. Lookups by the subtype and by POINT then return the same model, which
 * holds every such point.
 */
package selveria.cfmu.map.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * Points added under a point subtype share the one point model of the repository.
 */
class RepositoryTest {

  /**
   * Builds a point whose identifier, names and ids all equal aId, at longitude 4 and latitude 50,
   * valid from EPOCH to ETERNITY, so only the id tells two calls apart.
   */
  private static IPoint point(String aId) {
    return DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT),
        aId, aId, aId, 4, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
  }

  @Test
  void pointsAddedUnderASubtypeGoIntoTheSharedPointModel() {
    Repository repository = new Repository("test", new StaticModelFactory(), 0);
    PointType subtype = PointType.values()[0];

    repository.addObject(point("P1"), subtype, 1);
    repository.addObject(point("P2"), subtype, 1);

    IEnvironmentModel model = repository.getModel(EnvObjectType.POINT);
    assertNotNull(model);
    // assertSame, not assertEquals: the subtype must resolve to the very same model object.
    assertSame(model, repository.getModel(subtype));
    // Two distinct ids added under the subtype give size 2 in the POINT model.
    assertEquals(2, model.size());
  }
}
