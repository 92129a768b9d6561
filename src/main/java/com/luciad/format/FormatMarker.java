/*
 * Empty package-private marker interface with no members.
 */
package com.luciad.format;

interface FormatMarker {
}
