/*
 * Edits the feature values of a domain object whose model descriptor is a drawing data descriptor,
 * with one editor row per feature. Boolean features get a check box; Integer, Double, String and
 * Date get formatted fields; other types get no row. Editors are rebuilt when the model descriptor
 * object changes, and are otherwise refreshed from the object under a read lock with change
 * notification suppressed. Any edit marks changes pending. applyChangesImpl writes all editor
 * values back under a write lock, fires the model change, and registers an undoable that holds the
 * old and new feature arrays through soft references.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.DateFieldFactory;
import com.luciad.internal.lucy.text.TLinDoubleFormat;
import com.luciad.internal.lucy.text.TLinIntegerFormat;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * <p>Customizer panel that can be used to edit the properties of a model feature in a default way.</p>
 */
final class ModelFeatureCustomizerPanel extends ALcyDomainObjectCustomizerPanel
    implements ItemListener, PropertyChangeListener {

  /**
   * Indexed by feature index, with null entries for unsupported feature types, so index i always
   * belongs to feature i.
   */
  private List<Component> fieldComponents;
  /**
   * The descriptor the editors were built for. updateFieldValues compares it by identity to decide
   * whether to rebuild.
   */
  private ILcdModelDescriptor modelDescriptor;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * False while values are pushed into the editors, so their item and property events do not mark
   * changes pending.
   */
  private boolean notifyingChanges = true;

  ModelFeatureCustomizerPanel(String aName,
                              ILcdFilter aDomainObjectContextFilter,
                              ILcyLucyEnv aLucyEnv) {
    super(aDomainObjectContextFilter, aName);
    this.fLucyEnv = aLucyEnv;
    initFields();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // Without a domain object context, or before any descriptor has been seen, only the superclass
    // check applies. Otherwise the model must also have a drawing data descriptor or a featured
    // descriptor.
    if (!(aObject instanceof TLcyDomainObjectContext) || modelDescriptor == null) {
      return super.canSetObject(aObject);
    }

    ILcdModelDescriptor modelDescriptor = ((TLcyDomainObjectContext) aObject).getModel().getModelDescriptor();
    return super.canSetObject(aObject)
           && (DrawingModelDescriptorBuilder.isDataModelDescriptor(modelDescriptor)
               || modelDescriptor instanceof ILcdFeaturedDescriptor);
  }

  private void initFields() {
    // Nothing can be built until an object is set.
    if (getObject() == null) {
      return;
    }
    removeAll();
    // Listeners are detached from the old editors before they are discarded, so stale editors
    // cannot mark changes pending.
    if (fieldComponents != null) {
      fieldComponents.forEach(aComponentOrNull -> {
        if (aComponentOrNull == null) {
          return;
        }
        aComponentOrNull.removePropertyChangeListener(this);
        if (aComponentOrNull instanceof JCheckBox) {
          ((JCheckBox) aComponentOrNull).removeItemListener(this);
        }
      });
    }

    modelDescriptor = getDomainObjectContext().getModel().getModelDescriptor();
    // For any other descriptor no rows are added, and the panel stays empty after removeAll.
    if (modelDescriptor != null && DrawingModelDescriptorBuilder.isDataModelDescriptor(modelDescriptor)) {
      int count = DrawingModelDescriptorBuilder.getFeatureCount2(modelDescriptor);
      fieldComponents = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
        Class featureClass = DrawingModelDescriptorBuilder.getFeatureClass2(i, modelDescriptor);
        if (Boolean.class.equals(featureClass)) {
          JCheckBox checkBox = new JCheckBox();
          checkBox.setBorder(BorderFactory.createEmptyBorder());
          // add(i, ...) appends here because the list size equals i. Every branch adds exactly one
          // entry, which keeps editors aligned with feature indices.
          fieldComponents.add(i, checkBox);
          checkBox.addItemListener(this);

        } else if (Integer.class.equals(featureClass)) {
          FormattedValueField textField = new FormattedValueField(new TLinIntegerFormat(), fLucyEnv);
          fieldComponents.add(i, textField);
          textField.addPropertyChangeListener("value", this);

        } else if (Double.class.equals(featureClass)) {
          FormattedValueField textField = new FormattedValueField(new TLinDoubleFormat(1), fLucyEnv);
          fieldComponents.add(i, textField);
          textField.addPropertyChangeListener("value", this);

        } else if (String.class.equals(featureClass)) {
          FormattedValueField textField = new FormattedValueField(
              TextFormats.createStringFormat(false), fLucyEnv);
          fieldComponents.add(i, textField);
          textField.addPropertyChangeListener("value", this);

        } else if (Date.class.equals(featureClass)) {
          FormattedValueField textField = DateFieldFactory.create(true, fLucyEnv);
          fieldComponents.add(i, textField);
          textField.addPropertyChangeListener("value", this);

        } else {
          // Unsupported feature type
          fieldComponents.add(null);
        }

        // Rows are added only for supported features, though null entries still occupy their
        // index.
        Component editor = fieldComponents.get(i);
        if (editor != null) {
          ALinGUIUtil.addRow(this, DrawingModelDescriptorBuilder.getFeatureName2(i, modelDescriptor), editor);
        }
      }
      updateFieldValues();
    }
    ALinGUIUtil.revalidate(this);
  }

  private void updateFieldValues() {
    // A different descriptor object triggers a full rebuild, and initFields then calls this method
    // again for the new descriptor.
    if (getDomainObjectContext().getModel().getModelDescriptor() != modelDescriptor) {
      initFields();
    } else {
      try {
        notifyingChanges = false;
        int count = DrawingModelDescriptorBuilder.getFeatureCount2(modelDescriptor);
        Object domainObject = getDomainObject();
        for (int i = 0; i < count; i++) {
          DrawingModelDescriptorBuilder.getFeatureClass2(i, modelDescriptor);
          Component component = fieldComponents.get(i);
          if (component instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) component;
            // A null Boolean feature value is shown as unselected.
            checkBox.setSelected(Boolean.TRUE.equals(DrawingModelDescriptorBuilder.getFeatureValue(i, domainObject, modelDescriptor)));
            checkBox.setEnabled(isPanelEditable());

          } else if (component instanceof FormattedValueField) {
            FormattedValueField textField = (FormattedValueField) component;
            textField.setValue(DrawingModelDescriptorBuilder.getFeatureValue(i, domainObject, modelDescriptor));
            textField.setEditable(isPanelEditable());
          }
        }
      } finally {
        // Restored in finally so that notification comes back even if reading a feature throws.
        notifyingChanges = true;
      }
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // A read-only panel, or one with nothing pending, reports success without touching the model.
    if (!isPanelEditable()) {
      return true;
    }
    if (!isChangesPending()) {
      return true;
    }
    Object original = getDomainObject();
    ILcdModel model = getModel();
    Object[] originalFeatures = null;
    Object[] updatedFeatures = null;
    try {
      // The write lock covers both the snapshot of the old values and the writes, so
      // originalFeatures matches what was overwritten. The lock closes before the outer finally
      // runs, so collected changes are fired outside the lock.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
        originalFeatures = extractFeatures(original, model.getModelDescriptor());
        // A shallow copy: a feature whose editor is null keeps its original value in the redo
        // array.
        updatedFeatures = originalFeatures.clone();
        for (int i = 0; i < DrawingModelDescriptorBuilder.getFeatureCount2(model.getModelDescriptor()); i++) {
          Component editor = fieldComponents.get(i);
          // Boolean features are matched by feature class and the others by editor type. Features
          // with a null editor are skipped and keep their original value in updatedFeatures.
          if (Boolean.class.equals(DrawingModelDescriptorBuilder.getFeatureClass2(i, modelDescriptor))) {
            // initFields always creates a JCheckBox for a Boolean feature class, so this cast
            // holds while the editors match the descriptor.
            JCheckBox checkBox = (JCheckBox) editor;
            updatedFeatures[i] = checkBox.isSelected();
            DrawingModelDescriptorBuilder.setFeatureValue(i, checkBox.isSelected(), original, model.getModelDescriptor());
          } else if (editor instanceof FormattedValueField) {
            FormattedValueField validatingTextField = (FormattedValueField) editor;
            updatedFeatures[i] = validatingTextField.getValue();
            DrawingModelDescriptorBuilder.setFeatureValue(i, updatedFeatures[i], original, model.getModelDescriptor());
          }
        }
        model.elementChanged(original, 1);
      }
    } finally {
      model.fireCollectedModelChanges();
    }
    FeatureChangeUndoable undoable = new FeatureChangeUndoable(
        UndoUtil.editMessageFormat.format(new Object[]{original}), original, model, originalFeatures, updatedFeatures);
    // The undoable is registered only when it can be undone; otherwise it is disposed with die.
    if (undoable.canUndo()) {
      fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
    return true;
  }

  @Override
  public void itemStateChanged(ItemEvent aItemEvent) {
    if (notifyingChanges) {
      setChangesPending(true);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (notifyingChanges) {
      setChangesPending(true);
    }
  }

  private Object[] extractFeatures(Object aDomainObject, ILcdModelDescriptor aModelDescriptor) {
    Object[] features = new Object[DrawingModelDescriptorBuilder.getFeatureCount2(aModelDescriptor)];
    for (int i = 0; i < features.length; i++) {
      features[i] = DrawingModelDescriptorBuilder.getFeatureValue(i, aDomainObject, aModelDescriptor);
    }
    return features;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    // With no editors built yet, or no domain object, the editors are rebuilt. Otherwise values
    // are refreshed under a read lock. aPanelEditable is not used; editability comes from
    // isPanelEditable.
    if (fieldComponents == null || getDomainObject() == null) {
      initFields();
    } else {
      ILcdModel model = getModel();
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(model)) {
        updateFieldValues();
      }
    }
  }

  /**
   * Holds the domain object, the model and every feature value through soft references, so the
   * undo history does not keep them reachable. If any of them has been collected, undo and redo
   * throw instead of writing partial data.
   */
  private static class FeatureChangeUndoable extends ALinUndoable {

    private final SoftReference<Object> domainObjectRef;
    private final SoftReference<ILcdModel> modelRef;
    private final SoftReference<Object>[] originalFeatureRefs;
    private final SoftReference<Object>[] updatedFeatureRefs;

    private FeatureChangeUndoable(String aDisplayName,
                                  Object aDomainObject,
                                  ILcdModel aModel,
                                  Object[] aOriginalFeatures,
                                  Object[] aResultingFeatures) {
      super(aDisplayName);
      this.domainObjectRef = new SoftReference<Object>(aDomainObject);
      this.modelRef = new SoftReference<ILcdModel>(aModel);
      this.originalFeatureRefs = createReferences(aOriginalFeatures);
      this.updatedFeatureRefs = createReferences(aResultingFeatures);
    }

    private SoftReference<Object>[] createReferences(Object[] aOriginalFeatures) {
      SoftReference<Object>[] features = new SoftReference[aOriginalFeatures.length];
      for (int i = 0; i < aOriginalFeatures.length; i++) {
        Object originalFeature = aOriginalFeatures[i];
        // A null feature value is stored as a null reference rather than a reference to null. This
        // lets resolveFeatures tell "was null" apart from "was collected".
        features[i] = originalFeature == null ? null : new SoftReference<Object>(originalFeature);
      }
      return features;
    }

    private Object[] resolveFeatures(Object[] aFeatures) {
      Object[] actualFeatures = new Object[aFeatures.length];
      for (int i = 0; i < aFeatures.length; i++) {
        SoftReference feature = (SoftReference) aFeatures[i];
        Object actualFeature = feature == null ? null : feature.get();

        // Example: a feature that was null yields a null entry, but a reference whose get returns
        // null means the value was collected, and that throws.
        if (actualFeature == null && feature != null) {
          throw new TLcdCannotUndoRedoException(
              TLcyLang.getString("Property was unreferenced due to memory constraints."));
        }
        actualFeatures[i] = actualFeature;
      }
      return actualFeatures;
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      setFeatures(originalFeatureRefs);
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      setFeatures(updatedFeatureRefs);
    }

    private void setFeatures(Object[] aFeatures) {
      Object featured = getDomainObject();
      ILcdModel model = getModel();
      // Values are resolved before the lock is taken, so a collected value aborts the operation
      // before any feature is written.
      Object[] actualFeatures = resolveFeatures(aFeatures);
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
        for (int i = 0; i < actualFeatures.length; i++) {
          Object resultingFeature = actualFeatures[i];
          // Writes every feature, including those the edit left unchanged.
          DrawingModelDescriptorBuilder.setFeatureValue(i, resultingFeature, featured, model.getModelDescriptor());
        }
        model.elementChanged(featured, 1);
      } finally {
        model.fireCollectedModelChanges();
      }
    }

    /**
     * Throws the element-missing exception once the domain object has been collected.
     */
    private Object getDomainObject() {
      Object featured = domainObjectRef.get();
      if (featured == null) {
        throw UndoUtil.elementMissingException();
      }
      return featured;
    }

    /**
     * Throws the model-missing exception once the model has been collected.
     */
    private ILcdModel getModel() {
      ILcdModel model = modelRef.get();
      if (model == null) {
        throw UndoUtil.modelMissingException();
      }
      return model;
    }
  }
}
