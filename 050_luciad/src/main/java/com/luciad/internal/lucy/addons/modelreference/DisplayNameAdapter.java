/*
 * Gives the text shown for model reference list elements. Geodetic references use their name from
 * DisplayNames, and any other element falls back to its toString.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.reference.GeodeticModelReference;

class DisplayNameAdapter extends DisplayTextProvider {

  final ModelReferenceList owner;

  DisplayNameAdapter(ModelReferenceList aWindowManager) {
    super(aWindowManager);
    owner = aWindowManager;
  }

  @Override
  public String toDisplayString(Object aElement) {
    String result;
    if (aElement instanceof GeodeticModelReference) {
      result = DisplayNames.getDisplayName(aElement);
    } else {
      result = aElement.toString();
    }
    return result;
  }

}
