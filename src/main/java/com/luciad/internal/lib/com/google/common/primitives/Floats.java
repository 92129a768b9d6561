/*
 * Empty class with no members, so it offers no float utilities here.
 */
package com.luciad.internal.lib.com.google.common.primitives;

public class Floats {
}
