package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ReferenceNotFoundException: only the members the map plug-in calls.
 */
public class ReferenceNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient IUniqueIdentifier reference;

    public ReferenceNotFoundException(IUniqueIdentifier aReference, String aMessage) {
        super(aMessage);
        reference = aReference;
    }

    public IUniqueIdentifier getReference() {
        return reference;
    }
}
