package selveria.cfmu.cua.domain.env.process;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's data release reference of the server: only the members the map plug-in calls.
 */
public class DataRelease implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String aId) {
        id = aId;
    }
}
