package selveria.cfmu.chmi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import selveria.cfmu.chmi.model.ChmiDataRelease;

/**
 * Stand-in for the air-traffic host's controller of the host: its data releases: only the members the map plug-in calls.
 */
public class ChmiController {

    private final List<ChmiDataRelease> existingDataReleases = new CopyOnWriteArrayList<>();
    private final List<ChmiDataRelease> accessibleDataReleases = new CopyOnWriteArrayList<>();
    private volatile ChmiDataRelease currentDataRelease;

    public ChmiDataRelease getCurrentDataRelease() {
        return currentDataRelease;
    }

    public void setCurrentDataRelease(ChmiDataRelease aDataRelease) {
        currentDataRelease = aDataRelease;
    }

    public List<ChmiDataRelease> getExistingDataReleaseList() {
        return new ArrayList<>(existingDataReleases);
    }

    public List<ChmiDataRelease> getAccessibleDataReleaseList() {
        return new ArrayList<>(accessibleDataReleases);
    }

    /** Adds a release; aAccessible tells whether the user may open it. */
    public void addDataRelease(ChmiDataRelease aDataRelease, boolean aAccessible) {
        existingDataReleases.add(aDataRelease);
        if (aAccessible) {
            accessibleDataReleases.add(aDataRelease);
        }
    }
}
