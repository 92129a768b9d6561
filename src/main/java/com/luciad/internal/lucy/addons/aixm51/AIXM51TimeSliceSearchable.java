package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.search.AbstractSearchable;
import org.jdesktop.swingx.search.TableSearchable;

/**
 * Searchable for AIXM 5.1 time slices.
 * <p/>
 * Searches all nested property values of the data object held in column 2 of a row.
 */
class AIXM51TimeSliceSearchable extends TableSearchable {

  /**
   * Constructor.
   *
   * @param aTable the table to search
   */
  public AIXM51TimeSliceSearchable(JXTable aTable) {
    super(aTable);
  }

  /**
   * Whatever the column, the model value in column 2 of the row is searched, so a hit is reported
   * in every column but 1. That value must be an ILcdDataObject.
   */
  @Override
  protected AbstractSearchable.SearchResult findMatchAt(Pattern aQuery, int aRowIndex, int aColumnIndex) {
    //column 1 is not searched
    if (aColumnIndex == 1) {
      return null;
    }
    // The row index is converted from view to model so sorting or filtering does not pick the
    // wrong object.
    Object feature = getTarget().getModel().getValueAt(getTarget().convertRowIndexToModel(aRowIndex), 2);
    Matcher matcher = findMatchInFeature((ILcdDataObject) feature, aQuery);
    if (matcher != null) {
      return createSearchResult(matcher, aRowIndex, aColumnIndex);
    }
    return null;
  }

  /**
   * Depth first over properties in getProperties order. The first match wins, and its matcher is
   * returned so the search result can read the match position.
   */
  private Matcher findMatchInFeature(ILcdDataObject aFeature, Pattern aQuery) {
    for (TLcdDataProperty property : aFeature.getDataType().getProperties()) {
      Object current_feature = aFeature.getValue(property);
      if (current_feature instanceof ILcdDataObject) {
        Matcher res = findMatchInFeature((ILcdDataObject) current_feature, aQuery);
        if (res != null) {
          return res;
        }
      }
      //if List, then iterate over all elements
      else if (current_feature instanceof List) {
        List<Object> featureList = (List<Object>) current_feature;
        for (Object object : featureList) {
          //nested data objects are searched recursively
          if (object instanceof ILcdDataObject) {
            Matcher res = findMatchInFeature((ILcdDataObject) object, aQuery);
            if (res != null) {
              return res;
            }
          }
          //other elements are matched on their string form
          else {
            Matcher matcher = aQuery.matcher(object.toString());
            if (matcher.find()) {
              return matcher;
            }
          }
        }
      }
      //a plain value is matched on its string form
      else {
        if (current_feature != null) {
          Matcher matcher = aQuery.matcher(current_feature.toString());
          if (matcher.find()) {
            return matcher;
          }
        }
      }
    }
    return null;
  }
}
