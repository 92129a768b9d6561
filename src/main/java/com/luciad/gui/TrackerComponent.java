/*
 * Bare component whose only use is as the MediaTracker's image observer.
 */
package com.luciad.gui;

import java.awt.Component;

class TrackerComponent extends Component {
}
