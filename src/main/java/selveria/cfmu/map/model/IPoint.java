/*
 * Marks a point usable both as a Luciad ILcdPoint and as an IEnvironmentObject.
 */
package selveria.cfmu.map.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;

public interface IPoint extends ILcdPoint, IEnvironmentObject {

}
