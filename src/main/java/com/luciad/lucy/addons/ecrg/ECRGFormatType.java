/*
 * Declares no members and places no requirement on its implementers.
 */
package com.luciad.lucy.addons.ecrg;

interface ECRGFormatType {
}
