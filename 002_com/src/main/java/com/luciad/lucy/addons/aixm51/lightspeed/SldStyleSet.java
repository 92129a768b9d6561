package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Set implementation providing access to the data for the style provider.
 * <p>
 * Valid styles are those for which the filter in {@link #owner} holds.
 */
class SldStyleSet extends HashSet {
  final TLcyLspSLDStylerSupport owner;

  SldStyleSet(TLcyLspSLDStylerSupport aOwner) {
    owner = aOwner;
  }

  public boolean addStyle(TLcdSLDFeatureTypeStyle aElement) {
    // Styles the filter rejects are refused with false, not an exception.
    if (!owner.filter.accept(aElement)) {
      return false;
    }

    boolean b = super.add(aElement);

    // Only external additions update the styler. Those made inside updateStyle are skipped, which
    // prevents recursion.
    if (b && !owner.updating) {
      // Update the styler, so that it corresponds to the styleSet of the binding
      TLcdDataType type = owner.typeMapper.morph(aElement);
      owner.updateStyle(type, aElement);
    }
    return b;
  }

  @Override
  public boolean remove(Object aElement) {
    boolean b = super.remove(aElement);

    if (b && aElement instanceof TLcdSLDFeatureTypeStyle && !owner.updating) {
      // Update the styler, so that it corresponds to the styleSet of the binding
      TLcdDataType type = owner.findDeclaredType(owner.model, ((TLcdSLDFeatureTypeStyle) aElement).getFeatureTypeName(), new HashSet<>());
      // Styles whose feature type cannot be resolved are removed from the set only; the styler
      // keeps them.
      if (type != null) {
        owner.updateStyle(type, null);
        owner.styleView.fireChangeEvent();
      }
    }
    return b;
  }

  @Override
  public Iterator<TLcdSLDFeatureTypeStyle> iterator() {
    Iterator<TLcdSLDFeatureTypeStyle> i = super.iterator();
    return new SldStyleIterator(this, i);
  }

  @Override
  public boolean add(Object aObject) {
    // Any object that is not a TLcdSLDFeatureTypeStyle throws ClassCastException here.
    return addStyle((TLcdSLDFeatureTypeStyle) aObject);
  }
}
