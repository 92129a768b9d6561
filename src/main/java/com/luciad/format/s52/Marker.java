/*
 * Package-private interface that declares no members, so implementing it adds no methods.
 */
package com.luciad.format.s52;

interface Marker {
}
