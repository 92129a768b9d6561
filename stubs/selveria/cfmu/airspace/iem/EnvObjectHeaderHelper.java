package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's EnvObjectHeaderHelper: only the members the map plug-in calls.
 */
public final class EnvObjectHeaderHelper {

    private EnvObjectHeaderHelper() {
    }

    public static String getBusinessId(EnvObjectHeader aHeader) {
        return aHeader == null ? null : aHeader.getBusinessId();
    }

    public static selveria.cfmu.cua.domain.env.EnvObjectType convertDeprecatedEnvObjectType(EnvObjectHeader aHeader) {
        return aHeader.getType();
    }

    /**
     * The current object type for an object type of either the deprecated enum or the current
     * one (the constants have the same names); null for null.
     */
    public static selveria.cfmu.cua.domain.env.EnvObjectType convertDeprecatedEnvObjectType(Enum aType) {
        if (aType == null || aType instanceof selveria.cfmu.cua.domain.env.EnvObjectType) {
            return (selveria.cfmu.cua.domain.env.EnvObjectType) aType;
        }
        return selveria.cfmu.cua.domain.env.EnvObjectType.valueOf(aType.name());
    }
}
