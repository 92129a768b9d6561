/*
 * Empty package-private interface that declares no members.
 */
package com.luciad.ogc.csw.decode;

interface CswDecodeHook {

}
