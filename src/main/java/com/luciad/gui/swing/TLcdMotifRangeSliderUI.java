/*
 * Paints a range slider in the Motif style on top of TLcdBasicRangeSliderUI. One stateless square
 * icon, held statically, serves as all four thumbs of every slider. paint draws ticks, labels,
 * thumbs and then the range, without painting a track, and calculateTrackRect places a
 * 9-pixel-thick track 3 pixels inside the content area.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * MOTIF look and feel RangeSliderUI implementation
 * @see com.luciad.gui.swing.TLcdBasicRangeSliderUI
 */
public class TLcdMotifRangeSliderUI extends TLcdBasicRangeSliderUI {

	/**
	 * 15x15 raised square: highlight on the top and left, shadow on the bottom and right, filled
	 * interior; it holds no fields, which is what lets one instance be shared.
	 */
	private static class MotifThumbIcon implements Icon {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			TLcdRangeSlider slider = (TLcdRangeSlider)c;
			g.translate(x, y);

			g.setColor(UIManager.getColor("Slider.highlight"));
			g.drawLine(0, 0, 13, 0);
			g.drawLine(0, 1, 0, 14);

			g.setColor(UIManager.getColor("Slider.shadow"));
			g.drawLine(14, 0, 14, 14);
			g.drawLine(1, 14, 13, 14);

			// Disabled thumbs are filled with a darker shade of the slider's own foreground.
			g.setColor(slider.isEnabled()
				   ? UIManager.getColor("Slider.foreground")
				   : slider.getForeground().darker());
			g.fillRect(1, 1, 13, 13);
		
			g.translate(-x, -y);
		}


		public int getIconWidth() { return 15; }
		public int getIconHeight() { return 15; }
	}

	// One icon instance shared by all thumbs of all sliders
	private static MotifThumbIcon sharedIcon = new MotifThumbIcon();


	private TLcdMotifRangeSliderUI() {
		super();
		fTopSliderIcon = sharedIcon;
		fLeftSliderIcon = sharedIcon;
		fBottomSliderIcon = sharedIcon;
		fRightSliderIcon = sharedIcon;
	}

	/**
	 * @see ComponentUI
	 */
	public static ComponentUI createUI(JComponent c)    {
		return new TLcdMotifRangeSliderUI();
	}



	/**
	 * Overriden to call ticks and labels painting directly
	 */
	public void paint( Graphics g, JComponent c ) {
		// Later drawing lands on top, so where the range overlaps a thumb the range is visible.
		if( fSlider.getPaintTicks() ) {
 			paintTicks( g );
		}
  		if( fSlider.getPaintLabels() ) {
  			paintLabels( g );
  		}
	    paintThumbs( g );
	    if (fSlider.getPaintRange())
           paintRange(g);
	}

    /**
	 * Overriden Basic method
	 */
	protected void calculateTrackRect() {

		if( fSlider.getOrientation() == JSlider.HORIZONTAL ) {			
			// Horizontal track inset fTrackBuffer at both ends, e.g. content width 200 with buffer
			// 7 gives width 186 starting 7 pixels in.
			fTrackRect.x = fContentRect.x + fTrackBuffer;			
			fTrackRect.y = fContentRect.y + 3;
			fTrackRect.width = fContentRect.width - ( fTrackBuffer * 2 );
			fTrackRect.height = 9;
		}
		else {
			  fTrackRect.x = fContentRect.x + 3;
			  fTrackRect.y = fContentRect.y + fTrackBuffer;
			  fTrackRect.width = 9;
			  fTrackRect.height = fContentRect.height - ( fTrackBuffer * 2 );
		  }
	  }
	

	/**
	 * Overriden Basic method
	 */
	protected void paintRange( Graphics g ) {
		// Draws the range as a raised box: highlight on the top and left, shadow on the bottom and
		// right, foreground fill inside the one-pixel rim.
		if( fSlider.isEnabled() && fRangeRect.width > 0 && fRangeRect.height > 0) {
			g.setColor( UIManager.getColor("Slider.highlight") );
			g.drawLine( fRangeRect.x + 1 , fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
			g.drawLine( fRangeRect.x, fRangeRect.y, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);			

			g.setColor( UIManager.getColor("Slider.shadow") );
			g.drawLine( fRangeRect.x, fRangeRect.y + fRangeRect.height - 1, fRangeRect.x + fRangeRect.width -1,
						fRangeRect.y + fRangeRect.height - 1);
			g.drawLine( fRangeRect.x + fRangeRect.width - 1, fRangeRect.y, fRangeRect.x + fRangeRect.width -1,
						fRangeRect.y + fRangeRect.height - 1);

			g.setColor( UIManager.getColor("Slider.foreground") );
			g.fillRect( fRangeRect.x + 1 , fRangeRect.y + 1, fRangeRect.width - 2, fRangeRect.height - 2);			

		}
	}
	
}
