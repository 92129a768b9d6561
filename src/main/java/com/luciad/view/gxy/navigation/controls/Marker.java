/*
 * Declares an empty package-private interface with no members.
 */
package com.luciad.view.gxy.navigation.controls;

interface Marker {

}
