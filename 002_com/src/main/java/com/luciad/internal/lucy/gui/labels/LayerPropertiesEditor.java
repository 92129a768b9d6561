package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.binding.LabelVisibilityPanel;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.internal.lucy.style.codec.LayerStyleCodec;
import com.luciad.internal.samples.lucy.format.ValueConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * <p>Editor for general layer properties.</p>
 *
 */
public class LayerPropertiesEditor extends PropertiesBase {

  /**
   * Must be set before addControls runs, because the text fields receive it.
   */
  private ILcyLucyEnv fLucyEnv;

  //Layer and objects editors
  PropertyTextField sourceNameField;
  PropertyCheckBox selectableCheck;
  PropertyCheckBox visibleCheck;
  PropertyTextField labelField;
  PropertyCheckBox editableCheck;
  LabelVisibilityPanel labelsEditor;

  DoubleSlider opacityEditor;
  DoubleSlider contrastEditor;
  DoubleSlider brightnessEditor;

  /**
   * Constructor.
   *
   * @param aContextName the context name for the property store
   * @param env          the Lucy environment
   */
  public LayerPropertiesEditor(String aContextName, ILcyLucyEnv env) {
    // All nine flags are true, so every editor appears.
    this(aContextName, env, true, true, true, true, true, true, true, true, true);
  }

  /**
   * Constructor, allowing to specify which property editors will appear in the panel.
   *
   * @param aContextName  the context name for the property store
   * @param env           the Lucy environment
   * @param topo          whether to add the source name field
   * @param name          whether to add the name editor
   * @param visibility    whether to add the visibility editor
   * @param selectability whether to add the selectability editor
   * @param editability   whether to add the editability editor
   * @param labeling      whether to add the labels editor
   * @param opacity       whether to add the transparency editor
   * @param brightness    whether to add the brightness editor
   * @param contrast      whether to add the contrast editor
   */
  public LayerPropertiesEditor(String aContextName, ILcyLucyEnv env,
                               boolean topo,
                               boolean name, boolean visibility, boolean selectability, boolean editability,
                               boolean labeling, boolean opacity, boolean brightness, boolean contrast) {
    super(aContextName, createSettings());
    // This assignment has to come before addControls, which passes fLucyEnv to the text fields.
    this.fLucyEnv = env;
    // addControls is protected and called from the constructor. An override runs before any
    // subclass field initialisers.
    addControls(topo, name, visibility, selectability, editability, labeling, opacity, brightness, contrast);
  }

  private static LayerStyleCodec createSettings() {
    LayerStyleCodec codec = new LayerStyleCodec();
    codec.setOptionEnabled(false);
    return codec;
  }

  /**
   * Each call gets its own PropertyMap. The panel is registered through addLabel before it is
   * returned.
   */
  private LabelVisibilityPanel createLabelEditor(
      String aShowLabelKey, String aShowLabelSupportedKey, String aShowSelectionLabeledKey,
      String aShowSelectionLabeledSupportedKey, boolean aDefaultState, boolean aSelectionDefaultState) {
    LabelVisibilityPanel labeledPausedEditor = new LabelVisibilityPanel(
        new PropertyMap(), aShowLabelKey, aShowLabelSupportedKey, aShowSelectionLabeledKey, aShowSelectionLabeledSupportedKey, aDefaultState, aSelectionDefaultState);
    addLabel(labeledPausedEditor);
    return labeledPausedEditor;
  }

  /**
   * Adds controls to the layout.
   *
   * @param topo          whether to add the source name field
   * @param name          whether to add the name editor
   * @param visibility    whether to add the visibility editor
   * @param selectability whether to add the selectability editor
   * @param editability   whether to add the editability editor
   * @param labels        whether to add the labels editor
   * @param opacity       whether to add the transparency editor
   * @param brightness    whether to add the brightness editor
   * @param contrast      whether to add the contrast editor
   */
  protected void addControls(boolean topo, boolean name, boolean visibility, boolean selectability, boolean editability,
                             boolean labels, boolean opacity, boolean brightness, boolean contrast) {
    // One converter is shared by the source name field and the name field.
    ValueConverter converter = new ValueConverter();
    //Layer and objects
    ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitle(Language.getString("Layer and Objects")), false);
    if (topo) {
      // The localized "N/A" is passed as the default value for the source key.
      sourceNameField = new PropertyTextField(new PropertyMap(), "layer.source.internal",
                                              Language.getString("N/A"), converter, String.class, fLucyEnv);
      sourceNameField.setColumns(30);
      // Read-only display. The document listener below copies the text into the tooltip, so a name
      // wider than 30 columns can still be read in full.
      sourceNameField.setEditable(false);
      sourceNameField.getDocument().addDocumentListener(new SourceDocumentListener(this));
      PropertyCustomizerPanel sourceNameEditor = createEditor(sourceNameField);
      // BorderLayout CENTER stretches the editor to the panel's width.
      JPanel p = new JPanel(new BorderLayout());
      p.add(sourceNameEditor, BorderLayout.CENTER);
      ComponentLabels.addLabelRow(this, Language.getString("Source name"), p);
    }

    if (name) {
      // "NO_LABEL" is the default value passed for the layer label key.
      labelField = new PropertyTextField(new PropertyMap(), "layer.label",
                                         "NO_LABEL", converter, String.class, fLucyEnv);
      createLabel(labelField, Language.getString("Name"));
    }

    //Visible
    if (visibility) {
      // Visible defaults to true, while selectable and editable default to false. Each call pairs
      // a value key with a second key.
      visibleCheck = createNamedField(
          "layer.visible",
          "layer.visible.enabled.internal",
          Language.getString("Visible"),
          true);
    }

    //Selectable
    if (selectability) {
      selectableCheck = createNamedField(
          "layer.selectable",
          "layer.selectableSupported",
          Language.getString("Selectable"),
          false);
    }

    //Editable
    if (editability) {
      editableCheck = createNamedField(
          "layer.editable",
          "layer.editableSupported",
          Language.getString("Editable"),
          false);
    }

    //Labels
    if (labels) {
      // The Labels title is added only when the labels editor is requested.
      ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitle(Language.getString("Labels")), false);
      // By default only the selection is labeled: default labeling is false and selection labeling
      // is true.
      labelsEditor = createLabelEditor(
          "layer.defaultLabeled",
          "layer.defaultLabeledSupported.internal",
          "layer.selectionLabeled",
          "layer.selectionLabeledSupported.internal",
          false,
          true);
    }

    // The section title appears only if at least one slider follows, so there is never an empty
    // "Layer Style" section.
    if (opacity || contrast || brightness) {
      ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitle(Language.getString("Layer Style")), false);

      //Opacity
      if (opacity) {
        opacityEditor = DoubleSlider.createUnitSlider(new PropertyMap(), "layer.opacity", "layer.opacity.enabled.internal");
        createLabel(opacityEditor, Language.getString("Transparency"));
      }

      //Contrast
      if (contrast) {
        // Rows always appear as opacity, contrast, brightness. This does not follow the parameter
        // order, which lists brightness before contrast.
        contrastEditor = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), "layer.contrast", "layer.contrast.enabled.internal");
        createLabel(contrastEditor, Language.getString("Contrast"));
      }

      //Brightness
      if (brightness) {
        brightnessEditor = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), "layer.brightness", "layer.brightness.enabled.internal");
        createLabel(brightnessEditor, Language.getString("Brightness"));
      }
    }
  }
}
