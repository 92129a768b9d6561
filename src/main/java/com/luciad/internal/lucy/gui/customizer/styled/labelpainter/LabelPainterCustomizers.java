/*
 * Builds the label sections of a styled customizer panel: style widgets for font, colors,
 * background, border, pin and halo; a feature-index selector for label content; and an expression
 * selector with optional priority ordering for placement. Each widget is bound to a property key
 * made by joining the property prefix, the prefix text and a fixed suffix, so prefix "lbl." with
 * text "main." gives keys such as "lbl.main.font". addLabelContent and addLabelPlacement act only
 * on panels of the matching inner class, which is why panels come from the factory methods. When a
 * layer context is later set on a panel, its setObject hands the layer model's descriptor to
 * whichever selectors were installed before that call.
 */
package com.luciad.internal.lucy.gui.customizer.styled.labelpainter;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanelUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.AbstractTreeProperties;
import com.luciad.internal.lucy.gui.properties.DataTypeTreeProperties;
import com.luciad.internal.lucy.gui.properties.FeaturedDescriptorWidget;
import com.luciad.internal.lucy.gui.properties.FontCustomizer;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.PropertyRadioButton;
import com.luciad.internal.lucy.gui.properties.ThicknessSlider;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class LabelPainterCustomizers {

  private LabelPainterCustomizers() {
  }

  /**
   * Adds the label style configuration.
   */
  public static void addLabelStyle(final ILcyLucyEnv aLucyEnv,
                                   final String aPropertyPrefix,
                                   String aPrefixText,
                                   final StyledPanel aStyledPanel,
                                   boolean aFontOption,
                                   boolean aForegroundOption,
                                   boolean aSelectionOption,
                                   boolean aBackOption,
                                   boolean aFilledOption,
                                   boolean aFrameOption,
                                   boolean aWithPinOption,
                                   boolean aHaloOption,
                                   boolean aHaloColorOption,
                                   boolean aHaloThicknessOption) {
    // The separator is added even when every option flag is false, so the section heading can
    // appear with no widgets under it.
    CustomizerPanelUtil.addTitledSeparator(aStyledPanel, TLcyLang.getString("Label Style"));
    if (aFontOption) {
      // Each style widget up to the halo group gets its own new TLcyProperties, so none of them
      // share a properties object.
      aStyledPanel.addLabeledWidget(
              new FontCustomizer(aLucyEnv, new TLcyProperties(), aPropertyPrefix + aPrefixText + "font", new Font("Dialog", Font.PLAIN, 14)), TLcyLang.getString("Font"));
    }
    if (aForegroundOption) {
      aStyledPanel.addLabeledWidget(
              new ColorPropertyWidget(aLucyEnv, new TLcyProperties(), aPropertyPrefix + aPrefixText + "foreground", new Color(0, 0, 0)), TLcyLang
                      .getString("Text Color"));
    }
    if (aSelectionOption) {
      aStyledPanel.addLabeledWidget(
              new ColorPropertyWidget(aLucyEnv, new TLcyProperties(), aPropertyPrefix + aPrefixText + "selectionColor", new Color(0, 255,
                                                                                                                            100)), TLcyLang
                      .getString("Selection Text Color"));
    }
    if (aBackOption) {
      aStyledPanel.addLabeledWidget(new ColorPropertyWidget(aLucyEnv, new TLcyProperties(), aPropertyPrefix + aPrefixText + "background", new Color(255, 255, 255)),
                     TLcyLang.getString("Background Color"));
    }
    if (aFilledOption) {
      aStyledPanel.addLabeledWidgetFull(new ClampedCheckBox(new TLcyProperties(), aPropertyPrefix + aPrefixText + "filled", true), TLcyLang
              .getString("Background Filled"), false, false);
    }
    if (aFrameOption) {
      aStyledPanel.addLabeledWidgetFull(new ClampedCheckBox(new TLcyProperties(), aPropertyPrefix + aPrefixText + "frame", true), TLcyLang.getString("Border"), false, false);
    }
    if (aWithPinOption) {
      aStyledPanel.addLabeledWidgetFull(new ClampedCheckBox(new TLcyProperties(), aPropertyPrefix + aPrefixText + "withPin", true), TLcyLang
              .getString("Pin"), false, false);
    }
    // The halo checkbox, color widget and thickness slider share this one properties object. The
    // color and slider also take the haloEnabled key as an extra argument, which ties them to the
    // halo checkbox's key.
    TLcyProperties haloProperties_TLcyProperties = new TLcyProperties();
    if (aHaloOption) {
      aStyledPanel.addLabeledWidgetFull(new ClampedCheckBox(haloProperties_TLcyProperties, aPropertyPrefix + aPrefixText + "haloEnabled", true), TLcyLang
              .getString("Halo"), false, false);
    }
    if (aHaloColorOption) {
      aStyledPanel.addLabeledWidget(new ColorPropertyWidget(aLucyEnv, haloProperties_TLcyProperties, aPropertyPrefix + aPrefixText + "haloColor", aPropertyPrefix + aPrefixText + "haloEnabled", new Color(
              0,
              255,
              100)),
                     TLcyLang.getString("Halo Color"));
    }
    if (aHaloThicknessOption) {
      ThicknessSlider haloThickness_ThicknessSlider = new ThicknessSlider(haloProperties_TLcyProperties, aPropertyPrefix + aPrefixText + "haloThickness", 1, 5, 1, aPropertyPrefix + aPrefixText + "haloEnabled");
      // The range labels 1px and 5px match the bounds 1 and 5 passed to the slider constructor.
      haloThickness_ThicknessSlider.setRangeLabels("1px", "5px", 1, 4, true);
      aStyledPanel.addLabeledWidget(haloThickness_ThicknessSlider, TLcyLang.getString("Halo Thickness"));
    }
  }

  /**
   * Shortcut that calls addLabelStyle with every option flag set to true, so all ten style widgets
   * are added.
   */
  public static void addDefaultLabelStyle(final ILcyLucyEnv aLucyEnv,
                                          final String aPropertyPrefix,
                                          String aPrefixText,
                                          final StyledPanel aStyledPanel) {
    addLabelStyle(aLucyEnv, aPropertyPrefix, aPrefixText, aStyledPanel, true, true, true, true, true, true, true, true, true, true);
  }

  /**
   * Create a feature label panel.
   */
  public static StyledPanel createFeatureLabelPanel(String aName) {
    // Returns the private subclass, which addLabelContent needs because it ignores any other panel
    // type.
    return new FeatureLabelPanel(aName);
  }

  /**
   * Create an expression label panel.
   */
  public static StyledPanel createExpressionLabelPanel(String aName) {
    // The returned ExpressionLabelPanel is what addLabelPlacement checks for; a plain StyledPanel
    // gets no expression or placement widgets.
    return new ExpressionLabelPanel(aName);
  }

  /**
   * Adds the label content configuration.
   */
  public static void addLabelContent(final ILcyLucyEnv aLucyEnv,
                                     final String aPropertyPrefix,
                                     String aPrefixText,
                                     StyledPanel aPanelStyled) {
    // For any panel not created by createFeatureLabelPanel, this method adds nothing, not even the
    // separator.
    if (aPanelStyled instanceof FeatureLabelPanel) {
      FeatureLabelPanel customizerPanel = (FeatureLabelPanel) aPanelStyled;
      CustomizerPanelUtil.addTitledSeparator(customizerPanel, TLcyLang.getString("Label Content"));
      // The feature indices start as an empty int array. setFeatureSelector also derives the base
      // selector from this widget.
      customizerPanel.setFeatureSelector(new FeaturedDescriptorWidget(aLucyEnv, new TLcyProperties(), aPropertyPrefix + aPrefixText + "featureIndices", null, new int[0]));
      // getBaseSelector stays null until setFeatureSelector has run, so the setter must come
      // first.
      CustomizerPanelUtil.addWidget(customizerPanel, customizerPanel.getBaseSelector(), true);
    }
  }

  /**
   * Adds the label expression configuration and, unless the old label behavior is requested or the
   * model descriptor is not simple, the label placement configuration.
   */
  public static void addLabelPlacement(final ILcyLucyEnv aLucyEnv,
                                       final ILcdModel aModel,
                                       final String aPropertyPrefix,
                                       final String aPrefixText,
                                       final StyledPanel aPanelStyled) {
    if (aPanelStyled instanceof ExpressionLabelPanel) {
      final ExpressionLabelPanel customizerPanel = (ExpressionLabelPanel) aPanelStyled;
      customizerPanel.setExpressionSelector(new DataTypeTreeProperties(aLucyEnv, new TLcyProperties(),
                                               aPropertyPrefix + aPrefixText + "expressions", null, null));
      // As in addLabelContent, the base selector only exists once setExpressionSelector has stored
      // it.
      CustomizerPanelUtil.addWidget(customizerPanel, customizerPanel.getBaseSelector(), true);

      // The system preference useViewLabelPainter, false when absent, turns off the placement
      // section entirely.
      boolean restoreOldLabelBehavior = aLucyEnv.getPreferencesManager().getSystemPreferences().getBoolean("useViewLabelPainter", false);
      // aModel must be non-null here, since its descriptor is read for the isSimple check.
      if (!restoreOldLabelBehavior && TLinDataModelDescriptorUtil.isSimple(aModel.getModelDescriptor())) {
        CustomizerPanelUtil.addTitledSeparator(aPanelStyled, TLcyLang.getString("Label Placement"));

        TLcyProperties properties_TLcyProperties = new TLcyProperties();
        // The priority keys use only aPropertyPrefix, without aPrefixText, unlike every key in the
        // style and content sections.
        final ClampedCheckBox enableCheckBox_componentPanel = new ClampedCheckBox(properties_TLcyProperties, aPropertyPrefix + "labelPriorityEnabled", false);
        enableCheckBox_componentPanel.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            // When ordering is switched on, the combo box is set to -1 and then back to the old
            // index. The change forces it to fire a selection again for the same item. If nothing
            // was selected, the index stays -1.
            if (e.getStateChange() == ItemEvent.SELECTED) {
              int selection = customizerPanel.getPrioritySelector().getSelectedIndex();
              // reselect the current index so the selection is applied again
              customizerPanel.getPrioritySelector().setSelectedIndex(-1);
              customizerPanel.getPrioritySelector().setSelectedIndex(selection);
            }
          }
        });
        final PropertyComboBox propertyComboBox = new PropertyComboBox(properties_TLcyProperties, aPropertyPrefix + "labelPriorityProperty", aPropertyPrefix + "labelPriorityEnabled", false);
        customizerPanel.setPrioritySelector(propertyComboBox);
        // The combo box starts enabled only if the checkbox already shows as selected.
        propertyComboBox.setEnabled(enableCheckBox_componentPanel.isSelected());
        ALcyCustomizerPanel ALcyCustomizerPanel_enablePanel = new WidgetCustomizerPanel(enableCheckBox_componentPanel);
        aPanelStyled.addCustomizerPanel(ALcyCustomizerPanel_enablePanel, false);
        // The wrapper takes the combo box through getPrioritySelector, which returns the instance
        // stored by setPrioritySelector just above.
        ALcyCustomizerPanel ALcyCustomizerPanel_priorityPanel = new WidgetCustomizerPanel(customizerPanel.getPrioritySelector());
        aPanelStyled.addCustomizerPanel(ALcyCustomizerPanel_priorityPanel, false);

        // The row reads "Order labels by", then a 10-pixel gap, then the priority combo box. The
        // enable checkbox's panel goes into the same row through addRow.
        JPanel orderingPanel = new JPanel();
        orderingPanel.setLayout(new BoxLayout(orderingPanel, BoxLayout.X_AXIS));
        orderingPanel.add(new JLabel(TLcyLang.getString("Order labels by")));
        orderingPanel.add(Box.createHorizontalStrut(10));
        orderingPanel.add(ALcyCustomizerPanel_priorityPanel);
        ALinGUIUtil.addRow(aPanelStyled, orderingPanel, ALcyCustomizerPanel_enablePanel, false, false);

        // Both radio buttons write the one labelPriorityDescending key and depend on
        // labelPriorityEnabled. They differ only in the last argument: false for the one labelled
        // Ascending, true for the one labelled Descending.
        PropertyRadioButton ascendingButton_sortOrderRadioButton = new PropertyRadioButton(properties_TLcyProperties, aPropertyPrefix + "labelPriorityDescending", aPropertyPrefix + "labelPriorityEnabled", false, false);
        PropertyRadioButton descendingButton_sortOrderRadioButton = new PropertyRadioButton(properties_TLcyProperties, aPropertyPrefix + "labelPriorityDescending", aPropertyPrefix + "labelPriorityEnabled", false, true);
        // Both buttons start disabled whatever the checkbox state is.
        ascendingButton_sortOrderRadioButton.setEnabled(false);
        descendingButton_sortOrderRadioButton.setEnabled(false);
        aPanelStyled.addLabeledWidgetFull(ascendingButton_sortOrderRadioButton, TLcyLang.getString("Ascending"), false, false);
        aPanelStyled.addLabeledWidgetFull(descendingButton_sortOrderRadioButton, TLcyLang.getString("Descending"), false, false);
      }
    }
  }

  /**
   * Panel for feature-based labels. Its base selector is the feature selector, and it fills that
   * selector from the layer model when a layer context is set.
   */
  private static class FeatureLabelPanel extends StyledPanel {
    private FeaturedDescriptorWidget featureSelector;

    public FeatureLabelPanel(String aName) {
      super(aName);
    }

    public FeaturedDescriptorWidget getFeatureSelector() {
      return featureSelector;
    }

    public void setFeatureSelector(FeaturedDescriptorWidget aFeatureSelector) {
      featureSelector = aFeatureSelector;
      // The base selector is derived through an overridable hook, so a subclass can change what
      // addLabelContent adds to the panel.
      mBaseSelector = createBaseSelector(aFeatureSelector);
    }

    private AbstractTreeProperties mBaseSelector;

    public AbstractTreeProperties getBaseSelector() {
      return mBaseSelector;
    }

    /**
     * By default the base selector is the feature selector itself.
     */
    protected AbstractTreeProperties createBaseSelector(FeaturedDescriptorWidget aFeatureSelector) {
      return aFeatureSelector;
    }

    @Override
    public void setObject(Object aObject) {
      super.setObject(aObject);
      // Nothing happens until a feature selector has been set. The object must be a
      // TLcyLayerContext, and its model descriptor must be an ILcdFeaturedDescriptor, or the casts
      // throw ClassCastException.
      if (aObject != null && featureSelector != null) {
        TLcyLayerContext layerContext = (TLcyLayerContext) getObject();
        ILcdModel model = layerContext.getLayer().getModel();

        if (featureSelector != null) {
          featureSelector.setFeaturedDescriptor((ILcdFeaturedDescriptor) model.getModelDescriptor());
        }
      }
    }
  }

  /**
   * Panel for expression-based labels. It keeps an expression selector, which also serves as its
   * base selector, and an optional priority combo box. Both are filled from the layer model's data
   * model descriptor in setObject.
   */
  public static class ExpressionLabelPanel extends StyledPanel {
    private DataTypeTreeProperties expressionSelector;
    private PropertyComboBox prioritySelector;

    public ExpressionLabelPanel(String aName) {
      super(aName);
    }

    public DataTypeTreeProperties getExpressionSelector() {
      return expressionSelector;
    }

    public void setExpressionSelector(DataTypeTreeProperties aExpressionSelector) {
      expressionSelector = aExpressionSelector;
      // Same hook pattern as FeatureLabelPanel: the base selector is recomputed each time a new
      // expression selector is set.
      mBaseSelector = createBaseSelector(aExpressionSelector);
    }

    private AbstractTreeProperties mBaseSelector;

    public AbstractTreeProperties getBaseSelector() {
      return mBaseSelector;
    }

    protected AbstractTreeProperties createBaseSelector(DataTypeTreeProperties aExpressionSelector) {
      return aExpressionSelector;
    }

    public PropertyComboBox getPrioritySelector() {
      return prioritySelector;
    }

    public void setPrioritySelector(PropertyComboBox aPrioritySelector) {
      prioritySelector = aPrioritySelector;
    }

    @Override
    public void setObject(Object aObject) {
      super.setObject(aObject);
      // A null object leaves both selectors unchanged. Otherwise the object must be a
      // TLcyLayerContext whose model descriptor is an ILcdDataModelDescriptor.
      if (aObject != null) {
        TLcyLayerContext layerContext = (TLcyLayerContext) getObject();
        ILcdModel model = layerContext.getLayer().getModel();

        if (expressionSelector != null) {
          expressionSelector.setDataModel(model, (ILcdDataModelDescriptor) model.getModelDescriptor());
        }
        // The priority selector exists only when addLabelPlacement built the placement section, so
        // otherwise this step is skipped.
        if (prioritySelector != null) {
          Set<String> properties = collectPropertyNames((ILcdDataModelDescriptor) model.getModelDescriptor());
          // The array has exactly the set's size, so toArray fills it and returns that same array.
          String[] featureNames = new String[properties.size()];
          prioritySelector.setValues(properties.toArray(featureNames));
        }
      }
    }

    /**
     * Collects the names of properties that can be used for ordering. It visits each non-primitive
     * model element type and keeps each property whose type is primitive with an accepted instance
     * class. For example, a type with name:String, count:Integer and a non-primitive shape
     * property yields name and count. A name found in two types is kept once.
     */
    private Set<String> collectPropertyNames(ILcdDataModelDescriptor aModelDescriptor) {
      Set<String> properties = new OrderedHashSet<String>();
      Set<TLcdDataType> dataTypes = aModelDescriptor.getModelElementTypes();
      for (TLcdDataType type : dataTypes) {
        if (!type.isPrimitive()) {
          List<TLcdDataProperty> dataProperties = type.getProperties();
          for (TLcdDataProperty dataProperty : dataProperties) {
            TLcdDataType propertyType = dataProperty.getType();
            if (propertyType.isPrimitive() && isBasicType(propertyType.getInstanceClass())) {
              properties.add(dataProperty.getName());
            }
          }
        }
      }
      return properties;
    }

    /**
     * HashSet handles membership while a parallel list records order. The iterator walks the list,
     * so iteration follows the order of the most recent addition.
     */
    private static class OrderedHashSet<E> extends HashSet<E> {
      private ArrayList<E> orderedItems = new ArrayList<E>();

      public Iterator<E> iterator() {
        return orderedItems.iterator();
      }

      /**
       * Adding an element already present returns false but moves it to the end of the order.
       * Adding a, b and then a again iterates as b, a.
       */
      public boolean add(E aO) {
        boolean b = super.add(aO);
        if (!b) {
          // re-adding - make sure we move the object to the end!
          orderedItems.remove(aO);
        }
        orderedItems.add(aO);
        return b;
      }

      public boolean remove(Object aO) {
        // The order list is changed only when the element was actually in the set.
        boolean remove = super.remove(aO);
        if (remove) {
          orderedItems.remove(aO);
        }
        return remove;
      }

      public void clear() {
        // Clears the hash set and the order list together so they stay in step.
        super.clear();
        orderedItems.clear();
      }
    }

    /**
     * Accepts String and the boxed Integer, Byte, Double, Float, Long and Short. Boolean,
     * Character and any other class are rejected, so such properties never appear among the
     * priority choices.
     */
    private boolean isBasicType(Class<?> aClass) {
      return aClass.equals(String.class) || aClass.equals(Integer.class) || aClass.equals(Byte.class) || aClass.equals(Double.class) || aClass.equals(Float.class) || aClass.equals(Long.class) || aClass.equals(Short.class);
    }
  }
}
