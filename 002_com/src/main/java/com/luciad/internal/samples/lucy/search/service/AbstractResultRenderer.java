package com.luciad.internal.samples.lucy.search.service;

import com.luciad.gui.au;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.af;
import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.internal.samples.lucy.search.service.layer.LayerSearchCategory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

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
 * Default search results renderer. Renders an icon, a title, a subtitle and a value.
 */
public abstract class AbstractResultRenderer<T extends SearchItem> implements TableCellRenderer {

  /**
   * Icons are scaled into a 32x32 box. Items without an icon get an empty 32x32 icon, so titles
   * stay aligned across rows.
   */
  private static final int ICON_SIZE = 32;
  private static final EmptyIcon EMPTY_ICON = new EmptyIcon(ICON_SIZE, ICON_SIZE);

  private final ILcyLucyEnv formatProvider;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> layerRef;

  /**
   * One panel and one set of labels serve every cell. Each call must reset every label, or text
   * from the previously rendered row would remain.
   */
  private final JPanel rootPanel;

  private final JLabel titleLabel = new JLabel();
  private final JLabel subtitleLabel = new JLabel();
  private final JLabel valueLabel = new JLabel();
  private final JLabel iconLabel = new JLabel();

  /**
   * Layout: the icon sits on the west. Next to it is a vertical stack with the title above the
   * subtitle, and the value is right-aligned on the subtitle row.
   */
  protected AbstractResultRenderer(ILcyLucyEnv aFormatProvider,
                                   ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayerRef) {
    formatProvider = aFormatProvider;
    layerRef = aLayerRef;

    // Panel for the title and subtitle.
    JPanel main = AbstractResultRenderer.createPanel();
    main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
    main.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    // Title label.
    JPanel title = AbstractResultRenderer.createPanel();
    title.setLayout(new BorderLayout());
    title.add(titleLabel);
    main.add(title);
    // Subtitle and value label.
    JPanel subtilteWrapper = AbstractResultRenderer.createPanel();
    subtilteWrapper.setLayout(new BorderLayout());
    subtilteWrapper.add(subtitleLabel);
    subtilteWrapper.add(valueLabel, BorderLayout.EAST);
    valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    main.add(subtilteWrapper);

    // Root panel for the whole cell.
    rootPanel = new JPanel(new BorderLayout());
    rootPanel.add(iconLabel, BorderLayout.WEST);
    rootPanel.add(main, BorderLayout.CENTER);
    rootPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  /**
   * The casts to T are unchecked. An item of another type fails with ClassCastException once it
   * reaches the subclass.
   */
  @Override
  public final Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus,
                                                       int aRow, int aColumn) {
    SearchItem item = (SearchItem) aValue;

    // Generate the title.
    String lTitle = getTitle(aTable, (T) item, aIsSelected, aHasFocus, aRow, aColumn);
    titleLabel.setText(lTitle);

    // reset the value field
    valueLabel.setText(null);
    // The value font is derived from the subtitle font on each call and is two points smaller,
    // e.g. 10 for a 12-point subtitle.
    valueLabel.setFont(subtitleLabel.getFont().deriveFont(Font.PLAIN, subtitleLabel.getFont().getSize() - 2));

    // calculate the value
    ILcdPoint viewCenter = LayerSearchCategory.getViewCenter(layerRef);
    // No value is shown when there is no view center or when getValue returns NaN.
    if (viewCenter != null) {
      double value = getValue(viewCenter, (T) item);

      if (!Double.isNaN(value)) {
        String vs = formatProvider.getDefaultDistanceFormat().format(Double.valueOf(value));
        valueLabel.setText(vs);
      }
    }

    // Generate the subtitle.
    String subTitle = getSubtitle(aTable, (T) item, aIsSelected, aHasFocus, aRow, aColumn);
    subtitleLabel.setText(subTitle);

    ILcdIcon icon2 = getIcon2(aTable, (T) item, aIsSelected, aHasFocus, aRow, aColumn);
    iconLabel.setIcon(icon2 != null ? new af(new au(icon2, ICON_SIZE, ICON_SIZE)) : (Icon) EMPTY_ICON);

    return rootPanel;
  }

  /**
   * The returned text is set directly on a JLabel, so HTML text is rendered as HTML.
   */
  protected abstract String getTitle(JTable aTable, T item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  protected abstract String getSubtitle(JTable aTable, T item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  protected abstract ILcdIcon getIcon2(JTable aTable, T item, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn);

  /**
   * Returns the value which must be displayed at the right of the subtitle text.
   * <p/>
   * If {@code NaN} is returned, then nothing is displayed.
   *
   * @param viewCenter center of the view, in case one is needed
   * @param item       search item
   * @return double The value to display. If {@code NaN} is returned, then nothing is displayed.
   */
  protected abstract double getValue(ILcdPoint viewCenter, T item);

  protected final ILcyLucyEnv getFormatProvider() {
    return formatProvider;
  }

  protected final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getLayerRef() {
    return layerRef;
  }

  private static JPanel createPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    // The inner panels are transparent, so the root panel's background shows through, including
    // the selection color set by ResultCellRenderer.
    panel.setBackground(new Color(0, 0, 0, 0));
    return panel;
  }
}
