/*
 * Gives the base format a table of short and long names for EnvObjectType and handles other enum
 * values itself. format writes any enum value that is not an EnvObjectType as its constant name,
 * and passes EnvObjectType values and null to the base class.
 */
package selveria.cfmu.map.util;

import java.text.FieldPosition;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.util.format.domain.AObjectTypeFormat;

/**
 * Formats and parses environment object types, in short form (e.g. "AD") or long form
 * (e.g. "Aerodrome"). A type of a finer enum (an airspace type, a route type, ...) is written with
 * its own name.
 */
public class EnvObjectTypeFormat extends AObjectTypeFormat {

    private static final long serialVersionUID = 1L;

    /**
     * One column per EnvObjectType constant, in declaration order.
     */
    private static final String[][] FORMAT_STRINGS = {
            {"AD", "AB", "AS", "FL", "LL", "PT", "RS", "RT", "AZ", "TV", "UT"},
            {"Aerodrome", "Airblock", "Airspace", "Flight", "Lat/Lon point", "Point", "Restriction", "Route",
             "Set of aerodromes", "Traffic volume", "Unit"}};

    public EnvObjectTypeFormat() {
        super();
    }

    public EnvObjectTypeFormat(int aFormatType) {
        super(aFormatType);
    }

    protected String[][] initFormatString() {
        return FORMAT_STRINGS;
    }

    protected Enum getObjectType() {
        return EnvObjectType.AERODROME;
    }

    public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aFieldPosition) {
        // A non-null value that is not an enum makes the cast throw ClassCastException. The name
        // written is the same in short and long form.
        if (aObject != null && !(aObject instanceof EnvObjectType)) {
            return aToAppendTo.append(((Enum) aObject).name());
        }
        return super.format(aObject, aToAppendTo, aFieldPosition);
    }
}
