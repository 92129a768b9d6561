package com.luciad.gui.swing;

import com.luciad.gui.Dialogs;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p>Implementation of the Dialogs interface for Swing.</p>
 *
 * @see Dialogs
 */
@Deprecated
public class SwingDialogs implements Dialogs {

  private static Logger sLogger = LoggerFactory.getLogger( SwingDialogs.class.getName() );

  /**
   * @param aMessage     message to be displayed
   * @param aOptionType  the option type of the dialog
   * @param aMessageType the message type of the dialog
   * @param aContext     context used to find a parent frame when <code>aFrame</code> has none
   * @param aFrame       component whose frame is used as parent for the dialog box
   * @return the chosen option
   */
  @Override
  public int showConfirm( String aMessage,
                          int aOptionType,
                          int aMessageType,
                          Object aContext,
                          Component aFrame ) {
    // The frame of aFrame is preferred; aContext is used only when aFrame yields no frame. The
    // same rule applies in every dialog method here.
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }

    // The dialog is shown with an empty title. The JOptionPane result is mapped to 0, 1, 2 or -1.
    return toConfirmResult( JOptionPane.showConfirmDialog( parentFrame,
                                                           aMessage,
                                                           "",
                                                           toOptionType( aOptionType ),
                                                           toMessageType( aMessageType )
    ) );
  }

  /**
   * @param aMessage     message to be displayed
   * @param aMessageType the message type of the dialog
   * @param aContext     context used to find a parent frame when <code>aFrame</code> has none
   * @param aFrame       component whose frame is used as parent for the dialog box
   */
  @Override
  public void showMessage( String aMessage,
                           int aMessageType,
                           Object aContext,
                           Component aFrame ) {
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }

    JOptionPane.showMessageDialog( parentFrame,
                                   aMessage,
                                   "",
                                   toMessageType( aMessageType ) );
  }

  /**
   * @param aList      List of items to choose among
   * @param aFormatter object that returns a string for each element of the list
   * @param aPrompt    String to describe what is to be done
   * @param aContext   context used to find a parent frame when <code>aFrame</code> has none
   * @param aFrame     component whose frame is used as parent for the dialog box
   */
  @Override
  public Object chooseFromList( Vector aList,
                                ILcdFormatter aFormatter,
                                String aPrompt,
                                Object aContext,
                                Component aFrame ) {
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }

    // The display strings follow list order, so index j maps back to element j of aList. A null
    // formatter falls back to toString.
    final String[] strings = new String[ aList.size() ];
    int i = 0;
    for ( Enumeration e = aList.elements(); e.hasMoreElements(); ) {
      Object object = e.nextElement();
      if ( aFormatter != null ) {
        strings[ i ] = aFormatter.format( object );
      }
      else {
        strings[ i ] = object.toString();
      }
      ++i;
    }
    Object result = JOptionPane.showInputDialog( parentFrame,
                                                 aPrompt,
                                                 "",
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 strings,
                                                 null
    );
    for ( int j = 0; j < strings.length; j++ ) {
      String s = strings[ j ];
      // Reference comparison works because the dialog returns one of the passed string instances.
      // A cancel returns null, matches nothing, and yields null.
      if ( s == result ) {
        return aList.elementAt( j );
      }
    }
    return null;
  }

  /**
   * @param aPrompt  String to be displayed
   * @param aContext context used to find a parent frame when <code>aFrame</code> has none
   * @param aFrame   component whose frame is used as parent for the dialog box
   */
  @Override
  public String showInput( String aPrompt, Object aContext, Component aFrame ) {
    return showInput( aPrompt, null, aContext, aFrame );
  }

  /**
   * @param aPrompt       String to be displayed
   * @param aInitialValue the initial value, may be null.
   * @param aContext      context used to find a parent frame when <code>aFrame</code> has none
   * @param aFrame        component whose frame is used as parent for the dialog box
   */
  @Override
  public String showInput( String aPrompt, String aInitialValue, Object aContext, Component aFrame ) {
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }

    // A cancelled dialog returns null.
    return (String) JOptionPane.showInputDialog( parentFrame,
                                                 aPrompt,
                                                 "",
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 null,
                                                 aInitialValue
    );
  }

  @Override
  public File chooseFile( String aMessage, int aMode, Object aContext, Component aFrame ) {
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }

    JFileChooser chooser = createFileChooser( aMessage );
    // mode 1 saves, any other mode opens
    int result = chooser.showDialog( parentFrame, aMode == 1 ? "Save" : "Open" );
    // Only a cancel returns null here. Any other result returns whatever file the chooser holds.
    if ( result == JFileChooser.CANCEL_OPTION ) {
      return null;
    }

    return chooser.getSelectedFile();
  }

  /**
   * JFileChooser treats the string as its start directory; null starts in the user's default
   * directory.
   */
  public JFileChooser createFileChooser(String currentDirectoryPath) {
    return new JFileChooser( currentDirectoryPath );
  }

  @Override
  public URL chooseUrl( String aMessage, Object aContext, Component aFrame ) {
    Frame parentFrame = GraphicsUtil.findFrameFor( aFrame );
    if ( parentFrame == null ) {
      parentFrame = GraphicsUtil.findFrame( aContext );
    }
    JButton chooseButton = new JButton( "Choose file..." ); //NoI18N

    // The choose button is both an option and the initially selected value.
    Object[] array = new Object[]{ chooseButton, "OK", "Cancel" }; //NOI18N

    JOptionPane pane = new JOptionPane(
        aMessage,
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION,
        null,
        array,
        array[ 0 ] );
    // Adds a text field, whose content becomes the input value once it is committed.
    pane.setWantsInput( true );
    JDialog dialog = pane.createDialog( parentFrame, "" ); //NoI18N
    pane.selectInitialValue();

    // Fills the input value with the chosen file's URL.
    chooseButton.addActionListener( new ChooseFileListener( this, pane ) );

    // createDialog returns a modal dialog, so this blocks until the dialog closes.
    dialog.show();

    Object result = pane.getInputValue();

    String input = null;

    // UNINITIALIZED_VALUE means no input was committed, and null is returned; so does Cancel.
    if ( result != JOptionPane.UNINITIALIZED_VALUE && !array[ 2 ].equals( pane.getValue() ) ) {
      input = (String) result;
    }

    URL url = null;
    if ( ( input != null ) ) {
      try {
        // Input that is not a valid URL yields null.
        url = new URL( input );
      } catch ( MalformedURLException mue ) {
        // an input that is no valid URL results in null
      }
    }

    return url;
  }

  private int toOptionType( int aOptionType ) {
    int optionType;
    // Option types 0 and 2 give a yes/no dialog; any other value adds cancel.
    switch ( aOptionType ) {
      case 0:
      case 2:
        optionType = JOptionPane.YES_NO_OPTION;
        break;
      default:
        optionType = JOptionPane.YES_NO_CANCEL_OPTION;
    }
    return optionType;
  }

  private int toMessageType( int aMessageType ) {
    int messageType;
    // 0 error, 1 information, 2 warning, 3 question; any other value gives a plain message.
    switch ( aMessageType ) {
      case 0:
        messageType = JOptionPane.ERROR_MESSAGE;
        break;
      case 1:
        messageType = JOptionPane.INFORMATION_MESSAGE;
        break;
      case 2:
        messageType = JOptionPane.WARNING_MESSAGE;
        break;
      case 3:
        messageType = JOptionPane.QUESTION_MESSAGE;
        break;
      default:
        messageType = JOptionPane.PLAIN_MESSAGE;
        break;
    }
    return messageType;
  }

  private int toConfirmResult( int aResult ) {
    int confirmResult;
    // Yes gives 0, no 1 and cancel 2; closing the dialog, or any other result, gives -1.
    switch ( aResult ) {
      case JOptionPane.YES_OPTION:
        confirmResult = 0;

        break;
      case JOptionPane.NO_OPTION:
        confirmResult = 1;

        break;
      case JOptionPane.CANCEL_OPTION:
        confirmResult = 2;
        break;
      default:
        confirmResult = -1;
    }
    return confirmResult;
  }

}
