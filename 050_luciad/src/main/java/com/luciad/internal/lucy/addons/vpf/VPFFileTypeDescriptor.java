package com.luciad.internal.lucy.addons.vpf;

class VPFFileTypeDescriptor extends com.luciad.lucy.model.d {

  public String getDisplayName() {
    return "VPF Properties";
  }

  public boolean CL(String aPath) {
    // Case-insensitive suffix test: "A.VPF" matches, "a.vpf.bak" does not.
    return aPath.toLowerCase().endsWith(".vpf");
  }

  public String Ue() {
    return "vpf";
  }
}
