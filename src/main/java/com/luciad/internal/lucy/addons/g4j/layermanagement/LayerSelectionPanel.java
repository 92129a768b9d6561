/*
 * Builds a Swing panel where the user ticks layers of the wizard's current map component. It also
 * offers a checkbox that switches between all layers and raster layers only, and select-all and
 * select-none buttons. The wizard action holds the shared state: the raster-only flag, the current
 * map component and terrain layers, and the layer manager's filter. Construction and refresh
 * rebuild the layer list and lay the panel out again, while toggling the checkbox keeps the list
 * and only replaces its filter. With no map component the list is null and a prompt label takes
 * its place.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Panel in which the user selects layers, optionally restricted to raster layers.
 * The layers are listed in a {@link LayerCheckBoxPanel}.
 */
class LayerSelectionPanel extends JPanel {

  LayerCheckBoxPanel layerList;
  /**
   * Shared by every layout pass; values carry over between adds, so each field a component needs
   * is set again before it is added.
   */
  GridBagConstraints constraints = new GridBagConstraints();
  JCheckBox showOnlyRastersBox;
  final String showOnlyRastersLabel = TLcyLang.getString( "Show only rasters" );
  final String rasterLayersTitle = TLcyLang.getString( "Raster layers" );
  final String allLayersTitle = TLcyLang.getString( "All layers" );
  private TerrainWizardAction action;
  private JButton selectAllButton;
  private JButton selectNoneButton;


  public LayerSelectionPanel( TerrainWizardAction pTerrainWizardAction ) {
    action = pTerrainWizardAction;

    setLayout( new GridBagLayout() );

    showOnlyRastersBox = new JCheckBox( showOnlyRastersLabel );
    showOnlyRastersBox.setSelected( action.getShowOnlyRasterLayers() );
    showOnlyRastersBox.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // The new value is the negation of the flag stored in the action, not the checkbox state.
        // The two agree because the box starts from the action's value.
        applyShowOnlyRasters( !action.getShowOnlyRasterLayers() );
      }
    } );

    selectAllButton = new JButton( TLcyLang.getString( "Select all" ) );
    selectAllButton.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent pActionEvent ) {
        // The list is null while no map component is chosen, so both buttons then do nothing.
        if ( layerList != null ) {
          layerList.selectAll();
        }
      }
    } );

    selectNoneButton = new JButton( TLcyLang.getString( "Select none" ) );
    selectNoneButton.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent pActionEvent ) {
        if ( layerList != null ) {
          layerList.selectNone();
        }
      }
    } );

    // Stores the flag back in the action, builds the list and adds all components for the first
    // time.
    setShowOnlyRasters( action.getShowOnlyRasterLayers() );
  }

  /**
   * Re-reads the flag and builds a new list, so a change of map component or terrain layers in the
   * action's current info is picked up.
   */
  public void refresh() {
    setShowOnlyRasters( action.getShowOnlyRasterLayers() );
  }

  private void setShowOnlyRasters( boolean bShowOnlyRasters ) {
    action.setShowOnlyRasterLayers( bShowOnlyRasters );
    createLayerList();
    layoutComponents();
  }

  /**
   * Unlike setShowOnlyRasters, this keeps the existing list panel and only gives it a new filter
   * before laying out again.
   */
  private void applyShowOnlyRasters( boolean bShowOnlyRasters ) {
    action.setShowOnlyRasterLayers( bShowOnlyRasters );
    // A layer is listed only if it passes every filter added here. With raster-only off and no
    // layer manager filter, no filter is added.
    TLcyCompositeAndFilter filter = new TLcyCompositeAndFilter();
    if ( action.getShowOnlyRasterLayers() )
      filter.addFilter( new RasterLayerFilter( action ) );
    if ( action.getAddOnModel().getLayerManager().getGXYLayerFilter() != null )
      filter.addFilter( action.getAddOnModel().getLayerManager().getGXYLayerFilter() );
    if ( layerList != null )
      layerList.setGXYLayerFilter( filter );
    layoutComponents();
  }

  private void createLayerList() {
    if ( action.getCurrentInfo().getMapComponent() != null ) {
      TLcyCompositeAndFilter filter = new TLcyCompositeAndFilter();
      if ( action.getShowOnlyRasterLayers() )
        filter.addFilter( new RasterLayerFilter( action ) );
      if ( action.getAddOnModel().getLayerManager().getGXYLayerFilter() != null )
        filter.addFilter( action.getAddOnModel().getLayerManager().getGXYLayerFilter() );
      // The fourth argument is true exactly when the current info has no terrain layers; those
      // terrain layers are passed as the last argument.
      layerList = new LayerCheckBoxPanel( action.getAddOnModel(),
                                          action.getCurrentInfo().getMapComponent(),
                                          filter,
                                          action.getCurrentInfo().getTerrainGXYLayers().isEmpty(),
                                          action.getCurrentInfo().getTerrainGXYLayers() );
    } else {
      layerList = null;
    }
  }

  private void layoutComponents() {
    // Each pass adds new children, such as a new scroll pane, so the old ones are removed first.
    removeAll();

    // Row 0 spans both columns and takes all spare width and height.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.CENTER;
    if ( layerList != null ) {
      JScrollPane layerScrollPane = new JScrollPane( layerList );
      // The border title follows the raster-only flag.
      layerScrollPane.setBorder( new javax.swing.border.TitledBorder( action.getShowOnlyRasterLayers() ? rasterLayersTitle : allLayersTitle ) );
      add( layerScrollPane, constraints );
    } else {
      add( new JLabel( TLcyLang.getString( "Choose map component first" ) ), constraints );
    }

    // Row 1, column 1 holds the checkbox on the right; a weighty of 0 leaves all vertical space to
    // row 0.
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.EAST;
    add( showOnlyRastersBox, constraints );


    JPanel selectButtons = new JPanel( new FlowLayout( FlowLayout.LEFT, 4, 0 ) );
    selectButtons.add( selectAllButton );
    selectButtons.add( selectNoneButton );

    // Row 1, column 0 holds the buttons on the left; gridwidth is still 1 from the checkbox.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.WEST;

    add( selectButtons, constraints );


    // Needed after replacing the children so that the new components are laid out and shown.
    ALinGUIUtil.revalidate( this );
  }

  private static class RasterLayerFilter implements ILcdFilter {
    private TerrainWizardAction action;

    public RasterLayerFilter( TerrainWizardAction action ) {
      this.action = action;
    }

    /**
     * Returns true if the layer is a raster layer.
     * @param pGXYLayer the layer to ask
     * @return  true if it is a raster layer
     */
    @Override
    public boolean accept( Object pGXYLayer ) {
      // Any object that is not a GXY layer is rejected.
      if ( !( pGXYLayer instanceof ILcdGXYLayer ) ) {
        return false;
      }
      // A new content type provider is built from the Lucy environment on every call.
      return TerrainWizardAction.isRasterLayer( (ILcdGXYLayer) pGXYLayer,
                                                new TLcyCompositeModelContentTypeProvider( action.getAddOnModel().getLucyEnv() ) );
    }
  }
}
