/*
 * Orders paths by the integer in their last three characters, so ".002" sorts before ".010". A
 * path not ending in three digits throws NumberFormatException, and subtracting two three-digit
 * values cannot overflow.
 */
package com.luciad.format.s57;

import java.util.Comparator;

class UpdateNumberComparator implements Comparator<String> {

    @Override
    public int compare(String path1, String path2) {
        String number1 = path1.substring(path1.length() - 3);
        String number2 = path2.substring(path2.length() - 3);
        return Integer.parseInt(number1) - Integer.parseInt(number2);
    }
}
