/*
 * Declares no members; used only as a type tag.
 */
package com.luciad.internal.format.iso8211;

interface Marker {
}
