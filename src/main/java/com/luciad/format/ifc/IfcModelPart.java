/*
 * Declares an empty package-private marker interface with no members.
 */
package com.luciad.format.ifc;

interface IfcModelPart {
}
