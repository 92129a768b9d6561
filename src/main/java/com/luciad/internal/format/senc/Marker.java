/*
 * Empty package-private interface that declares no methods.
 */
package com.luciad.internal.format.senc;

interface Marker {
}
