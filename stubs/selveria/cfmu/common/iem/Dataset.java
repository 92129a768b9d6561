package selveria.cfmu.common.iem;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the air-traffic host's common interface model's data set reference: only the members the map plug-in calls.
 */
public class Dataset implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    /** A named data set of the ATFCM server (for example an operational or a simulation set). */
    public Dataset(String aId) {
        id = aId;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object aObject) {
        return aObject instanceof Dataset && Objects.equals(((Dataset) aObject).id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
