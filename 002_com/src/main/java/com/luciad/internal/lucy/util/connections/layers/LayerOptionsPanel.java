/*
 * Builds a form that shows the title and description of a ServiceInfo and lets the user edit its
 * layer options. Each control writes straight into the model, and the model maps them to its own
 * flags. The transparency box sets the model's enabled flag, the format combo sets its selected
 * format, the area-of-interest radio sets its highlighted flag, and the feature info box sets its
 * modified flag. Any change on the current model is re-fired as this panel's change event. Call
 * setModel to switch models: it moves the listener and refills the controls through
 * populateFields.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.html.SimpleHtmlEditorKit;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ChangeSupport;
import com.luciad.util.ILcdFunction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Contains a {@link JComponent} with a user form that shows the title and description
 * of the selected {@link ServiceInfo} and allows to edit its options:
 * image type, transparency, requested features and feature info.
 */
final class LayerOptionsPanel implements com.luciad.util.ChangeSource {

  private final JComponent panel;
  private final ChangeSupport changeSupport = new ChangeSupport();
  /**
   * Rebroadcasts every change of the current model with this panel as the event source.
   */
  private final com.luciad.util.ILcdChangeListener modelChangeListener = change -> changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  final JEditorPane titlePane;
  final JEditorPane descriptionPane;
  final JCheckBox transparentCheckBox;
  final JComboBox<ImageFormat> imageTypeCombo;
  final JRadioButton overlapViewRadio;
  final JRadioButton overlapAreaRadio;
  final JCheckBox featureInfoCheckBox;
  private ServiceInfo model;

  /**
   * Creates a new instance of this class.
   *
   * @param hasRequestFeatures <code>true</code> iff the options include the request features option.
   * @param hasSelection       <code>true</code> iff the options include the selection option.
   * @param hasImageType       <code>true</code> iff the options include the image type option.
   */
  LayerOptionsPanel(boolean hasRequestFeatures, boolean hasSelection, boolean hasImageType) {
    titlePane = createEditorPane();
    descriptionPane = createEditorPane();
    transparentCheckBox = new JCheckBox(Language.getString("Transparent background"));
    transparentCheckBox.addItemListener(e -> {
      // Events are ignored while the control is disabled. populateFields leaves controls in that
      // state when there is no model, so the null model is not written.
      if (transparentCheckBox.isEnabled()) {
        model.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    imageTypeCombo = new JComboBox<>(new DefaultComboBoxModel(ImageFormat.all().toArray(new ImageFormat[0])));
    imageTypeCombo.addItemListener(e -> {
      if (imageTypeCombo.isEnabled() && e.getStateChange() == ItemEvent.SELECTED) {
        ImageFormat imageFormat = (ImageFormat) e.getItem();
        model.setSelectedFormat(imageFormat);
        // The transparency box is usable only for formats that can carry transparency.
        transparentCheckBox.setEnabled(imageFormat.supportsTransparency());
      }
    });

    featureInfoCheckBox = new JCheckBox(Language.getString("Feature info"));
    featureInfoCheckBox.addItemListener(e -> {
      if (featureInfoCheckBox.isEnabled()) {
        model.setModified(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    overlapViewRadio = new JRadioButton(Language.getString("that overlap with current view extent"));
    overlapAreaRadio = new JRadioButton(Language.getString("that overlap with area of interest"));
    ButtonGroup overlapGroup = new ButtonGroup();
    overlapGroup.add(overlapViewRadio);
    overlapGroup.add(overlapAreaRadio);
    overlapViewRadio.addItemListener(e -> {
      // The source check keeps a disabled radio group from writing to the model during refills.
      if (e.getStateChange() == ItemEvent.SELECTED && ((Component) e.getSource()).isEnabled()) {
        model.setHighlighted(false);
      }
    });
    overlapAreaRadio.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED && ((Component) e.getSource()).isEnabled()) {
        model.setHighlighted(true);
      }
    });

    // Row spec example: with all three options it has 15 rows. These are separator 1, title 3,
    // description 5, options separator 7, image type 9, transparency 11, request features 13 and
    // selection 15. The same flags guard both this spec and the placements below, which keeps them
    // aligned.
    String definition = "default, 2dlu, default, 2dlu, fill:max(150px;default)";
    if (hasRequestFeatures || hasSelection || hasImageType) {
      definition += ", 4dlu, default";
      if (hasImageType) {
        definition += ", 2dlu, default, 2dlu, default";
      }
      if (hasRequestFeatures) {definition += ", 2dlu, default";}
      if (hasSelection) {definition += ", 2dlu, default";}
    }

    JPanel content = new JPanel();
    // Column 1 holds right-aligned labels, column 3 the controls and column 5 grows. xyw(..., 3)
    // spans from column 3 to column 5.
    content.setLayout(new FormLayout(
        "right:default:none, 4dlu, left:default, 10dlu, default:grow",
        definition
    ));
    CellConstraints cc = new CellConstraints();
    int row = 1;
    content.add(LabeledPanels.getInstance().createSeparator(Language.getString("Service info")), cc.xyw(1, row, 5));
    // The row counter advances by 2 to step over the gap rows in the spec.
    row += 2;
    content.add(new JLabel(Language.getString("Title")), cc.xy(1, row));
    content.add(titlePane, cc.xyw(3, row, 3));
    row += 2;
    JPanel descriptionPaneWrapper = new JPanel(new BorderLayout());
    descriptionPaneWrapper.add(new JScrollPane(descriptionPane));
    // The label is wrapped so it sits at the top of the taller description cell.
    content.add(wrapVertically(new JLabel(Language.getString("Description"))), cc.xy(1, row));
    content.add(descriptionPaneWrapper, cc.xyw(3, row, 3));
    row += 2;

    if (hasRequestFeatures || hasSelection || hasImageType) {
      content.add(LabeledPanels.getInstance().createSeparator(Language.getString("Options")), cc.xyw(1, row, 5));
      row += 2;
      if (hasImageType) {
        JLabel imageTypeLabel = new JLabel(Language.getString("Image type"));
        JLabel imageTypePrompt = ComponentLabels.createHintLabel(Language.getString(
            "Pick JPG for opaque imagery to reduce bandwidth, use PNG for others."));
        content.add(imageTypeLabel, cc.xy(1, row));
        content.add(imageTypeCombo, cc.xy(3, row));
        content.add(imageTypePrompt, cc.xy(5, row));
        ComponentLabels.bindEnabledWithClick(imageTypeCombo, imageTypeLabel, (ILcdFunction) null);
        ComponentLabels.bindEnabledWithClick(imageTypeCombo, imageTypePrompt, (ILcdFunction) null);
        row += 2;
        content.add(transparentCheckBox, cc.xy(3, row));
        row += 2;
      }
      if (hasRequestFeatures) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
        buttonPanel.add(overlapViewRadio);
        buttonPanel.add(overlapAreaRadio);
        JLabel requestFeaturesLabel = new JLabel(Language.getString("Request features"));
        content.add(requestFeaturesLabel, cc.xy(1, row));
        content.add(buttonPanel, cc.xy(3, row));
        ComponentLabels.bindEnabledWithClick(overlapAreaRadio, requestFeaturesLabel, (ILcdFunction) null);
        row += 2;
      }
      if (hasSelection) {
        JLabel featureInfoLabel = new JLabel(Language.getString("Selection"));
        content.add(featureInfoLabel, cc.xy(1, row));
        content.add(featureInfoCheckBox, cc.xy(3, row));
        ComponentLabels.bindEnabledWithClick(featureInfoCheckBox, featureInfoLabel, (ILcdFunction) null);
      }
    }
    panel = content;
    // The model is still null here, so the form starts with empty panes and disabled controls.
    populateFields(model);
  }

  /**
   * Sets the model of this panel.
   *
   * @param model The new model.
   */
  public void setModel(ServiceInfo model) {
    // The listener moves from the old model to the new one, so only the current model's changes
    // are re-fired.
    if (this.model != null) {
      this.model.removeChangeListener(modelChangeListener);
    }
    this.model = model;
    if (this.model != null) {
      this.model.addChangeListener(modelChangeListener);
    }
    // this.model is assigned before the refill. Any control events the refill triggers therefore
    // write to the new model.
    populateFields(model);
  }

  /**
   * Returns the model of this panel.
   *
   * @return The model of this panel.
   */
  public ServiceInfo getModel() {
    return model;
  }

  /**
   * Returns the component to embed.
   *
   * @return The component to embed.
   */
  public JComponent getComponent() {
    return panel;
  }

  private void populateFields(ServiceInfo newModel) {
    if (newModel == null) {
      titlePane.setText("");
      descriptionPane.setText("");
      imageTypeCombo.setEnabled(false);
      // Without a model the combo still lists every format, just disabled.
      imageTypeCombo.setModel(new DefaultComboBoxModel<>(ImageFormat.all().toArray(new ImageFormat[0])));
      transparentCheckBox.setEnabled(false);
      overlapViewRadio.setEnabled(false);
      overlapAreaRadio.setEnabled(false);
      featureInfoCheckBox.setEnabled(false);
    } else {
      titlePane.setText(newModel.getTitle());
      descriptionPane.setText(newModel.getDescription());
      // The combo is enabled only when the model offers formats. Otherwise it shows all formats
      // disabled.
      imageTypeCombo.setEnabled(!newModel.getFormats().isEmpty());
      if (imageTypeCombo.isEnabled()) {imageTypeCombo.setModel(new DefaultComboBoxModel<>(newModel.getFormats().toArray(new ImageFormat[0])));}
      else {imageTypeCombo.setModel(new DefaultComboBoxModel<>(ImageFormat.all().toArray(new ImageFormat[0])));}
      // Without a selected format, the combo keeps whatever item its fresh model selects and the
      // transparency box keeps its previous enabled state.
      if (newModel.getSelectedFormat() != null) {
        ImageFormat selectedFormat = newModel.getSelectedFormat();
        imageTypeCombo.setSelectedItem(selectedFormat);
        transparentCheckBox.setEnabled(selectedFormat.supportsTransparency());
      }
      transparentCheckBox.setSelected(newModel.isEnabled());
      overlapViewRadio.setSelected(!newModel.isHighlighted());
      overlapAreaRadio.setSelected(newModel.isHighlighted());
      featureInfoCheckBox.setSelected(newModel.isModified());
      // Enabling comes after the state copies, so when coming from an empty panel those copies are
      // not written back to the model.
      overlapViewRadio.setEnabled(true);
      overlapAreaRadio.setEnabled(true);
      featureInfoCheckBox.setEnabled(true);
    }
  }

  @Override
  public void addChangeListener(com.luciad.util.ILcdChangeListener listener) {
    changeSupport.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(com.luciad.util.ILcdChangeListener listener) {
    changeSupport.removeChangeListener(listener);
  }

  /**
   * Produces a read-only HTML pane that looks like a borderless label inside a text-field frame.
   * It uses the label font, a fully transparent non-opaque background and a text field's border.
   */
  private static JEditorPane createEditorPane() {
    // HtmlEditorPane turns empty text into a non-breaking space, which keeps the pane from
    // collapsing.
    JEditorPane editorPane = new HtmlEditorPane();
    editorPane.setContentType("text/html");
    editorPane.setEditable(false);
    editorPane.setEditorKit(new SimpleHtmlEditorKit());
    editorPane.setFont(new JLabel().getFont());
    Color invisible = new Color(255, 255, 255, 0);
    editorPane.setBackground(invisible);
    editorPane.setOpaque(false);
    editorPane.setBorder(new JTextField().getBorder());
    return editorPane;
  }

  /**
   * Null or "" becomes "&nbsp;", so the HTML pane renders a space instead of empty content.
   */
  static String emptyToNbsp(String input) {
    // Example: null and "" both give "&nbsp;", while " " is returned unchanged.
    return input == null || input.isEmpty() ? "&nbsp;" : input;
  }

  /**
   * Puts vertical glue below the component so it stays pinned to the top of its cell.
   */
  private static JComponent wrapVertically(JComponent nestedPanel) {
    JPanel wrapper = new JPanel();
    wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.PAGE_AXIS));
    wrapper.add(nestedPanel);
    wrapper.add(Box.createVerticalGlue());
    wrapper.setOpaque(false);
    // The alpha bits of 0xFFFFFF are zero, so this white is fully transparent.
    wrapper.setBackground(new Color(0xFFFFFF, true));
    return wrapper;
  }
}
