/*
 * Declares no members; implementing it only adds this type.
 */
package com.luciad.format.object3d;

interface ObjectMarker {

}
