package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.FormatComponent;
import com.luciad.internal.lucy.util.FormatComponents;
import com.luciad.internal.lucy.util.config.ConfigProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.PluggableFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * <code>TLcyDWGDecoderAddOn</code> plugs the DWG decoder into Lucy.<p>
 *
 */
public class TLcyDWGDecoderAddOn extends ALcyAddOn {

  /**
   * Shared by the nested format classes, which log through it when the property editor cannot be
   * registered.
   */
  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyDWGDecoderAddOn.class.getName());
  /**
   * One icon instance shared by every DWG leaf layer this add-on creates.
   */
  static final com.luciad.gui.aa dwgIcon = new com.luciad.gui.aa("lucy/decoders/dwg.gif");

  private PluggableFormat fLayerFormat;
  private boolean showDWGSubLayers = true;
  private boolean showLayerSelector = true;
  boolean decodeInvisibleObjects;
  boolean decodeInvisibleLayers;
  boolean decodeFrozenLayers;

  private ALcyProperties fPreferences;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Checks that the DWG format component is available before any decoder or format is created.
    FormatComponents.check(new FormatComponent[]{FormatComponent.DWG});
    // Touches the decoder class so it is loaded now, at plug time, rather than on the first
    // decode.
    loadDecoderClass();

    // Plugging in a second time first removes the previous format, so only one DWG format stays
    // registered.
    if (fLayerFormat != null) {
      unplugFrom(aLucyEnv);
    }

    // The current field values serve as defaults, so a missing key keeps the value already held,
    // true for the two display flags and false for the three decode flags.
    ALcyProperties preferences = ConfigProperties.load(getConfigSourceName());
    showDWGSubLayers = preferences.getBoolean("setShowDWGSubLayers", showDWGSubLayers);
    showLayerSelector = preferences.getBoolean("showLayerSelector", showLayerSelector);
    decodeInvisibleObjects = preferences.getBoolean("decodeInvisibleObjects", decodeInvisibleObjects);
    decodeInvisibleLayers = preferences.getBoolean("decodeInvisibleLayers", decodeInvisibleLayers);
    decodeFrozenLayers = preferences.getBoolean("decodeFrozenLayers", decodeFrozenLayers);

    // These flags must be read before the format is built, because its decoders read them from
    // this add-on when they are created.
    TLcyDWGDecoderAddOn$DWGFormat format = new TLcyDWGDecoderAddOn$DWGFormat(aLucyEnv, ConfigProperties.load(getConfigSourceName()), this);
    // The format is wrapped in a shared-model wrapper and kept in fLayerFormat, which unplugFrom
    // uses to tell whether anything is plugged.
    fLayerFormat = SharedModelsFormatWrapper.of(new DwgGXYLayerCodec(this, format));
    fLayerFormat.plugInto(aLucyEnv);
    // Registers codecs under the older key names (modelCodec, modelCodec.modelList,
    // GXYLayerCodec.*) next to the current "2" keys, so workspaces stored under those names can
    // still be restored.
    registerWorkspaceCodecs(aLucyEnv);
  }

  private void registerWorkspaceCodecs(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new UidCodec(
                    TLcyDWGDecoderAddOn$DWGFormat.keyPrefix +
                            "GXYLayerCodec." +
                            "layerList" ));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new UidCodec(
                    TLcyDWGDecoderAddOn$DWGFormat.keyPrefix +
                            "GXYLayerCodec." +
                            "modelListWrapperCodec" ));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new UidCodec(
                    TLcyDWGDecoderAddOn$DWGFormat.keyPrefix +
                            "modelCodec" ));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new DwgLayerRestoreCodec(
                    this,
                    TLcyDWGDecoderAddOn$DWGFormat.keyPrefix +
                            "modelCodec" +
                            "." +
                            "modelList" ));
  }

  /**
   * Loads the configuration only once and keeps it for later calls.
   */
  private ALcyProperties getCachedPreferences() {
    if (fPreferences == null) {
      fPreferences = ConfigProperties.load(getConfigSourceName());
    }
    return fPreferences;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Calling this twice, or before plugInto, does nothing.
    if (fLayerFormat != null) {
      fLayerFormat.unplugFrom(aLucyEnv);
      fLayerFormat = null;
    }
  }

  public boolean getShowDWGSubLayers() {
    return showDWGSubLayers;
  }

  public void setShowDWGSubLayers(boolean aShow) {
    showDWGSubLayers = aShow;
  }

  /**
   * True if we should display a dialog for selecting the layers from a
   * DWG model that need to be visible, False otherwise.
   */
  public boolean getShowLayerSelector() {
    return showLayerSelector;
  }

  public void setShowLayerSelector(boolean aShowLayerSelector) {
    showLayerSelector = aShowLayerSelector;
  }

  /**
   * Referencing the class forces the JVM to load it, and a missing DWG library then fails here,
   * during plugInto.
   */
  private void loadDecoderClass() {
    TLcdDWGModelDecoder.class.getName();
  }

  /**
   * Compare two strings that represent layer names.
   *
   * @return a negative integer, zero, or a positive integer as the first
   *         argument is less than, equal to, or greater than the
   *         second, according to a localized lexicographicl order and sort
   *         order.
   */
  private int compareLayerNames(String aString1,
                                String aString2,
                                SortOrder aSortOrder) {
    // Comparison based on Collator - to support a localized implementation of a
    // lexicographically based comparison.
    int comparison;
    if (aString1 == null && aString2 == null) {
      comparison = 0;
    } else if (aString1 == null) {
      comparison = -1;
    } else if (aString2 == null) {
      comparison = 1;
    } else {
      comparison = Collator.getInstance().compare(aString1, aString2);
    }

    // According to the chosen sort order we adjust the result.
    if (aSortOrder == SortOrder.ASCENDING) {
      comparison = -comparison;
    }

    return comparison;
  }

  /**
   * Shows a dialog with a check box for each child model of the given model
   * list and removes the models that are not selected.
   */
  private void removeUnselectedLayers(ILcyLucyEnv env,
                                      com.luciad.model.TLcdModelList aModel,
                                      SortOrder aSortOrder) {
    // First, fill a List with the names of all the child models, so that we can
    // display them in the Dialog.
    ArrayList list = new ArrayList();
    // Each entry keeps the child's original index, so the model can still be found after the list
    // is sorted.
    for (int i = 0; i < aModel.getModelCount(); i++) {
      list.add(new NamedIndex(getModelDisplayName(aModel.getModel(i)), i));
    }

    // Possibly sort the layers according to a specified order.
    if (aSortOrder != SortOrder.NONE) {
      Collections.sort(list, new LayerNameComparator(this, aSortOrder));
    }

    // Display the check box dialog.
    Component parent = null;
    // The dialog gets no parent when there is no top-level component.
    if (env.getTopLevelComponentCount() > 0) {
      parent = env.getTopLevelComponent(0);
    }

    boolean[] selectedLayers = CheckBoxListPanel.choose(
        parent,
        Language.getString("Choose layers"),
        Language.getString("Choose layers to add:"),
        list,
        FileDialogs.getInstance(env));

    // Remove all the unselected layers from the given group model.
    if (selectedLayers != null) {
      // The unchecked children are collected first and removed afterwards, so removing them does
      // not shift the indices that are still being read.
      ArrayList unselectedModels = new ArrayList(list.size());
      for (int i = 0; i < list.size(); i++) {
        // The dialog's result array lines up with the sorted list, not with the model's own child
        // order.
        if (!selectedLayers[i]) {
          unselectedModels.add(aModel.getModel(((NamedIndex)list.get(i)).getIndex()));
        }
      }

      for (Iterator modelIterator = unselectedModels.iterator(); modelIterator.hasNext(); ) {
        com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel)modelIterator.next();
        aModel.removeModel(model);
      }
    }
  }

  /**
   * Only the last path segment of the descriptor's display name is shown, for example
   * "/data/site/plan.dwg" becomes "plan.dwg".
   */
  private String getModelDisplayName(com.luciad.model.ILcdModel aModel) {
    String displayName = aModel.getModelDescriptor().getDisplayName();
    return getFileName(displayName);
  }

  private String getFileName(String aFileName) {
    File file = new File(aFileName);
    return file.getName();
  }

}
