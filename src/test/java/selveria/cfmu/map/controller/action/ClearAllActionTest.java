/*
 * Tests ClearAllAction on a repository holding one point. Each test saves the zoom and azimuth
 * preferences and sets them to non-default values. It runs the action through clear(), which waits
 * for the task executor, and then checks that the repository is empty and whether the recording
 * zoom action was called. It also checks that the azimuth preferences read 0 and 360, and the
 * saved values are put back after each test.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.luciad.gui.ALcdAction;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

/**
 * The "Clear All" command (ClearAllAction): the repository is emptied on the task executor, the
 * view's auto-update is restored, the follow-up zoom runs only when ZoomAfterClear is on, and the
 * azimuth filter goes back to the full circle.
 */
class ClearAllActionTest {

  /**
   * Holds ZoomAfterClear, StartAzimuth and AzimuthRange at indices 0, 1 and 2, the order
   * restorePreferences reads them in. The list is filled once per test on a fresh instance.
   */
  private final List<Object> saved = new ArrayList<>();

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @AfterEach
  void restorePreferences() {
    // Every test must call setPreferences first, otherwise the list is empty and get(0) throws
    // IndexOutOfBoundsException.
    PreferenceService.setValue(MapPreferences.ZoomAfterClear, (Boolean) saved.get(0));
    PreferenceService.setValue(MapPreferences.StartAzimuth, (Double) saved.get(1));
    PreferenceService.setValue(MapPreferences.AzimuthRange, (Double) saved.get(2));
  }

  private void setPreferences(boolean aZoomAfterClear) {
    saved.add(PreferenceService.getValue(MapPreferences.ZoomAfterClear));
    saved.add(PreferenceService.getValue(MapPreferences.StartAzimuth));
    saved.add(PreferenceService.getValue(MapPreferences.AzimuthRange));
    PreferenceService.setValue(MapPreferences.ZoomAfterClear, aZoomAfterClear);
    // Values away from the defaults, so the reset to 0 and 360 by the action is visible.
    PreferenceService.setValue(MapPreferences.StartAzimuth, 45.0);
    PreferenceService.setValue(MapPreferences.AzimuthRange, 90.0);
  }

  private static Repository repositoryWithPoint() {
    Repository repository = new Repository("plotted", new StaticModelFactory(), 0);
    // Point P0, valid from DateHelper.EPOCH to DateHelper.ETERNITY, added at index 0 of the
    // repository.
    IPoint point = DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, "P0", EnvObjectType.POINT),
        "P0", "P0", "P0", 4, 50, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false);
    repository.addObject(point, EnvObjectType.POINT, 0);
    // Proves that the point is present before the clear, so assertCleared shows a removal rather
    // than a point that was never there.
    assertNotNull(repository.getModel(EnvObjectType.POINT).getOneOfStates(point.getSystemId()));
    return repository;
  }

  private static void assertCleared(Repository aRepository) {
    // Looks the point up by a newly created identifier, relying on createUniqueIdentifier giving
    // an equal identifier for the same arguments.
    assertNull(aRepository.getModel(EnvObjectType.POINT).getOneOfStates(
        DomainObjectFactory.createUniqueIdentifier(false, "P0", EnvObjectType.POINT)), "point cleared");
  }

  /** Runs the action and waits for its task on the (single-thread) default executor. */
  private static List<ActionEvent> clear(TLcdGXYViewJPanel aView, Repository aRepository) throws InterruptedException {
    List<ActionEvent> zooms = new ArrayList<>();
    ALcdAction zoom = new ALcdAction("zoom") {
      public void actionPerformed(ActionEvent aEvent) {
        zooms.add(aEvent);
      }
    };
    // The view is the event's source, and the "Clear All" command is expected to reach the zoom
    // action unchanged.
    ActionEvent event = new ActionEvent(aView, ActionEvent.ACTION_PERFORMED, "Clear All");
    new ClearAllAction(aView, aRepository, zoom, new MapProperties(CHMIProperties.getSharedInstance())).actionPerformed(event);
    // The clear runs as a task on the default executor; this no-op task queues behind it, so the
    // repository is cleared when this returns.
    TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(new ITask() {
      public void execute() {
      }

      public String getDescription() {
        return "wait";
      }
    });
    return zooms;
  }

  @Test
  void clearEmptiesTheRepositoryZoomsAndResetsTheAzimuth() throws InterruptedException {
    setPreferences(true);
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    // Auto-update is switched on so the test can see it restored after the clear.
    view.setAutoUpdate(true);
    Repository repository = repositoryWithPoint();

    List<ActionEvent> zooms = clear(view, repository);

    assertCleared(repository);
    assertEquals(1, zooms.size(), "the follow-up zoom ran once");
    assertEquals("Clear All", zooms.get(0).getActionCommand());
    assertTrue(view.isAutoUpdate(), "auto-update restored");
    assertEquals(0.0, PreferenceService.getValue(MapPreferences.StartAzimuth), 0);
    assertEquals(360.0, PreferenceService.getValue(MapPreferences.AzimuthRange), 0);
  }

  @Test
  void noZoomWhenZoomAfterClearIsOff() throws InterruptedException {
    setPreferences(false);
    Repository repository = repositoryWithPoint();

    List<ActionEvent> zooms = clear(new TLcdGXYViewJPanel(), repository);

    assertCleared(repository);
    assertTrue(zooms.isEmpty());
    assertEquals(360.0, PreferenceService.getValue(MapPreferences.AzimuthRange), 0);
  }
}
