/*
 * Edits the SacSic settings list held by the environment's AsterixSettingsContainer through a
 * Swing panel. The constructor fills the editor's own list from the container's list by writing
 * that list to properties and reading it back. It then builds the panel once from the editor's
 * list, and the add button appends new entries to the same list. applyChanges reorders the list,
 * appends container entries the editor lacks as hidden ones, drops repeated SacSic codes and hands
 * the result to the container. The panel is not rebuilt afterwards.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class AsterixSettingsEditor {

  /**
   * Working list shown and edited by the panel; the panel rows hold its entries, and applyChanges
   * hands this list to the container.
   */
  List<SacSicSettings> settings;
  private final ILcyLucyEnv fLucyEnv;
  private final Component component;

  public AsterixSettingsEditor( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    // Must run before createSettingsPanel, which builds one row per visible entry of the list
    // loaded here.
    reloadSettings();
    component = createSettingsPanel();
  }

  private void reloadSettings() {
    settings = new ArrayList<>();
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv( fLucyEnv );
    syncSettings( settings, settingsContainer.getSacsicSettings() );
  }

  /**
   * Synchronizes settings of the first list with those of the second list.
   * All settings in the second list will be encoded and decoded again and copied into the first list. Any settings from the first list that are not in
   * the second list will be removed in the first list.
   *
   * @param aSettingsToUpdateSFCT the settings to edit
   * @param aSettingsToMatch      the settings to copy
   */
  private void syncSettings( List<SacSicSettings> aSettingsToUpdateSFCT, List<SacSicSettings> aSettingsToMatch ) {
    // Encodes aSettingsToMatch into a fresh properties set with an empty key prefix and reads it
    // back, so the target list ends up holding only what readAll decodes.
    ALcyProperties properties = new TLcyProperties();
    String prefix = "";
    SacSicSettingsPersistence.writeAll( aSettingsToMatch, properties, prefix );
    // Cleared only after writing, so passing the same list as both arguments still keeps its
    // contents.
    aSettingsToUpdateSFCT.clear();
    SacSicSettingsPersistence.readAll( aSettingsToUpdateSFCT, properties, prefix );
  }

  public void applyChanges() {
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv( fLucyEnv );
    // Order matters: hidden entries go last, container entries missing from the list are appended
    // as hidden after them, and removeDuplicateSacics keeps the first entry per code, so a visible
    // entry wins over a hidden one with the same SacSic. Example: hidden code 7 at index 0 and
    // visible code 7 at index 3 leave only the visible one.
    moveInvisibleToEnd();
    // Iterates over a copy, so the loop does not run over a list that addMissingSettings is
    // appending to, even if the container returns the working list itself.
    addMissingSettings( new ArrayList<>( settingsContainer.getSacsicSettings() ) );
    removeDuplicateSacics();
    settingsContainer.setSacsicSettings( settings );
  }

  private void addMissingSettings( List<SacSicSettings> aCurrentSettings ) {
    for ( SacSicSettings currentSetting : aCurrentSettings ) {
      // Membership uses SacSicSettings.equals; entries the editor does not hold are kept but
      // hidden, so createSettingsPanel gives them no row.
      if ( !settings.contains( currentSetting ) ) {
        currentSetting.setVisibleInUI( false );
        settings.add( currentSetting );
      }
    }
  }

  /**
   * Moves the invisible settings to the end of the list.
   */
  private void moveInvisibleToEnd() {
    // Removal goes through the iterator to avoid a ConcurrentModificationException; relative order
    // inside the visible and hidden groups is kept.
    List<SacSicSettings> invisibleSettings = new ArrayList<>();
    Iterator<SacSicSettings> iterator = settings.iterator();
    while ( iterator.hasNext() ) {
      SacSicSettings next = iterator.next();
      if ( !next.isVisibleInUI() ) {
        iterator.remove();
        invisibleSettings.add( next );
      }
    }
    settings.addAll( invisibleSettings );
  }

  private void removeDuplicateSacics() {
    Set<Integer> sacsics = new HashSet<>();
    Iterator<SacSicSettings> iterator = settings.iterator();
    while ( iterator.hasNext() ) {
      SacSicSettings next = iterator.next();
      // Keeps the first entry seen for each SacSic code and removes every later one.
      Integer sacsic = next.getSacSic();
      if ( sacsics.contains( sacsic ) ) {
        iterator.remove();
      } else {
        sacsics.add( sacsic );
      }
    }
  }

  private Component createSettingsPanel() {
    JPanel result = new JPanel();
    JPanel scrollPaneContentPane = new JPanel( new BorderLayout() );

    JPanel settingsPanel = new JPanel();
    // The loop variable shadows the field, hence this.settings; hidden entries get no row but stay
    // in the list.
    for ( SacSicSettings settings : this.settings ) {
      if ( settings.isVisibleInUI() ) {
        ALinGUIUtil.addComponent( settingsPanel, new SacSicSettingsPanel( settings, fLucyEnv ).getPanel() );
      }
    }
    // Rows sit in the NORTH area and the add-button panel fills CENTER below them, all inside one
    // scroll pane.
    Component addSettingsComponent = createAddButtonPanel( settingsPanel, scrollPaneContentPane );
    scrollPaneContentPane.add( settingsPanel, BorderLayout.NORTH );
    scrollPaneContentPane.add( addSettingsComponent, BorderLayout.CENTER );
    JScrollPane scrollPane = ALinGUIUtil.decorateWithScrollPane( scrollPaneContentPane );
    ALinGUIUtil.addComponent( result, scrollPane, true );
    return result;
  }

  public Component getComponent() {
    return component;
  }

  private Component createAddButtonPanel( JPanel aSettingsContainer, JPanel aParentContainer ) {
    JButton button = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "add_item" ) ) );
    ComponentSizes.makeSquare( button );
    button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        SacSicSettings addedSettings = new SacSicSettings();
        // The new default entry joins the working list at once, so the next applyChanges passes it
        // to the container.
        settings.add( addedSettings );
        ALinGUIUtil.addComponent( aSettingsContainer, new SacSicSettingsPanel( addedSettings, fLucyEnv ).getPanel() );
        aSettingsContainer.revalidate();
        // Scrolls to a 1x1 rectangle just above the bottom of the content; with a preferred height
        // of 300 it targets y=298, bringing the end of the list into view.
        aParentContainer.scrollRectToVisible( new Rectangle( 0, (int) ( aParentContainer.getPreferredSize().getHeight() - 2.0 ), 1, 1 ) );
      }
    } );
    JPanel rightAlignedPanel = new JPanel();
    rightAlignedPanel.setLayout( new BoxLayout( rightAlignedPanel, BoxLayout.LINE_AXIS ) );
    // The glue pushes the button to the right edge and the 1-pixel strut leaves a small gap after
    // it; placing this panel NORTH below keeps it at the top of the CENTER area.
    rightAlignedPanel.add( Box.createHorizontalGlue() );
    rightAlignedPanel.add( button );
    rightAlignedPanel.add( Box.createHorizontalStrut( 1 ) );
    JPanel topAlignedPanel = new JPanel( new BorderLayout() );
    topAlignedPanel.add( rightAlignedPanel, BorderLayout.NORTH );
    return topAlignedPanel;
  }
}
