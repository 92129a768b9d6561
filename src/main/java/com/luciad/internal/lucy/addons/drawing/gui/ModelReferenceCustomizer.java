/*
 * Lets the user set the coordinate system of a new model in one of two ways, chosen with a pair of
 * radio buttons: pick a reference from a list, or copy the reference of an existing layer. Using
 * either chooser selects its radio button and marks changes pending. On apply, the selected
 * option's reference is set on the model taken from the TLcyModelMetaDataContext. When the panel
 * is loaded from such a context, the model's current reference is shown in the list chooser.
 * Listeners are detached during that load so it does not count as a user change.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.modelreference.TLinModelReferenceChooser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A customizer panel for the model reference of a layer.
 */
final class ModelReferenceCustomizer extends ALcyCustomizerPanel {

  final TLinModelReferenceChooser referenceChooser;
  final LayerChooserPanel layerChooser;
  final JRadioButton chooseFromListButton;
  final JRadioButton copyFromLayerButton;

  /**
   * Clicking either radio button flags pending changes, even if neither chooser changes.
   */
  private final ActionListener changeListener =
      e -> setChangesPending(true);

  private final PropertyChangeListener referenceListener =
      new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          Object previousReference = evt.getOldValue();
          Object newReference = evt.getNewValue();

          // A non-null reference means one was picked from the list, so that option becomes
          // selected. A null value is not kept when the previous value was a grid or geodetic
          // reference: that reference is put back later on the event thread instead of flagging a
          // change. Any other previous value leaves the null in place.
          if (newReference != null) {
            chooseFromListButton.setSelected(true);
            setChangesPending(true);
          } else if (previousReference instanceof ILcdGridReference) {
            // Reject the null value
            TLcdAWTUtil.invokeLater(() -> referenceChooser.setReference((ILcdGridReference) previousReference));
          } else if (previousReference instanceof ILcdGeodeticReference) {
            // Reject the null value
            TLcdAWTUtil.invokeLater(() -> referenceChooser.setReference((ILcdGeodeticReference) previousReference));
          }
        }
      };

  private final PropertyChangeListener layerListener =
      new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // Picking a layer switches to the copy option.
          copyFromLayerButton.setSelected(true);
          setChangesPending(true);
        }
      };

  ModelReferenceCustomizer(ILcdFilter aModelMetaDataContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aModelMetaDataContextFilter);

    chooseFromListButton = new JRadioButton(TLcyLang.getString("Choose from list"));
    copyFromLayerButton = new JRadioButton(TLcyLang.getString("Copy from layer"));

    ButtonGroup radioButtons = new ButtonGroup();
    radioButtons.add(chooseFromListButton);
    radioButtons.add(copyFromLayerButton);

    // The list option is the default, the same state updateCustomizerPanelFromObject sets on load.
    chooseFromListButton.setSelected(true);

    referenceChooser = new TLinModelReferenceChooser(aLucyEnv, 2);
    layerChooser = new LayerChooserPanel(aLucyEnv, 2);

    // Preselects the first selected layer of the active map, if any. This runs before
    // addListeners, so the preselection neither flags pending changes nor switches the radio
    // buttons.
    ILcyGenericMapComponent activeMapComponent = aLucyEnv.getCombinedMapManager().getActiveMapComponent();
    if (activeMapComponent != null) {
      List selectedLayersAsList = activeMapComponent.getSelectedLayersAsList();
      if (!selectedLayersAsList.isEmpty()) {
        layerChooser.setLayer((ILcdLayer) selectedLayersAsList.get(0), activeMapComponent);
      }
    }

    // Two columns separated by a 5dlu gap: radio buttons on the left, at least 35dlu wide, and
    // choosers on the right, taking the spare width. Two rows separated by 2dlu, one per option.
    setLayout(new FormLayout(
        "left:max(35dlu;p):none, 5dlu:none, fill:default:grow",
        "fill:default:none, 2dlu, fill:default:none"
    ));
    CellConstraints cc = new CellConstraints();
    add(chooseFromListButton, cc.xy(1, 1));
    add(referenceChooser, cc.xy(3, 1));
    add(copyFromLayerButton, cc.xy(1, 3));
    add(layerChooser, cc.xy(3, 3));

    addListeners();
  }

  @Override
  protected boolean applyChangesImpl() {
    // Returns true only when a reference was actually set. With the list option, the chooser must
    // hold a reference and the model must extend ALcdModel. With the copy option, a layer must be
    // chosen, its model must have a non-null reference, and the target model must extend
    // ALcdModel. Every other case leaves the model unchanged and returns false.
    if (getObject() instanceof TLcyModelMetaDataContext) {
      ILcdModel model = ((TLcyModelMetaDataContext) getObject()).getModel();

      if (chooseFromListButton.isSelected()) {
        ILcdGeoReference reference = referenceChooser.getReference();
        if (reference != null && model instanceof ALcdModel) {
          ((ALcdModel) model).setModelReference((ILcdModelReference) reference);
          return true;
        }
      } else if (copyFromLayerButton.isSelected()) {
        ILcdLayer layer = layerChooser.getLayer();
        if (layer != null) {
          ILcdModelReference modelReference = layer.getModel().getModelReference();
          if (modelReference != null && model instanceof ALcdModel) {
            ((ALcdModel) model).setModelReference(modelReference);
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    removeListeners();
    try {
      if (getObject() instanceof TLcyModelMetaDataContext) {
        ILcdModel model = ((TLcyModelMetaDataContext) getObject()).getModel();
        ILcdModelReference modelReference = model.getModelReference();
        // Only grid and geodetic references are shown. Any other reference, or none, leaves the
        // chooser at its previous value, while the list option is still selected.
        if (modelReference instanceof ILcdGridReference) {
          referenceChooser.setReference((ILcdGridReference) modelReference);
        } else if (modelReference instanceof ILcdGeodeticReference) {
          referenceChooser.setReference((ILcdGeodeticReference) modelReference);
        }
        chooseFromListButton.setSelected(true);
      }
    } finally {
      // Reattached in finally so that a failure while loading does not leave the panel ignoring
      // user input.
      addListeners();
    }
  }

  /**
   * Must stay the exact mirror of removeListeners, since the pair brackets each programmatic
   * update.
   */
  private void addListeners() {
    chooseFromListButton.addActionListener(changeListener);
    copyFromLayerButton.addActionListener(changeListener);
    layerChooser.addPropertyChangeListener("layer", layerListener);
    referenceChooser.addPropertyChangeListener("reference", referenceListener);
  }

  private void removeListeners() {
    chooseFromListButton.removeActionListener(changeListener);
    copyFromLayerButton.removeActionListener(changeListener);
    layerChooser.removePropertyChangeListener("layer", layerListener);
    referenceChooser.removePropertyChangeListener("reference", referenceListener);
  }
}
