/*
 * Swing panel that takes a composite icon through setObject and shows one checkbox per vector icon
 * it contains. The checked icons are drawn together in a 140-pixel preview, and their combined
 * vertical extent is reported. Data flows setObject → loadIcon → updateSelection → updateBounds,
 * and every checkbox toggle reruns updateSelection. The shared state is compositeIcon, the
 * index-aligned checkBoxes vector and the rebuilt selectedIcons. Each action moves or scales icons
 * in place, repaints the preview and refreshes the bounds fields, and the Save action writes the
 * checked icons back to their source names.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdListLayout;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.gui.TLcdVectorIconEncoder;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.beans.Customizer;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Internal class: Load, display, manipulate and save vector icons.
 */
class VectorIconCustomizer extends JPanel implements Customizer {

  /**
   * Single logger for all instances; actions report bad input and encoding failures to it instead
   * of throwing.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( VectorIconCustomizer.class.getName() );

  /**
   * Pixel size given to the composite, to the selection composite and to the preview label's
   * preferred and minimum size.
   */
  private static final int DEFAULT_SIZE = 140;

  /**
   * Set only by loadIcon and null until setObject receives a composite icon; its icon at index 0
   * is the base that the align, position and rescale actions measure against.
   */
  private TLcdCompositeIcon compositeIcon;
  private JLabel iconLabel;
  /**
   * Holds one checkbox per icon of compositeIcon in the same order, so checkbox i stands for
   * compositeIcon.getIcon(i).
   */
  private Vector checkBoxes = new Vector();

  private JPanel iconListPanel;
  /**
   * Rebuilt by updateSelection from the checked boxes; the preview, the bounds fields and the
   * move, save and position loops all iterate over it.
   */
  private TLcdCompositeIcon selectedIcons = new TLcdCompositeIcon();
  /**
   * A single listener instance is shared by every checkbox, since any toggle just rebuilds the
   * selection.
   */
  private RefreshAction refreshListener = new RefreshAction();

  /**
   * Top and bottom are made read-only in the constructor and are written only by updateBounds.
   */
  private JTextField topField = new JTextField();
  private JTextField bottomField = new JTextField();
  /**
   * Step for the arrow buttons, parsed again on each click; starting at 0.0 means arrows move
   * nothing until a value is typed.
   */
  private JTextField deltaField = new JTextField( "0.0" );

  /**
   * These four actions are kept as fields so autoFix can invoke some of them directly rather than
   * through buttons.
   */
  private SaveAction saveAction = new SaveAction();
  private AlignAboveAction alignAboveAction = new AlignAboveAction();
  private MoveToTopAction moveToTopAction = new MoveToTopAction();
  private RescaleAction rescaleAction = new RescaleAction();

  /**
   * Creates a new customizer for custom vector icons.
   */
  public VectorIconCustomizer() {
    // Preview goes in the centre, the icon list with the Save button on the east side, and the
    // bounds and move controls along the south edge.
    this.setLayout( new BorderLayout() );

    // Vector icon display
    iconLabel = new JLabel() {
      public Dimension getPreferredSize() {
        return new Dimension( DEFAULT_SIZE, DEFAULT_SIZE );
      }

      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    this.add( iconLabel, BorderLayout.CENTER );

    // Selectable icon list
    TLcdListLayout layout = new TLcdListLayout();
    layout.setMinimumHeight( 20 );
    layout.setMinimumWidth( 100 );
    iconListPanel = new JPanel( layout );
    JScrollPane scroll_pane = new JScrollPane( iconListPanel );

    // Preferred and minimum size are fixed at 150 by 100 so the scrolling list does not collapse
    // when the window is narrow.
    JPanel config_panel = new JPanel( new BorderLayout() ) {
      public Dimension getPreferredSize() {
        return new Dimension( 150, 100 );
      }

      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    config_panel.add( scroll_pane, BorderLayout.CENTER );
    config_panel.add( new JButton( saveAction ), BorderLayout.SOUTH );

    // Measurement
    JPanel bounds_panel = new JPanel( new GridLayout( 2, 2 ) );
    bounds_panel.add( new JLabel( "Top" ) );
    bounds_panel.add( topField );
    topField.setEditable( false );
    bounds_panel.add( new JLabel( "Bottom" ) );
    bounds_panel.add( bottomField );
    bottomField.setEditable( false );
    bounds_panel.setBorder( BorderFactory.createTitledBorder( "Bounds" ) );

    // Manipulate selected
    JPanel move_panel = new JPanel( new GridLayout( 0, 2 ) );
    move_panel.add( deltaField );
    JPanel button_panel = new JPanel( new GridLayout( 1, 4 ) );
    button_panel.add( new JButton( new MoveAction( MoveAction.UP ) ) );
    button_panel.add( new JButton( new MoveAction( MoveAction.DOWN ) ) );
    button_panel.add( new JButton( new MoveAction( MoveAction.LEFT ) ) );
    button_panel.add( new JButton( new MoveAction( MoveAction.RIGHT ) ) );
    move_panel.add( button_panel );
    move_panel.add( new JButton( alignAboveAction ) );
    move_panel.add( new JButton( moveToTopAction ) );
    move_panel.add( new JButton( new AlignUnderAction() ) );
    move_panel.add( new JButton( new AlignBottomAction() ) );
    move_panel.add( new JButton( new EPositionAction() ) );
    move_panel.add( new JButton( new SPositionBottomAction() ) );
    move_panel.add( new JButton( new SPositionMiddleAction() ) );
    move_panel.add( new JButton( new EditPrimitivesAction() ) );
    move_panel.setBorder( BorderFactory.createTitledBorder( "Move" ) );

    JPanel bottom_panel = new JPanel( new BorderLayout() );
    bottom_panel.add( bounds_panel, BorderLayout.CENTER );
    bottom_panel.add( move_panel, BorderLayout.SOUTH );
    this.add( bottom_panel, BorderLayout.SOUTH );

    this.add( config_panel, BorderLayout.EAST );
  }

  /**
   * Sets the given vector icon on which stuff is done.
   *
   * @param aCompositeIcon a composite icon on which all actions are performed.
   */
  private void loadIcon( TLcdCompositeIcon aCompositeIcon ) {
    // Resizes the composite and rebuilds the list from scratch, dropping the old boxes so the
    // index alignment with checkBoxes holds for the new icon.
    compositeIcon = aCompositeIcon;
    compositeIcon.setIconWidth( DEFAULT_SIZE );
    compositeIcon.setIconHeight( DEFAULT_SIZE );
    checkBoxes.removeAllElements();
    iconListPanel.removeAll();
    for ( int i = 0; i < compositeIcon.getIconCount(); i++ ) {
      // Every contained icon must be a TLcdVectorIcon, or this cast throws ClassCastException.
      TLcdVectorIcon ms_icon = (TLcdVectorIcon) compositeIcon.getIcon( i );
      JCheckBox checkbox = new JCheckBox( ms_icon.getSourceName() );
      // Boxes start checked, so right after loading the whole composite is shown and selected.
      checkbox.setSelected( true );
      checkbox.addActionListener( refreshListener );
      checkBoxes.addElement( checkbox );
      iconListPanel.add( checkbox );
    }
    updateSelection();
  }

  /**
   * Listener shared by every checkbox; a toggle simply recomputes the selection and preview.
   */
  private class RefreshAction extends AbstractAction {
    public void actionPerformed( ActionEvent e ) {
      updateSelection();
    }
  }

  /**
   * Walks checkBoxes by index and copies the matching composite icons. For example, with three
   * icons and box 1 unchecked, selectedIcons holds icons 0 and 2. The preview is then re-wrapped
   * for Swing, the bounds are refreshed, and the layout is revalidated.
   */
  private void updateSelection() {
    selectedIcons.removeAll();
    for ( int i = 0; i < checkBoxes.size(); i++ ) {
      JCheckBox checkbox = (JCheckBox) checkBoxes.elementAt( i );
      if ( checkbox.isSelected() ) {
        selectedIcons.addIcon( compositeIcon.getIcon( i ) );
      }
    }
    selectedIcons.setIconWidth( DEFAULT_SIZE );
    selectedIcons.setIconHeight( DEFAULT_SIZE );
    iconLabel.setIcon( new TLcdSWIcon( selectedIcons ) );
    updateBounds();
    revalidate();
  }

  /**
   * Reports the smallest y and the largest y+height over the checked icons. For example, bounds (y
   * 0.1, h 0.5) and (y 0.3, h 0.4) give top 0.1 and bottom max(0.6, 0.7) = 0.7. An empty
   * selection, or null bounds on the first icon, shows 0.0 for both; later icons with null bounds
   * are skipped.
   */
  private void updateBounds() {
    if ( selectedIcons.getIconCount() == 0 ) {
      topField.setText( "0.0" );
      bottomField.setText( "0.0" );
    }
    else {
      Rectangle2D bounds = ( (TLcdVectorIcon) selectedIcons.getIcon( 0 ) ).getBounds();
      if(bounds == null){
        topField.setText( "0.0" );
        bottomField.setText( "0.0" );
        return;
      }
      double top = bounds.getY();
      double bottom = top + bounds.getHeight();
      for ( int i = 1; i < selectedIcons.getIconCount(); i++ ) {
        bounds = ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).getBounds();
        if(bounds != null){
          if ( bounds.getY() < top ) {
            top = bounds.getY();
          }
          if ( ( bounds.getY() + bounds.getHeight() ) > bottom ) {
            bottom = ( bounds.getY() + bounds.getHeight() );
          }
        }
      }
      topField.setText( Double.toString( top ) );
      bottomField.setText( Double.toString( bottom ) );
    }
  }

  /* ******************************************************************
  * Interface Customizer
  ******************************************************************* */
  public void setObject( Object aObject ) {
    // Any other object is ignored, and the previously loaded icon stays in place.
    if ( aObject instanceof TLcdCompositeIcon ) {
      loadIcon( (TLcdCompositeIcon) aObject );
    }
  }

  /**
   * The mode picks both the arrow image and the direction; UP passes -delta for y, consistent with
   * updateBounds treating the smallest y as the top.
   */
  private class MoveAction extends AbstractAction {
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    private int mode = UP;

    public MoveAction( int aMode ) {
      mode = aMode;
      switch ( mode ) {
      case UP:
        putValue( Action.SMALL_ICON, new TLcdSWIcon( new TLcdImageIcon( "images/java/navigation/" + "Up16.gif" ) ) );
        break;
      case DOWN:
        putValue( Action.SMALL_ICON, new TLcdSWIcon( new TLcdImageIcon( "images/java/navigation/" + "Down16.gif" ) ) );
        break;
      case LEFT:
        putValue( Action.SMALL_ICON, new TLcdSWIcon( new TLcdImageIcon( "images/java/navigation/" + "Back16.gif" ) ) );
        break;
      case RIGHT:
        putValue( Action.SMALL_ICON, new TLcdSWIcon( new TLcdImageIcon( "images/java/navigation/" + "Forward16.gif" ) ) );
        break;
      }
    }

    public void actionPerformed( ActionEvent e ) {
      try {
        // Parsing happens before the loop, so a non-numeric delta logs a warning and moves no
        // icon. For example, delta 0.05 with RIGHT calls move(0.05, 0.0) on each checked icon.
        double delta = Double.parseDouble( deltaField.getText() );
        for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
          switch ( mode ) {
          case UP:
            ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).move( 0.0, -delta );
            break;
          case DOWN:
            ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).move( 0.0, delta );
            break;
          case LEFT:
            ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).move( -delta, 0.0 );
            break;
          case RIGHT:
            ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).move( delta, 0.0 );
            break;
          }
        }
        // Repaint first, then recompute the bounds fields so they match the new positions.
        iconLabel.repaint();
        updateBounds();
      }
      catch ( NumberFormatException e1 ) {
        sLogger.warn("Delta fields should contain numbers!");
      }
    }
  }

  /**
   * Writes only the checked icons, each to its own source name; a failed write is logged and the
   * loop carries on with the next icon.
   */
  private class SaveAction extends AbstractAction {
    private TLcdVectorIconEncoder encoder = new TLcdVectorIconEncoder();

    public SaveAction() {
      super( "Save" );
    }

    public void actionPerformed( ActionEvent e ) {
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        try {
          encoder.setSourceName( icon.getSourceName() );
          encoder.encode( icon );
        }
        catch ( IOException ex ) {
          sLogger.error("Error encoding file " + icon.getSourceName() + " : " + ex.getMessage());
        }
      }
    }
  }

  private class EditPrimitivesAction extends AbstractAction {
    /**
     * One editor instance is reused across clicks, while each click opens a new frame around it.
     */
    private com.luciad.symbology.milstd2525b.view.swing.VectorIconPrimitivesCustomizer editor = new com.luciad.symbology.milstd2525b.view.swing.VectorIconPrimitivesCustomizer();

    public EditPrimitivesAction() {
      super( "Edit Primitives" );
    }

    public void actionPerformed( ActionEvent e ) {
      // Edits the first selected icon; does nothing when none is selected.
      if ( selectedIcons.getIconCount() == 0 ) {
        return;
      }
      TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( 0 );
      editor.setObject( icon );
      JFrame frame = new JFrame();
      // Dispose on close so that windowClosed is fired and the view refreshed
      frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
      frame.getContentPane().setLayout( new BorderLayout() );
      frame.getContentPane().add( editor, BorderLayout.CENTER );
      frame.setSize( 300, 300 );
      frame.setVisible( true );
      // Closing the editor repaints the preview and recomputes the bounds so the primitive edits
      // become visible here.
      frame.addWindowListener( new WindowAdapter() {
        public void windowClosed( WindowEvent e ) {
          iconLabel.repaint();
          updateBounds();
        }
      } );
    }
  }

  /**
   * Moves each checked icon, other than the base at composite index 0, vertically so its bottom
   * meets the base's top. For example, base top 0.2 and icon y 0.5, h 0.3 give bottom 0.8 and
   * move(0, -0.6). The base is compared by identity and is used even when unchecked.
   */
  private class AlignAboveAction extends AbstractAction {
    public AlignAboveAction() {
      super( "Align Above (B/C/D/AB/AC)" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double top = base_icon.getBounds().getY();

      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) { //Do not move base
          double bottom = icon.getBounds().getY() + icon.getBounds().getHeight();
          icon.move( 0, top - bottom );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Moves each checked non-base icon down so its top meets the base's bottom. For example, base y
   * 0.2, h 0.5 gives bottom 0.7; an icon with top 0.1 is moved by 0.6.
   */
  private class AlignUnderAction extends AbstractAction {
    public AlignUnderAction() {
      super( "Align Under (R/AG)" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double bottom = base_icon.getBounds().getY() + base_icon.getBounds().getHeight();

      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) { //Do not move base
          double top = icon.getBounds().getY();
          icon.move( 0, bottom - top );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Shifts each checked non-base icon vertically so its bottom lines up with the base's bottom,
   * leaving x unchanged.
   */
  private class AlignBottomAction extends AbstractAction {
    public AlignBottomAction() {
      super( "Align Bottom (R/AG)" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double bottom = base_icon.getBounds().getY() + base_icon.getBounds().getHeight();

      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) { //Do not move base
          double icon_bottom = icon.getBounds().getY() + icon.getBounds().getHeight();
          icon.move( 0, bottom - icon_bottom );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Moves every checked icon, the base included when checked, by the offset that puts the base's
   * centre at (0.5, 0.5). For example, base x 0.1, w 0.4 gives cx 0.3, so x shifts by 0.2.
   */
  private class CenterAction extends AbstractAction {
    public CenterAction() {
      super( "Center" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double cx = base_icon.getBounds().getWidth() / 2.0 + base_icon.getBounds().getX();
      double cy = base_icon.getBounds().getHeight() / 2.0 + base_icon.getBounds().getY();
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        icon.move( 0.5 - cx, 0.5 - cy );
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Places each checked non-base icon so its lower-left corner sits on the base's upper-right
   * corner. For example, base right 0.9 and top 0.1 with icon left 0.2 and bottom 0.4 give
   * move(0.7, -0.3).
   */
  private class EPositionAction extends AbstractAction {
    public EPositionAction() {
      super( "E Position" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double top = base_icon.getBounds().getY();
      double right = base_icon.getBounds().getWidth() + base_icon.getBounds().getX();
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) {
          double icon_bottom = icon.getBounds().getY() + icon.getBounds().getHeight();
          double icon_left = icon.getBounds().getX();
          icon.move( right - icon_left, top - icon_bottom );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Places each checked non-base icon so its upper-right corner sits on the base's lower-left
   * corner.
   */
  private class SPositionBottomAction extends AbstractAction {
    public SPositionBottomAction() {
      super( "S Position (bottom)" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double bottom = base_icon.getBounds().getHeight() + base_icon.getBounds().getY();
      double left = base_icon.getBounds().getX();
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) {
          double icon_top = icon.getBounds().getY();
          double icon_right = icon.getBounds().getX() + icon.getBounds().getWidth();
          icon.move( left - icon_right, bottom - icon_top );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Like the bottom variant, except the icon's top is aligned to the base's vertical midpoint (y +
   * height / 2) rather than its bottom.
   */
  private class SPositionMiddleAction extends AbstractAction {
    public SPositionMiddleAction() {
      super( "S Position (middle)" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      double middle = base_icon.getBounds().getHeight() / 2.0 + base_icon.getBounds().getY();
      double left = base_icon.getBounds().getX();
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        if ( icon != base_icon ) {
          double icon_top = icon.getBounds().getY();
          double icon_right = icon.getBounds().getX() + icon.getBounds().getWidth();
          icon.move( left - icon_right, middle - icon_top );
        }
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Finds the smallest top among the checked icons and shifts them all up by it, keeping their
   * relative placement. For example, tops 0.2 and 0.35 become 0.0 and 0.15. An empty selection
   * returns early because the first getIcon(0) would otherwise have nothing to read.
   */
  private class MoveToTopAction extends AbstractAction {
    public MoveToTopAction() {
      super( "Move to Top" );
    }

    public void actionPerformed( ActionEvent e ) {
      if ( selectedIcons.getIconCount() == 0 ) {
        return;
      }
      // find top
      Rectangle2D bounds = ( (TLcdVectorIcon) selectedIcons.getIcon( 0 ) ).getBounds();
      double top = bounds.getY();
      for ( int i = 1; i < selectedIcons.getIconCount(); i++ ) {
        bounds = ( (TLcdVectorIcon) selectedIcons.getIcon( i ) ).getBounds();
        if ( bounds.getY() < top ) {
          top = bounds.getY();
        }
      }
      // move all icons
      for ( int i = 0; i < selectedIcons.getIconCount(); i++ ) {
        TLcdVectorIcon icon = (TLcdVectorIcon) selectedIcons.getIcon( i );
        icon.move( 0, -top );
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * Takes the single character just before the last dot of the base icon's source name, so
   * nameF.ext yields F. It scales the base by the factor paired with that letter, ignoring case.
   * Any other letter leaves the icon unscaled, but the preview and bounds are refreshed either
   * way.
   */
  private class RescaleAction extends AbstractAction {
    public RescaleAction() {
      super( "Rescale" );
    }

    public void actionPerformed( ActionEvent e ) {
      TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
      String filename = base_icon.getSourceName();
      int dot_index = filename.lastIndexOf( "." );
      String type = filename.substring( dot_index - 1, dot_index );
      if ( "U".equalsIgnoreCase( type ) ) {
        base_icon.scale( 0.75994 );
      }
      else if ( "F".equalsIgnoreCase( type ) ) {
        base_icon.scale( 0.80705 );
      }
      else if ( "N".equalsIgnoreCase( type ) ) {
        base_icon.scale( 0.61528 );
      }
      else if ( "H".equalsIgnoreCase( type ) ) {
        base_icon.scale( 0.76648 );
      }
      iconLabel.repaint();
      updateBounds();
    }
  }

  /**
   * After a confirmed save dialog, builds a new vector icon named by the chosen absolute path. The
   * new icon holds the entries at indices 0 and 1 of the base icon, and is encoded to that path.
   * Cancelling does nothing, and an encoding failure is logged with the target name.
   */
  private class ExtractBackgroundAction extends AbstractAction {
    private JFileChooser fileChooser = new JFileChooser( System.getProperty( "user.dir" ) );
    private TLcdVectorIconEncoder encoder = new TLcdVectorIconEncoder();

    public ExtractBackgroundAction() {
      super( "Extract BG" );
    }

    public void actionPerformed( ActionEvent e ) {
      int res = fileChooser.showSaveDialog( VectorIconCustomizer.this );
      if ( res == fileChooser.APPROVE_OPTION ) {
        TLcdVectorIcon base_icon = (TLcdVectorIcon) compositeIcon.getIcon( 0 );
        TLcdVectorIcon bg_icon = new TLcdVectorIcon( fileChooser.getSelectedFile().getAbsolutePath() );
        bg_icon.addIcon( base_icon.getIcon( 0 ) );
        bg_icon.addIcon( base_icon.getIcon( 1 ) );
        try {
          encoder.setSourceName( bg_icon.getSourceName() );
          encoder.encode( bg_icon );
        }
        catch ( IOException ex ) {
          sLogger.error("Encoding failed : " + bg_icon.getSourceName());
        }
      }
    }
  }

  /**
   * Runs only when exactly two icons are checked. The order matters: Align Above first stacks the
   * second icon on the base, then Move to Top shifts the pair so the combined top is at 0, then
   * Save writes the positioned result. Each step is skipped if its action is disabled.
   */
  public void autoFix() {
    if ( selectedIcons.getIconCount() == 2 ) {
      if ( alignAboveAction.isEnabled() ) {
        alignAboveAction.actionPerformed( new ActionEvent( this, 0, "" ) );
      }
      if ( moveToTopAction.isEnabled() ) {
        moveToTopAction.actionPerformed( new ActionEvent( this, 0, "" ) );
      }
      if ( saveAction.isEnabled() ) {
        saveAction.actionPerformed( new ActionEvent( this, 0, "" ) );
      }
      sLogger.trace("Auto fix saved!");
    }
    else {
      sLogger.trace("Can't do autofix!");
    }
  }
}
