/*
 * Links a relating process to a related process with a time lag and a sequence type, each held in
 * a plain field with a getter and setter, and dispatches itself to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelSequence extends ALinIfcRelConnects {

  private ALinIfcProcess fRelatingProcess;
  /**
   * Both processes share one type, and nothing stops the same process being set on both ends.
   */
  private ALinIfcProcess fRelatedProcess;
  private TLinIfcTimeMeasure fTimeLag;
  private ELinIfcSequenceEnum fSequenceType;

  public ALinIfcProcess getRelatingProcess() {
    return fRelatingProcess;
  }

  public void setRelatingProcess(ALinIfcProcess aRelatingProcess) {
    fRelatingProcess = aRelatingProcess;
  }

  public ALinIfcProcess getRelatedProcess() {
    return fRelatedProcess;
  }

  public void setRelatedProcess(ALinIfcProcess aRelatedProcess) {
    fRelatedProcess = aRelatedProcess;
  }

  public TLinIfcTimeMeasure getTimeLag() {
    return fTimeLag;
  }

  public void setTimeLag(TLinIfcTimeMeasure aTimeLag) {
    fTimeLag = aTimeLag;
  }

  public ELinIfcSequenceEnum getSequenceType() {
    return fSequenceType;
  }

  public void setSequenceType(ELinIfcSequenceEnum aSequenceType) {
    fSequenceType = aSequenceType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSequence(this);
  }
}
