package com.luciad.format.s52;

/**
 * Java class for ELcdS52DisplayCategory.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ELcdS52DisplayCategory">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="displayBase"/>
 *     &lt;enumeration value="standard"/>
 *     &lt;enumeration value="other"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum ELcdS52DisplayCategory {

    /**
     * The value text is camel case, so fromValue accepts "displayBase" only, not the constant name
     * DISPLAY_BASE.
     */
    DISPLAY_BASE("displayBase"),
    STANDARD("standard"),
    OTHER("other");
    private String valueText;

    ELcdS52DisplayCategory(String aValue) {
        this.valueText = aValue;
    }

    public String value() {
        return valueText;
    }

    @Override
    public String toString() {
        return valueText.toString();
    }

    /**
     * Returns null for null, and throws IllegalArgumentException for any string other than the
     * three declared values.
     */
    public static ELcdS52DisplayCategory fromValue(String aValue) {
        if (aValue == null) {
            return null;
        }
        for (ELcdS52DisplayCategory c : ELcdS52DisplayCategory.values()) {
            if (c.value().equals(aValue)) {
                return c;
            }
        }
        throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
    }

    /**
     * Not null-tolerant: a null argument throws NullPointerException.
     */
    public static String toValue(ELcdS52DisplayCategory aValue) {
        return aValue.value();
    }

}
