package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IAirspaceProfile: only the members the map plug-in calls.
 */
public interface IAirspaceProfile {
    void add(IAirspaceProfileElement profileElement);

    void remove(IAirspaceProfileElement profileElement);

    int getElementCount();

    IAirspaceProfileElement getElementAt(int index);
}
