package selveria.cfmu.cua.domain.ciam;

/**
 * Stand-in for the air-traffic host's Aup: only the members the map plug-in calls.
 */
public class Aup extends AbstractAup {
    private static final long serialVersionUID = 1L;
}
