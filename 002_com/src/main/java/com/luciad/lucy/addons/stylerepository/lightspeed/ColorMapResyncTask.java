/*
 * Wraps a ColorMapSynchronizer's resync call in a Runnable, which the synchronizer queues with
 * TLcdAWTUtil.invokeLater.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

class ColorMapResyncTask implements Runnable {
    final ColorMapSynchronizer owner;

    ColorMapResyncTask(ColorMapSynchronizer aOwner) {
        owner = aOwner;
    }

    @Override
    public void run() {
        owner.resync();
    }
}
