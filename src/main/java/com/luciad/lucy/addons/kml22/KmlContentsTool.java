package com.luciad.lucy.addons.kml22;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A tool that shows, for the active map component, the GUI created by the KML add-on's GUI factory.
 * <p/>
 * Note: we keep the GUI even when the component isn't active anymore;
 * it is only discarded when the map component is removed.
 */
class KmlContentsTool extends ALcyApplicationPaneTool {

  /**
   * Shared by all instances so card names stay distinct even when two maps have the same name.
   */
  private static int instanceCounter = 1;

  private ILcyLucyEnv fLucyEnv;
  private CardLayout cardLayout;
  private ActiveMapListener activeMapListener;
  private MapManagerListener mapManagerListener;

  /**
   * One GUI per map component, kept while the component is inactive and dropped only when the map
   * is removed.
   */
  private Map<ILcyGenericMapComponent<?, ?>, ContentEntry> entries = new HashMap<ILcyGenericMapComponent<?, ?>, ContentEntry>();
  private JPanel contentPanel;
  private String baseTitle;

  /**
   * Creates a new kml contents tool.
   *
   * @param aProperties          the preferences of this tool.
   * @param aLongKeyPrefix       the long prefix of this tool.
   * @param aShortKeyPrefix      the short prefix of this tool.
   * @param aLucyEnv             the Lucy environment.
   */
  public KmlContentsTool(ALcyProperties aProperties, String aLongKeyPrefix, String aShortKeyPrefix, ILcyLucyEnv aLucyEnv) {
    super(aProperties, aLongKeyPrefix, aShortKeyPrefix);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected final Component createContent() {
    // The card layout doubles as the marker of whether content exists, so a second call fails
    // instead of building a second panel and registering listeners twice.
    if (cardLayout != null) {
      throw new UnsupportedOperationException("The createContent method may only be called once");
    }
    cardLayout = new CardLayout();
    contentPanel = new JPanel(cardLayout);
    // Make sure we have a view for the currently active map.
    showComponent(fLucyEnv.getCombinedMapManager().getActiveMapComponent());
    // And react to active map changes and removed maps.
    activeMapListener = new ActiveMapListener();
    fLucyEnv.getCombinedMapManager().addPropertyChangeListener(activeMapListener);
    mapManagerListener = new MapManagerListener();
    fLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerListener);
    return contentPanel;
  }

  // Add the active map name to the title.
  @Override
  protected ILcyApplicationPane createApplicationPane() {
    ILcyApplicationPane applicationPane = super.createApplicationPane();
    // The original title is kept so each active map change can rebuild it instead of appending
    // another map name.
    baseTitle = applicationPane.getAppTitle();
    applicationPane.setAppTitle(buildTitle());
    return applicationPane;
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();
    fLucyEnv.getCombinedMapManager().removePropertyChangeListener(activeMapListener);
    fLucyEnv.getCombinedMapManager().removeMapManagerListener(mapManagerListener);
    // Clearing the layout allows createContent to run again after the pane is disposed.
    cardLayout = null;
    entries.clear();

    if (contentPanel != null) {
      contentPanel.removeAll();
    }
    contentPanel = null;
  }

  private void removeComponent(ILcyGenericMapComponent aMapComponent) {
    ContentEntry value = entries.remove(aMapComponent);
    if (value != null) {
      contentPanel.remove(value.getComponent());
    }
  }

  /**
   * If no GUI could be made, addComponent returns null and the card layout is asked to show a null
   * name.
   */
  private void showComponent(ILcyGenericMapComponent aMapComponent) {
    if (entries.containsKey(aMapComponent)) {
      cardLayout.show(contentPanel, entries.get(aMapComponent).getString());
    } else {
      cardLayout.show(contentPanel, addComponent(aMapComponent));
    }
  }

  /**
   * Returns the card name the GUI was added under, or null when the KML add-on is not loaded; in
   * that case nothing is stored, so the next show tries again.
   */
  private String addComponent(ILcyGenericMapComponent aMapComponent) {

    TLcyKML22AddOn kmlAddOn = fLucyEnv.retrieveAddOnByClass(TLcyKML22AddOn.class);
    if (null != kmlAddOn) {
      // Create the properties
      ALcyProperties properties = new TLcyProperties();
      properties.putAll(kmlAddOn.getPreferences());
      // The factory receives the add-on preferences plus the map component under the
      // "mapcomponent" key.
      properties.put("mapcomponent", aMapComponent);

      // Create the component and how it is called
      Component gui = kmlAddOn.getGUIFactory().createGUI(properties);
      String result = createComponentName(aMapComponent);

      // Store the component, and add it to the contentPanel
      entries.put(aMapComponent, new ContentEntry(gui, result));
      contentPanel.add(gui, result);
      return result;
    }

    return null;
  }

  private String createComponentName(ILcyGenericMapComponent aMapComponent) {
    // A null component, when no map is active, gets a fixed card name.
    if (aMapComponent == null) {
      return "nullMapComponent";
    } else {
      String name = aMapComponent.getMapName() != null ? aMapComponent.getMapName() : "null name";
      // Make sure no name is given twice..
      instanceCounter++;
      return "mapComponent[" + name + "]" + instanceCounter;
    }
  }

  private class ActiveMapListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
        showComponent((ILcyGenericMapComponent) aPropertyChangeEvent.getNewValue());
        if (getApplicationPane() != null) {
          getApplicationPane().setAppTitle(buildTitle());
        }
      }
    }
  }

  private String buildTitle() {
    String title = baseTitle == null ? TLcyLang.getString("KML Contents") : baseTitle;
    if (fLucyEnv.getCombinedMapManager().getActiveMapComponent() != null) {
      return title + " - " + fLucyEnv.getCombinedMapManager().getActiveMapComponent().getMapName();
    }
    return title;
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
      // Only events with id 1 remove the GUI of the event's map component.
      if (aMapManagerEvent.getId() == 1) {
        removeComponent(aMapManagerEvent.getMapComponent());
      }
    }
  }

  private static class ContentEntry {
    private String text;
    private Component component;

    private ContentEntry(Component aComponent, String aString) {
      component = aComponent;
      text = aString;
    }

    public String getString() {
      return text;
    }

    public Component getComponent() {
      return component;
    }
  }
}
