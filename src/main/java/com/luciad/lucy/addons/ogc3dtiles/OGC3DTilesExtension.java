/*
 * Declares an empty package-private interface without any members or methods.
 */
package com.luciad.lucy.addons.ogc3dtiles;

interface OGC3DTilesExtension {
}
