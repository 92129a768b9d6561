/*
 * Maps point classification enums to icon-type numbers for drawing points at small sizes, with the
 * same single lazily built instance and the same lookup rules as the large table. Entries for
 * point, flight point and projection status match the large table. All navaid subtypes share one
 * number, and all aerodrome types share another.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.flight.shared.LocationProjectionStatus;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

import java.util.HashMap;
import java.util.Map;

public class DefaultSmallPointIconMap {
    private static DefaultSmallPointIconMap fSharedInstance;
    private Map<Enum, Integer> map = new HashMap<Enum, Integer>();

    public static DefaultSmallPointIconMap getSharedInstance() {
        if (fSharedInstance == null) {
            fSharedInstance = new DefaultSmallPointIconMap();
        }
        return fSharedInstance;
    }

    private DefaultSmallPointIconMap() {
        map.put(PointType.PWP, new Integer(3));
        map.put(PointType.ICP, new Integer(18));
        map.put(PointType.GEO, new Integer(18));
        map.put(PointType.RFP, new Integer(18));
        map.put(PointType.RAD, new Integer(18));
        map.put(PointType.TER, new Integer(18));
        map.put(PointType.BDY, new Integer(18));

        map.put(FlightPointType.TRANSITION, new Integer(11));
        map.put(FlightPointType.DIRECT_SPLIT, new Integer(12));
        map.put(FlightPointType.VECTOR, new Integer(13));
        map.put(FlightPointType.SYSTEM_GENERATED, new Integer(40));

        map.put(LocationProjectionStatus.PROJECTED, new Integer(11));
        map.put(LocationProjectionStatus.NOT_PROJECTED, new Integer(11));
        map.put(LocationProjectionStatus.FAILED_PROJECTION, new Integer(11));

        // Every PointNvaType constant maps to 4, so any navaid subtype resolves without error. For
        // example, (NVA, VOR) gives 4 here but 14 in the large table.
        for (PointNvaType type : PointNvaType.values()) {
            map.put(type, new Integer(4));
        }

        // Likewise, every AerodromeType constant maps to 2.
        for (AerodromeType type : AerodromeType.values()) {
            map.put(type, new Integer(2));
        }
    }

    /**
     * @param aType the type, used when no subtype is given
     * @param aSubType the subtype, may be null
     * @return int
     */
    public int getIconType(Enum aType, Enum aSubType) {
        // A non-null subtype is the key; a null subtype falls back to the type. A key with no
        // entry, such as PointType.NVA itself, throws IllegalArgumentException.
        Integer iconType = map.get(aSubType != null ? aSubType : aType);
        if (iconType == null) {
            throw new IllegalArgumentException();
        }
        return iconType.intValue();
    }

    public int getIconType(IPoint aPoint) {
        // two cases: if it is a VOR (NVA point) -> use the Subtype
        // otherwise, use the type !
        if (PointType.NVA.equals(aPoint.getType())) {
            // NVA points must be ISignificantPoint instances, or the cast fails.
            return getIconType(aPoint.getType(), ((ISignificantPoint) aPoint).getSubtype());
        }
        else {
            return getIconType(aPoint.getType(), null);
        }
    }
}
