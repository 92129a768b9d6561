/*
 * An airblock is a polygon that is also a date-constrained environment object.
 */
package selveria.cfmu.map.model.airblock;

import com.luciad.shape.ILcdPolygon;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IDateConstrained;

public interface IAirblock extends ILcdPolygon, IEnvironmentObject, IDateConstrained {
}
