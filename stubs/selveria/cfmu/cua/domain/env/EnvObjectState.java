package selveria.cfmu.cua.domain.env;

import java.io.Serializable;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's state of an environment object over a period (data holder): only the members the map plug-in calls.
 */
public class EnvObjectState implements Serializable {
    private static final long serialVersionUID = 1L;

    private Period period;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period aPeriod) {
        period = aPeriod;
    }
}
