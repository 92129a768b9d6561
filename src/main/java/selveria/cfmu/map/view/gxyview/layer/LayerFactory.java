/*
 * Builds map layers for environment models, flight trajectories, shapefile country models and a
 * longitude/latitude grid, setting each layer's painters, pens, scale ranges and preference
 * bindings. Both createEnvironmentLayer overloads dispatch on the type enum: EnvObjectType values
 * go through the int overload, and trajectory types go to createFlightLayer or
 * createTrajectoryLayer. Both overloads then apply the same display and visibility settings. Each
 * builder creates a TPreferenceBeanPropertyConnector, links preference keys to bean properties of
 * the layer, its painters or its model, registers it, and stores it in beanPropertyConnectors
 * keyed by layer, where layerRemoved and dispose later unregister it. The two inner filters read
 * the shared MapContext on every call: one checks date validity, the other checks enablement, time
 * and flight-level range for restrictions.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.map.TLcdMapLonLatGridLayer;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.common.service.TPreferenceBeanPropertyConnector;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.MapTemporalPreferences;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.TAirRouteDynamicModel;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.LayerUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MapCfmuLonLatFormatter;
import selveria.cfmu.map.view.gxyview.layered.Layered;
import selveria.cfmu.map.view.gxyview.painter.AbstractRestrictionPainter;
import selveria.cfmu.map.view.gxyview.painter.AirRoutePainter;
import selveria.cfmu.map.view.gxyview.painter.AirSpacePainter;
import selveria.cfmu.map.view.gxyview.painter.AirblockPainter;
import selveria.cfmu.map.view.gxyview.painter.CirclePointIconPainter;
import selveria.cfmu.map.view.gxyview.painter.PointIconPainter;
import selveria.cfmu.map.view.gxyview.painter.PointLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.RestrictionDossierPainter;
import selveria.cfmu.map.view.gxyview.painter.RestrictionReferencePainter;
import selveria.cfmu.map.view.gxyview.painter.SetOfAerodromePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.util.IColorAndFontResource;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This class creates layers for a given model.
 */
public class LayerFactory implements ILcdGXYLayerFactory, EnvironmentLayerFactory {

    /**
     * The logger.
     */
    private static final Logger LOG = new Logger(LayerFactory.class);
    /**
     * Colour and font lookup by key; in this class only getABPainter reads from it, for the six
     * airblock colours and the airblock font.
     */
    private IColorAndFontResource colorAndFontResource;
    /**
     * Map configuration read by nearly every builder: point styles, colour sets, per-type label
     * scale ranges, coordinate-display flags, and raw properties that PropertiesParser turns into
     * ints and scale ranges.
     */
    private MapProperties mapProperties;
    /**
     * Single date filter created in the constructor and handed to every airblock,
     * set-of-aerodrome, aerodrome and significant-point layer, so all of them are judged against
     * the same MapContext time line.
     */
    private LayerTimeFilter layerTimeFilter;
    /**
     * Contains instances of the TPreferenceBeanPropertyConnector connected to the layers. These will be unregistered
     * when the layers are removed from the map and when the factory is destroyed.
     */
    protected Map<ILcdGXYLayer, TPreferenceBeanPropertyConnector> beanPropertyConnectors = new HashMap<ILcdGXYLayer, TPreferenceBeanPropertyConnector>();
    /**
     * Supplies the time line and the minimum and maximum flight levels that both inner filters
     * query on each accept call, and is passed into the ATFCM painter settings; because the
     * filters read it live, changes to it affect layers already created.
     */
    private MapContext mapContext;
    /**
     * One restriction filter instance passed to every restriction layer this factory builds.
     */
    private RestrictionFilter restrictionFilter;

    /**
     * The three arguments are stored without null checks, so a null one only fails later, when a
     * builder or one of the filters first uses it.
     */
    public LayerFactory(IColorAndFontResource aColorAndFontResource,
                        MapProperties aMapProperties,
                        MapContext aMapContext) {
        colorAndFontResource = aColorAndFontResource;
        mapProperties = aMapProperties;
        mapContext = aMapContext;
        // Both filters are inner classes that reach mapContext through this factory instance, so
        // each factory owns its own pair and they must exist before any builder runs.
        layerTimeFilter = new LayerTimeFilter();
        restrictionFilter = new RestrictionFilter();

    }


    /**
     * Factory method for creating EnvironmentObjectLayers. The type and layered type are used to determine the kind of layer that needs to be created.
     *
     * @param aModel   the model displayed in the layer.
     * @param aType    the type of the objects in the model, the allowed values are the constants of the
     *                 {@link EnvObjectType} enum class or of {@link TrajectoryType} enum class.
     * @param aLayered the type of layered which created this EnvironmentObjectLayer.
     * @return the newly created layer.
     */
    @Override
    public EnvironmentObjectLayer createEnvironmentLayer (IEnvironmentModel aModel, Enum aType, Layered aLayered) {
        // EnvObjectType values are delegated to the int overload with the Layered's type; that
        // overload already applies the display and visibility settings, so this method returns its
        // layer directly.
        if (aType instanceof EnvObjectType) {
            return createEnvironmentLayer(aModel, aType, aLayered.getType());
        }
        LOG.debug("Creating layer for type [" + aType + "]");
        EnvironmentObjectLayer layer;
        // The seven flight trajectory types all build a flight layer with the whole Layered
        // object, which createFlightLayer needs for its type-14 temporal preferences. For example,
        // ESTIMATED reaches createFlightLayer, while ROUTE_CATALOG further down reaches
        // createTrajectoryLayer with only the int type.
        if (aType == TrajectoryType.ACTUAL) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.LATEST) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.ESTIMATED) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.CALCULATED) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.PROPOSED) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.AO_ESTIMATED) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.NM_ESTIMATED) {
            layer = createFlightLayer(aModel, (TrajectoryType) aType, aLayered);
        } else if (aType == TrajectoryType.ALTERNATE_ROUTE) {
            // Alternate routes and route catalog entries get a TrajectoryLayer, which has no ATFCM
            // settings and no regulation bindings.
            layer = createTrajectoryLayer(aModel, (TrajectoryType) aType, aLayered.getType());
        } else if (aType == TrajectoryType.ROUTE_CATALOG) {
            layer = createTrajectoryLayer(aModel, (TrajectoryType) aType, aLayered.getType());
        } else {
            // Any other enum value, including a null type, ends here, so a new TrajectoryType
            // constant needs its own branch above before it can be shown.
            throw new IllegalArgumentException("Unsupported aModel [aModel:" + aModel + ",type:" + aType + "]");
        }
        // Coordinate display is looked up by object type and layered type together; the selectable
        // and visibility flags are then set to true, so every layer returned here starts
        // selectable and shown.
        layer.setDisplayLatLon(mapProperties.isDisplayCoordinates(aType, aLayered.getType()));
        layer.setSelectable(true);
        layer.setVisible(true);
        layer.setLayerVisible(true);
        LOG.debug("Creating layer for type [" + aType + "]...done");
        return layer;
    }


    /**
     * Factory method for creating different EnvironmentObjectLayers.
     *
     * @param aModel       the model displayed in the layer.
     * @param aType        the type of the objects in the model; one of the constants of the EnvObjectType enum class.
     * @param aLayeredType the type of layered for which the EnvironmentObjectLayer is created.
     * @return the newly created layer.
     */
    @Override
    public EnvironmentObjectLayer createEnvironmentLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        LOG.debug("Creating layer for type [" + aType + "]");
        EnvironmentObjectLayer layer;
        // Each supported EnvObjectType maps to one private builder; the layered type is passed
        // down and decides the painter variant and which preference keys get bound.
        if (aType == EnvObjectType.POINT) {
            layer = createSignificantPointLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.AERODROME) {
            layer = createAerodromeLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.ROUTE) {
            layer = createRouteLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.AIRSPACE) {
            layer = createAirspaceLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.RESTRICTION) {
            layer = createRestrictionLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.AIRBLOCK) {
            layer = createAirblockLayer(aModel, aType, aLayeredType);
        } else if (aType == EnvObjectType.SETOFAERODROME) {
            layer = createSetOfAerodromeLayer(aModel, aType, aLayeredType);
        } else {
            // Unlisted values and null throw; this also covers a TrajectoryType passed straight to
            // this overload instead of through the Layered variant.
            throw new IllegalArgumentException("Unsupported aModel [aModel:" + aModel + ",type:" + aType + "]");
        }
        // Same closing settings as in the Layered overload, applied after the builder has
        // finished, so any listener a builder adds for displayLatLon is already in place when this
        // runs.
        layer.setDisplayLatLon(mapProperties.isDisplayCoordinates(aType, aLayeredType));
        layer.setSelectable(true);
        layer.setVisible(true);
        layer.setLayerVisible(true);
        LOG.debug("Creating layer for type [" + aType + "]...done");
        return layer;
    }


    /**
     * Only models whose descriptor is a TLcdSHPModelDescriptor are handled, and each becomes a
     * CountryLayer; every other model yields null, so a caller using this as an
     * ILcdGXYLayerFactory must treat null as unsupported.
     */
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        if (aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor) {
            MapLayer layer = new CountryLayer();
            layer.setModel(aModel);
            // Same TLcdGeodetic2Grid model-to-world transformation as the airblock and
            // set-of-aerodrome layers use.
            layer.setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
            layer.setGXYPen(new TLcdGeodeticPen(true));

            layer.setSelectable(true);
            // The providers are taken from the already configured layer, so the connector binds
            // colours onto the layer's own painter and label painter providers rather than onto
            // new ones.
            ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();
            ILcdGXYLabelPainterProvider labelPainterProvider = layer.getGXYLabelPainterProvider();

            TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
            // The layer's label text and labeled flag follow preferences, and the line, selection
            // and fill colours go to the painter provider. CountrySelectionColor is bound twice,
            // to the shape and the label painter providers, so both use one selection colour.
            connector.connectProperty(MapPreferences.CountryLayerName, layer, "label", String.class);
            connector.connectProperty(MapPreferences.CountryLabeled, layer, "labeled", boolean.class);
            connector.connectProperty(MapPreferences.CountryDefaultColor, painterProvider, "lineColor", Color.class);
            connector.connectProperty(MapPreferences.CountrySelectionColor, painterProvider, "selectionColor", Color.class);
            connector.connectProperty(MapPreferences.CountryFillColor, painterProvider, "fillColor", Color.class);
            connector.connectProperty(MapPreferences.CountrySelectionColor, labelPainterProvider, "selectionColor", Color.class);
            connector.register();
            // Storing the connector under the layer instance is what lets layerRemoved and dispose
            // find and unregister it later.
            beanPropertyConnectors.put(layer, connector);
            return layer;
        }
        // Non-shapefile models are not handled by this factory method.
        return null;
    }

    /**
     * Called when a layer leaves the map; a layer that has no stored connector, such as one not
     * built here, is ignored.
     */
    @Override
    public void layerRemoved(ILcdGXYLayer aLayer) {
        TPreferenceBeanPropertyConnector connector = beanPropertyConnectors.get(aLayer);
        if (connector != null) {
            // The connector is unregistered before its entry is dropped; after this the layer has
            // no entry, so a second call for the same layer does nothing.
            connector.unregister();
            beanPropertyConnectors.remove(aLayer);
        }
    }

    /**
     * Tears down every binding this factory made; a builder called after dispose still creates and
     * stores a new connector.
     */
    @Override
    public void dispose() {
        // The map is only read during the loop and cleared once afterwards, because removing
        // entries while iterating its keySet would throw ConcurrentModificationException.
        for (ILcdGXYLayer l : beanPropertyConnectors.keySet()) {
            TPreferenceBeanPropertyConnector beanPropertyConnector = beanPropertyConnectors.get(l);
            beanPropertyConnector.unregister();
        }
        beanPropertyConnectors.clear();
    }

    /**
     * Builds a longitude/latitude grid layer and registers it in beanPropertyConnectors like the
     * environment layers, so layerRemoved and dispose handle it too.
     */
    public ILcdGXYLayer createGridLayer() {
        double deltaGrid = 10;
        // The same spacing of 10 is used in both directions.
        TLcdLonLatGrid grid = new TLcdLonLatGrid(deltaGrid, deltaGrid);

        TLcdLonLatGridPainter gridPainter = new TLcdLonLatGridPainter();
        // Grid line, label and zero colours all take CountryDefaultColor, read once here; unlike
        // the connector bindings, nothing shown updates them when that preference later changes.
        gridPainter.setColor(PreferenceService.getValue(MapPreferences.CountryDefaultColor));
        gridPainter.setLabelColor(PreferenceService.getValue(MapPreferences.CountryDefaultColor));
        gridPainter.setZeroColor(PreferenceService.getValue(MapPreferences.CountryDefaultColor));
        gridPainter.setLonLatFormatter(new MapCfmuLonLatFormatter("ddmmssNdddmmssE"));
        gridPainter.setLabelFont(new Font("Dialog", Font.PLAIN, 9));
        gridPainter.setSlantedLabels(false);

        TLcdMapLonLatGridLayer gridLayer = new TLcdMapLonLatGridLayer();
        gridLayer.setGXYPainter(gridPainter);
        // The grid's starting visibility comes from GridVisible, and the listener below writes
        // later changes back, so the preference keeps the last visibility shown.
        gridLayer.setVisible(PreferenceService.getValue(MapPreferences.GridVisible));
        gridLayer.setLonLatGrid(grid);

        gridLayer.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent aEvent) {
                // The property name is compared ignoring case, and the cast assumes the new value
                // is a Boolean.
                if ("visible".equalsIgnoreCase(aEvent.getPropertyName())) {
                    PreferenceService.setValue(MapPreferences.GridVisible, (Boolean) aEvent.getNewValue());
                }
            }
        });

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        // Only the labeled flag is bound through a connector; visibility is kept in step by the
        // listener above instead.
        connector.connectProperty(MapPreferences.GridLabeled, gridLayer, "labeled", boolean.class);
        connector.register();
        beanPropertyConnectors.put(gridLayer, connector);

        return gridLayer;
    }

    /**
     * Builds the airblock painter from six resource colours, a resource font, and two ints parsed
     * from map properties: line width and selection fill alpha. It also adds the label-fill
     * bindings to the caller's connector, which the caller registers after adding its own
     * bindings.
     */
    private AirblockPainter getABPainter(TPreferenceBeanPropertyConnector aConnector, int aLayeredType) {
        Color defaultColor = colorAndFontResource.getColor("AirblockDefaultColorRGB");
        Color defaultFillColor = colorAndFontResource.getColor("AirblockDefaultFillColorRGB");
        Color selectionColor = colorAndFontResource.getColor("AirblockSelectionColorRGB");
        Color selectionFillColor = colorAndFontResource.getColor("AirblockSelectionFillColorRGB");
        Color labelColor = colorAndFontResource.getColor("AirblockDefaultLabelColorRGB");
        Color labelSelectionColor = colorAndFontResource.getColor("AirblockSelectionLabelColorRGB");

        int lineWidth = PropertiesParser.getPropertyAsInt(mapProperties.getProperty("AirblockDefaultLineWidth"));
        Font font = colorAndFontResource.getFont("AirblockDefaultFont");

        // The alpha value is kept separate from selectionFillColor and passed to the painter as
        // its own argument.
        int transp = PropertiesParser.getPropertyAsInt(mapProperties.getProperty("AirblockSelectionFillColorAlpha"));
        AirblockPainter painter = new AirblockPainter(
                defaultColor,
                defaultFillColor,
                selectionColor,
                selectionFillColor,
                labelColor,
                labelSelectionColor,
                lineWidth,
                font,
                transp);

        // Any layered type other than 0 switches the painter to OUTLINED_FILLED.
        if (aLayeredType != 0) {
            painter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
        }

        // The label background flag and colour go onto the painter itself, because
        // createAirblockLayer also uses it as the label painter provider.
        aConnector.connectProperty(MapPreferences.DrawLabelFilled, painter, "fillLabelBackground", boolean.class);
        aConnector.connectProperty(MapPreferences.LabelFillColor, painter, "labelBackgroundColor", Color.class);
        return painter;
    }

    /**
     * Builds a time-filtered airblock layer that uses the shared LayerTimeFilter and one
     * AirblockPainter for both shapes and labels.
     */
    private EnvironmentObjectLayer createAirblockLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        TimeFilteredEnvironmentObjectLayer environmentLayer
                = new TimeFilteredEnvironmentObjectLayer(aModel, layerTimeFilter);
        // Selected airblocks are labelled, with the geodetic-to-grid transformation, a per-type
        // label scale range and a pen chosen by PenManager for this model.
        environmentLayer.setSelectionLabeled(true);
        environmentLayer.setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
        environmentLayer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));
        environmentLayer.setGXYPen(PenManager.getGXYPen(aModel));

        // Declared final so the anonymous listener below can capture it.
        final AirblockPainter allPainter = getABPainter(connector, aLayeredType);

        environmentLayer.setGXYPainterProvider(allPainter);
        environmentLayer.setGXYLabelPainterProvider(allPainter);

        // This listener is added before createEnvironmentLayer calls setDisplayLatLon, so that
        // call can reach the painter if the layer reports it as a displayLatLon property change.
        environmentLayer.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent aEvent) {
                if ("displayLatLon".equals(aEvent.getPropertyName())) {
                    allPainter.setDisplayLatLon((Boolean) aEvent.getNewValue());
                }
            }
        });

        // Only layered types 0, 1 and 4 bind a labeled preference; for any other type the layer's
        // labeled state is left as constructed, yet the connector is still registered for the
        // painter's label-fill bindings.
        if (aLayeredType == 0) {
            connector.connectProperty(MapPreferences.ReferenceAirblockLabeled, environmentLayer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierAirblockLabeled, environmentLayer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewAirblockLabeled, environmentLayer, "labeled", boolean.class);
        }
        connector.register();
        beanPropertyConnectors.put(environmentLayer, connector);

        return environmentLayer;
    }


    /**
     * Set-of-aerodrome shapes use a SetOfAerodromePainter styled from the point type style. Labels
     * use a plain framed TLcdGXYLabelPainter whose foreground and selection colours are read once
     * from map properties.
     */
    private EnvironmentObjectLayer createSetOfAerodromeLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        TimeFilteredEnvironmentObjectLayer environmentLayer
                = new TimeFilteredEnvironmentObjectLayer(aModel, layerTimeFilter);
        SetOfAerodromePainter painter = new SetOfAerodromePainter(mapProperties.getPointTypeStyle());
        TLcdGXYLabelPainter labelPainter
                = new TLcdGXYLabelPainter();
        labelPainter.setForeground(mapProperties.getColor("SetOfAerodromeColor"));
        labelPainter.setSelectionColor(mapProperties.getColor("SetOfAerodromeSelectionColor"));
        labelPainter.setFrame(true);

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        // TLcdGXYLabelPainter exposes the fill as "filled" and "background", so the shared
        // label-fill preferences bind to those names here instead of to fillLabelBackground and
        // labelBackgroundColor.
        connector.connectProperty(MapPreferences.DrawLabelFilled, labelPainter, "filled", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, labelPainter, "background", Color.class);

        // Labeled preference per layered type, with the same 0, 1 and 4 split as the other
        // environment builders.
        if (aLayeredType == 0) {
            connector.connectProperty(MapPreferences.ReferenceSetOfAerodromeLabeled, environmentLayer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierSetOfAerodromeLabeled, environmentLayer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewSetOfAerodromeLabeled, environmentLayer, "labeled", boolean.class);
        }
        connector.register();
        beanPropertyConnectors.put(environmentLayer, connector);

        // The same selection labelling, transformation, scale range and pen as the airblock layer,
        // but with separate shape and label painters.
        environmentLayer.setSelectionLabeled(true);
        environmentLayer.setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
        environmentLayer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));
        environmentLayer.setGXYPen(PenManager.getGXYPen(aModel));
        environmentLayer.setGXYPainterProvider(painter);
        environmentLayer.setGXYLabelPainterProvider(labelPainter);

        return environmentLayer;
    }


    /**
     * Layered type 0 gets the reference painter, with reference colour and point styles plus the
     * general point style; every other type gets the dossier painter with two arguments.
     */
    private RestrictionLayer createRestrictionLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        AbstractRestrictionPainter restrictionPainter;
        if (aLayeredType == 0) {
            restrictionPainter = new RestrictionReferencePainter(
                    mapProperties.getRestrictionReferenceColorSet(),
                    mapProperties.getRestrictionReferencePointTypeStyle(),
                    mapProperties.getPointTypeStyle());
        } else {
            restrictionPainter = new RestrictionDossierPainter(
                    mapProperties.getRestrictionDossierColorSet(),
                    mapProperties.getRestrictionDossierPointTypeStyle()
            );
        }

        RestrictionLayer layer
                = new RestrictionLayer(aModel, restrictionPainter, restrictionFilter);
        layer.setGXYPen(PenManager.getGXYPen(aModel));

        // Generic ranges come from the per-type label range and the RestrictionArrow and
        // RestrictionIconAndLabel property prefixes. Type 0 replaces all three below with its
        // Reference-prefixed ranges, while types 1 and 4 keep these.
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));

        layer.setArrowScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties,
                        "RestrictionArrow"));
        layer.setIconAndLabelScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties,
                        "RestrictionIconAndLabel"));

        // RestrictionFilter reads ShowDisabled on every accept call, so this layer is registered
        // with LayerUtil against that preference; this registration is separate from the
        // connector.
        LayerUtil.registerPreferenceInvalidateListener(MapPreferences.ShowDisabled, layer);

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        // Label-fill bindings apply to every layered type, including types with no per-type branch
        // below.
        connector.connectProperty(MapPreferences.DrawLabelFilled, restrictionPainter, "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, restrictionPainter, "labelBackgroundColor", Color.class);

        if (aLayeredType == 0) {
            // For type 0 the arrow, icon and point-label flags go to the painter, and the labeled
            // flag goes to the layer.
            connector.connectProperty(MapPreferences.ReferenceRestrictionArrowPainting, restrictionPainter, "arrowPainting", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRestrictionSignificantPointWithIcon, restrictionPainter, "routeSignificantPointWithIcon", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRestrictionSignificantPointLabeled, restrictionPainter, "routeSignificantPointLabeled", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRestrictionLabeled, layer, "labeled", boolean.class);
            layer.setLabelScaleRange(
                    PropertiesParser.getPropertiesAsScaleRange(mapProperties, "ReferenceRestrictionLabel"));
            layer.setArrowScaleRange(
                    PropertiesParser.getPropertiesAsScaleRange(mapProperties, "ReferenceRestrictionArrow"));
            layer.setIconAndLabelScaleRange(
                    PropertiesParser.getPropertiesAsScaleRange(mapProperties, "ReferenceRestrictionIconAndLabel"));
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierRestrictionArrowPainting, restrictionPainter, "arrowPainting", boolean.class);
            connector.connectProperty(MapPreferences.DossierRestrictionSignificantPointWithIcon, restrictionPainter, "routeSignificantPointWithIcon", boolean.class);
            connector.connectProperty(MapPreferences.DossierRestrictionSignificantPointLabeled, restrictionPainter, "routeSignificantPointLabeled", boolean.class);
            // Types 1 and 4 also bind a decomposition mode preference onto the model object
            // itself, not onto the layer or painter; type 0 binds none.
            connector.connectProperty(MapPreferences.DossierRestrictionDefaultDecompositionMode, aModel, "defaultDecompositionMode", int.class);
            connector.connectProperty(MapPreferences.DossierRestrictionLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewRestrictionArrowPainting, restrictionPainter, "arrowPainting", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRestrictionSignificantPointWithIcon, restrictionPainter, "routeSignificantPointWithIcon", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRestrictionSignificantPointLabeled, restrictionPainter, "routeSignificantPointLabeled", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRestrictionDefaultDecompositionMode, aModel, "defaultDecompositionMode", int.class);
            connector.connectProperty(MapPreferences.PreviewRestrictionLabeled, layer, "labeled", boolean.class);
        }
        connector.register();
        beanPropertyConnectors.put(layer, connector);
        return layer;
    }


    /**
     * Airspace layer: the painter mode is 2 for any non-zero layered type and 0 for type 0, the
     * same zero or non-zero split that the airblock painter uses for its mode.
     */
    private AirSpaceLayer createAirspaceLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        AirSpacePainter painter
                = new AirSpacePainter(mapProperties.getAirSpaceColorModel(),
                mapProperties.getColor("AirspaceSelectColor"));
        painter.setMode(aLayeredType != 0 ? 2 : 0);
        AirSpaceLayer layer = new AirSpaceLayer(aModel, painter);
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));
        layer.setGXYPen(PenManager.getGXYPen(aModel));

        // Label-fill preferences go to the painter; composing-airspace label display and labeled
        // go to the layer, per layered type.
        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        connector.connectProperty(MapPreferences.DrawLabelFilled, painter, "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, painter, "labelBackgroundColor", Color.class);

        if (aLayeredType == 0) {
            connector.connectProperty(MapPreferences.ReferenceShowComposingAirspaceLabels, layer, "composingASLabelsDisplayed", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceAirspaceLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierShowComposingAirspaceLabels, layer, "composingASLabelsDisplayed", boolean.class);
            connector.connectProperty(MapPreferences.DossierAirspaceLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewShowComposingAirspaceLabels, layer, "composingASLabelsDisplayed", boolean.class);
            connector.connectProperty(MapPreferences.PreviewAirspaceLabeled, layer, "labeled", boolean.class);
        }
        // Registered even when the layered type matched no branch, in which case only the two
        // label-fill bindings are active.
        connector.register();
        beanPropertyConnectors.put(layer, connector);

        return layer;
    }


    /**
     * @param aModel        the model (either reference or dossier model) associated with the layer,
     * @param aLayeredType  the type of layered for which this layer is created,
     * @param aEnvObjectTyp the environment object type of route, {@link EnvObjectType#ROUTE} (reference or dossier route),
     * @return the new layer
     */
    private AirRouteLayer createRouteLayer(IEnvironmentModel aModel, Enum aEnvObjectTyp, int aLayeredType) {
        // The painter receives the point style, two separate DefaultAirRouteStrokeSet instances
        // and two colour sets built by map properties, one general and one by category.
        AirRoutePainter airRoutePainter = new AirRoutePainter(
                mapProperties.getPointTypeStyle(),
                new DefaultAirRouteStrokeSet(),
                mapProperties.createAirRouteGeneralColorSet(),
                new DefaultAirRouteStrokeSet(),
                mapProperties.createAirRouteCatColorSet());

        // The cast requires aModel to be a TAirRouteDynamicModel; any other IEnvironmentModel
        // passed with EnvObjectType.ROUTE throws ClassCastException here.
        AirRouteLayer layer = new AirRouteLayer((TAirRouteDynamicModel) aModel, airRoutePainter);
        layer.setGXYPen(PenManager.getGXYPen(aModel));
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aEnvObjectTyp));
        // These are generic ranges; type 0 replaces the label range below with its
        // ReferenceRouteLabel range.
        layer.setIconAndLabelScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties,
                        "RouteIconAndLabel"));

        // Starting painting mode: type 4 gives 2, any other non-zero type gives 1, and type 0
        // keeps the layer's default. For example, layered type 13 gets mode 1.
        if (aLayeredType == 4) {
            layer.setPaintingMode(2);
        } else if (aLayeredType != 0) {
            layer.setPaintingMode(1);
        }

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        connector.connectProperty(MapPreferences.DrawLabelFilled, airRoutePainter, "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, airRoutePainter, "labelBackgroundColor", Color.class);

        // Types 0, 1, 13 and 4 each bind their own preference family. Only type 0 binds
        // paintingMode to a preference, because the other types get a fixed mode above; any other
        // type keeps just the label-fill bindings.
        if (aLayeredType == 0) {
            layer.setLabelScaleRange(
                    PropertiesParser.getPropertiesAsScaleRange(mapProperties, "ReferenceRouteLabel"));
            connector.connectProperty(MapPreferences.ReferenceRouteTryOpeningGapBetweenArrows, airRoutePainter, "openGapBetweenArrows", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRouteArrowPainting, airRoutePainter, "drawArrows", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRouteSignificantPointWithIcon, airRoutePainter, "drawPointIcons", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRouteSignificantPointLabeled, airRoutePainter, "drawPointLabels", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRouteSegmentsLabelRotate, airRoutePainter, "rotateLabels", boolean.class);
            connector.connectProperty(MapPreferences.ReferenceRoutePaintingMode, layer, "paintingMode", int.class);
            connector.connectProperty(MapPreferences.ReferenceRouteArrowMinScale, layer, "arrowMinScale", double.class);
            connector.connectProperty(MapPreferences.ReferenceRouteArrowMaxScale, layer, "arrowMaxScale", double.class);
            connector.connectProperty(MapPreferences.ReferenceRouteLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            // Type 1 binds the same painter and layer properties as type 0, minus the painting
            // mode.
            connector.connectProperty(MapPreferences.DossierRouteTryOpeningGapBetweenArrows, airRoutePainter, "openGapBetweenArrows", boolean.class);
            connector.connectProperty(MapPreferences.DossierRouteArrowPainting, airRoutePainter, "drawArrows", boolean.class);
            connector.connectProperty(MapPreferences.DossierRouteSignificantPointWithIcon, airRoutePainter, "drawPointIcons", boolean.class);
            connector.connectProperty(MapPreferences.DossierRouteSignificantPointLabeled, airRoutePainter, "drawPointLabels", boolean.class);
            connector.connectProperty(MapPreferences.DossierRouteSegmentsLabelRotate, airRoutePainter, "rotateLabels", boolean.class);
            connector.connectProperty(MapPreferences.DossierRouteArrowMinScale, layer, "arrowMinScale", double.class);
            connector.connectProperty(MapPreferences.DossierRouteArrowMaxScale, layer, "arrowMaxScale", double.class);
            connector.connectProperty(MapPreferences.DossierRouteLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 13) {
            // Type 13 uses the Aup-prefixed preference set with the same properties as type 1.
            connector.connectProperty(MapPreferences.AupRouteTryOpeningGapBetweenArrows, airRoutePainter, "openGapBetweenArrows", boolean.class);
            connector.connectProperty(MapPreferences.AupRouteArrowPainting, airRoutePainter, "drawArrows", boolean.class);
            connector.connectProperty(MapPreferences.AupRouteSignificantPointWithIcon, airRoutePainter, "drawPointIcons", boolean.class);
            connector.connectProperty(MapPreferences.AupRouteSignificantPointLabeled, airRoutePainter, "drawPointLabels", boolean.class);
            connector.connectProperty(MapPreferences.AupRouteSegmentsLabelRotate, airRoutePainter, "rotateLabels", boolean.class);
            connector.connectProperty(MapPreferences.AupRouteArrowMinScale, layer, "arrowMinScale", double.class);
            connector.connectProperty(MapPreferences.AupRouteArrowMaxScale, layer, "arrowMaxScale", double.class);
            connector.connectProperty(MapPreferences.AupRouteLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            // Type 4 uses the Preview-prefixed set; its fixed painting mode 2 is set above.
            connector.connectProperty(MapPreferences.PreviewRouteTryOpeningGapBetweenArrows, airRoutePainter, "openGapBetweenArrows", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRouteArrowPainting, airRoutePainter, "drawArrows", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRouteSignificantPointWithIcon, airRoutePainter, "drawPointIcons", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRouteSignificantPointLabeled, airRoutePainter, "drawPointLabels", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRouteSegmentsLabelRotate, airRoutePainter, "rotateLabels", boolean.class);
            connector.connectProperty(MapPreferences.PreviewRouteArrowMinScale, layer, "arrowMinScale", double.class);
            connector.connectProperty(MapPreferences.PreviewRouteArrowMaxScale, layer, "arrowMaxScale", double.class);
            connector.connectProperty(MapPreferences.PreviewRouteLabeled, layer, "labeled", boolean.class);
        }

        connector.register();
        beanPropertyConnectors.put(layer, connector);

        return layer;
    }

    /**
     * Builds the ATFCM painter settings from the map context and the application settings, and
     * adds the DrawShortLabel binding to the caller's connector, which the caller registers later.
     * Subclasses can override this to supply other settings.
     */
    protected AtfcmPainterSettings createATFCMPainterSettings(TPreferenceBeanPropertyConnector connector) {
        AtfcmPainterSettings settings = new AtfcmPainterSettings(mapContext,
                TApplicationSettings.getApplicationSettings());
        connector.connectProperty(MapPreferences.DrawShortLabel, settings, "drawShortLabel", boolean.class);
        return settings;
    }


    /**
     * Builds a flight layer for one trajectory type: LATEST gets a LatestFlightLayer, and the
     * other types get a plain FlightLayer. One connector collects every binding, including the
     * ATFCM one.
     */
    private FlightLayer createFlightLayer(IEnvironmentModel aModel, TrajectoryType aTrajectoryType,
                                          Layered aLayered) {

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        // The settings are created first so their DrawShortLabel binding rides on the same
        // connector registered at the end.
        AtfcmPainterSettings atfcmPainterSettings = createATFCMPainterSettings(connector);


        FlightLayer layer;
        if (aTrajectoryType == TrajectoryType.LATEST) {
            layer = new LatestFlightLayer(aModel, aTrajectoryType, mapProperties.getPointTypeStyle(), atfcmPainterSettings);
        } else {
            layer = new FlightLayer(aModel, aTrajectoryType, mapProperties.getPointTypeStyle(), atfcmPainterSettings);
        }
        layer.setGXYPen(PenManager.getGXYPen(aModel));
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aTrajectoryType));
        // The icon, label and arrow ranges use the Flight property prefixes, which
        // createTrajectoryLayer shares.
        layer.setIconAndLabelScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties, "FlightIconAndLabel"));
        layer.setArrowScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties,
                        "FlightArrow"));

        // Label-related preferences bind to the label painter provider and shape-related ones to
        // the painter provider, both taken from the constructed layer, so they reach whatever
        // providers the layer constructor installed.
        connector.connectProperty(MapPreferences.DrawLabelFilled, layer.getGXYLabelPainterProvider(), "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, layer.getGXYLabelPainterProvider(), "labelBackgroundColor", Color.class);

        // These Dossier-prefixed flight preferences apply to every flight layer, whatever its
        // layered type.
        connector.connectProperty(MapPreferences.DossierFlightArrowPainting, layer, "arrowPainting", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightSignificantPointLabeled, layer, "significantPointLabeled", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightSignificantPointWithIcon, layer, "significantPointWithIcon", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightRestrictionEntryExitIcon, layer, "displayRestrictionEntryExit", boolean.class);

        connector.connectProperty(MapPreferences.DossierFlightRegulationPainting, layer.getGXYPainterProvider(), "paintRegulations", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightRegulationLabelPainting, layer.getGXYLabelPainterProvider(), "paintRegulationLabels", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightLabeled, layer.getGXYLabelPainterProvider(), "paintFlightLabels", boolean.class);

        // The seven branches match the seven types createEnvironmentLayer sends here, so every
        // flight layer binds exactly one labeled preference.
        if (aTrajectoryType == TrajectoryType.ACTUAL) {
            connector.connectProperty(MapPreferences.DossierActualFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.LATEST) {
            connector.connectProperty(MapPreferences.DossierLatestFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.ESTIMATED) {
            connector.connectProperty(MapPreferences.DossierEstimatedFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.CALCULATED) {
            connector.connectProperty(MapPreferences.DossierCalculatedFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.PROPOSED) {
            connector.connectProperty(MapPreferences.DossierProposedFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.AO_ESTIMATED) {
            connector.connectProperty(MapPreferences.DossierAOEstimatedFlightLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.NM_ESTIMATED) {
            connector.connectProperty(MapPreferences.DossierNMEstimatedFlightLabeled, layer, "labeled", boolean.class);
        }

        // Only layered type 14 adds track painting and aircraft colour bindings; their preference
        // keys come from MapTemporalPreferences for this particular Layered instance, which is why
        // this builder takes the Layered rather than its int type.
        if (aLayered.getType() == 14) {
            connector.connectProperty(MapTemporalPreferences.getPaintTrackPreference(aLayered), layer.getGXYPainterProvider(), "paintTrack", boolean.class);
            connector.connectProperty(MapTemporalPreferences.getAircraftColorPreference(aLayered), layer.getGXYPainterProvider(), "aircraftInnerColor", Color.class);
        }

        connector.register();
        beanPropertyConnectors.put(layer, connector);
        return layer;
    }

    /**
     * Builds trajectory layers with the same Flight scale-range prefixes and the same arrow and
     * significant-point bindings as flight layers, but with no ATFCM settings, no regulation
     * painting and no restriction entry and exit icons.
     */
    private TrajectoryLayer createTrajectoryLayer(IEnvironmentModel aModel, TrajectoryType aTrajectoryType, int aLayeredType) {

        TrajectoryLayer layer = new TrajectoryLayer(aModel, aTrajectoryType, mapProperties.getPointTypeStyle());
        layer.setGXYPen(PenManager.getGXYPen(aModel));
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aTrajectoryType));
        layer.setIconAndLabelScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties, "FlightIconAndLabel"));
        layer.setArrowScaleRange(
                PropertiesParser.getPropertiesAsScaleRange(mapProperties,
                        "FlightArrow"));

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
        connector.connectProperty(MapPreferences.DrawLabelFilled, layer.getGXYLabelPainterProvider(), "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, layer.getGXYLabelPainterProvider(), "labelBackgroundColor", Color.class);
        connector.connectProperty(MapPreferences.DossierFlightArrowPainting, layer, "arrowPainting", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightSignificantPointLabeled, layer, "significantPointLabeled", boolean.class);
        connector.connectProperty(MapPreferences.DossierFlightSignificantPointWithIcon, layer, "significantPointWithIcon", boolean.class);

        // The two branches cover the two types createEnvironmentLayer sends here, each with its
        // own labeled preference.
        if (aTrajectoryType == TrajectoryType.ALTERNATE_ROUTE) {
            connector.connectProperty(MapPreferences.DossierAlternateRouteLabeled, layer, "labeled", boolean.class);
        } else if (aTrajectoryType == TrajectoryType.ROUTE_CATALOG) {
            connector.connectProperty(MapPreferences.DossierRouteCatalogLabeled, layer, "labeled", boolean.class);
        }

        connector.register();
        beanPropertyConnectors.put(layer, connector);
        return layer;
    }


    /**
     * Aerodrome layer: type 0 uses a plain PointIconPainter and every other type a
     * CirclePointIconPainter; icons and labels share one PointStyle, and the layer gets the shared
     * time filter.
     */
    private AerodromeLayer createAerodromeLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        PointStyle pointStyle = mapProperties.getPointTypeStyle();

        PointIconPainter pointIconPainter;
        if (aLayeredType == 0) {
            pointIconPainter = new PointIconPainter(pointStyle);
        } else {
            pointIconPainter = new CirclePointIconPainter(pointStyle);
        }

        PointLabelPainter pointLabelPainter = new PointLabelPainter(pointStyle);
        AerodromeLayer layer = new AerodromeLayer(aModel, pointIconPainter, pointLabelPainter, layerTimeFilter);

        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));
        layer.setGXYPen(PenManager.getGXYPen(aModel));

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();

        // drawCircle is bound only when the circle painter was chosen, that is whenever
        // aLayeredType is not 0.
        if (pointIconPainter instanceof CirclePointIconPainter) {
            connector.connectProperty(MapPreferences.DrawPointIconCircle, pointIconPainter, "drawCircle", boolean.class);
        }

        // Labeled preference per layered type 0, 1 or 4; other types leave it unbound.
        if (aLayeredType == 0) {
            connector.connectProperty(MapPreferences.ReferenceAerodromeLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierAerodromeLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewAerodromeLabeled, layer, "labeled", boolean.class);
        }

        // Here label fill binds to the layer's own properties, whereas the significant-point
        // builder binds it to its label painter's "filled" and "background".
        connector.connectProperty(MapPreferences.DrawLabelFilled, layer, "fillLabelBackground", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, layer, "labelBackgroundColor", Color.class);

        connector.register();
        beanPropertyConnectors.put(layer, connector);
        return layer;
    }


    /**
     * Significant point layer: types 0 and 5 get plain icons, unlike aerodromes, where only type 0
     * does. For example, type 5 gets a PointIconPainter here but a CirclePointIconPainter in
     * createAerodromeLayer.
     */
    private SignificantPointLayer createSignificantPointLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
        PointStyle pointStyle = mapProperties.getPointTypeStyle();

        PointIconPainter pointIconPainter;

        if ((aLayeredType == 0) || (aLayeredType == 5)) {
            pointIconPainter = new PointIconPainter(pointStyle);
        } else {
            pointIconPainter = new CirclePointIconPainter(pointStyle);
        }

        // One PointStyle drives both icons and labels, and the layer gets the shared time filter.
        PointLabelPainter pointLabelPainter = new PointLabelPainter(pointStyle);
        SignificantPointLayer layer
                = new SignificantPointLayer(aModel, pointIconPainter, pointLabelPainter, layerTimeFilter);

        TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();

        // The circle binding follows the painter chosen above, so types 0 and 5 never get it.
        if (pointIconPainter instanceof CirclePointIconPainter) {
            connector.connectProperty(MapPreferences.DrawPointIconCircle,
                    pointIconPainter,
                    "drawCircle",
                    boolean.class);
        }

        connector.connectProperty(MapPreferences.DrawLabelFilled, pointLabelPainter, "filled", boolean.class);
        connector.connectProperty(MapPreferences.LabelFillColor, pointLabelPainter, "background", Color.class);

        // Type 5 has no branch here, so it gets plain icons but no labeled binding.
        if (aLayeredType == 0) {
            connector.connectProperty(MapPreferences.ReferencePointLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 1) {
            connector.connectProperty(MapPreferences.DossierPointLabeled, layer, "labeled", boolean.class);
        } else if (aLayeredType == 4) {
            connector.connectProperty(MapPreferences.PreviewPointLabeled, layer, "labeled", boolean.class);
        }

        connector.register();
        beanPropertyConnectors.put(layer, connector);

        // The label scale range and pen come from the same sources as in the other builders, only
        // set after the connector is registered.
        layer.setLabelScaleRange(mapProperties.getLabelScaleRange(aType));
        layer.setGXYPen(PenManager.getGXYPen(aModel));
        return layer;
    }


    /**
     * A filter for a {@link EnvironmentObjectLayer}. It accepts an object if it is valid for the date set in the {@link
     * MapContext}. Note that the object must implement {@link IDateConstrained} in order to actually check the date.
     *
     * @see MapContext
     * @see IDateConstrained
     */
    private class LayerTimeFilter implements ILcdFilter<IDateConstrained> {
        /**
         * Not read anywhere in this class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Reads the time line on every call, so a change in MapContext affects all layers sharing
         * this filter. A null object throws NullPointerException here, whereas RestrictionFilter
         * rejects null.
         */
        @Override
        public boolean accept(IDateConstrained aObject) {
            return aObject.isValidForDate(mapContext.getTimeLine());
        }
    }

    /**
     * Accepts a restriction only if it is non-null, is enabled or ShowDisabled is on, and applies
     * to the context's time line and flight-level range, all read live. Evaluation short-circuits:
     * a disabled restriction with ShowDisabled off is rejected without the applicability check.
     */
    private class RestrictionFilter implements ILcdFilter<IRestriction> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean accept(IRestriction aObject) {
            IRestriction restriction = aObject;
            // condition:
            // RESTRICTION
            // && (restriction.enabled || disabled restrictions are shown)
            // && restriction is ACTIVE i.e dates && flightLevel overlap with current map filter
            return restriction != null
                    && (restriction.isEnabled()
                    || PreferenceService.getValue(MapPreferences.ShowDisabled))
                    && restriction.isApplicableFor(mapContext.getTimeLine(),
                        mapContext.getMinFlightLevel(),
                        mapContext.getMaxFlightLevel());
        }
    }
}
