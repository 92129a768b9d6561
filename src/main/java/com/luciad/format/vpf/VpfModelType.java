package com.luciad.format.vpf;

/**
 * The possible types of the models created by the VPF model decoder.
 */
public final class VpfModelType {

  /**
   * The constructor is private, so these three are the only instances, and they are compared by
   * identity.
   */
  public static final VpfModelType ON_THE_FLY_MODEL = new VpfModelType("On-the-fly model");
  public static final VpfModelType IN_MEMORY_MODEL = new VpfModelType("In-memory model");
  public static final VpfModelType HYBRID_MODEL = new VpfModelType("Hybrid model");

  /**
   * The description of the VPF model type.
   */
  private String description;

  private VpfModelType(final String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return description;
  }

}
