/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.reference;

interface WktModelReferenceParser {
}
