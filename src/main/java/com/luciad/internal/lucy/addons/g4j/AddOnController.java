package com.luciad.internal.lucy.addons.g4j;

import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.g4j.action.SunDirectionAction;
import com.luciad.internal.lucy.addons.g4j.action.SunPositionAction;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.view.opengl.ILcdGLViewListener;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLViewEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller that binds gui and model for Globe4J add-on.
 */

public class AddOnController {

  /**
   * The model supplies the view, skybox, LOD settings and resolution exponents that every control
   * below reads and writes.
   */
  private AddOnModel addOnModel;
  private PropertyChangeListener modelPropertyListener;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private AddOnPanel panel;

  /**
   * The property name associated with the terrain lod property.
   * Whenever the terrain lod setting is changed, this property is fired.
   */
  public static final String TERRAIN_LOD_PROPERTY = "terrain lod";

  /**
   * Constructs the controller.
   * The controller will bind the gui to the view, so that slider changes in the gui cause a
   * render pass to be invoked.
   *
   * @param aPanel      the panel
   * @param aAddOnModel the model
   */
  public AddOnController( AddOnPanel aPanel, AddOnModel aAddOnModel ) {
    addOnModel = aAddOnModel;
    panel = aPanel;

    // Add an action listener to the fog edit buttons that opens a dialog that allows the user to
    // edit the view's fog.
    panel.getFogButton().addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        TLcdBeanEditAction action = new TLcdBeanEditAction( addOnModel.getG4JView().getFog() );
        if ( action.isEnabled() ) {
          action.actionPerformed( e );
        }
      }
    } );

    // Add an action listener to the camera edit buttons that opens a dialog that allows the user to
    // edit the view's camera.
    panel.getCameraButton().addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        TLcdBeanEditAction action = new TLcdBeanEditAction( addOnModel.getG4JView().getCamera() );
        if ( action.isEnabled() ) {
          action.actionPerformed( e );
        }
      }
    } );

    // Add an action listener to the skybox edit button that opens a dialog that allows the user to
    // edit the skybox.
    panel.getChooseSkyButton().addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        TLcdBeanEditAction action = new TLcdBeanEditAction( addOnModel.getSkybox() );
        if ( action.isEnabled() ) {
          action.actionPerformed( e );
        }
      }
    } );

    // now create the listener that will add/remove the skybox to/from the view
    // together with the button by which the skybox can be toggled
    final JCheckBox toggleSkyboxCheckBox = panel.getAtmosphereCheckBox();
    // The item listener is attached before setSelected(true) below, so that call fires SELECTED
    // and adds the skybox to the view at start-up.
    toggleSkyboxCheckBox.addItemListener( new ItemListener() {
      // The skybox is chosen again on each event from the model's current sun mode, so removal
      // only matches the added listener if that mode has not changed in between.
      private ILcdGLViewListener selectSkyboxListener() {
        if ( addOnModel.isGeocentric() ) {
          return addOnModel.getTerrainModel();
        } else {
          return addOnModel.getSkybox();
        }
      }

      public void itemStateChanged( ItemEvent e ) {
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
          addOnModel.getG4JView().addViewListener( selectSkyboxListener() );
          addOnModel.getG4JView().invalidate( true, this, "Added skybox" );
        } else if ( e.getStateChange() == ItemEvent.DESELECTED ) {
          addOnModel.getG4JView().removeViewListener( selectSkyboxListener() );
          addOnModel.getG4JView().invalidate( true, this, "Removed skybox" );
        }
      }
    } );
    // initial state of toggle button
    toggleSkyboxCheckBox.setSelected( true );

    // now create the listener for lighting
    final JCheckBox toggleLightingCheckBox = panel.getLightingCheckBox();
    // initial state of toggle button
    toggleLightingCheckBox.setSelected( addOnModel.getG4JView().isLightingEnabled() );
    // An action listener, unlike an item listener, does not fire on the setSelected call above, so
    // initialising the box does not write lighting back to the view.
    toggleLightingCheckBox.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        addOnModel.getG4JView().setLightingEnabled( ( ( JCheckBox ) e.getSource() ).isSelected() );
      }
    } );


    // Now initialize the slider and create the listener for terrain quality
    JSlider terrainLODSlider = panel.getTerrainLODSlider();
    double min = addOnModel.getGeometryLODChooser().getMinQuality();
    double max = addOnModel.getGeometryLODChooser().getMaxQuality();
    double cur = addOnModel.getGeometryLODChooser().getQuality();

    //slider goes from 0 to 1000.
    terrainLODSlider.setMinimum( 0 );
    terrainLODSlider.setMaximum( 1000 );
    // The quality range is mapped onto 0..1000; for min 0, max 2 and cur 0.5 the slider gets 250.
    // If max equals min the division gives NaN and the int cast yields 0.
    terrainLODSlider.setValue( ( int ) ( 1000 * ( ( cur - min ) / ( max - min ) ) ) );

    final JLabel terrainLODLabel = panel.getTerrainLODValueLabel();
    // The label shows the same fraction as a whole percent, truncated: 0.25 gives "25%".
    terrainLODLabel.setText( ( int ) ( ( cur - min ) / ( max - min ) * 100 ) + "%" );

    // This listener is added after setValue, so initialising the slider does not push a quality
    // back into the model or fire TERRAIN_LOD_PROPERTY.
    terrainLODSlider.addChangeListener( new TerrainLodSliderListener( terrainLODLabel ) );


    // Now initialize the slider and create the listener for texture quality
    JSlider textureLODSlider = panel.getTextureLODSlider();
    min = addOnModel.getTextureLODChooser().getMinQuality();
    max = addOnModel.getTextureLODChooser().getMaxQuality();
    cur = addOnModel.getTextureLODChooser().getQuality();

    //slider goes from 0 to 1000.
    textureLODSlider.setMinimum( 0 );
    textureLODSlider.setMaximum( 1000 );
    // The texture range uses the same 0..1000 mapping as the terrain slider, which lets the linked
    // mode copy raw slider values from one to the other.
    textureLODSlider.setValue( ( int ) ( 1000 * ( ( cur - min ) / ( max - min ) ) ) );

    final JLabel textureLODLabel = panel.getTextureLODValueLabel();
    textureLODLabel.setText( ( int ) ( ( cur - min ) / ( max - min ) * 100 ) + "%" );
    textureLODSlider.addChangeListener( new TextureLodSliderListener( textureLODLabel ) );


    JSlider frustumSlider = panel.getFrustumSlider();
    JLabel frustumLabel = panel.getFrustumValueLabel();
    // The frustum scale is cast to int, so any fractional part is dropped on the slider; the
    // slider keeps its own minimum and maximum.
    frustumSlider.setValue( (int) ( (TLcdGLCamera) addOnModel.getG4JView().getCamera() ).getFrustumScale() );
    frustumLabel.setText( Integer.toString( frustumSlider.getValue() ) );
    frustumSlider.addChangeListener( new FrustumSliderListener( frustumLabel ) );


    // set up fixed raster settings
    final JCheckBox toggleFixedRasterCheckBox =  panel.getFixedRastersCheckBox();
    // initial state of create button
    toggleFixedRasterCheckBox.setSelected( addOnModel.getFixedRasterSettings().isEnabled() );
    toggleFixedRasterCheckBox.addActionListener( new FixedRasterToggleListener() );

    // set up shared sizes
    JComboBox rasterSizeComboBox = panel.getRasterSizeCombo();
    JComboBox elevationMapSizeComboBox = panel.getSecondRasterSizeCombo();

    // Offers sizes 2, 4, ... 2048 (2^1 to 2^11). If the model's exponent is outside 1..11,
    // setSelectedItem below leaves the selection unchanged.
    for (int i = 1; i <= 11; i++) {
      rasterSizeComboBox.addItem( 1 << i );
      elevationMapSizeComboBox.addItem( 1 << i );
    }

    rasterSizeComboBox.setSelectedItem( 1 << addOnModel.getTextureResolutionExponent() );
    rasterSizeComboBox.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        int size = ( Integer ) ( ( JComboBox ) e.getSource() ).getSelectedItem();
        // Base-2 logarithm of a power of two, e.g. 1024 gives 10; the int cast truncates, which is
        // exact only for the listed power-of-two items.
        int sizeExponent = ( int ) ( Math.log( size ) / Math.log( 2 ) );
        addOnModel.setTextureResolutionExponent( sizeExponent );
      }
    } );

    elevationMapSizeComboBox.setSelectedItem( 1<< addOnModel.getElevationMapResolutionExponent() );
    elevationMapSizeComboBox.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        int size = ( Integer ) ( ( JComboBox ) e.getSource() ).getSelectedItem();
        int sizeExponent = ( int ) ( Math.log( size ) / Math.log( 2 ) );
        addOnModel.setElevationMapResolutionExponent( sizeExponent );
      }
    } );

    // Initialize FPS displays
    addOnModel.getG4JView().addViewListener(
        new FpsViewListener( aPanel.getCfpsValueLabel(),
                             aPanel.getAfpsValueLabel() )
    );

    // Listen for property changes of the model
    modelPropertyListener = new PropertyChangeListener() {
      // Model property changes are received but not acted on; the listener is kept so dispose can
      // remove it.
      public void propertyChange( PropertyChangeEvent evt ) {
      }
    };
    addOnModel.addPropertyChangeListener( modelPropertyListener );

    // Create the edit light action for editing the Sun position
    ILcdAction editLightAction;
    // The light editor is chosen once here; switching sun mode later does not change which action
    // the button runs.
    if (addOnModel.isGeocentric()) {
      editLightAction = new SunPositionAction(addOnModel);
    } else {
      editLightAction = new SunDirectionAction(addOnModel);
    }
    new ActionBinder(panel.getLightDirectionButton(), editLightAction);

    // Let the model know it is being controlled
    addOnModel.setTerrainController( this );
  }

  /**
   * Unlinks the gui from the model and removes the listeners from the model.
   */
  public void dispose() {
    // Dispose does not detach the Swing listeners or the FPS view listener added in the
    // constructor.
    addOnModel.setTerrainController( null );
    addOnModel.removePropertyChangeListener( modelPropertyListener );
    modelPropertyListener = null;
  }

  /**
   * Adds a propertyChangeListener.
   *
   * @param aListener the new listener.
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a given property change listener.
   *
   * @param aListener the property change listener.
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * When texture LOD is linked, the texture lod slider settings are linked with the terrain settings.
   * Whenever the terrain lod setting changes, this event {@link AddOnController#TERRAIN_LOD_PROPERTY} is fired, and if
   * linking is enabled the texture lod slider follows the terrain lod slider.
   *
   * @param aEnabled true if enabled, false otherwise
   */
  public void setTextureLodLinked( boolean aEnabled ) {
    // The disabled state of the texture slider is itself the link flag, so isTextureLodLinked
    // reads back what this sets.
    panel.getTextureLODSlider().setEnabled( !aEnabled );
    // On linking, the texture slider jumps to the terrain value, which fires its own listener and
    // updates the texture quality.
    if ( isTextureLodLinked() ) {
      panel.getTextureLODSlider().setValue( panel.getTerrainLODSlider().getValue() );
    }
  }

  /**
   * Returns whether the texture lod is linked, or not.
   * When texture LOD is linked, the texture lod slider settings are linked with the terrain settings.
   * Whenever the terrain lod setting changes, this event {@link AddOnController#TERRAIN_LOD_PROPERTY} is fired, and if
   * linking is enabled the texture lod slider follows the terrain lod slider.
   *
   * @return true if enabled, false otherwise
   */
  public boolean isTextureLodLinked() {
    return !panel.getTextureLODSlider().isEnabled();
  }



  private class FrustumSliderListener implements ChangeListener {
    private final JLabel valueLabel;

    public void stateChanged( ChangeEvent e ) {
      int value = ( ( JSlider ) e.getSource() ).getValue();
      ( ( TLcdGLCamera ) addOnModel.getG4JView().getCamera() ).setFrustumScale( value );
      valueLabel.setText( Integer.toString( value ) );
      addOnModel.getG4JView().repaint();
    }

    public FrustumSliderListener( JLabel aView_label ) {
      this.valueLabel = aView_label;
    }
  }

  private class TerrainLodSliderListener implements ChangeListener {
    private final JLabel terrainLodLabel;

    /**
     * Starts at 0, so the first event reports 0 as the old value whatever the initial quality was.
     */
    private double lastTerrainQuality = 0;

    public void stateChanged( ChangeEvent e ) {
      //slider goes from 0 to 1000.
      double min = addOnModel.getGeometryLODChooser().getMinQuality();
      double max = addOnModel.getGeometryLODChooser().getMaxQuality();
      int v = ( ( JSlider ) e.getSource() ).getValue();
      // Inverse of the constructor mapping: v = 250 with min 0 and max 2 gives q = 0.5.
      double q = min + ( ( ( double ) v ) / 1000.0 ) * ( max - min );
      addOnModel.getGeometryLODChooser().setQuality( q );
      // v / 10 turns 0..1000 into a whole percent: 257 gives "25%".
      terrainLodLabel.setText( ( int ) ( v / 10.0 ) + "%" );
      fPropertyChangeSupport.firePropertyChange( TERRAIN_LOD_PROPERTY, lastTerrainQuality, q );
      lastTerrainQuality = q;
      addOnModel.getG4JView().repaint();
      if ( isTextureLodLinked() ) {
        // Setting the texture slider triggers TextureLodSliderListener, which applies the matching
        // texture quality.
        panel.getTextureLODSlider().setValue( v );
      }
    }

    public TerrainLodSliderListener( JLabel aTerrain_LOD_Label ) {
      this.terrainLodLabel = aTerrain_LOD_Label;
    }
  }

  private class TextureLodSliderListener implements ChangeListener {
    private final JLabel textureLodLabel;

    public void stateChanged( ChangeEvent e ) {
      //slider goes from 0 to 1000.
      double min = addOnModel.getTextureLODChooser().getMinQuality();
      double max = addOnModel.getTextureLODChooser().getMaxQuality();
      double v = ( ( JSlider ) e.getSource() ).getValue();
      double q = min + ( v / 1000.0 ) * ( max - min );
      addOnModel.getTextureLODChooser().setQuality( q );
      textureLodLabel.setText( ( int ) ( v / 10.0 ) + "%" );
      addOnModel.getG4JView().repaint();
    }

    public TextureLodSliderListener( JLabel aTexture_LOD_Label ) {
      this.textureLodLabel = aTexture_LOD_Label;
    }
  }

  /**
   * The setting is flipped rather than set from the checkbox, so box and model stay in step only
   * if nothing else changes the setting.
   */
  private class FixedRasterToggleListener implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
      addOnModel.getFixedRasterSettings().setEnabled( !addOnModel.getFixedRasterSettings().isEnabled() );
    }
  }

  /**
   * This View Listener determines the frame rate.
   */
  private static class FpsViewListener implements ILcdGLViewListener {
    private HighResolutionTimer timer = new HighResolutionTimer();
    private double frameStartTime;
    private long frameCount = 0;
    private double totalTime = 0;
    private final JLabel currentFpsLabel;
    private final JLabel averageFpsLabel;

    public void postInit( TLcdGLViewEvent event ) {
    }

    public void preRender( TLcdGLViewEvent event ) {
      // The timer value taken here is paired with postRender; nested renders would overwrite it.
      frameStartTime = timer.start();
    }

    public void preObjectRender( TLcdGLViewEvent event ) {
    }

    public void postObjectRender( TLcdGLViewEvent event ) {
    }

    public void postRender( TLcdGLViewEvent event ) {
      // paint the frustum before stopping the timer!
      ( (TLcdGLCamera) event.getView().getCamera() ).paintFrustum( event.getView().getGLDrawable() );
      // get the current time in seconds
      timer.stop( frameStartTime );
      // The elapsed time is divided by 1000 to get seconds, assuming the timer reports
      // milliseconds.
      double currentTime = timer.getElapsedTime() / 1000.0;
      // sum the total time that we've run
      frameCount++;
      totalTime += currentTime;
      // determine the frame rates
      double currentSpeed = 1 / currentTime;
      int currentFrameRate = ( int ) currentSpeed;
      // Average over every frame since the listener was created: 120 frames in 4 s gives 30.
      int averageFrameRate = ( int ) (frameCount / totalTime);
      // update the labels
      currentFpsLabel.setText( Integer.toString( currentFrameRate ) );
      averageFpsLabel.setText( Integer.toString( averageFrameRate ) );
    }

    public FpsViewListener( final JLabel aCurrentFPS, final JLabel aAverageFPS ) {
      super();
      currentFpsLabel = aCurrentFPS;
      averageFpsLabel = aAverageFPS;
    }
  }

}
