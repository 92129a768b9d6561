/*
 * Base for GeoPackage option panels: it shows a Cropping combo of CropMode values and keeps a
 * GeoPackageExportState that mirrors it. On each refresh, updateCustomizerPanelFromObject reuses
 * the encoder's previous state or starts a fresh one. It selects that state's crop mode, records
 * the view, model and layer, and writes the state straight back to the encoder. User edits arrive
 * through AbstractStateListener subclasses, which change the state and mark changes pending.
 * applyChangesImpl then hands the state to the encoder through the subclass's
 * applyEncoderSettings.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for customizer panels controlling the behavior of the GeoPackage encoder.
 */
public abstract class GeoPackageOptionsPanelBase extends ALcyCustomizerPanel {

  /**
   * Shared with the factory, which uses it to decide whether a crop-only panel applies.
   */
  public static final ILcdFilter<TLcyModelEncoderContext> cropFilter = new CropFilter();

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Replaced on every refresh; package-private so CropModeListener can write the crop mode.
   */
  GeoPackageExportState state;
  /**
   * True only while a refresh loads values, so listener events fired by setSelectedItem are not
   * taken as user edits.
   */
  private boolean updating = false;
  JComboBox cropCombo;

  public GeoPackageOptionsPanelBase(String aName,
                                    final ILcdFilter<TLcyModelEncoderContext> aModelEncoderContextFilter,
                                    ILcyLucyEnv aLucyEnv) {
    // The panel accepts a context only when both the subclass filter and cropFilter accept it.
    super(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof TLcyModelEncoderContext &&
               aModelEncoderContextFilter.accept((TLcyModelEncoderContext) aObject) &&
               cropFilter.accept((TLcyModelEncoderContext) aObject);
      }
    }, aName);
    fLucyEnv = aLucyEnv;

    // Runs in the constructor so cropCombo exists before the first refresh uses it.
    layoutComponents();
  }

  private void layoutComponents() {
    createCroppingCombo();

    JLabel croppingLabel = new JLabel(TLcyLang.getString("Cropping"));
    croppingLabel.setLabelFor(cropCombo);
    ALinGUIUtil.addRow(this, croppingLabel, cropCombo);
  }

  private void createCroppingCombo() {
    cropCombo = new JComboBox(GeoPackageExportState.CropMode.values());
    cropCombo.setEditable(false);

    AbstractStateListener listener = new CropModeListener(this);
    // Registered only as an ItemListener, so only selection events reach CropModeListener.
    cropCombo.addItemListener(listener);
  }

  @Override
  protected final boolean applyChangesImpl() {
    // With no context or encoder nothing is written, yet the apply still reports success.
    ILcdModelEncoder more = getModelEncoderContext() != null ? getModelEncoderContext().getModelEncoder() : null;
    if (more != null) {
      applyEncoderSettings(state, more);
    }
    return true;
  }

  protected abstract void applyEncoderSettings(GeoPackageExportState aStateToApply, ILcdModelEncoder aModelEncoder);

  protected abstract GeoPackageExportState loadEncoderSettings(ILcdModelEncoder aModelEncoder);

  @Override
  protected void updateCustomizerPanelFromObject() {
    // A fresh default state (no crop, JPEG, quality 0.9) stays in place when the context has no
    // model.
    state = new GeoPackageExportState();
    if (getModelEncoderContext() != null) {
      TLcyModelEncoderContext modelEncoderContext = getModelEncoderContext();
      ILcdModel model = modelEncoderContext.getModelToEncode();
      if (model == null) {
        //Unable to set the correct values of the panel, so leave it at the default values.
        return;
      }
      updating = true;
      try {
        ILcdModelEncoder encoder = modelEncoderContext.getModelEncoder();
        GeoPackageExportState lastModelEncoderState = loadEncoderSettings(encoder);
        // Cropping is offered only for GXY or Lightspeed views.
        cropCombo.setEnabled(GeoPackageExportState.isSupportedView(modelEncoderContext.getView()));

        if (lastModelEncoderState != null) {
          state = lastModelEncoderState;
        }
        GeoPackageExportState.CropMode cropMode = state.getCropMode();
        // Without a supported view the combo shows NONE. Because listeners are muted, the state
        // keeps its loaded mode, and computeCropBounds ignores that mode anyway.
        cropCombo.setSelectedItem(cropCombo.isEnabled() ? cropMode : GeoPackageExportState.CropMode.NONE);

        // Capturing after the state is chosen makes a reused state point at the current view,
        // model and layer.
        state.captureContext(modelEncoderContext);
        // The encoder receives the state now, so it holds settings even if changes are never
        // applied.
        applyEncoderSettings(state, encoder);
      } finally {
        // Resetting in finally keeps listeners working even when loading throws.
        updating = false;
      }
    }
  }

  private TLcyModelEncoderContext getModelEncoderContext() {
    return (TLcyModelEncoderContext) getObject();
  }

  /**
   * A listener that fires change events that should be communicated to the customizer panel and lead to the settings
   * being applied to the encoder instance.
   */
  abstract class AbstractStateListener implements ActionListener, ItemListener, ChangeListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      notifyChange(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
      // A ChangeEvent is not an AWTEvent, so null is passed on.
      notifyChange(null);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      // A combo switch fires DESELECTED for the old item and SELECTED for the new one; counting
      // only SELECTED handles each switch once.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        notifyChange(e);
      }
    }

    private void notifyChange(AWTEvent aEvent) {
      if (!updating) {
        onChange(aEvent);
        setChangesPending(true);
      }
    }

    public abstract void onChange(AWTEvent aEvent);
  }
}
