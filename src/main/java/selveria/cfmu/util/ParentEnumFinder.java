/*
 * Maps environment-related enum constants to a parent enum constant based on the constant's class,
 * and climbs those parents until it reaches an EnvObjectType constant.
 */
package selveria.cfmu.util;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.IrType;
import selveria.cfmu.cua.domain.env.SectorType;

public class ParentEnumFinder {
	
	static public Enum getParent(Enum enumerator) {
		if (enumerator instanceof AerodromeType) {
			return EnvObjectType.AERODROME;
		}
		
		if (enumerator instanceof AirspaceType) {
			return EnvObjectType.AIRSPACE;
		}
		
		if (enumerator instanceof FlightPlanProcessing) {
			return EnvObjectType.RESTRICTION;
		}
		
		if ((Object) enumerator instanceof IrType) {
			return AirspaceType.IR;
		}
		
		if (enumerator instanceof PointType) {
			return EnvObjectType.POINT;
		}
		
		if (enumerator instanceof RouteType) {
			return EnvObjectType.ROUTE;
		}
		
		if (enumerator instanceof SectorType) {
			return AirspaceType.SECTOR;
		}		
		
		if ((Object) enumerator instanceof UnitType) {
			return EnvObjectType.UNIT;
		}		
		
		// Null is returned for any other enum, including EnvObjectType itself, and that null ends
		// the walk in getAncestorEnvObjectType.
		return null;
	}
	/**
	 * For example, an IrType constant gives AirspaceType.IR, whose parent is
	 * EnvObjectType.AIRSPACE, which is returned; an enum with no known parent gives null.
	 */
	static public EnvObjectType getAncestorEnvObjectType(Enum enumerator) {
		while(enumerator != null) {
			if (enumerator instanceof EnvObjectType) {
				return (EnvObjectType)enumerator;
			}
			enumerator = getParent(enumerator);
		}
		return null;
	}
}
