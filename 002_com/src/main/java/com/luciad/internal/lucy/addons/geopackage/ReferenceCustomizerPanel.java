package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Abstract base class for customizer panels that let the user select the cropping mode.
 */
public abstract class ReferenceCustomizerPanel extends AbstractCustomizerPanel {

  /**
   * Default filter, you may use this for subclasses. It accepts contexts without a model to encode, and otherwise
   * only models that are not domain objects and whose view, if any, supports cropping.
   */
  public static final ILcdFilter<ModelEncoderContext> applicableFilter = new ReferenceCustomizerFilter();
  private final ILcyLucyEnv lucy;
  CroppingSettings settings;
  boolean updating = false;
  JComboBox croppingCombo;

  public ReferenceCustomizerPanel(String panelName, ILcdFilter<ModelEncoderContext> theFilter, ILcyLucyEnv lucy1) {
    super(new DelegatingCustomizerFilter(theFilter), panelName);
    lucy = lucy1;
    initLayout();
  }

  private void initLayout() {
    createCroppingCombo();
    JLabel label = new JLabel(Language.getString("Cropping"));
    label.setLabelFor(croppingCombo);
    ComponentLabels.addLabel(this, label, croppingCombo);
  }

  private void createCroppingCombo() {
    croppingCombo = new JComboBox(CroppingMode.values());
    croppingCombo.setEditable(false);
    CroppingSelectionListener listener = new CroppingSelectionListener(this);
    croppingCombo.addItemListener(listener);
  }

  protected final boolean applyChangesImpl() {
    // Without a context or an encoder nothing is applied, but the call still reports success.
    ILcdModelEncoder encoder = getObject2() != null ? getObject2().getModelEncoder() : null;
    if (encoder != null) {
      applySettings(settings, encoder);
    }
    return true;
  }

  /**
   * This method makes sure that the implementing class can apply the settings set by the user to the model encoder.
   * @param settings The settings that have been selected by the user via this panel.
   * @param modelEncoder The encoder for which the settings apply.
   */
  protected abstract void applySettings(CroppingSettings settings, ILcdModelEncoder modelEncoder);

  /**
   * @param modelEncoder The model encoder for which we create a settings object
   * @return The default settings instance for this class and the given encoder.  Returning null keeps default settings.
   */
  protected abstract CroppingSettings createSettings(ILcdModelEncoder modelEncoder);

  protected void updateCustomizerPanelFromObject() {
    // Settings are replaced on every load, so values from a previous object never carry over.
    settings = new CroppingSettings();
    if (getObject2() != null) {
      ModelEncoderContext context = getObject2();
      // With no model to encode, the method returns before the settings get a context or are
      // applied.
      if (context.getModelToEncode() == null) {
        return;
      }
      // The flag suppresses the combo's listener while the selection is set from code; the finally
      // block clears it even on failure.
      updating = true;
      try {
        ILcdModelEncoder modelEncoder = context.getModelEncoder();
        CroppingSettings modelSpecificSettings = createSettings(modelEncoder);

        // Initialize cropping combo box
        croppingCombo.setEnabled(CroppingSettings.isSupported(context.getView()));

        // A null result keeps the fresh default settings and leaves the combo's selection
        // unchanged.
        if (modelSpecificSettings != null) {
          settings = modelSpecificSettings;
          CroppingMode cm = modelSpecificSettings.getCroppingMode();
          // A disabled combo always shows NONE, whatever mode the settings hold.
          croppingCombo.setSelectedItem(croppingCombo.isEnabled() ? cm : CroppingMode.NONE);
        }

        settings.setContext(context);
        // Settings are applied once on load, so the encoder matches the panel before the user
        // changes anything.
        applySettings(settings, modelEncoder);
      } finally {
        updating = false;
      }
    }
  }

  private ModelEncoderContext getObject2() {
    return (ModelEncoderContext) getObject();
  }

}
