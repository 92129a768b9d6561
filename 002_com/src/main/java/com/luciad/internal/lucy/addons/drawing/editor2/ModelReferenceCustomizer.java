/*
 * Lets the user set a model's reference either by picking one in a ReferenceField or by copying
 * the reference of a layer chosen in a LayerChooser. Two grouped radio buttons decide which source
 * is applied. Listeners on the buttons and on both choosers mark changes pending, and a chooser
 * edit switches the radio selection to that chooser. Refreshing loads the model's current
 * reference into the field with the listeners detached. Applying writes the selected source's
 * reference to the model when the model is a ModelWithReference.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.addons.modelreference.ReferenceField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelWithReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Customizer for the ModelReference of the selected layer.
 */
final class ModelReferenceCustomizer extends ALcyCustomizerPanel {

  /**
   * These fields are package-visible because ModelReferenceChangeListener and LayerChangeListener
   * read and update them.
   */
  final ReferenceField referenceChooser;
  final LayerChooser layerChooser;

  final JRadioButton chooseListButton;
  final JRadioButton copyLayerButton;

  /**
   * One listener serves both radio buttons. Clicking either only marks changes pending; the actual
   * choice is read from the buttons when applying.
   */
  private final ActionListener actionListener = e -> setChangesPending(true);

  private final PropertyChangeListener referenceListener = new ModelReferenceChangeListener(this);
  private final PropertyChangeListener layerListener = new LayerChangeListener(this);

  ModelReferenceCustomizer(ILcdFilter layerFilter, ILcyLucyEnv aLucyEnv) {
    super(layerFilter);

    chooseListButton = new JRadioButton(Language.getString("Choose from list"));
    copyLayerButton = new JRadioButton(Language.getString("Copy from layer"));

    ButtonGroup group = new ButtonGroup();
    group.add(chooseListButton);
    group.add(copyLayerButton);

    chooseListButton.setSelected(true);

    referenceChooser = new ReferenceField(aLucyEnv, 2);
    layerChooser = new LayerChooser(aLucyEnv, 2);

    // The layer chooser starts on the first layer of the active map, but only if there is an
    // active map with at least one layer; otherwise it keeps its initial state.
    ILcyGenericMapComponent lRefMapView = aLucyEnv.getCombinedMapManager().getActiveMapComponent();
    if (lRefMapView != null) {
      List layers = lRefMapView.getLayers();
      if (!layers.isEmpty()) {
        layerChooser.setLayer((ILcdLayer) layers.get(0), lRefMapView);
      }
    }

    // Column 1 holds the radio buttons, column 2 is a fixed 5dlu gap and column 3 is the growing
    // chooser. Row 2 is a 2dlu gap between the two button-and-chooser pairs.
    setLayout(new FormLayout(
        "left:max(35dlu;p):none, 5dlu:none, fill:default:grow", // 3 columns
        "fill:default:none, 2dlu, fill:default:none" // 3 lines
    ));

    CellConstraints cc = new CellConstraints();

    add(chooseListButton, cc.xy(1, 1));
    add(referenceChooser, cc.xy(3, 1));

    add(copyLayerButton, cc.xy(1, 3));
    add(layerChooser, cc.xy(3, 3));

    // Listeners are attached last, so building the components and preselecting the list option do
    // not report pending changes.
    addListeners();
  }

  /**
   * Returns true only when a reference was written. The list option needs a non-null field
   * reference, and the layer option needs a chosen layer whose model has a non-null reference.
   * Both options need the model to be a ModelWithReference; every other case returns false and
   * leaves the model unchanged.
   */
  @Override
  protected boolean applyChangesImpl() {
    if (getObject() instanceof ModelMetaDataContext) {
      ModelMetaDataContext mctx = (ModelMetaDataContext) getObject();
      ILcdModel m = mctx.getModel();
      if (chooseListButton.isSelected()) {
        ILcdGeoReference reference = referenceChooser.getReference();
        if (reference != null) {
          if (m instanceof ModelWithReference) {
            ModelWithReference layerModel = (ModelWithReference) m;
            // The field yields an ILcdGeoReference, which is cast to ILcdModelReference; the cast
            // throws ClassCastException if the chosen reference does not implement that type.
            layerModel.setModelReference((ILcdModelReference) reference);
            return true;
          }
        }
      } else if (copyLayerButton.isSelected()) {
        ILcdLayer layer = layerChooser.getLayer();
        if (layer != null) {
          ILcdModelReference layerRef = layer.getModel().getModelReference();
          if (layerRef != null) {
            if (m instanceof ModelWithReference) {
              ModelWithReference layerModel = (ModelWithReference) m;
              layerModel.setModelReference(layerRef);
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Listeners are removed so that loading the reference and reselecting the list option neither
    // mark changes pending nor trigger ModelReferenceChangeListener's restore step. The finally
    // block re-adds them even if loading fails.
    removeListeners();
    try {
      if (getObject() instanceof ModelMetaDataContext) {
        ModelMetaDataContext mctx = (ModelMetaDataContext) getObject();
        ILcdModel model = mctx.getModel();
        ILcdModelReference modelReference = model.getModelReference();
        // A reference that is neither grid nor geodetic leaves the field showing its previous
        // value, although the list option is still selected.
        if (modelReference instanceof ILcdGridReference) {
          final ILcdGridReference gr = (ILcdGridReference) modelReference;
          referenceChooser.setGridReference(gr);
        } else if (modelReference instanceof ILcdGeodeticReference) {
          final ILcdGeodeticReference gr = (ILcdGeodeticReference) modelReference;
          referenceChooser.setGeodeticReference(gr);
        }
        chooseListButton.setSelected(true);
      }
    } finally {
      addListeners();
    }
  }

  /**
   * This method and removeListeners must stay symmetric, because each refresh removes and then
   * re-adds. Any listener added here but not removed there would be registered again on every
   * refresh.
   */
  private void addListeners() {
    chooseListButton.addActionListener(actionListener);
    copyLayerButton.addActionListener(actionListener);
    layerChooser.addPropertyChangeListener("layer", layerListener);
    referenceChooser.addPropertyChangeListener("reference", referenceListener);
  }

  private void removeListeners() {
    chooseListButton.removeActionListener(actionListener);
    copyLayerButton.removeActionListener(actionListener);
    layerChooser.removePropertyChangeListener("layer", layerListener);
    referenceChooser.removePropertyChangeListener("reference", referenceListener);
  }

}
