/*
 * Declares no members: a package-private interface with an empty body.
 */
package com.luciad.geodesy;

interface GeoidProvider {
}
