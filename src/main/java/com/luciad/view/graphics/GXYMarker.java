/*
 * Declares no members, so implementing it only tags a type.
 */
package com.luciad.view.graphics;

public interface GXYMarker {
}
