package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.HyperlinkProvider;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * A renderer for showing objects that can be converted to URIs. These
 * are shown using a hyperlink that is handled by {@link UriHyperlinkAction}.
 */
class UriRenderer extends DefaultTableRenderer {
  private final StringValue valueConverter;

  UriRenderer(ILcdModel aModels, ILcyLucyEnv aContext) {
    // Values are rendered as hyperlinks; a click runs UriHyperlinkAction with the URI as its
    // target.
    super(new HyperlinkProvider(new UriHyperlinkAction(aContext)));
    // hasUri and painting share this converter, so a value accepted by hasUri paints as the same
    // URI.
    valueConverter = TableCellFormats.createCompositeStringValue(aContext, aModels.getModelReference());
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // The cell value is replaced by its URI. TreeTableRendererProvider selects this renderer only
    // after hasUri returned true, so the URI is not null there.
    return super.getTableCellRendererComponent(aTable, TreeTableRendererProvider.toUri(valueConverter, aValue), aIsSelected, aHasFocus, aRow, aColumn);
  }

  /**
   * Test if the given object can be converted to a URI for display in this renderer.
   * @param aValue the object to be tested.
   * @return <code>true</code> when the object can be converted to a URI, and <code>false</code> otherwise.
   */
  boolean hasUri(Object aValue) {
    return TreeTableRendererProvider.toUri(valueConverter, aValue) != null;
  }
}
