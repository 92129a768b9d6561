/*
 * Builds map layers for traffic-management states (load, delay and ciam) on top of the base
 * factory's layers, adding a state-specific filter, painters, a labeled flag and a preference
 * connector to each. For load and delay, the constructor prepares one MonitorLayerFilter, one
 * layer set and one settings listener for each of four server destinations. Ciam layers share a
 * single filter and set whatever their destination. createEnvironmentLayer attaches the matching
 * filter and records the layer in its set. When watched application settings change, the update
 * methods refresh the shared filter and re-apply it to every recorded layer.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerLabelPainter;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.common.service.TPreferenceBeanPropertyConnector;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.TAirSpaceDynamicModel;
import selveria.cfmu.map.model.atfm.ServerDestination;
import selveria.cfmu.map.settings.AtfcmApplicationSettingUtil;
import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.ComposedFilter;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.WeakSet;
import selveria.cfmu.map.view.atfm.AtfcmTimeFilter;
import selveria.cfmu.map.view.atfm.MonitorLayerFilter;
import selveria.cfmu.map.view.gxyview.layered.Layered;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAerodromePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAirspacePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSetOfAerodromePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSigPointPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAirspaceLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSetOfAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSigPointLabelPainter;
import selveria.cfmu.util.IColorAndFontResource;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>AtfcmLayerFactory</code> class extends {@link LayerFactory} to support the creation of atfcm specific layers
 * handling filtering and painting.
 *
 */
public class AtfcmLayerFactory extends LayerFactory {
    private static final Logger LOG = new Logger(AtfcmLayerFactory.class);

    /**
     * The filter for the ciam layer
     */
    private MonitorLayerFilter ciamLayerFilter = new MonitorLayerFilter();

    /**
     * The Listener for the changes in the filter ciam settings (chmi)
     */
    private IApplicationSettingsListener ciamFilterSettingsListener;

    /**
     * The layers handled by this layer factory for ciam
     */
    private Set<EnvironmentObjectLayer> ciamLayers = new WeakSet<EnvironmentObjectLayer>();

    /**
     * The filters for the load layers
     */
    private Map<ServerDestination, MonitorLayerFilter> loadLayerFilterMap = new HashMap<ServerDestination, MonitorLayerFilter>();

    /**
     * The filters for the regulation layer
     */
    private Map<ServerDestination, MonitorLayerFilter> delayLayerFilterMap = new HashMap<ServerDestination, MonitorLayerFilter>();

    /**
     * The Listener for the changes in the filter settings (chmi)
     */
    private Map<ServerDestination, IApplicationSettingsListener> loadFilterSettingsListenerMap = new HashMap<ServerDestination, IApplicationSettingsListener>();

    /**
     * The Listener for the changes in the filter settings (chmi)
     */
    private Map<ServerDestination, IApplicationSettingsListener> delayFilterSettingsListenerMap = new HashMap<ServerDestination, IApplicationSettingsListener>();

    /**
     * The layers handled by this layer factory
     */
    private Map<ServerDestination, Set<EnvironmentObjectLayer>> loadLayerMap = new HashMap<ServerDestination, Set<EnvironmentObjectLayer>>();

    /**
     * The layers handled by this layer factory
     */
    private Map<ServerDestination, Set<EnvironmentObjectLayer>> delayLayerMap = new HashMap<ServerDestination, Set<EnvironmentObjectLayer>>();

    /**
     * @param aColorAndFontResource the colors and fonts used by this factory
     * @param aMapProperties        the properties used to configure this factory
     */
    public AtfcmLayerFactory(IColorAndFontResource aColorAndFontResource, MapProperties aMapProperties, MapContext aMapContext) {
        // Java requires the superclass constructor to run first; the beanPropertyConnectors map
        // used later in createEnvironmentLayer belongs to the base class.
        super(aColorAndFontResource, aMapProperties, aMapContext);

        // Every destination a layer may use must be initialised here, because
        // createEnvironmentLayer looks up the filter and layer set by destination. With an
        // uninitialised destination, the set lookup returns null and the add throws a
        // NullPointerException.
        initLoad(ServerDestination.TACT);
        initLoad(ServerDestination.ARCHIVE);
        initLoad(ServerDestination.PREDICT);
        initLoad(ServerDestination.SIMULATION);
        // Delay structures are kept apart from load structures, so the same destination has two
        // independent filters driven by different setting keys.
        initDelay(ServerDestination.TACT);
        initDelay(ServerDestination.ARCHIVE);
        initDelay(ServerDestination.PREDICT);
        initDelay(ServerDestination.SIMULATION);


        // A single listener serves all ciam layers. Both callbacks rebuild the filter, so the
        // filter is refreshed on a watched change and whenever the settings service calls
        // addedAsListener.
        ciamFilterSettingsListener = new IApplicationSettingsListener() {

            @Override
            public void applicationSettingChanged(final TApplicationSettingEvent aApplicationSettingEvent) {
                AtfcmLayerFactory.this.updateCiamFilter();
            }


            @Override
            public void addedAsListener() {
                AtfcmLayerFactory.this.updateCiamFilter();
            }


            @Override
            public boolean notifyAsLast() {
                return false;
            }
        };


        // The two keys listed here must match the keys that updateCiamFilter reads, or changes to
        // one of them will not refresh the ciam filter.
        TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(ciamFilterSettingsListener,
                new String[]{"atfmFilteredUnitIds",
                "atfmFilteredCiamMonitorIds"});

    }


    /**
     * Creates a layer with <code>EnvObjectType</code> specific painters and labelpainters
     *
     * @param aModel the model for which the layer is being created
     * @param aType  The environment object type of the layer to create.
     * @param ds     the layered entry whose type selects load, delay or ciam handling
     * @return The layer which was created
     */
    @Override
    public EnvironmentObjectLayer createEnvironmentLayer(final IEnvironmentModel aModel, final Enum aType, Layered ds) {

        // create bean property connector to be able to listen to beancontext events
        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();

        // Every cast to TLcdGXYLayer below relies on the base factory returning a layer of that
        // class; any other layer type would cause a ClassCastException.
        EnvironmentObjectLayer layer = super.createEnvironmentLayer(aModel, aType,ds);
        // The state is chosen from the layered entry's type in the order load, delay, ciam, and
        // the first match wins. If none match, stateType stays null: the layer gets no extra
        // filter, no labeled preference and no registration, and any painter built below receives
        // a null state.
        StateType stateType = null;
        if(LayeredUtil.isLoad(ds.getType())) stateType= StateType.LOAD;
        else if(LayeredUtil.isDelay(ds.getType())) stateType= StateType.DELAY;
        else if(LayeredUtil.isCiam(ds.getType())) stateType= StateType.AVAILABILITY_ALOCATION;
        // The destination is used only for load and delay lookups; ciam always uses the single
        // shared filter and set.
        ServerDestination serverDestination = LayeredUtil.getServerDestination(ds.getType());
        // the filtering
        // for the load and regulations layers we need to add a filter that the user can control from the preference page
        if (stateType == StateType.LOAD) {
            ((TLcdGXYLayer) layer).setFilter(createATFCMFilter(this.loadLayerFilterMap.get(serverDestination)));
        } else if (stateType == StateType.DELAY) {
            ((TLcdGXYLayer) layer).setFilter(createATFCMFilter(this.delayLayerFilterMap.get(serverDestination)));
        } else if (stateType == StateType.AVAILABILITY_ALOCATION) {
            ((TLcdGXYLayer) layer).setFilter(createATFCMFilter(this.ciamLayerFilter));
        }
        // the painters and labelpainters
        if (aType.equals(EnvObjectType.AERODROME)) {
            // Each branch creates its own painter settings from this layer's connector and shares
            // that one instance between the painter and the label painter, so both react to the
            // same preference values.
            AtfcmPainterSettings atfcmPainterSettings = createATFCMPainterSettings(connector);
            AtfcmAerodromePainter adPainter = new AtfcmAerodromePainter(stateType, atfcmPainterSettings);
            AtfcmAerodromeLabelPainter adLabelPainter = new AtfcmAerodromeLabelPainter(stateType, atfcmPainterSettings, true);
            ((TLcdGXYLayer) layer).setGXYPainterProvider(adPainter);
            ((TLcdGXYLayer) layer).setGXYLabelPainterProvider(adLabelPainter);
            ((TLcdGXYLayer) layer).setGXYLayerLabelPainter((new TLcdGXYLayerLabelPainter()));
            // The level check avoids building the log call when debug output is off.
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("AD layer created for ATFCM!");
        } else if (aType.equals(EnvObjectType.POINT)) {
            AtfcmPainterSettings atfcmPainterSettings = createATFCMPainterSettings(connector);
            AtfcmSigPointPainter ptPainter = new AtfcmSigPointPainter(stateType, atfcmPainterSettings);
            AtfcmSigPointLabelPainter ptLabelPainter = new AtfcmSigPointLabelPainter(stateType, atfcmPainterSettings, true);
            ((TLcdGXYLayer) layer).setGXYPainterProvider(ptPainter);
            ((TLcdGXYLayer) layer).setGXYLabelPainterProvider(ptLabelPainter);
            ((TLcdGXYLayer) layer).setGXYLayerLabelPainter((new TLcdGXYLayerLabelPainter()));
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("PT layer created for ATFCM!");
        } else if (aType.equals(EnvObjectType.AIRSPACE)) {
            // The airspace branch sets no TLcdGXYLayerLabelPainter, unlike the other branches. It
            // also requires the layer model to be a TAirSpaceDynamicModel, otherwise the cast
            // throws a ClassCastException.
            AtfcmPainterSettings atfcmPainterSettings = createATFCMPainterSettings(connector);
            AtfcmAirspacePainter asPainter = new AtfcmAirspacePainter(stateType, atfcmPainterSettings);
            AtfcmAirspaceLabelPainter asLabelPainter = new AtfcmAirspaceLabelPainter(stateType, atfcmPainterSettings, true);
            ((TLcdGXYLayer) layer).setGXYPainterProvider(asPainter);
            ((TLcdGXYLayer) layer).setGXYLabelPainterProvider(asLabelPainter);
            ((TAirSpaceDynamicModel) layer.getModel()).setReferenceDepthLevel(0, true);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("AS layer created for ATFCM!");
        } else if (aType.equals(EnvObjectType.SETOFAERODROME)) {
            // If the type matches none of the four branches, the layer keeps the painters from the
            // base factory but still receives the state filter and the labeled flag.
            AtfcmPainterSettings atfcmPainterSettings = createATFCMPainterSettings(connector);
            AtfcmSetOfAerodromePainter azPainter = new AtfcmSetOfAerodromePainter(stateType, atfcmPainterSettings);
            AtfcmSetOfAerodromeLabelPainter azLabelPainter = new AtfcmSetOfAerodromeLabelPainter(stateType, atfcmPainterSettings, true);
            ((TLcdGXYLayer) layer).setGXYPainterProvider(azPainter);
            ((TLcdGXYLayer) layer).setGXYLabelPainterProvider(azLabelPainter);
            ((TLcdGXYLayer) layer).setGXYLayerLabelPainter((new TLcdGXYLayerLabelPainter()));
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("AZ layer created for ATFCM!");
        }

        // initialise the labeled state from the preferences for load, regulation, ciam
        if (stateType == StateType.LOAD) {
            // The labeled flag is read from preferences only once, when the layer is created;
            // later preference changes are not applied by this class.
            layer.setLabeled(PreferenceService.getValue(MapPreferences.LoadLabeled));
        } else if (stateType == StateType.DELAY) {
            layer.setLabeled(PreferenceService.getValue(MapPreferences.RegulationLabeled));
        } else if (stateType == StateType.AVAILABILITY_ALOCATION) {
            layer.setLabeled(PreferenceService.getValue(MapPreferences.CiamLabeled));
        }

        // A layer is recorded only after its filter is set, and only recorded layers receive later
        // filter refreshes. An unrecorded layer keeps the filter it got at creation.
        if (stateType == StateType.LOAD) {
            loadLayerMap.get(serverDestination).add(layer);
        } else if (stateType == StateType.DELAY) {
            delayLayerMap.get(serverDestination).add(layer);
        } else if (stateType == StateType.AVAILABILITY_ALOCATION) {
            ciamLayers.add(layer);
        }

        // The connector is registered and stored for every layer under its own key, even when no
        // painter branch used it. The base class can then find it through beanPropertyConnectors.
        connector.register();
        beanPropertyConnectors.put(layer, connector);

        return layer;
    }


    /**
     * Sets up the load path for one destination: a MonitorLayerFilter created once and then
     * updated in place, a set for the layers that use it, and a listener stored in the map so a
     * reference to it is kept.
     */
    private void initLoad(final ServerDestination serverDestination) {
        final MonitorLayerFilter loadLayerFilter = new MonitorLayerFilter();
        loadLayerFilterMap.put(serverDestination, loadLayerFilter);

        final Set<EnvironmentObjectLayer> loadLayers = new WeakSet<EnvironmentObjectLayer>();
        loadLayerMap.put(serverDestination, loadLayers);


        final IApplicationSettingsListener loadFilterSettingsListener = new IApplicationSettingsListener() {

            @Override
            public void applicationSettingChanged(final TApplicationSettingEvent aApplicationSettingEvent) {
                // The listener captures its destination, so a change to one destination's keys
                // refreshes only that destination's load layers.
                AtfcmLayerFactory.this.updateLoadFilter(serverDestination);
            }


            @Override
            public void addedAsListener() {
                AtfcmLayerFactory.this.updateLoadFilter(serverDestination);
            }


            @Override
            public boolean notifyAsLast() {
                return false;
            }
        };
        loadFilterSettingsListenerMap.put(serverDestination, loadFilterSettingsListener);

        // The keys come from AtfcmApplicationSettingUtil for this destination. For example,
        // ARCHIVE gets its own FMP-id and monitor-id keys, which are the same two keys
        // updateLoadFilter reads back.
        TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(loadFilterSettingsListener,
                new String[]{AtfcmApplicationSettingUtil.getLoadFMPIdApplicationSetting(serverDestination),
                AtfcmApplicationSettingUtil.getLoadMonitorIdApplicationSetting(serverDestination)});

    }


    /**
     * Mirrors initLoad for delay layers, with separate filter, set, listener and setting keys, so
     * load and delay filtering for one destination change independently.
     */
    private void initDelay(final ServerDestination serverDestination) {
        final MonitorLayerFilter delayLayerFilter = new MonitorLayerFilter();
        delayLayerFilterMap.put(serverDestination, delayLayerFilter);

        final Set<EnvironmentObjectLayer> delayLayers = new WeakSet<EnvironmentObjectLayer>();
        delayLayerMap.put(serverDestination, delayLayers);


        final IApplicationSettingsListener delayFilterSettingsListener = new IApplicationSettingsListener() {

            @Override
            public void applicationSettingChanged(final TApplicationSettingEvent aApplicationSettingEvent) {
                AtfcmLayerFactory.this.updateDelayFilter(serverDestination);
            }


            @Override
            public void addedAsListener() {
                AtfcmLayerFactory.this.updateDelayFilter(serverDestination);
            }


            @Override
            public boolean notifyAsLast() {
                return false;
            }
        };
        delayFilterSettingsListenerMap.put(serverDestination, delayFilterSettingsListener);

        TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(delayFilterSettingsListener,
                new String[]{AtfcmApplicationSettingUtil.getDelayFMPIdApplicationSetting(serverDestination),
                AtfcmApplicationSettingUtil.getDelayMonitorIdApplicationSetting(serverDestination)});

    }


    /**
     * Updates the filter for the load layers
     */
    private void updateLoadFilter(final ServerDestination serverDestination) {
        // Reads the monitor-id list and the FMP-id map from settings and passes them to the
        // existing filter. The raw casts throw a ClassCastException if a stored value has another
        // type; a missing value reaches update as null.
        loadLayerFilterMap.get(serverDestination).update((List) TApplicationSettings.getApplicationSettings().get(AtfcmApplicationSettingUtil.getLoadMonitorIdApplicationSetting(serverDestination)),
                (Map) TApplicationSettings.getApplicationSettings().get(AtfcmApplicationSettingUtil.getLoadFMPIdApplicationSetting(serverDestination)));
        // refresh all layers
        Iterator iterator = loadLayerMap.get(serverDestination).iterator();
        // Each recorded load layer gets a newly composed filter wrapping the just-updated
        // MonitorLayerFilter. A "filter" property event is then fired so listeners of the layer
        // know the filter changed.
        while (iterator.hasNext()) {
            // Relies on every recorded layer being a TLcdGXYLayer, which createEnvironmentLayer's
            // casts already require.
            TLcdGXYLayer layer = (TLcdGXYLayer) iterator.next();
            layer.setFilter(createATFCMFilter(loadLayerFilterMap.get(serverDestination)));
            // notify listeners that the filter changed
            layer.firePropertyChangeEvent(new PropertyChangeEvent(layer, "filter", null, null));
        }
    }


    /**
     * Updates the filter for the regulation layer
     */
    private void updateDelayFilter(final ServerDestination serverDestination) {
        // Same flow as updateLoadFilter, but it reads the delay keys for this destination and
        // refreshes only that destination's delay layers.
        delayLayerFilterMap.get(serverDestination).update((List) TApplicationSettings.getApplicationSettings().get(AtfcmApplicationSettingUtil.getDelayMonitorIdApplicationSetting(serverDestination)),
                (Map) TApplicationSettings.getApplicationSettings().get(AtfcmApplicationSettingUtil.getDelayFMPIdApplicationSetting(serverDestination)));
        // refresh all layers
        Iterator iterator = delayLayerMap.get(serverDestination).iterator();
        while (iterator.hasNext()) {
            // A fresh composed filter per layer means each layer also gets a new time filter
            // instance, never one shared across layers.
            TLcdGXYLayer layer = (TLcdGXYLayer) iterator.next();
            layer.setFilter(createATFCMFilter(delayLayerFilterMap.get(serverDestination)));
            // notify listeners that the filter changed
            layer.firePropertyChangeEvent(new PropertyChangeEvent(layer, "filter", null, null));
        }
    }

    /**
     * Updates the filter for the ciam layer
     */
    private void updateCiamFilter() {
        // Ciam reads fixed keys, not per-destination keys, which matches its single shared filter
        // and layer set.
        ciamLayerFilter.update((List) TApplicationSettings.getApplicationSettings().get("atfmFilteredCiamMonitorIds"),
                (Map) TApplicationSettings.getApplicationSettings().get("atfmFilteredUnitIds"));
        // refresh all layers
        Iterator iterator = ciamLayers.iterator();
        while (iterator.hasNext()) {
            TLcdGXYLayer layer = (TLcdGXYLayer) iterator.next();
            layer.setFilter(createATFCMFilter(ciamLayerFilter));
            // notify listeners that the filter changed
            layer.firePropertyChangeEvent(new PropertyChangeEvent(layer, "filter", null, null));
        }
    }


    /**
     * Wraps the given monitor filter in a ComposedFilter with a new time filter added first. All
     * three layer kinds therefore share time filtering, while differing only in the monitor filter
     * passed in.
     */
    private static ILcdFilter createATFCMFilter(final ILcdFilter aFilter) {
        ComposedFilter filter = new ComposedFilter();
        filter.addFilter(new AtfcmTimeFilter()); // time filtering is common for all layers dealing with load, ciam, regulations
        // The passed filter is added as is; callers take it from the maps, so a lookup for an
        // uninitialised destination would pass null here.
        filter.addFilter(aFilter);
        return filter;
    }
}
