package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object for tasks, holding a predefined type and a work method label.
 */
public class TLinIfcTaskType extends ALinIfcTypeProcess {

  /**
   * Identifies the predefined types of a task from which the type required may be set.
   */
  private ELinIfcTaskTypeEnum predefinedType;
  /**
   * Work method for the task.
   */
  private TLinIfcLabel workMethod;

  public ELinIfcTaskTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcTaskTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcLabel getWorkMethod() {
    return workMethod;
  }

  public void setWorkMethod( TLinIfcLabel workMethod ) {
    this.workMethod = workMethod;
  }

  /**
   * Passes this object to the visitor method for task types.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTaskType( this );
  }
}
