/*
 * Shows one LogRecord as a form: a header with its time and level, then a wrapped message area and
 * a read-only area holding the exception and its cause chain. The constructor builds the layout
 * once, and showRecord only replaces the texts, so it can be called again for each record. Every
 * caption goes through the string translator, which defaults to
 * TLcdCompositeStringTranslator.createDefault().
 */
package com.luciad.internal.samples.common.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.logging.LogRecord;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel to show the information of a LogRecord
 */
public class LogRecordPanel extends JPanel {
  private JLabel dateLabel = new JLabel();
  private JLabel categoryLabel = new JLabel();
  private JTextArea exceptionArea = new JTextArea();
  private JTextArea messageArea = new JTextArea();
  private final ILcdStringTranslator translator;

  public LogRecordPanel() {
    this( TLcdCompositeStringTranslator.createDefault() );
  }

  public LogRecordPanel( ILcdStringTranslator translator ) {
    this.translator = translator;
    setLayout( new BorderLayout() );
    JPanel headerPanel = createHeaderPanel();
    JPanel messagePanel = createMessagePanel();
    add( headerPanel, BorderLayout.NORTH );
    add( messagePanel, BorderLayout.CENTER );
  }

  private JPanel createHeaderPanel() {
    JPanel headerPanel = new JPanel( new BorderLayout() );

    JPanel datePanel = new JPanel();
    JPanel categoryPanel = new JPanel();

    // A fixed 80-pixel first column lines up the date and level values.
    datePanel.setLayout( new FormLayout( "80px,fill:pref:grow", "pref" ) );
    CellConstraints constraints = new CellConstraints();
    datePanel.add( new JLabel( translator.translate( "Date" ) + ":" ), constraints.xy( 1, 1 ) );
    datePanel.add( dateLabel, constraints.xy( 2, 1 ) );

    categoryPanel.setLayout( new FormLayout( "80px,fill:pref:grow", "pref" ) );
    // The level name, such as SEVERE or INFO, appears under the Category caption.
    categoryPanel.add( new JLabel( translator.translate( "Category" ) + ": " ), constraints.xy( 1, 1 ) );
    categoryPanel.add( categoryLabel, constraints.xy( 2, 1 ) );

    headerPanel.add( datePanel, BorderLayout.NORTH );
    headerPanel.add( categoryPanel, BorderLayout.CENTER );
    return headerPanel;
  }

  private JPanel createMessagePanel() {
    JPanel messagePanel = new JPanel();
    // Rows hold caption, message, caption, exception; the message row is fixed at 180 pixels.
    messagePanel.setLayout( new FormLayout( "fill:pref:grow", "top:pref,180px,top:pref,pref" ) );

    // Messages wrap at word boundaries, while the exception text does not wrap, so long frames
    // scroll sideways.
    messageArea.setLineWrap( true );
    messageArea.setWrapStyleWord( true );

    JScrollPane messagePane = wrapInScrollPane( messageArea );
    JScrollPane exceptionPane = wrapInScrollPane( exceptionArea );

    CellConstraints constraints = new CellConstraints();
    messagePanel.add( new JLabel( translator.translate( "Message" ) + ": " ), constraints.xy( 1, 1 ) );
    messagePanel.add( messagePane, constraints.xy( 1, 2 ) );
    messagePanel.add( new JLabel( translator.translate( "Exception" ) + ": " ), constraints.xy( 1, 3 ) );
    messagePanel.add( exceptionPane, constraints.xy( 1, 4 ) );

    return messagePanel;
  }

  private JScrollPane wrapInScrollPane( JTextArea textArea ) {
    textArea.setEditable( false );
    JScrollPane scrollPane = new JScrollPane( textArea );
    // Both text areas ask for 780 by 180 pixels.
    scrollPane.setPreferredSize( new Dimension( 780, 180 ) );
    return scrollPane;
  }

  public void showRecord( LogRecord aRecord ) {
    // Date.toString formats the time in the default time zone.
    dateLabel.setText( new Date( aRecord.getMillis() ).toString() );
    categoryLabel.setText( aRecord.getLevel().getName() );
    exceptionArea.setText( formatException( aRecord.getThrown() ) );
    // Moving the caret to the start makes the pane show the top of the trace rather than its end.
    exceptionArea.setCaretPosition( 0 );
    // The raw message is shown, without substituting any record parameters.
    messageArea.setText( aRecord.getMessage() );
  }

  /**
   * Output looks like "java.io.IOException: x", then each frame as a tab and "at" followed by the
   * frame, then "Caused by: " with each cause's text and frames in turn.
   */
  private String formatException( Throwable aThrown ) {
    StringBuilder text = new StringBuilder();
    Throwable currentThrowable = aThrown;
    if ( currentThrowable != null ) {
      text.append( currentThrowable.toString() );
      text.append( "\n" );
      appendStackTrace( currentThrowable, text );
      while ( ( currentThrowable = currentThrowable.getCause() ) != null ) {
        text.append( translator.translate( "Caused by" ) ).append( ": " ).append( currentThrowable.toString() ).append( "\n" );
        appendStackTrace( currentThrowable, text );
      }
      return text.toString();
    }

    // A null throwable yields the translated "No exception".
    return translator.translate( "No exception" );
  }

  private void appendStackTrace( Throwable aThrowable, StringBuilder aStringBuilder ) {
    for ( StackTraceElement element : aThrowable.getStackTrace() ) {
      aStringBuilder.append( "\t at " );
      aStringBuilder.append( element.toString() );
      aStringBuilder.append( "\n" );
    }
  }
}
