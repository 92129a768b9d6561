package com.luciad.internal.format.raster.nitf.struct;

/**
 * Security marking.
 */
public abstract class SecurityInfo extends NitfStructure {

  // region Record components
  public final String classification;                             // SCLAS: length of 1, Need By Y

  public final String classificationCode;                         // length of 11, Need By C

  public final String controlHandling;                            // length of 2, Need By C

  public final String releasability;                              // length of 20, Need By C

  public final String classificationAuthority;                    // length of 40, Need By C

  public final String controlNumber;                              // SCTLN: length of 15, Need By C
  // endregion

  protected static class SecurityInfoBuilder extends MutableState {
    public String classification;
    public String classificationCode;
    public String controlHandling;
    public String releasability;
    public String classificationAuthority;
    public String controlNumber;
  }

  /**
   * Holds the fields common to every security block. SecurityMarking reads them in its own order
   * and passes them up; none is null-checked here.
   */
  protected SecurityInfo(SecurityInfoBuilder aMutableState) {
    super(aMutableState);

    this.classification = aMutableState.classification;
    this.classificationCode = aMutableState.classificationCode;
    this.controlHandling = aMutableState.controlHandling;
    this.releasability = aMutableState.releasability;
    this.classificationAuthority = aMutableState.classificationAuthority;
    this.controlNumber = aMutableState.controlNumber;
  }
}
