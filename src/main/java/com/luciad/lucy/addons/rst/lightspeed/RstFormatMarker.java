/*
 * Empty package-private interface; it declares no methods whatsoever.
 */
package com.luciad.lucy.addons.rst.lightspeed;

interface RstFormatMarker {
}
