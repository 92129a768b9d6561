package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.gui.SearchHighlighter;
import com.luciad.internal.samples.lucy.search.service.SearchResultRenderer;
import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.regex.Pattern;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Renders a model data search result with the layer label, the matched property path and value,
 * and the layer icon. Applies highlighting of the search pattern.
 */
final class DataSearchRenderer extends SearchResultRenderer<ModelDataSearchResult> {

  DataSearchRenderer(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  @Override
  protected String getPrimaryText(JTable aTable, ModelDataSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // Selected rows use a separate highlighting style so the highlight stays visible against the
    // selection background.
    Pattern searchPattern = aSearchResult.getSearchPattern();
    return !aIsSelected
           ? SearchHighlighter.highlight(searchPattern, aSearchResult.getLayer().getLabel())
           : SearchHighlighter.highlightSelected(searchPattern, aSearchResult.getLayer().getLabel());
  }

  @Override
  protected String getSecondaryText(JTable aTable, ModelDataSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    Pattern searchPattern = aSearchResult.getSearchPattern();
    Object propertyValue = aSearchResult.getPropertyValue();

    StringValue compositeStringValue = TableCellFormats.createCompositeStringValue(getLucyEnv(), (ILcdModelReference) aSearchResult.getReference());

    // The path is built as HTML, for example {"a","b","c"} gives
    // "a&rarr;&nbsp;b&nbsp;&rarr;&nbsp;c". Each level after the first is indented one more
    // non-breaking space, which gives the tree-like effect.
    String text = "";
    String[] propertyPath = aSearchResult.getPropertyPath();
    for (int i = 0; i < propertyPath.length; i++) {
      text += propertyPath[i];
      if (i < propertyPath.length - 1) {
        //don't add arrow at the end
        for (int j = i; j > 0; j--) {
          //indent the path so that we get a tree-like effect
          text += "&nbsp;";
        }
        text += "&rarr;&nbsp;";
      }
    }
    // A null value is shown as empty text after the colon. Other values are formatted the same way
    // as in the table view.
    text += ": " + (propertyValue == null ? "" : compositeStringValue.getString(propertyValue));
    return !aIsSelected
           ? SearchHighlighter.highlight(searchPattern, text)
           : SearchHighlighter.highlightSelected(searchPattern, text);
  }

  @Override
  protected ILcdIcon getIcon(JTable aTable, ModelDataSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    return aSearchResult.getLayer().getIcon();
  }

  @Override
  protected double getDistance(ILcdPoint aWGS84MapCenterPoint, ModelDataSearchResult aSearchResult) {
    try {
      // An element without bounds has no distance; NaN tells the base renderer to leave the
      // distance empty.
      return ModelDataSearchService.computeDistance(aSearchResult, aWGS84MapCenterPoint);
    } catch (TLcdNoBoundsException aE) {
      return Double.NaN;
    }
  }

}
