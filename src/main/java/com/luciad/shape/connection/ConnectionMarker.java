/*
 * Declares no members; an empty package-private marker interface.
 */
package com.luciad.shape.connection;

interface ConnectionMarker {
}
