/*
 * Declares an empty package-private interface that has no members.
 */
package com.luciad.view.gxy.touch;

interface TouchSelectMarker {
}
