package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.common.gui.HtmlHighlighter;
import com.luciad.internal.samples.lucy.search.service.AbstractResultRenderer;
import com.luciad.internal.samples.lucy.tableview.TableValues;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.util.regex.Pattern;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Renderer for the layer property search results.
 */
final class LayerResultRenderer extends AbstractResultRenderer<SearchEntry> {
  LayerResultRenderer(com.luciad.lucy.ILcyLucyEnv aFormatProvider,
                      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayerRef) {
    super(aFormatProvider, aLayerRef);
  }

  @Override
  protected String getTitle(JTable aTable, SearchEntry item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    Pattern lSearchPattern = item.getPattern();
    // The title is the layer label with its matching parts highlighted; selected rows use the
    // selected highlight style.
    return !aIsSelected ? HtmlHighlighter.highlight(lSearchPattern, item.getLayer().getLabel()) :
           HtmlHighlighter.highlightSelected(lSearchPattern, item.getLayer().getLabel());
  }

  @Override
  protected String getSubtitle(JTable aTable, SearchEntry item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // Generate the subtitle with HTML markup for the parts matching the current filter.
    // In case of the layer search this is the property path and the property value.
    Pattern lSearchPattern = item.getPattern();
    Object value = item.getValue();
    StringValue formatter = TableValues.createCompositeStringValue(getFormatProvider(), (ILcdModelReference) item.getReference());

    // Prepare the HTML text for the subtitle part of the result.
    // This means separating the individual entries of the property path with an arrow.
    String namePath = "";
    String[] path = item.getNamePath();
    // Joins the path with arrows, and each separator gets one more non-breaking space per level.
    // For example, ["a","b","c"] becomes "a&rarr;&nbsp;b&nbsp;&rarr;&nbsp;c".
    for (int i = 0; i < path.length; i++) {
      namePath += path[i];
      if (i < path.length - 1) {
        // Prepend with 'i' '&nbsp;'
        int j = i;
        while (j > 0) {
          namePath += "&nbsp;";
          j--;
        }
        namePath += "&rarr;&nbsp;";
      }
    }
    // A null value leaves nothing after the colon.
    String text = namePath + ": " + (value == null ? "" : formatter.getString(value));
    return !aIsSelected ? HtmlHighlighter.highlight(lSearchPattern, text) :
           HtmlHighlighter.highlightSelected(lSearchPattern, text);
  }

  @Override
  protected com.luciad.gui.ILcdIcon getIcon2(JTable aTable, SearchEntry item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    return item.getLayer().getIcon();
  }

  @Override
  protected double getValue(ILcdPoint viewCenter, SearchEntry item) {
    // If distanceTo throws aL, NaN is returned, so no value is shown for this row.
    try {
      return LayerSearchCategory.distanceTo(item, viewCenter);
    } catch (aL pe) {
      return Double.NaN;
    }
  }

}
