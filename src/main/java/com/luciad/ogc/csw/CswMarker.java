/*
 * Declares an empty package-private marker interface with no members.
 */
package com.luciad.ogc.csw;

interface CswMarker {
}
