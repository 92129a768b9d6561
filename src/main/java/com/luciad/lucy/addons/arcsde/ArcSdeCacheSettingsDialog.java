/*
 * Modal dialog for editing a list of URL strings in place. The caller hands its list to
 * setUrlCache, the JList reads that list through UrlCacheListModel, and ButtonActionListener
 * removes entries or reloads defaults from a tab-separated file before fireContentsChanged
 * refreshes the view. The urlCache field is shared by the model, the listener and the loader, so
 * setUrlCache has to run before show for the dialog to edit the caller's list. OK disposes with
 * the edits kept. Cancel, the window close box and Escape all go through the "cancel" command,
 * which puts back entries removed since setUrlCache.
 */
package com.luciad.lucy.addons.arcsde;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ArcSdeCacheSettingsDialog extends JDialog {

  private static final String HELP_ID = "ArcSDE_cache_settings_help";
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ArcSdeCacheSettingsDialog.class.getName() );

  private JList urlList;
  /**
   * Stays an empty list until setUrlCache replaces it; the model reads this field on every call,
   * so replacing it needs no new model.
   */
  private ArrayList<String> urlCache = new ArrayList<String>();
  /**
   * Snapshot taken in setUrlCache and read only by the cancel branch.
   */
  private ArrayList<String> originalUrlCache = new ArrayList<String>();
  private ButtonActionListener actionListener = new ButtonActionListener();
  private UrlCacheListModel listModel = null;
  private Dimension minimumSize = new Dimension( 384, 423 );
  private String predefinedUrlFileName;
  private ALcyHelpManager helpManager;

  /**
   * Creates a cache settings dialog.
   *
   * @param aParentFrame			            The parent frame of the dialog.
   * @param aPredefinedURLFileName          File containing URL's which the user wants to be suggested.
   * @param aHelpManager                    The help manager to register the help ID's to.
   */
  public ArcSdeCacheSettingsDialog( Frame aParentFrame,
                                    String aPredefinedURLFileName,
                                    ALcyHelpManager aHelpManager ) {
    // The third argument makes the dialog modal, so show blocks its caller until dispose runs.
    super( aParentFrame, TLcyLang.getString( "Settings" ), true ); //NON-NLS
    helpManager = aHelpManager;
    predefinedUrlFileName = aPredefinedURLFileName;
    initGUI();
  }

  /**
   * Sets the URL cache edited by this dialog and remembers its current contents so they can be restored on cancel.
   */
  void setUrlCache( ArrayList<String> aURLCache ) {
    // Keeps the caller's list itself rather than a copy, so every removal or addition in the
    // dialog lands directly in that list.
    urlCache = aURLCache;
    originalUrlCache = new ArrayList<String>();
    originalUrlCache.addAll( aURLCache );
  }

  private void initGUI() {
    JPanel global_panel = new JPanel();
    global_panel.setLayout( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                                                    GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 );

    // Row 0 takes all extra space (weights 1, fill BOTH), so the URL list grows with the dialog.
    Component cacheSettingsPanel = createCacheSettingsPanel();
    global_panel.add( cacheSettingsPanel, gc );

    gc.gridy++;
    gc.weighty = 0;
    gc.insets = new Insets( 0, 5, 5, 5 );
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.CENTER;

    // The row index is advanced twice and weighty is 0, so the OK/Cancel panel sits in row 2 and
    // keeps its preferred height.
    gc.gridy++;
    gc.insets = new Insets( 0, 5, 5, 5 );
    gc.anchor = GridBagConstraints.SOUTH;
    Component buttonPanel = createButtonPanel();
    global_panel.add( buttonPanel, gc );

    helpManager.putHelpIDString( global_panel, HELP_ID );
    helpManager.putHelpIDString( cacheSettingsPanel, HELP_ID );

    this.getContentPane().add( global_panel );

    // Closing the window goes through the same "cancel" command as the Cancel button, so the
    // snapshot is restored instead of removals being kept.
    addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) {
        actionListener.actionPerformed( new ActionEvent( this, 0, "cancel" ) ); //NON-NLS
      }
    } );
    // Escape takes the same cancel route.
    ALinGUIUtil.makeEscapeCloseDialog( this, new AbstractAction() {
      public void actionPerformed( ActionEvent e ) {
        actionListener.actionPerformed( new ActionEvent( this, 0, "cancel" ) ); //NON-NLS
      }
    } );
    ALinGUIUtil.preventDialogBecomesSmallerThen( minimumSize, this );
  }

  private Component createCacheSettingsPanel() {
    JPanel cache_settings_panel = new JPanel();
    cache_settings_panel.setLayout( new BorderLayout() );

    listModel = new UrlCacheListModel();
    urlList = new JList( listModel );
    urlList.setAlignmentX( Component.LEFT_ALIGNMENT );
    // Multiple-interval selection lets the "remove" branch delete several non-adjacent URLs at
    // once.
    urlList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    JScrollPane scroll_list = new JScrollPane( urlList );
    scroll_list.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
    cache_settings_panel.add( scroll_list, BorderLayout.CENTER );

    JButton default_button = new JButton( TLcyLang.getString( "Reset to Lucy defaults" ) );
    JButton remove_button = new JButton( TLcyLang.getString( "Remove" ) );
    JButton removeall_button = new JButton( TLcyLang.getString( "Remove all" ) );
    default_button.setActionCommand( "default" ); //NON-NLS
    remove_button.setActionCommand( "remove" ); //NON-NLS
    removeall_button.setActionCommand( "removeall" ); //NON-NLS
    default_button.addActionListener( actionListener );
    remove_button.addActionListener( actionListener );
    removeall_button.addActionListener( actionListener );
    Box button_box = Box.createHorizontalBox();
    button_box.add( Box.createHorizontalGlue() );
    button_box.add( remove_button );
    button_box.add( Box.createHorizontalStrut( 5 ) );
    button_box.add( removeall_button );
    button_box.add( Box.createHorizontalStrut( 5 ) );
    button_box.add( default_button );
    button_box.add( Box.createHorizontalGlue() );

    JPanel button_panel = new JPanel();
    button_panel.add( button_box );
    cache_settings_panel.add( button_panel, BorderLayout.SOUTH );

    return TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Cache settings" ), cache_settings_panel );
  }

  private JPanel createButtonPanel() {
    JButton ok_button = new JButton( TLcyLang.getString( "OK" ) );
    JButton cancel_button = new JButton( TLcyLang.getString( "Cancel" ) );
    ok_button.setActionCommand( "ok" ); //NON-NLS
    cancel_button.setActionCommand( "cancel" ); //NON-NLS
    ok_button.addActionListener( actionListener );
    cancel_button.addActionListener( actionListener );
    Box button_box = Box.createHorizontalBox();
    button_box.add( Box.createHorizontalGlue() );
    button_box.add( ok_button );
    button_box.add( Box.createHorizontalStrut( 5 ) );
    button_box.add( cancel_button );
    button_box.add( Box.createHorizontalGlue() );
    JPanel button_panel = new JPanel( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints( 0, 0, 1, GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 );
    button_panel.add( button_box, gc );
    return button_panel;
  }

  private void loadPredefinedUrls() {
    try {
      listModel.removeAll();
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName( predefinedUrlFileName );
      // try-with-resources closes the reader, and with it the stream, even when a read fails.
      try ( BufferedReader reader = new BufferedReader( new InputStreamReader( io_util.retrieveInputStream() ) ) ) {
        String line;
        while ( ( line = reader.readLine() ) != null ) {
          StringTokenizer tokenizer = new StringTokenizer( line, "\t", false ); //NON-NLS
          if ( tokenizer.countTokens() == 1 ) {
            String url = (String) tokenizer.nextElement();
            if ( !url.isEmpty() && !urlCache.contains( url ) ) {
              urlCache.add( url );
            }
          }
        }
      }
      // Reached only when the whole file was read without an exception.
      listModel.fireContentsChanged();
    }
    catch ( FileNotFoundException n ) {
      JOptionPane.showMessageDialog( this, TLcyLang.getString( "File with predefined URL's not found." ),
                                     TLcyLang.getString( "Error" ), JOptionPane.ERROR_MESSAGE );
    }
    catch ( IOException e ) {
      sLogger.error( "Failed reading predefined URLs!", e ); //NON-NLS
    }
  }

  /**
   * Packs first so the dialog takes the preferred size of its content; because the dialog is
   * modal, the call returns only after OK or cancel has disposed it.
   */
  public void show() {
    this.pack();
    super.show();
  }


  /**
   * Dispatches on the action command string of each button and of the synthetic cancel events; an
   * unknown command does nothing.
   */
  private class ButtonActionListener
      implements ActionListener {

    public void actionPerformed( ActionEvent e ) {
      if ( e.getActionCommand().equals( "ok" ) ) { //NON-NLS
        dispose();
      }
      else if ( e.getActionCommand().equals( "cancel" ) ) { //NON-NLS
        // Appends each original URL missing from the list at the end, so removed entries come back
        // after the remaining ones rather than at their old positions, and URLs added through the
        // defaults button stay. For example, original [a, b, c] with a removed gives [b, c, a].
        for ( String cachedURL : originalUrlCache ) {
          if ( !urlCache.contains( cachedURL ) ) {
            urlCache.add( cachedURL );
          }
        }
        dispose();
      }
      else if ( e.getActionCommand().equals( "remove" ) ) { //NON-NLS
        ListSelectionModel lsm = urlList.getSelectionModel();
        ArrayList<Object> remove_list = new ArrayList<Object>();
        // Walks from the lowest to the highest selected index and gathers the selected values
        // first, since removing while iterating would shift the indexes. With nothing selected
        // both bounds are -1, isSelectedIndex(-1) is false and nothing is removed.
        for ( int i = lsm.getMinSelectionIndex(); i <= lsm.getMaxSelectionIndex(); i++ ) {
          if ( urlList.isSelectedIndex( i ) && i < listModel.getSize() ) {
            remove_list.add( listModel.getElementAt( i ) );
          }
        }
        // Removal is by value, so every entry equal to a selected one goes, duplicates included.
        listModel.removeUrls( remove_list );
        listModel.fireContentsChanged();
      }
      else if ( e.getActionCommand().equals( "removeall" ) ) { //NON-NLS
        listModel.removeAll();
        listModel.fireContentsChanged();
      }
      else if ( e.getActionCommand().equals( "default" ) ) { //NON-NLS
        loadPredefinedUrls();
      }
    }
  }

  /**
   * Adapts the dialog's urlCache field to ListModel without its own copy; it reads the field on
   * each call, so it always shows whatever list that field currently points to.
   */
  class UrlCacheListModel
      implements ListModel {

    private ArrayList<ListDataListener> listeners;

    public UrlCacheListModel() {
      listeners = new ArrayList<ListDataListener>();
    }

    public int getSize() {
      return urlCache.size();
    }

    public Object getElementAt( int index ) {
      return urlCache.get( index );
    }

    /**
     * Indexes outside 0..size-1 are ignored instead of throwing.
     */
    public void removeElementAt( int index ) {
      if ( ( index > -1 ) && ( index < urlCache.size() ) ) {
        urlCache.remove( index );
      }
    }

    public void removeUrls( ArrayList aRemoveList ) {
      urlCache.removeAll( aRemoveList );
    }

    public void removeAll() {
      // Removing the list from itself empties it.
      urlCache.removeAll( urlCache );
    }

    public void addListDataListener( ListDataListener aListDataListener ) {
      listeners.add( aListDataListener );
    }

    public void removeListDataListener( ListDataListener aListDataListener ) {
      listeners.remove( aListDataListener );
    }

    public void fireContentsChanged() {
      for ( ListDataListener listDataListener : listeners ) {
        // Indexes -1, -1 with CONTENTS_CHANGED tell listeners the whole list may have changed,
        // since callers do not track which rows moved.
        listDataListener.contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, -1, -1 ) );
      }
      urlList.invalidate();
      urlList.repaint();
    }

  }

}
