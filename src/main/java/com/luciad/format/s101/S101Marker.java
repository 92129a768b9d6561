/*
 * An empty package-private interface that declares no members.
 */
package com.luciad.format.s101;

interface S101Marker {
}
