/*
 * Combines an attenuating flag, a sound scale and an ordered list of sound values into a property
 * set, and routes visitors to their sound-properties callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Representation of the entity IfcSoundProperties
 */
public class TLinIfcSoundProperties extends ALinIfcPropertySetDefinition {

  private TLinIfcBoolean isAttenuating;
  private ELinIfcSoundScaleEnum soundScale;
  /**
   * A List keeps the given order and allows repeated entries; the setter stores the caller's list
   * itself rather than a copy.
   */
  private List<TLinIfcSoundValue> soundValues;

  public TLinIfcBoolean getIsAttenuating() {
    return isAttenuating;
  }

  public void setIsAttenuating(TLinIfcBoolean aIsAttenuating) {
    isAttenuating = aIsAttenuating;
  }

  public ELinIfcSoundScaleEnum getSoundScale() {
    return soundScale;
  }

  public void setSoundScale(ELinIfcSoundScaleEnum aSoundScale) {
    soundScale = aSoundScale;
  }

  public List<TLinIfcSoundValue> getSoundValues() {
    return soundValues;
  }

  public void setSoundValues(List<TLinIfcSoundValue> aSoundValues) {
    soundValues = aSoundValues;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSoundProperties(this);
  }
}
