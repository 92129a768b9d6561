/*
 * Builds a Swing customizer panel where the user picks GeoPackage export options for a
 * ModelEncoderContext. Each control gets a listener that writes the user's choice straight into
 * the shared settings object. When a context is set, updateCustomizerPanelFromObject starts from
 * fresh default settings and reads the encoder's current settings through the subclass's
 * extractSettings. It mirrors those settings into the controls while updatingFromObject is raised,
 * then pushes them back to the encoder with applySettings. applyChangesImpl pushes the settings
 * again on apply, and setObject switches between image-only and elevation-only controls.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.format.raster.ElevationModelUtil;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ModelResultFilter;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Lightweight GUI to further configure the GeoPackageModelEncoder before writing to the database.
 */
public abstract class AbstractGeoPackageOptionsPanel extends ALcyCustomizerPanel {

  /**
   * A null descriptor fails every instanceof test and is rejected. CompatibleModelFilter uses this
   * check to decide which models the panel can handle.
   */
  static boolean isSupportedModel(ILcdModelDescriptor aModelDescriptor) {
    return (aModelDescriptor instanceof com.luciad.earth.model.EarthModelDescriptor) ||
           (aModelDescriptor instanceof RasterModelDescriptor) ||
           (aModelDescriptor instanceof MultilevelRasterModelDescriptor) ||
           (aModelDescriptor instanceof com.luciad.imaging.ImagingModelDescriptor);
  }

  /**
   * Shared by all panels; CombinedViewFilter checks it after the filter given to the constructor.
   */
  public static final ILcdFilter<ModelEncoderContext> compatibilityFilter = new CompatibleModelFilter();

  private final ILcyLucyEnv host;
  private final boolean supportsElevation;

  /**
   * Settings shared with the control listeners, which mutate it in place.
   * updateCustomizerPanelFromObject replaces it with a new instance, so listeners must read it
   * through the panel rather than cache it.
   */
  GeoPackageExportSettings settings;

  /**
   * True only while updateCustomizerPanelFromObject fills controls programmatically. Both places
   * that raise it reset it in a finally block, so an exception cannot leave it set.
   */
  boolean updatingFromObject = false;
  JComboBox croppingCombo;
  JComboBox imageFormatCombo;
  JComboBox tileFormatCombo;
  JCheckBox compressionCheck;
  JSlider qualitySlider;
  ReferenceComboBoxModel referenceModel;
  JComboBox referenceCombo;
  private JLabel compressionFormatLabel;
  private JLabel elevationFormatLabel;
  private JLabel compressionActiveLabel;

  /**
   * Creates a new abstract model options panel for GeoPackage.
   *
   * @param aName name for the panel
   * @param aFilter filter for instances that the panel should work on
   * @param aEnv current environment
   * @param aElevation whether the subclass supports elevation data exports
   */
  public AbstractGeoPackageOptionsPanel(String aName, ILcdFilter<ModelEncoderContext> aFilter, ILcyLucyEnv aEnv, boolean aElevation) {
    // The panel applies only to objects that are ModelEncoderContexts accepted by both aFilter and
    // compatibilityFilter.
    super(new CombinedViewFilter(aFilter), aName);
    host = aEnv;
    supportsElevation = aElevation;
    // Needs host to be assigned first, because createReferenceCombo passes host to
    // ReferenceComboBoxModel.
    buildControls();
  }

  private void buildControls() {
    String labelKey;

    // Each create method assigns its field before the label is bound with setLabelFor; swapping
    // the order would bind the label to null.
    createImageFormatCombo();
    labelKey = "Compression format";
    compressionFormatLabel = new JLabel(Language.getString(labelKey) + ":");
    compressionFormatLabel.setLabelFor(imageFormatCombo);
    ComponentLabels.addPair(this, compressionFormatLabel, imageFormatCombo);

    // The tile format and compression controls serve elevation exports; setObject shows them
    // instead of the image format combo.
    createTileFormatCombo();
    labelKey = "Elevation Compression format";
    elevationFormatLabel = new JLabel(Language.getString(labelKey) + ":");
    elevationFormatLabel.setLabelFor(tileFormatCombo);
    ComponentLabels.addPair(this, elevationFormatLabel, tileFormatCombo);

    createCompressionCheck();
    labelKey = "Compression active";
    compressionActiveLabel = new JLabel(Language.getString(labelKey) + ":");
    compressionActiveLabel.setLabelFor(compressionCheck);
    ComponentLabels.addPair(this, compressionActiveLabel, compressionCheck);

    createQualitySlider();
    labelKey = "Quality";
    JLabel qualityLabel = new JLabel(Language.getString(labelKey) + ":");
    qualityLabel.setLabelFor(qualitySlider);
    ComponentLabels.addPair(this, qualityLabel, qualitySlider);

    createCroppingCombo();
    labelKey = "Cropping";
    JLabel croppingLabel = new JLabel(Language.getString(labelKey) + ":");
    croppingLabel.setLabelFor(croppingCombo);
    ComponentLabels.addPair(this, croppingLabel, croppingCombo);

    createReferenceCombo();
    labelKey = "Geo reference";
    JLabel referenceLabel = new JLabel(Language.getString(labelKey) + ":");
    referenceLabel.setLabelFor(referenceCombo);
    ComponentLabels.addPair(this, referenceLabel, referenceCombo);
  }


  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    ILcdModel encodedModel = getCustomizedObject() != null ? getCustomizedObject().getModelToEncode() : null;
    boolean elevation = encodedModel != null && ElevationModelUtil.isElevationModel(encodedModel) && supportsElevation;
    compressionFormatLabel.setVisible(!elevation);
    imageFormatCombo.setVisible(!elevation);
    elevationFormatLabel.setVisible(elevation);
    tileFormatCombo.setVisible(elevation);
    compressionActiveLabel.setVisible(elevation);
    compressionCheck.setVisible(elevation);
  }

  private void createReferenceCombo() {
    referenceCombo = new JComboBox<>();
    referenceModel = new ReferenceComboBoxModel(host, referenceCombo);
    referenceCombo.setModel(referenceModel);
    // A 3-pixel top and bottom padding, repeated on every control so the rows line up.
    referenceCombo.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    referenceCombo.setEditable(false);
    ReferenceComboListener listener = new ReferenceComboListener(this);
    // The listener is attached to the list model rather than the combo, so it reacts to the
    // model's list data events.
    referenceModel.addListDataListener(listener);
  }

  private void createQualitySlider() {
    // Range 0 to 100 with 90 preselected, which matches the default quality 0.90f in
    // GeoPackageExportSettings after division by 100.
    qualitySlider = new JSlider(0, 100, 90);
    qualitySlider.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    qualitySlider.setPaintLabels(true);
    // Only the two ends of the scale get a label.
    Hashtable<Integer, JLabel> labels = new Hashtable<>();
    labels.put(0, new JLabel(Language.getString("Low")));
    labels.put(100, new JLabel(Language.getString("High")));
    qualitySlider.setLabelTable(labels);
    qualitySlider.setPaintLabels(true);
    QualitySliderListener listener = new QualitySliderListener(this);
    qualitySlider.addChangeListener(listener);
  }

  private void createImageFormatCombo() {
    // The items are the enum constants; the combo shows their localized toString value.
    imageFormatCombo = new JComboBox<>(GeoPackageImageFormat.values());
    imageFormatCombo.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    imageFormatCombo.setEditable(false);
    ImageFormatListener listener = new ImageFormatListener(this);
    imageFormatCombo.addItemListener(listener);
  }

  private void createTileFormatCombo() {
    tileFormatCombo = new JComboBox<>(TileImageFormat.values());
    tileFormatCombo.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    tileFormatCombo.setEditable(false);
    TileFormatListener listener = new TileFormatListener(this);
    tileFormatCombo.addItemListener(listener);
  }

  private void createCompressionCheck() {
    compressionCheck = new JCheckBox();
    // Selected at start to match the default compressionActive of true in
    // GeoPackageExportSettings.
    compressionCheck.setSelected(true);
    compressionCheck.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    compressionCheck.setToolTipText(Language.getString("Compression will reduce file size, but encoding can take longer"));
    CompressionToggleListener listener = new CompressionToggleListener(this);
    compressionCheck.addItemListener(listener);
  }

  private void createCroppingCombo() {
    croppingCombo = new JComboBox<>(AreaOfInterestMode.values());
    croppingCombo.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    croppingCombo.setEditable(false);
    ExtentSelectionListener listener = new ExtentSelectionListener(this);
    croppingCombo.addItemListener(listener);
  }

  @Override
  protected final boolean applyChangesImpl() {
    // Without a customized object or encoder nothing is pushed, yet the apply still reports
    // success.
    ILcdModelEncoder encoder = getCustomizedObject() != null ? getCustomizedObject().getModelEncoder() : null;
    if (encoder != null) {
      applySettings(settings, encoder);
    }
    return true;
  }

  /**
   * Pushes aSettings into aEncoder; it is called on apply and at the end of each update from the
   * object.
   */
  protected abstract void applySettings(GeoPackageExportSettings aSettings, ILcdModelEncoder aEncoder);

  /**
   * May return null, in which case the fresh default settings are kept and pushed to the encoder.
   */
  protected abstract GeoPackageExportSettings extractSettings(ILcdModelEncoder aEncoder);

  @Override
  protected final void updateCustomizerPanelFromObject() {
    // New defaults on every update keep choices made for an earlier context from carrying over.
    settings = new GeoPackageExportSettings();
    ModelEncoderContext context = getCustomizedObject();
    updatingFromObject = true;
    try {
      // The reference list is refreshed even for a null context, and the flag is dropped before
      // the early return below.
      referenceModel.setContext(context);
    }
    finally {
      updatingFromObject = false;
    }
    // With no model there is nothing to export: settings stay at defaults and rememberSource is
    // not called.
    if (context == null || context.getModelToEncode() == null) {
      return;
    }
    updatingFromObject = true;
    try {
      ILcdView view = getCustomizedObject().getView();
      ILcdLayer layer = getCustomizedObject().getLayer();

      // Cropping needs a GXY or Lightspeed view; for any other view the combo is disabled and NONE
      // is selected below.
      croppingCombo.setEnabled(GeoPackageExportSettings.supportsReprojection(view));
      ILcdModelEncoder encoder = getCustomizedObject().getModelEncoder();
      GeoPackageExportSettings encoderSettings = extractSettings(encoder);
      if (encoderSettings != null) {
        settings = encoderSettings;
        croppingCombo.setSelectedItem(croppingCombo.isEnabled() ? encoderSettings.getExtentMode() : AreaOfInterestMode.NONE);
        imageFormatCombo.setSelectedItem(encoderSettings.getImageFormat());
        tileFormatCombo.setSelectedItem(encoderSettings.getTileFormat());
        compressionCheck.setSelected(encoderSettings.isCompressionActive());
        Float quality = encoderSettings.getQuality();
        // Converts the 0 to 1 quality to the slider's scale, for example 0.75f becomes 75.
        qualitySlider.setValue(quality != null ? (int) (100 * quality) : 90);
        TargetReferenceProvider referenceProvider = encoderSettings.getReferenceProvider();
        // A view-reference provider is kept only when the view can reproject. Otherwise it matches
        // neither later branch and falls to NO_REPROJECTION.
        if (referenceProvider instanceof ViewReferenceProvider && GeoPackageExportSettings.supportsReprojection(view)) {
          referenceModel.mode = ReferenceSource.VIEW_REFERENCE;
        } else if (referenceProvider instanceof FixedReferenceProvider) {
          referenceModel.mode = ReferenceSource.FROM_LIST;
          referenceModel.reference = ((FixedReferenceProvider) referenceProvider).getReference();
        } else if (referenceProvider instanceof LayerReferenceProvider) {
          // The provider holds the layer weakly, so it can be null once the layer is collected;
          // the mode is then left as setContext set it.
          ILcdLayer anchorLayer = ((LayerReferenceProvider) referenceProvider).getLayer();
          if (anchorLayer != null) {
            // Only keep the layer as anchor while it is still shown in one of the map components
            ILcyGenericMapComponent targetMapComponent = null;
            // Only main views that are ILcdTreeLayered are searched; other views cannot confirm
            // the layer is shown.
            for (ILcyGenericMapComponent mapComponent : host.getCombinedMapManager().getMapComponents()) {
              ILcdView someView = mapComponent.getMainView();
              if (!(someView instanceof ILcdTreeLayered)) {
                continue;
              }
              if (ModelResultFilter.toList(((ILcdTreeLayered) someView).layers()).contains(anchorLayer)) {
                targetMapComponent = mapComponent;
                break;
              }
            }
            // If the layer is not found in any map component, the reference mode stays as it was
            // after setContext.
            if (targetMapComponent != null) {
              referenceModel.mode = ReferenceSource.FROM_LAYER;
              referenceModel.layer = anchorLayer;
            }
          }
        } else {
          referenceModel.mode = ReferenceSource.NO_REPROJECTION;
        }
      }
      // Must come before applySettings, because the wrapper's applySettings calls
      // getAreaOfInterest and resolveReference, which read these weak references.
      settings.rememberSource(context);
      // Pushes the settings read from the controls back at once, so the encoder is configured even
      // if the user never changes a control.
      applySettings(settings, encoder);
    }
    finally {
      updatingFromObject = false;
    }
  }

  private ModelEncoderContext getCustomizedObject() {
    // The cast holds because CombinedViewFilter accepts only ModelEncoderContext objects.
    return (ModelEncoderContext) getObject();
  }


  /**
   * Geocentric and topocentric references are wrapped in a localized template around the name from
   * getGeodeticDatum(); geodetic and grid names are used directly; otherwise "Unknown".
   */
  static String describeReference(ILcdGeoReference aReference) {
    if (aReference instanceof TLcdGeocentricReference) {
      String name = aReference.getGeodeticDatum().getName();
      if (name != null) {
        return MessageFormat.format(
            Language.getString("Geocentric reference ({0})"), name);
      }
    }
    if (aReference instanceof TLcdGeodeticReference) {
      String name = ((TLcdGeodeticReference) aReference).getName();
      if (name != null) {
        return name;
      }
    }
    if (aReference instanceof TLcdGridReference) {
      String name = ((TLcdGridReference) aReference).getName();
      if (name != null) {
        return name;
      }
    }
    if (aReference instanceof TLcdTopocentricReference) {
      TLcdTopocentricReference reference = (TLcdTopocentricReference) aReference;
      String name = reference.getGeodeticDatum().getName();
      if (name != null) {
        return MessageFormat.format(
            Language.getString("Topocentric reference ({0})"), name);
      }
    }
    // A recognized reference type whose name is null falls through the remaining checks and ends
    // here as well.
    return Language.getString("Unknown");
  }

}
