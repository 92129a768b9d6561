/*
 * Accepts only sources the VPF decoder accepts whose name does not end in "dht", ignoring case.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;

class TLcyVPFFormat$1 extends TLcdVPFModelDecoder {
  public boolean canDecodeSource(String aSource) {
    return super.canDecodeSource(aSource) && !aSource.toLowerCase().endsWith("dht");
  }
}
