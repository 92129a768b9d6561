package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

/**
 * A customizer panel supporting customization of an MS2525b symbol.
 */
public abstract class MS2525bCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  /**
   * @param aDomainObjectContextFilter specifies the domain object context to which this customizer panel applies.
   * @param aName                      the name of this customizer panel.
   */
  protected MS2525bCustomizerPanel(ILcdFilter aDomainObjectContextFilter, String aName) {
    super(aDomainObjectContextFilter, aName);
  }

  /**
   * Returns an {@code ILcdEditableMS2525bCoded} based on the given context object,
   * if the domain object in the context is an editable symbol.
   * Returns {@code null} otherwise.
   *
   * @param aDomainObjectContext the given context object.
   * @return an {@code ILcdEditableMS2525bCoded} based on the given context object.
   */
  protected ILcdEditableMS2525bCoded getEditableMS2525bCoded( TLcyDomainObjectContext aDomainObjectContext ) {
    // Evaluated twice rather than held in a local; a null context throws here, and a null domain
    // object yields null.
    if ( aDomainObjectContext.getDomainObject() instanceof ILcdEditableMS2525bCoded ) {
      return (ILcdEditableMS2525bCoded) aDomainObjectContext.getDomainObject();
    }
    return null;
  }

  /**
   * Copies code, text modifiers and, when both sides are styled, the fill/frame/icon flags from
   * the edited copy onto the live symbol in the model. The argument must be an
   * ILcdEditableMS2525bCoded or the cast throws, and the context must hold an editable symbol,
   * otherwise the first setter throws a NullPointerException.
   */
  protected boolean applyObjectCustomizerChange( Object aChangedSymbol ) {
    TLcyDomainObjectContext objectContext = (TLcyDomainObjectContext) getObject();
    ILcdEditableMS2525bCoded ms2525bCoded = getEditableMS2525bCoded( objectContext );
    ILcdEditableMS2525bCoded ms2525bCodedChanged = (ILcdEditableMS2525bCoded) aChangedSymbol;

    //For undo
    ModelStateEdit undoable = null;
    // The undoable is created before any change so it can capture the state prior to the edit;
    // symbols that are not an UndoableState are edited without undo support.
    if ( ms2525bCoded instanceof UndoableState ) {
      try {
        undoable = UndoUtil.createUndoable( UndoUtil.editMessageFormat.format( new Object[]{ms2525bCoded} ), (UndoableState) ms2525bCoded, objectContext.getLayer() );
      } catch ( UndoStateException e ) {
        throw new RuntimeException( e );
      }
    }

    // Now apply all the changes
    ILcdModel model = objectContext.getModel();
    try {
      // All mutations happen under the model's write lock so painters and other readers never see
      // a half-applied code and modifier set.
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        ms2525bCoded.setMS2525Code( ms2525bCodedChanged.getMS2525Code() );
        // Modifiers are only put, never cleared, so a key absent from the changed copy keeps its
        // old value on the live symbol.
        for ( int i = 0; i < ms2525bCodedChanged.getTextModifierCount(); i++ ) {
          ms2525bCoded.putTextModifier( ms2525bCodedChanged.getTextModifierKey( i ), ms2525bCodedChanged.getTextModifierValue( i ) );
        }

        // Update style properties
        if ( ms2525bCoded instanceof ILcdMS2525bStyled && ms2525bCodedChanged instanceof ILcdMS2525bStyled ) {
          ILcdMS2525bStyle ms2525bStyle = ( (ILcdMS2525bStyled) ms2525bCoded ).getMS2525bStyle();
          ILcdMS2525bStyle ms2525bStyleChanged = ( (ILcdMS2525bStyled) ms2525bCodedChanged ).getMS2525bStyle();
          ms2525bStyle.setSymbolFillEnabled( ms2525bStyleChanged.isSymbolFillEnabled() );
          ms2525bStyle.setSymbolFrameEnabled( ms2525bStyleChanged.isSymbolFrameEnabled() );
          ms2525bStyle.setSymbolIconEnabled( ms2525bStyleChanged.isSymbolIconEnabled() );
        }
        // The change is only collected here; it is fired after the lock is released.
        model.elementChanged( objectContext.getDomainObject(), 1 );
      }
    } finally {
      // Fired in finally so collected changes still reach listeners even if an edit throws
      // partway.
      model.fireCollectedModelChanges();
    }
    // Notify the undoable listeners of the edit
    if ( undoable != null ) {
      // Listeners hear of the edit only after the model is updated and its changes fired.
      undoable.performThen( this::fireUndoableHappened );
    }
    return true; // Changes are applied.
  }
}
