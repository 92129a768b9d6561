/*
 * Declares one method, getID, which returns an identifier as a string.
 */
package com.luciad.internal.lucy.map;

public interface IdentifiableLayer {

   String getID();

}
