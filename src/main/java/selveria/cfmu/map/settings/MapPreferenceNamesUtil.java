/*
 * Translates map object categories, given as enum constants from several enum types, into the
 * preference keys in MapPreferences that hold per-category display settings, and turns some of
 * those keys back into categories. The per-category settings are a Boolean "when zoom" flag, a
 * Boolean "in popup" flag and a Double minimum scale. The when-zoom and min-scale settings each
 * have a forward lookup and a reverse lookup built from the same pairs, so a type passed forward
 * and then back comes out unchanged. The class holds no state, and its methods can be called in
 * any order.
 */
package selveria.cfmu.map.settings;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.SectorType;

/**
 * Pure lookup tables written as if/else chains. When a category is added, the matching branch has
 * to go into each forward method that should know it and into the paired reverse method, or the
 * round trip breaks for that category.
 */
public class MapPreferenceNamesUtil {
    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private MapPreferenceNamesUtil() {
    }

    /**
     * Takes a raw Enum so that constants from EnvObjectType, AirspaceType, SectorType, PointType,
     * RouteType and FlightPlanProcessing can all be passed through one parameter. Each branch
     * compares by reference with ==, which is enough because each enum constant is a single
     * instance. A null argument, or a constant with no branch such as EnvObjectType.TRAFFICVOLUME
     * or any AerodromeType value, fails every test and gets null back, so callers must handle a
     * missing key.
     */
    public static PreferenceKey<Boolean> getWhenZoomKey(Enum aType) {
        // The broad EnvObjectType categories and their finer subtypes each get their own key here:
        // AIRSPACE and AirspaceType.AREA, for example, map to different keys, so the flags can be
        // set one by one.
        if (aType == EnvObjectType.AERODROME) {
            return MapPreferences.AerodromeWhenZoom;
        } else if (aType == EnvObjectType.AIRBLOCK) {
            return MapPreferences.AirblockWhenZoom;
        } else if (aType == EnvObjectType.AIRSPACE) {
            return MapPreferences.AirspaceWhenZoom;
        } else if (aType == AirspaceType.AREA) {
            return MapPreferences.AreaWhenZoom;
        } else if (aType == AirspaceType.AUA) {
            return MapPreferences.AuaWhenZoom;
        } else if (aType == AirspaceType.CLUSTER) {
            return MapPreferences.ClusterWhenZoom;
        } else if (aType == AirspaceType.AUAG) {
            return MapPreferences.AuagWhenZoom;
        } else if (aType == AirspaceType.IR) {
            return MapPreferences.IrWhenZoom;
        } else if (aType == AirspaceType.NAS) {
            return MapPreferences.NasWhenZoom;
        } else if (aType == AirspaceType.REGION) {
            return MapPreferences.RegionWhenZoom;
        } else if (aType == AirspaceType.ERSA) {
            return MapPreferences.RsaWhenZoom;
        } else if (aType == AirspaceType.CRSA) {
            return MapPreferences.RsaGWhenZoom;
        } else if (aType == AirspaceType.AOI) {
            return MapPreferences.AoiWhenZoom;
        } else if (aType == AirspaceType.AOP) {
            return MapPreferences.AopWhenZoom;
        } else if (aType == AirspaceType.ERAS) {
            return MapPreferences.ErasWhenZoom;
        } else if (aType == AirspaceType.CRAS) {
            return MapPreferences.CrasWhenZoom;
        } else if (aType == SectorType.ES) {
            return MapPreferences.SectorEsWhenZoom;
        } else if (aType == SectorType.CS) {
            return MapPreferences.SectorCsWhenZoom;
        } else if (aType == EnvObjectType.POINT) {
            return MapPreferences.PointWhenZoom;
        } else if (aType == PointType.BDY) {
            return MapPreferences.BdyWhenZoom;
        } else if (aType == PointType.GEO) {
            return MapPreferences.GeoWhenZoom;
        } else if (aType == PointType.ICP) {
            return MapPreferences.IcpWhenZoom;
        } else if (aType == PointType.NVA) {
            return MapPreferences.NvaWhenZoom;
        } else if (aType == PointType.PWP) {
            return MapPreferences.PwpWhenZoom;
        } else if (aType == PointType.RAD) {
            return MapPreferences.RadWhenZoom;
        } else if (aType == PointType.RFP) {
            return MapPreferences.RfpWhenZoom;
        } else if (aType == PointType.TER) {
            return MapPreferences.TerWhenZoom;
        } else if (aType == EnvObjectType.ROUTE) {
            return MapPreferences.RouteWhenZoom;
        } else if (aType == RouteType.AR) {
            return MapPreferences.ArWhenZoom;
        } else if (aType == RouteType.OTS) {
            return MapPreferences.OtsWhenZoom;
        } else if (aType == RouteType.PTS) {
            return MapPreferences.PtsWhenZoom;
        } else if (aType == RouteType.SID) {
            return MapPreferences.SidWhenZoom;
        } else if (aType == RouteType.STAR) {
            return MapPreferences.StarWhenZoom;
        } else if (aType == EnvObjectType.SETOFAERODROME) {
            return MapPreferences.SetOfAerodromeWhenZoom;
        } else if (aType == EnvObjectType.RESTRICTION) {
            return MapPreferences.RestrictionWhenZoom;
        } else if (aType == FlightPlanProcessing.AF) {
            return MapPreferences.RestrictionAFWhenZoom;
        } else if (aType == FlightPlanProcessing.D) {
            return MapPreferences.RestrictionDWhenZoom;
        } else if (aType == FlightPlanProcessing.F) {
            return MapPreferences.RestrictionFWhenZoom;
        } else if (aType == FlightPlanProcessing.HS) {
            return MapPreferences.RestrictionHSWhenZoom;
        } else if (aType == FlightPlanProcessing.PT) {
            return MapPreferences.RestrictionPTWhenZoom;
        } else if (aType == FlightPlanProcessing.T) {
            return MapPreferences.RestrictionTWhenZoom;
        } else if (aType == FlightPlanProcessing.SC) {
            return MapPreferences.RestrictionSCWhenZoom;
        } else {
            return null;
        }
    }

    /**
     * This is the inverse of getWhenZoomKey, built from the same pairs in the same order. For
     * example, getWhenZoomKey(AirspaceType.ERSA) gives RsaWhenZoom, and passing RsaWhenZoom here
     * gives AirspaceType.ERSA back. The return type is raw Enum because the result may come from
     * any of the six enum types, so callers have to check or cast it. Keys are matched with equals
     * rather than ==, so any key that compares equal to a stored constant is accepted.
     */
    public static Enum getTypeForWhenZoomKey(PreferenceKey aKey) {
        // The known constant is the receiver of equals, so aKey itself is never dereferenced in
        // this method.
        if (MapPreferences.AerodromeWhenZoom.equals(aKey)) {
            return EnvObjectType.AERODROME;
        } else if (MapPreferences.AirblockWhenZoom.equals(aKey)) {
            return EnvObjectType.AIRBLOCK;
        } else if (MapPreferences.AirspaceWhenZoom.equals(aKey)) {
            return EnvObjectType.AIRSPACE;
        } else if (MapPreferences.AreaWhenZoom.equals(aKey)) {
            return AirspaceType.AREA;
        } else if (MapPreferences.AuaWhenZoom.equals(aKey)) {
            return AirspaceType.AUA;
        } else if (MapPreferences.ClusterWhenZoom.equals(aKey)) {
            return AirspaceType.CLUSTER;
        } else if (MapPreferences.AuagWhenZoom.equals(aKey)) {
            return AirspaceType.AUAG;
        } else if (MapPreferences.IrWhenZoom.equals(aKey)) {
            return AirspaceType.IR;
        } else if (MapPreferences.NasWhenZoom.equals(aKey)) {
            return AirspaceType.NAS;
        } else if (MapPreferences.RegionWhenZoom.equals(aKey)) {
            return AirspaceType.REGION;
        } else if (MapPreferences.RsaWhenZoom.equals(aKey)) {
            return AirspaceType.ERSA;
        } else if (MapPreferences.RsaGWhenZoom.equals(aKey)) {
            return AirspaceType.CRSA;
        } else if (MapPreferences.AoiWhenZoom.equals(aKey)) {
            return AirspaceType.AOI;
        } else if (MapPreferences.AopWhenZoom.equals(aKey)) {
            return AirspaceType.AOP;
        } else if (MapPreferences.ErasWhenZoom.equals(aKey)) {
            return AirspaceType.ERAS;
        } else if (MapPreferences.CrasWhenZoom.equals(aKey)) {
            return AirspaceType.CRAS;
        } else if (MapPreferences.SectorEsWhenZoom.equals(aKey)) {
            return SectorType.ES;
        } else if (MapPreferences.SectorCsWhenZoom.equals(aKey)) {
            return SectorType.CS;
        } else if (MapPreferences.PointWhenZoom.equals(aKey)) {
            return EnvObjectType.POINT;
        } else if (MapPreferences.BdyWhenZoom.equals(aKey)) {
            return PointType.BDY;
        } else if (MapPreferences.GeoWhenZoom.equals(aKey)) {
            return PointType.GEO;
        } else if (MapPreferences.IcpWhenZoom.equals(aKey)) {
            return PointType.ICP;
        } else if (MapPreferences.NvaWhenZoom.equals(aKey)) {
            return PointType.NVA;
        } else if (MapPreferences.PwpWhenZoom.equals(aKey)) {
            return PointType.PWP;
        } else if (MapPreferences.RadWhenZoom.equals(aKey)) {
            return PointType.RAD;
        } else if (MapPreferences.RfpWhenZoom.equals(aKey)) {
            return PointType.RFP;
        } else if (MapPreferences.TerWhenZoom.equals(aKey)) {
            return PointType.TER;
        } else if (MapPreferences.RouteWhenZoom.equals(aKey)) {
            return EnvObjectType.ROUTE;
        } else if (MapPreferences.ArWhenZoom.equals(aKey)) {
            return RouteType.AR;
        } else if (MapPreferences.OtsWhenZoom.equals(aKey)) {
            return RouteType.OTS;
        } else if (MapPreferences.PtsWhenZoom.equals(aKey)) {
            return RouteType.PTS;
        } else if (MapPreferences.SidWhenZoom.equals(aKey)) {
            return RouteType.SID;
        } else if (MapPreferences.StarWhenZoom.equals(aKey)) {
            return RouteType.STAR;
        } else if (MapPreferences.SetOfAerodromeWhenZoom.equals(aKey)) {
            return EnvObjectType.SETOFAERODROME;
        } else if (MapPreferences.RestrictionWhenZoom.equals(aKey)) {
            return EnvObjectType.RESTRICTION;
        } else if (MapPreferences.RestrictionAFWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.AF;
        } else if (MapPreferences.RestrictionDWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.D;
        } else if (MapPreferences.RestrictionFWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.F;
        } else if (MapPreferences.RestrictionHSWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.HS;
        } else if (MapPreferences.RestrictionPTWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.PT;
        } else if (MapPreferences.RestrictionTWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.T;
        } else if (MapPreferences.RestrictionSCWhenZoom.equals(aKey)) {
            return FlightPlanProcessing.SC;
        } else {
            return null;
        }
    }

    /**
     * The in-popup flag covers more than the when-zoom flag does. Any AerodromeType constant and
     * EnvObjectType.TRAFFICVOLUME also get a key here. No reverse method exists for this flag, and
     * none could be exact, because all AerodromeType values share one key with
     * EnvObjectType.AERODROME. As in the when-zoom lookup, a null argument matches nothing and
     * gets null.
     */
    public static PreferenceKey<Boolean> getInPopupKey(Enum aKey) {
        // This test and the next one lead to the same key. An exact EnvObjectType.AERODROME match
        // is checked first, and then any aerodrome subtype is caught by its class.
        if (EnvObjectType.AERODROME == aKey) {
            return MapPreferences.AerodromeInPopup;
        } else if (aKey instanceof AerodromeType) {
            return MapPreferences.AerodromeInPopup;
        } else if (EnvObjectType.AIRBLOCK == aKey) {
            return MapPreferences.AirblockInPopup;
        } else if (EnvObjectType.AIRSPACE == aKey) {
            return MapPreferences.AirspaceInPopup;
        } else if (AirspaceType.AREA == aKey) {
            return MapPreferences.AreaInPopup;
        } else if (AirspaceType.AUA == aKey) {
            return MapPreferences.AuaInPopup;
        } else if (AirspaceType.CLUSTER == aKey) {
            return MapPreferences.ClusterInPopup;
        } else if (AirspaceType.AUAG == aKey) {
            return MapPreferences.AuagInPopup;
        } else if (AirspaceType.IR == aKey) {
            return MapPreferences.IrInPopup;
        } else if (AirspaceType.NAS == aKey) {
            return MapPreferences.NasInPopup;
        } else if (AirspaceType.REGION == aKey) {
            return MapPreferences.RegionInPopup;
        } else if (AirspaceType.ERSA == aKey) {
            return MapPreferences.RsaInPopup;
        } else if (AirspaceType.CRSA == aKey) {
            return MapPreferences.RsaGInPopup;
        } else if (AirspaceType.AOI == aKey) {
            return MapPreferences.AoiInPopup;
        } else if (AirspaceType.AOP == aKey) {
            return MapPreferences.AopInPopup;
        } else if (AirspaceType.ERAS == aKey) {
            return MapPreferences.ErasInPopup;
        } else if (AirspaceType.CRAS == aKey) {
            return MapPreferences.CrasInPopup;
        } else if (SectorType.ES == aKey) {
            return MapPreferences.SectorEsInPopup;
        } else if (SectorType.CS == aKey) {
            return MapPreferences.SectorCsInPopup;
        } else if (EnvObjectType.POINT == aKey) {
            return MapPreferences.PointInPopup;
        } else if (PointType.BDY == aKey) {
            return MapPreferences.BdyInPopup;
        } else if (PointType.GEO == aKey) {
            return MapPreferences.GeoInPopup;
        } else if (PointType.ICP == aKey) {
            return MapPreferences.IcpInPopup;
        } else if (PointType.NVA == aKey) {
            return MapPreferences.NvaInPopup;
        } else if (PointType.PWP == aKey) {
            return MapPreferences.PwpInPopup;
        } else if (PointType.RAD == aKey) {
            return MapPreferences.RadInPopup;
        } else if (PointType.RFP == aKey) {
            return MapPreferences.RfpInPopup;
        } else if (PointType.TER == aKey) {
            return MapPreferences.TerInPopup;
        } else if (EnvObjectType.ROUTE == aKey) {
            return MapPreferences.RouteInPopup;
        } else if (RouteType.AR == aKey) {
            return MapPreferences.ArInPopup;
        } else if (RouteType.OTS == aKey) {
            return MapPreferences.OtsInPopup;
        } else if (RouteType.PTS == aKey) {
            return MapPreferences.PtsInPopup;
        } else if (RouteType.SID == aKey) {
            return MapPreferences.SidInPopup;
        } else if (RouteType.STAR == aKey) {
            return MapPreferences.StarInPopup;
        } else if (EnvObjectType.SETOFAERODROME == aKey) {
            return MapPreferences.SetOfAerodromeInPopup;
        } else if (aKey == EnvObjectType.RESTRICTION) {
            return MapPreferences.RestrictionInPopup;
        } else if (aKey == FlightPlanProcessing.AF) {
            return MapPreferences.RestrictionAFInPopup;
        } else if (aKey == FlightPlanProcessing.D) {
            return MapPreferences.RestrictionDInPopup;
        } else if (aKey == FlightPlanProcessing.F) {
            return MapPreferences.RestrictionFInPopup;
        } else if (aKey == FlightPlanProcessing.HS) {
            return MapPreferences.RestrictionHSInPopup;
        } else if (aKey == FlightPlanProcessing.PT) {
            return MapPreferences.RestrictionPTInPopup;
        } else if (aKey == FlightPlanProcessing.T) {
            return MapPreferences.RestrictionTInPopup;
        } else if (aKey == FlightPlanProcessing.SC) {
            return MapPreferences.RestrictionSCInPopup;
        } else if (EnvObjectType.TRAFFICVOLUME == aKey) {
            return MapPreferences.TrafficVolumeInPopup;
        } else {
            return null;
        }
    }


    /**
     * The minimum scale is set only at the level of the broad EnvObjectType categories. A subtype
     * constant such as AirspaceType.AREA or PointType.GEO gets null, so callers must pass the
     * object's top-level category rather than its subtype. The Double key type sets this method
     * apart from the two Boolean lookups above.
     */
    public static PreferenceKey<Double> getMinScaleKey(Enum aType) {
        if (aType == EnvObjectType.AERODROME) {
            return MapPreferences.AerodromeMinScale;
        } else if (aType == EnvObjectType.AIRBLOCK) {
            return MapPreferences.AirblockMinScale;
        } else if (aType == EnvObjectType.AIRSPACE) {
            return MapPreferences.AirspaceMinScale;
        } else if (aType == EnvObjectType.POINT) {
            return MapPreferences.PointMinScale;
        } else if (aType == EnvObjectType.ROUTE) {
            return MapPreferences.RouteMinScale;
        } else if (aType == EnvObjectType.SETOFAERODROME) {
            return MapPreferences.SetOfAerodromeMinScale;
        } else if (aType == EnvObjectType.RESTRICTION) {
            return MapPreferences.RestrictionMinScale;
        } else if (aType == EnvObjectType.TRAFFICVOLUME) {
            // Flights appear only in this lookup and its reverse, and none of the other methods in
            // this class have a branch for them.
            return MapPreferences.TrafficVolumeMinScale;
        } else if (aType == EnvObjectType.FLIGHT) {
            return MapPreferences.FlightMinScale;
        } else {
            return null;
        }
    }

    /**
     * This is the inverse of getMinScaleKey over the same pairs. Because every pair here has an
     * EnvObjectType on its category side, it can return that narrower type instead of raw Enum.
     * For example, FlightMinScale gives EnvObjectType.FLIGHT, which getMinScaleKey maps back to
     * FlightMinScale.
     */
    public static EnvObjectType getTypeForMinScaleKey(PreferenceKey aKey) {
        // As in the when-zoom reverse lookup, the stored constant calls equals, and aKey is only
        // passed in as the argument.
        if (MapPreferences.AerodromeMinScale.equals(aKey)) {
            return EnvObjectType.AERODROME;
        } else if (MapPreferences.AirblockMinScale.equals(aKey)) {
            return EnvObjectType.AIRBLOCK;
        } else if (MapPreferences.AirspaceMinScale.equals(aKey)) {
            return EnvObjectType.AIRSPACE;
        } else if (MapPreferences.PointMinScale.equals(aKey)) {
            return EnvObjectType.POINT;
        } else if (MapPreferences.RouteMinScale.equals(aKey)) {
            return EnvObjectType.ROUTE;
        } else if (MapPreferences.SetOfAerodromeMinScale.equals(aKey)) {
            return EnvObjectType.SETOFAERODROME;
        } else if (MapPreferences.RestrictionMinScale.equals(aKey)) {
            return EnvObjectType.RESTRICTION;
        } else if (MapPreferences.TrafficVolumeMinScale.equals(aKey)) {
            return EnvObjectType.TRAFFICVOLUME;
        } else if (MapPreferences.FlightMinScale.equals(aKey)) {
            return EnvObjectType.FLIGHT;
        } else {
            return null;
        }
    }
}
