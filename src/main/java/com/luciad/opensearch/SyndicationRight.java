package com.luciad.opensearch;

/**
 * Object representing enumerated values for the type SyndicationRight.
 */
public enum SyndicationRight {

    /**
     * The enumerated open object for the type SyndicationRight.
     */
    OPEN("open"),

    /**
     * The enumerated limited object for the type SyndicationRight.
     */
    LIMITED("limited"),

    /**
     * The enumerated private object for the type SyndicationRight.
     */
    PRIVATE("private"),

    /**
     * The enumerated closed object for the type SyndicationRight.
     */
    CLOSED("closed");

    /**
     * Holds the exact schema spelling that fromValue matches against.
     */
    private String _value;

    private SyndicationRight(String value) {
        this._value = value;
    }

    /**
     * Returns the schema string representation of this enum.
     *
     * @return The schema string representation of this enum.
     */
    public String getValue() {
        return _value;
    }

    /**
     * Returns the schema string representation of this enum.
     *
     * @return The schema string representation of this enum.
     */
    @Override
    public String toString() {
        return _value.toString();
    }

    /**
     * Returns the enum with the given schema string representation.
     *
     * @param value The schema string representation.
     * @return The enum, or <code>null</code> when the given value is <code>null</code>.
     * @throws IllegalArgumentException when the given value does not match any enum.
     */
    public static SyndicationRight fromValue(String value) {
        // Null maps to null rather than failing, so an absent value stays absent.
        if (value == null) {
            return null;
        }
        for (SyndicationRight currSyndicationRight : values()) {
            // The match is exact and case-sensitive, so "Open" throws an IllegalArgumentException.
            if (currSyndicationRight.getValue().equals(value)) {
                return currSyndicationRight;
            }
        }
        throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");
    }

    /**
     * Returns a schema string representation of the given enum.
     *
     * @param syndicationRight The enum for which the string representation must be returned.
     * @return The string representation of the given enum.
     */
    public static String stringValue(SyndicationRight syndicationRight) {
        // Throws a NullPointerException for a null argument, unlike fromValue.
        return syndicationRight.getValue();
    }

}
