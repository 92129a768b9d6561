package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.reference.ILcdGridReference;

/**
 * Grid reference list model, searched by the display name of the reference.
 */
class GridReferenceFormatter extends FilterableReferenceListModel {

  final GridReferenceEditor owner;

  GridReferenceFormatter(GridReferenceEditor aOwner) {
    super(aOwner);
    owner = aOwner;
  }

  @Override
  public String getSearchText(Object aObject) {
    if (aObject instanceof ILcdGridReference) {
      return GeodeticReferenceEditor.getDisplayName(aObject);
    } else {
      // Other objects are searched by toString, so a null element throws NullPointerException
      // here.
      return aObject.toString();
    }
  }
}
