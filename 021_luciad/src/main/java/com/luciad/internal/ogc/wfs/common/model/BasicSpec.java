/*
 * Subclass of AbstractEditAction that adds no state or behaviour; its constructors only pass an
 * optional data type up.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Internal use only.</p>
 */
public class BasicSpec extends AbstractEditAction {
  public BasicSpec() {
  }

  public BasicSpec(TLcdDataType aDataType) {
    super(aDataType);
  }

}
