package com.luciad.format.mif;

/**
 * MIF element in a MIF file.
 */
interface MifElement {
}
