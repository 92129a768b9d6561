/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.luciad.lucy.addons.s101;

interface S101FormatHook {
}
