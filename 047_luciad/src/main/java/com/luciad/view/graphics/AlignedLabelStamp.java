/*
 * Supplies the text and change events for an AlignedLabelPainter. The painter builds one stamp
 * pointing at itself, and getLabelText asks that owner for its labels. Font and colour changes are
 * re-fired with the owner as their source. The painter's clone calls setOwner so the stamp serves
 * the copy.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.overlay.BaseLabelPainter;
import com.luciad.util.TextAlignment;

import java.beans.PropertyChangeEvent;

/**
 * The label stamp that paints the text of an <code>AlignedLabelPainter</code>.
  */
class AlignedLabelStamp extends BaseLabelPainter
{
	private AlignedLabelPainter owner;

	AlignedLabelStamp( AlignedLabelPainter aPainter ) {
        owner = aPainter;
        // Default alignment: center
        setTextAlignment( TextAlignment.CENTER );
	}

	public void setOwner( AlignedLabelPainter aPainter ) {
		owner = aPainter;
	}
	
	 @Override
	 public String[] getLabelText( Object aObject, int aIndex, ILcdGXYContext aLabelContext )
	 {
		 // aObject is ignored: the text is whatever the owner's current object, or its override
		 // array, yields.
		 return owner.getLabels( aIndex, aLabelContext );
	 }

    @Override
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
      owner.firePropertyChangeEvent(new PropertyChangeEvent(owner,name,oldValue,newValue));
    }
}
