package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>A modal dialog with a multi line text area to enable entry of text. The OK button is only
 * enabled when the text is not blank.
 */

public class TextInputDialog extends JDialog {
  private static final Dimension textAreaSize = new Dimension( 350, 150 );
  private JTextArea textArea;
  private boolean confirmed;
  private JButton okButton;


  /**
   * Creates a new <code>TextInputDialog</code> with the given parameters.
   *
   * @param aOwner the parent <code>Frame</code>
   * @param aTitle the dialog's title
   * @param aLabelText the text to display in the descriptor label of the dialog.
   */
  public TextInputDialog( Frame aOwner, String aTitle, String aLabelText ) {
    super( aOwner, aTitle, true );

    JButton cancelButton = new JButton( TLcyLang.getString( "Cancel" ) );
    okButton = new JButton( TLcyLang.getString( "OK" ) );

    cancelButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        confirmed = false;
        setVisible( false );
      }
    } );

    okButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        confirmed = true;
        setVisible( false );
      }
    } );

    getRootPane().setDefaultButton( okButton );

    // create edit box and add scroll pane
    textArea = new JTextArea();
    // This runs before the listener is attached so that the OK button starts disabled for the
    // initially empty text.
    updateOkEnabled();
    textArea.getDocument().addDocumentListener( new DocumentListener() {
      public void insertUpdate( DocumentEvent e ) {
        updateOkEnabled();
      }

      public void removeUpdate( DocumentEvent e ) {
        updateOkEnabled();
      }

      public void changedUpdate( DocumentEvent e ) {
        updateOkEnabled();
      }
    } );

    JScrollPane text_scroll_pane = new JScrollPane( textArea );
    text_scroll_pane.setPreferredSize( textAreaSize );

    // create pane with edit box and description
    JPanel text_area_pane = new JPanel();
    text_area_pane.setLayout( new BorderLayout() );

    JLabel label = new JLabel( aLabelText );
    label.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );
    label.setLabelFor( textArea );

    text_area_pane.add( label, BorderLayout.NORTH );
    text_area_pane.add( text_scroll_pane, BorderLayout.CENTER );
    text_area_pane.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

    //Lay out ok and cancel buttons
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout( new BoxLayout( buttonPane, BoxLayout.X_AXIS ) );
    buttonPane.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
    buttonPane.add( Box.createHorizontalGlue() );
    buttonPane.add( okButton );
    buttonPane.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
    buttonPane.add( cancelButton );

    // fill and pack the entire dialog
    Container contentPane = getContentPane();
    contentPane.add( text_area_pane, BorderLayout.CENTER ); // add entire pane
    contentPane.add( buttonPane, BorderLayout.SOUTH );

    pack();
    TLcdAWTUtil.centerWindow( this );

    addWindowListener( new WindowAdapter() {
      public void windowActivated( WindowEvent e ) {
        // Focus goes to the text area each time the window is activated, not only the first time.
        textArea.requestFocus();
      }
    } );
  }

  private void updateOkEnabled() {
    boolean enabled = false;
    String text = textArea.getText();
    // Whitespace-only text counts as empty, so OK stays disabled. Because OK is the default
    // button, Enter cannot confirm such text either.
    if ( text != null && !text.trim().equals( "" ) ) {
      enabled = true;
    }
    okButton.setEnabled( enabled );
  }

  /**
   * Shows the modal dialog and waits until it is closed.
   *
   * @return true if the dialog was confirmed.
   */
  public boolean showDialog() {

    // The flag is reset before every showing. Closing through the window frame leaves it false, so
    // that counts as not confirmed.
    confirmed = false;
    // The dialog is modal, so this call blocks until OK, Cancel or the window close hides it.
    setVisible( true );

    return confirmed;
  }


  /**
   * Returns the text of this dialog.
   *
   * @return String the text of the dialog.
   */
  public String getText() {
    return textArea.getText();
  }


  /**
   * Sets the text area of this dialog to <code>aText</code>.
   *
   * @param aText the text to display in text area of the dialog.
   */
  public void setText( String aText ) {
    textArea.setText( aText );
    updateOkEnabled();
  }


  /**
   * Returns the lines of the trimmed text of this dialog.
   *
   * @return String[] the lines of text of the dialog.
   */
  public String[] getTextLines(
  ) {
    // The text is trimmed first, so leading and trailing blank lines are dropped, but blank lines
    // in between are kept. "a\n\nb" gives ["a", "", "b"], and empty text gives an empty array.
    String text = getText().trim();

    Vector text_lines = new Vector();

    // parse text and split on newline characters
    for ( int parse_index = 0; parse_index < text.length(); ) {

      int split_index = text.indexOf( '\n', parse_index);
      if ( split_index < 0 ) {
        split_index = text.length();
      }

      text_lines.add( text.substring( parse_index, split_index ) );

      parse_index = split_index + 1;
    }
    return ( String[] ) text_lines.toArray( new String[ text_lines.size() ] );
  }

  /**
   * Sets the text lines of the dialog.
   *
   * @param aTextLines Array containing the text lines to be displayed in the dialog, separated by newline
   *                   characters.
   */
  public void setTextLines(
      String[] aTextLines
  ) {
    StringBuffer buffer = new StringBuffer();

    // Lines are joined with '\n' and no trailing newline, which is the inverse of getTextLines for
    // lines without surrounding whitespace.
    for ( int index = 0; index < aTextLines.length; ++index ) {
      buffer.append( aTextLines[ index ] );
      if ( index < aTextLines.length - 1 ) {
        buffer.append( '\n' );
      }
    }

    setText( buffer.toString() );
  }


}
