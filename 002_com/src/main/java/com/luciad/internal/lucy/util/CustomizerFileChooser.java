/*
 * Extends the Swing file chooser with an optional customizer component for each file filter, shown
 * below the standard controls in a collapsible titled pane when the dialog is built.
 * setCustomizers maps each filter to a component and a name. A filter-change listener and
 * setCustomizer then swap the shown component, grow or shrink an expanded dialog by the height
 * difference and fire a "customizer" property change. The content pane gets a suspendable layout,
 * so a resize is applied before the layout runs again on the event queue. Several overrides first
 * wait for directory-loading threads the chooser may have started.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.LayoutManager2;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * <p>A <code>JFileChooser</code> that can display an arbitrary <code>Component</code> (the customizer component)
 * in addition to the standard file chooser components. The customizer component will have
 * padding around it, and will be modeless like the rest of the dialog, however it also will
 * have a title which can be enabled and collapsed like a customizer dialog would.
 * </p>
 */
class CustomizerFileChooser extends JFileChooser {
  /**
   * Holds the current customizer in its center; the container itself stays put across swaps and is
   * what createDialog places in the collapsible pane.
   */
  private final JPanel customizerContainer = new JPanel( new BorderLayout() );
  /**
   * Rebuilt by setCustomizers; a filter with no entry shows no customizer.
   */
  private final Map<FileFilter, CustomizerEntry> customizerEntries = new HashMap<FileFilter, CustomizerEntry>();
  /**
   * The shown customizer and its title; both are null when the current filter has no entry.
   */
  Component customizer;
  String customizerTitle;
  /**
   * Arrays as last passed to setCustomizers; createDialog builds the customizer pane only when at
   * least one of these components is non-null.
   */
  private Component[] customizers;
  private String[] customizerNames;

  /**
   * Constructs a CustomizerFileChooser that updates its customizer when the file filter changes.
   */
  public CustomizerFileChooser() {
    addPropertyChangeListener( new FileFilterChangeListener( this ) );
  }

  /**
   * Increases the preferred size of the chooser by 30%.
   */
  @Override
  public Dimension getPreferredSize() {
    // Example: a preferred size of 500x400 becomes 650x520; the int casts drop any fraction.
    Dimension size = super.getPreferredSize();
    size.width = (int) (size.width * 1.3);
    size.height = (int) (size.height * 1.3);
    return size;
  }

  /**
   * Waits for each thread of Swing's basic directory model loader class to finish, so the
   * following call sees a fully loaded file list. An interruption or a SecurityException from
   * enumeration is swallowed, and the caller then goes on without waiting.
   */
  private static void joinLoadingThreads() {
    try {
      //This joins the loading of the file on a separate thread that may be started by the JFileChooser
      Thread[] threads = new Thread[Thread.activeCount()];
      // enumerate returns how many slots it filled, which can be fewer than activeCount estimated,
      // so only that many are read.
      final int count = Thread.enumerate( threads );
      for ( int i = 0; i < count; i++ ) {
        Thread t = threads[i];
        // Matched by class name, so loader threads of any other class are not waited for.
        if ( t != null && "javax.swing.plaf.basic.BasicDirectoryModel$LoadFilesThread".equals( t.getClass().getName() ) ) {
          try {
            t.join();
          } catch ( InterruptedException e ) {
            //ignore
          }
        }
      }
    } catch ( SecurityException e ) { //ignore
    }
  }

  @Override
  public String getName( File aFile ) {
    // Each of these overrides waits for the loader threads before delegating to the superclass.
    joinLoadingThreads();
    return super.getName( aFile );
  }

  @Override
  public void setSelectedFile( File aFile ) {
    joinLoadingThreads();
    super.setSelectedFile( aFile );
  }

  @Override
  public void setSelectedFiles( File[] aSelectedFiles ) {
    joinLoadingThreads();
    super.setSelectedFiles( aSelectedFiles );
  }

  @Override
  public void setCurrentDirectory( File aCurrentDirectory ) {
    joinLoadingThreads();
    super.setCurrentDirectory( aCurrentDirectory );
  }

  @Override
  protected JDialog createDialog( Component parent ) throws HeadlessException {
    JDialog dialog = super.createDialog( parent );

    Container content = dialog.getContentPane();
    // The cast requires the default content layout to be a LayoutManager2; wrapping it lets
    // resizeDialog suspend layout later.
    LayoutManager2 layout = (LayoutManager2) content.getLayout();
    content.setLayout( new SuspendableLayoutManager( layout ) );

    // With no customizers, or only null ones, no pane is added and the dialog looks like a plain
    // file chooser.
    if ( customizers != null && customizers.length > 0 && !isAllNull( customizers ) ) {
      com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane customizerContainerExpander = new CustomizerExpander( this, dialog, content );
      customizerContainerExpander.setCollapsed( false );
      customizerContainerExpander.getContentPane().setLayout( new BorderLayout() );
      // Title and enabled state follow whichever customizer is current when the dialog is created.
      applyCustomizerTitle( customizer, customizerTitle, customizerContainerExpander );
      // Registered on the chooser, so it receives the "customizer" property change fired by
      // setCustomizer.
      addPropertyChangeListener( new CustomizerChangeListener( this, customizerContainerExpander ) );
      customizerContainerExpander.getContentPane().add( customizerContainer, BorderLayout.CENTER );

      JPanel outerCustomizerContainer = new JPanel( new BorderLayout() );
      outerCustomizerContainer.add( customizerContainerExpander );
      outerCustomizerContainer.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
      // The padded pane goes below the chooser controls, and pack then grows the dialog to include
      // it.
      content.add( outerCustomizerContainer, BorderLayout.SOUTH );

      dialog.pack();
    }

    return dialog;
  }

  private boolean isAllNull( Object[] aArray ) {
    for ( Object o : aArray ) {
      if ( o != null ) {
        return false;
      }
    }
    return true;
  }

  private void applyCustomizerTitle( Component aCustomizer, String aTitle, com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane aTitledPanel ) {
    // fall back to a default title when none is given
    if ( aTitle == null || "".equals( aTitle.trim() ) ) {
      // A null or blank title such as "  " becomes the translated "Options" string.
      aTitle = Language.getString( "Options" );
    }
    aTitledPanel.setTitle( aTitle );
    // The pane is disabled while the current filter has no customizer.
    aTitledPanel.setEnabled( aCustomizer != null );
  }

  final CustomizerEntry getEntry( FileFilter aFilter ) {
    return customizerEntries.get( aFilter );
  }

  /**
   * Throws IllegalArgumentException when components come without names or the three arrays differ
   * in length. Null components clear the entries but leave the shown customizer as it is. If a
   * filter appears twice, its later pair wins.
   */
  public void setCustomizers( FileFilter[] aFileFilters, Component[] aCustomizers, String[] aCustomizerNames ) {
    if ( aCustomizers != null && aCustomizerNames == null ) {
      throw new IllegalArgumentException( "When specifying customizers you must specify their names !" );
    }

    if ( aCustomizers != null && (aFileFilters.length != aCustomizers.length || aCustomizerNames.length != aCustomizers.length) ) {
      throw new IllegalArgumentException( "Arrays of different length!" );
    }
    customizers = aCustomizers;
    customizerNames = aCustomizerNames;

    customizerEntries.clear();
    if ( customizers != null ) {
      for ( int i = 0; i < aFileFilters.length; i++ ) {
        customizerEntries.put( aFileFilters[i], new CustomizerEntry( customizers[i], customizerNames[i] ) );
      }

      // Shows the entry for the filter already selected, because no filter-change event fires for
      // it.
      CustomizerEntry lEntry = getEntry( getFileFilter() );
      if ( lEntry != null ) {
        setCustomizer( lEntry.component, lEntry.name );
      }
      else {
        setCustomizer( null, null );
      }
    }
  }

  /**
   * Order matters: the layout is suspended before setSize, so any layout pass triggered by the
   * size change is skipped until the queued refresher resumes the layout and lays out once at the
   * final size.
   */
  private void resizeDialog( final JDialog aDialog, final Dimension aSize ) {
    SuspendableLayoutManager content = (SuspendableLayoutManager) aDialog.getContentPane().getLayout();
    content.setSuspended( true );

    // Suspend layout changes first, then let the Dialog expand, and then resume layout changes
    EventQueue.invokeLater( new DialogLayoutRefresher( this, aDialog ) );

    aDialog.setSize( aSize );
  }

  final void setCustomizer( Component aCustomizer, String aCustomizerTitle ) {

    // Example: swapping a 120-pixel-high customizer for an 80-pixel one shrinks an expanded dialog
    // by 40 pixels; with no previous customizer the old height counts as 0.
    int oldPreferredHeight = 0;
    if ( customizer != null ) {
      oldPreferredHeight = (int) customizer.getPreferredSize().getHeight();
      customizerContainer.remove( customizer );
    }

    Component oldCustomizer = customizer;
    customizer = aCustomizer;
    customizerTitle = aCustomizerTitle;
    int newPreferredHeight = 0;
    if ( customizer != null ) {
      newPreferredHeight = (int) customizer.getPreferredSize().getHeight();
      customizerContainer.add( customizer, BorderLayout.CENTER );
    }

    //Try to resize the dialog (not needed when collapsed)
    final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor( this );
    // The pane is found only once createDialog has placed the container inside it; before that, or
    // while it is collapsed, the dialog size is left alone.
    com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane expander = (com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane) SwingUtilities.getAncestorOfClass( com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane.class,
                                                                                                                                                 customizerContainer );
    boolean hasExpanderAndIsExpanded = expander != null && !expander.isCollapsed();
    if ( hasExpanderAndIsExpanded && dialog != null ) {
      // Keeps the width and adds the preferred-height difference to the current height.
      final Dimension size = new Dimension( dialog.getWidth(), dialog.getHeight() + (newPreferredHeight - oldPreferredHeight) );
      resizeDialog( dialog, size );
    }
    customizerContainer.invalidate(); //most likely we need to re-layout the content
    customizerContainer.revalidate();
    firePropertyChange( "customizer", oldCustomizer, customizer );
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // The superclass constructor calls updateUI before this field's initializer has run, so the
    // field can still be null here.
    if ( customizerContainer != null ) {
      SwingUtilities.updateComponentTreeUI( customizerContainer );
    }
  }

}
