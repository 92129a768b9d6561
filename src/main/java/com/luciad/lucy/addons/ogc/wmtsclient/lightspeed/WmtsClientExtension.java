/*
 * Declares a package-private interface with no members or methods.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

interface WmtsClientExtension {

}
