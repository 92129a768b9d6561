/*
 * Shows the mouse position over a GXY view as latitude and longitude text in a centred label. The
 * constructor registers a motion listener on the view, so the view must be a JComponent. On each
 * move, both location helpers are updated, and the text changes only when the formatted value has
 * exactly 15 characters.
 */
package selveria.cfmu.map.view.panels;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.TLcdMapLocation;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MouseLocationLabel extends JLabel {
	private static final long serialVersionUID = -4454236619673698833L;
	/**
	 * One location in mode LOCATION_NSWE feeds the label text; the mode LOCATION_UTM_M location is
	 * updated on every move but never shown.
	 */
	private TLcdMapLocation mapLocation = new TLcdMapLocation();
	private TLcdMapLocation mapUTMLocation = new TLcdMapLocation();
	/**
	 * The label is 200 by 25 pixels.
	 */
	private Dimension preferredSize = new Dimension(200, 25);

	public MouseLocationLabel(ILcdGXYView gxyView) {
		super("", SwingConstants.CENTER);
		setPreferredSize(preferredSize);
		mapLocation.setGXYView(gxyView);
		mapUTMLocation.setGXYView(gxyView);
		mapLocation.setMode(TLcdMapLocation.LOCATION_NSWE);
		mapUTMLocation.setMode(TLcdMapLocation.LOCATION_UTM_M);

		((JComponent) gxyView).addMouseMotionListener(new MyMouseMotionListener());
	}

	/**
	 * Drags are ignored, so the text is not updated while a mouse button is held.
	 */
	class MyMouseMotionListener extends MouseMotionAdapter {
		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {
			mapLocation.mouseMoved(e);
			mapUTMLocation.mouseMoved(e);

			// Split the 15-character location into degrees, minutes, seconds and hemisphere
			if (mapLocation.valueAsString().length() == 15) {
				// Characters 0-1, 2-3 and 4-5 are the latitude parts, 6 its hemisphere, 7-9, 10-11
				// and 12-13 the longitude parts, and 14 its hemisphere. For example,
				// 511230N0013045E becomes 51° 12' 30'' N / 001° 30' 45'' E. Any other length
				// leaves the previous text in place.
				setText(mapLocation.valueAsString().substring(0, 2) + '\u00B0' + " "
						+ mapLocation.valueAsString().substring(2, 4) + "' " + mapLocation.valueAsString().substring(4, 6)
						+ "'' " + mapLocation.valueAsString().substring(6, 7) + " / "
						+ mapLocation.valueAsString().substring(7, 10) + '\u00B0' + " "
						+ mapLocation.valueAsString().substring(10, 12) + "' "
						+ mapLocation.valueAsString().substring(12, 14) + "'' "
				        + mapLocation.valueAsString().substring(14));
			}

		}
	}
}
