/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.luciad.format.s101.lightspeed;

interface S101Hook {

}
