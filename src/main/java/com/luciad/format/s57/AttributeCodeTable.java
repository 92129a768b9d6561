package com.luciad.format.s57;

/**
 * Maps between one of the several types of S-57 attributes and an integer value.
 */
public interface AttributeCodeTable {

    /**
     * Returns the string value of the given integer code.
     *
     * @param aCode The code.
     * @return The string value.
     */
    String labelForCode(int aCode);

    /**
     * Returns the integer value of the given label.
     *
     * @param aLabel The label.
     * @return The integer value.
     */
    int codeForLabel(String aLabel);
}
