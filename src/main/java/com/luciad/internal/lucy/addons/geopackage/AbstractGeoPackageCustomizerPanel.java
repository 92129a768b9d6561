/*
 * Keeps a GeoPackageExportState in step with three controls (image format, quality and crop mode)
 * and pushes that state to the encoder of the current TLcyModelEncoderContext. When the object
 * changes, updateCustomizerPanelFromObject loads the encoder's settings through the subclass,
 * fills the controls and applies the state at once. After that, user edits change the state and
 * mark changes pending, and applyChangesImpl writes the state to the encoder. Subclasses supply
 * only how a state is read from and written to their encoder.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Base class for the customizer panels of the encoders that write raster models as tiles (the
 * tiled GeoPackage export, the LRDB export): the image format and quality of the tiles and the
 * cropping of the exported area, kept in a {@link GeoPackageExportState} that is applied to the
 * encoder.
 */
public abstract class AbstractGeoPackageCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Accepts the contexts of models that are written as tiles, and contexts without a model yet.
   */
  public static final ILcdFilter<TLcyModelEncoderContext> encoderContextFilter = aContext ->
      aContext.getModelToEncode() == null || isSupportedModel(aContext.getModelToEncode().getModelDescriptor());

  /**
   * Replaced on every object update; the control listeners write into whichever instance is
   * current.
   */
  private GeoPackageExportState state;
  /**
   * True while the controls are being filled from the state, so their listeners neither write the
   * values back nor mark changes pending.
   */
  private boolean updating = false;
  private final JComboBox<GeoPackageExportState.ImageFormat> imageFormatCombo = new JComboBox<>(GeoPackageExportState.ImageFormat.values());
  private final JSlider qualitySlider = new JSlider(0, 100, 90);
  private final JComboBox<GeoPackageExportState.CropMode> cropCombo = new JComboBox<>(GeoPackageExportState.CropMode.values());

  public AbstractGeoPackageCustomizerPanel(String aName, ILcdFilter<TLcyModelEncoderContext> aModelEncoderContextFilter, ILcyLucyEnv aLucyEnv) {
    // A context is accepted only when both the subclass filter and the shared tile filter pass it.
    super(aObject -> aObject instanceof TLcyModelEncoderContext &&
                     aModelEncoderContextFilter.accept((TLcyModelEncoderContext) aObject) &&
                     encoderContextFilter.accept((TLcyModelEncoderContext) aObject), aName);
    ALinGUIUtil.addRow(this, new JLabel(TLcyLang.getString("Compression format")), imageFormatCombo);
    ALinGUIUtil.addRow(this, new JLabel(TLcyLang.getString("Quality")), qualitySlider);
    ALinGUIUtil.addRow(this, new JLabel(TLcyLang.getString("Cropping")), cropCombo);
    imageFormatCombo.addItemListener(aEvent -> {
      // Only the SELECTED event counts; the DESELECTED event for the previous item is ignored.
      if (aEvent.getStateChange() == ItemEvent.SELECTED && !updating) {
        state.setImageFormat((GeoPackageExportState.ImageFormat) imageFormatCombo.getSelectedItem());
        setChangesPending(true);
      }
    });
    qualitySlider.addChangeListener(aEvent -> {
      if (!updating) {
        // The slider's 0 to 100 maps to a quality from 0 to 1: 90 becomes 0.9.
        state.setCompressionQuality(qualitySlider.getValue() / 100f);
        setChangesPending(true);
      }
    });
    cropCombo.addItemListener(aEvent -> {
      if (aEvent.getStateChange() == ItemEvent.SELECTED && !updating) {
        state.setCropMode((GeoPackageExportState.CropMode) cropCombo.getSelectedItem());
        setChangesPending(true);
      }
    });
  }

  /**
   * Earth, raster, multilevel raster and image models are written as tiles.
   */
  static boolean isSupportedModel(ILcdModelDescriptor aModelDescriptor) {
    return aModelDescriptor instanceof ILcdEarthModelDescriptor ||
           aModelDescriptor instanceof TLcdRasterModelDescriptor ||
           aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor ||
           aModelDescriptor instanceof ILcdImageModelDescriptor;
  }

  @Override
  protected final boolean applyChangesImpl() {
    // Without an object or an encoder there is nothing to write, yet the apply still counts as
    // successful.
    ILcdModelEncoder encoder = getModelEncoderContext() != null ? getModelEncoderContext().getModelEncoder() : null;
    if (encoder != null) {
      applyEncoderSettings(state, encoder);
    }
    return true;
  }

  protected abstract void applyEncoderSettings(GeoPackageExportState aStateToApply, ILcdModelEncoder aModelEncoder);

  protected abstract GeoPackageExportState loadEncoderSettings(ILcdModelEncoder aModelEncoder);

  /**
   * Shows the settings that the encoder had, or the defaults, and applies them with the context of
   * this export to the encoder.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    // A fresh default state is set before the model check, so the listeners never write into the
    // state of a previous object.
    state = new GeoPackageExportState();
    TLcyModelEncoderContext context = getModelEncoderContext();
    ILcdModel model = context != null ? context.getModelToEncode() : null;
    // Without a model to encode, the controls keep their old values and nothing is applied.
    if (model == null) {
      return;
    }
    updating = true;
    try {
      ILcdModelEncoder encoder = context.getModelEncoder();
      GeoPackageExportState encoderState = loadEncoderSettings(encoder);
      if (encoderState != null) {
        // When the subclass returns null, the default state is kept.
        state = encoderState;
      }
      cropCombo.setEnabled(GeoPackageExportState.isSupportedView(context.getView()));
      // When the view cannot be cropped, the combo is disabled and shows NONE, but the state's own
      // crop mode is left as it was, because updating blocks the listener.
      cropCombo.setSelectedItem(cropCombo.isEnabled() ? state.getCropMode() : GeoPackageExportState.CropMode.NONE);
      imageFormatCombo.setSelectedItem(state.getImageFormat());
      // Rounding keeps a quality such as 0.899 from showing as 89; it shows as 90.
      qualitySlider.setValue(Math.round(state.getCompressionQuality() * 100));
      state.captureContext(context);
      // Applied at once, so the encoder holds these settings even if the user never touches a
      // control or applies.
      applyEncoderSettings(state, encoder);
    } finally {
      updating = false;
    }
  }

  private TLcyModelEncoderContext getModelEncoderContext() {
    // The cast holds because the constructor's filter accepts only TLcyModelEncoderContext
    // objects.
    return (TLcyModelEncoderContext) getObject();
  }
}
