/*
 * Ties the search feature to the life cycle of the maps. Plugging in registers the search layer
 * factories and listens to the combined map manager, which reports each map as it is added or
 * removed. Each added map with a tool bar gets its own SearchManager, built from the services of
 * createSearchServices, and a search component in the tool bar's search group. The pair is kept
 * per map so that removing the map can dispose the manager and take the component out. Unplugging
 * undoes all of this in the reverse order.
 */
package com.luciad.internal.samples.lucy.search;

import com.luciad.internal.samples.lucy.search.service.data.DataSearchFactory;
import com.luciad.internal.samples.lucy.search.service.data.FeaturedSearchFactory;
import com.luciad.internal.samples.lucy.search.service.data.ModelDataSearchService;
import com.luciad.internal.samples.lucy.search.service.location.GXYSearchLayerFactory;
import com.luciad.internal.samples.lucy.search.service.location.LSPSearchLayerFactory;
import com.luciad.internal.samples.lucy.search.service.location.coordinate.CoordinateSearchService;
import com.luciad.internal.samples.lucy.search.service.location.geonames.GeonamesSearchService;
import com.luciad.internal.samples.lucy.search.ui.SearchComponentFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Puts a search field in the tool bar of every map: it searches coordinates, the data of the map's
 * layers and, when a GeoNames user name is configured (short prefix + "geonames.userName"), place names.
 * Picked locations are shown as markers in a search layer of the map.
 */
public class SearchAddOn extends ALcyPreferencesAddOn {

  /**
   * One group shared by all search components, so every map's search field sits in the same tool
   * bar group.
   */
  private static final TLcyGroupDescriptor SEARCH_GROUP = new TLcyGroupDescriptor("SearchGroup");

  /**
   * Keyed by identity, so two map components that are equal by equals still get separate fields.
   * The key check also stops a second field from being added to one map.
   */
  private final Map<ILcyGenericMapComponent<?, ?>, SearchField> searchFields = new IdentityHashMap<ILcyGenericMapComponent<?, ?>, SearchField>();
  private final GXYSearchLayerFactory gxyLayerFactory = new GXYSearchLayerFactory();
  private final LSPSearchLayerFactory lspLayerFactory = new LSPSearchLayerFactory();
  /**
   * Kept as a single instance so that unplugFrom removes the same listener object that plugInto
   * added.
   */
  private final ILcyGenericMapManagerListener<ILcdView, ILcdLayer> mapManagerListener = this::mapManagerChanged;

  public SearchAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    new TLcyCompositeGXYLayerFactory(aLucyEnv).addGXYLayerFactory(gxyLayerFactory);
    new TLcyLspCompositeLayerFactory(aLucyEnv).add(lspLayerFactory);
    // With true, the listener is also told about the maps that already exist, so maps opened
    // before the add-on was plugged in get a search field too.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerListener, true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The listener is removed first, so no new field can be added while the existing ones are torn
    // down.
    aLucyEnv.getCombinedMapManager().removeMapManagerListener(mapManagerListener);
    // Iterates over a copy of the keys because removeSearchField removes entries from
    // searchFields, which would break an iteration over the live key set.
    for (ILcyGenericMapComponent<?, ?> mapComponent : new ArrayList<ILcyGenericMapComponent<?, ?>>(searchFields.keySet())) {
      removeSearchField(mapComponent);
    }
    new TLcyCompositeGXYLayerFactory(aLucyEnv).removeGXYLayerFactory(gxyLayerFactory);
    new TLcyLspCompositeLayerFactory(aLucyEnv).remove(lspLayerFactory);
    // Runs last, mirroring plugInto, where the super call runs first.
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Other event kinds are ignored; only additions and removals of map components matter here.
   */
  private void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED) {
      addSearchField(aEvent.getMapComponent());
    } else if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
      removeSearchField(aEvent.getMapComponent());
    }
  }

  private void addSearchField(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Maps without a tool bar get no field, and a map that already has one is skipped, so a
    // repeated added event cannot insert a second component.
    if (!aMapComponent.isToolBarCapable() || aMapComponent.getToolBar() == null || searchFields.containsKey(aMapComponent)) {
      return;
    }
    // Each map gets its own manager and services, so the searches and results of different maps
    // never mix.
    SearchManager searchManager = new SearchManager(createSearchServices(aMapComponent));
    JComponent component = SearchComponentFactory.createSearchComponent(searchManager, TLcyLang.getString("Search"));
    aMapComponent.getToolBar().insertComponent(component, SEARCH_GROUP);
    // Stored only after the insert, so removeSearchField later finds both the manager to dispose
    // and the component to take out.
    searchFields.put(aMapComponent, new SearchField(searchManager, component));
  }

  private void removeSearchField(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Gives null for a map that never got a field (for example one without a tool bar), which
    // makes the rest a no-op.
    SearchField searchField = searchFields.remove(aMapComponent);
    if (searchField != null) {
      // The manager is disposed first, stopping its search and services, before the component
      // leaves the tool bar.
      searchField.manager.dispose();
      // When the map no longer returns a tool bar, only the manager is disposed.
      if (aMapComponent.getToolBar() != null) {
        aMapComponent.getToolBar().removeComponent(searchField.component);
      }
    }
  }

  /**
   * The search services of a map's search field, in the order their results are listed.
   */
  protected List<SearchService> createSearchServices(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Coordinates come first, then layer data, then place names; SearchManager publishes results
    // in this service order, so this is also the order of the groups in the result list.
    ILcyLucyEnv lucyEnv = getLucyEnv();
    List<SearchService> services = new ArrayList<SearchService>();
    // The default lon/lat format is passed as a method reference rather than as its current value.
    services.add(new CoordinateSearchService(lucyEnv, aMapComponent, lucyEnv::getDefaultLonLatPointFormat));
    // For each layer the data search factory is tried before the featured one, and the first that
    // returns a search is used.
    services.add(new ModelDataSearchService(lucyEnv, aMapComponent, Arrays.asList(new DataSearchFactory(lucyEnv), new FeaturedSearchFactory(lucyEnv))));
    // Place-name search is only added when the preference holds a non-empty user name; the empty
    // default leaves it out.
    String userName = getPreferences().getString(getShortPrefix() + "geonames.userName", "");
    if (!userName.isEmpty()) {
      services.add(new GeonamesSearchService(lucyEnv, aMapComponent, userName));
    }
    return services;
  }

  /**
   * Pairs the manager and the component of one map so both can be released together.
   */
  private static final class SearchField {
    final SearchManager manager;
    final JComponent component;

    SearchField(SearchManager aManager, JComponent aComponent) {
      manager = aManager;
      component = aComponent;
    }
  }
}
