package com.luciad.beans.swing;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * The <code>TLcdPropertyColorSW</code> class provides an user interface to adjust
 * a <code>PropertyEditor</code> that returns color values.
 * It is implemented as a label that shows the current color value in a
 * box and a button to pop up a dialog for a new color value
 * selection.
 */
public class TLcdPropertyColorSW extends JLabel
    implements MouseListener
{
  /**
   * The logger is static, so trace settings made through any instance affect every instance of
   * this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertyColorSW.class.getName() );

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Replaces the shared static logger, so turning trace on for one instance changes the logger
   * seen by all of them.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private Frame parentFrame;
  private PropertyEditor propertyEditor;
  /**
   * This bold font is used only for the "..." glyph on the button area.
   */
  private static Font labelFont = new Font( "Dialog",Font.BOLD, 12 );

  private PropertyRepaintListener editorListener = new PropertyRepaintListener();

  private String dialogTitle = "Pick one ...";

  /**
   * Shared by every instance and read when a ColorChooserDialog is built, so changes apply to
   * dialogs created afterwards.
   */
  private static Color[] colors = {
      Color.black,
      Color.blue,
      Color.cyan,
      Color.gray,
      Color.green,
      Color.lightGray,
      Color.magenta,
      Color.orange,
      Color.pink,
      Color.red,
      Color.white,
      Color.yellow
  };

  /**
   * Creates a color property editor component with an acceptable parent frame.
   * @param aFrame the parent frame of this component.
   * @param aPropertyEditor the property editor to get the current color from.
   */
  public TLcdPropertyColorSW( Frame aFrame, PropertyEditor aPropertyEditor ) {
    parentFrame = aFrame;
    propertyEditor = aPropertyEditor;
    // The listener is registered here but removed only in removeNotify, so an editor outlives this
    // component's listener unless the component is removed from its container.
    propertyEditor.addPropertyChangeListener( editorListener );

    addMouseListener( this );
  }

  /**
   * Creates a color property editor component.
   * @param aPropertyEditor the property editor to get the current color from.
   */
  public TLcdPropertyColorSW( PropertyEditor aPropertyEditor )
  {
    this( null, aPropertyEditor );
  }

  /**
   * Adds a new color to the class member array.
   * <p/>
   * Note:
   * This method is static and therefor it doesn't add the color only to one single instance
   * of this class, but to all instances. So all instances that are already running
   * get the new color too.
   */
  public static void addColor( Color aColor )
  {
    // Copies into a new array one slot longer and swaps the reference, so callers that kept the
    // array from getColors still see the old contents. Duplicates and null are appended as given.
    Color [] new_colors = new Color [ colors.length + 1 ];
    for ( int index = 0; index < colors.length; index++ )
    {
      new_colors [ index ] = colors [ index ];
    }
    new_colors [ colors.length ] = aColor;

    colors = new_colors;
  }

  /**
   * Sets the color set for the choice.
   * @param aColorArray a color set.
   */
  public static void setColors( Color[] aColorArray )
  {
    // The array is stored as given, not copied; later changes to it by the caller show up in new
    // dialogs.
    colors = aColorArray;
  }

  /**
   * Retrieves the color set for the choice.
   * @return a color set
   */
  public static Color[] getColors()
  {
    return colors;
  }

  /**
   * Sets the title of the color selection frame.
   * The default title is "Pick one ...".
   */
  public void setDialogTitle( String aTitle )
  {
    dialogTitle = aTitle;
  }

  /**
   * Retrieves the title of the color selection frame.
   * @return the dialog title
   */
  public String getDialogTitle()
  {
    return dialogTitle;
  }

  /**
   * Sets the property editor that this component edits.
   */
  public void setPropertyEditor( PropertyEditor aPropertyEditor )
  {
    // The change listener stays on the previous editor and is not added to the new one, so the new
    // editor's changes do not trigger a repaint.
    propertyEditor = aPropertyEditor;
  }

  /**
   * Returns the property editor that this component edits.
   */
  public PropertyEditor getPropertyEditor()
  {
    return propertyEditor;
  }

  /**
   * This method gets called when a bean has been removed from
   * its <code>Container</code>.
   */
  public void removeNotify()
  {
    super.removeNotify();
    sLogger.debug( "removeNotify...");
    // Guards only against a null editor; after removal this component no longer repaints on editor
    // changes.
    if ( propertyEditor != null )
      propertyEditor.removePropertyChangeListener( editorListener );
  }

  // inner class PropertyEditor to repaint if it changes
  class PropertyRepaintListener implements PropertyChangeListener
  {
    public void propertyChange( PropertyChangeEvent aEvent )
    {
      sLogger.debug( "propertyChange...");
      // Paints directly outside the normal repaint cycle so the box reflects the new value at
      // once.
      Graphics g = getGraphics();
      // no graphics while the component is not displayable
      if ( g == null )
        return;
      paintComponent( g );
      // The Graphics obtained from getGraphics must be disposed here because no one else owns it.
      g.dispose();
    }
  }

  /**
   * Paints the component.
   * This method paints the value of the property editor if it is paintable,
   * otherwise its text, next to a "..." button.
   */
  public void paintComponent( Graphics g )
  {
    try
    {
      // Example: a 100x20 label gives a 96x16 box; after removing the 18 pixel button the value
      // area is 78 pixels wide.
      int margin = 2;
      int width_button = 18;
      int box_width = getSize().width - 2 * margin;
      int box_height = getSize().height - 2 * margin;

      Rectangle box = new Rectangle( margin, margin, box_width, box_height );
      if ( isOpaque() )
      {
        g.setColor( getBackground() );
        // Fills the whole box, button area included, before the value area is narrowed below.
        g.fillRect( box.x, box.y, box.width, box.height );
      }

      // Narrowing after the fill keeps the value from drawing over the button strip at the right.
      box.width -= width_button;

      g.setColor( getForeground() );
      if ( propertyEditor.isPaintable() )
      {
        propertyEditor.paintValue( g, box );
      }
      else
      {
        TLcdAWTUtil.drawString( propertyEditor.getAsText(), g, box  );
      }
      TLcdAWTUtil.drawReliefFrame( g, box.x + box.width, 0, width_button, getSize().height - 2 );

      g.setColor( Color.black );
      Font font_to_restore = g.getFont();
      g.setFont( labelFont );
      // Font is swapped for the glyph and restored afterwards so the Graphics is left as it was
      // received.
      TLcdAWTUtil.drawString( "...", 1, g, box.x + box.width, 0, width_button, getSize().height - 5 );
      g.setFont( font_to_restore );
    }
    catch ( Exception e )
    {
    }
  }

  /**
   * Shared by all instances; it is reset in mouseReleasedOld but never set to true there.
   */
  private static boolean dialogShowing = false;

  // inner class ColorAction
  static class ColorAction extends ALcdAction
  {
    Color color;
    PropertyEditor propertyEditor;

    public ColorAction( String name, PropertyEditor pe, Color color)
    {
      super();
      setName(name);
      propertyEditor = pe;
      this.color = color;
    }

    public void actionPerformed( ActionEvent e )
    {
      propertyEditor.setValue(color);
    }
  }

  // inner class ColorChooserDialog
  class ColorChooserDialog extends Dialog
  {

    PropertyEditor propertyEditor;

    public ColorChooserDialog( Frame parent, PropertyEditor pe )
    {
      // Modal, so the caller blocks in setVisible until a swatch disposes the dialog.
      super( parent, true );
      setTitle( dialogTitle );
      propertyEditor = pe;

      // One more column than the square root of the color count. Example: 12 colors give 1 + 3 = 4
      // columns.
      int n_col = 1 + (int) Math.sqrt( colors.length );
      int cell_w = 25;
      int cell_h = 25;
      int gap = 1;

      setLayout( new GridLayout( 0, n_col, gap, gap ) );
      for ( int index = 0; index < colors.length; index++ )
      {
        add( new ColorSwatch( this, pe, colors [index] ) );
      }
      // Example: 12 colors and 4 columns give a 104x104 dialog, 4 cells of 26 pixels each way,
      // leaving room for one extra row.
      setSize( (cell_w + gap ) * n_col, (cell_h + gap ) *  ( 1 + colors.length / n_col ) );
    }

    public void paint( Graphics g )
    {
      super.paint( g );
      g.setColor( Color.black );
      g.drawRect( 0, 0, getSize().width - 1, getSize().height - 1 );
    }
  }

  // inner class ColorSwatch
  class ColorSwatch extends JLabel implements MouseListener
  {

    Color color;
    PropertyEditor propertyEditor;
    Window ownerWindow;

    public ColorSwatch( Window parent, PropertyEditor pe, Color color )
    {
      super();
      ownerWindow = parent;
      propertyEditor = pe;
      this.color = color;
      addMouseListener( this );
    }

    public void paintComponent( Graphics g )
    {
      g.setColor( color );
      g.fillRect( 1, 2, getSize().width, getSize().height );
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed( MouseEvent evt )
    {
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased( MouseEvent evt )
    {
      // The dialog is disposed before the value is set, so listeners reacting to the change no
      // longer see it open.
      ownerWindow.dispose();
      propertyEditor.setValue( color );
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited( MouseEvent evt )
    {
    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked( MouseEvent evt )
    {
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered( MouseEvent evt )
    {
    }
  }

  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleased( MouseEvent evt )
  {
    // An explicit parent frame wins; otherwise the frame is looked up from the event's component.
    Frame frame = parentFrame;
    if ( frame == null )
    {
      frame = TLcdAWTUtil.findParentFrame( evt );
    }

    // Magenta is the start color whenever the editor's value is not a Color, including null.
    Color start_color = Color.magenta;
    if ( propertyEditor.getValue() instanceof Color )
    {
      start_color = (Color) propertyEditor.getValue();
    }
    // Returns null when the user cancels, which leaves the editor value untouched.
    Color chosen_color = JColorChooser.showDialog(frame, "", start_color );

    if ( chosen_color != null  )
    {
      propertyEditor.setValue( chosen_color );
    }
    else
    {
      if ( sLogger.isTraceEnabled() )
        sLogger.trace( "TLcdPropertyColorSW: mouseReleased: NO Color selected" );
    }
  }

  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleasedOld( MouseEvent evt )
  {
    // The flag is never set to true here, so this check does not keep a second dialog from
    // opening.
    if ( dialogShowing == false )
    {
      try
      {
        Frame frame = parentFrame;
        if ( frame == null )
        {
          frame = TLcdAWTUtil.findParentFrame( evt );
        }
        ColorChooserDialog window = new ColorChooserDialog( frame, propertyEditor );
        // frame_loc is computed but not used for placement; the dialog opens at this component's
        // center.
        Point frame_loc = frame.getLocationOnScreen();
        Point my_loc = getLocationOnScreen();
        window.setLocation( my_loc.x + getSize().width / 2, my_loc.y + getSize().height/2 );
        window.setVisible( true );
      }
      finally
      {
        dialogShowing = false;
      }
    }
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed( MouseEvent evt )
  {
  }

  /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited( MouseEvent evt )
  {
  }

  /**
   * Invoked when the mouse button has been clicked (pressed
   * and released) on a component.
   */
  public void mouseClicked( MouseEvent evt )
  {
  }

  /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered( MouseEvent evt )
  {
  }

  /**
   * Returns the component that is used to render this cell's value onscreen.
   */
  public Component getComponent()
  {
    return this;
  }

  /**
   * Returns the value contained in the editor.
   */
  public Object getCellEditorValue()
  {
    if ( propertyEditor != null )
    {
      return propertyEditor.getValue();
    }
    return null;
  }

  /**
   * Invoked just before editing is about to begin with anEvent.
   */
  public boolean isCellEditable( EventObject aEvent )
  {
    return true;
  }

  /**
   * Invoked just after editing has stopped.
   */
  public boolean shouldSelectCell( EventObject aEvent )
  {
    return true;
  }

  /**
   * Tells the editor to stop editing and accept any partially edited value
   * as the value of the editor.
   */
  public boolean stopCellEditing()
  {
    return true;
  }

  /**
   * Tells the editor to cancel editing and not accept any partially edited value.
   */
  public void cancelCellEditing()
  {
  }

}
