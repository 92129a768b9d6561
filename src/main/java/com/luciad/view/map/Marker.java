/*
 * Empty package-private interface that declares no members.
 */
package com.luciad.view.map;

interface Marker {

}
