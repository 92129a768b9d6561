/*
 * Builds label style editors onto a DerivedPropertiesCustomizer: addStyleProperties adds a titled
 * section with up to ten font, color, checkbox and halo editors, addContentProperties adds a
 * feature-index section, and addExpressionProperties adds an expression editor plus optional
 * label-ordering controls. Each style editor's property name is the key, then the prefix, then a
 * suffix such as "font", so providers sharing a key are told apart by their prefix. The content
 * and expression helpers act only when the customizer is the matching subclass, which
 * newContentLabel and newExpressionLabel create.
 */
package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanels;
import com.luciad.internal.lucy.gui.binding.DataPropertyBinding;
import com.luciad.internal.lucy.gui.binding.FeatureIndexBinding;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.IntegerSlider;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.FontChooserPanel;
import com.luciad.internal.lucy.gui.binding.PropertyRadioButton;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.model.ModelLabelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.model.ILcdModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Utility methods that build simple label style UIs.
 */
public class LabelStyleUi {

  /**
   * Only static helpers; no instances are made.
   */
  private LabelStyleUi() {
  }

  public static void addStyleProperties(ILcyLucyEnv aLucyEnv, String aKey, String aPrefix, DerivedPropertiesCustomizer aResultCustomizer, boolean aFontEnabled, boolean aForegroundEnabled, boolean aSelectionColorEnabled, boolean aBackgroundForegroundEnabled, boolean aBackgroundForegroundFilledEnabled, boolean aBorderEnabled, boolean aPinEnabled, boolean aHaloEnabled, boolean aHaloColorEnabled, boolean aHaloThicknessEnabled) {
    DerivedPropertiesCustomizer customizer = aResultCustomizer;

    CustomizerPanels.addTranslatedPanel(aResultCustomizer, Language.getString("Label Style"));
    if (aFontEnabled) {
      // Each editor here gets its own new PropertyMap; with key "layer." and prefix "Default" the
      // font property is "layer.Defaultfont", defaulting to Dialog plain 14.
      customizer.createLabel(new FontChooserPanel(aLucyEnv, new PropertyMap(), aKey + aPrefix + "font", new Font("Dialog", Font.PLAIN, 14)), Language.getString("Font"));
    }

    if (aForegroundEnabled) {
      customizer.createLabel(new ColorChooserButton(aLucyEnv, new PropertyMap(), aKey + aPrefix + "foreground", Color.BLACK), Language.getString("Text Color"));
    }
    if (aSelectionColorEnabled) {
      customizer.createLabel(new ColorChooserButton(aLucyEnv, new PropertyMap(), aKey + aPrefix + "selectionColor", new Color(0, 255, 100)), Language.getString("Selection Text Color"));
    }
    if (aBackgroundForegroundEnabled) {
      customizer.createLabel(new ColorChooserButton(aLucyEnv, new PropertyMap(), aKey + aPrefix + "background", Color.WHITE), Language.getString("Background Color"));
    }
    if (aBackgroundForegroundFilledEnabled) {
      customizer.createLabel(new PropertyCheckBox(new PropertyMap(), aKey + aPrefix + "filled", true), Language.getString("Background Filled"), false, false);
    }
    if (aBorderEnabled) {
      customizer.createLabel(new PropertyCheckBox(new PropertyMap(), aKey + aPrefix + "frame", true), Language.getString("Border"), false, false);
    }
    if (aPinEnabled) {
      customizer.createLabel(new PropertyCheckBox(new PropertyMap(), aKey + aPrefix + "withPin", true), Language.getString("Pin"), false, false);
    }

    // The three halo editors share this one map, and the color and thickness editors are also
    // passed the same haloEnabled name the halo checkbox uses.
    final PropertyMap haloProperties = new PropertyMap();
    if (aHaloEnabled) {
      customizer.createLabel(new PropertyCheckBox(haloProperties, aKey + aPrefix + "haloEnabled", true), Language.getString("Halo"), false, false);
    }
    if (aHaloColorEnabled) {
      customizer.createLabel(new ColorChooserButton(aLucyEnv, haloProperties, aKey + aPrefix + "haloColor", aKey + aPrefix + "haloEnabled", new Color(0, 255, 100)), Language.getString("Halo Color"));
    }
    if (aHaloThicknessEnabled) {
      // The slider runs from 1 to 5, with end labels "1px" and "5px".
      IntegerSlider haloThickness = new IntegerSlider(haloProperties, aKey + aPrefix + "haloThickness", 1, 5, 1, aKey + aPrefix + "haloEnabled");
      haloThickness.setRangeLabels("1px", "5px", 1, 4, true);
      customizer.createLabel(haloThickness, Language.getString("Halo Thickness"));
    }
  }

  public static void addDefaultProperties(ILcyLucyEnv aLucyEnv, String aKey, String aPrefix, DerivedPropertiesCustomizer aResultCustomizer) {
    // Equivalent to addStyleProperties with all ten flags on, so every editor is added.
    addStyleProperties(aLucyEnv, aKey, aPrefix, aResultCustomizer, true, true, true, true, true, true, true, true, true, true);
  }


  /**
   * Returns the subclass addContentProperties requires; a plain DerivedPropertiesCustomizer makes
   * that helper do nothing.
   */
  public static DerivedPropertiesCustomizer newContentLabel(String aTitle) {
    return new ContentLabelStyle(aTitle);
  }

  /**
   * Returns the subclass addExpressionProperties requires; any other customizer is left untouched
   * by it.
   */
  public static DerivedPropertiesCustomizer newExpressionLabel(String aTitle) {
    return new ExpressionLabelStyle(aTitle);
  }

  public static void addContentProperties(ILcyLucyEnv aLucyEnv, String aKey, String aPrefix, DerivedPropertiesCustomizer aResultCustomizer) {
    final DerivedPropertiesCustomizer customizer = aResultCustomizer;
    if (customizer instanceof ContentLabelStyle) {
      ContentLabelStyle content = (ContentLabelStyle) customizer;

      CustomizerPanels.addTranslatedPanel(content, Language.getString("Label Content"));

      // The binding starts with an empty index array; getLabelContentCustomizer returns null until
      // this call has run.
      content.setLabelContent(new FeatureIndexBinding(aLucyEnv, new PropertyMap(), aKey + aPrefix + "featureIndices", null, new int[0]));
      CustomizerPanels.addPanel(content, content.getLabelContentCustomizer(), true);
    }
  }

  public static void addExpressionProperties(ILcyLucyEnv aLucyEnv, ILcdModel aModelContext, String aKey, String aPrefix, DerivedPropertiesCustomizer aResultCustomizer) {
    final DerivedPropertiesCustomizer customizer = aResultCustomizer;
    if (customizer instanceof ExpressionLabelStyle) {
      ExpressionLabelStyle expression = (ExpressionLabelStyle) customizer;

      // Added without a section heading, unlike the content properties.
      expression.setExpressions(new DataPropertyBinding(aLucyEnv, new PropertyMap(), aKey + aPrefix + "expressions", null, null));
      CustomizerPanels.addPanel(expression, expression.getExpressionsCustomizer(), true);

      // Ordering controls appear only when the "useViewLabelPainter" preference is false or absent
      // and ModelLabelSupport says the model descriptor supports labels.
      if (!aLucyEnv.getPreferencesManager().getPreferences().getBoolean("useViewLabelPainter", false)) {
        if (ModelLabelSupport.supportsLabels(aModelContext.getModelDescriptor())) {
          CustomizerPanels.addTranslatedPanel(aResultCustomizer, Language.getString("Label Placement"));
          PropertyMap map = new PropertyMap();
          // Priority properties use aKey without aPrefix, so every provider sharing a key reads
          // and writes the same ordering settings.
          final PropertyCheckBox priorityCheck = new PropertyCheckBox(map, aKey + "labelPriorityEnabled", false);
          // Re-selects the combo's current entry each time the checkbox is ticked.
          priorityCheck.addItemListener(new PriorityItemListener(expression));

          final ChoiceComboBox priorityProperty = new ChoiceComboBox(map, aKey + "labelPriorityProperty", aKey + "labelPriorityEnabled", false);
          // Stored on the style so that setObject can refill the choices from the layer's model.
          expression.setOrderCombo(priorityProperty);

          // The combo's initial enabled state mirrors the checkbox.
          priorityProperty.setEnabled(priorityCheck.isSelected());
          PropertyCustomizerPanel panel1 = new PropertyCustomizerPanel(priorityCheck);
          aResultCustomizer.addCustomizerPanel(panel1, false);
          PropertyCustomizerPanel panel2 = new PropertyCustomizerPanel(expression.getOrderCombo());
          aResultCustomizer.addCustomizerPanel(panel2, false);

          JPanel result = new JPanel();
          result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
          result.add(new JLabel(Language.getString("Order labels by")));
          result.add(Box.createHorizontalStrut(10));
          result.add(panel2);
          // The combo sits in a row with an "Order labels by" caption and a 10-pixel gap, paired
          // with the checkbox panel.
          ComponentLabels.addPairOrdered(aResultCustomizer, result, panel1, false, false);
          // Both buttons use the same labelPriorityDescending property and differ only in the last
          // argument, false here and true for the descending button.
          final PropertyRadioButton ascending = new PropertyRadioButton(map, aKey + "labelPriorityDescending", aKey + "labelPriorityEnabled", false, false);
          final PropertyRadioButton descending = new PropertyRadioButton(map, aKey + "labelPriorityDescending", aKey + "labelPriorityEnabled", false, true);
          // Both start disabled, and nothing in this method enables them.
          ascending.setEnabled(false);
          descending.setEnabled(false);
          aResultCustomizer.createLabel(ascending, Language.getString("Ascending"), false, false);
          aResultCustomizer.createLabel(descending, Language.getString("Descending"), false, false);
        }
      }
    }
  }
}
