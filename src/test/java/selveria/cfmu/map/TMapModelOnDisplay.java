/*
 * Drives the map plug-in in one static sequence, setting up the host's side first. It sets the
 * profile and application controller, then the preferences and area of interest, then the service
 * providers and TMapModel. It then selects a data release, whose map is caught through
 * MapWindowModel's property changes. From there it checks the map's listeners and layout, the
 * countries layer, Show Feature, and projection changes through the combo box, the preference and
 * a dossier, saving dossiers into an in-memory store. Swing work goes through
 * EventQueue.invokeAndWait, and settle() is called wherever a step hands work to the task
 * executors before a check reads its result.
 */
package selveria.cfmu.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.reference.ILcdGridReference;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.MapAccessManager;
import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.application.MapApplicationControllerImpl;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.ProjectionFormat;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.process.ModelDataRelease;
import selveria.cfmu.cua.domain.env.process.ReleaseId;
import selveria.cfmu.map.controller.action.BusinessActionMenuAdapter;
import selveria.cfmu.map.controller.action.InMemoryDossierSource;
import selveria.cfmu.map.controller.action.SaveMapDossierAction;
import selveria.cfmu.map.controller.action.SaveMapDossierActionFactory;
import selveria.cfmu.map.controller.popup.ShowPopupMouseListener;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.datarelease.DataReleaseService;
import selveria.cfmu.map.service.dossier.ContainerDossierServiceProvider;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.service.provider.DossierServiceProvider;
import selveria.cfmu.map.service.provider.Service;
import selveria.cfmu.map.service.provider.ServiceProvider;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.gxyview.MapJPanel;
import selveria.cfmu.map.view.gxyview.layer.CountryLayer;
import selveria.cfmu.map.view.gxyview.layer.ParticularLayersKey;
import selveria.cfmu.map.view.overview.OverviewToolBar;
import selveria.cfmu.map.view.progress.TProgressAction;

/**
 * Test helper, run by TMapModelTest in a JVM of its own with a display: the map of a data release
 * as MapApp builds it (host configuration, model, the release the host selects), a country shown
 * through Show Feature, and the projection of a dossier changed and saved. Passes when every check holds.
 */
public final class TMapModelOnDisplay {

  private TMapModelOnDisplay() {
  }

  /**
   * Called by name, through reflection, from TMapModelTest via OnDisplay.run, so its name and
   * static signature must stay as they are.
   */
  private static void run() throws Exception {
    // The errors that the plug-in's tasks log come out with the checks' output.
    BasicConfigurator.configure();
    // Only ERROR messages and above reach the console, which keeps the output of the checks
    // readable.
    org.apache.log4j.Logger.getRootLogger().setLevel(Level.ERROR);

    // The host's part (MapPluginExample, MapApplicationControllerImpl): a user with the map rights.
    ChmiAccess.setProfile(new Profile("alice", "", "", List.of("map.env", "map.dossier.update", "map.cache")));
    // The access manager is built from the profile set just above, so the profile must be set
    // before the map asks for access.
    ChmiControllerAccess.getChmiControllerImplInstance().setMapApplication(new MapApplicationControllerImpl() {
      @Override
      public MapAccessManager getAccessManager(UsageContext aContext) {
        return new MapAccessManager(ChmiAccess.getProfile());
      }
    });
    // The map preferences must be registered before any of them is set or read below.
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
    // The user's area of interest, which the dossiers keep: Europe. (At the edges of the world, the
    // preference's default, the projections' out-of-bounds exception would run the licence check.)
    PreferenceService.setValue(MapPreferences.AoiMinLon, -30.0);
    PreferenceService.setValue(MapPreferences.AoiMaxLon, 40.0);
    PreferenceService.setValue(MapPreferences.AoiMinLat, 25.0);
    PreferenceService.setValue(MapPreferences.AoiMaxLat, 72.0);

    // MapApp.doInit: the services that the host configuration names, the model of the maps.
    DossierServiceProvider dossierService = Service.createDossierServiceProvider();
    assertInstanceOf(ContainerDossierServiceProvider.class, dossierService);
    assertNotNull(dossierService.createDossierServiceLayer("alice"));
    ServiceProvider serviceProvider = Service.createServiceProvider();
    // The provider is started before createServiceLayer is asked for the layer that TMapModel
    // uses.
    serviceProvider.start();
    // Dossiers are kept in memory, so the saves further down can be read back from its map.
    InMemoryDossierSource dossiers = new InMemoryDossierSource();
    MapWindowModel windows = new MapWindowModel();
    List<Map> shown = new ArrayList<>();
    // Every property change of the window model is taken to carry a newly shown Map as its new
    // value.
    windows.addPropertyChangeListener(aEvent -> shown.add((Map) aEvent.getNewValue()));
    TMapModel model = new TMapModel(serviceProvider.createServiceLayer(), "alice", dossiers, new DossierCoder("alice"),
        windows, false, new MapComponentWrapper());
    model.setStatusListener(new TProgressAction());
    // This listener turns the release selection below into a map built on the model.
    DataReleaseService.addDataReleaseServiceListener(new MapDataReleaseListener(model));

    // The host selects a release of the current cycle (MapApp.start). (The map is not put on screen:
    // painting it would run the licence check.)
    DataRelease cuaRelease = new DataRelease();
    cuaRelease.setId("DR1");
    // The release is dated now and numbered with the current AIRAC cycle, so it belongs to the
    // cycle the map shows.
    ChmiDataRelease release = new ChmiDataRelease(cuaRelease, new ModelDataRelease(
        new ReleaseId(new DateTime(System.currentTimeMillis()), CfmuAirac.getCurrentAirac().getAiracNumber()),
        DataReleaseType.OPERATIONAL), DataReleaseKind.MAJOR, null);
    ChmiAccess.getChmiControllerInstance().addDataRelease(release, true);
    ChmiAccess.getChmiControllerInstance().setCurrentDataRelease(release);
    // Selecting the release hands work to the executors, so settle() must run before shown is
    // read.
    DataReleaseService.dataReleaseSelected(model, release);
    settle();
    assertFalse(shown.isEmpty(), "the map of the release is active");
    Map map = shown.get(0);
    MapJPanel mainMap = map.getMainMap();
    assertTrue(Arrays.stream(mainMap.getMouseListeners()).anyMatch(ShowPopupMouseListener.class::isInstance));
    assertTrue(SwingUtilities.isDescendingFrom(map.getProjectionComboBox(), map), "the overview panel with the projection");
    // The map in its window, on the area of interest (as when it is first shown).
    EventQueue.invokeAndWait(() -> {
      map.setSize(1600, 800);
      map.doLayout();
    });
    settle();
    map.zoomTo(map.getAreaOfInterest());

    // The countries of the shipped world file, painted under the layers of the release.
    CountryLayer countries = (CountryLayer) map.getParticularLayer(ParticularLayersKey.COUNTRIES_LAYER);
    // The shipped world file holds nine countries, and the countries layer sits at index 0 of the
    // main map.
    assertEquals(9, Collections.list(countries.getModel().elements()).size());
    assertEquals(countries, mainMap.getLayer(0));

    // Show Feature on a country (its item in the popup of a country) shows its features in a tab.
    Object france = Collections.list(countries.getModel().elements()).get(0);
    EventQueue.invokeAndWait(() -> new BusinessActionMenuAdapter(france, map.getShowFeaturesAction()).actionPerformed(null));
    // The first tabbed pane found in the map, searched depth-first, is taken to be the side panel.
    JTabbedPane sidePanel = find(map, JTabbedPane.class).get(0);
    assertEquals("Features", sidePanel.getTitleAt(sidePanel.getSelectedIndex()));
    assertTrue(find((Container) sidePanel.getSelectedComponent(), JTable.class).stream()
                   .anyMatch(table -> cells(table).contains("France")), "France's features");

    // The overview follows the main map in its own mouse mode only: the rectangle it would draw
    // around a map of another projection crosses the poles, where the projections' out-of-bounds
    // exception runs the licence check. The general mouse mode leaves it as it is.
    EventQueue.invokeAndWait(() -> ((AbstractButton) find(map, OverviewToolBar.class).get(0).getComponent(0)).doClick());

    // The projection chosen in the combo box is the map's, and is saved with the dossier.
    SaveMapDossierAction save = new SaveMapDossierAction("alice", map, new SaveMapDossierActionFactory("alice", dossiers));
    // The first save records the projection the map starts with, equidistant cylindrical, under
    // the name Home.
    map.setMapDossierIdName(null, "Home");
    assertTrue(save.doPerform());
    // Changing the combo box on the event thread swaps the main map's projection at once, as the
    // next line reads it.
    EventQueue.invokeAndWait(() -> map.getProjectionComboBox().setSelectedItem(ProjectionFormat.MERCATOR));
    assertInstanceOf(TLcdMercator.class, projection(mainMap));
    map.setMapDossierIdName(null, "North");
    assertTrue(save.doPerform());
    List<MapDossier> saved = new ArrayList<>(dossiers.dossiers.values());
    // The expectation relies on the store returning the dossiers in the order they were saved.
    assertEquals(List.of(ProjectionFormat.EQUIDISTANT_CYLINDRICAL, ProjectionFormat.MERCATOR),
                 saved.stream().map(MapDossier::getProjectionName).toList());

    // The map configuration changes the projection preference; a dossier sent to the map sets its own.
    PreferenceService.setValue(MapPreferences.Projection, ProjectionFormat.LAMBERT_CONFORMAL);
    assertInstanceOf(TLcdLambertConformal.class, projection(mainMap));
    // Sending the first saved dossier brings back its projection and also writes it into the
    // Projection preference.
    map.setMapDossier(saved.get(0));
    assertInstanceOf(TLcdEquidistantCylindrical.class, projection(mainMap));
    assertEquals(ProjectionFormat.EQUIDISTANT_CYLINDRICAL, PreferenceService.getValue(MapPreferences.Projection));
  }

  /**
   * Assumes the main map's world reference is a grid reference; any other reference would fail the
   * cast.
   */
  private static ILcdProjection projection(MapJPanel aMap) {
    return ((ILcdGridReference) aMap.getXYWorldReference()).getProjection();
  }

  /** Waits for the tasks handed to the plug-in's executors and to the event thread. */
  private static void settle() throws Exception {
    ITask nothing = new ITask() {
      @Override
      public void execute() {
      }

      @Override
      public String getDescription() {
        return "wait";
      }
    };
    // A no-op task is queued behind the work already handed over, and executeTaskAndWait returns
    // once it has run. The default executor is drained first, then the AWT executor, then the
    // event queue, because work finished on one can queue more work on the next.
    TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(nothing);
    TTaskExecutor.getAWTTaskExecutor().executeTaskAndWait(nothing);
    EventQueue.invokeAndWait(() -> { });
  }

  /**
   * Depth-first search that collects matches in component order, including nested containers, so
   * get(0) is the first match met.
   */
  private static <T> List<T> find(Container aContainer, Class<T> aType) {
    List<T> found = new ArrayList<>();
    for (Component component : aContainer.getComponents()) {
      if (aType.isInstance(component)) {
        found.add(aType.cast(component));
      }
      if (component instanceof Container container) {
        found.addAll(find(container, aType));
      }
    }
    return found;
  }

  /**
   * Flattens every cell row by row into one list, so a caller can check with contains whether a
   * value appears anywhere in the table.
   */
  private static List<Object> cells(JTable aTable) {
    List<Object> cells = new ArrayList<>();
    for (int row = 0; row < aTable.getRowCount(); row++) {
      for (int column = 0; column < aTable.getColumnCount(); column++) {
        cells.add(aTable.getValueAt(row, column));
      }
    }
    return cells;
  }
}
