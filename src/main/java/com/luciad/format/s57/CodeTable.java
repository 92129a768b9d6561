package com.luciad.format.s57;

/**
 * Maps one of the several types of S-57 integer codes to a symbolic name.
 */
public interface CodeTable {

    /**
     * Returns the symbolic name of the given integer value.
     *
     * @param aCode The code.
     * @return The symbolic name.
     */
    String nameForCode(int aCode);

    /**
     * Returns the integer value of the given symbolic name.
     *
     * @param aName The name.
     * @return The integer value.
     */
    int codeForName(String aName);
}
