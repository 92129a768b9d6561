/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.lucy.addons.asterix;

interface ASTERIXMarker {

}
