package com.luciad.format.vpf;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides a convenience panel that can be used to create a vpf database tree. This panel
 * simplifies the creation of a UI around a VPF data set.
 * To use this panel, create a {@link ILcdGXYView} and "plug in" the panel via
 * {@link #setGXYView(com.luciad.view.gxy.ILcdGXYView)}. When access to the UI components themselves is required, you
 * can use TLcdVPFDatabaseTree instead.
 */
public class TLcdVPFDatabasePanel extends JPanel {

  /**
   * All state lives in the tree; every public method delegates to it and this panel only supplies
   * the layout.
   */
  private TLcdVPFDatabaseTree databaseTree;
  private BorderLayout layout = new BorderLayout();

  /**
   * Constructor without arguments.
   */
  public TLcdVPFDatabasePanel() {
    // initLayout adds databaseTree to the panel, so the tree must be assigned first in every
    // constructor.
    databaseTree = new TLcdVPFDatabaseTree();
    initLayout();
  }

  /**
   * Constructor with String argument.
   *
   * @param aDatabasePath The initial database path of this panel.
   */
  public TLcdVPFDatabasePanel( String aDatabasePath ) throws IOException {
    // An IOException from the tree propagates and no panel is created.
    databaseTree = new TLcdVPFDatabaseTree( aDatabasePath );
    initLayout();
  }

  /**
   * Constructor with String argument.
   *
   * @param aDatabasePath The initial database path of this panel.
   * @param aFrame        The parent frame.
   */
  public TLcdVPFDatabasePanel( String aDatabasePath, Frame aFrame ) throws IOException {
    databaseTree = new TLcdVPFDatabaseTree( aDatabasePath, aFrame );
    initLayout();
  }

  /**
   * Constructor with a database and an initial selection.
   *
   * @param aDatabase               The initial database.
   * @param aFeatureClassSelection  The initial feature class selection.
   */
  public TLcdVPFDatabasePanel( TLcdVPFDatabase aDatabase, TLcdVPFFeatureClass[] aFeatureClassSelection ) throws IOException {
    databaseTree = new TLcdVPFDatabaseTree( aDatabase, aFeatureClassSelection );
    initLayout();
  }

  /**
   * Constructor with a database, an initial selection and a parent frame.
   *
   * @param aDatabase               The initial database.
   * @param aFeatureClassSelection  The initial feature class selection.
   * @param aFrame                  The parent frame.
   */
  public TLcdVPFDatabasePanel( TLcdVPFDatabase aDatabase, TLcdVPFFeatureClass[] aFeatureClassSelection, Frame aFrame ) throws IOException {
    databaseTree = new TLcdVPFDatabaseTree( aDatabase, aFeatureClassSelection, aFrame );
    initLayout();
  }

  /**
   * Creates a button that can be used to change the database path.
   *
   * @return the change database path button
   */
  public JButton createChangeDatabasePathButton() {
    // The button is returned but not added to this panel; the caller must place it.
    return databaseTree.createChangeDatabasePathButton();
  }

  /**
   * Creates a button that updates the GXY view according to the nodes that have been selected.
   *
   * @return  a button to update the GXY view
   */
  public JButton createUpdateGXYViewButton() {
    // Returned only; the caller decides where the button goes.
    return databaseTree.createUpdateGXYViewButton();
  }

  /**
   * Creates a JCheckBox that indicates whether an empty model will be used for all layers.
   * @return  a checkbox indicating how empty models are used.
   */
  public JCheckBox createForceAllModelEmptyCheckBox() {
    // Returned only; the caller decides where the checkbox goes.
    return databaseTree.createForceAllModelEmptyCheckBox();
  }

  /**
   * Creates a label for the database path.
   *
   * @return a label for the database path
   */
  public JLabel createDatabasePathLabel() {
    // Returned only; the caller decides where the label goes.
    return databaseTree.createDatabasePathLabel();
  }

  /**
   * Set the GXY view onto which the panel can add layers.
   *
   * @param aGXYView The default GXY view to be used for displaying the models.
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    // Layers are added to this view by the tree, so it should be set before the tree updates the
    // view.
    databaseTree.setGXYView( aGXYView );
  }

  /**
   * Get the GXY view onto which the panel can add layers.
   *
   * @return the default GXY view to be used for displaying the models.
   */
  public ILcdGXYView getGXYView() {
    return databaseTree.getGXYView();
  }

  /**
   * Set the database path to a new value.
   *
   * @param aDatabasePath the path of preference
   * @throws IOException if the database could not be created
   */
  public void setDatabasePath( String aDatabasePath ) throws IOException {
    // An IOException from the tree propagates to the caller.
    databaseTree.setDatabasePath( aDatabasePath );
  }

  /**
   * Enables or disables detailed trace messages for the database tree of this panel.
   *
   * @param aTraceOn  true if the trace of the logger should be turned on
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Only the tree's tracing is changed; this panel has no logger of its own.
    databaseTree.setTraceOn( aTraceOn );
  }

  /**
   * Returns whether detailed reporting is set for this instance.
   *
   * @return the is trace on
   */
  public boolean isTraceOn() {
    return databaseTree.isTraceOn();
  }

  /**
   * Returns whether the contents of this database panel model listens to
   * the boundaries propagated by the ILcdGXYView instance that is used for
   * visualization.
   *
   * @return a boolean indicator
   */
  public boolean isFollowBoundsMode() {
    return databaseTree.isFollowBoundsMode();
  }

  /**
   * Sets whether an empty model should be used for all layers of this VPF database.
   *
   * @param aForceAllModelEmpty a boolean indicator
   */
  public void setForceAllModelEmpty( boolean aForceAllModelEmpty ) {
    databaseTree.setForceAllModelEmpty( aForceAllModelEmpty );
  }

  /**
   * Returns whether an empty model should be used for all layers of this VPF database.
   *
   * @return a boolean indicator
   */
  public boolean isForceAllModelEmpty() {
    return databaseTree.isForceAllModelEmpty();
  }

  /**
   * Sets whether the contents of this database panel model should
   * listen to the boundaries propagated by the ILcdGXYView instance that
   * is used for visualization.
   *
   * @param aFollowBoundsMode a boolean indicator
   */
  public void setFollowBoundsMode( boolean aFollowBoundsMode ) {
    databaseTree.setFollowBoundsMode( aFollowBoundsMode );
  }

  /**
   * Resets the follow bounds.
   */
  public void resetFollowBounds() {
    databaseTree.resetFollowBounds();
  }

  /**
   * Returns the follow bounds.
   *
   * @return The follow bounds or <code>null</code> if no such bounds apply.
   */
  public ILcdBounds getFollowBounds() {
    // May be null when no follow bounds apply.
    return databaseTree.getFollowBounds();
  }

  /**
   * Sets the model bounds for the model.
   *
   * @param aBounds The bounds or <code>null</code>.
   */
  public void setModelBounds( ILcdBounds aBounds ) {
    // Null is accepted and passed on unchanged.
    databaseTree.setModelBounds( aBounds );
  }

  /**
   * Returns the model bounds: a bounds that indicates the geographical extent of this model,
   * or <code>null</code> if no such information is available.
   *
   * @return The model bounds, or <code>null</code> if not available.
   */
  public ILcdBounds getModelBounds() {
    return databaseTree.getModelBounds();
  }

  /**
   * Sets the VPFDatabasePanelModel for this tree.
   *
   * @param aVPFDatabasePanelModel the ILcdVPFDatabasePanelModel
   */
  public void setVPFDatabasePanelModel( ILcdVPFDatabasePanelModel aVPFDatabasePanelModel ) {
    databaseTree.setVPFDatabasePanelModel( aVPFDatabasePanelModel );
  }

  /**
   * Returns the VPFDatabasePanelModel for this tree.
   *
   * @return the ILcdVPFDatabasePanelModel
   */
  public ILcdVPFDatabasePanelModel getVPFDatabasePanelModel() {
    return databaseTree.getVPFDatabasePanelModel();
  }

  /**
   * Sets the VPFLayerFactoryModel for this tree.
   *
   * @param aVPFLayerFactoryModel the ILcdVPFLayerFactoryModel
   */
  public void setVPFLayerFactoryModel( ILcdVPFLayerFactoryModel aVPFLayerFactoryModel ) {
    // The layer factory model is stored on the tree's layer factory, not on the tree itself.
    databaseTree.getVPFLayerFactory().setVPFLayerFactoryModel( aVPFLayerFactoryModel );
  }

  /**
   * Returns the VPFLayerFactoryModel for this tree.
   *
   * @return the ILcdVPFLayerFactoryModel
   */
  public ILcdVPFLayerFactoryModel getVPFLayerFactoryModel() {
    // Read from the same layer factory that setVPFLayerFactoryModel writes to.
    return databaseTree.getVPFLayerFactory().getVPFLayerFactoryModel();
  }

  /**
   * Sets if selection of leaf nodes should be disabled.
   *
   * @param aDisableSelection true then selection  of a leaf is disabled
   */
  public void setDisableSelection( boolean aDisableSelection ) {
    databaseTree.setDisableSelection( aDisableSelection );
  }

  /**
   * Is selection of leaf nodes disabled.
   *
   * @return true then selection  of a leaf is disabled
   */
  public boolean isDisableSelection() {
    return databaseTree.isDisableSelection();
  }

  /**
   * Provides access to the database driving the tree.
   *
   * @return the <code>TLcdVPFDatabase</code>
   */
  public TLcdVPFDatabase getVPFDatabase() {
    return databaseTree.getVPFDatabase();
  }

  /**
   * Set the selection on the tree.
   *
   * @param aFeatureClasses the array of {@link TLcdVPFFeatureClass} with the selection.
   */
  public void setSelection( TLcdVPFFeatureClass[] aFeatureClasses ) {
    databaseTree.setSelection( aFeatureClasses );
  }

  /**
   * Gets the current selection.
   *
   * @return the selection
   */
  public TLcdVPFFeatureClass[] getSelection() {
    return databaseTree.getSelection();
  }

  /**
   * Sets whether the database tree should be preloaded.
   *
   * @param aPreloadTree True when the tree should be preloaded, otherwise false.
   *
   */
  public void setPreloadDatabaseTree( boolean aPreloadTree ) {
    databaseTree.setPreloadDatabaseTree( aPreloadTree );
  }

  /**
   * Adds the specified listener to receive all messages from this tree.
   *
   * @param aStatusListener the status listener to be added
   */
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    databaseTree.addStatusListener( aStatusListener );
  }

  /**
   * Removes the specified listener from the list of status listeners so
   * that it no longer receives messages from this tree.
   * @param aStatusListener the status listener to be removed
   */
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    databaseTree.removeStatusListener( aStatusListener );
  }

  /**
   * Passed straight to the tree; this panel keeps no copy.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    databaseTree.setDefaultDataDirectory(aDefaultDataDirectory);
  }

  /**
   * Places the database tree in the center of this panel.
   */
  private void initLayout() {
    setLayout( layout );
    // The string form of add with "Center" places the tree in the center region of the
    // BorderLayout.
    add( "Center", databaseTree );
  }
}
