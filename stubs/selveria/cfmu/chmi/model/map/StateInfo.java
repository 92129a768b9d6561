package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's StateInfo: only the members the map plug-in calls.
 */
public interface StateInfo {
    void add(StateGroup stateGroup);

    int size();

    StateGroup get(int index);
}
