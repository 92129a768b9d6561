/*
 * Fixed set of assembly kinds; each underscore-joined name such as BEAM_GRID is one constant, and
 * name() keeps the underscore.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Element assembly types, in alphabetical order with the fallbacks last. Many of the names contain
 * underscores, which must stay as written to match the schema tokens.
 */
public enum ELinIfcElementAssemblyTypeEnum {
  ABUTMENT,
  ACCESSORY_ASSEMBLY,
  ARCH,
  BEAM_GRID,
  BRACED_FRAME,
  CROSS_BRACING,
  DECK,
  DILATATIONPANEL,
  ENTRANCEWORKS,
  GIRDER,
  GRID,
  MAST,
  PIER,
  PYLON,
  RAIL_MECHANICAL_EQUIPMENT_ASSEMBLY,
  REINFORCEMENT_UNIT,
  RIGID_FRAME,
  SHELTER,
  SIGNALASSEMBLY,
  SLAB_FIELD,
  SUMPBUSTER,
  SUPPORTINGASSEMBLY,
  SUSPENSIONASSEMBLY,
  TRACKPANEL,
  TRACTION_SWITCHING_ASSEMBLY,
  TRAFFIC_CALMING_DEVICE,
  TRUSS,
  TURNOUTPANEL,
  /**
   * The 28 named kinds above take ordinals 0 to 27, so USERDEFINED is 28 and NOTDEFINED is 29.
   */
  USERDEFINED,
  NOTDEFINED
}
