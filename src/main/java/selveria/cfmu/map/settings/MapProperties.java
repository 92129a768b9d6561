/*
 * MapProperties gives map views their colors, fonts, scale ranges, zoom bounds and point and
 * airspace styles, drawing on a Properties object and on PreferenceService. Colors and fonts
 * parsed from the properties are cached in one shared map the first time each key is looked up.
 * The constructor reads the initial bounds and area-of-interest preferences, builds label and
 * minimum-scale ranges per object type, and registers listeners with a listener manager. Those
 * listeners rebuild the scale ranges, or fire bean property change events, when a preference whose
 * id has a known prefix changes. Callers subscribe through addPropertyChangeListener, and clean
 * passes teardown to the listener manager.
 */
package selveria.cfmu.map.settings;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.datamanagement.LoadPolicy;
import selveria.cfmu.map.vertical.VerticalViewPreferences;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteCATColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteGeneralColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultPointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.PointColorRetriever;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionAirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionDossierColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionPointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionReferenceColorSet;
import selveria.cfmu.util.IColorAndFontResource;

import lombok.SneakyThrows;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

/**
 * Class that encapsulates communication with the application properties for it's frame.
 */
public class MapProperties implements VerticalViewPreferences, IColorAndFontResource {

    private Properties properties;
    private boolean useOldAsynchronousPainting;
    // map of String -> Object(Color, Font)
    private Map<String, Object> colorsAndFonts = new HashMap<String, Object>(20);
    /**
     * Maps each of the nine EnvObjectType values used below to an interval from its minimum-scale
     * preference up to Double.MAX_VALUE. The map is rebuilt whenever a zoom preference changes.
     */
    private Map type2Range;
    private ILcdBounds defaultZoom;
    private ILcdBounds initialDefaultBounds;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Holds the types whose coordinates are shown on the reference layer; type2DossierCoordinates
     * does the same for any other layer. Both sets live only in memory and are never written to
     * preferences.
     */
    private HashSet fType2Coordinates;
    private HashSet type2DossierCoordinates;
    /**
     * Both background colors are fixed grey (140, 140, 140) and are returned as they are by the
     * vertical view getters, since this class has no setter for them.
     */
    private Color pointLabelBackgroundColor = new Color(140, 140, 140);
    private Color verticalPanelBackgroundColor = new Color(140, 140, 140);
    /**
     * Filled once in the constructor from the properties, keyed by type, and never refreshed by
     * the preference listeners.
     */
    private Map type2LabelRange = new HashMap(5);
    private PointStyle pointTypeStyle;
    private AirSpaceColorModel airSpaceColorModel;
    private RestrictionPointStyle restrictionDossierPointTypeStyle;
    private RestrictionPointStyle restrictionReferencePointTypeStyle;
    private TPreferencePropertyListenerManager preferencePropertyListenerManager;
    private RestrictionReferenceColorSet restrictionReferenceColorSet;
    private RestrictionDossierColorSet restrictionDossierColorSet;

    /**
     * Sole constructor for <code>MapProperties</code>
     *
     * @param aProperties the original <code>Properties</code> file
     */
    public MapProperties(Properties aProperties) {
        properties = aProperties;
        preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
        pointTypeStyle = new DefaultPointStyle(new PointColorRetriever(this));

        // Going through the lazy getters means these point styles share the very color set
        // instances that getRestrictionReferenceColorSet and getRestrictionDossierColorSet return
        // later.
        restrictionReferencePointTypeStyle = new RestrictionPointStyle(getRestrictionReferenceColorSet());
        restrictionDossierPointTypeStyle = new RestrictionPointStyle(getRestrictionDossierColorSet());

        useOldAsynchronousPainting = PropertiesParser.getPropertyAsBoolean(properties
                .getProperty("UseOldAsynchronousPainting"));

        // This step can run before type2Range exists because it only touches type2LabelRange,
        // which is set where it is declared.
        updateLabelScaleRanges(properties);
        // type2Range has to be created before updateScaleRanges runs below, since that method puts
        // into it.
        type2Range = new HashMap(5);
        fType2Coordinates = new HashSet(5);
        type2DossierCoordinates = new HashSet(5);

        loadPolicy = new LoadPolicy(properties);

        updateScaleRanges();
        // Registered after the first fill, so every later change under the zoom prefix rebuilds
        // the ranges.
        preferencePropertyListenerManager.registerPreferencePropertyListener(new
                MyPreferenceListenerScaleRange(this));

        double initialMinLon = PreferenceService.getValue(MapPreferences.InitialBoundsMinLon).doubleValue();
        double initialMaxLon = PreferenceService.getValue(MapPreferences.InitialBoundsMaxLon).doubleValue();
        double initialMinLat = PreferenceService.getValue(MapPreferences.InitialBoundsMinLat).doubleValue();
        double initialMaxLat = PreferenceService.getValue(MapPreferences.InitialBoundsMaxLat).doubleValue();
        // The bounds take an origin plus a width and height, so the max preferences become
        // extents. For example, min lon -10 and max lon 30 give a width of 40.
        initialDefaultBounds = new TLcdLonLatFloatBounds(initialMinLon, initialMinLat,
                                                         initialMaxLon - initialMinLon, initialMaxLat - initialMinLat);

        double aoiMinLon = PreferenceService.getValue(MapPreferences.AoiMinLon);
        double aoiMaxLon = PreferenceService.getValue(MapPreferences.AoiMaxLon);
        double aoiMinLat = PreferenceService.getValue(MapPreferences.AoiMinLat);
        double aoiMaxLat = PreferenceService.getValue(MapPreferences.AoiMaxLat);
        // This area of interest is the default zoom that setDefaultZoom later changes and writes
        // back, while initialDefaultBounds stays as it was read.
        defaultZoom = new TLcdLonLatFloatBounds(aoiMinLon, aoiMinLat, aoiMaxLon - aoiMinLon, aoiMaxLat - aoiMinLat);

        preferencePropertyListenerManager.registerPreferencePropertyListener(new MyPreferenceListenerQueryInterval(this));
        preferencePropertyListenerManager.registerPreferencePropertyListener(new
                MyPreferenceListenerQueryOnTimeInterval(this));
        preferencePropertyListenerManager.registerPreferencePropertyListener(new
                MyPreferenceListenerVisibility(this));
    }

    /**
     * Returns the <code>Font</code> for the input key.<code>null</code> if the keys are not unique or font specification
     * is invalid or does not exist
     *
     * @param key <code>String</code> that can be used to retrieve the font specification from the properties file.
     * @return the the <code>Font</code> for the input key.<code>null</code> if the keys are not unique or font
     *         specification is invalid or does not exist
     */
    @Override
    public Font getFont(String key) {
        // Keys are shared with getColor and getColors, so the same key must not be used for both a
        // font and a color, or this cast fails on a cached value.
        Font font = (Font) colorsAndFonts.get(key);
        if (font == null) {
            String fontString = getProperty(key);
            font = PropertiesParser.getPropertyAsFont(fontString);
            // A null parse result is stored as well, but a stored null looks the same as a cache
            // miss, so such keys are parsed again on every call.
            colorsAndFonts.put(key, font);
        }
        return font;
    }

    /**
     * Returns an array of colors that matches the input color keys.
     *
     * @param aColorsKey color string defining colors
     * @return an array of colors that matches the input color keys. <code>null</code> if the keys are not unique or any
     *         of the color key's specifications are invalid or don't exist.
     */
    public Color[] getColors(String aColorsKey) {
        Color[] colors = (Color[]) colorsAndFonts.get(aColorsKey);
        if (colors == null) {
            String colorsString = this.getProperty(aColorsKey);
            // A missing key returns null at once and nothing is cached for it.
            if (colorsString == null) {
                return null;
            }
            colors = PropertiesParser.getPropertyAsColorArray(colorsString);
            colorsAndFonts.put(aColorsKey, colors);
        }
        return colors;
    }

    /**
     * Returns the color corresponding to the input key
     *
     * @return the color corresponding to the input key or <code>null</code> if not in argument file.
     */
    @Override
    public Color getColor(String key) {
        Color color = (Color) colorsAndFonts.get(key);
        if (color == null) {
            // On a miss the lookup goes through the protected loadUnavailableColor, so a subclass
            // can change where uncached colors come from.
            color = loadUnavailableColor(key);
            colorsAndFonts.put(key, color);
        }
        return color;
    }

    @Override
    public Color getVerticalPanelBackgroundColor() {
        return verticalPanelBackgroundColor;
    }

    @Override
    public Color getVerticalPointLabelBackgroundColor() {
        return pointLabelBackgroundColor;
    }

    @Override
    public int getVerticalPointLabelRotation() {
        return 45;
    }

    @Override
    public PointStyle getPointTypeStyle() {
        return pointTypeStyle;
    }

    public boolean isUseOldAsynchronousPainting() {
        return useOldAsynchronousPainting;
    }

    public AirSpaceColorModel getAirSpaceColorModel() {
        // Built once, on first use, and the same model is returned to every later caller.
        if (airSpaceColorModel == null) {
            airSpaceColorModel = new DefaultAirSpaceColorModel(PropertiesParser.getPropertyAsInt(properties
                    .getProperty("AirspaceDefaultFillColorAlpha")), this, properties);

            String oper = getProperty("AirspaceOperatorType");
            // ENVOperator maps to 3, IFPSOperator to 2 and FMDDelayOperator to 1.
            // FMDCapacityOperator, any other value, or a missing property all give 0.
            int op = 0;
            if ("ENVOperator".equals(oper)) {
                op = 3;
            }
            else if ("IFPSOperator".equals(oper)) {
                op = 2;
            }
            else if ("FMDCapacityOperator".equals(oper)) {
                op = 0;
            }
            else if ("FMDDelayOperator".equals(oper)) {
                op = 1;
            }
            airSpaceColorModel.setOperatorType(op);
        }
        return airSpaceColorModel;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Returns the default zoom bounds (area of interest)
     *
     * @return the default zoom bounds
     */
    public ILcdBounds getDefaultZoom() {
        return defaultZoom;
    }

    /**
     * Sets the new default zoom
     *
     * @param newDefaultZoom New default zoom level
     */
    @SneakyThrows
    public void setDefaultZoom(ILcdBounds newDefaultZoom) {
        // Storing a clone means later changes to the caller's bounds object do not change the
        // stored default zoom. @SneakyThrows rethrows any checked exception from these calls
        // without declaring it.
        defaultZoom = (ILcdBounds) newDefaultZoom.clone();
        // This reverses the constructor by writing min and max values: max equals location plus
        // extent. For example, x 5 with width 10 stores AoiMaxLon 15.
        PreferenceService.setValue(MapPreferences.AoiMinLon,
                                   new Double(defaultZoom.getLocation().getX()));
        PreferenceService.setValue(MapPreferences.AoiMinLat,
                                   new Double(defaultZoom.getLocation().getY()));
        PreferenceService.setValue(MapPreferences.AoiMaxLon,
                                   new Double(defaultZoom.getLocation().getX() + defaultZoom.getWidth()));
        PreferenceService.setValue(MapPreferences.AoiMaxLat,
                                   new Double(defaultZoom.getLocation().getY() + defaultZoom.getHeight()));
    }

    /**
     * Returns the initial default bounds
     *
     * @return the initial default bounds
     */
    public ILcdBounds getInitialDefaultBounds() {
        return initialDefaultBounds;
    }

    private LoadPolicy loadPolicy;

    public LoadPolicy getLoadPolicy() {
        return loadPolicy;
    }

    /**
     * Stays null until setPeriodOfInterest is called, since nothing in this class assigns it.
     */
    private Period periodOfInterest;

    public Period getPeriodOfInterest() {
        return periodOfInterest;
    }

    public void setPeriodOfInterest(Period aPeriodOfInterest) {
        periodOfInterest = aPeriodOfInterest;
    }


    public Properties getProperties() {
        return properties;
    }

    public double getQueryInterval() {
        // Read from the preference on each call rather than cached, so it always shows the current
        // value.
        return PreferenceService.getValue(MapPreferences.QueryInterval).doubleValue();
    }

    public boolean getQueryOnTimeInterval() {
        return (PreferenceService.getValue(MapPreferences.QueryOnTimeInterval));
    }

    public AirSpaceColorModel getRestrictionAirSpaceColorModel() {
        // A new model is built on each call, unlike getAirSpaceColorModel, but it is always backed
        // by the one shared dossier color set.
        return new RestrictionAirSpaceColorModel(getRestrictionDossierColorSet());
    }

    public RestrictionColorSet getRestrictionDossierColorSet() {
        if (restrictionDossierColorSet == null) {
            restrictionDossierColorSet = new RestrictionDossierColorSet(this, 0x7F);
        }
        return restrictionDossierColorSet;
    }

    public RestrictionColorSet getRestrictionReferenceColorSet() {
        if (restrictionReferenceColorSet == null) {
            restrictionReferenceColorSet = new RestrictionReferenceColorSet(this, 0x7F);
        }
        return restrictionReferenceColorSet;
    }

    public PointStyle getRestrictionDossierPointTypeStyle() {
        return restrictionDossierPointTypeStyle;
    }

    public PointStyle getRestrictionReferencePointTypeStyle() {
        return restrictionReferencePointTypeStyle;
    }

    public boolean isZoomAfterClear() {
        return PreferenceService.getValue(MapPreferences.ZoomAfterClear);
    }

    public ILcdInterval getLabelScaleRange(Enum aType) {
        // Gives null for any type outside the nine loaded in updateLabelScaleRanges.
        return (ILcdInterval) type2LabelRange.get(aType);
    }

    public boolean isVisible(Enum aType) {
        PreferenceKey<Boolean> key = MapPreferenceNamesUtil.getWhenZoomKey(aType);
        // A type with no when-zoom preference key counts as visible.
        if(key == null){
            return true;
        }
        return PreferenceService.getValue(key);
    }

    public ILcdInterval getScaleRange(Enum aType) {
        return (ILcdInterval) type2Range.get(aType);
    }

    public boolean isDisplayCoordinates(Enum aType, int aLayeredType) {
        // layered type 0 is the reference layer
        return (aLayeredType == 0
                ? fType2Coordinates
                : type2DossierCoordinates).contains(aType);
    }

    public void setDisplayCoordinates(Enum aType, boolean aIsReferenceLayer, boolean aDisplayCoordinates) {
        // Unlike isDisplayCoordinates, the layer is picked here by a boolean, where true means the
        // reference set.
        HashSet type2Coordinates = aIsReferenceLayer ? fType2Coordinates : type2DossierCoordinates;
        if (aDisplayCoordinates) {
            type2Coordinates.add(aType);
        } else {
            type2Coordinates.remove(aType);
        }
    }

    public boolean isInPopup(Enum aType) {
        PreferenceKey<Boolean> key = MapPreferenceNamesUtil.getInPopupKey(aType);
        // A type with no in-popup preference key is treated as shown in the popup.
        if(key == null){
            return true;
        }
        return PreferenceService.getValue(key);
    }

    public void clean() {
        preferencePropertyListenerManager.clean();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    protected Color loadUnavailableColor(String key) {
        String colorString = getProperty(key);
        // Reads the raw property on each call; getColor caches whatever this returns.
        return PropertiesParser.getPropertyAsColor(colorString);
    }

    public AirRouteColorSet createAirRouteCatColorSet() {
        // Each call builds a new color set, but the colors come from the shared cache, so repeated
        // calls reuse the parsed Color objects.
        return new AirRouteCATColorSet(getColors("RouteCATCDRColors"), getColor("RouteSelectColor"));
    }

    public AirRouteColorSet createAirRouteGeneralColorSet() {
        return new AirRouteGeneralColorSet(
                getColor("RouteGeneralColor"),
                getColor("RouteSelectColor"),
                getColor("RouteGeneralSIDColor"),
                getColor("RouteGeneralSTARColor"),
                getColor("RouteWestBoundOTSColor"),
                getColor("RouteEastBoundOTSColor"));
    }

    protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null. The visibility listener passes null for both, so its event is always sent.
        propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
    }

    private void updateLabelScaleRanges(Properties aProperties) {
        EnvObjectType[] types =
                new EnvObjectType[]{EnvObjectType.AERODROME, EnvObjectType.RESTRICTION, EnvObjectType.ROUTE,
                        EnvObjectType.POINT, EnvObjectType.AIRSPACE, EnvObjectType.AIRBLOCK, EnvObjectType.TRAFFICVOLUME,
                        EnvObjectType.FLIGHT, EnvObjectType.SETOFAERODROME};

        for (int i = 0; i < types.length; i++) {
            EnvObjectType type = types[i];
            // For each type the label range key is its prefix plus "Label", parsed as a scale
            // range from the given properties.
            String prefix = PropertiesParser.type2KeyPrefix(type);
            ILcdInterval interval = PropertiesParser.getPropertiesAsScaleRange(aProperties, prefix + "Label");
            type2LabelRange.put(type, interval);
        }
    }

    private void updateScaleRanges() {
        EnvObjectType[] types =
                new EnvObjectType[]{EnvObjectType.AERODROME, EnvObjectType.RESTRICTION, EnvObjectType.ROUTE,
                        EnvObjectType.POINT, EnvObjectType.AIRSPACE, EnvObjectType.AIRBLOCK, EnvObjectType.TRAFFICVOLUME,
                        EnvObjectType.FLIGHT, EnvObjectType.SETOFAERODROME};
        for (int i = 0; i < types.length; i++) {
            EnvObjectType type = types[i];
            double min = PreferenceService.getValue(MapPreferenceNamesUtil.getMinScaleKey(type));
            // The upper bound is Double.MAX_VALUE, so only the minimum-scale preference limits the
            // range.
            type2Range.put(type, new TLcdInterval(min, Double.MAX_VALUE));
        }

    }

    private static class MyPreferenceListenerScaleRange extends
            AbstractPreferenceListener<MapProperties> {
        public MyPreferenceListenerScaleRange(MapProperties aObject) {
            super(aObject);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public <T> void preferenceChanged(MapProperties aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            // Any id with this prefix rebuilds the ranges for all nine types, not only the one
            // that changed, and no property change event is fired.
            if (aKey.getId().startsWith("chmi.map.zoom")) {
                aObject.updateScaleRanges();
            }
        }
    }

    private static class MyPreferenceListenerQueryInterval extends
            AbstractPreferenceListener<MapProperties> {
        public MyPreferenceListenerQueryInterval(MapProperties aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(MapProperties aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            if (aKey.getId().startsWith("chmi.map.general.queryinterval")) {
                // The preference's own old and new values are passed on as the event values.
                aObject.firePropertyChange("QueryInterval", aOldValue, aNewValue);
            }
        }
    }

    private static class MyPreferenceListenerQueryOnTimeInterval extends
            AbstractPreferenceListener<MapProperties> {
        public MyPreferenceListenerQueryOnTimeInterval(MapProperties aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(MapProperties aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            // Unlike the query interval prefix, this prefix ends with a dot, so only ids that go
            // on past that dot match.
            if (aKey.getId().startsWith("chmi.map.general.queryontimeinterval.")) {
                aObject.firePropertyChange("QueryOnTimeInterval", aOldValue, aNewValue);
            }
        }
    }

    private static class MyPreferenceListenerVisibility extends
            AbstractPreferenceListener<MapProperties> {
        public MyPreferenceListenerVisibility(MapProperties aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(MapProperties aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            if (aKey.getId().startsWith("chmi.map.type.visibillity")) {
                // No values are sent, so listeners must query isVisible again to learn what
                // changed.
                aObject.firePropertyChange("typeVisible", null, null);
            }
        }
    }
}
