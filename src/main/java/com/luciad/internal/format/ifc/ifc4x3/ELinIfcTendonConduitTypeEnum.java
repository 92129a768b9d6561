package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTendonConduitTypeEnum.
 */
public enum ELinIfcTendonConduitTypeEnum {
  /**
   * The coupler conduit joins two lengths of tendon conduit end to end.
   */
  COUPLER,

  /**
   * The metal tendon conduit is shaped like two trumpets joined at their large ends.
   */
  DIABOLO,

  /**
   * A tendon conduit in general.
   */
  DUCT,

  /**
   * Grouting duct is a plastic, rubber or metal tendon conduit inside which grout is
   * injected to protect the steel from corroding.
   */
  GROUTING_DUCT,

  /**
   * The trumpet tendon conduit is located at the end of the member where the anchor is positioned.
   */
  TRUMPET,

  /**
   * Tendon conduit is of user-defined type.
   */
  USERDEFINED,

  /**
   * Tendon conduit type is not defined.
   */
  NOTDEFINED
}
