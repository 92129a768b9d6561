package selveria.cfmu.chmi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the air-traffic host's UsageContext: only the members the map plug-in calls.
 */
public class UsageContext {

    private final List<Enum<?>> path = new ArrayList<>();

    /** The context in which a host service is used, e.g. Map then Find. */
    public UsageContext(Enum<?> aContext) {
        path.add(aContext);
    }

    public UsageContext append(Enum<?> aContext) {
        UsageContext result = new UsageContext(path.get(0));
        result.path.addAll(path.subList(1, path.size()));
        result.path.add(aContext);
        return result;
    }

    public List<Enum<?>> getPath() {
        return new ArrayList<>(path);
    }

    public String toContextualString() {
        StringBuilder text = new StringBuilder();
        for (Enum<?> context : path) {
            if (text.length() > 0) {
                text.append('/');
            }
            text.append(context.name());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return toContextualString();
    }
}
