/*
 * Declares an empty package-private interface that has no methods or constants.
 */
package com.luciad.lucy.addons.mrsid.lightspeed;

interface MrSidMarker {
}
