/*
 * Customizer for expression-based labels that, whenever it receives a non-null layer context,
 * rebinds its expression binding to that layer's model and refills the order combo with property
 * names taken from the model's element types. Both parts are optional: setExpressions and
 * setOrderCombo install them, and setObject skips whichever is still null. Only properties whose
 * type is primitive and backed by String, Integer, Byte, Double, Float, Long or Short are offered.
 */
package com.luciad.internal.lucy.gui.label.style;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.gui.binding.DataPropertyBinding;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelElement;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExpressionLabelStyle extends DerivedPropertiesCustomizer {

  private DataPropertyBinding expressions;
  private ChoiceComboBox orderCombo;
  private PropertyEditor2 expressionsCustomizer;

  public ExpressionLabelStyle(String title) {
    super(title);
  }

  public DataPropertyBinding getExpressions() {
    return expressions;
  }

  public void setExpressions(DataPropertyBinding property) {
    expressions = property;
    // Rebuilt on every assignment, so an override of createExpressionsCustomizer always sees the
    // current binding.
    expressionsCustomizer = createExpressionsCustomizer(property);
  }

  public PropertyEditor2 getExpressionsCustomizer() {
    return expressionsCustomizer;
  }

  protected PropertyEditor2 createExpressionsCustomizer(final DataPropertyBinding property) {
    return property;
  }

  public ChoiceComboBox getOrderCombo() {
    return orderCombo;
  }

  public void setOrderCombo(ChoiceComboBox orderCombo) {
    this.orderCombo = orderCombo;
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject != null) {
      // Both casts are unchecked: the stored object must be a LayerContext and the model
      // descriptor a ModelElement.
      ILcdModel model = ((LayerContext) getObject()).getLayer().getModel();
      if (expressions != null) {
        expressions.rebind(model, (ModelElement) model.getModelDescriptor());
      }
      if (orderCombo != null) {
        Set<String> choices = collectPropertyNames((ModelElement) model.getModelDescriptor());
        // The array is sized exactly to the set, so toArray fills it in the set's iteration order.
        String[] choicesStr = new String[choices.size()];
        orderCombo.setSelectedObjects(choices.toArray(choicesStr));
      }
    }
  }

  private Set<String> collectPropertyNames(ModelElement model) {
    // LinkedHashSet keeps first-seen order and drops repeats; two element types that each have a
    // String property "name" yield a single "name" entry.
    Set<String> choices = new LinkedHashSet<String>();
    Set<TLcdDataType> modelElementTypes = model.getModelElementTypes();
    for (TLcdDataType dataType : modelElementTypes) {
      // Primitive element types are skipped; only properties of non-primitive types are listed.
      if (dataType.isPrimitive()) {
        continue;
      }
      @SuppressWarnings("unchecked")
      List<TLcdDataProperty> list = dataType.getProperties();
      for (TLcdDataProperty prop : list) {
        TLcdDataType propDataType = prop.getType();
        if (propDataType.isPrimitive() && isSimpleValueType(propDataType.getInstanceClass())) {
          choices.add(prop.getName());
        }
      }
    }
    return choices;
  }

  private boolean isSimpleValueType(Class<?> cls) {
    // Boolean and Character are absent, so properties of those types are never offered as choices.
    return cls.equals(String.class) ||
           cls.equals(Integer.class) ||
           cls.equals(Byte.class) ||
           cls.equals(Double.class) ||
           cls.equals(Float.class) ||
           cls.equals(Long.class) ||
           cls.equals(Short.class);
  }
}
