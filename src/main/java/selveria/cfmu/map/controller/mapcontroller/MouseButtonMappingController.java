package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.view.gxy.ILcdGXYController;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * An <code>ILcdGXYController</code> implementation that remaps mouse button
 * pressed to a different mouse button.
 */
public class MouseButtonMappingController extends AMouseEventMorphingController {

	private static final long serialVersionUID = 4178565964013322035L;
	/**
	 * NOBUTTON as the source means every event is accepted and no button number is remapped.
	 */
	private int fSourceButton = MouseEvent.NOBUTTON;
	private int fDestinationButton = MouseEvent.NOBUTTON;
	private int fSourceButtonDownMask;
	private int fDestinationButtonDownMask;

	/**
	 * Creates a controller that maps mouse button clicks. Each accepted mouse
	 * event is converted into a MouseEvent with the new button clicks. The
	 * delegate controller will then receive this converted event.
	 *
	 * @param aControllerDelegate
	 *            The controller to which this controller delegates.
	 */
	public MouseButtonMappingController(ILcdGXYController aControllerDelegate) {
		super(aControllerDelegate);
	}

	/**
	 * Set the mouse button mapping.
	 *
	 * @param aSourceButton
	 *            the mouse button to move from. Can be one out of
	 *            <code>{MouseEvent.NOBUTTON,MouseEvent.BUTTON1,MouseEvent.BUTTON2,MouseEvent.BUTTON3}</code>
	 * @param aDestinationButton
	 *            the mouse button to move to. Must be one out of
	 *            <code>{MouseEvent.NOBUTTON,MouseEvent.BUTTON1,MouseEvent.BUTTON2,MouseEvent.BUTTON3}</code>
	 */
	public void setButtonMap(int aSourceButton, int aDestinationButton) {
		fSourceButton = aSourceButton;
		fDestinationButton = aDestinationButton;
		// The down masks are worked out once here so that each event only needs a bitwise test.
		fSourceButtonDownMask = getButtonDownMask(aSourceButton);
		fDestinationButtonDownMask = getButtonDownMask(aDestinationButton);
	}

	@Override
	protected boolean acceptMouseEvent(MouseEvent aMouseEvent) {
		// Drags and moves report no button of their own, so an event is also accepted while the
		// source button is held down according to the extended modifiers.
		return fSourceButton == MouseEvent.NOBUTTON  ||
		aMouseEvent.getButton() == fSourceButton  ||
		(aMouseEvent.getModifiersEx() & fSourceButtonDownMask) != 0;
	}

	@Override
	protected MouseEvent convertMouseEvent(MouseEvent aSourceEvent) {
		int button = aSourceEvent.getButton();
		if (button == fSourceButton) {
			button = fDestinationButton;
		}

		int modifiersEx = aSourceEvent.getModifiersEx();
		// Only the source button's down bit is swapped for the destination's; all other modifier
		// bits stay as they were.
		modifiersEx = replace(modifiersEx, fSourceButtonDownMask, fDestinationButtonDownMask);

		return new MouseEvent((Component) aSourceEvent.getSource(), aSourceEvent.getID(),
				aSourceEvent.getWhen(), modifiersEx, aSourceEvent.getX(),
				aSourceEvent.getY(), aSourceEvent.getClickCount(), aSourceEvent
				.isPopupTrigger(), button);
	}

	/**
	 * Leaves aModifiers untouched when none of the aToReplace bits are set, so the replacement bit
	 * is never added to events that did not hold the source button.
	 */
	private static int replace(int aModifiers, int aToReplace, int aReplacement) {
		if (contains(aModifiers, aToReplace)) {
			int ret = aModifiers;
			ret &= ~aToReplace;
			ret |= aReplacement;
			return ret;
		} else {
			return aModifiers;
		}
	}

	/**
	 * Tests for containment in a mode.
	 *
	 * @param aMode
	 *            the mode in which one may be contained
	 * @param aTest
	 *            the mode that might be contained
	 *
	 * @return <code>true</code> if <code>aTest</code> shares at least one bit
	 *         with <code>aMode</code>, false otherwise.
	 */
	private static boolean contains(int aMode, int aTest) {
		return (aMode & aTest) != 0;
	}

}
