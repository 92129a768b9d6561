/*
 * Builds the icon shown at one trajectory point for airspace restriction entries and exits. It
 * asks the trajectory six yes/no questions about the point: violated restriction, violated
 * DCT-limit restriction and profile-tuning restriction, each for entry and for exit. Each true
 * answer adds one coloured icon to a composite. Violations are drawn in red and profile-tuning
 * flags in orange.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.view.CfmuIcon;
import selveria.cfmu.map.model.profile.FlightTrajectory;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FlightEntryExitIconFactory {
	/**
	 * Default color of a violated airspace restriction icon.
	 */
	public static final Color VIOLATED_RESTRICTION_COLOR = Color.RED;
	public static final Color PT_RESTRICTION_COLOR = new Color(255, 122, 47); // orange

	/**
	 * Returns a composite of the restriction entry and exit icons that apply to the given point of the trajectory,
	 * in the given size.
	 */
	public ILcdIcon getIcon(int aPointIndex, FlightTrajectory aParentObject, ScaledIconSizes aSize) {

		// The capacity of six matches the six possible flags.
		ArrayList<Icon> icons = new ArrayList<Icon>(6);

		// A null trajectory yields an empty composite, not null.
		if (aParentObject != null) {

			boolean entryRestriction_FIT = aParentObject.isViolatedRestrictionEntry(aPointIndex);
			boolean exitRestriction_FIT = aParentObject.isViolatedRestrictionExit(aPointIndex);
			
			boolean entryRestriction_PT = aParentObject.isProfileTuningRestrictionEntry(aPointIndex);
			boolean exitRestriction_PT = aParentObject.isProfileTuningRestrictionExit(aPointIndex);
			
			boolean entryRestriction_DCTLIMIT = aParentObject.isViolatedDctLimitRestrictionEntry(aPointIndex);
			boolean exitRestriction_DCTLIMIT = aParentObject.isViolatedDctLimitRestrictionExit(aPointIndex);
			
			// Icons are drawn two size steps above the requested size, converted to the size index
			// CfmuIcon expects.
			int iconSizeIndex = aSize.bigger().bigger().getCfmuIconSize();

			// The order of the adds fixes the composite order: FIT entry, FIT exit, DCT-limit
			// entry, DCT-limit exit, then profile-tuning entry and exit.
			if (entryRestriction_FIT) {
				icons.add(
					new ImageIcon(
						CfmuIcon.getCFMUIcon(
							30,
							iconSizeIndex,
							VIOLATED_RESTRICTION_COLOR)));
			}
			if (exitRestriction_FIT) {
				icons.add(
					new ImageIcon(
						CfmuIcon.getCFMUIcon(
							31,
							iconSizeIndex,
							VIOLATED_RESTRICTION_COLOR)));
			}
			if (entryRestriction_DCTLIMIT) {
				icons.add(
					new ImageIcon(
						CfmuIcon.getCFMUIcon(
							34,
							iconSizeIndex,
							VIOLATED_RESTRICTION_COLOR)));
			}
			if (exitRestriction_DCTLIMIT) {
				icons.add(
					new ImageIcon(
						CfmuIcon.getCFMUIcon(
							35,
							iconSizeIndex,
							VIOLATED_RESTRICTION_COLOR)));
			}			
			if (entryRestriction_PT) {
				icons.add(
						new ImageIcon(
							CfmuIcon.getCFMUIcon(
								32,
								iconSizeIndex,
								PT_RESTRICTION_COLOR)));
			}
			if (exitRestriction_PT) {
				icons.add(
					new ImageIcon(
						CfmuIcon.getCFMUIcon(
							33,
							iconSizeIndex,
							PT_RESTRICTION_COLOR)));
			}
		}

		// The list is copied into an array because CompositeIcon takes Icon[]; when no flag is
		// set, the array has length zero.
		Icon[] iconArray = new Icon[icons.size()];
		icons.toArray(iconArray);
		return new CompositeIcon(iconArray);
	}

}
