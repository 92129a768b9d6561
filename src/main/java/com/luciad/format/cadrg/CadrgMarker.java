/*
 * Declares no members, so implementing it adds no methods or behavior to a class.
 */
package com.luciad.format.cadrg;

interface CadrgMarker {


}
