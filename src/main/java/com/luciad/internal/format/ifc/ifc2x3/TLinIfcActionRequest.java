package com.luciad.internal.format.ifc.ifc2x3;

/**
 * A request for an action to be performed or not performed according to conditions provided.
 */
public class TLinIfcActionRequest extends ALinIfcControl {
  /**
   * Identifier of the request, held as given; it is null until set.
   */
  private TLinIfcIdentifier requestID;

  /**
   * Returns the Id assigned to the request.
   */
  public TLinIfcIdentifier getRequestID() {
    return requestID;
  }

  /**
   * Sets the Id assigned to the request.
   */
  public void setRequestID(TLinIfcIdentifier aRequestID) {
    requestID = aRequestID;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Double dispatch: visitors see this object through its own visit method.
    aModelVisitor.visitIfcActionRequest(this);
  }
}
