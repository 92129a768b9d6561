/*
 * Swing customizer panel that edits the aircraft performance settings of a procedure trajectory
 * through a working copy. updateCustomizerPanelFromObject clones the trajectory's settings under a
 * read lock into the settings field and hands them to the editor. The Load settings button
 * replaces that copy with a clone of the selected preset. applyChangesImpl writes a further clone
 * back under a write lock and then fires the collected model changes. Preset loading and editor
 * property events both raise the panel's changes-pending flag.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel presenting an {@link AircraftPerformanceCustomizer} and a combobox to select predefined aircraft performance settings.
 */
class AircraftPerformanceCustomizerPanel extends ALcyDomainObjectCustomizerPanel {
  /**
   * Shared padding for both titled panels built in buildLayout.
   */
  private static final Insets titledPanelInsets = new Insets( 5, 5, 5, 5 );

  /**
   * Built by the field initializer, before the constructor body runs, so the constructor can
   * inspect what it loaded.
   */
  private final AircraftPresetPanel presetSelector = new AircraftPresetPanel();

  private final AircraftPerformanceCustomizer editor;

  /**
   * Working copy, never the trajectory's own object; null until a domain object or a preset is
   * loaded.
   */
  private TLcdAircraftPerformanceSettings settings;

  /**
   * Creates a new <code>AircraftPerformanceCustomizerPanel</code>. The combo box with predefined settings will be
   * initialized with data from the default source.
   *
   * @param aDomainObjectContextFilter The filter that accepts domain object contexts allowed by this customizer panel
   * @param aLucyEnv the Lucy environment
   */
  public AircraftPerformanceCustomizerPanel( ILcdFilter aDomainObjectContextFilter, ILcyLucyEnv aLucyEnv ) {
    super( aDomainObjectContextFilter, TLcyLang.getString( "Aircraft Performance Settings" ) );

    // Add a default item if the default source was not loaded, or it does not contain any
    // predefined sets.
    if ( presetSelector.getSource() == null || presetSelector.getItemCount() == 0 ) {
      // Add a "blank" default set.
      TLcdAircraftPerformanceSettings aps = new TLcdAircraftPerformanceSettings();
      aps.setDisplayName( "Default" );
      presetSelector.addSettings( aps );
      presetSelector.setSelectedSettings( aps );
    }

    editor = new AircraftPerformanceCustomizer( aLucyEnv );

    // The panel's own ChangesPendingListener, registered next, forwards only "changesPending"
    // events whose new value is true.
    editor.addPropertyChangeListener( new PendingChangesListener() );
    editor.addPropertyChangeListener( new ChangesPendingListener() );

    buildLayout();
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    // Without a context the editor keeps whatever it showed before.
    if ( getDomainObjectContext() != null ) {
      ILcdModel model = getModel();
      // try-with-resources releases the read lock even if the cast or the clone throws.
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( model ) ) {
        TLcdAircraftPerformanceSettings temp_acp = ( ( TLcdProcedureTrajectory ) getDomainObjectContext().getDomainObject() ).getAircraftPerformanceSettings();
        // Cloning keeps edits off the trajectory until apply; the display name is then copied
        // explicitly rather than relying on the clone to carry it.
        settings = ( TLcdAircraftPerformanceSettings ) temp_acp.clone();
        settings.setDisplayName( temp_acp.getDisplayName() );
        editor.setObject( settings );
        revalidate();
      }
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    TLcyDomainObjectContext object_context = getDomainObjectContext();
    if ( object_context != null ) {
      TLcdProcedureTrajectory trajectory = ( TLcdProcedureTrajectory ) object_context.getDomainObject();
      ILcdModel model = getModel();
      try {
        try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
          // Cloned again so later edits in the panel do not reach the settings stored on the
          // trajectory.
          trajectory.setAircraftPerformanceSettings( ( TLcdAircraftPerformanceSettings ) settings.clone() );
          trajectory.invalidate();
          // FIRE_LATER only collects the change while the write lock is held.
          model.elementChanged( trajectory, ILcdModel.FIRE_LATER );
        }
      }
      finally {
        // In the outer finally, so the collected events are fired after the write lock is
        // released, and also when the update throws.
        model.fireCollectedModelChanges();
      }
    }
    // Returns true whenever it finishes, including when there is no context.
    return true;
  }


  private void buildLayout() {
    JPanel upper_panel = new JPanel();
    upper_panel.setLayout(new BorderLayout(4, 4));
    upper_panel.add( editor, BorderLayout.CENTER );

    JPanel lower_panel = new JPanel();
    // Three equal columns hold the label, the preset selector and the button; a GridBagLayout
    // inside each column positions its single component.
    lower_panel.setLayout( new GridLayout( 1, 3 ) );
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 );
    JPanel lower_left_panel = new JPanel( new GridBagLayout() );
    lower_left_panel.add( new JLabel( TLcyLang.getString( "Predefined settings" ), SwingConstants.RIGHT ), gbc );
    JPanel lower_center_panel = new JPanel( new GridBagLayout() );
    // The same constraints object is reused with a new anchor and fill; GridBagLayout copies
    // constraints when a component is added, so earlier components keep theirs.
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    lower_center_panel.add( presetSelector, gbc );
    JPanel lower_right_panel = new JPanel( new GridBagLayout() );
    JButton apply_button = new JButton( TLcyLang.getString( "Load settings" ) );
    apply_button.addActionListener( new PresetLoadListener() );
    gbc.anchor = GridBagConstraints.WEST;
    lower_right_panel.add( apply_button, gbc );
    lower_panel.add( lower_left_panel );
    lower_panel.add( lower_center_panel );
    lower_panel.add( lower_right_panel );

    setLayout(new BorderLayout());
    add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Editor" ), upper_panel, titledPanelInsets ), BorderLayout.CENTER );
    add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Predefined" ), lower_panel, titledPanelInsets ), BorderLayout.SOUTH );

    // Preferred and minimum size are both 499 by 330.
    setPreferredSize(new Dimension(499, 330));
    setMinimumSize(new Dimension(499, 330));
  }

  /**
   * This listener loads a copy of the selected predefined settings into the editor
   * and activates a pending changes condition.
   */
  private class PresetLoadListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent aEvent ) {
      // Cloned so editing never alters the preset itself; the name is copied as in
      // updateCustomizerPanelFromObject.
      settings = ( TLcdAircraftPerformanceSettings ) presetSelector.getSelectedSettings().clone();
      settings.setDisplayName( presetSelector.getSelectedSettings().getDisplayName() );
      editor.setObject( settings );
      revalidate();

      // Loading a preset counts as a pending change even though the trajectory is only updated on
      // apply.
      setChangesPending( true );
    }
  }

  private class ChangesPendingListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Only a change to true is forwarded; a false value never clears the panel's flag here.
      if ( "changesPending".equals( evt.getPropertyName() ) && Boolean.TRUE.equals( evt.getNewValue() ) ) {
        setChangesPending( true );
      }
    }
  }

}
