/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.luciad.internal.bim.profile;

public class ProfileMarker {
}
