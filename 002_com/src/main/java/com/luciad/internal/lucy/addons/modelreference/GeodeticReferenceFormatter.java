package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.reference.ILcdGeodeticReference;

/**
 * Geodetic reference list model, searched by the display name of the reference.
 */
class GeodeticReferenceFormatter extends FilterableReferenceListModel {

  final GeodeticReferenceEditor editor;

  GeodeticReferenceFormatter(GeodeticReferenceEditor aEditor) {
    super(aEditor);
    editor = aEditor;
  }

  @Override
  public String getSearchText(Object aObject) {
    if (aObject instanceof ILcdGeodeticReference) {
      return GeodeticReferenceEditor.getDisplayName(aObject);
    } else {
      // Other objects are searched by toString, so a null element throws NullPointerException
      // here.
      return aObject.toString();
    }
  }
}
