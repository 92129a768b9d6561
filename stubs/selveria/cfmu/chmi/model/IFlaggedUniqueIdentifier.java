package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's IFlaggedUniqueIdentifier: only the members the map plug-in calls.
 */
public interface IFlaggedUniqueIdentifier {

    boolean IsUnique();

    void SetUnique(boolean aUnique);

    IUniqueIdentifier getUniqueIdentifier();

    void setUniqueIdentifier(IUniqueIdentifier aUniqueIdentifier);
}
