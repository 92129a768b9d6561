package selveria.cfmu.map.service.datamanagement;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.DataReleaseTypeFormat;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A policy on how to load server data into the repository.
 * 
 */
public class LoadPolicy {

    /**
     * The allow cases, defined as constants so that places can use them without import.
     */
    public final static Short QUERY_ON_EACH_VISIT = new Short((short)0);
    /**
     * allow(Object, Enum, DataReleaseType) compares these with ==, so callers must pass these
     * exact instances, not another Short of equal value.
     */
    public final static Short RELOAD_ON_CHANGED = new Short((short)1);
    public final static Short INPOPUP_TRIGGERS_AB_AS_LOAD = new Short((short)2);
    public final static Short FORCE_RELOAD_EXISTING_DATA = new Short((short)3);
    
    
    /**
     * ILcdInterval for query boundswidth.
     */
    private ILcdInterval queryBoundsWidthInterval;

    /**
     * ILcdInterval for query boundsheight.
     */
    private ILcdInterval queryBoundsHeightInterval;

    /**
     * The query bounds can be expanded with this factor.
     */
    private double bufferBoundsFactor = 2.0;

    /**
     * The allowed cases, out of the allow case constants.
     */
    private HashSet allowed;

    /**
     * The ForceReload hashtable.
     */
    private Hashtable reloadNeeded;

    /**
     * The QOV hashtable.
     */
    private Hashtable queryOnEachVisit;

    /**
     * Constructor.
     * 
     * @param props
     *            The properties that initialize this.
     */
    public LoadPolicy(Properties props) {
        // All fields are set here, so every getter and allow method works right after
        // construction.
        initFromProperties(props);
    }

    /**
     * Is this case allowed?.
     * 
     * @param allowCase
     *            One of {@link #RELOAD_ON_CHANGED},
     *            {@link #QUERY_ON_EACH_VISIT}, {@link #INPOPUP_TRIGGERS_AB_AS_LOAD},
     *            {@link #FORCE_RELOAD_EXISTING_DATA}.
     * @return true if allowed.
     */
    public boolean allow(Object allowCase) {
        return allowed.contains(allowCase);
    }

    /**
     * Is this case allowed?. This one is more fine grained then
     * {@link #allow(Object)}. The latter is a global decision.
     * 
     * @param allowCase
     *            QOV or FORCE_RELOAD_EXISTING_DATA otherwise just calls
     *            {@link #allow(Object)}.
     * @param type
     *            Enum type.
     * @param aDataReleaseType
     *            Release type.
     * @return Are we allowed?
     */
    public boolean allow(Object allowCase, Enum type,
            DataReleaseType aDataReleaseType) {
        boolean allow = false;
        // A null release type skips the per-type tables and falls back to the global decision in
        // allow(Object).
        if (allowCase == LoadPolicy.FORCE_RELOAD_EXISTING_DATA
                && aDataReleaseType != null) {
            allow = allow(reloadNeeded, type, aDataReleaseType);
        } else if (allowCase == LoadPolicy.QUERY_ON_EACH_VISIT
                && aDataReleaseType != null) {
            allow = allow(queryOnEachVisit, type, aDataReleaseType);
        } else {
            // Every other case, including QUERY_ON_EACH_VISIT with a null release type, is decided
            // by the global set alone.
            allow = allow(allowCase);
        }
        return allow;
    }

    /**
     * Getter for bufferBoundsFactor.
     * 
     * @return Returns the bufferBoundsFactor.
     */
    public double getBufferBoundsFactor() {
        return bufferBoundsFactor;
    }

    /**
     * Getter for queryBoundsHeightInterval.
     * 
     * @return Returns the queryBoundsHeightInterval.
     */
    public ILcdInterval getQueryBoundsHeightInterval() {
        return queryBoundsHeightInterval;
    }

    /**
     * Getter for the queryBoundsWidthInterval attribute.
     * 
     * @return Returns the queryBoundsWidthInterval.
     */
    public ILcdInterval getQueryBoundsWidthInterval() {
        return queryBoundsWidthInterval;
    }

    /**
     * Internal, helps for data release type and type specific allow decisions. A data release type
     * with an empty set allows all types, otherwise only the types in the set are allowed.
     * @param hashtable ForceReload or QOV Hashtable.
     * @param type Type in question.
     * @param aDataReleaseType DataReleaseType in question.
     * @return Is allowed?.
     */
    private static boolean allow(Hashtable hashtable, Enum type,
            DataReleaseType aDataReleaseType) {
        boolean allow = false;
        // A release type with no configured entry is never allowed, even if the global flag is
        // set.
        Object object = hashtable.get(aDataReleaseType);
        if (object != null) {
            HashSet set = (HashSet) object;

            // set is set in initFromProperties(Properties)!
            if (set.isEmpty()) {
                allow = true;
            } else {
                allow = set.contains(type);
            }
        }
        return allow;
    }

    /**
     * Helper factory like init from a properties object.
     * @param properties
     *            The LoadPolicy relevant properties.
     */
    private void initFromProperties(Properties properties) {
        try {
            queryBoundsWidthInterval = new TLcdInterval(PropertiesParser
                    .getPropertyAsDouble(properties
                            .getProperty("QueryMinWidth")),
                    PropertiesParser.getPropertyAsDouble(properties
                            .getProperty("QueryMaxWidth")));
        } catch (IllegalArgumentException illegalArgumentException) {
            // Used when either bound is missing or fails to parse: a width interval of 5 to 100.
            queryBoundsWidthInterval = new TLcdInterval(5.0D, 100.0D);
        }
        try {
            queryBoundsHeightInterval = new TLcdInterval(PropertiesParser
                    .getPropertyAsDouble(properties
                            .getProperty("QueryMinHeight")),
                    PropertiesParser.getPropertyAsDouble(properties
                            .getProperty("QueryMaxHeight")));
        } catch (IllegalArgumentException illegalArgumentException) {
            // The height interval defaults to 5 to 60 on the same failure.
            queryBoundsHeightInterval = new TLcdInterval(5.0D, 60.0D);
        }
        try {
            bufferBoundsFactor = PropertiesParser.getPropertyAsDouble(properties
                    .getProperty("BufferBoundsFactor"));
        } catch (IllegalArgumentException illegalArgumentException) {
            bufferBoundsFactor = 2.0D;
        }

        allowed = new HashSet(2);

        // The global QOV flag is dropped when QueryOnTimeInterval is also set, so querying on a
        // time interval wins.
        if (PropertiesParser.getPropertyAsBoolean(properties.getProperty("QOV"))
                && !PropertiesParser.getPropertyAsBoolean(properties
                        .getProperty("QueryOnTimeInterval"))) {
            allowed.add(QUERY_ON_EACH_VISIT);
        }
        if (PropertiesParser.getPropertyAsBoolean(properties.getProperty("ROC"))) {
            allowed.add(RELOAD_ON_CHANGED);
        }
        if (PropertiesParser.getPropertyAsBoolean(properties.getProperty("LOADINPOPUP"))) {
            allowed.add(INPOPUP_TRIGGERS_AB_AS_LOAD);
        }

        // The "QOV" key serves twice: alone it is the global flag above, and as a suffix it fills
        // the per-release-type table.
        reloadNeeded = new Hashtable(6);
        fillHastableSCFT(properties, "ForceReload", reloadNeeded);
        queryOnEachVisit = new Hashtable(6);
        fillHastableSCFT(properties, "QOV", queryOnEachVisit);
    }

    /**
     * Helper to init a hashtable from properties.
     * @param properties Properties.
     * @param key Key
     * @param hashtableSFCT Hashtable to init.
     */
    private static void fillHastableSCFT(Properties properties, String key,
            Hashtable hashtableSFCT) {
        DataReleaseType[] all = DataReleaseType.values();
        DataReleaseTypeFormat format = DataReleaseTypeFormat
                .getSharedFormat(1);
        for (int i = 0; i < all.length; i++) {
            String[] types = PropertiesParser.getPropertyAsStringArray(properties
                    .getProperty(format.format(all[i]) + key));
            if (types != null && types.length != 0) {
                // "all" is checked only in the first element; any other entries after it are
                // ignored and an empty set is stored.
                if ("all".equalsIgnoreCase(types[0])) {
                    hashtableSFCT.put(all[i], new HashSet(1));
                } else {
                    HashSet set = new HashSet(types.length);
                    hashtableSFCT.put(all[i], set);
                    for (int j = 0; j < types.length; j++) {
                        set.add(PropertiesParser.keyPrefix2Type(types[j]));
                    }
                }
            }
        }
    }
}
