/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.luciad.lucy.addons.decoders;

interface ExtensionMarker {
}
