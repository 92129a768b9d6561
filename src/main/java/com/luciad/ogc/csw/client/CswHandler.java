/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.ogc.csw.client;

interface CswHandler {
}
