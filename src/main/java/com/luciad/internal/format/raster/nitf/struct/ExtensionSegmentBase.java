package com.luciad.internal.format.raster.nitf.struct;

/**
 * Shared tag and version for extension segments. Subclasses fill ExtensionSegmentBuilder and pass
 * it up.
 */
public abstract class ExtensionSegmentBase extends NitfElement {

  // region Record components
  public final String tag;                                                // DETAG/RETAG: Need By: C; extension tag

  public final int fVersion;                                              // DEVER/REVER: Need By: C; extension version
  // endregion

  // region Implementation
  protected static class ExtensionSegmentBuilder extends MutableState {
    public String tag;
    public int fVersion;
  }

  protected ExtensionSegmentBase(ExtensionSegmentBuilder aMutableState) {
    super(aMutableState);

    this.tag = aMutableState.tag;
    this.fVersion = aMutableState.fVersion;
  }
  // endregion
}
