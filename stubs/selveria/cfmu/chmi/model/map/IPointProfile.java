package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IPointProfile: only the members the map plug-in calls.
 */
public interface IPointProfile {
    void add(BasicPointProfileElement profileElement);

    void remove(BasicPointProfileElement profileElement);

    int getElementCount();

    BasicPointProfileElement getElementAt(int index);
}
