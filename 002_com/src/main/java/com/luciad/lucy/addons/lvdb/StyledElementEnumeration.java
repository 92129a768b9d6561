/*
 * Wraps each element of an underlying enumeration in a StyledDataObject on demand, encoding its
 * style through the owning StyledModel. Through symbolModel, that model also decides whether the
 * text is exposed as marshalled.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.style.Style;

import java.util.Enumeration;

class StyledElementEnumeration implements Enumeration {

  final Enumeration elements;
  final TLcdDataType type;
  final StyledModel owner;

  StyledElementEnumeration(StyledModel aOwner, Enumeration aElements, TLcdDataType aType) {
    owner = aOwner;
    elements = aElements;
    type = aType;
  }

  @Override
  public boolean hasMoreElements() {
    return elements.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    Object element = elements.nextElement();
    Style style = owner.styleResolver.create(element);
    String styleText = owner.styleTextFor(element, style);

    // An element that is not an ILcdDataObject fails this cast with a ClassCastException.
    return new StyledDataObject((ILcdDataObject) element, styleText, type, owner.symbolModel);
  }
}
