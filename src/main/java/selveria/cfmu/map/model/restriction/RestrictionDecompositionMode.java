package selveria.cfmu.map.model.restriction;

/**
 * Decomposition mode constants.
 * <p/>
 * Possible combination are given by the hints:
 * <ul>
 * <li>{@link RestrictionDecompositionMode#DEFAULT}</li>
 * <li>{@link RestrictionDecompositionMode#BASIC}</li>
 * <li>{@link RestrictionDecompositionMode#FLOW_ROUTING}</li>
 * <li>{@link RestrictionDecompositionMode#FLOW_CONDITION}</li>
 * <li>{@link RestrictionDecompositionMode#COMPLETE}</li>
 * </ul>
 *
 */
public class RestrictionDecompositionMode {

    /**
     * The values are bit flags, so the modes can be combined with OR.
     */
    public static final int DEFAULT = 0;

    public static final int BASIC = 1;

    public static final int FLOW_ROUTING = 2;

    public static final int MANDATORY_FLOW_ROUTING = 4;

    /**
     * Flow condition.
     */
    public static final int FLOW_CONDITION = 8;

    /**
     * Equals 10, the flow routing and flow condition bits together.
     */
    public static final int COMPLETE = FLOW_ROUTING | FLOW_CONDITION;

    /**
     * Constructor.
     */
    private RestrictionDecompositionMode() {
        super();
    }
}
