package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.DelegatingPropertyEditor;
import com.luciad.internal.lucy.gui.binding.FontChooserPanel;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Utility methods to build customizer panels out of {@link PropertyEditor2}s.
 */
public class CustomizerPanels {

  private static Logger sLogger = LoggerFactory.getLogger(CustomizerPanels.class.getName());

  private CustomizerPanels() {
  }

  /**
   * Creates a customizer panel with the given factory and checks that it is a valid customizer panel.
   */
  public static ILcyCustomizerPanel createPanel(CustomizerPanelFactory factory, Object layerObject) {
    // Each check throws instead of returning a panel that breaks the contract: non-null, a
    // Component, and accepting null in canSetObject.
    ILcyCustomizerPanel panel = factory.createCustomizerPanel(layerObject);
    if (panel == null) {
      throw new RuntimeException("Factory [" + factory + "] states it can create a customizer panel, but returns null when asked to create one");
    }
    // Panels are placed in Swing containers and cast to Component elsewhere, so anything else
    // cannot be shown.
    if (!(panel instanceof Component)) {
      sLogger.error("Edit panel "+panel+" does not extend java.awt.Component");
      throw new RuntimeException("ILcyCustomizerPanel implementations should extend java.awt.Component");
    }
    // Null must be accepted because panels are cleared with setObject(null), as the OK button of
    // the customizer does.
    if (!panel.canSetObject(null)) {
      throw new RuntimeException("ILcyCustomizerPanel [" + panel + "] should always return true when canSetObject is called with null");
    }
    return panel;
  }

  /**
   * Adds the property editor, together with a label, to the parent panel.
   *
   * @param parent         The panel to which the property editor is added.
   * @param propertyEditor The property editor to add.
   * @param name           The text of the label.
   *
   * @return The label of the property editor.
   *
   * @see #createLabelWithLayout(CompositeCustomizerPanel, PropertyEditor2, String, boolean)
   */
  public static JLabel createLabel(CompositeCustomizerPanel parent, PropertyEditor2 propertyEditor, String name) {
    return createLabelWithLayout(parent, propertyEditor, name, false);
  }

  /**
   * Adds the property editor, together with a label, to the parent panel.
   *
   * @param parent         The panel to which the property editor is added.
   * @param propertyEditor The property editor to add.
   * @param name           The text of the label.
   * @param throbber       Passed on to the row layout of the label.
   *
   * @return The label of the property editor.
   *
   * @see #createLabel(CompositeCustomizerPanel, PropertyEditor2, String)
   */
  public static JLabel createLabelWithLayout(CompositeCustomizerPanel parent, PropertyEditor2 propertyEditor, String name, boolean throbber) {
    return createLabelWithOptions(parent, propertyEditor, name, throbber, true);
  }

  /**
   * Adds the property editor, together with a label, to the parent panel.
   * The label is enabled together with the editor's component.
   *
   * @param parent            The panel to which the property editor is added.
   * @param propertyEditor    The property editor to add.
   * @param name              The text of the label.
   * @param throbber          Passed on to the row layout of the label.
   * @param addVerticalGlue   Passed on to the row layout of the label.
   *
   * @return The label of the property editor.
   *
   * @see #createLabel(CompositeCustomizerPanel, PropertyEditor2, String)
   */
  public static JLabel createLabelWithOptions(CompositeCustomizerPanel parent, PropertyEditor2 propertyEditor, String name, boolean throbber, boolean addVerticalGlue) {
    // The wrapper is added to parent first; the label row then lays out the label next to it.
    ILcyCustomizerPanel wrapper = createWrapperPanel(parent, propertyEditor);
    JLabel label = ComponentLabels.addLabelRowAligned(parent, name, wrapper, throbber, addVerticalGlue);
    bindLabel(propertyEditor, label);
    return label;
  }

  /**
   * Delegating editors are walked first, so the label is bound to every delegate's component as
   * well as to this editor's own component.
   */
  private static void bindLabel(PropertyEditor2 propertyEditor, JLabel labelEnabledWithEditor) {
    if (propertyEditor instanceof DelegatingPropertyEditor) {
      bindLabel(((DelegatingPropertyEditor) propertyEditor).getDelegate(), labelEnabledWithEditor);
    }

    Component component = propertyEditor.getComponent();
    // Order matters: a component that is an AbstractButton takes this plain binding even when the
    // editor is also a ColorChooserButton.
    if (component instanceof AbstractButton) {
      ComponentLabels.bindEnabled((AbstractButton) component, labelEnabledWithEditor);
    } else if (propertyEditor instanceof ColorChooserButton) {
      ComponentLabels.bindEnabledWithClick(component, labelEnabledWithEditor, new ButtonClickAction(propertyEditor));
    } else if (component instanceof FontChooserPanel) {
      ComponentLabels.bindEnabledWithClick(component, labelEnabledWithEditor, new CheckClickAction(propertyEditor));
    } else {
      // Other components get the enable binding with no click action.
      ComponentLabels.bindEnabledWithClick(component, labelEnabledWithEditor, null);
    }
  }

  /**
   * Adds the property editor to the parent panel, without a label.
   *
   * @param parent         The panel to which the property editor is added.
   * @param propertyEditor The property editor to add.
   */
  public static void addPanel(CompositeCustomizerPanel parent, PropertyEditor2 propertyEditor, boolean addVerticalGlue) {
    // Without a label, the wrapper takes the full row width.
    ILcyCustomizerPanel wrapper = createWrapperPanel(parent, propertyEditor);
    ComponentLabels.addRowGrow(parent, wrapper, addVerticalGlue);
  }

  /**
   * Wraps the property editor in a {@link PropertyCustomizerPanel} and adds that to the parent panel.
   *
   * @param parent         The panel to which the wrapper is added.
   * @param propertyEditor The property editor to wrap.
   */
  public static PropertyCustomizerPanel createWrapperPanel(CompositeCustomizerPanel parent, PropertyEditor2 propertyEditor) {
    // Returned so callers can keep a reference; it is already a child customizer panel of parent.
    PropertyCustomizerPanel wrapper = new PropertyCustomizerPanel(propertyEditor);
    parent.addCustomizerPanel(wrapper, false);
    return wrapper;
  }

  /**
   * Adds a row for the given label key to the parent panel.
   */
  public static void addTranslatedPanel(CompositeCustomizerPanel parent, String labelKey) {
    // The row content comes from the shared LabeledPanels instance for the key; no editor or
    // enable binding is involved.
    ComponentLabels.addRow(parent, LabeledPanels.getInstance().createPanel(labelKey));
  }
}
