/*
 * Plots alternate routes and route catalogue entries through ProfilesManager and checks the
 * repository, the profile lists and the plotted/unplotted events. The TrajectoryManager is cut
 * down to adding and removing repository objects, so the manager's bookkeeping can be checked
 * without a map window. Tests unplot by calling repository.removeObject or repository.clear
 * directly, and the manager reacts to that. Each trajectory is looked up in the model of its own
 * TrajectoryType.
 */
package selveria.cfmu.map.model.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;

/**
 * Alternate routes and route catalogue entries plotted through ProfilesManager, as
 * DefaultMapComponent plots them: each profile of a list becomes one trajectory in the repository;
 * a profile id plotted again from another list takes the place of the earlier one; a list whose
 * trajectories are all unplotted from the repository is reported unplotted.
 */
class ProfilesManagerTest {

  /**
   * Fixed date of every route, read back as the trajectory date.
   */
  private static final DateTime DATE = new DateTime(1_750_000_000_000L);

  private final DefaultProfileFactory factory = new DefaultProfileFactory(null);
  /**
   * Target of all plotting, inspected directly by the tests and emptied by them to simulate
   * unplotting from the map.
   */
  private final Repository repository = new Repository("flights", new StaticModelFactory(), 0);
  /**
   * Listener calls in the order received, as "plotted <id>" or "unplotted <id>".
   */
  private final List<String> events = new ArrayList<>();

  /**
   * The repository part of the program's trajectory manager: trajectories are added to and removed
   * from the repository (the map and vertical views it also updates need the map window).
   */
  private final TrajectoryManager trajectoryManager = new TrajectoryManager(null, null, null) {
    @Override
    public void add(Collection<BasicTrajectory> trajectories, int where, Repository aRepository, Repository dossier,
                    boolean setMainFlight) {
      // Each trajectory is stored under its own type, which is why inRepository looks in the model
      // of that type; where, dossier and setMainFlight are ignored.
      for (BasicTrajectory trajectory : trajectories) {
        aRepository.addObject(trajectory, trajectory.getType(), 1);
      }
    }

    @Override
    public void remove(Collection<BasicTrajectory> trajectories, Repository aRepository, Repository dossier) {
      // Loops over a copy, so the loop does not depend on the passed collection staying the same
      // while each removal reaches the manager.
      for (BasicTrajectory trajectory : new ArrayList<>(trajectories)) {
        aRepository.removeObject(trajectory, trajectory.getType(), 1);
      }
    }
  };

  /**
   * Routes use geo points only, so the provider is built on null; the listener only records events
   * for the assertions.
   */
  private final ProfilesManager manager = new ProfilesManager(new FlightObjectProvider(null), trajectoryManager,
      new ProfilesManager.ProfilesManagerListener() {
        @Override
        public void plotted(IProfileListProxy aProxy) {
          events.add("plotted " + aProxy.getId());
        }

        @Override
        public void unplotted(IProfileListProxy aProxy) {
          events.add("unplotted " + aProxy.getId());
        }
      });

  /** A route from 0E to 2E along the equator, DCT. */
  private BasicProfile route(String aId, String aDescriptionKey) {
    // The description key chooses between ALTERNATE_ROUTE and ROUTE_CATALOG trajectories, and the
    // id becomes the business id that decides replacement.
    SimpleTrajectoryProfile profile = (SimpleTrajectoryProfile) factory.createBasicProfile(aId, DATE, 330);
    IPointProfile points = factory.createPointProfile();
    // Longitude 0, 1 and 2 on the equator, scaled by 3600 into the coordinate, as DCT legs with no
    // time and level 0.
    for (int lon = 0; lon <= 2; lon++) {
      ((DefaultPointProfile) points).add((GeoPointProfileElement) factory.createGeoPointProfileElement(
          CoordinateHelper.createCoordinate(lon * 3600L, 0), 0, null, 1, null, 0, 330, true));
    }
    // No airspace, restriction or regulation profile, no length and 0 as the last argument.
    profile.addProfiles(points, null, null, null, new PreferenceKey<>("chmi.atfm.flights.general.alternateRouteColor", Color.class),
        new PreferenceKey<>(aDescriptionKey, String.class), null, 0);
    return profile;
  }

  private IProfileListProxy list(String aId, BasicProfile... aProfiles) {
    // Profiles keep the order given, so getProfileAt(0) is the first one still in the list.
    IProfileListProxy list = factory.createProfileListProxy(aId);
    for (BasicProfile profile : aProfiles) {
      list.add(profile);
    }
    return list;
  }

  private BasicTrajectory only(IProfileListProxy aList, BasicProfile aProfile) {
    // Only used on plotted lists, since getTrajectories returns null for a list once unplotted; it
    // fails unless the profile has exactly one trajectory.
    List<BasicTrajectory> trajectories = manager.getTrajectories(aList).get(aProfile);
    assertEquals(1, trajectories.size());
    return trajectories.get(0);
  }

  private boolean inRepository(BasicTrajectory aTrajectory) {
    // Lists the elements of the model for the trajectory's type only.
    return Collections.list(repository.getModel(aTrajectory.getType()).elements()).contains(aTrajectory);
  }

  @Test
  void alternateRoutePlottedAgainReplacesTheEarlierOne() {
    BasicProfile ar1 = route("AR1", Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME);
    BasicProfile rc1 = route("RC1", Trajectory.ROUTE_CATALOG_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy first = list("first", ar1, rc1);

    // Both profiles go into the repository with no dossier, and "plotted first" is recorded.
    manager.addProfiles(first, 0, repository, null, false);

    Trajectory alternate = (Trajectory) only(first, ar1);
    assertEquals(TrajectoryType.ALTERNATE_ROUTE, alternate.getType());
    assertEquals("AR1", alternate.getBusinessId());
    assertEquals(DATE, alternate.getDate());
    assertEquals(3, alternate.getPointCount());
    assertEquals(TrajectoryType.ROUTE_CATALOG, only(first, rc1).getType());
    assertTrue(inRepository(alternate));
    assertTrue(manager.profilesExists(first, repository, null));

    // The same alternate route id from another list takes the place of the first one.
    BasicProfile ar1Again = route("AR1", Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy second = list("second", ar1Again);
    manager.addProfiles(second, 0, repository, null, false);

    // The earlier AR1 trajectory leaves the repository and AR1 leaves the first list, which keeps
    // only RC1.
    assertFalse(inRepository(alternate));
    assertTrue(inRepository(only(second, ar1Again)));
    assertEquals(1, repository.getModel(TrajectoryType.ALTERNATE_ROUTE).size());
    assertEquals(1, first.getProfileCount());
    assertEquals(rc1, first.getProfileAt(0));
    assertTrue(inRepository(only(first, rc1)));
    // Replacing AR1 raises no unplotted event for first, because RC1 still keeps that list
    // plotted.
    assertEquals(List.of("plotted first", "plotted second"), events);

    // Unplotting the last trajectory of the first list from the repository unplots the list.
    repository.removeObject(only(first, rc1), TrajectoryType.ROUTE_CATALOG, 1);

    // With RC1 gone the first list has no trajectory left, so the manager drops it: no trajectory
    // map, profilesExists false and an unplotted event.
    assertNull(manager.getTrajectories(first));
    assertFalse(manager.profilesExists(first, repository, null));
    assertEquals("unplotted first", events.get(events.size() - 1));
  }

  @Test
  void alternateRoutePlottedAgainFromTheSameListStaysInIt() {
    BasicProfile ar1 = route("AR1", Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy first = list("first", ar1);
    manager.addProfiles(first, 0, repository, null, false);
    BasicTrajectory earlier = only(first, ar1);

    // Plotting the same list again swaps in a new trajectory rather than adding a second profile
    // or a second repository entry.
    manager.addProfiles(first, 0, repository, null, false);

    assertEquals(1, first.getProfileCount());
    assertFalse(inRepository(earlier));
    assertTrue(inRepository(only(first, ar1)));
    assertEquals(1, repository.getModel(TrajectoryType.ALTERNATE_ROUTE).size());
  }

  @Test
  void clearingTheRepositoryUnplotsTheListsStillInIt() {
    BasicProfile rc1 = route("RC1", Trajectory.ROUTE_CATALOG_DESCRIPTION_PROPERTY_NAME);
    BasicProfile rc2 = route("RC2", Trajectory.ROUTE_CATALOG_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy first = list("first", rc1);
    IProfileListProxy second = list("second", rc2);
    manager.addProfiles(first, 0, repository, null, false);
    manager.addProfiles(second, 0, repository, null, false);

    // Removing RC1 unplots first before the clear, so clear reports only second and each list is
    // unplotted exactly once.
    repository.removeObject(only(first, rc1), TrajectoryType.ROUTE_CATALOG, 1);
    repository.clear();

    assertNull(manager.getTrajectories(second));
    assertEquals(List.of("plotted first", "plotted second", "unplotted first", "unplotted second"), events);
  }

  @Test
  void alternateRouteRemovedFromTheMapCanBePlottedAgain() {
    BasicProfile ar1 = route("AR1", Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME);
    BasicProfile rc1 = route("RC1", Trajectory.ROUTE_CATALOG_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy first = list("first", ar1, rc1);
    manager.addProfiles(first, 0, repository, null, false);
    // AR1 is taken off the map outside the manager, and first stays plotted through RC1.
    repository.removeObject(only(first, ar1), TrajectoryType.ALTERNATE_ROUTE, 1);

    BasicProfile ar1Again = route("AR1", Trajectory.ALTERNATE_ROUTE_DESCRIPTION_PROPERTY_NAME);
    IProfileListProxy second = list("second", ar1Again);
    // Plotting AR1 again works even though the earlier trajectory is already out of the
    // repository, and leaves RC1 in place.
    manager.addProfiles(second, 0, repository, null, false);

    assertTrue(inRepository(only(second, ar1Again)));
    assertTrue(inRepository(only(first, rc1)));
  }
}
