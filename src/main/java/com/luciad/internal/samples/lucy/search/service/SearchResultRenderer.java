/*
 * Draws one search result as a table cell by filling a single panel that the constructor builds
 * once: an icon on the left and, stacked on the right, a primary text above a secondary text with
 * a distance at its right edge. Subclasses supply the texts, the icon and the distance through the
 * abstract hooks. getTableCellRendererComponent calls those hooks on every paint and returns the
 * same panel each time, so every label has to be set again on each call. The distance appears only
 * when the map component has a view focus and the subclass returns a value that is not NaN.
 */
package com.luciad.internal.samples.lucy.search.service;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.service.data.ModelDataSearchService;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * Renders a search result as a panel with an icon, a primary text, a secondary text and the
 * distance to the focus point of the map.
 */
public abstract class SearchResultRenderer<T extends SearchResult> implements TableCellRenderer {

  /**
   * Every icon is scaled to this square, and the empty placeholder has the same size, so rows with
   * and without an icon keep the text column at the same offset.
   */
  private static final int ICON_SIZE = 32;

  private static final EmptyIcon emptyIcon = new EmptyIcon(ICON_SIZE, ICON_SIZE);

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  private final JPanel rootPanel;
  private final JLabel layerLabel = new JLabel();
  private final JLabel propertyLabel = new JLabel();
  private final JLabel distanceLabel = new JLabel();
  private final JLabel iconLabel = new JLabel();

  protected SearchResultRenderer(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;

    // Inner panels come from createPanel, so they are transparent and the root panel paints the
    // background behind them.
    JPanel labelPanel = createPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
    labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

    JPanel layerLabelPanel = createPanel();
    layerLabelPanel.setLayout(new BorderLayout());
    layerLabelPanel.add(layerLabel);
    labelPanel.add(layerLabelPanel);

    JPanel propertyAndDistancePanel = createPanel();
    propertyAndDistancePanel.setLayout(new BorderLayout());
    propertyAndDistancePanel.add(propertyLabel);
    propertyAndDistancePanel.add(distanceLabel, BorderLayout.EAST);
    distanceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    labelPanel.add(propertyAndDistancePanel);

    rootPanel = new JPanel(new BorderLayout());
    rootPanel.add(iconLabel, BorderLayout.WEST);
    rootPanel.add(labelPanel, BorderLayout.CENTER);

    rootPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  /*
   * This implementation only uses the aValue parameter. All other
   * parameters are available for subclasses to e.g. check whether
   * a cell is selected or has focus.
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
    @SuppressWarnings("unchecked")
    T searchResult = (T) value;

    layerLabel.setText(getPrimaryText(table, searchResult, isSelected, hasFocus, row, column));

    // The same label serves every row, so it is cleared first; otherwise a row with no view focus
    // or a NaN distance would show the previous row's distance.
    distanceLabel.setText(null);
    // The distance font is the secondary label's font, made plain and two points smaller, so a
    // 12-point font gives 10 points. It is derived from propertyLabel on each call, so repeated
    // paints don't make it smaller each time.
    distanceLabel.setFont(propertyLabel.getFont().deriveFont(Font.PLAIN, propertyLabel.getFont().getSize() - 2));
    ILcdPoint viewFocus = ModelDataSearchService.getViewFocus(mapComponent);
    if (viewFocus != null) {
      double distance = getDistance(viewFocus, searchResult);
      if (!Double.isNaN(distance)) {
        String distanceText = fLucyEnv.getDefaultDistanceFormat().format(distance);
        distanceLabel.setText(distanceText);
      }
    }
    propertyLabel.setText(getSecondaryText(table, searchResult, isSelected, hasFocus, row, column));

    ILcdIcon icon = getIcon(table, searchResult, isSelected, hasFocus, row, column);
    // A non-null icon is resized to 32 by 32 and adapted to a Swing Icon. A null icon is replaced
    // by the shared empty icon, which keeps the left column at the same width.
    iconLabel.setIcon(icon != null ?
                      new TLcdSWIcon(new TLcdResizeableIcon(icon, ICON_SIZE, ICON_SIZE)) :
                      (Icon) emptyIcon);

    return rootPanel;
  }

  protected abstract String getPrimaryText(JTable aTable, T aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  protected abstract String getSecondaryText(JTable aTable, T aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  protected abstract ILcdIcon getIcon(JTable aTable, T aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  /**
   * aMapCenter is the view focus returned by ModelDataSearchService.getViewFocus. Returning NaN
   * leaves the distance label empty.
   */
  protected abstract double getDistance(ILcdPoint aMapCenter, T aSearchResult);

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Panels are made non-opaque with a fully transparent background, so nested panels don't paint
   * over their parent.
   */
  private static JPanel createPanel() {
    JPanel result = new JPanel();
    result.setOpaque(false);
    result.setBackground(new Color(0, 0, 0, 0));
    return result;
  }

}
