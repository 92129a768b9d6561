/*
 * Builds a repository of five aerodromes, one of which, EBAW, stops being valid between the two
 * instants JAN and JUL, and a set that names LFPG explicitly and adds every aerodrome whose
 * business id starts with EB. SetOfAerodromeObjectValidator.updateInvalidChildren resolves the
 * set's members against the repository's models at a given instant, and the test reads the members
 * back, sorted, after each call. A set that is not itself valid at the instant keeps no resolved
 * members, and the call returns false.
 */
package selveria.cfmu.map.model.az;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A set of aerodromes (AZ) is resolved at a date from its explicit aerodromes and its implicit
 * rules (business id prefixes), against the aerodromes valid at that date.
 */
class SetOfAerodromeTest {

  private static final DateTime JAN = new DateTime(1_704_067_200_000L);
  private static final DateTime JUL = new DateTime(1_719_792_000_000L);

  private static IUniqueIdentifier id(String aId) {
    return DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AERODROME);
  }

  private static Repository aerodromes() {
    // The first four aerodromes are valid from EPOCH to ETERNITY; LFPO matches neither the
    // explicit id nor the EB prefix, so it must never appear.
    Repository repository = new Repository("test", new StaticModelFactory(), 0);
    for (String bid : new String[]{"EBBR", "EBLG", "LFPG", "LFPO"}) {
      repository.addObject(DomainObjectFactory.createAerodrome(id(bid), bid, 4, 50, AerodromeType.values()[0],
          DateHelper.EPOCH, DateHelper.ETERNITY), EnvObjectType.AERODROME, 1);
    }
    // EBAW only until June
    repository.addObject(DomainObjectFactory.createAerodrome(id("EBAW"), "EBAW", 4.4, 51.2, AerodromeType.values()[0],
        DateHelper.EPOCH, new DateTime(1_717_200_000_000L)), EnvObjectType.AERODROME, 1);
    return repository;
  }

  /**
   * Sorting makes the assertions independent of the order in which the validator stored the
   * members.
   */
  private static List<String> members(SetOfAerodrome aSet) {
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < aSet.getAerodromeCount(); i++) {
      ids.add(aSet.getAerodrome(i).getBusinessId());
    }
    Collections.sort(ids);
    return ids;
  }

  private static SetOfAerodrome set(DateTime aFrom, DateTime aUntil) {
    SetOfAerodrome set = new SetOfAerodrome(DomainObjectFactory.createUniqueIdentifier(false, "AZ1", EnvObjectType.SETOFAERODROME),
        aFrom, aUntil);
    set.setBusinessId("BENELUX");
    // LFPG is given only as an identifier and resolves to the repository's aerodrome with that id.
    set.setExplicitAerodromeUIDs(new IUniqueIdentifier[]{id("LFPG")});
    // The prefix EB matches EBBR, EBLG and EBAW while each is valid, but not LFPG or LFPO.
    set.addImplicitAerodrome("EB");
    return set;
  }

  @Test
  void explicitAerodromesAndPrefixRulesResolveAtTheDate() {
    Repository repository = aerodromes();
    SetOfAerodrome set = set(DateHelper.EPOCH, DateHelper.ETERNITY);
    SetOfAerodromeObjectValidator validator = new SetOfAerodromeObjectValidator();

    validator.updateInvalidChildren(set, JAN, repository.getModelContainer(), EnvObjectType.AERODROME, null, null);
    // At JAN all four matches are valid, since EBAW's end, 1_717_200_000_000, lies after JAN's
    // 1_704_067_200_000.
    assertEquals(List.of("EBAW", "EBBR", "EBLG", "LFPG"), members(set));

    // JUL, 1_719_792_000_000, lies after EBAW's end, and the second call replaces the earlier
    // members rather than adding to them.
    validator.updateInvalidChildren(set, JUL, repository.getModelContainer(), EnvObjectType.AERODROME, null, null);
    assertEquals(List.of("EBBR", "EBLG", "LFPG"), members(set), "EBAW closed in June");
  }

  @Test
  void setNotValidAtTheDateKeepsItsAerodromes() {
    Repository repository = aerodromes();
    // The set's own validity starts at JUL, so at JAN the set itself is not yet valid.
    SetOfAerodrome set = set(JUL, DateHelper.ETERNITY);

    assertFalse(new SetOfAerodromeObjectValidator().updateInvalidChildren(set, JAN, repository.getModelContainer(),
        EnvObjectType.AERODROME, null, null));
    // The list stays empty: nothing was resolved, and a new set starts with no members.
    assertEquals(List.of(), members(set));
  }
}
