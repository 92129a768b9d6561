package com.luciad.view;

/**
 * Label visitor that looks for a match.
 */
class LabelMatcher extends LabelVisitor {

  /**
   * The event is only stored; matching relies solely on the values passed to setTarget.
   */
  final LabelLocationEvent event;
  private Object domainObject;
  private int labelIndex;
  private int subLabelIndex;
  private ILcdView view;
  private boolean found = false;

  LabelMatcher(LabelLocationEvent aParent) {
    this.event = aParent;
  }

  /**
   * Sets the target for this matcher.
   * @param aDomainObject domain object of the label key.
   * @param aLabelIndex label index of the label key.
   * @param aSubLabelIndex sub label index of the label key.
   * @param aView view to match label key on.
   */
  public void setTarget(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    this.domainObject = aDomainObject;
    this.labelIndex = aLabelIndex;
    this.subLabelIndex = aSubLabelIndex;
    this.view = aView;
    // Resetting found lets one matcher be reused for several searches.
    found = false;
  }

  @Override
  public boolean applyOnLabel(Object aLabelObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    // All four parts, including the domain object and the view, are compared by identity, the same
    // way LabelRef compares domain objects.
    if ((aLabelObject == domainObject) && (aLabelIndex == labelIndex) &&
        (aSubLabelIndex == subLabelIndex) && (aView == view)) {
      found = true;
      return false; // in this case, no more searching is needed, so stop it
    } else {
      return true;
    }
  }

  /**
   * Indicates whether the target has been found since the last call to setTarget.
   * @return <code>true</code> if the target has been found.
   */
  public boolean isFound() {
    return found;
  }

}
