/*
 * Builds the object settings form for a layer, where constructor flags choose which rows exist and
 * each row is bound to the prefix plus a fixed suffix. When an object is set, setObject passes it
 * to the base class and then updateEnabledState runs. That method shows or hides the read-only
 * source row according to the model's source name and enables each checkbox according to what the
 * layer supports. Fields for rows that were not created stay null, which is why every update is
 * guarded.
 */
package com.luciad.internal.lucy.gui.customizer.label.panels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.internal.samples.lucy.common.ValueHolder;
import com.luciad.internal.util.bB;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.Snappable;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.aB;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObjectsCustomizerPanel extends DerivedPropertiesCustomizer {

  private final ILcyLucyEnv lucyEnv;
  private final String keyPrefix;
  /**
   * Package-private because ToolTipUpdater reads its text and sets its tooltip; it is non-null
   * only when the source row was requested.
   */
  PropertyTextField sourceField;
  private JLabel sourceLabel;
  private PropertyCheckBox snappingCheckbox;
  private PropertyCheckBox selectableCheckbox;
  private PropertyCheckBox editableCheckbox;
  private PropertyCheckBox visibleCheckbox;

  public ObjectsCustomizerPanel(String name, String keyPrefix, boolean showSource, boolean showLabel, boolean showVisible, boolean showSelectable, boolean showEditable, boolean showSnapping, ILcyLucyEnv lucyEnv) {
    super(name);
    this.keyPrefix = keyPrefix;
    this.lucyEnv = lucyEnv;
    addFields(showSource, showLabel, showVisible, showSelectable, showEditable, showSnapping);
  }

  protected void addFields(boolean showSource, boolean showLabel, boolean showVisible, boolean showSelectable, boolean showEditable, boolean showSnapping) {
    // One ValueHolder is shared by the source and name text fields.
    ValueHolder vh = new ValueHolder();
    // Source name
    if (showSource) {
      sourceField = new PropertyTextField(new PropertyMap(), keyPrefix + "source.internal", Language.getString("N/A"), vh, String.class, lucyEnv);
      sourceField.setEditable(false);
      sourceField.setColumns(30);
      // Each edit of the field's document makes the tooltip follow the displayed text, including
      // text written by updateEnabledState.
      sourceField.getDocument().addDocumentListener(new SourceNameListener(this));
      PropertyCustomizerPanel sourceEditor = createEditor(sourceField);
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(sourceEditor, BorderLayout.CENTER);

      // The returned row label is kept so updateEnabledState can hide it together with the field.
      sourceLabel = ComponentLabels.addLabelRow(this, Language.getString("Source name"), panel);
    }

    // Name
    if (showLabel) {
      PropertyTextField labelField = new PropertyTextField(new PropertyMap(), keyPrefix + "label", "NO_LABEL", vh, String.class, lucyEnv);
      labelField.setColumns(30);
      createLabel(labelField, Language.getString("Name"));
    }

    // Visible
    if (showVisible) {
      visibleCheckbox = createTextField(keyPrefix + "visible", Language.getString("Visible"), true);
    }

    // Selectable
    if (showSelectable) {
      selectableCheckbox = createTextField(keyPrefix + "selectable", Language.getString("Selectable"), false);
    }

    // Editable
    if (showEditable) {
      editableCheckbox = createTextField(keyPrefix + "editable", Language.getString("Editable"), false);
    }

    if (showSnapping) {
      snappingCheckbox = createTextField(keyPrefix + "snappingOn", Language.getString("Snap to layer"), true);
    }
  }

  /**
   * A null object leaves every component as it was.
   */
  private void updateEnabledState(Object obj) {
    if (obj != null) {
      // Any non-null object that is not a LayerContext throws ClassCastException here.
      LayerContext layerContext = (LayerContext) obj;
      String sourceName = layerContext.getLayer().getModel().getModelDescriptor().getSourceName();
      // A name of "  " trims to empty, so emptySource is true and the source row is hidden; a null
      // name behaves the same.
      boolean emptySource = sourceName == null || "".equals(sourceName.trim());

      if (sourceField != null) {
        sourceField.setVisible(!emptySource);
        // The text is still written when the row is hidden.
        sourceField.setText(bB.RN(sourceName));
      }
      if (sourceLabel != null) {
        sourceLabel.setVisible(!emptySource);
      }
      if (snappingCheckbox != null) {
        // Snapping can be toggled only when the layer itself implements Snappable; selectable and
        // editable follow the layer's own support flags.
        snappingCheckbox.setEnabled(layerContext.getLayer() instanceof Snappable);
      }
      if (selectableCheckbox != null) {
        selectableCheckbox.setEnabled(layerContext.getLayer().isSelectableSupported());
      }
      if (editableCheckbox != null) {
        editableCheckbox.setEnabled(layerContext.getLayer().isEditableSupported());
      }
      if (visibleCheckbox != null) {
        visibleCheckbox.setEnabled(!aB.cc(layerContext.getLayer()));
      }
    }
  }

  @Override
  public void setObject(Object obj) {
    super.setObject(obj);
    updateEnabledState(obj);
  }

}
