package com.luciad.internal.samples.common;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.OverlayLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A placeholder label that looks like a hint text. It is only visible while the associated
 * text component has no content; its visibility mode decides whether it is also shown
 * when the text component has or does not have focus.
 */
public class PlaceholderLabel extends JLabel {

  /**
   * Wraps the given text component with a placeholder. The placeholder label appears and disappears automatically when the component
   * content or focus changes.
   *
   * @param component a text component
   * @param placeHolderLabel the placeholder label that is associated with the text component
   *
   * @return a component with overlaying text component and placeholder label.
   */
  public static JComponent wrapWithPlaceholder( JTextComponent component, PlaceholderLabel placeHolderLabel ) {
    // The text field sits on layer 0 and the label on layer 1, so the label is drawn on top of the
    // field.
    PlaceholderLayeredPane result = new PlaceholderLayeredPane( component );
    result.setLayout( new OverlayLayout( result ) );
    result.add( component, Integer.valueOf( 0 ) );
    result.add( placeHolderLabel, Integer.valueOf( 1 ) );
    return result;
  }

  private JTextComponent component;
  private Document document;
  private PlaceholderVisibility visibilityMode;

  /**
   * Creates a placeholder label, associated with a text component.
   *
   * @param text         a text that will be shown, if the associated text component is empty
   * @param component a text component
   */
  public PlaceholderLabel( String text, JTextComponent component ) {
    this( text, component, PlaceholderVisibility.ALWAYS );
  }

  /**
   * Creates a placeholder label that is associated with a text component.
   *
   * @param text               a text that will be shown, if the associated text component is empty
   * @param component       a text component
   * @param visibilityMode the visibility mode, see {@link PlaceholderVisibility}
   */
  public PlaceholderLabel( String text, JTextComponent component, PlaceholderVisibility visibilityMode ) {
    this.component = component;
    // visibilityMode is set before updateVisibility runs at the end of the constructor, which
    // reads it.
    setVisibilityMode( visibilityMode );

    // The document is captured once, so a document set on the component later is not tracked.
    document = component.getDocument();

    setText( text );
    setFont( component.getFont() );
    setForeground( UiColors.placeholderForeground() );
    // Matching the component's insets aligns the hint text with the typed text.
    setBorder( new EmptyBorder( component.getInsets() ) );
    setHorizontalAlignment( JLabel.LEADING );
    setCursor( component.getCursor() );

    component.addFocusListener( new PlaceholderFocusListener( this ) );
    document.addDocumentListener( new PlaceholderDocumentListener( this ) );
    updateVisibility();
  }

  public PlaceholderVisibility getVisibilityMode() {
    return visibilityMode;
  }

  public void setVisibilityMode( PlaceholderVisibility visibilityMode ) {
    this.visibilityMode = visibilityMode;
  }

  final void updateVisibility() {
    // Any content hides the label, whatever the mode.
    if ( document.getLength() > 0 ) {
      setVisible( false );
      return;
    }

    if ( component.hasFocus() ) {
      // With focus, ALWAYS and FOCUS_GAINED show the label; without focus, ALWAYS and FOCUS_LOST
      // do.
      if ( visibilityMode == PlaceholderVisibility.ALWAYS || visibilityMode == PlaceholderVisibility.FOCUS_GAINED ) {
        setVisible( true );
      } else {
        setVisible( false );
      }
    } else {
      if ( visibilityMode == PlaceholderVisibility.ALWAYS || visibilityMode == PlaceholderVisibility.FOCUS_LOST ) {
        setVisible( true );
      } else {
        setVisible( false );
      }
    }
  }
}
