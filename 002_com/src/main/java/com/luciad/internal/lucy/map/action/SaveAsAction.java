package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.EncoderEntry;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.proxy.ProxyModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Lucy's "Save As" action, enabling a user to save a file to disk.
 */
public class SaveAsAction extends ALcdAction {

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  /**
   * Read index by index together with encoders, so when set the array must match the encoder
   * source in length and order.
   */
  private SourceDescriptor[] descriptors;
  /**
   * When null, encoders come from a new composite encoder on every access.
   */
  private ILcdModelEncoder[] encoders;
  private ILcdLayer layer;

  /**
   * Constructs a new <code>SaveAsAction</code> with the given work contexts.
   *
   * @param aLucyEnv       The Lucy backend, must not be <code>null</code>.
   * @param aMapComponent  The map component, must not be <code>null</code>.
   */
  public SaveAsAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Both arguments are checked before any field is assigned.
    Preconditions.checkNotNull(aMapComponent, "The map component must not be null");
    Preconditions.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    lucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    setName(Language.getString("Save As..."));
    setIcon(TLcdIconFactory.create("save"));
  }

  /**
   * Sets the source descriptors matching the encoders.  This
   * remains in effect until it is cleared by an additional call.  If the list
   * is <code>null</code> then the list of source descriptors from the composite
   * encoder is used.
   *
   * @param aDescriptors source descriptors, can be <code>null</code>.
   */
  public void setDescriptors(SourceDescriptor[] aDescriptors) {
    descriptors = aDescriptors;
  }

  /**
   * Sets the encoders to be used in the "Save As" dialog.  This remains
   * in effect until it is cleared by an additional call.
   * <p>
   * Only the encoders in this list will be chosen. If the list is
   * <code>null</code> then all encoders in the composite
   * encoder will be used.
   *
   * @param aEncoders model encoders, may be <code>null</code>.
   */
  public void setEncoders(ILcdModelEncoder[] aEncoders) {
    encoders = aEncoders;
  }

  /**
   * Sets the layer to be saved.
   * <p>
   * If <code>null</code> then
   * the layer to save should be chosen from the map.
   *
   * @param aLayer a layer, may be <code>null</code>.
   */
  public void setLayer(ILcdLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {

    // The save as action can be triggered by the user on any component,
    // so we must try to find the current frame for the modal dialogs.
    Frame frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());

    // Find the layer to save
    ILcdLayer selectedLayer = chooseLayer(frame);
    // No layer: the user cancelled or there was nothing to choose.
    if (selectedLayer == null) {
      return;
    }

    // Unwrap proxy models.
    ILcdModel model = unwrapModel(selectedLayer.getModel());

    // prepare encoders, descriptors, and customizers.
    EncoderEntry[] encoderInfo = getExportEntries(model);
    // Null formats are dropped and the rest is sorted, so this order differs from encoderInfo;
    // customizers and names below are placed by position in this list.
    List descriptorList = collectDescriptors(encoderInfo);
    SourceDescriptor[] actualDescriptors = (SourceDescriptor[]) descriptorList.toArray(new SourceDescriptor[descriptorList.size()]);
    Component[] customizers = createCustomizers(encoderInfo, model, selectedLayer, descriptorList);
    String[] customizerNames = createCustomizerNames(encoderInfo, descriptorList);
    // Default selection in the dialog: the format the model came from, or null when none matches.
    SourceDescriptor selectedDescriptor = findDescriptorFor(encoderInfo, model);

    //show the dialog, and get a file.
    EntryAccessors<File> entry = showSaveDialog(frame, actualDescriptors, customizers, customizerNames, selectedDescriptor, selectedLayer);
    // A null entry means the user cancelled.
    if (entry == null) {
      // User cancel
      return;
    }

    //Save the file to disk.
    SourceDescriptor descr = entry.getFormat();
    // The chosen format is matched by reference against the entries built for this model.
    LayerSaveHelper.saveLayerToFile(entry.getObject(), findEncoderFor(encoderInfo, descr), model, frame, lucyEnv);
  }

  /**
   * Unwraps nested proxies recursively until a model that is not a ProxyModel is reached.
   */
  private ILcdModel unwrapModel(ILcdModel model) {
    if (model instanceof ProxyModel) {
      ProxyModel proxy = (ProxyModel) model;
      return unwrapModel(proxy.getOriginalModel());
    } else {
      return model;
    }
  }

  private EntryAccessors<File> showSaveDialog(Component aParent, SourceDescriptor[] aDescriptors, Component[] aCustomizers, String[] aCustomizerNames, SourceDescriptor aDefaultSelection, ILcdLayer aLayer) {
    // The layer label serves as the approve button tooltip.
    return showSaveDialogWithTitles(aParent, aDescriptors, aCustomizers, aCustomizerNames, aDefaultSelection, Language.getString("Save As..."), Language.getString("Save"), aLayer.getLabel());
  }

  /**
   * Returns the layer to save from the map. The user is asked to choose
   * a layer; if the map contains only one layer, it is the default choice.
   * <p>
   * If a layer has been set using {@link #setLayer}, then that layer
   * will always be chosen.
   *
   * @param aParent the parent frame.
   *
   * @return the layer to save, or <code>null</code> if none was chosen.
   */
  private ILcdLayer chooseLayer(Frame aParent) {
    // A layer set with setLayer is used without a dialog, even if it is not among the candidates.
    if (layer != null) {
      return layer;
    }
    // Use the only layer of the map as default choice.
    List layers = mapComponent.getLayers();
    // A default exists only when the map holds exactly one layer; the dialog gets it even if
    // filtering dropped it from the candidates.
    ILcdLayer candidate = layers.size() == 1 ? (ILcdLayer) layers.get(0) : null;

    // Request the actual layer from the user.
    return showLayerChoice(aParent, getLayerCandidates(), candidate, Language.getString("Save layer as..."));
  }

  /**
   * Returns the layer candidates.
   *
   * @return the layer candidates.
   */
  private List<ILcdLayer> getLayerCandidates() {
    List result = new ArrayList();
    // Only selectable layers with a model that at least one encoder can export are offered.
    Enumeration layers = ViewUtils.getSelectableLayers(mapComponent.getMainView());
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      ILcdModel model = layer.getModel();
      // don't show layers for which no model is set or no encoder exists
      if (model != null && hasExportEncoder(model)) {
        result.add(layer);
      }
    }
    return result;
  }

  /**
   * @param aModel the model to export.
   *
   * @return <code>true</code> if the model can be export by any encoder.
   */
  private boolean hasExportEncoder(ILcdModel aModel) {
    // Stops at the first encoder that can export the unwrapped model.
    for (int i = 0; i < getEncoderCount(); i++) {
      SourceDescriptor descriptor = getDescriptorAt(i);
      if (getEncoderAt(i).canExport(unwrapModel(aModel), tempFileName(descriptor))) {
        return true;
      }
    }
    return false;
  }

  /**
   * The name of a temporary file for a specific descriptor.
   *
   * @param aDescriptor the source descriptor.
   *
   * @return a temporary file based on the source type of the descriptor.
   */
  private static String tempFileName(SourceDescriptor aDescriptor) {
    // A descriptor with source type "shp" yields "temp.shp"; a null descriptor or null type yields
    // "temp".
    String extension = "";

    if (aDescriptor != null) {
      String type = aDescriptor.getSourceType();
      if (type != null) {
        extension = "." + type;
      }
    }

    return "temp" + extension;
  }

  /**
   * Returns the descriptors and encoders which are available for exporting
   * the given model.
   *
   * @param aModel The model to export
   *
   * @return An array with {@link EncoderEntry} objects. Each entry
   *         contains an encoder which can export the given model, together with
   *         its corresponding source descriptor.
   */
  private EncoderEntry[] getExportEntries(ILcdModel aModel) {
    // Annotate each encoder that can export the model with its descriptor.
    List entries = new ArrayList();
    for (int i = 0; i < getEncoderCount(); i++) {
      ILcdModelEncoder encoder = getEncoderAt(i);
      SourceDescriptor descriptor = getDescriptorAt(i);
      // Null encoders are skipped; the descriptor may still be null, and collectDescriptors drops
      // such entries.
      if (encoder != null && encoder.canExport(aModel, tempFileName(descriptor))) {
        entries.add(new EncoderEntry(descriptor, encoder));
      }
    }

    return (EncoderEntry[]) entries.toArray(new EncoderEntry[entries.size()]);
  }

  /**
   * Returns the encoder for the given descriptor.
   *
   * @param aEntries    A list with entries containing the {@link EncoderEntry}
   *                    objects. This can be created with {@link #getExportEntries}.
   * @param aDescriptor A descriptor from the user
   *
   * @return The encoder that corresponds the given descriptor, or <code>null</code> if
   *         none was found.
   */
  private ILcdModelEncoder findEncoderFor(EncoderEntry[] aEntries, SourceDescriptor aDescriptor) {
    for (EncoderEntry entry : aEntries) {
      // Identity comparison: only a descriptor instance taken from the entries matches.
      if (aDescriptor == entry.getFormat()) {
        return entry.getObject();
      }
    }
    return null;
  }

  /**
   * Returns the source decriptor corresponding to the encoder that exported
   * the given model.
   *
   * @param aInfos A list with entries containing the {@link EncoderEntry} objects.
   *               This can be created with {@link #getExportEntries}.
   * @param aModel The exported model
   *
   * @return A source descriptor corresponding to the encoder that exported the
   *         given model, or <code>null</code> if none was found.
   */
  static SourceDescriptor findDescriptorFor(EncoderEntry[] aInfos, ILcdModel aModel) {
    // First see whether the model's own encoder is one of the entries.
    ILcdModelEncoder encoder = aModel.getModelEncoder();
    // The encoder that created the model takes precedence over matching by source name.
    if (encoder != null) {
      for (EncoderEntry info : aInfos) {
        if (encoder == info.getObject()) {
          return info.getFormat();
        }
      }
    }

    // Then see whether the source name of the model matches one of the descriptors.
    ILcdModelDescriptor descr = aModel.getModelDescriptor();
    if (descr != null) {
      String file = descr.getSourceName();
      if (file != null) {
        for (EncoderEntry info : aInfos) {
          SourceDescriptor sd = info.getFormat();
          // The first matching entry in entry order wins.
          if (sd != null && sd.matchesSource(file)) {
            return sd;
          }
        }
      }
    }

    // No matching descriptor found.
    return null;
  }

  /**
   * Returns the customizer components for the given encoders
   *
   * @param aEntries    The encoder entries corresponding to the given descriptors.
   * @param aModel      The model to export
   * @param aLayer      The layer being saved/exported.
   * @param aDescriptors The descriptors representing the source format types.
   *
   * @return An array with customizer components, sorted corresponding to the
   *         given descriptors.
   */
  private Component[] createCustomizers(EncoderEntry[] aEntries, ILcdModel aModel,
                                       ILcdLayer aLayer, List<SourceDescriptor> aDescriptors) {
    // One slot per collected descriptor; a slot stays null when the encoder offers no customizer
    // or its format is not in the list.
    Component[] customizers = new Component[aDescriptors.size()];
    for (int i = 0; i < aEntries.length; i++) {
      // indexOf compares with equals, mapping each entry to its slot in the sorted list.
      int index = aDescriptors.indexOf(aEntries[i].getFormat());
      if (index != -1) {
        customizers[index] = createCustomizer(aEntries[i].getObject(), aModel, aLayer);
      }
    }
    return customizers;
  }

  private String[] createCustomizerNames(EncoderEntry[] aEntries, List<SourceDescriptor> aDescriptors) {
    // Same slot layout as createCustomizers, so names and customizers line up with the sorted
    // descriptors.
    String[] names = new String[aDescriptors.size()];
    for (int i = 0; i < aEntries.length; i++) {
      int index = aDescriptors.indexOf(aEntries[i].getFormat());
      if (index != -1) {
        names[index] = getEncoderName(aEntries[i].getObject());
      }
    }
    return names;
  }

  /**
   * Returns the source descriptors from the exported entries, sorted.
   *
   * @param aEntries The list of export entries.
   *
   * @return A list of (sorted) source descriptors.
   */
  private List<SourceDescriptor> collectDescriptors(EncoderEntry[] aEntries) {
    List list = new ArrayList();
    for (EncoderEntry aEntry : aEntries) {
      if (aEntry.getFormat() != null) {
        list.add(aEntry.getFormat());
      }
    }
    LayerSaveHelper.sortLayers(list);
    return list;
  }

  /**
   * Counts the number of encoders. Make sure to use this method parallel
   * with {@link #getDescriptorAt getDescriptorAt} and {@link #getEncoderAt getEncoderAt}.
   *
   * @return The number of encoders.
   */
  private int getEncoderCount() {
    // The fallback creates a new composite encoder on every call; count, encoder and descriptor at
    // an index must come from the same source to stay aligned.
    return encoders != null ? encoders.length :
        new TLcyCompositeModelEncoder(lucyEnv).getEncoderCount();
  }

  /**
   * Returns the encoder at a specific index. Make sure to use this method parallel
   * with {@link #getDescriptorAt getDescriptorAt} and {@link #getEncoderCount getEncoderCount}.
   *
   * @param aIndex the index of the encoder.
   *
   * @return The encoder at the given index.
   */
  private ILcdModelEncoder getEncoderAt(int aIndex) {
    return encoders != null ? encoders[aIndex] :
        new TLcyCompositeModelEncoder(lucyEnv).getEncoder(aIndex);
  }

  /**
   * Returns the source descriptor at a specific index. Make sure to use this method parallel
   * with {@link #getEncoderAt getEncoderAt} and {@link #getEncoderCount getEncoderCount}.
   *
   * @param aIndex the index of the descriptor.
   *
   * @return The source descriptor at the given index.
   */
  private SourceDescriptor getDescriptorAt(int aIndex) {
    return descriptors != null ? descriptors[aIndex] :
        new TLcyCompositeModelEncoder(lucyEnv).getDescriptor(aIndex);
  }

  /**
   * Creates the customizer to customize the given encoder.
   *
   * @param aEncoder the encoder to be customized.
   * @param aModel   The model to export
   * @param aLayer   The layer being saved.
   *
   * @return A component that can customize the given encoder, or <code>null</code>.
   */
  private Component createCustomizer(ILcdModelEncoder aEncoder, ILcdModel aModel, ILcdLayer aLayer) {
    // Unlike the raster export context, this context also carries the layer and the map view.
    ModelEncoderContext context = new ModelEncoderContext(aEncoder, aModel, aLayer, mapComponent.getMainView());
    // The composite panel factory takes precedence over the customizer provider; without either,
    // null is returned and the format has no customizer.
    if (new CompositeCustomizerPanelFactory(lucyEnv).canCreateCustomizerPanel(context)) {
      ILcyCustomizerPanel panel = new CompositeCustomizerPanelFactory(lucyEnv).createCustomizerPanel(context);
      panel.setObject(context);

      // Listen to property changes of the customizer panel.
      panel.addPropertyChangeListener(new PropertyRepaintListener());

      return (Component) panel;
    } else if (lucyEnv.getCompositeCustomizerFactory().supportsObject(aEncoder)) {
      Customizer customizer = lucyEnv.getCompositeCustomizerFactory().createCustomizer(aEncoder);
      customizer.setObject(aEncoder);
      return (Component) customizer;
    } else {
      return null;
    }
  }

  /**
   * Retrieves the name of a ILcdModelEncoder for presentation to the user.
   *
   * @param aEncoder Encoder
   *
   * @return the name of the encoder.
   */
  private String getEncoderName(ILcdModelEncoder aEncoder) {
    return lucyEnv.getCompositeCustomizerFactory().getDisplayName(aEncoder);
  }

  /**
   * Show a popup to choose a layer.
   *
   * @param aParent     the parent frame.
   * @param aCandidates the layer candidates.
   * @param aDefault    the default selection.
   * @param aTitle      the dialog title.
   *
   * @return the chosen layer.
   */
  ILcdLayer showLayerChoice(Frame aParent, List<ILcdLayer> aCandidates, ILcdLayer aDefault, String aTitle) {
    return LayerSaveHelper.saveLayerChoice(aCandidates, aDefault, aParent, aTitle, lucyEnv);
  }

  /**
   * Displays a save dialog with the given titles.
   *
   * @param aParent           parent component
   * @param aDescriptors      source descriptors
   * @param aCustomizers      customizer components
   * @param aCustomizerNames  names used to tag the customizer panels
   * @param aDefaultSelection the default source descriptor selection
   * @param aTitle            the title
   * @param aApproveText      the approve button text
   * @param aApproveTip       the approve button tooltip
   *
   * @return the selected file and format, or <code>null</code>.
   */
  EntryAccessors<File> showSaveDialogWithTitles(Component aParent,
                                                SourceDescriptor[] aDescriptors,
                                                Component[] aCustomizers,
                                                String[] aCustomizerNames,
                                                SourceDescriptor aDefaultSelection,
                                                String aTitle,
                                                String aApproveText,
                                                String aApproveTip) {
    EntryAccessors<File> entry = FileDialogs
        .getInstance(lucyEnv)
        .showSaveFileDialog(aParent, aDescriptors, aCustomizers, aCustomizerNames, aDefaultSelection, aTitle, aApproveText, null, aApproveTip, 0, SaveAsAction.class.getSimpleName());
    // Cancelling yields null; otherwise format and file are rewrapped in a FileEntry.
    return entry != null ? new FileEntry(entry.getFormat(), entry.getObject()) :
        null;
  }
}
