/*
 * Electric appliance type values, listed alphabetically from dishwasher to washing machine,
 * followed by the catch-all USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Electric appliance types. FRIDGE_FREEZER keeps its underscore while the other names run
 * together, so each name must be kept exactly as written.
 */
public enum ELinIfcElectricApplianceTypeEnum {
  DISHWASHER,
  ELECTRICCOOKER,
  FREESTANDINGELECTRICHEATER,
  FREESTANDINGFAN,
  FREESTANDINGWATERCOOLER,
  FREESTANDINGWATERHEATER,
  FREEZER,
  FRIDGE_FREEZER,
  HANDDRYER,
  KITCHENMACHINE,
  MICROWAVE,
  PHOTOCOPIER,
  REFRIGERATOR,
  TUMBLEDRYER,
  VENDINGMACHINE,
  WASHINGMACHINE,
  USERDEFINED,
  NOTDEFINED
}
