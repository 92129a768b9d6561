/*
 * Declares an empty package-private interface that has no members.
 */
package com.luciad.format.cgm.style;

interface StylePainter {

}
