package com.luciad.internal.lucy.gui.customizer.styled;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelUtil;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A variant of the {@link TLcyCompositeCustomizerPanel} that allows overriding of the wrapping of customizer panels.
 * Also offers ways to add widgets with labels to the customizer panel.
 */
public abstract class LabeledCompositeCustomizerPanel extends TLcyCompositeCustomizerPanel {

  /**
   * Creates a new labeled composite customizer panel.
   *
   * @param aName The name of the panel.
   */
  protected LabeledCompositeCustomizerPanel(String aName) {
    super(aName);
    //Add an empty margin around the panel.
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Adds a widget with a given name to this customizer panel, placing the name in front.
   *
   * @param aWidget    The widget that needs to be wrapped with this panel.
   * @param aLabelName The name of the widget that appears in the label. (typically the name of the property)
   * @return the label that was added so you can change the contents or adjust the layout to your liking afterward
   */
  public JLabel addLabeledWidget(PropertyEditor2 aWidget, String aLabelName) {
    // The label is vertically centered against the widget rather than top-aligned.
    return CustomizerPanelUtil.addAlignedLabeledWidget(this, aWidget, aLabelName, false);
  }

  /**
   * Adds a widget with a given name to this customizer panel, allowing to set the preferred alignment of the label against the widget.
   *
   * @param aWidget    The widget that needs to be wrapped with this panel.
   * @param aLabelName The name of the widget that appears in the label. (typically the name of the property)
   * @param aTopLabelAlignment if {@code true}, the label will be aligned with the top of the widget,
   *                           if {@code false}, the label will be vertically centered
   * @return the label that was added so you can change the contents or adjust the layout to your liking afterward
   */
  public JLabel addLabeledWidgetAligned(PropertyEditor2 aWidget, String aLabelName, boolean aTopLabelAlignment) {
    return CustomizerPanelUtil.addAlignedLabeledWidget(this, aWidget, aLabelName, aTopLabelAlignment);
  }

  /**
   * Adds a property editor to this customizer panel that has no accompanying label.
   *
   * @param aWidget The widget that needs to be wrapped with this panel.
   * @return the panel containing the widget, so you can change the layout to your liking afterward
   */
  public WidgetCustomizerPanel addWidget(PropertyEditor2 aWidget) {
    return CustomizerPanelUtil.wrapWidget(this, aWidget);
  }

  /**
   * Wrapper method for adding a customizer panel with full control over the configuration of the resulting GUI elements.
   *
   * @param aWidget            The widget that needs to be wrapped with this panel.
   * @param aLabelName         The name of the widget that appears in the label. (typically the name of the property)
   * @param aTopLabelAlignment if {@code true}, the label will be aligned with the top of the widget, if {@code false}, the label will be vertically centered
   * @param aLabelFirst        if {@code true}, the label will be placed first
   * @return the label that was added so you can change the contents or adjust the layout to your liking afterward
   */
  public JLabel addLabeledWidgetFull(PropertyEditor2 aWidget, String aLabelName, boolean aTopLabelAlignment, boolean aLabelFirst) {
    return CustomizerPanelUtil.addLabeledWidgetWithOptions(this, aWidget, aLabelName, aTopLabelAlignment, aLabelFirst);
  }

  /**
   * Adds a property editor to this customizer panel that has no accompanying label.
   *
   * @param aWidget The widget that needs to be wrapped with this panel.
   */
  public void addUnlabeledWidget(PropertyEditor2 aWidget) {
    // Unlike addWidget, the wrapping panel is not returned, so its layout cannot be adjusted
    // afterwards.
    CustomizerPanelUtil.addWidget(this, aWidget, false);
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    // The panel is wrapped and always added to the GUI. The two-argument overload of the
    // superclass is called directly, so the panel is wrapped only once here.
    super.addCustomizerPanel(wrapCustomizerPanel(aCustomizerPanel), true);
  }

  /**
   * Adds a simple {@link ClampedCheckBox} to the customizer panel.
   * This assumes that the current panel binds directly to an {@link ALcyProperties}, such as for example
   * a {@link ObjectBoundCustomizerPanel}.
   *
   * @param aPropertyName value property to read the current value from
   * @param aLabelText the label text to display
   * @param aValue the default value
   * @return the checkbox, in case the user needs to perform additional customization such as adding custom listeners.
   */
  protected final ClampedCheckBox addCheckBox(String aPropertyName, String aLabelText, boolean aValue) {
    // Each checkbox gets its own new TLcyProperties, and aValue is its default value. The label is
    // placed after the box and vertically centered.
    ClampedCheckBox checkBox = new ClampedCheckBox(new TLcyProperties(), aPropertyName, aValue);
    addLabeledWidgetFull(checkBox, aLabelText, false, false);
    return checkBox;
  }

  /**
   * Adds a simple {@link ClampedCheckBox} with an enabled property to the customizer panel.
   * This assumes that the current panel binds directly to an {@link ALcyProperties}, such as for example
   * a {@link ObjectBoundCustomizerPanel}.
   *
   * @param aPropertyName value property to read the current value from
   * @param aEnabledPropertyName enabled property to read the current value from
   * @param aLabelText the label text to display
   * @param aValue the default value
   * @return the checkbox, in case the user needs to perform additional customization such as adding custom listeners.
   */
  protected final ClampedCheckBox addCheckBoxWithEnabledProperty(String aPropertyName, String aEnabledPropertyName, String aLabelText, boolean aValue) {
    // The same as addCheckBox, with the enabled state also read from aEnabledPropertyName.
    ClampedCheckBox checkBox = new ClampedCheckBox(new TLcyProperties(), aPropertyName, aEnabledPropertyName, aValue);
    addLabeledWidgetFull(checkBox, aLabelText, false, false);
    return checkBox;
  }

  /**
   * This method wraps the provided {@link ILcyCustomizerPanel} by calling {@link #wrapCustomizerPanel(ILcyCustomizerPanel)}.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, boolean aAddToGUI) {
    // Wraps before delegating, so the composite holds the wrapper rather than aCustomizerPanel.
    super.addCustomizerPanel(wrapCustomizerPanel(aCustomizerPanel), aAddToGUI);
  }

  /**
   * This method is unsupported by this variant of a composite customizer panel.
   *
   * @param aCustomizerPanel The {@link ILcyCustomizerPanel} to add to this container.
   * @param aIndex           the index at which to insert the panel.
   * @param aAddToGUI        if {@code false} then the aCustomizerPanel is not added to the UI components.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, int aIndex, boolean aAddToGUI) {
    // Only the overloads that go through wrapCustomizerPanel are supported. The index and
    // layout-constraint variants always throw, so no panel can be added unwrapped.
    throw new UnsupportedOperationException("Operation not supported");
  }

  /**
   * This method is unsupported by this variant of a composite customizer panel.
   *
   * @param aCustomizerPanel   The {@link ILcyCustomizerPanel} to add to this container.
   * @param aLayoutConstraints The layout constraints passed to the container layout.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, Object aLayoutConstraints) {
    throw new UnsupportedOperationException("Operation not supported");
  }

  /**
   * This method is unsupported by this variant of a composite customizer panel.
   *
   * @param aCustomizerPanel the customizer panel to add.
   * @param aIndex           the index at which to insert the panel.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, int aIndex) {
    throw new UnsupportedOperationException("Operation not supported");
  }

  /**
   * This method is unsupported by this variant of a composite customizer panel.
   *
   * @param aCustomizerPanel   The {@link ILcyCustomizerPanel} to add to this container.
   * @param aLayoutConstraints The layout constraints passed to the container layout.
   * @param aIndex             the index at which to insert the panel.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, Object aLayoutConstraints, int aIndex) {
    throw new UnsupportedOperationException("Operation not supported");
  }

  /**
   * Wraps the given customizer panel before it is added to this panel.
   *
   * @param aCustomizerPanel the customizer panel to wrap.
   *
   * @return The resulting {@link ILcyCustomizerPanel}.
   */
  protected abstract ILcyCustomizerPanel wrapCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel);

}
