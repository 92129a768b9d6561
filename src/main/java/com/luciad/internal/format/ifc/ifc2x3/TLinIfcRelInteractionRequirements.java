/*
 * Describes an interaction between two space programs, with a daily count, an importance rating
 * and the spatial element where it happens. Each value lives in its own field with a getter and
 * setter, and accept routes the object to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelInteractionRequirements extends ALinIfcRelConnects {

  /**
   * All five fields start null, and the setters store counts and ratios without range checks.
   */
  private TLinIfcCountMeasure fDailyInteraction;
  private TLinIfcNormalisedRatioMeasure fImportanceRating;
  private ALinIfcSpatialStructureElement fLocationOfInteraction;
  /**
   * Related and relating ends share one type, so the compiler will not catch a value passed to the
   * wrong setter.
   */
  private TLinIfcSpaceProgram fRelatedSpaceProgram;
  private TLinIfcSpaceProgram fRelatingSpaceProgram;

  public TLinIfcCountMeasure getDailyInteraction() {
    return fDailyInteraction;
  }

  public void setDailyInteraction(TLinIfcCountMeasure aDailyInteraction) {
    fDailyInteraction = aDailyInteraction;
  }

  public TLinIfcNormalisedRatioMeasure getImportanceRating() {
    return fImportanceRating;
  }

  public void setImportanceRating(TLinIfcNormalisedRatioMeasure aImportanceRating) {
    fImportanceRating = aImportanceRating;
  }

  public ALinIfcSpatialStructureElement getLocationOfInteraction() {
    return fLocationOfInteraction;
  }

  public void setLocationOfInteraction(ALinIfcSpatialStructureElement aLocationOfInteraction) {
    fLocationOfInteraction = aLocationOfInteraction;
  }

  public TLinIfcSpaceProgram getRelatedSpaceProgram() {
    return fRelatedSpaceProgram;
  }

  public void setRelatedSpaceProgram(TLinIfcSpaceProgram aRelatedSpaceProgram) {
    fRelatedSpaceProgram = aRelatedSpaceProgram;
  }

  public TLinIfcSpaceProgram getRelatingSpaceProgram() {
    return fRelatingSpaceProgram;
  }

  public void setRelatingSpaceProgram(TLinIfcSpaceProgram aRelatingSpaceProgram) {
    fRelatingSpaceProgram = aRelatingSpaceProgram;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelInteractionRequirements(this);
  }
}
