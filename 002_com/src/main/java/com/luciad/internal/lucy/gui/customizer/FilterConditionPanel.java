/*
 * Edits one filter condition as a property, an operator and a value, and converts between that
 * selection and an OGC filter condition. buildPropertyMap turns a model element into a map from
 * filterable property names to their data property paths, plus a comparator that keeps the model's
 * path order. The panel fills its property and operator combos and its value editor from that map.
 * The operator list and value format follow the leaf type of the selected property.
 * updateCustomizerPanelFromObject reads the condition held by the edited ObservableValue through
 * toSelection, and applyChangesImpl writes a new one built by toCondition. Each update method
 * clears the shared updating flag while it runs and restores the saved value afterwards.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.internal.lucy.format2.PropertyFormatFactory;
import com.luciad.internal.samples.lucy.treetableview.TreeNodeKey;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ObservableValue;
import com.luciad.ogc.filter.Expression;
import com.luciad.ogc.filter.model.DomainObjectWrapper;
import com.luciad.ogc.filter.model.FilterFactory;
import com.luciad.ogc.filter.model.IsNullCondition;
import com.luciad.ogc.filter.model.LikeCondition;
import com.luciad.ogc.filter.model.Literal;
import com.luciad.ogc.filter.model.LogicCondition;
import com.luciad.ogc.filter.model.NotCondition;
import com.luciad.ogc.filter.model.PropertyName;
import com.luciad.ogc.filter.model.PropertyNameExpression;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public final class FilterConditionPanel extends com.luciad.lucy.gui.propertyeditor.BaseCustomizerPanel {

  /**
   * Checked by createCondition before any property map is built, so a rejected descriptor yields
   * null instead of a condition.
   */
  public static final com.luciad.util.ILcdFilter<com.luciad.model.ILcdModelDescriptor> SUPPORT_CHECKER =
      new NonEmptyKeyFilter();
  private static final Logger logger = LoggerFactory.getLogger(FilterConditionPanel.class);
  /**
   * Joins and splits multi-value text. getValueOf joins the values of an OR with it, and
   * toCondition splits on it. For example, "a;b" becomes two comparisons combined in an OR.
   */
  private static final String VALUE_SEPARATOR = ";";

  /**
   * Keys are filter property names and values are the data property paths behind them. Every
   * lookup uses the last element of the path, which decides the operator list and the value
   * format.
   */
  private final Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> propertyMap;
  /**
   * Orders the items of the property combo and picks the first property in createCondition.
   */
  private final java.util.Comparator<com.luciad.ogc.filter.model.PropertyName> propertyComparator;
  private final com.luciad.lucy.ILcyLucyEnv context;
  private JComboBox<ComboItem> propertyCombo;
  private JComboBox<FilterOperator> operatorCombo;
  private com.luciad.internal.samples.lucy.editor.ValueEditor valueField;
  private com.luciad.internal.samples.common.HintLabel valueLabel;
  /**
   * Package-private flag that each update method saves, sets to false and restores in a finally
   * block, so nested updates hand the caller's value back unchanged. It starts as true.
   */
  boolean updating = true;
  /**
   * Kept in a field so that setObject can detach this same instance from the previous object.
   */
  private final com.luciad.util.ILcdChangeListener changeListener = new EditorStateListener(this);

  /**
   * The map is passed to the superclass filter and kept for lookups. initGUI must run before
   * addListeners so the components exist when the listeners are attached. The map needs at least
   * one entry, because the operator combo and the value field are built from its first entry.
   */
  public FilterConditionPanel(String aTitle,
                              Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> aPropertyMap,
                              Comparator<com.luciad.ogc.filter.model.PropertyName> aPropertyComparator,
                              com.luciad.lucy.ILcyLucyEnv aContext) {
    super(new PropertyMapFilter(aPropertyMap), aTitle);
    propertyMap = aPropertyMap;
    propertyComparator = aPropertyComparator;
    context = aContext;
    initGUI();
    addListeners();
  }

  /**
   * Walks every property path of the model element and keeps paths whose leaf is a single value of
   * a numeric, string, boolean, enumeration, date or ISO 19103 annotated type and is not hidden.
   * Each kept path is turned into a property name expression rooted at the first model element
   * type. The property name is renamed for plain feature model descriptors. Returns the map
   * together with a comparator that ranks names by the position of their path in the original path
   * list.
   */
  public static com.luciad.util.TLcdPair<Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]>, Comparator<com.luciad.ogc.filter.model.PropertyName>> buildPropertyMap(com.luciad.model.ModelElement aModelElement, com.luciad.model.ILcdModelDescriptor afdm) {
    Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> propertyMap = new HashMap<>();

    List<TLcdDataProperty[]> properties = com.luciad.internal.samples.lucy.tableview.PropertyPathUtil.getPropertyPaths(aModelElement);
    // Only the first declared model element type is used as the root for every path.
    TLcdDataType type = aModelElement.getModelElementTypes().iterator().next();
    for (TLcdDataProperty[] pathProperties : properties) {
      // Only the leaf of the path decides whether the path is offered.
      TLcdDataProperty dataProperty = pathProperties[pathProperties.length - 1];
      TLcdDataType propertyType = dataProperty.getType();
      if (!dataProperty.isCollection() &&
          (TLcdCoreDataTypes.NUMBER_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.DOUBLE_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.FLOAT_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(propertyType) ||
           TLcdCoreDataTypes.BOOLEAN_TYPE.isAssignableFrom(propertyType) ||
           dataProperty.isAnnotationPresent(com.luciad.util.iso19103.ISO19103Annotation.class) ||
           propertyType.isEnumeration() ||
           Date.class.isAssignableFrom(propertyType.getInstanceClass())) &&
          !dataProperty.isAnnotationPresent(TLcdHiddenDataPropertyAnnotation.class)) {

        // A path that cannot be expressed gives null and is left out of the map.
        PropertyNameExpression xpath = FilterFactory.createPropertyNameExpression(type, pathProperties);

        if (xpath != null) {
          //For feature model descriptors the property may need to be transformed
          com.luciad.ogc.filter.model.PropertyName property = xpath.getPropertyName();
          // Applies only to feature model descriptors that are not model elements themselves. If
          // the property text is not already a feature name, the loop looks for a feature whose
          // name FeatureNameUtil.toPropertyPath converts to the same text, and uses that raw
          // feature name instead. When no feature matches, the property stays unchanged.
          if (afdm instanceof com.luciad.util.FeatureModelDescriptor && !(afdm instanceof com.luciad.model.ModelElement)) {
            if (((com.luciad.util.FeatureModelDescriptor) afdm).getFeatureIndex(property.toString()) == -1) {
              //Match the property against the feature names
              for (int j = 0; j < ((com.luciad.util.FeatureModelDescriptor) afdm).getFeatureCount(); j++) {
                if (com.luciad.internal.datamodel.FeatureNameUtil.toPropertyPath(((com.luciad.util.FeatureModelDescriptor) afdm).getFeatureName(j)).equals(property.toString())) {
                  property = new com.luciad.ogc.filter.model.PropertyName(((com.luciad.util.FeatureModelDescriptor) afdm).getFeatureName(j), "");
                  break;
                }
              }
            }
          }
          // This is a HashMap, so a later path with the same property name replaces the earlier
          // one.
          propertyMap.put(property, pathProperties);
        }
      }
    }
    // Ranks a name by the index of its stored path array in the original list. A name not in the
    // map ranks -1, before all others. For example, with paths [a, b, c] where b was filtered out,
    // a ranks 0 and c ranks 2.
    Comparator<com.luciad.ogc.filter.model.PropertyName> propertyComparator = Comparator.comparingInt(p -> properties.indexOf(propertyMap.get(p)));

    return new TLcdPair<>(propertyMap, propertyComparator);
  }

  /**
   * Builds a starting condition for a descriptor. If the descriptor is supported, it returns a
   * LIKE condition on the first string property in comparator order, with a null pattern. If there
   * is no string property, it returns an equal-to comparison against a null literal on the first
   * property.
   */
  public static com.luciad.ogc.filter.Condition createCondition(com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    if (!SUPPORT_CHECKER.accept(aModelDescriptor)) {
      return null;
    }
    TLcdPair<Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]>, Comparator<com.luciad.ogc.filter.model.PropertyName>> map = buildPropertyMap(toModel(aModelDescriptor), aModelDescriptor);

    //Find first string property
    Map.Entry<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> firstStringProperty = map.getKey().entrySet().stream()
                                                                                  .sorted(Comparator.comparing(Map.Entry::getKey, map.getValue()))
                                                                                  .filter(e -> e.getValue()[e.getValue().length - 1].getType() == TLcdCoreDataTypes.STRING_TYPE)
                                                                                  .findFirst().orElse(null);

    if (firstStringProperty != null) {
      // Uses the same wildcard, single-character and escape characters as createComparison.
      return new LikeCondition(new PropertyNameExpression(firstStringProperty.getKey()), FilterFactory.literal(null), '*', '.', '\\');
    }

    //Find first other property
    Map.Entry<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> firstProperty = map.getKey().entrySet().stream()
                                                                           .sorted(Comparator.comparing(Map.Entry::getKey, map.getValue()))
                                                                           .findFirst().get();
    return FilterFactory.equalTo(new PropertyNameExpression(firstProperty.getKey()),
                       FilterFactory.literal(null));
  }

  /**
   * Return a {@link com.luciad.model.ModelElement} from a modeldescriptor.
   *
   * @param modelDescriptor modelDescriptor
   *
   * @return a modelElement or null if the transformation is impossible
   */
  public static com.luciad.model.ModelElement toModel(com.luciad.model.ILcdModelDescriptor modelDescriptor) {
    if (modelDescriptor instanceof com.luciad.model.ModelElement) {
      return (com.luciad.model.ModelElement) modelDescriptor;
    } else if (modelDescriptor instanceof com.luciad.util.FeatureModelDescriptor) {

      // Feature names are collected in index order and become the field names of the generated
      // data model.
      List<String> fieldNames = new ArrayList<>(((com.luciad.util.FeatureModelDescriptor) modelDescriptor).getFeatureCount());
      for (int j = 0; j < ((com.luciad.util.FeatureModelDescriptor) modelDescriptor).getFeatureCount(); j++) {
        fieldNames.add(((com.luciad.util.FeatureModelDescriptor) modelDescriptor).getFeatureName(j));
      }

      // The model and type names are derived from the CustomizerPanelFactory class name.
      TLcdDataModel dataModel = com.luciad.internal.datamodel.DataModelFactory.createDataModel((com.luciad.util.FeatureModelDescriptor) modelDescriptor,
                                                                com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory.class.getName() + ".dummyDataModel",
                                                                com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory.class.getName() + ".dummyType",
                                                                fieldNames,
                                                                new TLcdDataModel[0]);

      //Transform the descriptor into a model element with the first type with properties in the model
      Set<TLcdDataType> declaredTypes = dataModel.getDeclaredTypes();
      if (declaredTypes.isEmpty()) {
        return null;
      }
      // Picks the first declared type that has properties, in the set's iteration order. If every
      // type is empty, the result is null.
      TLcdDataType dataType = declaredTypes.stream().filter(t -> !t.getProperties().isEmpty()).findFirst().orElse(null);
      if (dataType == null) {
        return null;
      }

      // The same single type is passed as both the model element types and the model types.
      return new com.luciad.model.DataModelDescriptor(dataModel, Collections.singleton(dataType), Collections.singleton(dataType));
    } else {
      return null;
    }
  }

  /**
   * Init the GUI components of the customizer.
   */
  private void initGUI() {
    // Three columns hold the property, operator and value editors, separated by 2dlu gaps. Only
    // the first column grows.
    FormLayout layout = new FormLayout("left:pref:grow, 2dlu, left:pref:none, 2dlu, left:pref:none",
                                       "pref");
    CellConstraints cc = new CellConstraints();
    setLayout(layout);
    propertyCombo = createPropertyCombo();
    operatorCombo = createOperatorCombo();
    valueField = createValueField();
    // The hint label is tied to the value field and shown beside it in one panel built by
    // createPanel.
    valueLabel = new com.luciad.internal.samples.common.HintLabel("", valueField);
    JComponent valuePanel = com.luciad.internal.samples.common.HintLabel.createPanel(valueField, valueLabel);
    add(propertyCombo, cc.xy(1, 1));
    add(operatorCombo, cc.xy(3, 1));
    add(valuePanel, cc.xy(5, 1));
  }

  /**
   * Registers the listeners on the three editor components.
   */
  private void addListeners() {
    // Reacts to item changes of both combos and to changes of the value field's "value" property.
    propertyCombo.addItemListener(new ModeItemListener(this));
    operatorCombo.addItemListener(new SortItemListener(this));
    valueField.addPropertyChangeListener("value", new EditorValueChangeListener(this));
  }

  /**
   * Filters the operator combo to display only operators which are valid for the
   * selected property.
   */
  final void refreshOperators() {
    // Rebuilds the operator list for the leaf of the selected property. The previous operator is
    // kept if it is still offered; otherwise DefaultComboBoxModel selects the first entry. For
    // example, GREATER_THAN on an integer property becomes IN after switching to a string
    // property.
    boolean changes = updating;
    updating = false;
    try {
      FilterOperator oldOperator = (FilterOperator) operatorCombo.getSelectedItem();
      ComboItem selectedProperty = (ComboItem) propertyCombo.getSelectedItem();
      TLcdDataProperty[] dataProperties = propertyMap.get(selectedProperty.property);
      TLcdDataProperty dataProperty = dataProperties[dataProperties.length - 1];

      List<FilterOperator> operators = getOperatorsFor(dataProperty);
      operatorCombo.setModel(new DefaultComboBoxModel<>(operators.toArray(new FilterOperator[operators.size()])));
      if (operators.contains(oldOperator)) {
        operatorCombo.setSelectedItem(oldOperator);
      }
      FilterOperator newOperator = (FilterOperator) operatorCombo.getSelectedItem();
      // The value format is rebuilt for whichever operator ended up selected, which can differ
      // from the old one.
      updateValueFormat(newOperator, dataProperty);
      updateChangesPending();
    } finally {
      updating = changes;
    }
  }

  /**
   * Updates the value editor for the selected operator.
   */
  final void onPropertyChanged() {
    // The operator list is left as is; only the value format is rebuilt for the current property
    // and operator.
    boolean changes = updating;
    updating = false;
    try {
      ComboItem selectedProperty = (ComboItem) propertyCombo.getSelectedItem();
      FilterOperator selectedOperator = (FilterOperator) operatorCombo.getSelectedItem();
      TLcdDataProperty[] dataProperties = propertyMap.get(selectedProperty.property);
      updateValueFormat(selectedOperator, dataProperties[dataProperties.length - 1]);
      updateChangesPending();
    } finally {
      updating = changes;
    }
  }

  /**
   * Creates the format for the leaf property and wraps it in a MultiValueFormat for multi-value
   * operators. The text is saved, changed by a trailing space, and restored after the format swap.
   * It is then committed so the value is parsed with the new format. A ParseException is ignored,
   * so text the new format cannot parse is simply not committed.
   */
  private void updateValueFormat(FilterOperator operator, TLcdDataProperty dataProperty) {
    // The operator's isEmptyAllowed flag becomes the suppress argument of createFormat.
    Format format = createFormat(dataProperty, operator.isEmptyAllowed(), context);
    if (operator.isMultiValue()) {
      format = new MultiValueFormat(format);
    }
    String valueText = valueField.getText();
    valueField.setText(valueText + " ");
    valueField.setFormat(format, null);
    valueField.setText(valueText);
    try {
      valueField.commitEdit();
    } catch (ParseException ignore) {
      //ignore
    }
    // The hint text follows the operator, not the property.
    valueLabel.setText(operator.getHint());
  }

  /**
   * Recomputes whether changes are pending.
   */
  final void onOperatorChanged() {
    // Does not touch the value format; it only re-evaluates whether the current selection forms a
    // condition.
    boolean changes = updating;
    updating = false;
    try {
      updateChangesPending();
    } finally {
      updating = changes;
    }
  }

  private JComboBox<ComboItem> createPropertyCombo() {
    JComboBox<ComboItem> combo = new JComboBox<>();
    // Items follow the comparator order. Each item carries the property name, the display name of
    // the leaf and the display name of the whole path, which the tooltip renderer can use.
    List<ComboItem> items = propertyMap.entrySet().stream()
                                       .sorted(Comparator.comparing(Map.Entry::getKey, propertyComparator))
                                       .map(entry -> new ComboItem(entry.getKey(),
                                                                   TreeNodeKey.getLastDisplayName(entry.getValue()),
                                                                   TreeNodeKey.getPathDisplayName(entry.getValue())))
                                       .collect(Collectors.toList());

    combo.setModel(new DefaultComboBoxModel<>(items.toArray(new ComboItem[items.size()])));
    combo.setRenderer(new TooltipListCellRenderer(this));
    return combo;
  }

  private JComboBox<FilterOperator> createOperatorCombo() {
    JComboBox<FilterOperator> combo = new JComboBox<>();
    // The initial operators come from the first entry in the map's iteration order.
    TLcdDataProperty[] dataProperties = propertyMap.entrySet().iterator().next().getValue();
    List<FilterOperator> operators = getOperatorsFor(dataProperties[dataProperties.length - 1]);
    combo.setModel(new DefaultComboBoxModel<>(operators.toArray(new FilterOperator[operators.size()])));
    return combo;
  }

  private com.luciad.internal.samples.lucy.editor.ValueEditor createValueField() {
    TLcdDataProperty[] dataProperties = propertyMap.entrySet().iterator().next().getValue();
    // The initial format is created with suppress set to false, whatever operator gets selected.
    com.luciad.internal.samples.lucy.editor.ValueEditor field = new ConditionValueField(
        this,
        createFormat(dataProperties[dataProperties.length - 1], false, context),
        context
    );
    // Sets the preferred width to 15 columns.
    field.setColumns(15);
    return field;
  }

  @Override
  public void setObject(Object aObject) {
    // getObject still returns the previous object here, so the listener is removed from it before
    // super.setObject replaces it.
    if (getObject() instanceof com.luciad.util.ChangeSource) {
      ((com.luciad.util.ChangeSource) getObject()).removeChangeListener(changeListener);
    }
    super.setObject(aObject);
    if (aObject instanceof com.luciad.util.ChangeSource) {
      ((com.luciad.util.ChangeSource) aObject).addChangeListener(changeListener);
    }
  }

  private void updateChangesPending() {
    // Changes are pending exactly when the current selection converts into a non-null condition.
    setChangesPending(toCondition(currentSelection()) != null);
  }

  private FilterCondition currentSelection() {
    PropertyName property = ((ComboItem) propertyCombo.getSelectedItem()).property;
    FilterOperator operator = (FilterOperator) operatorCombo.getSelectedItem();
    // Empty text counts as no value, unless the operator allows empty values; with no value,
    // toCondition yields null and nothing is pending.
    Object value = valueField.getText().isEmpty() && !operator.isEmptyAllowed() ? null : valueField.getValue();
    return new FilterCondition(property, operator, value);
  }

  @Override
  protected boolean applyChangesImpl() {
    boolean changes = updating;
    updating = false;
    try {
      com.luciad.ogc.filter.Condition newCondition = toCondition(new FilterCondition(
          ((ComboItem) propertyCombo.getSelectedItem()).property,
          (FilterOperator) operatorCombo.getSelectedItem(),
          valueField.getValue()
      ));

      if (newCondition == null) {
        return false;
      }
      ((ObservableValue) getObject()).setObject(newCondition);
      return true;
    } finally {
      updating = changes;
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    ObservableValue observableValue = (ObservableValue) getObject();
    if (observableValue == null) {
      return;
    }

    boolean changes = updating;
    updating = false;
    try {
      FilterCondition oldCondition = toSelection((com.luciad.ogc.filter.Condition) observableValue.getObject(), propertyMap);

      ComboItem selectedProperty = null;
      for (int i = 0; i < propertyCombo.getModel().getSize(); i++) {
        selectedProperty = propertyCombo.getModel().getElementAt(i);
        if (selectedProperty.property.equals(oldCondition.property)) {
          propertyCombo.setSelectedItem(selectedProperty);
          break;
        }
      }

      TLcdDataProperty[] dataProperties = propertyMap.get(Objects.requireNonNull(selectedProperty).property);
      TLcdDataProperty dataProperty = dataProperties[dataProperties.length - 1];

      List<FilterOperator> operators = getOperatorsFor(dataProperty);
      operatorCombo.setModel(new DefaultComboBoxModel<>(operators.toArray(new FilterOperator[operators.size()])));
      // The operator list is rebuilt directly here instead of through refreshOperators, so the
      // stored operator is selected rather than the previously selected one.
      operatorCombo.setSelectedItem(oldCondition.operator);
      updateValueFormat(oldCondition.operator, dataProperty);

      Object value = oldCondition.value;
      // Text values, such as the joined "a;b" from getValueOf, are parsed by the formatter that
      // updateValueFormat has just installed. A parse failure is rethrown with the offending text.
      if (value instanceof String) {
        try {
          value = valueField.getFormatter().stringToValue((String) value);
        } catch (ParseException e) {
          throw new RuntimeException("The parsing from the string [" + value + "] to a value failed.", e);
        }
      }
      valueField.setValue(value);
    } finally {
      updating = changes;
    }
  }

  /**
   * Package-private accessors hand the editor components to other classes in this package.
   */
  JComboBox<ComboItem> getPropertyCombo() {
    return propertyCombo;
  }

  JComboBox<FilterOperator> getOperatorCombo() {
    return operatorCombo;
  }

  com.luciad.internal.samples.lucy.editor.ValueEditor getValueField() {
    return valueField;
  }

  JLabel getValueLabel() {
    return valueLabel;
  }

  /**
   * String and enumeration properties get IN, NOT_IN, EQUAL and NOT_EQUAL in that order. Long,
   * integer and short properties get every operator. Strings are checked first, so a type matching
   * both rules gets the string list.
   */
  private static List<FilterOperator> getOperatorsFor(TLcdDataProperty property) {
    TLcdDataType type = property.getType();
    if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(type) || type.isEnumeration()) {
      return Arrays.asList(
          FilterOperator.IN,
          FilterOperator.NOT_IN,
          FilterOperator.EQUAL,
          FilterOperator.NOT_EQUAL
      );
    } else if (TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(type) ||
               TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(type) ||
               TLcdCoreDataTypes.SHORT_TYPE.isAssignableFrom(type)) {
      return Arrays.asList(FilterOperator.values());
    } else {
      // All remaining types, such as floating-point numbers, dates and booleans, get every
      // single-value operator.
      return Arrays.stream(FilterOperator.values())
                   .filter(operator -> !operator.isMultiValue())
                   .collect(Collectors.toList());
    }
  }

  /**
   * Enumerations are formatted from their possible values. Every other type gets a format from
   * PropertyFormatFactory, with the suppress flag and the environment passed through.
   */
  private static Format createFormat(TLcdDataProperty property, boolean suppress, ILcyLucyEnv context) {
    TLcdDataType type = property.getType();
    if (type.isEnumeration()) {
      return new CollectionFormat(type.getPossibleValues());
    } else {
      return PropertyFormatFactory.create(property, suppress, context);
    }
  }

  /**
   * A null value gives null. EQUAL or NOT_EQUAL with "" produce the empty-or-null patterns.
   * Multi-value operators split the text on the separator, trim each piece and build an IN
   * comparison for it; an IN piece containing '*' becomes a LIKE. For example, "ab*; cd" with
   * NOT_IN becomes NOT(OR(LIKE "ab*", equal "cd")).
   */
  private static com.luciad.ogc.filter.Condition toCondition(FilterCondition selection) {
    PropertyName property = selection.property;
    FilterOperator operator = selection.operator;

    Object value = selection.value;

    if (value == null) {
      return null;
    }

    if (operator == FilterOperator.EQUAL && "".equals(value)) {
      return createEmptyEquals(property);
    }
    if (operator == FilterOperator.NOT_EQUAL && "".equals(value)) {
      return createEmptyNotEquals(property);
    }

    if (operator.isMultiValue()) {
      // 2: OR
      LogicCondition composite = new LogicCondition(2);
      // The value is cast to String here, so a multi-value operator needs a text value.
      for (String singleValue : ((String) value).split(VALUE_SEPARATOR)) {
        com.luciad.ogc.filter.Condition newCondition = createComparison(property, FilterOperator.IN, singleValue.trim());
        if (newCondition != null) {
          composite.addCondition(newCondition);
        }
      }
      // An OR with no children yields null, and an OR with one child is unwrapped, with NOT_IN
      // still wrapping that child in a NotCondition.
      switch (composite.getConditionCount()) {
      case 0:
        return null;
      case 1:
        if (operator == FilterOperator.NOT_IN) {
          return new NotCondition(composite.getCondition(0));
        }
        return composite.getCondition(0);
      default:
        if (operator == FilterOperator.NOT_IN) {
          return new NotCondition(composite);
        } else {
          return composite;
        }
      }
    } else {
      return createComparison(property, operator, value);
    }
  }

  /**
   * Reverses toCondition. The property must be a key of the map, and the empty-value shapes are
   * recognised before the general operator lookup. An unsupported property or operator is logged
   * and gives null.
   */
  private static FilterCondition toSelection(com.luciad.ogc.filter.Condition condition, Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> propertyToDataProperties) {
    PropertyName property = getProperty(condition, propertyToDataProperties);
    if (property == null) {
      logger.log(() -> "Cannot retrieve XPath from unsupported condition [" + condition + "]");
      return null;
    }
    if (isEmptyEquals(condition)) {
      return new FilterCondition(property, FilterOperator.EQUAL, "");
    }
    if (isEmptyNotEquals(condition)) {
      return new FilterCondition(property, FilterOperator.NOT_EQUAL, "");
    }

    Object value = getValueOf(condition);
    FilterOperator operator = getOperator(condition);
    if (operator == null) {
      logger.log(() -> "Cannot retrieve operator from unsupported condition [" + condition + "]");
      return null;
    }

    return new FilterCondition(property, operator, value);
  }

  /**
   * NOT over IN or EQUAL maps to NOT_IN, and any other negation gives null. LIKE maps to IN, and
   * comparison type codes map as in the switch. Because a single-value IN is written as a plain
   * equal comparison, it reads back as EQUAL.
   */
  private static FilterOperator getOperator(com.luciad.ogc.filter.Condition condition) {
    if (condition instanceof NotCondition) {
      FilterOperator innerOperator = getOperator(((NotCondition) condition).getCondition());
      return innerOperator == FilterOperator.IN || innerOperator == FilterOperator.EQUAL ? FilterOperator.NOT_IN : null;
    }
    if (condition instanceof LikeCondition) {
      return FilterOperator.IN;
    }
    if (condition instanceof DomainObjectWrapper) {
      switch (((DomainObjectWrapper) condition).getType()) {
      case 1:
        return FilterOperator.EQUAL;
      case 2:
        return FilterOperator.NOT_EQUAL;
      case 3:
        return FilterOperator.GREATER_THAN;
      case 4:
        return FilterOperator.LESS_THAN;
      case 5:
        return FilterOperator.GREATER_OR_EQUAL_THAN;
      case 6:
        return FilterOperator.LESS_OR_EQUAL_THAN;
      default:
        return null;
      }
    }
    // For an OR, every child must map to the same operator, with EQUAL children counted as IN,
    // otherwise the condition is unsupported. An empty OR is unsupported too.
    if (condition instanceof LogicCondition && ((LogicCondition) condition).getType() == 2) {
      java.util.List<com.luciad.ogc.filter.Condition> conditions = ((LogicCondition) condition).getConditions();
      FilterOperator operator = null;
      for (com.luciad.ogc.filter.Condition c : conditions) {
        FilterOperator childOperator = getOperator(c);
        if (childOperator == FilterOperator.EQUAL) {
          childOperator = FilterOperator.IN;
        }
        if (childOperator == null || (operator != null && operator != childOperator)) {
          return null;
        }
        operator = childOperator;
      }
      return operator;
    }
    return null;
  }

  /**
   * A comparison uses its first expression when that is a property name, and a LIKE uses its
   * expression. NOT recurses into its operand, and an OR requires every child to name the same
   * property. The empty-value shapes are checked before the generic OR branch because their IsNull
   * child would make that branch return null. The AND shape is reached only through that explicit
   * check.
   */
  private static PropertyName getProperty(com.luciad.ogc.filter.Condition condition, Map<com.luciad.ogc.filter.model.PropertyName, TLcdDataProperty[]> pathToTable) {
    if (condition instanceof DomainObjectWrapper) {
      Expression expression = ((DomainObjectWrapper) condition).getFirstExpression();
      if (expression instanceof PropertyNameExpression) {
        PropertyName property = ((PropertyNameExpression) expression).getPropertyName();
        return pathToTable.containsKey(property) ? property : null;
      }
    } else if (condition instanceof LikeCondition) {
      PropertyName property = ((LikeCondition) condition).getExpression().getPropertyName();
      return pathToTable.containsKey(property) ? property : null;
    } else if (isEmptyEquals(condition) || isEmptyNotEquals(condition)) {
      PropertyName property = ((PropertyNameExpression) ((DomainObjectWrapper) ((LogicCondition) condition).getCondition(0)).getFirstExpression()).getPropertyName();
      return pathToTable.containsKey(property) ? property : null;
    } else if (condition instanceof NotCondition) {
      return getProperty(((NotCondition) condition).getCondition(), pathToTable);
    }

    if (condition instanceof LogicCondition && ((LogicCondition) condition).getType() == 2) {
      java.util.List<com.luciad.ogc.filter.Condition> conditions = ((LogicCondition) condition).getConditions();
      if (!conditions.isEmpty()) {
        PropertyName firstProperty = getProperty(conditions.get(0), pathToTable);
        if (firstProperty != null) {
          for (com.luciad.ogc.filter.Condition c : conditions) {
            if (!Objects.equals(getProperty(c, pathToTable), firstProperty)) {
              return null;
            }
          }
          return firstProperty;
        }
      }
    }
    return null;
  }

  /**
   * Matches only the exact shape createEmptyEquals builds: an OR of two children. The first is an
   * equal comparison, type 1, of a property name against the literal "". The second is an IsNull
   * on an equal expression. With the children swapped, the shape is not recognised.
   */
  private static boolean isEmptyEquals(com.luciad.ogc.filter.Condition condition) {
    // OR of "property equal to empty string" and "property is null"
    if (!(condition instanceof LogicCondition && ((LogicCondition) condition).getType() == 2 && ((LogicCondition) condition).getConditionCount() == 2)) {
      return false;
    }
    LogicCondition orCondition = (LogicCondition) condition;

    com.luciad.ogc.filter.Condition firstOrOperand = orCondition.getCondition(0);

    if (!(firstOrOperand instanceof DomainObjectWrapper && ((DomainObjectWrapper) firstOrOperand).getType() == 1)) {
      return false;
    }

    Expression propertyExpression = ((DomainObjectWrapper) firstOrOperand).getFirstExpression();
    Expression valueExpression = ((DomainObjectWrapper) firstOrOperand).getSecondExpression();
    if (!(propertyExpression instanceof PropertyNameExpression && valueExpression instanceof Literal)) {
      return false;
    }

    PropertyNameExpression xpath = (PropertyNameExpression) propertyExpression;
    Object value = ((Literal) valueExpression).getValue();
    if (!"".equals(value)) {
      return false;
    }
    com.luciad.ogc.filter.Condition secondOrOperand = orCondition.getCondition(1);
    return secondOrOperand instanceof IsNullCondition && xpath.equals(((IsNullCondition) secondOrOperand).getExpression());
  }

  /**
   * The same expression instance is used in both operands, which satisfies the equality check in
   * isEmptyEquals.
   */
  private static com.luciad.ogc.filter.Condition createEmptyEquals(PropertyName property) {
    PropertyNameExpression xpath = new PropertyNameExpression(property);
    DomainObjectWrapper equalTo = FilterFactory.equalTo(xpath, FilterFactory.literal(""));
    IsNullCondition isNull = new IsNullCondition(xpath);
    return FilterFactory.or(new com.luciad.ogc.filter.Condition[]{equalTo, isNull});
  }

  /**
   * Matches only the shape createEmptyNotEquals builds: an AND whose first child is a type 2
   * comparison of a property name against "". Its second child must be a NOT over an IsNull on an
   * equal expression.
   */
  private static boolean isEmptyNotEquals(com.luciad.ogc.filter.Condition condition) {
    // AND of "property not equal to empty string" and "property is not null"
    if (!(condition instanceof LogicCondition && ((LogicCondition) condition).getType() == 1 && ((LogicCondition) condition).getConditionCount() == 2)) {
      return false;
    }
    LogicCondition andCondition = (LogicCondition) condition;

    com.luciad.ogc.filter.Condition firstAndOperand = andCondition.getCondition(0);

    if (!(firstAndOperand instanceof DomainObjectWrapper && ((DomainObjectWrapper) firstAndOperand).getType() == 2)) {
      return false;
    }

    Expression propertyExpression = ((DomainObjectWrapper) firstAndOperand).getFirstExpression();
    Expression valueExpression = ((DomainObjectWrapper) firstAndOperand).getSecondExpression();
    if (!(propertyExpression instanceof PropertyNameExpression && valueExpression instanceof Literal)) {
      return false;
    }

    PropertyNameExpression xpath = (PropertyNameExpression) propertyExpression;
    Object value = ((Literal) valueExpression).getValue();
    if (!"".equals(value)) {
      return false;
    }
    com.luciad.ogc.filter.Condition secondAndOperand = andCondition.getCondition(1);

    if (secondAndOperand instanceof NotCondition) {
      com.luciad.ogc.filter.Condition notOperand = ((NotCondition) secondAndOperand).getCondition();
      return notOperand instanceof IsNullCondition && xpath.equals(((IsNullCondition) notOperand).getExpression());
    } else {
      return false;
    }
  }

  private static com.luciad.ogc.filter.Condition createEmptyNotEquals(PropertyName property) {
    PropertyNameExpression xpath = new PropertyNameExpression(property);
    // Type 2 is the code that getOperator maps to NOT_EQUAL and that isEmptyNotEquals expects.
    DomainObjectWrapper nonEqualTo = new DomainObjectWrapper(2);
    nonEqualTo.setFirstExpression(xpath);
    nonEqualTo.setSecondExpression(FilterFactory.literal(""));
    NotCondition notIsNull = FilterFactory.not(new IsNullCondition(xpath));
    return FilterFactory.and(new com.luciad.ogc.filter.Condition[]{nonEqualTo, notIsNull});
  }

  /**
   * A comparison gives its literal value, or null when its second expression is not a literal. An
   * OR gives its children's values, converted to text and joined with the separator, or null if
   * any child has none. A LIKE gives its pattern and NOT gives its operand's value. For example,
   * OR(equal "a", LIKE "b*") yields "a;b*", which toCondition splits back.
   */
  private static Object getValueOf(com.luciad.ogc.filter.Condition condition) {
    if (condition instanceof DomainObjectWrapper) {
      Expression value = ((DomainObjectWrapper) condition).getSecondExpression();
      return value instanceof Literal ? ((Literal) value).getValue() : null;
    } else if (condition instanceof LogicCondition) {
      if (((LogicCondition) condition).getType() == 2) {
        java.util.List<com.luciad.ogc.filter.Condition> conditions = ((LogicCondition) condition).getConditions();
        if (!conditions.isEmpty()) {
          List<String> values = new ArrayList<>();
          for (com.luciad.ogc.filter.Condition c : conditions) {
            Object value = getValueOf(c);
            if (value == null) {
              return null;
            }
            values.add(value.toString());
          }
          return String.join(VALUE_SEPARATOR, values);
        }
      }
    } else if (condition instanceof LikeCondition) {
      return ((LikeCondition) condition).getPattern().getValue();
    } else if (condition instanceof NotCondition) {
      return getValueOf(((NotCondition) condition).getCondition());
    }
    return null;
  }

  /**
   * A null value gives null. IN with text containing '*' becomes a case-insensitive LIKE. Every
   * other mapped operator becomes a case-insensitive comparison with the type code from the
   * switch. An operator without a mapping, such as NOT_IN, throws; toCondition passes IN for each
   * piece of a multi-value operator.
   */
  private static com.luciad.ogc.filter.Condition createComparison(PropertyName property, FilterOperator operator, Object value) {
    if (value == null) {
      return null;
    }
    PropertyNameExpression xpath = new PropertyNameExpression(property);
    // Only IN turns '*' into a wildcard: EQUAL with "a*" stays an equality test against that
    // literal text.
    if (operator == FilterOperator.IN && value instanceof String && ((String) value).indexOf('*') >= 0) {
      LikeCondition sc = new LikeCondition();
      sc.setMatchCase(false);
      sc.setWildCard('*');
      sc.setSingleChar('.');
      sc.setEscapeChar('\\');
      sc.setExpression(xpath);
      sc.setPattern(FilterFactory.literal(value));
      return sc;
    }
    int type;
    switch (operator) {
    case EQUAL:
    case IN:
      type = 1;
      break;
    case NOT_EQUAL:
      type = 2;
      break;
    case GREATER_THAN:
      type = 3;
      break;
    case LESS_THAN:
      type = 4;
      break;
    case GREATER_OR_EQUAL_THAN:
      type = 5;
      break;
    case LESS_OR_EQUAL_THAN:
      type = 6;
      break;
    default:
      throw new UnsupportedOperationException("Unknown operator: " + operator);
    }
    DomainObjectWrapper comparison = new DomainObjectWrapper(type);
    comparison.setFirstExpression(xpath);
    comparison.setSecondExpression(FilterFactory.literal(value));
    comparison.setMatchCase(false);
    return comparison;
  }
}
