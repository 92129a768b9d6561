package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.internal.lucy.addons.drawing.support.DrawingModelSupport;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A dialog for creating a new drawing layer.
 */
public class NewDrawingLayerDialog extends CompositeCustomizerPanel {

  /**
   * Creates a new NewDrawingLayerDialog.
   * @param aLucyEnv The {@link com.luciad.lucy.ILcyLucyEnv} that this dialog is used in.
   * @param aLayerFilter The filter to filter objects.
   * @param aModelDescriptor The name of the selected type of layer
   * @param aParent The parent properties
   */
  public NewDrawingLayerDialog(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerFilter,
                               String aModelDescriptor, ALcyProperties aParent) {
    super(Language.getString("Create a new Drawing layer"), new BorderLayout());
    // This is decided once. It picks the table filter and the table header, and
    // PropertyTableCustomizer makes the same feature-or-property choice.
    boolean dataModel = DrawingModelSupport.shouldUseDataModel(aModelDescriptor, aParent);

    DisplayNameCustomizer nameCustomizer = new DisplayNameCustomizer(aLayerFilter, aLucyEnv);
    // Each section adds a header row and then its customizer row, so the order on screen is name,
    // coordinate system, then table.
    ComponentLabels.addRow(this, LabeledPanels.getInstance().createHeader(Language.getString("Layer name")));
    ComponentLabels.addRow(this, nameCustomizer);
    addCustomizerPanel(nameCustomizer, false);

    ModelReferenceCustomizer referenceCustomizer = new ModelReferenceCustomizer(aLayerFilter, aLucyEnv);
    ComponentLabels.addRow(this, LabeledPanels.getInstance().createHeader(Language.getString("Coordinate System")));
    ComponentLabels.addRow(this, referenceCustomizer);
    addCustomizerPanel(referenceCustomizer, false);


    PropertyTableCustomizer tableCustomizer;
    // The two filters accept disjoint descriptor types, so the table customizer only ever works on
    // one kind.
    if (dataModel) {
      // When a DataModel will be created we will filter all existing DataModels.
      tableCustomizer = new PropertyTableCustomizer(new DrawingLayerFilter(this), aModelDescriptor, aParent, aLucyEnv);
    } else {
      // When a Drawing will be created we only filter ModelDescriptors that are not DataModelDescriptors
      tableCustomizer = new PropertyTableCustomizer(new NonDrawingLayerFilter(this), aModelDescriptor, aParent, aLucyEnv);
    }

    Component tablePropertyLabel = LabeledPanels.getInstance().createHeader(dataModel ? Language
        .getString("Properties") : Language.getString("Features"));
    // The morpher turns the context object into its model descriptor before the table customizer
    // receives it.
    FilteredCustomizerPanel filteredCustomizerPanel = new FilteredCustomizerPanel(null, tableCustomizer, new ModelDescriptorMorpher(this));
    addCustomizerPanel(filteredCustomizerPanel, false);
    ComponentLabels.addRow(this, tablePropertyLabel);
    ComponentLabels.addRow(this, filteredCustomizerPanel);

    aLucyEnv.getHelpManager().registerHelpId(this, "HelpIDaddons.redlining.newlayerdialog");
  }
}
