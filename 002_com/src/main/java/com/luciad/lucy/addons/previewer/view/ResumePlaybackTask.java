/*
 * Restarts add-on playback; the slider mouse handler queues it after a press that paused playback.
 */
package com.luciad.lucy.addons.previewer.view;

class ResumePlaybackTask
implements Runnable {
    final SliderMouseAdapter owner;

    ResumePlaybackTask(SliderMouseAdapter sliderMouseAdapter) {
        this.owner = sliderMouseAdapter;
    }

    @Override
    public void run() {
        this.owner.owner.fPreviewAddOn.run();
    }
}
