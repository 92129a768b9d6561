/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.projection;

interface Marker { }
