/*
 * Converts Keywords to and from OWS format domain objects, carrying the keyword name in the name
 * property and the keyword strings in the Value list.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.internal.format.ows.model.OwsDataModel;
import com.luciad.ogc.data.Keywords;

import java.util.Collection;
import java.util.List;
import java.util.Map;

class KeywordsTransformation extends ALcdObjectTransformation {

  @Override
  public Object invert(Object aSource, Map<Object, Object> aHints) {
    ILcdDataObject dataObject = (ILcdDataObject) aSource;
    Keywords keywords = new Keywords();
    keywords.setName((String) dataObject.getValue("name"));
    List<String> list = (List<String>) dataObject.getValue(OwsDataModel.domainType.getProperty("Value"));
    // A missing or empty Value list leaves the result with no keywords.
    if (list != null && list.size() > 0) {
      for (String s : list) {
        keywords.addKeyword(s);
      }
    }
    return keywords;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aHints) {
    Keywords keywords = (Keywords) aSource;
    ILcdDataObject result = OwsDataModel.domainType.newInstance();
    String name = keywords.getName();
    if (name != null) {
      // The name CountDefault is written out as DefaultMaxFeatures, any other name is copied as
      // is, and a null name leaves name unset.
      if (name.equals("CountDefault")) {
        name = "DefaultMaxFeatures";
      }
      result.setValue("name", name);
    }
    if (keywords.keywordCount() > 0 || keywords.getDefaultKeyword() != null) {
      Collection<Object> value = (Collection) result.getValue("Value");
      String defaultKeyword = keywords.getDefaultKeyword() != null ? keywords.getDefaultKeyword().getValue() : "";
      // The default keyword is appended after the others only when it is set, non-empty and not
      // already among them, so keywords a, b with default c give a, b, c, while default a gives
      // just a, b.
      boolean addDefault = defaultKeyword == null || defaultKeyword.length() == 0;
      for (int i = 0; i < keywords.keywordCount(); i++) {
        value.add(keywords.getKeyword(i));
        if (keywords.getKeyword(i).equals(defaultKeyword)) {
          addDefault = true;
        }
      }
      if (!addDefault && keywords.getDefaultKeyword() != null) {
        value.add(keywords.getDefaultKeyword().getValue());
      }
    }
    return result;
  }
}
