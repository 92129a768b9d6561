/*
 * Builds a Swing panel for editing layer-level properties: a read-only source name field, the
 * layer name, check boxes for visible, selectable and editable, radio buttons for default and
 * selection labeling, and sliders for opacity, contrast and brightness. The constructor hands a
 * codec that is not limited to public properties to the superclass, stores the Lucy environment,
 * then calls buildControls. Each boolean flag decides whether its widget is created, so the field
 * of an excluded widget stays null. Every widget binds its own fresh TLcyProperties to one
 * property key, and sections are added in a fixed order under titled separators.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.gui.properties.RadioLabelWidget;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.internal.lucy.style.codec.lightspeed.GeneralLayerStyleCodec;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.Format;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LayerPropertiesCustomizer extends LspLayerCustomizer {

  private ILcyLucyEnv fLucyEnv;
  private PropertyTextField sourceNameProperty;

  ClampedCheckBox selectableProperty;

  ClampedCheckBox visibleProperty;
  PropertyTextField labelProperty;
  ClampedCheckBox editableProperty;
  RadioLabelWidget labeledProperty;

  DoublePropertySlider opacityProperty;
  DoublePropertySlider contrastProperty;
  DoublePropertySlider brightnessProperty;

  public LayerPropertiesCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    this(aName, aLucyEnv,
         true, // Source name
         true, // Label
         true, // Visible
         true, // Selectable
         true, // Editable
         true, // Labeled
         true, // Opacity
         true, // Brightness
         true
    );      // Contrast
  }

  public LayerPropertiesCustomizer(String aName, ILcyLucyEnv aLucyEnv,
                                   boolean aIncludeSourceName,
                                   boolean aIncludeLabel,
                                   boolean aIncludeVisible,
                                   boolean aIncludeSelectable,
                                   boolean aIncludeEditable,
                                   boolean aIncludeLabeled,
                                   boolean aIncludeOpacity,
                                   boolean aIncludeBrightness,
                                   boolean aIncludeContrast) {
    // createLayerCodec is static because it runs inside the super call, before the instance
    // exists.
    super(aName, createLayerCodec());
    // This must be assigned before buildControls, because the source name and label text fields
    // receive fLucyEnv when they are built.
    fLucyEnv = aLucyEnv;
    buildControls(
        aIncludeSourceName,
        aIncludeLabel,
        aIncludeVisible,
        aIncludeSelectable,
        aIncludeEditable,
        aIncludeLabeled,
        aIncludeOpacity,
        aIncludeBrightness,
        aIncludeContrast
    );
  }

  private static GeneralLayerStyleCodec createLayerCodec() {
    GeneralLayerStyleCodec codec = new GeneralLayerStyleCodec();
    // The codec is not restricted to public properties; several keys bound below end in
    // ".internal", such as "layer.source.internal".
    codec.setPublicPropertiesOnly(false);
    return codec;
  }

  /**
   * The properties are registered and the widget panel is added here, so callers only keep the returned widget.
   */
  private RadioLabelWidget createLabeledRadioButtons(String aLabeledPropertyName,
                                                                String aLabeledEnabledPropertyName,
                                                                String aSelectionLabeledPropertyName,
                                                                String aSelectionLabeledEnabledPropertyName, boolean aLabeledDefaultValue, boolean aSelectionLabeledDefaultValue) {
    RadioLabelWidget labeledRadioButtons = new RadioLabelWidget(
        new TLcyProperties(),
        aLabeledPropertyName,
        aLabeledEnabledPropertyName,
        aSelectionLabeledPropertyName,
        aSelectionLabeledEnabledPropertyName,
        aLabeledDefaultValue,
        aSelectionLabeledDefaultValue
    );
    addUnlabeledWidget(labeledRadioButtons);
    return labeledRadioButtons;
  }

  protected void buildControls(final boolean aIncludeSourceName, final boolean aIncludeLabel,
                               final boolean aIncludeVisible, final boolean aIncludeSelectable, final boolean aIncludeEditable,
                               final boolean aIncludeLabeled, final boolean aIncludeOpacity,
                               final boolean aIncludeBrightness, final boolean aIncludeContrast) {
    // One format instance is shared by the source name and label text fields.
    Format format = TextFormats.createStringFormat(false);

    Component generalTitle = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Layer and Objects"));
    ALinGUIUtil.addComponent(this, generalTitle, false);
    if (aIncludeSourceName) {
      sourceNameProperty = new PropertyTextField(
          new TLcyProperties(),
          "layer.source.internal",
          TLcyLang.getString("N/A"),
          format,
          String.class,
          fLucyEnv
      );
      // The field is 30 columns wide and read-only, so it only displays the source.
      sourceNameProperty.setColumns(30);
      sourceNameProperty.setEditable(false);

      // Keep the tooltip in sync with the text, updated later on the event thread
      sourceNameProperty.getDocument().
          addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
              updateToolTip();
            }

            public void removeUpdate(DocumentEvent e) {
              updateToolTip();
            }

            public void changedUpdate(DocumentEvent e) {
              updateToolTip();
            }

            private void updateToolTip() {
              TLcdAWTUtil.invokeLater(new Runnable() {
                public void run() {
                  // The text is read when the runnable runs, not when the event fired, so several
                  // quick edits leave the tooltip showing the latest text.
                  sourceNameProperty.setToolTipText(sourceNameProperty.getText());
                }
              });
            }
          });
      WidgetCustomizerPanel widgetCustomizerPanel = addWidget(sourceNameProperty);
      // Putting the widget panel in BorderLayout.CENTER lets it stretch to fill the row.
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(widgetCustomizerPanel, BorderLayout.CENTER);
      ALinGUIUtil.addRow(this, TLcyLang.getString("Source name"), panel);
    }

    if (aIncludeLabel) {
      // If no value is present, "NO_LABEL" is the default text.
      labelProperty = new PropertyTextField(new TLcyProperties(), "layer.label", "NO_LABEL", format, String.class, fLucyEnv);
      addLabeledWidget(labelProperty, TLcyLang.getString("Name"));
    }
    if (aIncludeVisible) {
      // Visible defaults to checked, while selectable and editable default to unchecked. Their
      // enabled state comes from "Supported" keys rather than an internal enabled key.
      visibleProperty = addCheckBoxWithEnabledProperty(
          "layer.visible",
          "layer.visible.enabled.internal",
          TLcyLang.getString("Visible"),
          true);
    }
    if (aIncludeSelectable) {
      selectableProperty = addCheckBoxWithEnabledProperty(
          "layer.selectable",
          "layer.selectableSupported",
          TLcyLang.getString("Selectable"),
          false);
    }
    if (aIncludeEditable) {
      editableProperty = addCheckBoxWithEnabledProperty(
          "layer.editable",
          "layer.editableSupported",
          TLcyLang.getString("Editable"),
          false);
    }
    if (aIncludeLabeled) {
      Component labelTitle = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Labels"));
      ALinGUIUtil.addComponent(this, labelTitle, false);
      // Default labeling starts off and selection labeling starts on.
      labeledProperty = createLabeledRadioButtons(
          "layer.defaultLabeled",
          "layer.defaultLabeledSupported.internal",
          "layer.selectionLabeled",
          "layer.selectionLabeledSupported.internal",
          false,
          true);

    }

    // The "Layer Style" separator is added only when at least one slider is requested, so no empty
    // section appears.
    if (aIncludeOpacity
        || aIncludeContrast
        || aIncludeBrightness
        ) {
      Component layerStyleTitle = TLcyCommonWidgetFactory.getSharedInstance().
          createTitledSeparator(TLcyLang.getString("Layer Style"));
      ALinGUIUtil.addComponent(this, layerStyleTitle, false);

      if (aIncludeOpacity) {
        // Opacity uses the opacity slider factory and is shown as "Transparency". Contrast and
        // brightness use the scale slider factory.
        opacityProperty = DoublePropertySlider.createOpacitySlider(new TLcyProperties(), "layer.opacity", "layer.opacity.enabled.internal");
        addLabeledWidget(opacityProperty, TLcyLang.getString("Transparency"));
      }

      // Contrast is added before brightness, whatever the order of the constructor parameters.
      if (aIncludeContrast) {
        contrastProperty = DoublePropertySlider.createScaleSlider(new TLcyProperties(), "layer.contrast", "layer.contrast.enabled.internal");
        addLabeledWidget(contrastProperty, TLcyLang.getString("Contrast"));
      }
      if (aIncludeBrightness) {
        brightnessProperty = DoublePropertySlider.createScaleSlider(new TLcyProperties(), "layer.brightness", "layer.brightness.enabled.internal");
        addLabeledWidget(brightnessProperty, TLcyLang.getString("Brightness"));
      }
    }
  }
}
