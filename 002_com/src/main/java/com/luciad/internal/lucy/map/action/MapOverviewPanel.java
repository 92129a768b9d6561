package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.MapApplicationPaneListener;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapEnvironment;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.Language;

import java.awt.Dimension;

/**
 * Action that opens a map overview in an application pane.
 * The overview map is filled with the given overview data.
 *
 */
public class MapOverviewPanel extends BaseAction {

  // whether the overview application pane is currently open
  private boolean active = false;

  private final MapEnvironment mapComponentFactory;
  private final ILcyMapManager mapContainer;

  // The paneStyle used to open the overview.
  private int paneStyle = 2;
  /**
   * Like paneStyle and paneSize, this is read only in openPane, so a change applies to the next
   * pane opened, not to an open one.
   */
  private boolean autoResize = false;

  // The paneSize used to open the overview. By default, null.
  private Dimension paneSize;

  /**
   * Non-null exactly while the overview counts as active. Package-visible so OverviewPaneListener
   * can clear it when the pane is disposed.
   */
  ApplicationPane applicationPane;
  private final BackgroundDataLoader overviewHelper;
  private ILcyMapComponent mapComponent;
  private final ILcyLucyEnv context;

  public MapOverviewPanel(ILcyLucyEnv context,
                          MapEnvironment mapEnvironment,
                          ILcyMapManager mapLayers,
                          String[] overviewData) {
    super(Language.getString("Map Overview"),
          TLcdIconFactory.create("globe"));
    this.context = context;
    this.mapComponentFactory = mapEnvironment;
    this.mapContainer = mapLayers;

    overviewHelper = new BackgroundDataLoader(new TLcyCompositeGXYLayerFactory(this.context));
    // The overview sources are handed to the loader once, here; each map created later by
    // createOverviewMap gets its background data from this same loader.
    BackgroundDataLoader.loadSources(overviewData, new TLcyCompositeModelDecoder(this.context), this,
                                     overviewHelper);
    // No event fires here, since applicationPane is still null and active is already false.
    updateActive();
  }

  private void createOverviewMap() {
    mapComponent = mapComponentFactory.createMapComponent();
    overviewHelper.loadBackgroundData(mapComponent, mapContainer);
  }

  /**
   * Set which kind of panel to use to open the MapOverview panel.
   *
   * @param paneStyle The panel to use when opening the MapOverview
   */
  public void setPaneStyle(int paneStyle) {
    this.paneStyle = paneStyle;
  }

  /**
   * Set the size to use when opening the MapOverview.
   */
  public void setPaneSize(Dimension paneSize) {
    this.paneSize = paneSize;
  }

  /**
   * Specify whether the window of the MapOverview is automatically resized.
   *
   * @param autoResize A flag specifying whether the MapOverview window should be automatically resized.
   */
  public void setAutoResize(boolean autoResize) {
    this.autoResize = autoResize;
  }

  /**
   * Set an external application pane to be associated with this Action.
   */
  public void setApplicationPane(ApplicationPane overviewApplicationPane) {
    this.applicationPane = overviewApplicationPane;
    // Assigning a pane or null flips active and fires the "active" change only if the value
    // differs.
    updateActive();
  }

  /**
   * Get the active application pane associated with this Action if it exists, otherwise null
   */
  public ApplicationPane getApplicationPane() {
    return applicationPane;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean active) {
    // Acts only on a real transition. The active field is not set here: openPane updates it
    // through updateActive, and closing updates it through the pane listener.
    if (active && !this.active) {
      openPane();
    }
    else if (!active && this.active) {
      closePane();
    }
  }

  private void openPane() {
    // A new map component is created on every open.
    createOverviewMap();

    // The listener exists before the pane, so the pane can report its own disposal back to this
    // action.
    MapApplicationPaneListener overviewListener = createPaneListener();
    applicationPane = context.getApplicationPaneFactory().createApplicationPane(
            paneStyle, overviewListener);
    MapComponentUtil.setupMapWindow(
            applicationPane, overviewListener, context,
            mapContainer, mapComponent,
            paneSize, autoResize, false);

    // The map is registered as a view only after its window has been set up.
    mapContainer.addMapComponent(mapComponent);
    // Fires "active" as true now that applicationPane is set.
    updateActive();
  }

  private void closePane() {
    // State is not reset here; the pane's disposing callback clears applicationPane and fires the
    // change.
    applicationPane.disposeApp();
  }

  /**
   * Creates the listener for the application pane of the Map Overview.
   *
   * @return a listener that clears this action's application pane when it is disposed
   */
  public MapApplicationPaneListener createPaneListener() {
    return new OverviewPaneListener(this);
  }

  final void updateActive() {
    boolean oldActive = active;
    active = applicationPane != null;
    if (oldActive != active) {
      // The old value is simply the negation of the new one, because this fires only when the
      // value flipped.
      firePropertyChange("active", toBooleanObject(!active), toBooleanObject(active));
    }
  }

  private static Boolean toBooleanObject(boolean b) {
    return b ? Boolean.TRUE : Boolean.FALSE;
  }
}
