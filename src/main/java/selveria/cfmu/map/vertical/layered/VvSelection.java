package selveria.cfmu.map.vertical.layered;

/**
 * class holding a selection
 */
public class VvSelection {

  /**
   * All indices are fixed at construction; the object is immutable.
   */
  private final int profileStepIndex;
  private final int segmentIndex;
  private final int profileIndex;
  private final int layerIndex;

  /**
   * Constructs a new VvSelection for the specified profile step and segment
   * @param profileStepIndex The profile step of the point
   * @param segmentIndex The index of the segment in the step that contains the point
   * @param profileIndex the profile index of the point
   * @param layerIndex the layerIndex of the point
   */
  public VvSelection(final int profileStepIndex, final int segmentIndex, final int profileIndex, final int layerIndex) {
    this.profileStepIndex = profileStepIndex;
    this.segmentIndex = segmentIndex;
    this.profileIndex = profileIndex;
    this.layerIndex = layerIndex;
  }

  /**
   * Gives the selected layer index
   *
   * @return the selected layer index
   */
  public int getLayerIndex() {
    return layerIndex;
  }

  /**
   * Gives the selected segment index
   * @return the selected segment index
   */
  public int getSegmentIndex() {
    return segmentIndex;
  }

  /**
   * Gives the selected profile index
   * @return the selected profile index
   */
  public int getProfileIndex() {
    return profileIndex;
  }

  /**
   * Gives the selected profile step index
   * @return the selected profile step index
   */
  public int getProfileStepIndex() {
    return profileStepIndex;
  }
}
