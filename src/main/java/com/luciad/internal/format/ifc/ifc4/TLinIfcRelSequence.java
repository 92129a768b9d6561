package com.luciad.internal.format.ifc.ifc4;

/**
 * The objectified relationship IfcRelSequence assigns two processes (or more specific their realizing tasks) within a work plan or schedule sequence.
 */
public class TLinIfcRelSequence extends ALinIfcRelConnects {

  /**
   * Definition from IfcRelSequence:
   * Reference to the process that comes first in the sequence.
   */
  private ALinIfcProcess relatingProcess;

  /**
   * Definition from IfcRelSequence:
   * Reference to the process that follows the relating process.
   */
  private ALinIfcProcess relatedProcess;

  /**
   * Definition from IfcRelSequence:
   * Time lag between the relating and the related process.
   */
  private TLinIfcLagTime timeLag;

  /**
   * Definition from IfcRelSequence:
   * Classification of the sequence type between both processes.
   *
   * @see ELinIfcSequenceEnum
   */
  private ELinIfcSequenceEnum sequenceType;

  /**
   * Definition from IfcRelSequence:
   * Provides additional information concerning the sequence type, if the property SequenceType is set to USERDEFINED.
   */
  private TLinIfcLabel userDefinedSequenceType;

  public ALinIfcProcess getRelatingProcess() {
    return relatingProcess;
  }

  /**
   * This is the process that comes first. Swapping it with the related process reverses the
   * sequence.
   */
  public void setRelatingProcess(ALinIfcProcess aRelatingProcess) {
    relatingProcess = aRelatingProcess;
  }

  public ALinIfcProcess getRelatedProcess() {
    return relatedProcess;
  }

  /**
   * This process follows the relating process. No check stops both being the same process or
   * either being null.
   */
  public void setRelatedProcess(ALinIfcProcess aRelatedProcess) {
    relatedProcess = aRelatedProcess;
  }

  public TLinIfcLagTime getTimeLag() {
    return timeLag;
  }

  /**
   * The lag may stay null; nothing here gives it a default.
   */
  public void setTimeLag(TLinIfcLagTime aTimeLag) {
    timeLag = aTimeLag;
  }

  public ELinIfcSequenceEnum getSequenceType() {
    return sequenceType;
  }

  /**
   * The value is stored on its own. It is not checked against the user-defined label.
   */
  public void setSequenceType(ELinIfcSequenceEnum aSequenceType) {
    sequenceType = aSequenceType;
  }

  public TLinIfcLabel getUserDefinedSequenceType() {
    return userDefinedSequenceType;
  }

  /**
   * This label is meant for the USERDEFINED sequence type, but it is stored whatever the sequence
   * type is.
   */
  public void setUserDefinedSequenceType(TLinIfcLabel aUserDefinedSequenceType) {
    userDefinedSequenceType = aUserDefinedSequenceType;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelSequence(TLinIfcRelSequence)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcRelSequence(this);
  }
}
