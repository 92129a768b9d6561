/*
 * Pauses playback while the user presses on the time slider and resumes it on release. Playback
 * counts as running when the loop count is 1, and it resumes only if this press paused it.
 */
package com.luciad.lucy.addons.previewer.view;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SliderMouseAdapter
extends MouseAdapter {
    /**
     * Set again on every press that has an add-on, so a release resumes only what its own press
     * paused.
     */
    private boolean pressedWhilePlaying = false;
    final TimeSliderCustomizer owner;

    SliderMouseAdapter(TimeSliderCustomizer timeSliderCustomizer) {
        this.owner = timeSliderCustomizer;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        if (this.owner.fPreviewAddOn != null) {
            if (this.owner.fPreviewAddOn.getLoopCount() == 1) {
                this.pressedWhilePlaying = true;
                this.owner.fPreviewAddOn.pause();
            } else {
                this.pressedWhilePlaying = false;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (this.owner.fPreviewAddOn != null && this.pressedWhilePlaying) {
            // Resuming is queued with invokeLater, so it runs after the events already waiting on
            // the event thread.
            EventQueue.invokeLater(new ResumePlaybackTask(this));
        }
    }
}
