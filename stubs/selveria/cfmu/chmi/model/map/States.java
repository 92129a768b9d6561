package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's States: only the members the map plug-in calls.
 */
public interface States {
    int getStateIndex(DateTime cfmuDateTime);

    int getStateIndex(DateTime cfmuDateTime, int inferiorLevelFL, int superiorLevelFL);

    StateAtom getStateAtom(DateTime cfmuDateTime);

    void add(int stateIndex, Period cfmuPeriod);

    void add(int stateIndex, Period cfmuPeriod, int inferiorLevelFL, int superiorLevelFL);

    StateAtom getStateAtom(int stateIndex);

    int getStateAtomCount();
}
