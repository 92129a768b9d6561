/*
 * Declares an interface with no members, so implementing it adds a type and no behaviour.
 */
package com.luciad.fusion.coverage.layer;

interface StyleTargetMarker {
}
