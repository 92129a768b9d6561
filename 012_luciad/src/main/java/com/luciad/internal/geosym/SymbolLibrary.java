package com.luciad.internal.geosym;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.internal.util.DoubleKeyCache;
import com.luciad.util.CompositeKey;

import java.util.Collection;
import java.util.Map;

/**
 * A library of Symbols for GeoSym layers. A symbol library is a collection of
 * symbols and their rules, as applied to GeoSym data features.
 *
 * Loaded libraries are cached; changing one of the symbol paths clears the cache.
 *
 * @see GeoSymPainterProvider
 */
public class SymbolLibrary {
    /**
     * Caches the symbol libraries.
     */
    private static DoubleKeyCache<CompositeKey, SymbolSettings, SymbolLibrary> libraryCache = new DoubleKeyCache<CompositeKey, SymbolSettings, SymbolLibrary>();

    /**
     * The default path to the GeoSym data.
     */
    private static String defaultPath = null;

    /**
     * Path to the GeoSym text symbols.
     */
    private static String textPath = null;

    /**
     * Path to the GeoSym line symbols.
     */
    private static String linePath = null;

    /**
     * Path to the GeoSym area symbols.
     */
    private static String areaPath = null;

    /**
     * Path to the GeoSym point symbols.
     */
    private static String pointPath = null;

    /**
     * Base path for the directory where the icon files are located.
     */
    private static String iconBasePath = null;

    /**
     * Set the defaultPath value.
     *
     * @param aDefaultPath the default path to the GeoSym data
     */
    public static void setDefaultPath(String aDefaultPath) {
        // No cache reset is needed here. For GeoSym 1.4 the default path is part of the cache key,
        // so a new path loads a new library.
        defaultPath = aDefaultPath;
    }

    /**
     * Set the texPath value.
     *
     * @param aTextPath the path to the text symbols
     */
    public static void setTextPath(String aTextPath) {
        textPath = aTextPath;
        // The symbol paths are not part of the cache key, so cached libraries are dropped to force
        // reloading with the new path.
        resetCache();
    }

    /**
     * Set the linePath value.
     *
     * @param aLinePath the path to the line symbols
     */
    public static void setLinePath(String aLinePath) {
        linePath = aLinePath;
        resetCache();
    }

    /**
     * Set the areaPath value.
     *
     * @param aAreaPath the path to the area symbols
     */
    public static void setAreaPath(String aAreaPath) {
        areaPath = aAreaPath;
        resetCache();
    }

    /**
     * Set the pointPath value.
     *
     * @param aPointPath the path to the point symbols
     */
    public static void setPointPath(String aPointPath) {
        pointPath = aPointPath;
        resetCache();
    }

    /**
     * Sets the path for the directory where the icon files are located.
     *
     * @param aIconBasePath the icon base path to be used.
     */
    public static void setIconBasePath(String aIconBasePath) {
        // The icon base path is copied into each library's IconCache when the library is created,
        // so only libraries loaded after this call use it.
        iconBasePath = aIconBasePath;
        resetCache();
    }

    /**
     * Loads a symbol library, given the libname. GeoSym 1.4 libraries are read from {@link #defaultPath}.
     *
     * @param aName           the name of the library
     * @param aSymbolSettings the settings to use
     */
    public static SymbolLibrary load(String aName, SymbolSettings aSymbolSettings) {
        // GeoSym 1.4 reads the default path. Other versions read a file under the version's own
        // path, for example "GeoSym/2.1/simpsym.txt" for GEOSYM_21 with simplified symbols.
        String fileName = defaultPath;
        if (aSymbolSettings.getVersion() != GeoSymVersion.GEOSYM_14) {
            fileName = aSymbolSettings.getVersion().getPath() + (aSymbolSettings.isUseSimplified() ? "/simpsym.txt" : "/fullsym.txt");
        }

        // The key holds file and name, and the settings form the second key. SymbolSettings
        // equality uses only the version and the simplified flag, so settings that differ only in
        // sizes or style indices share a library.
        CompositeKey key = new CompositeKey(fileName, aName);

        SymbolLibrary result = libraryCache.get(key, aSymbolSettings);

        if (result == null) {
            result = createLibrary(aName, fileName, aSymbolSettings);
            // A failed load is not cached, so the next call tries again.
            if (result != null) {
                libraryCache.put(key, aSymbolSettings, result);
            }
        }
        return result;
    }

    private static SymbolLibrary createLibrary(String aName, String aFileName, SymbolSettings aSymbolSettings) {
        SymbolLibrary result;
        // Each library gets its own icon cache, so icons are never shared between libraries.
        IconCache iconCache = new IconCache();
        iconCache.setBasePath(iconBasePath);

        final GeoSymLoader loader;
        // GeoSym 1.4 uses GeoSymLoader. Every other version uses GeoSymLoader2.
        if (aSymbolSettings.getVersion() == GeoSymVersion.GEOSYM_14) {
          loader = new GeoSymLoader();
        }
        else {
          loader = new GeoSymLoader2();
        }

        Map<String, FeatureRules> renderers = loader.load(aName, aFileName, textPath, linePath, areaPath, pointPath, iconCache);
        // A null map from the loader means the library could not be loaded, and load then returns
        // null.
        if (renderers != null) {
            result = new SymbolLibrary(renderers, iconCache, aSymbolSettings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Purges the cache. The cache is purged when one of the symbol paths is changed.
     */
    private static void resetCache() {
        // Replaces the cache rather than clearing it. Libraries already handed out keep working
        // with the paths they were loaded with.
        libraryCache = new DoubleKeyCache<CompositeKey, SymbolSettings, SymbolLibrary>();
    }

    /**
     * Called from the <code>load</code> method.
     *
     * @param aRendererMap    map containing the rules per feature
     * @param aIconCache      Iconcache
     * @param aSymbolSettings the settings used for the symbol library
     * @see #load
     */
    SymbolLibrary(Map<String, FeatureRules> aRendererMap, IconCache aIconCache, SymbolSettings aSymbolSettings) {
        // The map is stored by reference, not copied.
        rendererMap = aRendererMap;
        iconCache = aIconCache;
        // These are the settings of the load call that created this library. Later callers with
        // equal settings get the same library and these settings.
        settings = aSymbolSettings;
    }

    /**
     * Map with the FeatureRules of the current GeoSym Quilt.
     */
    private Map<String, FeatureRules> rendererMap;

    /**
     * The settings used for the symbol library.
     */
    private SymbolSettings settings;

    /**
     * The icon cache
     */
    private IconCache iconCache;

    /**
     * Returns the Iconcache used by this GeoSym symbol set.
     *
     * @return the iconcache used by this symbollibrary
     */
    public IconCache getIconCache() {
        return iconCache;
    }

    /**
     * Returns the symbol to use for point features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The symbol, if any.
     */
    public com.luciad.gui.ILcdIcon getPointSymbol(AttributeSource aSelector) {
        // A feature whose record name has no rules gets null.
        FeatureRules rules = findRenderer(aSelector);
        com.luciad.gui.ILcdIcon result;
        if (rules != null) {
            result = rules.getPointSymbol(aSelector, settings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the symbol to use for line features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The symbol, if any.
     */
    public com.luciad.gui.ILcdIcon getLineSymbol(AttributeSource aSelector) {
        com.luciad.gui.ILcdIcon result;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            result = rules.getLineSymbol(aSelector, settings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the symbol to use for area features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The symbol, if any.
     */
    public com.luciad.gui.ILcdIcon getAreaSymbol(AttributeSource aSelector) {
        com.luciad.gui.ILcdIcon result;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            result = rules.getAreaSymbol(aSelector, settings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the symbol to use for text features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The symbol, if any.
     */
    public com.luciad.gui.ILcdIcon getTextSymbol(AttributeSource aSelector) {
        com.luciad.gui.ILcdIcon result;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            result = rules.getTextSymbol(aSelector, settings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the symbol to use for labels.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The symbol, if any.
     */
    public com.luciad.gui.ILcdIcon getLabelSymbol(AttributeSource aSelector) {
      FeatureRules rules = findRenderer(aSelector);
      return rules != null ? rules.getLabelSymbol(aSelector, settings) : null;
    }

    /**
     * Returns the attributes to get the symbol to use for point features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The attributes, if any.
     */
    public String[] getPointAttributes(AttributeSource aSelector) {
        String[] attrs;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            attrs = rules.getPointAttributes(aSelector, settings);
        }
        else {
            attrs = null;
        }
        return attrs;
    }

    /**
     * Returns the attributes to use for determining the symbol to use for line features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The attributes, if any.
     */
    public String[] getLineAttributes(AttributeSource aSelector) {
        String[] attrs;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            attrs = rules.getLineAttributes(aSelector, settings);
        }
        else {
            attrs = null;
        }
        return attrs;
    }

    /**
     * Returns the attributes to get the symbol to use for area features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The attributes, if any.
     */
    public String[] getAreaAttributes(AttributeSource aSelector) {
        String[] attrs;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            attrs = rules.getAreaAttributes(aSelector, settings);
        }
        else {
            attrs = null;
        }
        return attrs;
    }

    /**
     * Returns the attributes to get the symbol to use for text features.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The attributes, if any.
     */
    public String[] getTextAttributes(AttributeSource aSelector) {
        String[] attrs;
        FeatureRules rules = findRenderer(aSelector);
        if (rules != null) {
            attrs = rules.getTextAttributes(aSelector, settings);
        }
        else {
            attrs = null;
        }
        return attrs;
    }

    /**
     * Returns the attributes to get the symbol to use for labels.
     *
     * @param aSelector the AttributeSource to use for determining the symbol
     * @return The attributes, if any.
     */
    public String[] getLabelAttributes(AttributeSource aSelector) {
      FeatureRules rules = findRenderer(aSelector);
      return rules != null ? rules.getLabelAttributes(aSelector, settings) : null;
    }

    /**
     * Get a collection of symbols that should be drawn at a specific level.
     *
     * @param aSelector the AttributeSource to use for determining the symbols
     * @param aLevel    the level
     * @return the symbols, if any
     */
    public Collection<SymbolDefinition> getSymbolsAt(AttributeSource aSelector, int aLevel) {
        FeatureRules rules = findRenderer(aSelector);
        Collection<SymbolDefinition> result;
        if (rules != null) {
            // Returns null, not an empty collection, when the feature has no rules.
            result = rules.getSymbolsAt(aSelector, aLevel, settings);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Find the renderer for a supplied feature
     *
     * @param aSelector the object for which we need a renderer
     * @return the renderer object
     */
    private FeatureRules findRenderer(AttributeSource aSelector) {
        // Rules are looked up by the feature's record name. An unknown name gives null, which
        // every getter passes on as its result.
        return rendererMap.get(aSelector.getRecordName());
    }
}
