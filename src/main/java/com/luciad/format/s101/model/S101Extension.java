/*
 * Declares an empty package-private interface with no members at all.
 */
package com.luciad.format.s101.model;

interface S101Extension {

}
