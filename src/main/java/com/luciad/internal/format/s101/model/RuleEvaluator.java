/*
 * Binds a native rule evaluator to a DataSet at construction and accepts string context
 * parameters. It evaluates one feature at a time by its id and passes the collector to the native
 * call. The ownership flag is private, and code outside the class changes it through
 * swigSetCMemOwn.
 */
package com.luciad.internal.format.s101.model;

public class RuleEvaluator {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected RuleEvaluator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RuleEvaluator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Changes whether delete will pass the handle to delete_RuleEvaluator, with no check of the
   * current ownership state.
   */
  protected void swigSetCMemOwn(boolean own) {
    swigCMemOwn = own;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_RuleEvaluator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RuleEvaluator(DataSet dataSet) {
    this(S100_PortrayalJNI.new_RuleEvaluator(DataSet.getCPtr(dataSet), dataSet), true);
  }

  public void setContextParameter(String name, String value) {
    S100_PortrayalJNI.RuleEvaluator_setContextParameter(swigCPtr, this, name, value);
  }

  public void evaluate(long featureId, ADrawingInstructionCollector collector) {
    S100_PortrayalJNI.RuleEvaluator_evaluate(swigCPtr, this, featureId, ADrawingInstructionCollector.getCPtr(collector), collector);
  }

  /**
   * Static count reported by the native side and not tied to any instance.
   */
  public static int getInstanceCount() {
    return S100_PortrayalJNI.RuleEvaluator_getInstanceCount();
  }

}
