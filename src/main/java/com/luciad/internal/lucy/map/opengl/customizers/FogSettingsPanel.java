/*
 * Edits the color, start and end range and quality hint of an ILcdGLFog. User edits in any control
 * only mark changes pending, and applyChangesImpl then writes all values at once, always in linear
 * mode. Each apply is wrapped in a FogUndoable that stores the fog's settings before and after
 * through FogCodec. updateCustomizerPanelFromObject loads the fog into the controls with mUpdating
 * cleared, so those changes do not mark anything pending. A DistanceUnitListener rebuilds the
 * slider labels when the default distance unit changes.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.glmap.FogCodec;
import com.luciad.internal.lucy.addons.glmap.gui.RangeSlider;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.TLcdGLFogHint;
import com.luciad.view.opengl.TLcdGLFogMode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FogSettingsPanel extends ALcyCustomizerPanel implements PropertyChangeListener, ChangeListener {

  /**
   * Fixed slider bounds; the chosen start and end are stored in the fog as floats.
   */
  private static final double MIN_RANGE = 10E3;
  private static final double MAX_RANGE = 1E7;

  private TLinColorPick mColorPick;
  private JComboBox mQualityCombo;

  /**
   * indicator to not cause changes in listeners when panel is updating
   */
  private boolean mUpdating = true;

  private RangeSlider mRangeSlider;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Estimated total label width from updateLabels, used as the slider's minimum width.
   */
  private double mLabelsWidth = 0.0;

  /**
   * Passes the state on to all three controls; the null checks cover calls made before the
   * constructor has created them.
   */
  @Override
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );

    if ( mColorPick != null ) {
      mColorPick.setEnabled( enabled );
    }
    if ( mRangeSlider != null ) {
      mRangeSlider.setEnabled( enabled );
    }
    if ( mQualityCombo != null ) {
      mQualityCombo.setEnabled( enabled );
    }
  }

  public FogSettingsPanel( ILcyLucyEnv aLucyEnv ) {
    super( new FogFilter(), TLcyLang.getString( "Fog Customizer" ) );
    mColorPick = new TLinColorPick( aLucyEnv );
    mColorPick.addPropertyChangeListener( "color", this );
    fLucyEnv = aLucyEnv;

    // Anonymous slider subclass whose sizes never fall below the label width estimate.
    mRangeSlider = new RangeSlider( MIN_RANGE, MAX_RANGE ) {
      @Override
      public Dimension getMinimumSize() {
        Dimension minimumSize = super.getMinimumSize();
        minimumSize.width = new Double( Math.max( mLabelsWidth, minimumSize.getWidth() ) ).intValue();
        return minimumSize;
      }

      @Override
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // Preferred width is the largest of label width, minimum and super preferred: labels 300,
        // minimum 200, preferred 250 gives 300.
        preferredSize.width = new Double( Math.max( mLabelsWidth, Math.max( this.getMinimumSize().getWidth(), preferredSize.getWidth() ) ) ).intValue();
        return preferredSize;
      }
    };
    mRangeSlider.addChangeListener( this );
    updateLabels();
    mRangeSlider.setPaintLabels( true );

    mQualityCombo = createQualityCombo();
    mQualityCombo.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        if ( mUpdating ) {
          setChangesPending( true );
        }
      }
    } );

    ALinGUIUtil.addRow( this, TLcyLang.getString( "Color" ), mColorPick );
    ALinGUIUtil.addRow( this, TLcyLang.getString( "Fog range" ), mRangeSlider );
    ALinGUIUtil.addRow( this, TLcyLang.getString( "Quality" ), mQualityCombo );

    // The listener registers itself on the environment and holds the panel weakly, so no field is
    // needed.
    new DistanceUnitListener( fLucyEnv, this );
  }

  /**
   * Labels use the environment's default distance format, so they are rebuilt when the unit
   * changes. The width estimate is the widest label plus one pixel, times the label count: five
   * labels with the widest at 40 give 41 × 5 = 205.
   */
  private void updateLabels() {
    Hashtable labelsAndTicks = mRangeSlider.createLabelTable( false, fLucyEnv.getDefaultDistanceFormat() );
    Set keys = labelsAndTicks.keySet();
    double maxLabelWidth = 0;
    for ( Object o : keys ) {
      Object label = labelsAndTicks.get( o );
      if ( label instanceof Component ) {
        maxLabelWidth = Math.max( maxLabelWidth, ( ( Component ) label ).getPreferredSize().getWidth() + 1 );
      }
    }
    mLabelsWidth = maxLabelWidth * keys.size();
    mRangeSlider.setLabelTable( labelsAndTicks );
  }

  /**
   * Not editable, so the selection is always one of the three hints.
   */
  private JComboBox createQualityCombo() {
    Vector<TLcdGLFogHint> fogHints = new Vector<TLcdGLFogHint>();
    fogHints.add( TLcdGLFogHint.DEFAULT );
    fogHints.add( TLcdGLFogHint.FASTEST );
    fogHints.add( TLcdGLFogHint.NICEST );

    JComboBox comboBox = new JComboBox( fogHints );
    comboBox.setEditable( false );
    return comboBox;
  }

  /**
   * The undo state is captured before any setter and the redo state after all of them, so undo
   * restores exactly the prior settings. Range values are narrowed from double to float. With no
   * fog it returns false and fires nothing.
   */
  @Override
  protected boolean applyChangesImpl(){
    ILcdGLFog fog = ( ILcdGLFog ) getObject();
    if ( fog != null ) {
      FogUndoable undoable = new FogUndoable( fog );
      undoable.captureUndoState( fog );
      fog.setFogColor( mColorPick.getColor() );
      fog.setFogStart( new Double( mRangeSlider.getRangeMinimum() ).floatValue() );
      fog.setFogEnd( new Double( mRangeSlider.getRangeMaximum() ).floatValue() );
      fog.setFogHint( ( TLcdGLFogHint ) mQualityCombo.getSelectedItem() );
      fog.setFogMode( TLcdGLFogMode.LINEAR );

      undoable.captureRedoState( fog );
      fireUndoableHappened( undoable );
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject(){
    ILcdGLFog fog = ( ILcdGLFog ) getObject();
    if ( fog != null ) {
      // Clearing the flag stops the three listeners from marking changes pending while controls
      // are set from the fog; it is set back to true afterwards.
      mUpdating = false;
      mColorPick.setColor( fog.getFogColor() );
      mRangeSlider.setRange( new Float( fog.getFogStart() ).doubleValue(), new Float( fog.getFogEnd() ).doubleValue() );
      mQualityCombo.setSelectedItem( fog.getFogHint() );
      mUpdating = true;
    }
  }

  /**
   * Only "color" changes of the color picker arrive here.
   */
  public void propertyChange( PropertyChangeEvent evt ) {
    if ( mUpdating ) {
      setChangesPending( true );
    }
  }

  /**
   * Fired by range slider changes.
   */
  public void stateChanged( ChangeEvent e ) {
    if ( mUpdating ) {
      setChangesPending( true );
    }
  }

  /**
   * Restricts the panel to ILcdGLFog objects.
   */
  private static class FogFilter implements ILcdFilter {

    public boolean accept( Object aObject ) {
      return aObject instanceof ILcdGLFog;
    }
  }

  /**
   * Holds the fog weakly so undo history does not keep it alive; undo and redo throw once it has
   * been collected.
   */
  private static class FogUndoable extends ALinUndoable {

    private WeakReference<ILcdGLFog> mFogRef;
    private ALcyProperties mUndoProperties;
    private ALcyProperties mRedoProperties;
    /**
     * Writes the fog settings into each property set and reads them back on undo and redo.
     */
    private final FogCodec mSettingsStore = new FogCodec( "dummyUID", "dummyPrefix" );

    public FogUndoable( ILcdGLFog aFog ) {
      super( "change fog settings" );
      mFogRef = new WeakReference<ILcdGLFog>( aFog );
      mUndoProperties = new TLcyStringProperties();
      mRedoProperties = new TLcyStringProperties();
    }

    public void captureUndoState( ILcdGLFog aFog ) {
      mSettingsStore.encodeProperties( aFog, mUndoProperties );
    }

    public void captureRedoState( ILcdGLFog aFog ) {
      mSettingsStore.encodeProperties( aFog, mRedoProperties );
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLFog fog = mFogRef.get();
      if ( fog != null ) {
        mSettingsStore.decodeProperties( fog, mUndoProperties );
      } else {
        throw new TLcdCannotUndoRedoException( "Fog object has been GC-ed" );
      }
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      ILcdGLFog fog = mFogRef.get();
      if ( fog != null ) {
        mSettingsStore.decodeProperties( fog, mRedoProperties );
      } else {
        throw new TLcdCannotUndoRedoException( "Fog object has been GC-ed" );
      }
    }

    @Override
    protected boolean canUndoImpl() {
      // A non-empty set means captureUndoState has stored settings.
      return mFogRef.get() != null && mUndoProperties.size() > 0;
    }

    @Override
    protected boolean canRedoImpl() {
      return mFogRef.get() != null && mRedoProperties.size() > 0;
    }
  }

  /**
   * Holds the panel weakly so the environment's listener list does not keep it alive; it
   * unregisters itself at the first event after the panel is collected.
   */
  private static class DistanceUnitListener implements PropertyChangeListener {

    private ILcyLucyEnv fLucyEnv;
    private WeakReference<FogSettingsPanel> mPanelRef;

    private DistanceUnitListener( ILcyLucyEnv aLucyEnv, FogSettingsPanel aPanel ) {
      fLucyEnv = aLucyEnv;
      mPanelRef = new WeakReference<FogSettingsPanel>( aPanel );
      // Registers only when a panel is given.
      if ( aPanel != null ) {
        fLucyEnv.addPropertyChangeListener( this );
      }
    }

    public void propertyChange( PropertyChangeEvent evt ) {
      FogSettingsPanel panel = mPanelRef.get();
      if ( panel != null ) {
        // Only the default distance unit triggers relabelling; invalidate lets layout pick up the
        // new slider width.
        if ( "defaultUserDistanceUnit".equals( evt.getPropertyName() ) ) {
          panel.updateLabels();
          panel.invalidate();

        }
      } else {
        fLucyEnv.removePropertyChangeListener( this );
      }
    }
  }
}
