/*
 * Package-private interface with no members, usable only inside this package.
 */
package com.luciad.internal.bim.contour.reversed;

interface Transformable {
}
