/*
 * Declares an empty package-private interface with no methods.
 */
package com.luciad.format.s52.layer;

interface LayerBuilderTag {
}
