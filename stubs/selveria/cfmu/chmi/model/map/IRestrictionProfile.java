package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IRestrictionProfile: only the members the map plug-in calls.
 */
public interface IRestrictionProfile {
    void add(IRestrictionProfileElement profileElement);

    void remove(IRestrictionProfileElement profileElement);

    int getElementCount();

    IRestrictionProfileElement getElementAt(int index);
}
