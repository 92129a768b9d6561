/*
 * Declares a package-private interface that has no members or methods.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

interface GetFeatureInfoExtension {
}
