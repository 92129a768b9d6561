/*
 * Checks ModelContainerFilterListModel, the find panel's list: it shows the repository's objects
 * valid at the map context's timeline, sorted by business id, that every added filter accepts, and
 * rebuilds when the timeline changes or a filter is added. The rebuild runs in the background and
 * finishes on the AWT event thread, so tests read the list on that thread through ids and wait for
 * the expected size with settledIds. Map preferences are registered once for the class.
 */
package selveria.cfmu.map.view.find;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.settings.MapContext;

/**
 * The find panel's list: every object of the map's models, sorted by business id, that is valid
 * at the map's timeline and passes the panel's other filters; it follows timeline changes.
 */
class FindListModelTest {

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  private static DateTime day(int aYear, int aMonth, int aDay) {
    // Midnight UTC of the given day, in epoch milliseconds.
    return new DateTime(LocalDate.of(aYear, aMonth, aDay).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Aerodrome valid from aFrom until aUntil, stored under its id as both business id and name.
   */
  private static void addAerodrome(Repository aRepository, String aId, DateTime aFrom, DateTime aUntil) {
    aRepository.addObject(DomainObjectFactory.createAerodrome(
        DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.AERODROME), aId,
        4, 50, AerodromeType.values()[0], aFrom, aUntil), EnvObjectType.AERODROME, 1);
  }

  /** The list's business ids once the model's background rebuild and its AWT step are done. */
  private static List<String> settledIds(ModelContainerFilterListModel aModel, int aExpectedSize) throws Exception {
    // Polls every 20 ms for up to ten seconds until the list reaches the expected size, then waits
    // 200 ms more for any later update to land; if the size is never reached the current ids are
    // still returned, so the assertion reports what the list holds.
    long end = System.currentTimeMillis() + 10_000;
    while (ids(aModel).size() != aExpectedSize && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    Thread.sleep(200);
    return ids(aModel);
  }

  private static List<String> ids(ModelContainerFilterListModel aModel) throws Exception {
    List<String> ids = new ArrayList<>();
    // invokeAndWait reads the list on the event thread, where the model applies its rebuild, and
    // blocks until the read is done.
    EventQueue.invokeAndWait(() -> {
      for (int i = 0; i < aModel.getSize(); i++) {
        ids.add(((IIdentified) aModel.getElementAt(i)).getBusinessId());
      }
    });
    return ids;
  }

  /** The find list over the repository, following the context, whose timeline is 2024-06-01. */
  private static ModelContainerFilterListModel findList(Repository aRepository, MapContext aContext) {
    // Timeline set before the model is wired, so its first build uses it.
    aContext.setTimeLine(day(2024, 6, 1));
    ModelContainerFilterListModel model = new ModelContainerFilterListModel();
    model.setModelContainer(aRepository);
    model.setMapContext(aContext);
    return model;
  }

  @Test
  void listsObjectsValidAtTheTimelineSortedAndFollowsTheTimeline() throws Exception {
    Repository repository = new Repository("find", new StaticModelFactory(), 0);
    // LFPG's validity ends before the first timeline and EBAW's starts after the second, so each
    // timeline shows a different pair.
    addAerodrome(repository, "LFPG", day(2020, 1, 1), day(2023, 1, 1));
    addAerodrome(repository, "EBBR", day(2020, 1, 1), day(2030, 1, 1));
    addAerodrome(repository, "EBAW", day(2024, 1, 1), day(2030, 1, 1));
    MapContext context = new MapContext(new Period(day(2020, 1, 1), day(2030, 1, 1)));
    ModelContainerFilterListModel model = findList(repository, context);

    // Sorted by business id, not by insertion order.
    assertEquals(List.of("EBAW", "EBBR"), settledIds(model, 2));

    // Moving the timeline back drops EBAW, not yet valid, and brings back LFPG.
    context.setTimeLine(day(2022, 6, 1));

    assertEquals(List.of("EBBR", "LFPG"), settledIds(model, 2));
  }

  @Test
  void everyFilterMustAccept() throws Exception {
    Repository repository = new Repository("find", new StaticModelFactory(), 0);
    addAerodrome(repository, "EBBR", day(2020, 1, 1), day(2030, 1, 1));
    addAerodrome(repository, "EBAW", day(2020, 1, 1), day(2030, 1, 1));
    ModelContainerFilterListModel model = findList(repository, new MapContext(new Period(day(2020, 1, 1), day(2030, 1, 1))));
    assertEquals(2, settledIds(model, 2).size());

    // Keeps only ids ending in "R": EBBR passes and EBAW does not. The listener methods do
    // nothing, so the filter never reports a change; adding it to the list is what triggers the
    // rebuild.
    model.addFilter(new MutableFilter() {
      @Override
      public boolean accept(Object aObject) {
        return ((IIdentified) aObject).getBusinessId().endsWith("R");
      }

      @Override
      public void addPropertyChangeListener(PropertyChangeListener aListener) {
      }

      @Override
      public void removePropertyChangeListener(PropertyChangeListener aListener) {
      }
    });

    assertEquals(List.of("EBBR"), settledIds(model, 1));
  }
}
