/*
 * Typed data object for an edit action with two properties, an XPath format and a transaction
 * mode. Both are read and written through the base class's generic value store, using property
 * handles fetched once from the schema's edit action type and shared by all instances. Reading the
 * mode never yields null, because an absent value falls back to the replace action.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.format.xml.xpath.XPathString;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

abstract class AbstractEditAction extends TLcdDataObject {
  // The first property of the type, which may be inherited from a super type.
  public static final TLcdDataProperty format = (TLcdDataProperty) SchemaTypes.EDIT_ACTION_TYPE.getProperties().get(0);
  public static final TLcdDataProperty mode = (TLcdDataProperty) SchemaTypes.EDIT_ACTION_TYPE.getDeclaredProperties().get(0);

  public AbstractEditAction() {
    this(SchemaTypes.EDIT_ACTION_TYPE);
  }

  public AbstractEditAction(TLcdDataType type) {
    super(type);
  }

  public XPathString getFormat() {
    return (XPathString) this.getValue(format);
  }

  public void setFormat(XPathString newFormat) {
    this.setValue(format, newFormat);
  }

  // An unset mode reads as "replace".
  public TransactionAction getMode() {
    TransactionAction value = (TransactionAction) this.getValue(mode);
    // fromValue("replace") matches the REPLACE constant, so an object that was never given a mode
    // returns TransactionAction.REPLACE.
    return value == null ? TransactionAction.fromValue("replace") : value;
  }

  public void setMode(TransactionAction newMode) {
    this.setValue(mode, newMode);
  }
}
