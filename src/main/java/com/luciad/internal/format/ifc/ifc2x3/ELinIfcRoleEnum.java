/*
 * Roles a party can hold in a project, in alphabetical order from architect to supplier, with
 * USERDEFINED as the single value for any role outside the list.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRoleEnum {
  /**
   * USERDEFINED is the last value and there is no NOTDEFINED, so this enum offers no "not defined"
   * value. Reordering changes ordinal() values.
   */
  ARCHITECT,
  BUILDINGOPERATOR,
  BUILDINGOWNER,
  CIVILENGINEER,
  CLIENT,
  COMMISSIONINGENGINEER,
  CONSTRUCTIONMANAGER,
  CONSULTANT,
  CONTRACTOR,
  COSTENGINEER,
  ELECTRICALENGINEER,
  ENGINEER,
  FACILITIESMANAGER,
  FIELDCONSTRUCTIONMANAGER,
  MANUFACTURER,
  MECHANICALENGINEER,
  OWNER,
  PROJECTMANAGER,
  RESELLER,
  STRUCTURALENGINEER,
  SUBCONTRACTOR,
  SUPPLIER,
  USERDEFINED
}
