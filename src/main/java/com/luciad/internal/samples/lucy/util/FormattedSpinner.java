package com.luciad.internal.samples.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class basically extends a JSpinner to display a correctly formatted
 * value. As a standard Java JSpinner is used under the hood, the formatting is
 * not guaranteed, but this is up to the user to ensure.
 */
public class FormattedSpinner extends JSpinner
{
  /**
   * Constructs a FormattedSpinner instance, it is up to the user to ensure
   * that the (can be provided) format matches the data model.
   *
   * @param aSpinnerModel The data model of the spinner.
   * @param aFormat       This format will be enforced by the formatted value
   *                      field.
   */
  public FormattedSpinner( SpinnerModel aSpinnerModel, Format aFormat )
  {
    this( aSpinnerModel, aFormat, null );
  }

  /**
   * Constructs a FormattedSpinner instance, it is up to the user to ensure
   * that the (can be provided) format matches the data model.
   *
   * @param aSpinnerModel The data model of the spinner.
   * @param aFormat       This format will be enforced by the formatted value
   *                      field.
   * @param aLucyEnv      The LucyEnv or null.
   */
  public FormattedSpinner( SpinnerModel aSpinnerModel, Format aFormat, ILcyLucyEnv aLucyEnv )
  {
    super( aSpinnerModel );
    // Replaces the spinner's default editor with a FormattedValueField that uses the given format.
    setEditor( new SpinnerEditor( this, aFormat, aLucyEnv ) );
  }

  /**
   * Basically a synchronized version of a JSpinner using a
   * FormattedValueField over a simple JTextField.
   */
  protected static class SpinnerEditor extends JPanel implements PropertyChangeListener, ChangeListener
  {
    private FormattedValueField editor;

    private JSpinner spinner;

    /**
     * These flags break the feedback loop. Each sync direction disables the other, so a value
     * pushed one way is not echoed back.
     */
    private boolean spinnerSyncEnabled = true;
    private boolean editorSyncEnabled = true;

    private SpinnerEditor( JSpinner aSpinner, Format aFormat, ILcyLucyEnv aLucyEnv )
    {
      super();

      setLayout( new BorderLayout() );
      editor = new FormattedValueField( aFormat, aLucyEnv );
      // Set before the listeners are attached, so this initial value triggers no sync.
      editor.setValue( aSpinner.getModel().getValue() );
      spinner = aSpinner;
      add( editor, BorderLayout.CENTER );

      spinner.addChangeListener( this );
      // Only changes to the "value" property are pushed to the spinner model.
      editor.addPropertyChangeListener( "value", this );

      // The spinner's tooltip is copied once here. Later changes on the spinner itself are not
      // mirrored.
      setToolTipText( spinner.getToolTipText() );
    }

    @Override
    public void setToolTipText( String aText )
    {
      super.setToolTipText( aText );
      editor.setToolTipText( aText );
    }

    @Override
    public void stateChanged( ChangeEvent aChangeEvent )
    {
      if ( spinnerSyncEnabled )
      {
        Object spinnerValue = spinner.getModel().getValue();
        // Without this, the editor's resulting "value" event would write the same value back into
        // the spinner model.
        editorSyncEnabled = false;
        editor.setValue( spinnerValue );
        editorSyncEnabled = true;
      }
    }

    @Override
    public void propertyChange( PropertyChangeEvent aPropertyChangeEvent )
    {
      if ( editorSyncEnabled )
      {
        Object editorValue = editor.getValue();
        // Suppresses the stateChanged callback that setting the model value triggers.
        spinnerSyncEnabled = false;
        spinner.getModel().setValue( editorValue );
        spinnerSyncEnabled = true;
      }
    } //PropertyChangeListener

    /**
     * Gets the field used for editing values.
     *
     * @return Field used for editing values.
     */
    public FormattedValueField getEditor()
    {
      return editor;
    }

  }
}
