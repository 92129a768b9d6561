/*
 * Shows and edits one OGC filter condition that compares a single data-model property with a
 * value, as a row with a property combo box, an operator combo box and a formatted value field.
 * The static buildPropertyMapping derives the offerable XPaths from a model descriptor; the
 * constructor takes that map and its comparator. When an object is loaded, extractConditionInfo
 * decodes the condition into an XPath, operator and value triple that fills the widgets. User
 * edits run through toCondition, which turns the triple back into a condition to set the
 * changes-pending flag, and applyChangesImpl writes that condition into the container. The shared
 * updatingFromUi flag is cleared around every programmatic widget or object update, so events
 * fired by those updates are ignored instead of re-entering the handlers.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.internal.lucy.text.FormatFactory;
import com.luciad.internal.samples.common.OverlayHintLabel;
import com.luciad.internal.samples.lucy.tableview.DataPropertyMappings;
import com.luciad.internal.samples.lucy.treetableview.TreeNodeKey;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyOGCConditionCustomizerPanelFactories;
import com.luciad.lucy.util.TLcyImmutableObjectContainer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCIsNullOperator;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCNotOperator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdPair;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Customizer panel to view and edit simple OGC filter conditions that compare a property of a data model to a value.
 * <p>
 * The panel contains a combo box with data model properties, a combo box to select the operator, and a field to add the value.
 */
public final class OgcConditionCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Accepts a descriptor only when it converts to a data model descriptor, DataPropertyMappings
   * can handle it, and at least one of its properties passes the type test in
   * buildPropertyMapping. The full mapping is rebuilt on every check. createDefaultCondition
   * relies on this non-empty mapping.
   */
  public static final ILcdFilter<ILcdModelDescriptor> modelFilter = new ILcdFilter<ILcdModelDescriptor>() {
    public boolean isSupportedModel(ILcdModelDescriptor aModelDescriptor) {
      ILcdDataModelDescriptor dataModelDescriptor = toDataModelDescriptor(aModelDescriptor);
      return dataModelDescriptor != null
             && DataPropertyMappings.canHandleModelDescriptor(dataModelDescriptor)
             && !buildPropertyMapping(dataModelDescriptor, aModelDescriptor).getKey().isEmpty();
    }

    @Override
    public boolean accept(ILcdModelDescriptor object) {
      return isSupportedModel(object);
    }
  };

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(OgcConditionCustomizerPanel.class);
  /**
   * Keys are the XPaths offered in the property combo box. Each value is the property path behind
   * a key, and its last element is the leaf property whose type selects the applicable operators
   * and the value format.
   */
  private final Map<TLcdOGCXPath, TLcdDataProperty[]> validXPaths;
  /**
   * Orders the property combo box entries. The operator list and the value field are still seeded
   * from the map's own iteration order.
   */
  private final Comparator<TLcdOGCXPath> xPathComparator;
  private final ILcyLucyEnv fLucyEnv;
  private JComboBox<XPathChoice> xPathChooser;
  private JComboBox<OperatorType> operatorChooser;
  private FormattedValueField valueField;
  private OverlayHintLabel hintLabel;

  /**
   * True while events come from the user. Each programmatic update saves this value, clears it,
   * and restores it in a finally block, so nested updates keep the outer state.
   */
  private boolean updatingFromUi = true;

  /**
   * Reloads the widgets when the edited container reports a change. A change reported while the
   * flag is cleared, such as the one caused by applyChangesImpl writing the container, is ignored.
   */
  private final ILcdChangeListener changeListener = new ILcdChangeListener() {
    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      if (updatingFromUi) {
        updateCustomizerPanelFromObject();
      }
    }
  };

  /**
   * Construct an instance with the given panel name.
   *
   * @param aName    The user object name.
   * @param aValidXPaths Maps valid XPaths to the path of data properties they refer to, ordered from object through component, if any.
   * @param aXPathComparator Determines the order of the XPaths in the property combo box.
   * @param aLucyEnv Provides the Lucy components and properties.
   */
  public OgcConditionCustomizerPanel(String aName, Map<TLcdOGCXPath, TLcdDataProperty[]> aValidXPaths, Comparator<TLcdOGCXPath> aXPathComparator, ILcyLucyEnv aLucyEnv) {
    // The acceptance filter admits only containers that hold a condition extractConditionInfo can
    // decode against these XPaths. updateCustomizerPanelFromObject and applyChangesImpl therefore
    // cast the object to a container without checking.
    super(
        new ILcdFilter() {
          @Override
          public boolean accept(Object aObject) {
            return aObject instanceof TLcyImmutableObjectContainer &&
                   ((TLcyImmutableObjectContainer) aObject).getObject() instanceof ILcdOGCCondition &&
                   extractConditionInfo((ILcdOGCCondition) ((TLcyImmutableObjectContainer) aObject).getObject(), aValidXPaths) != null;
          }
        },
        aName
    );
    // The fields must be assigned before initGUI, because creating the operator chooser and the
    // value field reads the first entry of validXPaths. An empty map would make that
    // iterator().next() throw.
    validXPaths = aValidXPaths;
    xPathComparator = aXPathComparator;
    fLucyEnv = aLucyEnv;
    initGUI();
    // Listeners are added after the widgets exist. The initial widget setup therefore fires no
    // handler.
    addListeners();
  }

  /**
   * Build a mapping of supported XPaths to the corresponding data properties.
   * @param aDataModelDescriptor Data model descriptor
   * @param aOriginalModelDescriptor The model descriptor the data model descriptor was derived from
   * @return Pair with map of supported XPaths as keys to data properties lists as values,
   * and a comparator that sorts the XPaths in the order of their property paths.
   */
  public static TLcdPair<Map<TLcdOGCXPath, TLcdDataProperty[]>, Comparator<TLcdOGCXPath>> buildPropertyMapping(ILcdDataModelDescriptor aDataModelDescriptor, ILcdModelDescriptor aOriginalModelDescriptor) {
    // A HashMap is used, so the map has no order of its own; the returned comparator supplies the
    // display order.
    Map<TLcdOGCXPath, TLcdDataProperty[]> mapping = new HashMap<>();
    List<TLcdDataProperty[]> propertyPaths = DataPropertyMappings.getDescriptorPropertyMappings(aDataModelDescriptor);
    // The first model element type is the root for every property name. An empty type set would
    // make next() throw.
    TLcdDataType dataType = aDataModelDescriptor.getModelElementTypes().iterator().next();
    for (TLcdDataProperty[] properties : propertyPaths) {
      // Only the leaf of each path is tested, so a path through components is kept when its final
      // property is a supported scalar.
      TLcdDataProperty property = properties[properties.length - 1];
      TLcdDataType propertyType = property.getType();
      // Collection properties are skipped. A scalar is kept when it is a number, string or boolean
      // type, carries a unit-of-measure annotation, is an enumeration, or has a Date instance
      // class.
      if (property.isCollection() ||
          !(TLcdCoreDataTypes.NUMBER_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.FLOAT_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(propertyType) ||
            TLcdCoreDataTypes.BOOLEAN_TYPE.isAssignableFrom(propertyType) ||
            property.isAnnotationPresent(UnitOfMeasureAnnotation.class) ||
            propertyType.isEnumeration() ||
            Date.class.isAssignableFrom(propertyType.getInstanceClass())
          )) {
        continue;
      }
      // Paths for which the factory yields no property name are left out of the mapping.
      TLcdOGCPropertyName propertyName = TLcdOGCFilterFactory.property(dataType, properties);
      if (propertyName != null) {
        TLcdOGCXPath xPath = propertyName.getXPath();

        // For a featured descriptor that is not itself a data model descriptor, the XPath built
        // from the temporary data model may hold the escaped feature name. When that string is not
        // a feature name of the original descriptor, the feature whose escaped name matches is
        // looked up, and its raw name becomes a single-step XPath. The condition then names the
        // feature as the original descriptor does.
        if (aOriginalModelDescriptor instanceof ILcdFeaturedDescriptor &&
            !(aOriginalModelDescriptor instanceof ILcdDataModelDescriptor) &&
            (((ILcdFeaturedDescriptor) aOriginalModelDescriptor).getFeatureIndex(xPath.toString()) == -1)) {
          // make sure we link to the field from the original descriptor
          // first find the property in the original model descriptor that has the same name
          for (int i = 0; i < ((ILcdFeaturedDescriptor) aOriginalModelDescriptor).getFeatureCount(); i++) {
            if (TLinDataObjectHelper.escape(((ILcdFeaturedDescriptor) aOriginalModelDescriptor).getFeatureName(i))
                                    .equals(xPath.toString())) {
              // use a single part XPath with the unescaped feature name of the original model descriptor
              xPath = new TLcdOGCXPath(((ILcdFeaturedDescriptor) aOriginalModelDescriptor).getFeatureName(i), "");
              break;
            }
          }
        }
        // If two paths yield the same XPath, the later path replaces the earlier one.
        mapping.put(xPath, properties);
      }
    }
    // order the XPaths by the position of their property path in the mapping table
    Comparator<TLcdOGCXPath> comparator = Comparator.comparingInt(xpath -> propertyPaths.indexOf(mapping.get(xpath)));
    return new TLcdPair<>(mapping, comparator);
  }

  /**
   * Create a default condition for the given model descriptor, if the model is supported by this class
   *
   * @param aModelDescriptor Model descriptor
   * @return A condition that can be added to a filter using this model descriptor, or {@code null} if the model descriptor is not supported.
   */
  public static ILcdOGCCondition createDefaultCondition(ILcdModelDescriptor aModelDescriptor) {
    // Passing the filter guarantees a non-empty mapping, so the findFirst().get() below cannot
    // fail.
    if (!modelFilter.accept(aModelDescriptor)) {
      return null;
    }
    ILcdDataModelDescriptor dataModelDescriptor = toDataModelDescriptor(aModelDescriptor);
    TLcdPair<Map<TLcdOGCXPath, TLcdDataProperty[]>, Comparator<TLcdOGCXPath>> mapComparatorPair = buildPropertyMapping(dataModelDescriptor, aModelDescriptor);

    // try to use a string property as a default starting condition
    Map.Entry<TLcdOGCXPath, TLcdDataProperty[]> firstStringEntry = mapComparatorPair.getKey().entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey, mapComparatorPair.getValue())).filter(entry -> entry.getValue()[entry.getValue().length - 1].getType() == TLcdCoreDataTypes.STRING_TYPE).findFirst().orElse(null);
    if (firstStringEntry != null) {
      return new TLcdOGCIsLikeOperator(new TLcdOGCPropertyName(firstStringEntry.getKey()), TLcdOGCFilterFactory.literal(null), '*', '.', '\\');
    }

    // no string field to apply as a default starting condition
    // use the first field in the ordering of the mapping
    Map.Entry<TLcdOGCXPath, TLcdDataProperty[]> entry = mapComparatorPair.getKey().entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey, mapComparatorPair.getValue())).findFirst().get();
    Object defaultValue = null;
    return TLcdOGCFilterFactory.eq(new TLcdOGCPropertyName(entry.getKey()), TLcdOGCFilterFactory.literal(defaultValue));
  }

  /**
   * Returns the given descriptor if it is a data model descriptor, a descriptor for a dummy data model if it is a
   * {@link ILcdFeaturedDescriptor}, or {@code null} otherwise.
   *
   * @param aModelDescriptor the model descriptor
   * @return a data model descriptor, or {@code null}
   */
  public static ILcdDataModelDescriptor toDataModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdDataModelDescriptor) {
      return (ILcdDataModelDescriptor) aModelDescriptor;
    } else if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      // build a temporary data model from the feature names
      ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aModelDescriptor;
      // The feature names themselves serve as display names of the generated properties.
      List<String> displayNames = new ArrayList<>(featuredDescriptor.getFeatureCount());
      for (int i = 0; i < featuredDescriptor.getFeatureCount(); i++) {
        displayNames.add(featuredDescriptor.getFeatureName(i));
      }
      TLcdDataModel dataModel = TLinFeaturedDataObjectUtil.createDataModelFromFeaturedDescriptor(featuredDescriptor,
                                                                      TLcyOGCConditionCustomizerPanelFactories.class.getName() + ".dummyDataModel",
                                                                      TLcyOGCConditionCustomizerPanelFactories.class.getName() + ".dummyType",
                                                                      displayNames,
                                                                      new TLcdDataModel[0]);
      // A featured descriptor that yields no declared types gives null, and callers such as
      // modelFilter then reject it.
      Set<TLcdDataType> types = dataModel.getDeclaredTypes();
      if (types.isEmpty()) {
        return null;
      }
      // The first declared type, in the set's iteration order, that has at least one property is
      // used as both the model type and the model element type.
      TLcdDataType modelElementType = types.stream().filter(type -> !type.getProperties().isEmpty()).findFirst().orElse(null);
      if (modelElementType == null) {
        return null;
      }
      return new TLcdDataModelDescriptor(dataModel,
                                         Collections.singleton(modelElementType),
                                         Collections.singleton(modelElementType));
    }
    return null;
  }

  private void initGUI() {
    // The property chooser column grows, while the operator and value columns keep their preferred
    // widths, separated by 2-dialog-unit gaps.
    FormLayout threeColumnLayout = new FormLayout("left:pref:grow, 2dlu, left:pref:none, 2dlu, left:pref:none", "pref");
    CellConstraints cc = new CellConstraints();
    setLayout(threeColumnLayout);

    xPathChooser = createXPathChooser();
    operatorChooser = createOperatorChooser();
    valueField = createValueField();
    // The hint is drawn over the value field. applyOperatorFormat sets its text from the selected
    // operator.
    hintLabel = new OverlayHintLabel("", valueField);
    JComponent overlay = OverlayHintLabel.createOverlay(valueField, hintLabel);
    add(xPathChooser, cc.xy(1, 1));
    add(operatorChooser, cc.xy(3, 1));
    add(overlay, cc.xy(5, 1));
  }

  private void addListeners() {
    // JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one;
    // only SELECTED is handled, so one selection runs the handler once.
    xPathChooser.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (updatingFromUi && event.getStateChange() == ItemEvent.SELECTED) {
          onXPathChanged();
        }
      }
    });
    operatorChooser.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (updatingFromUi && event.getStateChange() == ItemEvent.SELECTED) {
          onOperatorChanged();
        }
      }
    });
    // Only real value changes count. A "value" event whose old and new values are equal is
    // dropped.
    valueField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (updatingFromUi && !Objects.equals(evt.getOldValue(), evt.getNewValue())) {
          onValueChanged();
        }
      }
    });
  }

  /**
   * Clears the flag so that setModel and setSelectedItem below do not fire onOperatorChanged in
   * turn.
   */
  private void onXPathChanged() {
    boolean old = updatingFromUi;
    updatingFromUi = false;
    try {
      OperatorType oldOperator = (OperatorType) operatorChooser.getSelectedItem();
      XPathChoice xPathComboBoxItem = (XPathChoice) xPathChooser.getSelectedItem();
      TLcdDataProperty[] properties = validXPaths.get(xPathComboBoxItem.xPath);
      TLcdDataProperty property = properties[properties.length - 1];

      // The operator list is rebuilt for the new leaf property's type. For example, switching from
      // an integer property with GREATER_THAN selected to a string property offers [IN, NOT_IN,
      // EQUAL, NOT_EQUAL]. GREATER_THAN is not in that list, so the new model's own initial
      // selection, its first entry IN, stays selected.
      List<OperatorType> binaryOperatorTypes = getApplicableOperators(property);
      operatorChooser.setModel(new DefaultComboBoxModel<>(binaryOperatorTypes.toArray(new OperatorType[binaryOperatorTypes.size()])));
      if (binaryOperatorTypes.contains(oldOperator)) {
        operatorChooser.setSelectedItem(oldOperator);
      }
      // The value format follows the operator that ends up selected, which may differ from the
      // previous one.
      applyOperatorFormat((OperatorType) operatorChooser.getSelectedItem(), property);
      updateChangesPending();
    } finally {
      updatingFromUi = old;
    }
  }

  private void onOperatorChanged() {
    boolean old = updatingFromUi;
    updatingFromUi = false;
    try {
      XPathChoice xPathComboBoxItem = (XPathChoice) xPathChooser.getSelectedItem();
      OperatorType operatorType = (OperatorType) operatorChooser.getSelectedItem();
      TLcdDataProperty[] properties = validXPaths.get(xPathComboBoxItem.xPath);
      TLcdDataProperty property = properties[properties.length - 1];

      applyOperatorFormat(operatorType, property);
      updateChangesPending();
    } finally {
      updatingFromUi = old;
    }
  }

  /**
   * Builds the leaf property's format, allowing empty input only for operators that accept empty
   * values. For IN and NOT_IN it wraps that format so each separated part is validated, for
   * example "3; 5" for an integer property.
   */
  private void applyOperatorFormat(OperatorType aOperatorType, TLcdDataProperty aProperty) {
    Format format = createFormat(aProperty, aOperatorType.acceptsEmptyValues(), fLucyEnv);
    if (aOperatorType.isOrOperator()) {
      format = new ValueListFormat(format);
    }

    String oldText = valueField.getText();
    valueField.setText(oldText + " "); // Temporarily make the text non-empty while the format is set
    valueField.setFormat(format, null);
    valueField.setText(oldText); // Reset the original text
    // Re-parses the restored text with the new format so the field's value matches it. When the
    // new format rejects the text, the exception is dropped and nothing is committed.
    try {
      valueField.commitEdit(); // Commit the text using the new format
    } catch (ParseException aE) {
      // Ignore
    }

    // Comparison operators have no hint, so getHint returns "" and clears the label.
    hintLabel.setText(aOperatorType.getHint());
  }

  /**
   * A value edit changes neither the operator list nor the format, so only the pending state is
   * recomputed.
   */
  private void onValueChanged() {
    boolean old = updatingFromUi;
    updatingFromUi = false;
    try {
      updateChangesPending();
    } finally {
      updatingFromUi = old;
    }
  }

  private JComboBox<XPathChoice> createXPathChooser() {
    JComboBox<XPathChoice> xPathChooser = new JComboBox<>();
    // Entries follow the comparator order. Each entry shows the last display name of its property
    // path, and its tooltip shows the whole path's display name.
    List<XPathChoice> comboBoxValues = validXPaths.entrySet().stream().sorted(Comparator.comparing(entry -> entry.getKey(), xPathComparator)).map(entry -> new XPathChoice(
        entry.getKey(),
        TreeNodeKey.getLastDisplayName(entry.getValue()),
        TreeNodeKey.getPathDisplayName(entry.getValue())
    )).collect(Collectors.toList());
    xPathChooser.setModel(new DefaultComboBoxModel<>(comboBoxValues.toArray(new XPathChoice[comboBoxValues.size()])));
    // Keeps the default rendering, which shows XPathChoice.toString, and adds the full path as a
    // per-item tooltip.
    xPathChooser.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (listCellRendererComponent instanceof JComponent) {
          ((JComponent) listCellRendererComponent).setToolTipText(((XPathChoice) value).tooltip);
        }
        return listCellRendererComponent;
      }
    });
    return xPathChooser;
  }

  private JComboBox<OperatorType> createOperatorChooser() {
    JComboBox<OperatorType> result = new JComboBox<>();
    // Seeds the operator list from the first map entry in HashMap order. The list is replaced
    // whenever a property is chosen or an object is loaded.
    TLcdDataProperty[] properties = validXPaths.entrySet().iterator().next().getValue();
    List<OperatorType> binaryOperatorTypes = getApplicableOperators(properties[properties.length - 1]);
    result.setModel(new DefaultComboBoxModel<>(binaryOperatorTypes.toArray(new OperatorType[binaryOperatorTypes.size()])));
    return result;
  }

  private FormattedValueField createValueField() {
    TLcdDataProperty[] properties = validXPaths.entrySet().iterator().next().getValue();
    // The initial format comes from the same first map entry and does not accept empty values. The
    // setText override only delegates to the superclass.
    FormattedValueField validatingTextField = new FormattedValueField(createFormat(properties[properties.length - 1], false, fLucyEnv), fLucyEnv) {
      @Override
      public void setText(String text) {
        super.setText(text);
      }
    };
    validatingTextField.setColumns(15);
    return validatingTextField;
  }

  /**
   * The listener is removed before super.setObject, while getObject still returns the old object,
   * and is then added to the new one. Only the current container's changes therefore reach the
   * panel.
   */
  @Override
  public void setObject(Object aObject) {
    if (getObject() instanceof ILcdChangeSource) {
      ((ILcdChangeSource) getObject()).removeChangeListener(changeListener);
    }
    super.setObject(aObject);
    if (aObject instanceof ILcdChangeSource) {
      ((ILcdChangeSource) aObject).addChangeListener(changeListener);
    }
  }

  /**
   * The panel reports pending changes only when the current widgets form a complete condition. For
   * example, GREATER_THAN with empty text gives a null value, toCondition returns null, and
   * nothing is pending.
   */
  private void updateChangesPending() {
    setChangesPending(toCondition(createConditionInfo()) != null);
  }

  private ConditionInfo createConditionInfo() {
    TLcdOGCXPath xPath = ((XPathChoice) xPathChooser.getSelectedItem()).xPath;
    OperatorType operatorType = (OperatorType) operatorChooser.getSelectedItem();
    // Empty text means no value unless the operator accepts empty values. In that case the field's
    // parsed value is passed on, so EQUAL or NOT_EQUAL with a value of "" become the empty-or-null
    // and not-empty-and-not-null conditions in toCondition.
    Object value = valueField.getText().isEmpty() && !operatorType.acceptsEmptyValues() ? null : valueField.getValue();
    return new ConditionInfo(xPath, operatorType, value);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Clears the flag so the container's change notification, fired from setObject below, does not
    // reload the widgets that are being applied.
    boolean old = updatingFromUi;
    updatingFromUi = false;
    try {
      // Uses the field's value directly, without the empty-text check in createConditionInfo. When
      // no condition can be built, false is returned and the container is left untouched.
      ILcdOGCCondition condition = toCondition(new ConditionInfo(((XPathChoice) xPathChooser.getSelectedItem()).xPath, (OperatorType) operatorChooser.getSelectedItem(), valueField.getValue()));
      if (condition == null) {
        return false;
      }
      ((TLcyImmutableObjectContainer) getObject()).setObject(condition);
      return true;
    } finally {
      updatingFromUi = old;
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Nothing to show until an object has been set.
    TLcyImmutableObjectContainer<ILcdOGCCondition> conditionContainer = (TLcyImmutableObjectContainer) getObject();
    if (conditionContainer == null) {
      return;
    }
    boolean old = updatingFromUi;
    updatingFromUi = false;
    try {
      // Decodes the stored condition, then selects the combo box entry whose XPath equals the
      // decoded one. XPathChoice has no equals of its own, so entries are matched by their xPath
      // field.
      ConditionInfo conditionInfo = extractConditionInfo(conditionContainer.getObject(), validXPaths);
      XPathChoice xPathComboBoxItem = null;
      for (int i = 0; i < xPathChooser.getModel().getSize(); i++) {
        xPathComboBoxItem = xPathChooser.getModel().getElementAt(i);
        if (xPathComboBoxItem.xPath.equals(conditionInfo.xPath)) {
          xPathChooser.setSelectedItem(xPathComboBoxItem);
          break;
        }
      }
      TLcdDataProperty[] properties = validXPaths.get(Objects.requireNonNull(xPathComboBoxItem).xPath);
      TLcdDataProperty property = properties[properties.length - 1];

      // The steps run in a fixed order: the property is chosen first, then the operator list for
      // its type, then the operator and its format, and the value last. The value must be parsed
      // by the format that belongs to the chosen operator.
      List<OperatorType> binaryOperatorTypes = getApplicableOperators(property);
      operatorChooser.setModel(new DefaultComboBoxModel<>(binaryOperatorTypes.toArray(new OperatorType[binaryOperatorTypes.size()])));
      operatorChooser.setSelectedItem(conditionInfo.operatorType);
      applyOperatorFormat(conditionInfo.operatorType, property);
      Object value = conditionInfo.value;
      // String values, such as joined IN values "A;B*" or a literal held as text, are parsed by
      // the field's current formatter so the field holds a value of the format's type. A parse
      // failure is rethrown as a RuntimeException.
      if (value instanceof String) {
        try {
          value = valueField.getFormatter().stringToValue((String) value);
        } catch (ParseException aE) {
          throw new RuntimeException("The parsing from the string [" + value + "] to a value failed.", aE);
        }
      }
      valueField.setValue(value);
    } finally {
      updatingFromUi = old;
    }
  }

  JComboBox<XPathChoice> getXPathChooser() {
    return xPathChooser;
  }

  JComboBox<OperatorType> getOperatorChooser() {
    return operatorChooser;
  }

  FormattedValueField getValueField() {
    return valueField;
  }

  JLabel getHintLabel() {
    return hintLabel;
  }

  /**
   * String and enumeration properties get the four equality and list operators. Long, integer and
   * short properties get all eight operators. Every other type, including double, float, number,
   * boolean, date and measured values, gets the six operators that are not list operators. The
   * string test runs first.
   */
  private static List<OperatorType> getApplicableOperators(TLcdDataProperty aDataProperty) {
    TLcdDataType type = aDataProperty.getType();
    if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(type) || type.isEnumeration()) {
      return Arrays.asList(OperatorType.IN, OperatorType.NOT_IN, OperatorType.EQUAL, OperatorType.NOT_EQUAL);
    } else if (TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(type) ||
               TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(type) ||
               TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom(type)
    ) {
      return Arrays.asList(OperatorType.values());
    } else {
      return Arrays.stream(OperatorType.values()).filter(operatorType -> !operatorType.isOrOperator()).collect(Collectors.toList());
    }
  }

  /**
   * Enumerations are parsed against their possible values by EnumerationFormat; every other type
   * gets the format from FormatFactory.
   */
  private static Format createFormat(TLcdDataProperty aDataProperty, boolean aAcceptEmptyValues, ILcyLucyEnv aLucyEnv) {
    TLcdDataType type = aDataProperty.getType();
    if (type.isEnumeration()) {
      return new EnumerationFormat(type.getPossibleValues());
    }
    return FormatFactory.createFormat(aDataProperty, aAcceptEmptyValues, aLucyEnv);
  }

  /**
   * A property combo box entry. toString supplies the shown text, and the tooltip holds the full
   * path name. Equality is identity, so lookups compare the xPath field.
   */
  public static final class XPathChoice {

    public final TLcdOGCXPath xPath;
    public final String displayName;
    public final String tooltip;

    public XPathChoice(TLcdOGCXPath aXPath, String aDisplayName, String aTooltip) {
      xPath = aXPath;
      displayName = aDisplayName;
      tooltip = aTooltip;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  /**
   * The constructor arguments are the display name, the hint, whether the operator is a list
   * operator, whether it is numeric only, and whether it accepts empty values. Display names and
   * hints are passed through TLcyLang. IN and NOT_IN take ";"-separated values, and only EQUAL and
   * NOT_EQUAL accept an empty value.
   */
  public enum OperatorType {
    IN(TLcyLang.getString("in"), TLcyLang.getString("val*1; value2"), true, false, false),
    NOT_IN(TLcyLang.getString("not in"), TLcyLang.getString("val*1; value2"), true, false, false),
    EQUAL(TLcyLang.getString("equal to"), TLcyLang.getString("value or empty"), false, false, true),
    NOT_EQUAL(TLcyLang.getString("not equal to"), TLcyLang.getString("value or empty"), false, false, true),
    GREATER_THAN(TLcyLang.getString("greater than"), null, false, true, false),
    LESS_THAN(TLcyLang.getString("less than"), null, false, true, false),
    GREATER_OR_EQUAL_THAN(TLcyLang.getString("greater or equal"), null, false, true, false),
    LESS_OR_EQUAL_THAN(TLcyLang.getString("less or equal"), null, false, true, false);

    private final boolean isOrOperator;
    private final boolean numericOnly;
    private final String displayName;
    private final String hint;
    private final boolean acceptsEmptyValues;

    OperatorType(String aDisplayName, String aHint, boolean isOrOperator, boolean aNumericOnlyOperator, boolean aAcceptEmptyValues) {
      displayName = aDisplayName;
      this.isOrOperator = isOrOperator;
      numericOnly = aNumericOnlyOperator;
      hint = aHint;
      acceptsEmptyValues = aAcceptEmptyValues;
    }

    /**
     * Operators without a hint return "", so the hint label is always given a non-null text.
     */
    public String getHint() {
      return hint != null ? hint : "";
    }

    public boolean isOrOperator() {
      return isOrOperator;
    }

    public boolean isNumericOnly() {
      return numericOnly;
    }

    public String getDisplayName() {
      return displayName;
    }

    @Override
    public String toString() {
      return displayName;
    }

    public boolean acceptsEmptyValues() {
      return acceptsEmptyValues;
    }
  }

  /**
   * The same separator is used by ValueListFormat to validate, by toCondition to split and by
   * extractValue to join. Joined values therefore have no spaces, for example "A;B", while split
   * parts are trimmed, so "A; B" also works.
   */
  private static final String valueSeparator = ";";

  /**
   * Formats a value by its toString and parses text back to the allowed value whose toString
   * equals the whole text.
   */
  private static final class EnumerationFormat extends Format {

    private final Collection<?> allowedValues;

    public EnumerationFormat(Collection<?> aAllowedValues) {
      allowedValues = aAllowedValues;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      return toAppendTo.append(obj.toString());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // The whole source is compared, whatever the start index. On a match the index moves to the
      // end; otherwise the error index is set and null is returned, so the text is rejected.
      Object value = allowedValues.stream().filter(allowed -> allowed.toString().equals(source)).findFirst().orElse(null);
      if (value != null) {
        pos.setIndex(source.length());
      } else {
        pos.setErrorIndex(pos.getIndex());
      }
      return value;
    }
  }

  /**
   * Validates a ";"-separated list part by part with the delegate format, but keeps the text
   * itself as the value. toCondition later splits that string again.
   */
  private static final class ValueListFormat extends Format {

    private final Format delegateFormat;

    private ValueListFormat(Format aDelegateFormat) {
      delegateFormat = aDelegateFormat;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      return toAppendTo.append(obj);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Format.parseObject(String) throws when a part cannot be parsed, and one bad part rejects
      // the whole text. For example, "3; x" with an integer delegate fails on "x".
      for (String part : source.split(valueSeparator)) {
        try {
          delegateFormat.parseObject(part.trim());
        } catch (ParseException ignore) {
          pos.setErrorIndex(pos.getIndex());
          return null;
        }
      }
      // The value is the unchanged source string, including any spaces, and the whole input counts
      // as consumed.
      pos.setIndex(source.length());
      return source;
    }
  }

  /**
   * A null value never yields a condition, which is how updateChangesPending and applyChangesImpl
   * detect incomplete input.
   */
  private static ILcdOGCCondition toCondition(ConditionInfo aConditionInfo) {

    TLcdOGCXPath xPath = aConditionInfo.xPath;
    OperatorType operatorType = aConditionInfo.operatorType;
    Object value = aConditionInfo.value;
    if (value == null) {
      return null;
    }

    // An empty string with EQUAL or NOT_EQUAL is written as a null-aware group and not as a plain
    // comparison with "". extractConditionInfo recognises these groups and maps them back to the
    // same operators.
    if (operatorType == OperatorType.EQUAL && "".equals(value)) {
      return createEmptyOrNullCondition(xPath);
    } else if (operatorType == OperatorType.NOT_EQUAL && "".equals(value)) {
      return createNotEmptyAndNotNullCondition(xPath);
    } else if (operatorType.isOrOperator()) {
      TLcdOGCBinaryLogicOperator orOperator = new TLcdOGCBinaryLogicOperator(TLcdOGCBinaryLogicOperator.OR); // OR
      String[] values = ((String) value).split(valueSeparator);
      for (String singleValue : values) {
        ILcdOGCCondition condition = createCondition(xPath, OperatorType.IN, singleValue.trim());
        if (condition != null) {
          orOperator.addCondition(condition);
        }
      }
      // Text made only of separators, such as ";", splits into no parts, so no condition is built.
      // A single part is unwrapped from the OR group, so IN with just "B" is stored as a plain
      // EQUAL and reloads with EQUAL selected.
      switch (orOperator.getConditionCount()) {
      case 0:
        return null;
      case 1:
        if (operatorType == OperatorType.NOT_IN) {
          return new TLcdOGCNotOperator(orOperator.getCondition(0));
        } else {
          return orOperator.getCondition(0);
        }
      default:
        if (operatorType == OperatorType.NOT_IN) {
          return new TLcdOGCNotOperator(orOperator);
        } else {
          return orOperator;
        }
      }
    } else {
      return createCondition(xPath, operatorType, value);
    }
  }

  /**
   * The editable form of a condition. A null value means no usable value has been entered.
   */
  private static final class ConditionInfo {

    public final TLcdOGCXPath xPath;
    public final OperatorType operatorType;
    public final Object value;

    private ConditionInfo(TLcdOGCXPath aXPath, OperatorType aOperatorType, Object aValue) {
      xPath = aXPath;
      operatorType = aOperatorType;
      value = aValue;
    }
  }

  /**
   * The empty and non-empty groups must be tested before generic decoding. The OR of EQ "" and
   * IsNull would otherwise give no operator, because IsNull maps to none, and the AND group is not
   * handled at all. Unknown XPaths or operators give null, which makes the constructor's
   * acceptance filter reject the condition.
   */
  private static ConditionInfo extractConditionInfo(ILcdOGCCondition aCondition, Map<TLcdOGCXPath, TLcdDataProperty[]> aValidXPaths) {
    TLcdOGCXPath xPath = findConditionXPath(aCondition, aValidXPaths);
    if (xPath == null) {
      LOGGER.trace(() -> "Cannot retrieve XPath from unsupported condition [" + aCondition + "]");
      return null;
    } else if (isEmptyOrNullCondition(aCondition)) {
      return new ConditionInfo(xPath, OperatorType.EQUAL, "");
    } else if (isNotEmptyAndNotNullCondition(aCondition)) {
      return new ConditionInfo(xPath, OperatorType.NOT_EQUAL, "");
    } else {
      Object value = extractValue(aCondition);
      OperatorType operator = getOperatorType(aCondition);
      if (operator == null) {
        LOGGER.trace(() -> "Cannot retrieve operator from unsupported condition [" + aCondition + "]");
        return null;
      }
      return new ConditionInfo(xPath, operator, value);
    }
  }

  private static OperatorType getOperatorType(ILcdOGCCondition aCondition) {

    // A NOT is accepted only around an IN or EQUAL, including an OR group of them. This decodes
    // what toCondition builds for NOT_IN.
    if (aCondition instanceof TLcdOGCNotOperator) {
      OperatorType innerType = getOperatorType(((TLcdOGCNotOperator) aCondition).getCondition());
      return innerType == OperatorType.IN || innerType == OperatorType.EQUAL ? OperatorType.NOT_IN : null;
    } else if (aCondition instanceof TLcdOGCIsLikeOperator) {
      return OperatorType.IN;
    } else if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
      int type = ((TLcdOGCBinaryComparisonOperator) aCondition).getType();
      switch (type) {
      case TLcdOGCBinaryComparisonOperator.EQUAL:
        return OperatorType.EQUAL;
      case TLcdOGCBinaryComparisonOperator.NOT_EQUAL:
        return OperatorType.NOT_EQUAL;
      case TLcdOGCBinaryComparisonOperator.GREATER_THAN:
        return OperatorType.GREATER_THAN;
      case TLcdOGCBinaryComparisonOperator.LESS_THAN:
        return OperatorType.LESS_THAN;
      case TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL:
        return OperatorType.GREATER_OR_EQUAL_THAN;
      case TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL:
        return OperatorType.LESS_OR_EQUAL_THAN;
      default:
        return null;
      }
    } else if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.OR) {
      // An OR group maps to one operator only when all its children map to the same operator, with
      // EQUAL children counted as IN. An empty group or a mixed group gives null.
      OperatorType type = null;
      for (ILcdOGCCondition condition : ((TLcdOGCBinaryLogicOperator) aCondition).getConditions()) {
        OperatorType childType = getOperatorType(condition);
        if (childType == OperatorType.EQUAL) {
          childType = OperatorType.IN;
        }
        if (childType == null || (type != null && type != childType)) {
          return null;
        }
        type = childType;
      }
      return type;
    }
    return null;
  }

  /**
   * The property must be the first expression of a comparison, and its XPath must be a key of the
   * valid map; otherwise the result is null.
   */
  private static TLcdOGCXPath findConditionXPath(ILcdOGCCondition aCondition, Map<TLcdOGCXPath, TLcdDataProperty[]> aValidXPaths) {
    if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
      ILcdOGCExpression firstExpression = ((TLcdOGCBinaryComparisonOperator) aCondition).getFirstExpression();
      if (firstExpression instanceof TLcdOGCPropertyName) {
        TLcdOGCXPath xPath = ((TLcdOGCPropertyName) firstExpression).getXPath();
        return aValidXPaths.containsKey(xPath) ? xPath : null;
      }
    } else if (aCondition instanceof TLcdOGCIsLikeOperator) {
      TLcdOGCPropertyName propertyName = ((TLcdOGCIsLikeOperator) aCondition).getPropertyName();
      TLcdOGCXPath xPath = propertyName.getXPath();
      return aValidXPaths.containsKey(xPath) ? xPath : null;
    } else if (isEmptyOrNullCondition(aCondition) || isNotEmptyAndNotNullCondition(aCondition)) {
      TLcdOGCXPath xPath = ((TLcdOGCPropertyName) ((TLcdOGCBinaryComparisonOperator) ((TLcdOGCBinaryLogicOperator) aCondition).getCondition(0)).getFirstExpression()).getXPath();
      return aValidXPaths.containsKey(xPath) ? xPath : null;
    } else if (aCondition instanceof TLcdOGCNotOperator) {
      return findConditionXPath(((TLcdOGCNotOperator) aCondition).getCondition(), aValidXPaths);
    }

    // An OR group is accepted only when every child refers to the same valid XPath. An empty
    // group, or a comparison whose first expression is not a property name, falls through to null.
    if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.OR) {
      List<ILcdOGCCondition> allConditions = ((TLcdOGCBinaryLogicOperator) aCondition).getConditions();
      if (!allConditions.isEmpty()) {
        TLcdOGCXPath xPath = findConditionXPath(allConditions.get(0), aValidXPaths);
        if (xPath != null) {
          for (ILcdOGCCondition condition : allConditions) {
            if (!Objects.equals(findConditionXPath(condition, aValidXPaths), xPath)) {
              return null;
            }
          }
          return xPath;
        }
      }
    }

    return null;
  }

  /**
   * Recognises only the exact shape built by createEmptyOrNullCondition: an OR of exactly two
   * children, the first an EQUAL between a property name and the literal "", and the second an
   * IsNull on an equal property name. The same children in the other order are not recognised.
   */
  private static boolean isEmptyOrNullCondition(ILcdOGCCondition aCondition) {
    if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.OR && ((TLcdOGCBinaryLogicOperator) aCondition).getConditionCount() == 2) {
      TLcdOGCBinaryLogicOperator orCondition = (TLcdOGCBinaryLogicOperator) aCondition;
      ILcdOGCCondition equalsCheck = orCondition.getCondition(0);
      if (equalsCheck instanceof TLcdOGCBinaryComparisonOperator && ((TLcdOGCBinaryComparisonOperator) equalsCheck).getType() == TLcdOGCBinaryComparisonOperator.EQUAL) {
        ILcdOGCExpression firstExpression = ((TLcdOGCBinaryComparisonOperator) equalsCheck).getFirstExpression();
        ILcdOGCExpression secondExpression = ((TLcdOGCBinaryComparisonOperator) equalsCheck).getSecondExpression();
        if (!(firstExpression instanceof TLcdOGCPropertyName) || !(secondExpression instanceof TLcdOGCLiteral)) {
          return false;
        }
        TLcdOGCPropertyName propertyName = (TLcdOGCPropertyName) firstExpression;
        if (!"".equals(((TLcdOGCLiteral) secondExpression).getValue())) {
          return false;
        }
        ILcdOGCCondition nullCondition = orCondition.getCondition(1);
        if (nullCondition instanceof TLcdOGCIsNullOperator && propertyName.equals(((TLcdOGCIsNullOperator) nullCondition).getPropertyName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Both children share one property name instance, matching the equality test in
   * isEmptyOrNullCondition.
   */
  private static ILcdOGCCondition createEmptyOrNullCondition(TLcdOGCXPath aXPath) {
    TLcdOGCPropertyName propertyName = new TLcdOGCPropertyName(aXPath);
    TLcdOGCBinaryComparisonOperator emptyStringCheck = TLcdOGCFilterFactory.eq(propertyName, TLcdOGCFilterFactory.literal(""));
    TLcdOGCIsNullOperator isNullCheck = new TLcdOGCIsNullOperator(propertyName);
    return new TLcdOGCBinaryLogicOperator(TLcdOGCBinaryLogicOperator.OR, emptyStringCheck, isNullCheck);
  }

  /**
   * The counterpart of isEmptyOrNullCondition: an AND of NOT_EQUAL with the literal "" first, then
   * a NOT around an IsNull on the same property name.
   */
  private static boolean isNotEmptyAndNotNullCondition(ILcdOGCCondition aCondition) {
    if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.AND && ((TLcdOGCBinaryLogicOperator) aCondition).getConditionCount() == 2) {
      TLcdOGCBinaryLogicOperator andCondition = (TLcdOGCBinaryLogicOperator) aCondition;
      ILcdOGCCondition equalsCheck = andCondition.getCondition(0);
      if (equalsCheck instanceof TLcdOGCBinaryComparisonOperator && ((TLcdOGCBinaryComparisonOperator) equalsCheck).getType() == TLcdOGCBinaryComparisonOperator.NOT_EQUAL) {
        ILcdOGCExpression firstExpression = ((TLcdOGCBinaryComparisonOperator) equalsCheck).getFirstExpression();
        ILcdOGCExpression secondExpression = ((TLcdOGCBinaryComparisonOperator) equalsCheck).getSecondExpression();
        if (!(firstExpression instanceof TLcdOGCPropertyName) || !(secondExpression instanceof TLcdOGCLiteral)) {
          return false;
        }
        TLcdOGCPropertyName propertyName = (TLcdOGCPropertyName) firstExpression;
        if (!"".equals(((TLcdOGCLiteral) secondExpression).getValue())) {
          return false;
        }
        ILcdOGCCondition notCondition = andCondition.getCondition(1);
        if (notCondition instanceof TLcdOGCNotOperator) {
          ILcdOGCCondition isNullCondition = ((TLcdOGCNotOperator) notCondition).getCondition();
          if (isNullCondition instanceof TLcdOGCIsNullOperator && propertyName.equals(((TLcdOGCIsNullOperator) isNullCondition).getPropertyName())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Builds exactly the shape that isNotEmptyAndNotNullCondition recognises.
   */
  private static ILcdOGCCondition createNotEmptyAndNotNullCondition(TLcdOGCXPath aXPath) {
    TLcdOGCPropertyName propertyName = new TLcdOGCPropertyName(aXPath);
    TLcdOGCBinaryComparisonOperator emptyStringCheck = new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.NOT_EQUAL, propertyName, TLcdOGCFilterFactory.literal("")); // not equal to
    ILcdOGCCondition isNullCheck = new TLcdOGCNotOperator(new TLcdOGCIsNullOperator(propertyName));
    return new TLcdOGCBinaryLogicOperator(TLcdOGCBinaryLogicOperator.AND, emptyStringCheck, isNullCheck);
  }

  /**
   * Comparisons give their literal, IsLike gives its pattern value, and NOT gives its inner value.
   * An OR group joins its children's values with the separator. For example, OR(EQ name 'A',
   * IsLike name 'B*') gives "A;B*". If any child has no value, the group gives null.
   */
  private static Object extractValue(ILcdOGCCondition aCondition) {
    if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
      ILcdOGCExpression secondExpression = ((TLcdOGCBinaryComparisonOperator) aCondition).getSecondExpression();
      return secondExpression instanceof TLcdOGCLiteral ? ((TLcdOGCLiteral) secondExpression).getValue() : null;
    } else if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.OR) {
      List<ILcdOGCCondition> allConditions = ((TLcdOGCBinaryLogicOperator) aCondition).getConditions();
      if (!allConditions.isEmpty()) {
        List<String> result = new ArrayList<>();
        for (ILcdOGCCondition condition : allConditions) {
          Object value = extractValue(condition);
          if (value == null) {
            return null;
          }
          result.add(value.toString());
        }
        return String.join(valueSeparator, result);
      }
    } else if (aCondition instanceof TLcdOGCIsLikeOperator) {
      TLcdOGCLiteral pattern = ((TLcdOGCIsLikeOperator) aCondition).getPattern();
      return pattern.getValue();
    } else if (aCondition instanceof TLcdOGCNotOperator) {
      return extractValue(((TLcdOGCNotOperator) aCondition).getCondition());
    }
    return null;
  }

  /**
   * A null value gives no condition. toCondition passes only trimmed strings here for list
   * operators, so those calls always produce a condition.
   */
  private static ILcdOGCCondition createCondition(TLcdOGCXPath aPath, OperatorType aBinaryOperator, Object aValue) {
    if (aValue == null) {
      return null;
    }
    TLcdOGCPropertyName propertyName = new TLcdOGCPropertyName(aPath);

    // Only IN values containing '*' become a case-insensitive IsLike with '*' as wildcard, '.' as
    // single character and '\' as escape. For example, "Br*" becomes an IsLike, while "Brussels"
    // becomes an EQUAL comparison.
    if (aBinaryOperator == OperatorType.IN && aValue instanceof String && ((String) aValue).indexOf('*') >= 0) {
      TLcdOGCIsLikeOperator isLike = new TLcdOGCIsLikeOperator();
      isLike.setMatchCase(false);
      isLike.setWildCard('*');
      isLike.setSingleChar('.');
      isLike.setEscapeChar('\\');
      isLike.setPropertyName(propertyName);
      isLike.setPattern(TLcdOGCFilterFactory.literal(aValue));
      return isLike;
    }

    int binaryComparisonType;
    // IN maps to EQUAL because each list part is compared on its own. NOT_IN is never passed here
    // by toCondition, which wraps the group in NOT instead, so it reaches the default case.
    switch (aBinaryOperator) {
    case IN:
    case EQUAL:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.EQUAL;
      break;
    case LESS_OR_EQUAL_THAN:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL;
      break;
    case GREATER_OR_EQUAL_THAN:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL;
      break;
    case LESS_THAN:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.LESS_THAN;
      break;
    case GREATER_THAN:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.GREATER_THAN;
      break;
    case NOT_EQUAL:
      binaryComparisonType = TLcdOGCBinaryComparisonOperator.NOT_EQUAL;
      break;
    default:
      throw new UnsupportedOperationException("Unknown operator: " + aBinaryOperator);
    }
    TLcdOGCBinaryComparisonOperator result = new TLcdOGCBinaryComparisonOperator(binaryComparisonType, propertyName, TLcdOGCFilterFactory.literal(aValue));
    // Comparisons are built case-insensitive, matching the IsLike branch.
    result.setMatchCase(false);
    return result;
  }
}
