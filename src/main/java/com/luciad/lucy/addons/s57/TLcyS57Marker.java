/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.luciad.lucy.addons.s57;

interface TLcyS57Marker {

}
