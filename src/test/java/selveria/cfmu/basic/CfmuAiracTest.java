/*
 * Checks that both the start date of the last AIRAC cycle and endLastAirac, the cycle's inclusive
 * upper bound, map back to lastAiracNumber.
 */
package selveria.cfmu.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The AIRAC cycle lookup: dates of the last cycle, its inclusive end bound included, belong to the
 * last cycle.
 */
class CfmuAiracTest {

  @Test
  void datesOfTheLastCycleGiveTheLastAiracNumber() {
    assertEquals(CfmuAirac.lastAiracNumber, CfmuAirac.getAiracNumber(new CfmuAirac(CfmuAirac.lastAiracNumber).getStart()));
    assertEquals(CfmuAirac.lastAiracNumber, CfmuAirac.getAiracNumber(CfmuAirac.endLastAirac));
  }
}
