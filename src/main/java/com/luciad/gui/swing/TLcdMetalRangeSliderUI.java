/*
 * Paints a range slider in the Metal style on top of TLcdBasicRangeSliderUI. The private
 * constructor installs four thumb icons, and installUI rebuilds their bevel colours from the
 * current MetalLookAndFeel theme after the superclass setup. The overridden track, range and tick
 * painters and getTickLength read the inherited fields fSlider, fTrackRect, fRangeRect and the
 * colour fields. Each thumb icon paints border, fill, bevel and highlight in that order inside a
 * translated coordinate system, and undoes the translation before it returns.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * METAL look and feel RangeSliderUI implementation
 * @see com.luciad.gui.swing.TLcdBasicRangeSliderUI
 */
public class TLcdMetalRangeSliderUI extends TLcdBasicRangeSliderUI {

	/**
	 * Shared by every paintRange call of this UI instance and resized from fRangeRect before each
	 * use, so its size reflects only the latest paint.
	 */
	private BevelIcon rangeIcon = new BevelIcon(7, 12, Color.lightGray,
						 Color.darkGray, Color.gray);
	/**
	 * Pixel offset from the tick area's origin at which every tick line starts; getTickLength adds
	 * it so the reserved tick space also covers this gap.
	 */
	protected final int TICK_BUFFER = 4;

	/**
	 * Private, so instances come only from createUI; the icons built here take the theme colours
	 * current at construction and are refreshed in installUI.
	 */
	private TLcdMetalRangeSliderUI() {
		super();
		fTopSliderIcon = new TopThumbIcon();
		fBottomSliderIcon = new BottomThumbIcon();
		fLeftSliderIcon = new LeftThumbIcon();
		fRightSliderIcon = new RightThumbIcon();
	}

	/**
	 * Returns a new instance on each call, so every slider gets its own thumb icons and cached
	 * bevels; the component argument is not used.
	 */
	public static ComponentUI createUI(JComponent c)    {
		return new TLcdMetalRangeSliderUI();
	}


	public void installUI( JComponent c ) {
		super.installUI( c );
		// Runs after the superclass install so the rebuilt bevels use the theme that is current
		// when the UI is attached, not the one current at construction.
		updateIcons();
	}

    
	
	
	/**
	 * The casts hold only while the four icon fields still contain the icons set in the
	 * constructor; any other Icon there would raise ClassCastException.
	 */
	private void updateIcons() {
		((TopThumbIcon)fTopSliderIcon).updateColors();
		((LeftThumbIcon)fLeftSliderIcon).updateColors();
		((BottomThumbIcon)fBottomSliderIcon).updateColors();
		((RightThumbIcon)fRightSliderIcon).updateColors();
	}

	/**
	 * Overriden Basic method
	 */
	public void paintFocus( Graphics g ) {
		// nothing is painted here, so there is no focus indication
		// of the whole slider
	}

	
	
	/**
	 * Overriden Basic method
	 */
	protected void paintTrack( Graphics g ) {

		// Right and bottom are inclusive last-pixel coordinates, e.g. x=10 and width=100 give
		// trackRight=109.
		int trackLeft = fTrackRect.x;
		int trackTop = fTrackRect.y;
		int trackBottom = fTrackRect.y + fTrackRect.height - 1;
		int trackRight = fTrackRect.x + fTrackRect.width - 1;
		
		
		// Enabled: a dark outline, a highlight one pixel outside the bottom and right edges, and a
		// shadow one pixel inside the top and left edges, giving a sunken look; the highlight
		// falls outside fTrackRect.
		if( fSlider.isEnabled() ) {
			g.setColor( fDarkShadowColor );
		    g.drawRect( trackLeft, trackTop, fTrackRect.width - 1, fTrackRect.height - 1 );
			g.setColor( UIManager.getColor("Slider.highlight"));
			g.drawLine( trackLeft + 1, trackBottom + 1, trackRight + 1, trackBottom + 1 );
			g.drawLine( trackRight + 1, trackTop + 1, trackRight + 1, trackBottom + 1 );

			g.setColor( UIManager.getColor("Slider.shadow"));
			g.drawLine( trackLeft + 1, trackTop + 1, trackRight - 1, trackTop + 1 );
			g.drawLine( trackLeft + 1, trackTop + 1, trackLeft + 1, trackBottom - 1 );
		}
		else {
			// Disabled: only a flat outline in the shadow colour.
			g.setColor( UIManager.getColor("Slider.shadow") );
		    g.drawRect( trackLeft, trackTop, fTrackRect.width - 1, fTrackRect.height - 1 );
		}
	}
	
	/**
	 * Overriden Basic method
	 */
	protected void paintRange( Graphics g ) {
		// Skips a disabled slider and a range with no width or height.
		if( fSlider.isEnabled() && fRangeRect.width > 0 && fRangeRect.height > 0) {
			g.setColor( Color.gray );
			g.fillRect( fRangeRect.x, fRangeRect.y, fRangeRect.width, fRangeRect.height);		
		
			// Light top and left edges over the grey fill, then the bevel one pixel inside the
			// rim: a 40x10 range at (20,5) gets a 38x8 bevel at (21,6).
			g.setColor( Color.lightGray );
			g.drawLine( fRangeRect.x, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
			g.drawLine( fRangeRect.x, fRangeRect.y + 1, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);		

			rangeIcon.setSize(fRangeRect.width - 2, fRangeRect.height - 2);
			rangeIcon.paintIcon( fSlider, g, fRangeRect.x + 1, fRangeRect.y + 1);
		}
		
	}

	/**
	 * Overriden Basic method
	 */
	protected void paintMinorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x ) {
		// Enabled ticks use the slider foreground, disabled ones the Metal control shadow;
		// drawLine is inclusive, so this minor tick covers 5 pixels (4 to 8).
		g.setColor( fSlider.isEnabled() ? fSlider.getForeground() : MetalLookAndFeel.getControlShadow() );
		g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + 4);

	}
	
	/**
	 * Overriden Basic method
	 */
	protected void paintMajorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x ) {
		g.setColor( fSlider.isEnabled() ? fSlider.getForeground() : MetalLookAndFeel.getControlShadow() );
		// Major horizontal ticks cover 8 pixels, rows 4 to 11.
		g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + 7);
	}

	/**
	 * Overriden Basic method
	 */
	protected void paintMinorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
		g.setColor( fSlider.isEnabled() ? fSlider.getForeground() : MetalLookAndFeel.getControlShadow() );
		// Minor vertical ticks cover columns 4 to 8.
		g.drawLine(TICK_BUFFER, y, TICK_BUFFER + 4, y);
	}

	/**
	 * Overriden Basic method
	 */
	protected void paintMajorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
		g.setColor( fSlider.isEnabled() ? fSlider.getForeground() : MetalLookAndFeel.getControlShadow() );
		// Major vertical ticks reach column 12, one pixel further than major horizontal ticks.
		g.drawLine(TICK_BUFFER, y, TICK_BUFFER + 8, y);
	}		

	/**
	 * Overriden
	 */
	public int getTickLength() {
		// Horizontal adds TICK_BUFFER+1 = 5 pixels and vertical TICK_BUFFER+3 = 7 to the base
		// length, e.g. 8 becomes 13 or 15.
		return  ( fSlider.getOrientation() == JSlider.HORIZONTAL )
			    ? super.getTickLength() + TICK_BUFFER + 1
			    : super.getTickLength() + TICK_BUFFER + 3;
	}
	
	/**
	 * 16x14 thumb with flat left, top and bottom edges and a right edge slanting outward toward
	 * the bottom row; focused and unfocused bevels are cached and replaced only by updateColors.
	 */
	private class TopThumbIcon implements Icon {
		private BevelIcon unfocusedIcon;
		private BevelIcon focusedIcon;

		public TopThumbIcon() {
			updateColors();
		}

		/**
		 * Focused bevels use the primary control colours, unfocused ones the plain control
		 * colours; the constructor calls this so both fields are set before any paint.
		 */
		public void updateColors() {
			unfocusedIcon = new BevelIcon(7, 9,
						      MetalLookAndFeel.getControlHighlight(),
						      MetalLookAndFeel.getControlInfo(),
						      MetalLookAndFeel.getControl());
			focusedIcon = new BevelIcon(7, 9,
						    MetalLookAndFeel.getPrimaryControl(),
						    MetalLookAndFeel.getPrimaryControlDarkShadow(),
						    MetalLookAndFeel.getPrimaryControlShadow());
		}


		public void paintIcon(Component c, Graphics g, int x, int y) {
			TLcdRangeSlider slider = (TLcdRangeSlider)c;
			// Shifts the origin so all coordinates below are relative to the icon; the final
			// translate restores it.
			g.translate(x, y);

			// The border
			if (slider.hasFocus()) {
				// The dark shadow border appears only on a disabled, unfocused thumb; in every
				// other case it is primary control info.
				g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
			}
			else {
				g.setColor(slider.isEnabled()
					   ? MetalLookAndFeel.getPrimaryControlInfo()
					   : MetalLookAndFeel.getControlDarkShadow());
			}
			g.drawLine(1, 0, 8, 0);
			g.drawLine(0, 1, 0, 12);
			g.drawLine(1, 13, 14, 13);
			g.drawLine(15, 12, 9, 1);

			// The inside.
			if (slider.hasFocus()) {
				g.setColor(c.getForeground());
			}
			else {
				g.setColor(MetalLookAndFeel.getControl());
			}
			// The rectangle fills columns 1 to 8; the stepped lines at columns 9 to 14, each
			// starting two rows lower, fill the triangle under the slanted border.
			g.fillRect(1, 1, 8, 12);
			g.drawLine(9, 2, 9, 12);
			g.drawLine(10, 4, 10, 12);
			g.drawLine(11, 6, 11, 12);
			g.drawLine(12, 8, 12, 12);
			g.drawLine(13, 10, 13, 12);
			g.drawLine(14, 12, 14, 12);

			// The bevel
			if (slider.isEnabled()) {
				// The bevel sits two pixels in from the corner and is painted only when enabled,
				// so a disabled thumb stays flat.
				if (slider.hasFocus()) {
					focusedIcon.paintIcon(c, g, 2, 2);
				}
				else {
					unfocusedIcon.paintIcon(c, g, 2, 2);
				}
			}

			// The highlight
			if (slider.isEnabled()) {
				g.setColor(slider.hasFocus()
					   ? MetalLookAndFeel.getPrimaryControl()
					   : MetalLookAndFeel.getControlHighlight());
				// Highlight along the inner left and top edges of the flat part.
				g.drawLine(1, 1, 1, 12);
				g.drawLine(2, 1, 8, 1);
			}

			g.translate(-x, -y);
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 14;
		}
	}

	/**
	 * Vertical mirror of TopThumbIcon: the slanted right edge widens toward the top row instead.
	 */
	private class BottomThumbIcon implements Icon {
		private BevelIcon unfocusedIcon;
		private BevelIcon focusedIcon;

		public BottomThumbIcon() {
			updateColors();
		}

		public void updateColors() {
			unfocusedIcon = new BevelIcon(7, 9,
						      MetalLookAndFeel.getControlHighlight(),
						      MetalLookAndFeel.getControlInfo(),
						      MetalLookAndFeel.getControl());
			focusedIcon = new BevelIcon(7, 9,
						    MetalLookAndFeel.getPrimaryControl(),
						    MetalLookAndFeel.getPrimaryControlDarkShadow(),
						    MetalLookAndFeel.getPrimaryControlShadow());
		}


	        public void paintIcon(Component c, Graphics g, int x, int y) {
		    TLcdRangeSlider slider = (TLcdRangeSlider)c;
		    g.translate(x, y);

		    // The border
		    if (slider.hasFocus()) {
			g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
		    }
		    else {
			g.setColor(slider.isEnabled()
				   ? MetalLookAndFeel.getPrimaryControlInfo()
				   : MetalLookAndFeel.getControlDarkShadow());
		    }
		    g.drawLine(1, 0, 14, 0);
		    g.drawLine(0, 1, 0, 12);
		    g.drawLine(1, 13, 8, 13);
		    g.drawLine(15, 1, 9, 12);

		    // The inside.
		    if (slider.hasFocus()) {
			g.setColor(c.getForeground());
		    }
		    else {
			g.setColor(MetalLookAndFeel.getControl());
		    }
		    g.fillRect(1, 1, 8, 12);
		    // Stepped lines shorten going right, filling the triangle above the slanted border.
		    g.drawLine(9, 1, 9, 11);
		    g.drawLine(10, 1, 10, 9);
		    g.drawLine(11, 1, 11, 7);
		    g.drawLine(12, 1, 12, 5);
		    g.drawLine(13, 1, 13, 3);
		    g.drawLine(14, 1, 14, 1);

		    // The bevel
		    if(slider.isEnabled()) {
			if (slider.hasFocus()) {
			    focusedIcon.paintIcon(c, g, 2, 2);
			}
			else {
			    unfocusedIcon.paintIcon(c, g, 2, 2);
			}
		    }

		    // The highlight
		    if (slider.isEnabled()) {
			g.setColor(slider.hasFocus()
				   ? MetalLookAndFeel.getPrimaryControl()
				   : MetalLookAndFeel.getControlHighlight());
			g.drawLine(1, 1, 1, 12);
			g.drawLine(2, 1, 14, 1);
		    }

		    g.translate(-x, -y);
		}

	    public int getIconWidth() {
		return 16;
	    }
	    public int getIconHeight() {
		return 14;
	    }
	}

	/**
	 * 14x16 thumb with a slanted bottom edge, lower on the right; its bevel is 10x5 to suit the
	 * taller shape.
	 */
	private class LeftThumbIcon implements Icon {
		private BevelIcon unfocusedIcon;
		private BevelIcon focusedIcon;

		public LeftThumbIcon() {
			updateColors();
		}

		public void updateColors() {
			unfocusedIcon = new BevelIcon(10, 5,
						      MetalLookAndFeel.getControlHighlight(),
						      MetalLookAndFeel.getControlInfo(),
						      MetalLookAndFeel.getControl());
			focusedIcon = new BevelIcon(10, 5,
						    MetalLookAndFeel.getPrimaryControl(),
						    MetalLookAndFeel.getPrimaryControlDarkShadow(),
						    MetalLookAndFeel.getPrimaryControlShadow());
		}


		public void paintIcon(Component c, Graphics g, int x, int y) {
			TLcdRangeSlider slider = (TLcdRangeSlider)c;
			g.translate(x, y);

			// Border
			if (slider.hasFocus()) {
				g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
			}
			else {
				g.setColor(slider.isEnabled()
					   ? MetalLookAndFeel.getPrimaryControlInfo()
					   : MetalLookAndFeel.getControlDarkShadow());
			}
			g.drawLine(1, 0, 12, 0);
			g.drawLine(0, 1, 0, 7);
			g.drawLine(13, 1, 13, 13);
			g.drawLine(1, 8, 12, 14);

			// Inside.
			if (slider.hasFocus()) {
				g.setColor(c.getForeground());
			}
			else {
				g.setColor(MetalLookAndFeel.getControl());
			}
			g.fillRect(2, 2, 11, 7);
			// Stepped rows 9 to 13, each starting two columns further right, fill the area above
			// the slanted border.
			g.drawLine(4, 9, 12, 9);
			g.drawLine(6, 10, 12, 10);
			g.drawLine(8, 11, 12, 11);
			g.drawLine(10, 12, 12, 12);
			g.drawLine(12, 13, 12, 13);

			// The bevel
			if (slider.isEnabled()) {
				if (slider.hasFocus()) {
					focusedIcon.paintIcon(c, g, 2, 2);
				}
				else {
					unfocusedIcon.paintIcon(c, g, 2, 2);
				}
			}

			// The highlight
			if (slider.isEnabled()) {
				// A disabled thumb skips this colour change, so the two lines below take the
				// colour left from the fill step.
				g.setColor(slider.hasFocus()
					   ? MetalLookAndFeel.getPrimaryControl()
					   : MetalLookAndFeel.getControlHighlight());
			}
			g.drawLine(1, 1, 12, 1);
			g.drawLine(1, 2, 1, 7);

			g.translate(-x, -y);
		}

		public int getIconWidth() {
			return 14;
		}

		public int getIconHeight() {
			return 16;
		}
	}

	/**
	 * Horizontal mirror of LeftThumbIcon: the slanted bottom edge is lower on the left.
	 */
	private class RightThumbIcon implements Icon {
		private BevelIcon unfocusedIcon;
		private BevelIcon focusedIcon;

		public RightThumbIcon() {
			updateColors();
		}

		public void updateColors() {
			unfocusedIcon = new BevelIcon(10, 5,
						      MetalLookAndFeel.getControlHighlight(),
						      MetalLookAndFeel.getControlInfo(),
						      MetalLookAndFeel.getControl());
			focusedIcon = new BevelIcon(10, 5,
						    MetalLookAndFeel.getPrimaryControl(),
						    MetalLookAndFeel.getPrimaryControlDarkShadow(),
						    MetalLookAndFeel.getPrimaryControlShadow());
		}


		public void paintIcon(Component c, Graphics g, int x, int y) {
			TLcdRangeSlider slider = (TLcdRangeSlider)c;
			g.translate(x, y);

			// Border
			if (slider.hasFocus()) {
				g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
			}
			else {
				g.setColor(slider.isEnabled()
					   ? MetalLookAndFeel.getPrimaryControlInfo()
					   : MetalLookAndFeel.getControlDarkShadow());
			}
			g.drawLine(1, 0, 12, 0);
			g.drawLine(13, 1, 13, 7);
			g.drawLine(0, 1, 0, 13);
			g.drawLine(1, 14, 12, 8);

			// inside
			if (slider.hasFocus()) {
				g.setColor(c.getForeground());
			}
			else {
				g.setColor(MetalLookAndFeel.getControl());
			}
			g.fillRect(2, 2, 11, 6);
			// Stepped rows 8 to 12, each ending two columns further left, fill the area above the
			// slanted border.
			g.drawLine(2, 8, 11, 8);
			g.drawLine(2, 9, 9, 9);
			g.drawLine(2, 10, 7, 10);
			g.drawLine(2, 11, 5, 11);
			g.drawLine(2, 12, 3, 12);

			// The bevel
			if (slider.isEnabled()) {
				if (slider.hasFocus()) {
					focusedIcon.paintIcon(c, g, 2, 2);
				}
				else {
					unfocusedIcon.paintIcon(c, g, 2, 2);
				}
			}

			// The highlight
			if (slider.isEnabled()) {
				// As in LeftThumbIcon, a disabled thumb draws the following lines in the fill
				// colour.
				g.setColor(slider.hasFocus()
					   ? MetalLookAndFeel.getPrimaryControl()
					   : MetalLookAndFeel.getControlHighlight());
			}
			g.drawLine(1, 1, 12, 1);
			g.drawLine(1, 2, 1, 13);

			g.translate(-x, -y);
		}

		public int getIconWidth() {
			return 14;
		}

		public int getIconHeight() {
			return 16;
		}
	}

}
