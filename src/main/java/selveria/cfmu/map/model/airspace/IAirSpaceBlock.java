package selveria.cfmu.map.model.airspace;

/**
 * An IAirSpaceBlock is an IAirSpace combined with an IAirSpaceElement, i.e.
 * it is an IAirSpace which can also be used to build another IAirSpace.
 * <p/>
 */
public interface IAirSpaceBlock extends IAirSpace, IAirSpaceElement {
}
