/*
 * Extends table search so that a row matches when any value inside its row's data object matches
 * the pattern. findMatchAt fetches the data object for the row and hands it to findMatchInObject.
 * That method walks the properties depth-first and returns the first Matcher whose find()
 * succeeded. This matcher becomes the search result for the searched cell.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.search.TableSearchable;

/**
 * Searches recursively through the data object held in column 2 of each table row.
 */
class DataObjectTableSearchable extends TableSearchable {

  public DataObjectTableSearchable(JXTable target) {
    super(target);
  }

  protected SearchResult findMatchAt(Pattern pattern, int row, int column) {
    Matcher matcher = null;
    if (column == 1) { // column 1 is not searched
      return null;
    } else {
      // The view row is converted to a model row so that sorting or filtering does not pick the
      // wrong object. Whichever column is searched, the object comes from model column 2 and must
      // be a non-null ILcdDataObject.
      ILcdDataObject dataObject = (ILcdDataObject) getTarget().getModel().getValueAt(getTarget().convertRowIndexToModel(row),
                                                                                     2);
      matcher = findMatchInObject(dataObject, pattern);
      if (matcher != null) {
        return createSearchResult(matcher, row, column);
      }
    }
    return null;
  }

  private Matcher findMatchInObject(ILcdDataObject aDataObject, Pattern pattern) {

    Matcher matcher;
    List<TLcdDataProperty> properties = aDataObject.getDataType().getProperties();
    for (TLcdDataProperty property : properties) {

      // Properties are tried in the order the data type lists them. find() matches anywhere in the
      // string, so the pattern A1 matches the value Route A1.
      Object value = aDataObject.getValue(property);
      // Recurse through dataobjects.
      if (value instanceof ILcdDataObject) {
        ILcdDataObject nested = (ILcdDataObject) value;
        matcher = findMatchInObject(nested, pattern);
        if (matcher != null) {
          return matcher;
        }
      }

      // Recurse through lists of dataobjects.
      else if (value instanceof List) {
        List values = (List) value;
        for (Object value1 : values) {

          if (value1 instanceof ILcdDataObject) {
            ILcdDataObject nested = (ILcdDataObject) value1;
            matcher = findMatchInObject(nested, pattern);
            if (matcher != null) {
              return matcher;
            }
          }
          // Match the string form of other list values
          else {
            matcher = pattern.matcher(value1.toString());
            if (matcher.find()) {
              return matcher;
            }
          }
        }
      } else if (value != null) {
        matcher = pattern.matcher(value.toString());
        if (matcher.find()) {
          return matcher;
        }
      }
    }
    return null;
  }
}
