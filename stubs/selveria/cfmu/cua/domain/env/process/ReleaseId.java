package selveria.cfmu.cua.domain.env.process;

import java.io.Serializable;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's identification of a data release: its date and AIRAC cycle: only the members the map plug-in calls.
 */
public class ReleaseId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DateTime releaseDate;
    private final int airacCycleNumber;

    public ReleaseId(DateTime aReleaseDate, int aAiracCycleNumber) {
        releaseDate = aReleaseDate;
        airacCycleNumber = aAiracCycleNumber;
    }

    public DateTime getReleaseDate() {
        return releaseDate;
    }

    public int getAiracCycleNumber() {
        return airacCycleNumber;
    }
}
