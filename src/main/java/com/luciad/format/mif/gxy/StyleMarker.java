/*
 * Declares no members; implementing it only adds this type.
 */
package com.luciad.format.mif.gxy;

interface StyleMarker {

}
