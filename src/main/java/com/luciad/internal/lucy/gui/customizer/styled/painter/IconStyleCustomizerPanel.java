package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFunction;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This customizer panel allows to change to the most important aspects of a symbol (i.e. shape, size and color).
 */
public class IconStyleCustomizerPanel extends StyledPanel {

  /**
   * The supported codes for the various symbol shapes.
   */
  public static final int[] SHAPE_CODES = new int[]{
    1, 3, 16, 17, 9, 14, 12, 0, 6, 7, 4, 5, 11, 10, 2, 8
  };

  /**
   * The different sizes that this customizer panel supports.
   */
  public static final int[] SIZE_VALUES = {
    3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16, 18, 20
  };

  /**
   * Offered choices run from 10 to 100000 in roughly 1-2-5 steps; nothing else in this class reads
   * these values.
   */
  public static final int[] INTERVAL_VALUES = {
      10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000
  };

  /**
   * The renderers use these system colors as the symbol colors, so previews follow the look and
   * feel rather than the chosen fill and border colors.
   */
  public static final Color BORDER_COLOR = SystemColor.controlText;
  public static final Color SHADOW_COLOR = SystemColor.controlShadow;
  private final ILcyLucyEnv fLucyEnv;

  private final String propertyPrefix;

  private PropertyComboBox shapeProperty;
  private PropertyComboBox sizeProperty;
  private ColorPropertyWidget fillColorProperty;
  private ColorPropertyWidget borderColorProperty;
  private ColorPropertyWidget selectionFillColorProperty;
  private ColorPropertyWidget selectionBorderColorProperty;

  /**
   * Passed to the Lucy environment in addListeners, which runs after the properties and GUI exist.
   */
  private ALcdWeakPropertyChangeListener<PropertyComboBox> propertyChangeListener;

  /**
   * Create a new customizer panel with the given name.
   *
   * @param aName          The name of this customizer panel.
   * @param aLucyEnv       Lucy environment.
   * @param aPropertyPrefix The property name prefix that needs to be used.
   */
  public IconStyleCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    // The order matters: properties must exist before they are registered and laid out, and
    // listeners are added last so they only see a fully built panel.
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    createProperties();
    addProperties();
    initGUI();
    addListeners();
  }

  /**
   * Creates the property objects.
   */
  private void createProperties() {
    // Each property gets its own TLcyProperties. Keys are the prefix plus "icon." or
    // "selectionIcon.", so the prefix should end with its own separator if one is wanted.
    fillColorProperty = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "icon." + "fillColor", new Color(0, 255, 100));
    borderColorProperty = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "icon." + "borderColor", new Color(0, 255, 100));
    selectionFillColorProperty = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "selectionIcon." + "fillColor", new Color(0, 255, 100));
    selectionBorderColorProperty = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "selectionIcon." + "borderColor", new Color(0, 255, 100));

    sizeProperty = new PropertyComboBox(new TLcyProperties(), propertyPrefix + "icon." + "size");
    shapeProperty = new PropertyComboBox(new TLcyProperties(), propertyPrefix + "icon." + "shape");
  }

  /**
   * Initializes the GUI elements.
   */
  protected void initGUI() {
    // The combo boxes get their values and renderers before their components are placed in the
    // layout.
    configureSizeProperty();
    configureShapeProperty();

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel iconLabel = new JLabel(TLcyLang.getString("Icon"));
    builder.row()
           .columnOne(iconLabel, fillColorProperty.getComponent())
           .columnTwo(new JLabel(TLcyLang.getString("Type")), shapeProperty.getComponent())
           .build();
    // Activating the label opens the color chooser, as if the color button itself were clicked.
    ALinGUIUtil.coupleLabelToComponent(fillColorProperty.getComponent(), iconLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        fillColorProperty.doClick();
        return true;
      }
    });

    JLabel borderLabel = new JLabel(TLcyLang.getString("Border"));
    builder.row()
           .columnOne(borderLabel, borderColorProperty.getComponent())
           .columnTwo(new JLabel(TLcyLang.getString("Size")), sizeProperty.getComponent())
           .build();
    ALinGUIUtil.coupleLabelToComponent(borderColorProperty.getComponent(), borderLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        borderColorProperty.doClick();
        return true;
      }
    });

    // A 10 pixel gap separates the normal icon colors from the selection colors.
    builder.row().spanBothColumns(Box.createVerticalStrut(10)).build();

    JLabel selectedIconLabel = new JLabel(TLcyLang.getString("Selected"));
    JLabel selectedBorderLabel = new JLabel(TLcyLang.getString("Border"));
    builder.row()
           .columnOne(selectedIconLabel, selectionFillColorProperty.getComponent())
           .build()
           .row()
           .columnOne(selectedBorderLabel, selectionBorderColorProperty.getComponent())
           .build();

    ALinGUIUtil.coupleLabelToComponent(selectionFillColorProperty.getComponent(), selectedIconLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        selectionFillColorProperty.doClick();
        return true;
      }
    });
    ALinGUIUtil.coupleLabelToComponent(selectionBorderColorProperty.getComponent(), selectedBorderLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        selectionBorderColorProperty.doClick();
        return true;
      }
    });

    builder.populate(this);
  }

  /**
   * Adds the property objects to this panel.
   */
  private void addProperties() {
    // Every property must be registered here to take part in the panel's property handling;
    // creating it alone is not enough.
    addWidget(fillColorProperty);
    addWidget(selectionFillColorProperty);
    addWidget(borderColorProperty);
    addWidget(selectionBorderColorProperty);
    addWidget(sizeProperty);
    addWidget(shapeProperty);
  }

  private void addListeners() {
    // The size previews are drawn with the currently selected shape, so they are repainted
    // whenever the shape changes.
    shapeProperty.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        sizeProperty.repaint();
      }
    });
    fLucyEnv.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * Configures the icon size combo box with the correct cell renderer.
   */
  private void configureSizeProperty() {
    sizeProperty.initializeValues(SIZE_VALUES);
    // The row count equals the number of values, so the whole list shows without scrolling.
    sizeProperty.setMaximumRowCount(SIZE_VALUES.length);
    sizeProperty.setRenderer(new SizeCellRenderer(sizeProperty.getRenderer()));
  }

  /**
   * Configures the shape code combo box with the correct cell renderer.
   */
  private void configureShapeProperty() {
    shapeProperty.initializeValues(SHAPE_CODES);
    shapeProperty.setMaximumRowCount(SHAPE_CODES.length);
    // Each shape entry is shown as a symbol preview instead of its numeric code.
    shapeProperty.setRenderer(new ShapeCellRenderer(shapeProperty.getRenderer()));
  }

  /**
   * Convenience class that will create a basic {@link ListCellRenderer} that renders an item as an Icon retrieved using the
   * method {@link com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.IconCellRenderer#createIcon(Object, javax.swing.JList, boolean, int)}.
   */
  public static abstract class IconCellRenderer implements ListCellRenderer {

    private final ListCellRenderer delegateRenderer;

    /**
     * Creates a new cell renderer with the given delegate renderer.
     *
     * @param aDelegateRenderer The renderer which will do the actual rendering.
     */
    public IconCellRenderer(ListCellRenderer aDelegateRenderer) {
      delegateRenderer = aDelegateRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // A non-null icon is rendered in place of the value and the label text is cleared. A null
      // icon falls back to the delegate rendering the raw value.
      Icon icon = createIcon(value, list, isSelected, index);
      if (icon != null) {
        Component component = delegateRenderer.getListCellRendererComponent(list, icon, index, isSelected, cellHasFocus);
        if (component instanceof JLabel) {
          ((JLabel) component).setText("");
          ((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
          ((JLabel) component).setVerticalAlignment(JLabel.CENTER);
        }
        return component;
      } else {
        return delegateRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    }

    /**
     * Returns the Icon corresponding to the given value item.
     *
     * @param value      The item retrieved from the ListModel.
     * @param list       The list being rendered.
     * @param isSelected Whether the value is selected in the list.
     * @param index      The cell index being drawn.
     * @return an icon, or {@code null} to trigger the default rendering.
     */
    public abstract Icon createIcon(Object value, JList list, boolean isSelected, int index);
  }

  /**
   * A convenience implementation of {@link com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.IconCellRenderer} that renders an item as an {@link TLcdSWIcon} using the
   * {@link #createSymbol(Object)} method.
   */
  public static abstract class SymbolCellRenderer extends IconCellRenderer {

    /**
     * Creates a new cell renderer with the given delegate renderer.
     *
     * @param aDelegateRenderer The renderer which will do the actual rendering.
     */
    public SymbolCellRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public Icon createIcon(Object aValue, JList aList, boolean aIsSelected, int aIndex) {
      TLcdSymbol symbol = createSymbol(aValue);
      // The border takes the list foreground so the symbol contrasts with the list background.
      // This overrides the border color given by createSymbol.
      symbol.setBorderColor(aList.getForeground());
      return new TLcdSWIcon(symbol);
    }

    /**
     * Returns the {@link TLcdSymbol symbol} used to render the given item.
     *
     * @param value The item retrieved from the ListModel.
     * @return a {@link TLcdSymbol} used to render the given item.
     */
    public abstract TLcdSymbol createSymbol(Object value);
  }

  private class SizeCellRenderer extends SymbolCellRenderer {

    private SizeCellRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public TLcdSymbol createSymbol(Object aValue) {
      // Casts to Integer, so the selected shape and the rendered value must be Integers, as set by
      // initializeValues.
      return new TLcdSymbol(
          ((Integer) shapeProperty.getSelectedItem()).intValue(),
          ((Integer) aValue).intValue(),
          BORDER_COLOR,
          SHADOW_COLOR
      );
    }
  }

  private class ShapeCellRenderer extends SymbolCellRenderer {

    private ShapeCellRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public TLcdSymbol createSymbol(Object aValue) {
      // Shape previews all use size 16 so that only the shape differs between entries.
      return new TLcdSymbol(
          ((Integer) aValue).intValue(),
          16,
          BORDER_COLOR,
          SHADOW_COLOR
      );
    }
  }
}
