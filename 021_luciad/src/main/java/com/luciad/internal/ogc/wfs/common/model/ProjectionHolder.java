/*
 * Holds a list of member elements and a CRS code, backed by keywordsType. Both handles are bound
 * by position; the members list has no setter, and the CRS can be read and written.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.shared.model.CodeElement;
import com.luciad.ogc.shared.model.MemberElement;

import java.util.List;

public class ProjectionHolder extends TLcdDataObject {

  /**
   * Indices 0 and 1 must match keywordsType's declaration order.
   */
  TLcdDataProperty members = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.keywordsType.getDeclaredProperties().get(0);
  TLcdDataProperty crs = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.keywordsType.getDeclaredProperties().get(1);

  public ProjectionHolder() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.keywordsType);
  }

  public ProjectionHolder(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast is unchecked and has no suppression marker, so the compiler warns here; elements are
   * checked only when used.
   */
  public List<MemberElement> getMembers() {
    return (List<MemberElement>) getValue(members);
  }

  public CodeElement getCrs() {
    return (CodeElement) getValue(crs);
  }

  public void setCrs(CodeElement aCode) {
    setValue(crs, aCode);
  }

}
