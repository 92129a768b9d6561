/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.luciad.fusion.util;

interface FusionHook {
}
