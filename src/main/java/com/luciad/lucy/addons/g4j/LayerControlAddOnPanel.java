/*
 * Wires the combo box, tool button, action bar and two sliders of a layer control container panel
 * to the add-on model, and keeps each widget and its model value in step in both directions. The
 * combo box lists the map components of the map manager and follows its add and remove events. The
 * button runs UpdateLayersAction, which updates the model's layers either from the selected map's
 * area of interest (compact mode) or with no map or bounds. The transparency slider drives an
 * alpha-capable object found on the layer selected in the layer control, and the icon size slider
 * drives the model's global icon scale along a squared curve. To stop feedback loops, each
 * listener detaches the listener on the other side while it writes, then attaches it again;
 * dispose removes the listeners held by the model and the map manager.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.layermanagement.TerrainWizardAction;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLFillStyleCapable;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.ILcdGLTransparencyCapable;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Connects the components of the layer control container panel to the add-on model, and adds a
 * terrain wizard action to the action bar when it is empty.
 */
class LayerControlAddOnPanel {

  /**
   * Used only for debug output when the area of interest bounds can't be computed.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LayerControlAddOnPanel.class.getName() );

  // the minimum icon scale value on the icon size slider
  private float minIconScale = 0.0001f;
  // the maximum icon scale value on the slider
  private float maxIconScale = 100000000f;
  /**
   * Power used between slider position and icon scale: a normalized slider position t gives the
   * scale t squared across the minimum to maximum range, so the lower half of the slider covers
   * only the lowest quarter of that range.
   */
  private static final double sliderExponent = 2;

  /**
   * Supplies the Lucy environment, the compact mode flag, the global icon scale and the view to
   * repaint.
   */
  private AddOnModel addOnModel;
  /**
   * Its selected layer decides the transparency targets; its property changes drive
   * SelectedLayerListener.
   */
  private LayerControlPanel layerControl;

  /**
   * Holds ILcyMapComponent items, which UpdateLayersAction casts back when it reads the selection.
   */
  private JComboBox mapComboBox;
  private JButton addLayerButton;
  /**
   * Stays null in compact mode, since the action bar is fetched and listened to only otherwise.
   */
  private ILcyActionBar actionBar;
  private JSlider transparencySlider;
  private TransparencySliderListener transparencySliderListener = new TransparencySliderListener();
  private JSlider iconSizeSlider;
  private IconSizeSliderListener iconSizeSliderListener = new IconSizeSliderListener();
  private IconScalePropertyListener iconScaleListener = new IconScalePropertyListener();
  /**
   * Object whose alpha the transparency slider reads and writes; null when the selected layer
   * offers none, in which case slider moves are ignored and the slider shows its minimum.
   */
  private ILcdGLTransparencyAlphaCapable transparencyAlphaTarget;
  private TransparencyAlphaListener transparencyAlphaListener = new TransparencyAlphaListener();
  /**
   * The selected layer when it is transparency capable; its enabled flag, together with a non-null
   * alpha target, decides whether the slider is enabled.
   */
  private ILcdGLTransparencyCapable transparencyTarget;
  // listen to the transparency enabled
  private TransparencyEnabledListener transparencyEnabledListener = new TransparencyEnabledListener();
  /**
   * Kept in a field so dispose can remove the very instance that was registered.
   */
  private MapComponentListener mapManagerListener;

  /**
   * Each slider gets its starting value before its change listener is attached, so that first
   * setValue writes nothing back to the model or a layer.
   */
  public LayerControlAddOnPanel( G4jLayerControlPanel aLayerControlContainerPanel,
                                 AddOnModel aAddOnModel ) {

    addOnModel = aAddOnModel;
    mapComboBox = aLayerControlContainerPanel.getComboBox();
    ILcyMapManager mapManager = aAddOnModel.getLucyEnv().getMapManager();
    // add all items
    for ( int mapIndex = 0; mapIndex < mapManager.getMapComponentCount(); mapIndex++ ) {
      // Adds the maps present now; maps added or removed later arrive through
      // MapComponentListener.
      mapComboBox.addItem( mapManager.getMapComponent( mapIndex ) );
    }
    // listen to all map changes
    mapManagerListener = new MapComponentListener();
    mapManager.addMapManagerListener( mapManagerListener );
    addLayerButton = aLayerControlContainerPanel.getToolButton();
    // Ties the button to an UpdateLayersAction for this model.
    new ActionBinder( addLayerButton,
                      new UpdateLayersAction( addOnModel ) );
    addLayerButton.setIcon( new TLcdSWIcon( TLcdIconFactory.create( "add_layer_from_map" ) ) );
    // if we are in the small addon no text should be visible
    if ( addOnModel.isCompactMode() ) {
      // Compact mode shows the icon only.
      addLayerButton.setText( "" );
    } else {
      addLayerButton.setText( TLcyLang.getString( "Layers" ) );
    }

    // small addon doesn't need an actionbar
    if ( !addOnModel.isCompactMode() ) {
      // Creating ActionBarListener may at once insert the terrain wizard action, when the bar has
      // no items yet.
      actionBar = aLayerControlContainerPanel.getActionBar();
      actionBar.addActionBarListener( new ActionBarListener() );
    }
    transparencySlider = aLayerControlContainerPanel.getPrimarySlider();
    transparencySlider.setToolTipText( TLcyLang.getString( "Control transparency alpha value" ) );
    // No layer has been selected yet, so the alpha target is null and this yields the slider
    // minimum.
    transparencySlider.setValue( computeTransparencySliderValue() );
    transparencySlider.addChangeListener( transparencySliderListener );
    iconSizeSlider = aLayerControlContainerPanel.getSecondarySlider();
    iconSizeSlider.setToolTipText( TLcyLang.getString( "Control icon size" ) );
    iconSizeSlider.setValue( iconScaleToSliderValue( addOnModel.getGlobalIconScale() ) );
    iconSizeSlider.addChangeListener( iconSizeSliderListener );
    // Lets the icon slider follow scale changes made elsewhere on the model.
    addOnModel.addPropertyChangeListener( iconScaleListener );
    // holds the selected layer
    layerControl = aLayerControlContainerPanel.getLayerControlPanel();
    // Every property change of the layer control re-picks the transparency targets from its
    // selected layer.
    layerControl.addPropertyChangeListener( new SelectedLayerListener() );

    // add listener to know when transparency is enabled
    addOnModel.addPropertyChangeListener( transparencyEnabledListener );
  }

  /**
   * Maps an alpha in 0..1 linearly onto the slider range and truncates; for a range of 0 to 100 an
   * alpha of 0.375 gives 37, and with no alpha target the slider minimum is returned.
   */
  private int computeTransparencySliderValue() {
    if ( transparencyAlphaTarget != null ) {
      return (int) ( transparencyAlphaTarget.getTransparencyAlpha() * ( transparencySlider.getMaximum() - transparencySlider.getMinimum() ) + transparencySlider.getMinimum() );
    }
    return transparencySlider.getMinimum();
  }

  /**
   * Detaches from the model and the map manager so this panel no longer reacts to their changes.
   */
  public void dispose() {
    addOnModel.removePropertyChangeListener( iconScaleListener );
    addOnModel.removePropertyChangeListener( transparencyEnabledListener );
    addOnModel.getLucyEnv().getMapManager().removeMapManagerListener( mapManagerListener );
  }

  /**
   * Mirrors map manager events into the combo box; event ids other than 0 and 1 are ignored.
   */
  private class MapComponentListener implements ILcyMapManagerListener {

    @Override
    public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
      // if a map is added add it to the combo box
      switch ( aMapManagerEvent.getId() ) {
      case 0: // map component added
        mapComboBox.addItem( aMapManagerEvent.getMapComponent() );
        break;
      case 1: // map component removed
        mapComboBox.removeItem( aMapManagerEvent.getMapComponent() );
        break;
      }
    }
  }

  /**
   * Holds its own reference to the model, the same one the enclosing panel was given.
   */
  private class UpdateLayersAction extends AbstractAction {

    private AddOnModel addOnModel;

    public UpdateLayersAction( AddOnModel aAddOnModel ) {
      addOnModel = aAddOnModel;
      putValue( NAME, TLcyLang.getString( "Update layers" ) );
    }

    /**
     * In compact mode nothing happens when no map is selected; with a map, updateLayers is called
     * even if the bounds could not be computed, and then gets null bounds.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
      // If we are in an addon check for the area of interest
      if ( addOnModel.isCompactMode() ) {
        // Copy the layers from the selected map
        ILcyMapComponent mapComponent = (ILcyMapComponent) mapComboBox.getSelectedItem();
        // Stays null when the transformation can't be created or the area of interest has no
        // bounds.
        ILcdBounds worldBounds = null;
        // Only when a map is selected; the bounds stay null if they can't be computed
        if ( mapComponent != null ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "aoi of map[" + mapComponent.getMapName() + "]" );
          }
          // get aoi layer
          TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
          // The transformation class is created by reflection, which is where the instantiation
          // and access exceptions come from.
          try {
            // get aoi bounds
            TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();
            // convert the lon lat bounds to world bounds (X/Y)
            TLcdXYBounds bounds = new TLcdXYBounds();
            // create the model to world transformation of the area of interest layer
            ILcdModelXYWorldTransformation transformation = (ILcdModelXYWorldTransformation) areaOfInterestLayer.getModelXYWorldTransfoClass().newInstance();
            // The model side of the transformation uses the reference of the area of interest
            // layer's model.
            transformation.setModelReference( areaOfInterestLayer.getModel().getModelReference() );
            // The world side uses the world reference of the map's main 2D view, so the bounds
            // come out in that view's world coordinates.
            transformation.setXYWorldReference( mapComponent.getMainGXYView().getXYWorldReference() );
            // Writes the result into bounds in place; it throws TLcdNoBoundsException when the
            // bounds can't be transformed.
            transformation.modelBounds2worldSFCT( lonLatBounds, bounds );
            worldBounds = bounds;
          } catch ( InstantiationException ex ) {
            // Each of the three failures is logged at debug level only and leaves worldBounds
            // null.
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Exception", ex );
            }
          } catch ( IllegalAccessException ex ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Exception", ex );
            }
          } catch ( TLcdNoBoundsException ex ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Exception", ex );
            }
          }
          // update the layers using the world bounds of the area of interest
          addOnModel.updateLayers( mapComponent, worldBounds );
        }
      } else {
        // Outside compact mode the update gets neither a map nor bounds.
        addOnModel.updateLayers( null, null );
      }
    }
  }

  /**
   * Turns the slider position into an alpha in 0..1; for a range of 0 to 100, position 25 gives
   * 0.25.
   */
  private class TransparencySliderListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      if ( transparencyAlphaTarget != null ) {
        // calculate the new alpha value
        float value = (float) ( transparencySlider.getValue() - transparencySlider.getMinimum() )
                      / ( transparencySlider.getMaximum() - transparencySlider.getMinimum() );
        // dont fire a property change
        transparencyAlphaTarget.removePropertyChangeListener( transparencyAlphaListener );
        // The alpha listener is off during this set, so the target's change event doesn't run
        // syncTransparencySlider and move the thumb the user is dragging.
        transparencyAlphaTarget.setTransparencyAlpha( value );
        // listen again
        transparencyAlphaTarget.addPropertyChangeListener( transparencyAlphaListener );
        // repaint the view
        addOnModel.getG4JView().repaint();
      }
    }
  }

  /**
   * Inverse of sliderValueToIconScale: normalize the scale, take the square root, spread over the
   * slider range. For a range of 0 to 100 a scale of 25,000,000 normalizes to about 0.25, its root
   * is 0.5, giving 50.
   */
  private int iconScaleToSliderValue( float aIconScale ) {
    // get a value between 0 and 1
    float normalizedIconScale = ( aIconScale - minIconScale ) / ( maxIconScale - minIconScale );
    // invert the exponentional power ( solve x=y^exponent )
    normalizedIconScale = (float) Math.pow( normalizedIconScale, 1. / sliderExponent );
    // calculate slider value
    float sliderValue = normalizedIconScale * ( iconSizeSlider.getMaximum() - iconSizeSlider.getMinimum() )
                        + iconSizeSlider.getMinimum();
    // The cast truncates, so converting a scale to a position and back can return a slightly
    // smaller scale.
    return (int) sliderValue;
  }

  /**
   * Normalizes the position, squares it and spreads it over the icon scale range; for a range of 0
   * to 100, position 50 gives 0.25 and so about 25,000,000, position 0 gives 0.0001 and position
   * 100 gives 100000000.
   */
  private float sliderValueToIconScale( int aSliderValue ) {
    // get a value between 0 and 1 , power scaled
    float normalizedSliderValue = ( (float) aSliderValue - iconSizeSlider.getMinimum() ) / ( iconSizeSlider.getMaximum() - iconSizeSlider.getMinimum() );
    normalizedSliderValue = (float) Math.pow( normalizedSliderValue, sliderExponent );
    float sliderValue = normalizedSliderValue * ( maxIconScale - minIconScale ) + minIconScale;
    return sliderValue;
  }

  /**
   * Pushes the slider's scale into the model; the model's scale listener is detached meanwhile so
   * the new value isn't turned back into a truncated slider position while the user drags.
   */
  private class IconSizeSliderListener implements ChangeListener {

    @Override
    public void stateChanged( ChangeEvent e ) {
      if ( addOnModel != null ) {
        addOnModel.removePropertyChangeListener( iconScaleListener );
        addOnModel.setGlobalIconScale( sliderValueToIconScale( iconSizeSlider.getValue() ) );
        addOnModel.addPropertyChangeListener( iconScaleListener );
        // repaint the view with the new scales
        addOnModel.getG4JView().repaint();
      }
    }
  }

  /**
   * Moves the icon slider when the model's global icon scale changes, detaching the slider
   * listener so this setValue doesn't write a rounded scale back to the model.
   */
  private class IconScalePropertyListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Property names are matched without regard to case.
      if ( evt.getPropertyName().equalsIgnoreCase( "globalIconScale" ) ) {
        iconSizeSlider.removeChangeListener( iconSizeSliderListener );
        iconSizeSlider.setValue( iconScaleToSliderValue( addOnModel.getGlobalIconScale() ) );
        iconSizeSlider.addChangeListener( iconSizeSliderListener );
      }
    }
  }

  /**
   * Follows alpha changes made on the current target from outside this panel.
   */
  private class TransparencyAlphaListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( evt.getPropertyName().equalsIgnoreCase( "TransparencyAlpha" ) ) {
        syncTransparencySlider();
      }
    }
  }

  /**
   * Registered on both the model and the current transparency target; the slider is enabled only
   * when the new value is true and an alpha target exists, and the cast fails if the new value
   * isn't a Boolean.
   */
  private class TransparencyEnabledListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( evt.getPropertyName().equalsIgnoreCase( "TransparencyEnabled" ) ) {
        transparencySlider.setEnabled( ( (Boolean) evt.getNewValue() ) && ( transparencyAlphaTarget != null ) );
      }
    }
  }

  /**
   * Detaches the slider listener while setting the value so the alpha isn't written back to the
   * target it was just read from.
   */
  private void syncTransparencySlider() {
    // update the transparency slider but don't fire an extra change
    transparencySlider.removeChangeListener( transparencySliderListener );
    transparencySlider.setValue( computeTransparencySliderValue() );
    transparencySlider.addChangeListener( transparencySliderListener );
  }

  /**
   * Moves the transparency listeners from the old targets to the ones of the newly selected layer,
   * then refreshes the slider's value and enabled state.
   */
  private class SelectedLayerListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // remove the previous property listeners
      if ( transparencyAlphaTarget != null ) {
        transparencyAlphaTarget.removePropertyChangeListener( transparencyAlphaListener );
      }
      if ( transparencyTarget != null ) {
        transparencyTarget.removePropertyChangeListener( transparencyEnabledListener );
      }
      //get the selected layer
      transparencyAlphaTarget = null;
      transparencyTarget = null;
      ILcdLayer selectedLayer = layerControl.getSelectedLayer();

      // Only GL layers are searched; the instanceof test also rejects null.
      if ( selectedLayer != null && selectedLayer instanceof ILcdGLLayer ) {
        if ( selectedLayer instanceof ILcdGLTransparencyCapable ) {
          transparencyTarget = (ILcdGLTransparencyCapable) selectedLayer;
        }

        // Search order for the alpha target: the layer itself, then its painter, then the
        // painter's fill style; the first match wins.
        if ( selectedLayer instanceof ILcdGLTransparencyAlphaCapable ) {
          transparencyAlphaTarget = (ILcdGLTransparencyAlphaCapable) selectedLayer;
        } else {
          ILcdGLPainter painter = ( (ILcdGLLayer) selectedLayer ).getPainter();
          if ( painter instanceof ILcdGLTransparencyAlphaCapable ) {
            transparencyAlphaTarget = (ILcdGLTransparencyAlphaCapable) painter;
          } else if ( painter instanceof ILcdGLFillStyleCapable ) {
            ILcdGLStyle fillStyle = ( (ILcdGLFillStyleCapable) painter ).getFillStyle();
            if ( fillStyle instanceof ILcdGLTransparencyAlphaCapable ) {
              transparencyAlphaTarget = (ILcdGLTransparencyAlphaCapable) fillStyle;
            }
          }
        }
      }
      // add the property listeners
      if ( transparencyAlphaTarget != null ) {
        // The slider is synced only when an alpha target was found; otherwise it keeps its last
        // position.
        transparencyAlphaTarget.addPropertyChangeListener( transparencyAlphaListener );
        syncTransparencySlider();
      }
      if ( transparencyTarget != null ) {
        transparencyTarget.addPropertyChangeListener( transparencyEnabledListener );
        // Both conditions are required: transparency enabled on the layer and an alpha target to
        // drive.
        transparencySlider.setEnabled( transparencyTarget.isTransparencyEnabled() && ( transparencyAlphaTarget != null ) );
      } else {
        // With no transparency-capable layer the slider stays disabled even if an alpha target was
        // found.
        transparencySlider.setEnabled( false );
      }
    }
  }

  /**
   * Puts the terrain wizard action back whenever the action bar would otherwise be left empty.
   */
  private class ActionBarListener implements ILcyActionBarListener {

    /**
     * Adds the terrain wizard action when the action bar is empty.
     */
    public ActionBarListener() {
      if ( actionBar.getActionBarItemCount() == 0 ) {
        addTerrainWizardAction();
      }
    }

    @Override
    public void actionBarChanged( TLcyActionBarEvent aEvent ) {
      // an action bar item was removed
      if ( aEvent.getID() == TLcyActionBarEvent.ACTION_REMOVED ) {
        // see if we removed the last action
        if ( !( aEvent.getAction() instanceof TerrainWizardAction ) && aEvent.getActionBar().getActionBarItemCount() == 0 ) {
          // The test on the removed action means that removing the terrain wizard itself, as the
          // last item, does not add it again.
          addTerrainWizardAction();
        }
      }

    }

    /**
     * Creates a new action instance each time it is needed.
     */
    private void addTerrainWizardAction() {
      TerrainWizardAction terrainWizardAction = new TerrainWizardAction( addOnModel );
      terrainWizardAction.setIcon( TLcdIconFactory.create( "terrain_layer" ) );
      // Inserted into the default group.
      actionBar.insertAction( terrainWizardAction, TLcyGroupDescriptor.DEFAULT );
    }
  }


}
