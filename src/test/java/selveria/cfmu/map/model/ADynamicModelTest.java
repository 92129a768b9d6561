/*
 * Checks that a dynamic model built over a bounds-indexed point model still receives elements
 * added straight to that static model, even after one of its own addElement calls has thrown
 * IllegalArgumentException. The anonymous subclass returns null from both cache hooks, so the test
 * observes only the element count.
 */
package selveria.cfmu.map.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A dynamic model stays in step with its static model after the static model rejected an element
 * added through the dynamic model.
 */
class ADynamicModelTest {

  @Test
  void staticModelChangesStillReachTheDynamicModelAfterARejectedAdd() {
    BoundsIndexedEnvironmentModel staticModel = new BoundsIndexedEnvironmentModel(EnvObjectType.POINT);
    // Both cache hooks return null, so no per-element cache is built and the outcome rests on
    // membership alone.
    ADynamicModel dynamicModel = new ADynamicModel(staticModel) {
      protected Object createCache(Object aObject) {
        return null;
      }

      protected Object updateCache(Object aObject, Object aOldCache) {
        return null;
      }
    };
    // Date filtering is switched off before any add, so the point's EPOCH to ETERNITY period does
    // not decide whether it is counted.
    dynamicModel.setDateFiltered(false, false);

    // A plain String has no bounds, so the bounds-indexed static model rejects it, and the
    // exception reaches the caller through the dynamic model.
    assertThrows(IllegalArgumentException.class, () -> dynamicModel.addElement("not bounded", 0));

    staticModel.addElement(DomainObjectFactory.createPoint(
        DomainObjectFactory.createUniqueIdentifier(false, "P1", EnvObjectType.POINT), "P1", "P1", "P1", 4, 50,
        PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false), 0);
    // A size of 1 shows the link survived the failed add, because the point reached the dynamic
    // model only through the static model.
    assertEquals(1, dynamicModel.size());
  }
}
