/*
 * Maps point classification enums to integer icon-type numbers for drawing points at larger icon
 * sizes. One instance is built on first request, and its private constructor fills the table once;
 * after that the table is only read. A lookup takes a type and an optional subtype and prefers the
 * subtype key. getIconType(IPoint) decides which of the two to pass, depending on whether the
 * point is a navaid.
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

public class DefaultLargePointIconMap {
    private static DefaultLargePointIconMap fSharedInstance;
    /**
     * Keys come from several unrelated enum types. Enum constants compare by identity, so
     * constants of different enums never clash, even when they share a name.
     */
    private Map<Enum, Integer> map = new HashMap<Enum, Integer>();

    public static DefaultLargePointIconMap getSharedInstance() {
        // The instance is created on the first call and kept from then on; nothing resets it.
        if (fSharedInstance == null) {
            fSharedInstance = new DefaultLargePointIconMap();
        }
        return fSharedInstance;
    }

    private DefaultLargePointIconMap() {

        // Navaid subtypes get distinct numbers here, unlike the small-size table. PointType.NVA
        // itself has no entry, so an NVA point can only resolve through its subtype.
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

        map.put(PointNvaType.VOR, new Integer(14));
        map.put(PointNvaType.DME, new Integer(5));
        map.put(PointNvaType.VOR_DME, new Integer(15));
        map.put(PointNvaType.TACAN, new Integer(7));
        map.put(PointNvaType.VORTAC, new Integer(17));
        map.put(PointNvaType.NDB, new Integer(8));
        map.put(PointNvaType.NDB_MKR, new Integer(8));
        map.put(PointNvaType.MKR, new Integer(8));
        map.put(PointNvaType.ILS, new Integer(4));
        map.put(PointNvaType.MLS, new Integer(4));
        map.put(PointNvaType.LOC, new Integer(4));
        map.put(PointNvaType.TLS, new Integer(4));
        map.put(PointNvaType.DF, new Integer(4));
        map.put(PointNvaType.SDF, new Integer(4));
        map.put(PointNvaType.OTHER, new Integer(4));
        map.put(PointNvaType.ILS_DME, new Integer(6));
        map.put(PointNvaType.LOC_DME, new Integer(6));
        map.put(PointNvaType.MLS_DME, new Integer(6));
        map.put(PointNvaType.NDB_DME, new Integer(9));

        map.put(AerodromeType.AD, new Integer(0));
        map.put(AerodromeType.AH, new Integer(0));
        map.put(AerodromeType.HP, new Integer(1));
        map.put(AerodromeType.LS, new Integer(2));
        map.put(AerodromeType.OT, new Integer(2));
    }

    /**
     * @param aType the type, used when no subtype is given
     * @param aSubType the subtype, may be null
     * @return int
     */
    public int getIconType(Enum aType, Enum aSubType) {
        // A non-null subtype always wins. For example, (NVA, VOR) looks up VOR and returns 14,
        // while (PWP, null) looks up PWP and returns 3. A key with no entry, including NVA with a
        // null subtype, throws IllegalArgumentException instead of returning a default.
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
            // Every point of type NVA must be an ISignificantPoint, or this cast throws
            // ClassCastException before the lookup.
            return getIconType(aPoint.getType(), ((ISignificantPoint) aPoint).getSubtype());
        }
        else {
            return getIconType(aPoint.getType(), null);
        }
    }
}
