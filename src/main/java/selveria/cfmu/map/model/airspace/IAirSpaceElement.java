package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdShape;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IAltitudeConstrained;
import selveria.cfmu.map.model.IDateConstrained;

/**
 * This interface represent an CH-MI ElementaryAirSpace which can be applied to any space block or
 * airspace block. I.e. A airspace or space block is also an airspace layer element.
 *
 */
public interface IAirSpaceElement
    extends ILcdShape, IEnvironmentObject, IAltitudeConstrained, IDateConstrained {

}
