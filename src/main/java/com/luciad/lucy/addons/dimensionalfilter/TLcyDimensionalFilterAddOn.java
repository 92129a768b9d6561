/*
 * Keeps, for each map component, a FilterModel fed with the layers of its main view and shows a
 * range-filter panel on the map overlay while that model has filter groups. FilterSettingsListener
 * creates one MapComponentFilterSettings when a map component appears, forwards layer additions
 * and removals to it and disposes it when the map goes away. The workspace delegate saves each
 * map's current index per filter group as string properties and, on decode, applies saved values
 * whose label and range match a group, keeping the others pending until the groups change.
 * Settings decoded before their map is tracked are parked and adopted when the map is added. A
 * dimension provider drops Date-axis dimensions when the previewer add-on is present.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.filters.DimensionalFilterComposite;
import com.luciad.internal.lucy.gui.AbstractLayeredMapTracker;
import com.luciad.internal.samples.common.dimension.filter.DefaultDimensionFilterProvider;
import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;
import com.luciad.internal.samples.common.filter.ui.RangeFilterPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

/**
 * Lucy add-on that allows the user to filter the data over multiple dimensions.
 * Multiple views can be filtered independently.
 * <p/>
 * The filter values are saved in the workspace.
 */
public final class TLcyDimensionalFilterAddOn extends ALcyPreferencesAddOn {

  /**
   * Default halo color for the panel labels, used when the filterView.labelHaloColor preference is
   * absent.
   */
  private static final Color DARK_HALO_COLOR = new Color(40, 40, 40);

  /**
   * Both fields are set in plugInto; encode and decode read filterSettingsListener's maps, so the
   * listener must exist before the delegate is registered.
   */
  private WorkspaceFilterCodecDelegate workspaceCodecDelegate;
  private FilterSettingsListener filterSettingsListener;

  public TLcyDimensionalFilterAddOn() {
    super(ALcyTool.getLongPrefix(TLcyDimensionalFilterAddOn.class), ALcyTool.getShortPrefix(TLcyDimensionalFilterAddOn.class));
  }

  /**
   * Plugs this add-on into Lucy.
   *
   * @param aLucyEnv the Lucy environment
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // Created before the workspace delegate is registered, because the delegate dereferences
    // filterSettingsListener.
    filterSettingsListener = new FilterSettingsListener(this, aLucyEnv);
    workspaceCodecDelegate = new WorkspaceFilterCodecDelegate(this);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(workspaceCodecDelegate);

    FilterDimensionProvider filterProvider = new FilterDimensionProvider(aLucyEnv);
    new DimensionalFilterComposite(aLucyEnv).addFilterProvider(filterProvider);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Removes the delegate registered in plugInto, so this add-on no longer takes part in
    // workspace encoding and decoding.
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(workspaceCodecDelegate);
  }

  /**
   * Filter state of one map component: a FilterModel over its main view's layers, the overlay
   * panel that shows it, and saved indices that could not be applied yet.
   */
  private static class MapComponentFilterSettings {

    private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
    private final ALcyProperties preferences;
    private final String shortPrefix;
    /**
     * Saved indices keyed by the dimension label read from the workspace, looked up by
     * FilterGroupKey.toString() when the filter groups change.
     */
    private final Map<String, Integer> pendingValues = new HashMap<String, Integer>();
    private final FilterModel dimensionalFilterManager;
    private RangeFilterPanel filterOverlayUI;

    private MapComponentFilterSettings(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                       ALcyPreferencesAddOn aFilterAddOn) {
      mapComponent = aMapComponent;
      preferences = aFilterAddOn.getPreferences();
      shortPrefix = aFilterAddOn.getShortPrefix();
      dimensionalFilterManager = createDimensionalFilterManager(aFilterAddOn.getLucyEnv());
      // Must run before any filterGroups change reaches showFilterUI, which throws while
      // filterOverlayUI is null; the loop over existing layers comes after it.
      createFilterUI();

      // Registers layers already in the main view; later ones arrive through addLayer. A main view
      // that is not ILcdLayered fails this cast with ClassCastException.
      ILcdLayered layered = (ILcdLayered) aMapComponent.getMainView();
      for (int i = 0; i < layered.layerCount(); i++) {
        dimensionalFilterManager.addLayerFilters(layered.getLayer(i), layered);
      }
    }

    void addLayer(ILcdLayer aLayer, ILcdLayered aLayered) {
      dimensionalFilterManager.addLayerFilters(aLayer, aLayered);

    }

    void removeLayer(ILcdLayer aLayer, ILcdLayered aLayered) {
      dimensionalFilterManager.removeLayerFilters(aLayer, aLayered);
    }

    /**
     * Removes the filters of every layer still in the main view, then destroys the panel; nulling
     * filterOverlayUI makes a second dispose skip destroy.
     */
    public void dispose() {
      ILcdLayered layered = (ILcdLayered) mapComponent.getMainView();
      for (int i = 0; i < layered.layerCount(); i++) {
        dimensionalFilterManager.removeLayerFilters(layered.getLayer(i), layered);
      }
      if (filterOverlayUI != null) {
        filterOverlayUI.destroy();
        filterOverlayUI = null;
      }
    }

    private FilterModel createDimensionalFilterManager(ILcyLucyEnv aLucyEnv) {
      FilterModel dimensionalFilterManager = new FilterModel(new DimensionalFilterComposite(aLucyEnv));
      // Reacts only to filterGroups changes: with no groups the panel is hidden, otherwise it is
      // shown and pending values are tried against the current groups.
      dimensionalFilterManager.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          FilterModel dimensionalFilterManager = (FilterModel) evt.getSource();
          if ("filterGroups".equals(evt.getPropertyName())) {
            if (dimensionalFilterManager.getFilterGroupKeys().isEmpty()) {
              hideFilterUI();
            } else {
              showFilterUI();
              for (FilterGroupKey dimensionalFilterGroup : dimensionalFilterManager.getFilterGroupKeys()) {
                if (pendingValues.containsKey(dimensionalFilterGroup.toString())) {
                  int value = pendingValues.get(dimensionalFilterGroup.toString());
                  // A pending index is applied only inside the group's range and then dropped;
                  // otherwise it stays pending. Example: pending 5 with range 0..3 stays; if the
                  // group later spans 0..9, index 5 is set and the entry removed.
                  if (value >= dimensionalFilterManager.getMin(dimensionalFilterGroup) && value <= dimensionalFilterManager.getMax(dimensionalFilterGroup)) {
                    dimensionalFilterManager.setCurrentIndex(dimensionalFilterGroup, value);
                    pendingValues.remove(dimensionalFilterGroup.toString());
                  }

                }
              }              
            }
          }
        }
      });
      return dimensionalFilterManager;
    }

    private void createFilterUI() {
      Container mapOverlayPanel = mapComponent.getMapOverlayPanel();

      // The panel is bound to this FilterModel and to the overlay panel, which must be a
      // JComponent for this cast.
      RangeFilterPanel ui = new RangeFilterPanel(dimensionalFilterManager, (JComponent) mapOverlayPanel);
      ui.setStringTranslator(TLcyLang.getStringTranslator());
      // Label colors and insets come from the add-on preferences under the short prefix; insets
      // default to "0,0,0,0".
      ui.setLabelHaloColor(preferences.getColor(shortPrefix + "filterView.labelHaloColor", DARK_HALO_COLOR));
      ui.setLabelTextColor(preferences.getColor(shortPrefix + "filterView.labelTextColor", Color.WHITE));
      ui.setInsets(preferences.getString(shortPrefix + "filterView.verticalSliderInsets", "0,0,0,0"));
      filterOverlayUI = ui;
    }

    private void showFilterUI() {
      if (filterOverlayUI == null) {
        throw new IllegalStateException("RangeFilterPanel should not be null");
      }

      // The preference holds the Location constant name, NORTH_WEST by default.
      String location = preferences.getString(shortPrefix + "filterView.location", TLcdOverlayLayout.Location.NORTH_WEST.toString());
      TLcdOverlayLayout.Location uiLocation = TLcdOverlayLayout.Location.valueOf(location);
      Container mapOverlayPanel = mapComponent.getMapOverlayPanel();
      // Container.add first removes the panel from its current parent, so repeated filterGroups
      // changes do not add it twice; index 0 puts it first in the child order.
      mapOverlayPanel.add(filterOverlayUI, uiLocation, 0);

      LayoutManager layout = mapOverlayPanel.getLayout();
      // With TLcdOverlayLayout, clashes with other overlay components at the same location are
      // resolved vertically.
      if (layout instanceof TLcdOverlayLayout) {
        ((TLcdOverlayLayout) layout).putConstraint(filterOverlayUI, uiLocation, TLcdOverlayLayout.ResolveClash.VERTICAL);
      }
      mapOverlayPanel.revalidate();
      mapOverlayPanel.repaint();
    }

    private void hideFilterUI() {
      // Does nothing once dispose has destroyed the panel.
      if (filterOverlayUI != null) {
        mapComponent.getMapOverlayPanel().remove(filterOverlayUI);
        mapComponent.getMapOverlayPanel().revalidate();
        mapComponent.getMapOverlayPanel().repaint();
      }
    }
  }

  /**
   * Tracks map components and their layers, holding one MapComponentFilterSettings per main view.
   */
  private static class FilterSettingsListener extends AbstractLayeredMapTracker {

    /**
     * Settings of map components currently tracked, keyed by main view.
     */
    private final Map<ILcdLayered, MapComponentFilterSettings> filterSettingsByView = new HashMap<ILcdLayered, MapComponentFilterSettings>();
    /**
     * Settings built by workspace decode for a main view not yet tracked; onMapComponentAdded
     * takes them out and reuses them.
     */
    private final Map<ILcdLayered, MapComponentFilterSettings> pendingFilterSettings = new HashMap<ILcdLayered, MapComponentFilterSettings>();
    private final ALcyPreferencesAddOn addOn;

    FilterSettingsListener(ALcyPreferencesAddOn aAddOn, ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv, createLayerFilter());
      addOn = aAddOn;
    }

    private static ILcdFilter<ILcdLayer> createLayerFilter() {
      return new ILcdFilter<ILcdLayer>() {
        @Override
        public boolean accept(ILcdLayer aLayer) {
          // Rejects empty layer tree nodes.
          return !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer);
        }
      };
    }

    @Override
    protected void onLayerAdded(ILcdLayer aLayer, ILcdLayered aLayered) {
      // Requires settings created in onMapComponentAdded for this view; a missing entry makes get
      // return null and addLayer throw NullPointerException.
      MapComponentFilterSettings settings = filterSettingsByView.get(aLayered);
      settings.addLayer(aLayer, aLayered);
    }

    @Override
    protected void onLayerRemoved(ILcdLayer aLayer, ILcdLayered aLayered) {
      MapComponentFilterSettings settings = filterSettingsByView.get(aLayered);
      settings.removeLayer(aLayer, aLayered);
    }

    @Override
    protected void onMapComponentAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
      ILcdLayered layered = (ILcdLayered) aMapComponent.getMainView();
      // A second add for the same main view is rejected with IllegalStateException.
      if (filterSettingsByView.containsKey(layered)) {
        throw new IllegalStateException("Filter settings already exist for map component: " + aMapComponent);
      }
      MapComponentFilterSettings filterSettings;
      // Reusing parked settings keeps the values decoded from the workspace before the map
      // existed.
      if (pendingFilterSettings.containsKey(layered)) {
        filterSettings = pendingFilterSettings.remove(layered);
      } else {
        filterSettings = new MapComponentFilterSettings(aMapComponent, addOn);
      }
      filterSettingsByView.put(layered, filterSettings);
    }

    @Override
    protected void onMapComponentRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
      ILcdLayered layered = (ILcdLayered) aMapComponent.getMainView();
      MapComponentFilterSettings filterSettings = filterSettingsByView.remove(layered);
      // A map without settings is ignored; otherwise its filters and panel are released.
      if (filterSettings != null) {
        filterSettings.dispose();
      }
    }
  }

  /**
   * Saves and restores filter indices as flat properties: numberOfMapComponents, mapI with the map
   * reference, mapI.numberOfDimensions, and mapI.dimensionJ.name and .value. Example: map 0 with
   * one group gives map0.dimension0.name=Height(m) and map0.dimension0.value=3.
   */
  private class WorkspaceFilterCodecDelegate extends ALcyWorkspaceCodecDelegate {
    private static final String NUMBER_OF_MAP_COMPONENTS_KEY = "numberOfMapComponents";
    private static final String MAP_KEY_PREFIX = "map";
    private static final String NUMBER_OF_DIMENSIONS_KEY = "numberOfDimensions";
    private static final String DIMENSION_KEY_PREFIX = "dimension";
    private static final String NAME_KEY = "name";
    private static final String VALUE_KEY = "value";


    private final String uid;
    private final ALcyPreferencesAddOn addOn;

    WorkspaceFilterCodecDelegate(ALcyPreferencesAddOn aAddOn) {
      addOn = aAddOn;
      // The UID is the add-on's long prefix plus a fixed suffix.
      uid = addOn.getLongPrefix() + "workspaceFilterCodecDelegate";
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public void encode(final ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
      final TLcyProperties properties = new TLcyProperties();

      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = getLucyEnv().getCombinedMapManager().getMapComponents();
      // The count covers every map component, including ones skipped below, so decode visits each
      // index and finds no mapI key for skipped ones.
      properties.putInt(NUMBER_OF_MAP_COMPONENTS_KEY, mapComponents.size());

      for (int i = 0; i < mapComponents.size(); i++) {
        final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map = mapComponents.get(i);
        // Map components the codec cannot reference are left out.
        if (aWSCodec.canEncodeReference(map)) {
          // The settings map is read on the event dispatch thread through invokeAndWait, the same
          // thread decode uses to change it.
          final MapComponentFilterSettings mapComponentFilterSettings = TLcdAWTUtil
              .invokeAndWait(new Callable<MapComponentFilterSettings>() {
                public MapComponentFilterSettings getMapFilterSettings() throws Exception {
                      return filterSettingsListener.filterSettingsByView.get(map.getMainView());
                }

                @Override
                public MapComponentFilterSettings call() throws Exception {
                  return getMapFilterSettings();
                }
              });

          // A map without tracked settings gets no mapI entry.
          if (mapComponentFilterSettings != null) {
            properties.putString(MAP_KEY_PREFIX + i, aWSCodec.encodeReference(map));

            final int counter = i;

            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                FilterModel dimensionalFilterManager = mapComponentFilterSettings.dimensionalFilterManager;
                // All group keys are saved here, while decode matches saved labels against
                // getFilterGroupKeys only.
                List<FilterGroupKey> filterGroups = dimensionalFilterManager.getAllFilterGroupKeys();

                properties.putInt(MAP_KEY_PREFIX + counter + "." + NUMBER_OF_DIMENSIONS_KEY, filterGroups.size());

                int j = 0;
                for (FilterGroupKey dimensionalFilterGroup : filterGroups) {
                  // Each group is stored as its label and its current index; j numbers the groups
                  // in list order.
                  properties.put(MAP_KEY_PREFIX + counter + "." + DIMENSION_KEY_PREFIX + j + "." + NAME_KEY, groupLabel(dimensionalFilterGroup));
                  properties.putInt(MAP_KEY_PREFIX + counter + "." + DIMENSION_KEY_PREFIX + j + "." + VALUE_KEY, dimensionalFilterManager.getCurrentIndex(dimensionalFilterGroup));
                  j++;
                }
              }
            });

          }

        }
      }
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    /**
     * Builds the name followed by the unit symbol in parentheses, with no space; without a unit
     * only the name is used. Example: name Height with symbol m gives Height(m).
     */
    private String groupLabel(FilterGroupKey aGroup) {
      StringBuilder buffer = new StringBuilder(aGroup.getName());

      if (aGroup.getUnit() != null) {
        buffer.append("(");
        buffer.append(aGroup.getUnit().getUOMSymbol());
        buffer.append(")");
      }
      return buffer.toString();
    }

    @Override
    public void decode(final ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

      // The default of -1 makes the loop run zero times when the count key is absent.
      int numberOfMap = properties.getInt(NUMBER_OF_MAP_COMPONENTS_KEY, -1);
      for (int i = 0; i < numberOfMap; i++) {
        String mapReference = properties.getString(MAP_KEY_PREFIX + i, null);
        if (mapReference != null) {
          final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map = (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) aWSCodec.decodeReference(mapReference);
          // References that do not resolve to a map are skipped.
          if (map != null) {
            final int counter = i;

            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                
                MapComponentFilterSettings mapComponentFilterSettings;
                // For a main view not yet tracked, new settings are built, with their panel and
                // current layers, and parked for onMapComponentAdded.
                if (!filterSettingsListener.filterSettingsByView.containsKey(map.getMainView())) {
                  mapComponentFilterSettings = new MapComponentFilterSettings(map, addOn);
                  filterSettingsListener.pendingFilterSettings.put((ILcdLayered) map.getMainView(), mapComponentFilterSettings);
                } else {
                  mapComponentFilterSettings = filterSettingsListener.filterSettingsByView.get(map.getMainView());  
                }
                // Clearing first leaves only this workspace's unmatched values pending.
                mapComponentFilterSettings.pendingValues.clear();
                
                FilterModel dimensionalFilterManager = mapComponentFilterSettings.dimensionalFilterManager;
                List<FilterGroupKey> filterGroups = dimensionalFilterManager.getFilterGroupKeys();

                // A missing count or value key reads as 0.
                int numberOfDimension = properties.getInt(MAP_KEY_PREFIX + counter + "." + NUMBER_OF_DIMENSIONS_KEY, 0);
                for (int j = 0; j < numberOfDimension; j++) {
                  String dimension = properties.getString(MAP_KEY_PREFIX + counter + "." + DIMENSION_KEY_PREFIX + j + "." + NAME_KEY, null);
                  int value = properties.getInt(MAP_KEY_PREFIX + counter + "." + DIMENSION_KEY_PREFIX + j + "." + VALUE_KEY, 0);

                  if (dimension != null) {
                    boolean found = false;
                    // A saved value is set on every group whose label matches and whose range
                    // contains it; if none does, it becomes pending under the saved label.
                    // Example: Height(m)=7 with range 0..4 stays pending until a filterGroups
                    // change finds a group whose toString is Height(m) and whose range covers 7.
                    for (FilterGroupKey dimensionalFilterGroup : filterGroups) {
                      if (groupLabel(dimensionalFilterGroup).equals(dimension) &&
                          value >= dimensionalFilterManager.getMin(dimensionalFilterGroup) &&
                          value <= dimensionalFilterManager.getMax(dimensionalFilterGroup)) {
                        dimensionalFilterManager.setCurrentIndex(dimensionalFilterGroup, value);
                        found = true;
                      }
                    }
                    if (!found) {
                      mapComponentFilterSettings.pendingValues.put(dimension, value);
                    }
                  }
                }
              }
            });
          }
        }
      }
    }
  }

  /**
   * Filter provider that leaves out dimensions with a Date axis when the previewer add-on is available.
   */
  private static class FilterDimensionProvider extends DefaultDimensionFilterProvider {

    /**
     * Looked up once, on the first isFilterable call; null means not looked up yet, so a previewer
     * added later is not noticed.
     */
    private Boolean previewerAvailable;

    private ILcyLucyEnv lucyEnv;

    private static final String PREVIEW_ADD_ON_CLASS_NAME = "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn";

    private FilterDimensionProvider(ILcyLucyEnv aLucyEnv) {
      lucyEnv = aLucyEnv;
    }

    @Override
    protected boolean isFilterable(ILcdDimension<?> aDimension) {
      if (previewerAvailable == null) {
        // The previewer counts as available when the environment returns an add-on for this class
        // name.
        previewerAvailable = lucyEnv.retrieveAddOnByClassName(PREVIEW_ADD_ON_CLASS_NAME) != null;
      }

      // When the previewer is available, dimensions with a Date axis are not handled here.
      boolean shouldHandle = !previewerAvailable || !Date.class.isAssignableFrom(aDimension.getAxis().getType());
      // Example: with the previewer present, a dimension whose axis type is Date or a subclass is
      // never filterable; without it, the superclass answer stands.
      return super.isFilterable(aDimension) && shouldHandle;
    }
  }
}
