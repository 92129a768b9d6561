/*
 * Holds one AupManager change as one of three type codes, together with the affected Aup; for
 * CLEARED the event is built without an Aup, so getAup returns null.
 */
package selveria.cfmu.map.model.aup;

public class AupManagerEvent
{
    public static final int AUP_ADDED = 1;

    public static final int AUP_REMOVED = 2;

    public static final int CLEARED = 3;

    private int type;

    private Aup aup;

    public AupManagerEvent(int type)
    {
        this.type = type;
    }

    public AupManagerEvent(int type, Aup aup)
    {
        this(type);
        this.aup = aup;
    }

    public int getType()
    {
        return type;
    }

    public Aup getAup()
    {
        return aup;
    }
}
