package selveria.cfmu.cua.domain.env.process;

import java.io.Serializable;
import selveria.cfmu.cua.domain.env.DataReleaseType;

/**
 * Stand-in for the air-traffic host's model data release (the release description the host keeps): only the members the map plug-in calls.
 */
public class ModelDataRelease implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ReleaseId releaseId;
    private final DataReleaseType releaseStatus;

    public ModelDataRelease(ReleaseId aReleaseId, DataReleaseType aReleaseStatus) {
        releaseId = aReleaseId;
        releaseStatus = aReleaseStatus;
    }

    public ReleaseId getReleaseId() {
        return releaseId;
    }

    public DataReleaseType getReleaseStatus() {
        return releaseStatus;
    }
}
