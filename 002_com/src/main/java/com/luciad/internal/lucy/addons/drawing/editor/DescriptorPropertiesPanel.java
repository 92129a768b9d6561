/*
 * Edits the plain property values of a drawing domain object, with one editor per property index
 * as reported by DrawingModelDescriptor. rebuildComponents creates the editors from the model
 * descriptor and syncComponentsWithObject copies the object's values into them. The item and
 * property listeners do nothing but mark changes pending. applyChangesImpl writes the editors'
 * values back under the model's write lock and reports an undoable edit holding the old and new
 * values. Positions in the components list match property indices, and a changed descriptor
 * triggers a rebuild.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.DateEditorFactory;
import com.luciad.internal.lucy.format.DoubleFormat;
import com.luciad.internal.lucy.format.IntegerFormat;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.lucy.format.StringFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.DomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.ResourceProvider;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

final class DescriptorPropertiesPanel extends DomainObjectCustomizerPanel implements ItemListener, PropertyChangeListener {
  /**
   * Editors by property index, where null entries stand for property types that have no editor.
   * The list stays null until the first build.
   */
  private List<Component> components;
  /**
   * Descriptor the editors were built for. It is compared by identity to detect a replaced model
   * descriptor.
   */
  private ILcdModelDescriptor fModelDescriptor;
  private final ILcyLucyEnv lucyEnv;
  /**
   * Cleared while values are pushed into the editors, so the events this fires do not mark changes
   * pending.
   */
  private boolean listenToChanges = true;

  DescriptorPropertiesPanel(String aTitle, ResourceProvider aResourceBundle, ILcyLucyEnv aLucyEnv) {
    super(aResourceBundle, aTitle);
    lucyEnv = aLucyEnv;
    // Builds nothing while no object is set.
    rebuildComponents();
  }

  // Once a descriptor is known, only objects whose model descriptor has a single element type
  // or is a FeatureModelDescriptor can be customized
  public boolean canSetObject(Object anObject) {
    // Before any descriptor has been read, only the superclass check applies.
    if (anObject instanceof DomainObjectContext && fModelDescriptor != null) {
      ILcdModelDescriptor md = ((DomainObjectContext) anObject).getModel().getModelDescriptor();
      return super.canSetObject(anObject) && (DrawingModelDescriptor.hasSingleElementType(md) || md instanceof FeatureModelDescriptor);
    }
    return super.canSetObject(anObject);
  }

  private void rebuildComponents() {
    if (getObject() != null) {
      removeAll();
      // Detaches this panel from the previous editors so discarded editors no longer mark changes
      // pending.
      if (components != null) {
        components.forEach(c -> {
          if (c == null) {
            return;
          }
          c.removePropertyChangeListener(this);
          if (c instanceof JCheckBox) {
            ((JCheckBox) c).removeItemListener(this);
          }
        });
      }

      fModelDescriptor = getDomainObjectContext().getModel().getModelDescriptor();

      if (fModelDescriptor != null) {
        // Other descriptors get no new editors and no labels.
        if (DrawingModelDescriptor.hasSingleElementType(fModelDescriptor)) {
          int propertyCount = DrawingModelDescriptor.getPropertyCount(fModelDescriptor);
          components = new ArrayList<>(propertyCount);
          Component component;
          for (int i = 0; i < propertyCount; i++) {
            Class propertyClass = DrawingModelDescriptor.getPropertyClass(i, fModelDescriptor);
            // Boolean properties get a check box reporting item events. Integer, Double, String
            // and Date properties get formatted fields whose value property is observed. For
            // example, property classes (Boolean, Double, List) give the components [check box,
            // field, null], and only the first two are labeled.
            if (Boolean.class.equals(propertyClass)) {
              JCheckBox check = new JCheckBox();
              check.setBorder(BorderFactory.createEmptyBorder());
              components.add(i, check);
              check.addItemListener(this);
            } else if (Integer.class.equals(propertyClass)) {
              FormattedValueField intField = new FormattedValueField(new IntegerFormat(), lucyEnv);
              components.add(i, intField);
              intField.addPropertyChangeListener("value", this);
            } else if (Double.class.equals(propertyClass)) {
              FormattedValueField doubleField = new FormattedValueField(new DoubleFormat(1), lucyEnv);
              components.add(i, doubleField);
              doubleField.addPropertyChangeListener("value", this);
            } else if (String.class.equals(propertyClass)) {
              FormattedValueField stringField = new FormattedValueField(new StringFormat(), lucyEnv);
              components.add(i, stringField);
              stringField.addPropertyChangeListener("value", this);
            } else if (Date.class.equals(propertyClass)) {
              FormattedValueField dateField = DateEditorFactory.createDateEditor(true, lucyEnv);
              components.add(i, dateField);
              dateField.addPropertyChangeListener("value", this);
            } else {
              // Unsupported property types keep a null placeholder so indices stay aligned
              components.add(null);
              continue;
            }
            // Each branch adds at index i while the list size is i, so list positions match
            // property indices.
            component = components.get(i);
            if (component != null) {
              ComponentLabels.addLabeled(this, DrawingModelDescriptor.getPropertyName(i, fModelDescriptor), component);
            }
          }

          // Fills the new editors at once; the descriptor now matches, so this does not rebuild
          // again.
          syncComponentsWithObject();
        }
      }

      ComponentLabels.finishLayout(this);
    }
  }

  private void syncComponentsWithObject() {
    ILcdModelDescriptor md = getDomainObjectContext().getModel().getModelDescriptor();
    // When the model's descriptor was replaced, the editors are rebuilt, and rebuildComponents
    // then syncs them.
    if (md != fModelDescriptor) {
      rebuildComponents();
    } else {
      try {
        // Setting editor values fires item and value events, and this flag keeps them from marking
        // changes pending. The finally block restores it even if reading a value fails.
        listenToChanges = false;
        int propertyCount = DrawingModelDescriptor.getPropertyCount(fModelDescriptor);
        Object value;
        Object object = getDomainObject();
        for (int i = 0; i < propertyCount; i++) {
          Class propertyClass = DrawingModelDescriptor.getPropertyClass(i, fModelDescriptor);
          Component component = components.get(i);
          if (component instanceof JCheckBox) {
            JCheckBox check = (JCheckBox) component;
            Boolean value1 = (Boolean) DrawingModelDescriptor.getPropertyValue(i, object, fModelDescriptor);
            // A null Boolean property value is shown as unselected.
            check.setSelected(Boolean.TRUE.equals(value1));
            check.setEnabled(isPanelEditable());
          } else if (component instanceof FormattedValueField) {
            FormattedValueField field = (FormattedValueField) component;
            value = DrawingModelDescriptor.getPropertyValue(i, object, fModelDescriptor);
            field.setValue(value);
            field.setEditable(isPanelEditable());
          }
        }
      } finally {
        listenToChanges = true;
      }
    }
  }

  protected boolean applyChangesImpl() {
    // When there is nothing to write back, success is reported.
    if (!isPanelEditable()) {
      return true;
    }
    if (!isChangesPending()) {
      return true;
    }
    Object object = getDomainObject();
    ILcdModel model = getModel();

    Object[] oldValues = null;
    Object newValue;
    Object[] newValues = null;

    // Values are read and written under the model's write lock. The finally block sends the
    // collected model changes after the lock is released, even if a write fails.
    try (TLcdLockUtil.Lock undoCmd = TLcdLockUtil.writeLock(model)) {
      oldValues = collectValues(object, model.getModelDescriptor());

      // Starting from a copy keeps the old value at indices without an editor, so redo does not
      // overwrite them with null. For example, old [true, 2.5, x] with editors [check box, field,
      // null] becomes [selected state, field value, x].
      newValues = oldValues.clone();

      for (int i = 0; i < DrawingModelDescriptor.getPropertyCount(model.getModelDescriptor()); i++) {
        Component component = components.get(i);
        if (Boolean.class.equals(DrawingModelDescriptor.getPropertyClass(i, fModelDescriptor))) {
          JCheckBox check = (JCheckBox) component;
          newValues[i] = check.isSelected();
          DrawingModelDescriptor.setPropertyValue(i, check.isSelected(), object, model.getModelDescriptor());
        } else if (component instanceof FormattedValueField) {
          FormattedValueField field = (FormattedValueField) component;
          newValues[i] = field.getValue();
          DrawingModelDescriptor.setPropertyValue(i,
                                                  newValues[i],
                                                  object,
                                                  model.getModelDescriptor());
        }
      }
      model.elementChanged(object, 1);
    } finally {
      model.fireCollectedModelChanges();
    }
    // The edit keeps both value arrays, so undo and redo can each write one set back by index.
    PropertyValuesUndoableEdit edit = new PropertyValuesUndoableEdit(
        CommandFactory.editMessageFormat.format(new Object[]{object}),
        object,
        model,
        oldValues,
        newValues
    );
    // An edit that cannot be undone is discarded instead of being reported to undo listeners.
    if (edit.canUndo()) {
      fireUndoableHappened(edit);
    } else {
      edit.die();
    }
    return true;
  }

  public void itemStateChanged(ItemEvent e) {
    if (listenToChanges) {
      setChangesPending(true);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (listenToChanges) {
      setChangesPending(true);
    }
  }

  /**
   * Reads each property by index into an array sized to the descriptor's property count. This
   * gives the layout that PropertyValuesUndoableEdit writes back.
   */
  private Object[] collectValues(Object aObject, ILcdModelDescriptor aModelDescriptor) {
    Object[] result = new Object[DrawingModelDescriptor.getPropertyCount(aModelDescriptor)];
    for (int i = 0; i < result.length; i++) {
      result[i] = DrawingModelDescriptor.getPropertyValue(i, aObject, aModelDescriptor);
    }
    return result;
  }

  protected void updateCustomizerPanelFromObject(boolean aKnownSafe) {
    // With no editors yet or no domain object, the panel is rebuilt from scratch. Otherwise the
    // values are refreshed under the model's read lock.
    if (components == null || getDomainObject() == null) {
      rebuildComponents();
    } else {
      try (TLcdLockUtil.Lock undoCmd = TLcdLockUtil.readLock(getModel())) {
        syncComponentsWithObject();
      }
    }
  }
}
