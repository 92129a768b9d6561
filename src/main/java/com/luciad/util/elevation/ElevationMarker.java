/*
 * Declares no members, so implementing it only tags a type.
 */
package com.luciad.util.elevation;

interface ElevationMarker {
}
