/*
 * Lists audio-visual appliance kinds alphabetically, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcAudioVisualApplianceTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  AMPLIFIER, CAMERA, DISPLAY, MICROPHONE, PLAYER, PROJECTOR, RECEIVER, SPEAKER, SWITCHER, TELEPHONE, TUNER, USERDEFINED, NOTDEFINED
}
