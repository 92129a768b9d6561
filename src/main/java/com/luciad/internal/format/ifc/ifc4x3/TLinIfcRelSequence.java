package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * The IfcRelSequence defines the relationship between two processes which are in a sequence to each other. It is possible to assign a lag
 * time as well.
 * <ul>
 * <li><span>Related Process </span> Process at the receiving end of the relationship.</li>
 * <li><span>Relating Process </span> Process at the driving end of the relationship.</li>
 * <li><span>Sequence Type </span> Sequence relationship type.</li>
 * <li><span>Time Lag </span> Optionally, the time lag between two processes.</li>
 * <li><span>User Defined Sequence Type </span> Optionally, the sequence relationship type, if USERDEFINED has been asserted.</li>
 * </ul>
 */
public class TLinIfcRelSequence extends ALinIfcRelConnects {

  /**
   * Driving end: the related process follows it according to sequenceType and timeLag.
   */
  private ALinIfcProcess relatingProcess;
  private ALinIfcProcess relatedProcess;
  /**
   * Optional delay between the processes; null means none was given.
   */
  private TLinIfcLagTime timeLag;
  /**
   * When this is USERDEFINED, the label below carries the actual type.
   */
  private ELinIfcSequenceEnum sequenceType;
  /**
   * Only meaningful when sequenceType is USERDEFINED; otherwise normally null.
   */
  private TLinIfcLabel userDefinedSequenceType;

  public ALinIfcProcess getRelatingProcess() {
    return relatingProcess;
  }

  public void setRelatingProcess(ALinIfcProcess aRelatingProcess) {
    relatingProcess = aRelatingProcess;
  }

  public ALinIfcProcess getRelatedProcess() {
    return relatedProcess;
  }

  public void setRelatedProcess(ALinIfcProcess aRelatedProcess) {
    relatedProcess = aRelatedProcess;
  }

  public TLinIfcLagTime getTimeLag() {
    return timeLag;
  }

  public void setTimeLag(TLinIfcLagTime aTimeLag) {
    timeLag = aTimeLag;
  }

  public ELinIfcSequenceEnum getSequenceType() {
    return sequenceType;
  }

  public void setSequenceType(ELinIfcSequenceEnum aSequenceType) {
    sequenceType = aSequenceType;
  }

  public TLinIfcLabel getUserDefinedSequenceType() {
    return userDefinedSequenceType;
  }

  public void setUserDefinedSequenceType(TLinIfcLabel aUserDefinedSequenceType) {
    userDefinedSequenceType = aUserDefinedSequenceType;
  }

  /**
   * Dispatches to the sequence callback of the visitor.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSequence(this);
  }
}
