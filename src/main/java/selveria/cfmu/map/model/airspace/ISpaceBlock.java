package selveria.cfmu.map.model.airspace;

import selveria.cfmu.map.model.airblock.IAirblock;

/**
 * A SpaceBlock is building block/unit of a CH-MI AirSpace. This
 * interface represents a ChMi SpaceBlock. It extends
 * {@link IAirblock} so that to underline and inherit the shape
 * of an airblock along with its properties. Additionally it
 * extends {@link IAirSpaceElement}.
 */
public interface ISpaceBlock extends IAirblock, IAirSpaceElement {
}
