/*
 * Plain holder of one label's object, label index and sublabel index, filled once in the
 * constructor.
 */
package com.luciad.view;

class PaintedLabelRecord {

  Object domainObject;

  int labelIndex;

  int subLabelIndex;

  public PaintedLabelRecord(Object aDomainObject,
                            int aLabelIndex,
                            int aSubLabelIndex) {
    domainObject = aDomainObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
  }

}
