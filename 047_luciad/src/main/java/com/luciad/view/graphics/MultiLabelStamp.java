/*
 * Links a MultiLabelPainter2 to its text renderer. getLabelText asks the owning painter for its
 * cached or overridden labels. Stamp property changes are re-fired as the painter's own events.
 * clone calls setOwner so a copied painter receives them.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.overlay.BaseLabelPainter;
import com.luciad.util.TextAlignment;

import java.beans.PropertyChangeEvent;

class  MultiLabelStamp extends BaseLabelPainter
{
	private MultiLabelPainter2 owner;
	
	MultiLabelStamp( MultiLabelPainter2 aPainter ) {
        owner = aPainter;
        // Default alignment: center
        setTextAlignment( TextAlignment.CENTER );
	}
	
	public void setOwner( MultiLabelPainter2 aPainter ) {
		owner = aPainter;
	}
	
	 @Override
	 public String[] getLabelText( Object aObject, int aIndex, ILcdGXYContext aLabelContext )
	 {
		 // aIndex is passed through, so the owner may cache by it.
		 return owner.getLabels( aIndex, aLabelContext );
	 }

    @Override
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
      owner.firePropertyChangeEvent(new PropertyChangeEvent(owner,name,oldValue,newValue));
    }
}
