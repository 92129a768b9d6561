/*
 * A file chooser that, when shown as a dialog, adds a collapsible titled pane at the bottom whose
 * content follows the customizer registered for the current file filter. setCustomizers fills a
 * filter-to-customizer map. A listener on "fileFilterChanged" looks the current filter up and
 * calls showCustomizer. showCustomizer swaps the component in a shared holder panel, grows or
 * shrinks the dialog by the height difference, and fires a "customizer" change that updates the
 * pane's title and enabled state. Dialog resizes go through a wrapping layout that skips layout
 * until a queued event runs it. Several setters first wait for Swing's directory-loading threads
 * to end.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

class CustomizerFileChooser extends JFileChooser {

  /**
   * Created once and placed inside the collapsible pane by createDialog, so showCustomizer only
   * swaps this panel's single child.
   */
  private final JPanel customizerHolder = new JPanel( new BorderLayout() );
  /**
   * Keyed by filter instance and rebuilt on every setCustomizers call; a duplicate filter keeps
   * the entry for its last index.
   */
  private final Map<FileFilter, CustomizerInfo> customizerInfos = new HashMap<FileFilter, CustomizerInfo>();

  /**
   * Shown customizer and its title, both null when the current filter has no entry in
   * customizerInfos.
   */
  private Component customizer;
  private String customizerName;

  /**
   * The array is only consulted by createDialog to decide whether to add the pane; the names are
   * only read while filling customizerInfos.
   */
  private Component[] customizers;
  private String[] customizerNames;

  /** Initialize a new instance */
  public CustomizerFileChooser() {
    // Registered in the constructor so that every filter switch, including ones made before any
    // dialog exists, updates the shown customizer.
    this.addPropertyChangeListener( new FileFilterChangeListener() );
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension pref = super.getPreferredSize();
    // Each dimension grows by 30% and is truncated, e.g. 500x326 becomes 650x423 (326 * 1.3 =
    // 423.8).
    pref.width = (int) ( pref.width * 1.3 );
    pref.height = (int) ( pref.height * 1.3 );
    return pref;
  }

  /**
   * Joins every active thread whose runtime class is Swing's BasicDirectoryModel$LoadFilesThread,
   * blocking the caller until each ends. An interrupt only stops the wait for that thread, and a
   * SecurityException ends the whole scan quietly.
   */
  private static void stopFileLoadingThreads() {
      // waits for the Swing threads that load the directory contents to finish
      try {
        // activeCount is only an estimate, so the loop bound is the count that enumerate actually
        // copied; threads started after the snapshot are not waited for.
        Thread[] threads = new Thread[Thread.activeCount()];
        int threadCount = Thread.enumerate(threads);
        for (int i = 0; i < threadCount; i++) {
          Thread t = threads[i];
          if (t != null && "javax.swing.plaf.basic.BasicDirectoryModel$LoadFilesThread".equals(t.getClass().getName())) {
            try {
              t.join();
            } catch (InterruptedException ignored) {
            }
          }
        }
      } catch (SecurityException ignored) {
      }
    
  }
  
  @Override
  public String getName(File f) {
    // This override and the three below wait for pending directory loads before delegating to the
    // superclass.
    stopFileLoadingThreads();
    return super.getName(f);
  }
  
  @Override
  public void setSelectedFile(File file) {
    stopFileLoadingThreads();
    super.setSelectedFile(file);
  }

  @Override
  public void setSelectedFiles(File[] selectedFiles) {
    stopFileLoadingThreads();
    super.setSelectedFiles(selectedFiles);
  }

  @Override
  public void setCurrentDirectory(File dir) {
    stopFileLoadingThreads();
    super.setCurrentDirectory(dir);
  }

  /** Overridden to add the customizer component */
  @Override
  protected JDialog createDialog( Component aParent ) throws HeadlessException {
    final JDialog dialog = super.createDialog( aParent );
    final Container content = dialog.getContentPane();

    // we wrap the layout of the dialog content pane, because we want to be able to prevent its doLayout() from working
    // We have no interface to the dialog's layout after this method, so this is our only way to block its layout.
    LayoutManager original_layout = content.getLayout();
    // The cast needs the content pane's layout to implement LayoutManager2; the default
    // BorderLayout does, and any other layout throws ClassCastException here.
    content.setLayout( new BlockingLayout( (LayoutManager2) original_layout ) );
    
    // don't add the panel if there are no customizers
    if ( customizers != null && customizers.length > 0 && !allNull( customizers ) ) {
      // Resizes the dialog by the change in pane height, e.g. a 20 px header expanding to a
      // preferred height of 180 px makes the dialog 160 px taller; collapsing reverses this.
      final TLinTitledCollapsiblePane collapsible_pane = new TLinTitledCollapsiblePane() {
        @Override
        public void setCollapsed( boolean aCollapsed ) {
          int initial_height = getHeight();
          super.setCollapsed( aCollapsed );
          int resulting_height = (int) getPreferredSize().getHeight();

          int delta = resulting_height - initial_height;
          CustomizerFileChooser.this.resizeDialog( dialog, new Dimension( dialog.getWidth(), dialog.getHeight()+delta ) );

          content.doLayout();
        }
      };

      collapsible_pane.setCollapsed( false );
      collapsible_pane.getContentPane().setLayout( new BorderLayout() );
      // Sets the initial title and enabled state from whatever customizer the current filter
      // already selected.
      updateCollapsiblePane( customizer, customizerName, collapsible_pane );

      // Each createDialog call adds one more listener to this chooser, so every pane it builds
      // follows later "customizer" changes fired by showCustomizer.
      addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
          if ( "customizer".equals( evt.getPropertyName() ) ) {
            updateCollapsiblePane( customizer, customizerName, collapsible_pane );
          }
        }
      } );

      collapsible_pane.getContentPane().add( customizerHolder, BorderLayout.CENTER );
      JPanel border = new JPanel( new BorderLayout() );
      border.add( collapsible_pane );
      border.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
      content.add( border, BorderLayout.SOUTH );
      // Packing after adding the pane makes the dialog's first size include it.
      dialog.pack();
      
    }
    return dialog;
  }

  /**
   * An empty array also yields true; createDialog checks the length before calling this.
   */
  private boolean allNull( Object[] aArray ) {
    for ( Object element : aArray ) {
      if ( element != null ) {
        return false;
      }
    }
    return true;
  }

  /**
   * A null or whitespace-only name falls back to the translated "Options". The pane is disabled
   * when the filter has no customizer.
   */
  private void updateCollapsiblePane( Component aCustomizer, String aName, TLinTitledCollapsiblePane aCollapsiblePane ) {
    String title = aName;
    if ( title == null || "".equals( title.trim() ) ) {
      title = TLcyLang.getString( "Options" );
    }
    aCollapsiblePane.setTitle( title );
    aCollapsiblePane.setEnabled( aCustomizer != null );
  }

  private CustomizerInfo getCustomizerInfo( FileFilter aFileType ) {
    return customizerInfos.get( aFileType );
  }

  /**
   * Sets the customizer components for, and the titles to be displayed with, each file type filter.
   *
   * @param aFileTypes an array of file filters
   * @param aCustomizers an array of customizer components for the file filters
   * @param aNames an array of titles to be displayed with each file filter.
   */
  public void setCustomizers( FileFilter[] aFileTypes, Component[] aCustomizers, String[] aNames ) {
    // Names are required whenever customizers are given, and all three arrays must then have equal
    // length. A null aFileTypes with non-null customizers throws NullPointerException.
    if ( aCustomizers != null && aNames == null ) {
      throw new IllegalArgumentException( "When specifying customizers you must specify their names !" );
    }
    
    if ( aCustomizers != null &&
         ( aFileTypes.length != aCustomizers.length ||
           aNames.length != aCustomizers.length )
       ) {
      throw new IllegalArgumentException( "Arrays of different length!" );
    }

    this.customizers = aCustomizers;
    this.customizerNames = aNames;

    customizerInfos.clear();
    // With null customizers the map is only cleared and the customizer already shown stays in
    // place.
    if ( customizers != null ) {
      for ( int index = 0; index < aFileTypes.length; index++ ) {
        customizerInfos.put( aFileTypes[index], new CustomizerInfo( customizers[index], customizerNames[index] ) );
      }

      // Applies the new mapping right away for the filter that is already selected.
      CustomizerInfo info = getCustomizerInfo( getFileFilter() );
      if ( info != null ) {
        showCustomizer( info.customizer, info.name );

      } else {
        showCustomizer( null, null );
      }
    }
  }

  /**
   * Blocking first makes any layout triggered by setSize a no-op. The queued runnable, which runs
   * after this method returns, unblocks and lays out at the final size. The casts require the
   * BlockingLayout installed by createDialog.
   */
  private void resizeDialog( final JDialog aDialog, Dimension aNewSize ) {
    ((BlockingLayout) aDialog.getContentPane().getLayout()).setLayoutBlocked( true );

    EventQueue.invokeLater( new Runnable() {
      @Override
      public void run() {
        ((BlockingLayout) aDialog.getContentPane().getLayout()).setLayoutBlocked( false );

        aDialog.getContentPane().doLayout();
        aDialog.getContentPane().repaint();
      }
    } );

    aDialog.setSize( aNewSize );
  }

  private void showCustomizer( Component aCustomizer,
                               String aName ) {

    // Heights come from preferred sizes, so swapping a 120 px customizer for an 80 px one shrinks
    // the dialog by 40 px, and a missing side counts as 0.
    int old_height = 0;
    if ( customizer != null ) {
      old_height = (int) customizer.getPreferredSize().getHeight();
      customizerHolder.remove( customizer );
    }

    Component old_customizer = customizer;

    this.customizer = aCustomizer;
    this.customizerName = aName;

    int new_height = 0;
    if ( customizer != null ) {
      new_height = (int) customizer.getPreferredSize().getHeight();
      customizerHolder.add( customizer, BorderLayout.CENTER );
    }

    // The cast expects the window ancestor to be a JDialog; the result is null while the chooser
    // is not inside a window, which skips the resize.
    JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor( this );
    TLinTitledCollapsiblePane panel = (TLinTitledCollapsiblePane) SwingUtilities.getAncestorOfClass( TLinTitledCollapsiblePane.class, customizerHolder );
    // A missing pane, as before createDialog or when no customizers were given, is treated as
    // collapsed, so the dialog keeps its size.
    boolean collapsed = panel == null || panel.isCollapsed();

    if ( !collapsed && dialog != null ) {
      int delta = new_height - old_height;
      resizeDialog( dialog, new Dimension( dialog.getWidth(), dialog.getHeight() + delta ) );
    }

    customizerHolder.invalidate();
    customizerHolder.revalidate();

    // The "customizer" event is what the listeners from createDialog use to refresh the pane's
    // title and enabled state.
    firePropertyChange( "customizer", old_customizer, customizer );
  }

  private class FileFilterChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // "fileFilterChanged" is the property JFileChooser fires when its filter changes; a null new
      // filter leaves the current customizer in place.
      if ( "fileFilterChanged".equals( evt.getPropertyName() ) && evt.getNewValue() != null ) {
        CustomizerInfo info = getCustomizerInfo( getFileFilter() );
        if ( info != null ) {
          showCustomizer( info.customizer, info.name );

        } else {
          showCustomizer( null, null );
        }
      }
    }
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // The JFileChooser constructor can call updateUI before this field's initializer has run, so
    // the holder may still be null here.
    if ( customizerHolder != null ) {
      // Only the customizer currently in the holder is refreshed; customizers held only in the map
      // keep their previous UI.
      SwingUtilities.updateComponentTreeUI( customizerHolder );
    }
  }

  // Inner classes

  private static class CustomizerInfo {
    private final Component customizer;
    private final String name;

    public CustomizerInfo( Component aCustomizer, String aName ) {
      customizer = aCustomizer;
      name = aName;
    }
  }

  // This class wraps around a given LayoutManager and delegates all work to it,
  // except that when layoutBlocked is set to true, the layoutContainer method will
  // not be called.
  // We use that mechanism to prevent layouting the dialog while it is being resized through setSize.
  // If layoutBlocked is true, the layout is only performed later in an event handling block.
  private static class BlockingLayout implements LayoutManager2 {

    private final LayoutManager2 delegateLayout;
    private boolean layoutBlocked = false;

    public BlockingLayout( LayoutManager2 aLayout ) {
      delegateLayout = aLayout;
    }

    /**
     * If true, layoutContainer will not perform a layout.
     */
    public boolean isLayoutBlocked() {
      return layoutBlocked;
    }

    /**
     * If set to true, layoutContainer will not perform a layout.
     */
    public void setLayoutBlocked( boolean aBlockLayout ) {
      this.layoutBlocked = aBlockLayout;
    }

    @Override
    public void invalidateLayout( Container target ) {
      delegateLayout.invalidateLayout( target );
    }


    @Override
    public void addLayoutComponent( String name, Component comp ) {
      delegateLayout.addLayoutComponent( name, comp );
    }

    @Override
    public void removeLayoutComponent( Component comp ) {
      delegateLayout.removeLayoutComponent( comp );
    }


    @Override
    public void addLayoutComponent( Component comp, Object constraints ) {
      delegateLayout.addLayoutComponent( comp, constraints );
    }


    @Override
    public Dimension preferredLayoutSize( Container target ) {
      return delegateLayout.preferredLayoutSize( target );
    }

    @Override
    public Dimension minimumLayoutSize( Container target ) {
      return delegateLayout.minimumLayoutSize( target );
    }

    @Override
    public Dimension maximumLayoutSize( Container target ) {
      return delegateLayout.maximumLayoutSize( target );
    }

    @Override
    public float getLayoutAlignmentX( Container target ) {
      return delegateLayout.getLayoutAlignmentX( target );
    }

    @Override
    public float getLayoutAlignmentY( Container target ) {
      return delegateLayout.getLayoutAlignmentY( target );
    }

    @Override
    public void layoutContainer( Container target ) {
      // Only the actual layout is suppressed; the size queries above still delegate, so pack and
      // preferred sizes keep working while blocked.
      if ( !isLayoutBlocked() ) {
        delegateLayout.layoutContainer( target );
      }
    }
  }
}
