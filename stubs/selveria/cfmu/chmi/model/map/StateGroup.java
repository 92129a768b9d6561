package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's StateGroup: only the members the map plug-in calls.
 */
public interface StateGroup {
    int getIdType();

    String getId();

    void add(StateObject stateObject);

    int size();

    StateObject get(int index);

    void setVisible(StateType stateType, boolean aVisible);

    boolean isVisible(StateType stateType);
}
