/*
 * Recognizes VPF properties sources by extension: IB accepts any source whose lowercased name ends
 * in .vpf, so data.VPF matches too.
 */
package com.luciad.internal.lucy.addons.vpf;

class VpfFileTypeDescriptor extends com.luciad.lucy.model.ALcyFileTypeDescriptor {

  @Override
  public String getDisplayName() {
    return "VPF Properties";
  }

  @Override
  public boolean IB(String aSource) {
    return aSource.toLowerCase().endsWith(".vpf");
  }

  @Override
  public String Nf() {
    return "vpf";
  }

}
