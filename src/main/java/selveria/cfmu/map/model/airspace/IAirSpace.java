package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdShapeList;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IAltitudeConstrained;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * This interface provide an abstraction to manipulate airspace of different types.
 * This also corresponds to CH-MI AIRSPACE business type.
 * <p/>
 */
public interface IAirSpace
    extends ILcdShapeList, IEnvironmentObject, IAltitudeConstrained, IComposedObject, IDateConstrained {

    /**
     * Retrieve the type of the object. Two IAirSpace implementations can have two different types
     * but still we can have still achieve interoperability wen creating and manipulating instances
     * of the two types, as long as the type is set to be the same for the two objects.
     * The reverse is also true, in the sense that two types are not considered transposable if their
     * type differ.
     *
     * @return an eumeration which identifies the type of of the object.
     */
    Enum getAirSpaceType();

    /**
     * Retrieve the number of space blocks defined in the airspace.
     *
     * @return the number of space blocks defined in the airspace.
     */
    int getAirSpaceElementCount();

    /**
     * Retrieve the space block which is defined at the given index.
     *
     * @param index the index at which the space block should be returned.
     * @return the space block defined at the given index.
     */

    IAirSpaceElement getAirSpaceElement(int index);

    /**
     * Retrieve the capacity of the airspace.
     *
     * @return the capacity of the airspace.
     */
    int getCapacity();

    /**
     * Retrieve an indicator whether this airspace is composed of an elementary geographical
     * shape or of several geographical shapes.
     *
     * @return {@code true} if the airspace is an elementary one, {@code false} otherwise.
     */
    boolean isElementaryAirSpace();

    /**
     * Retrieve an indicator whether this airspace is defined for testing purposes or not.
     *
     * @return {@code true} if the airspace is an test one, {@code false} otherwise.
     */
    boolean isTestAirspace();

    /**
     * Retrieve a weekly applicability of the environment object.
     *
     * @param index the index of a weekly applicability
     *
     * @return a weekly applicability of the environment object.
     */
    WeeklyApplicability getWeeklyApplicability(int index);

    /**
     * Retrieve the number of weekly applicabilities of the environment object.
     *
     * @return the number of weekly applicabilities of the environment object or 0 if there are no
     * any applicability limitations.
     */
    int getWeeklyApplicabilityCount();

    /**
     * Retrieve the delay of the air space.
     *
     * @return the delay of the airspace.
     */
    int getDelay();
}
