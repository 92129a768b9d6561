package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IProfileVisitor: only the members the map plug-in calls.
 */
public interface IProfileVisitor {

    void visit(IProfileListProxy aProfileListProxy);

    void visit(BasicProfile aProfile);
}
