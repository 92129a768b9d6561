package selveria.cfmu.common.iem;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's common interface model's routing context (a simulation context of the ATFCM server): only the members the map plug-in calls.
 */
public class RoutingContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of routing context. */
    public enum Discriminator {
        common_BackendSetRoutingContext,
        common_DynamicRoutingContext
    }

    private final Discriminator kind;
    private final String id;

    public RoutingContext(Discriminator aKind, String aId) {
        kind = aKind;
        id = aId;
    }

    public static Discriminator discriminator(RoutingContext aContext) {
        return aContext.kind;
    }

    public String getId() {
        return id;
    }
}
