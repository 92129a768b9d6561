package com.luciad.gui.action;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
     * Listen for two mouse presses in a short time,
     * if this happens in the HeaderCanvas the TiledPanel
     * will be restored/maximized.
     *
     * @see HeaderCanvas
     */
    class DoubleClickListener extends MouseAdapter {
        final TiledPanel owner;

        DoubleClickListener(TiledPanel owner) {
            super();
            this.owner = owner;
        }

        /**
         * -1 means there was no earlier press, so the first press never toggles.
         */
        long lastClickTime = -1;

        /**
         * Store the time of this pressing in order to have
         * the exact moment of time when the next pressing can be
         * compared with this one.
         *
         * @param event the information of setting the button down.
         */
        @Override
        public void mousePressed(MouseEvent event) {
            long nowMS = System.currentTimeMillis();

            if (TiledPanel.sLogger.isTraceEnabled()) {
                TiledPanel.sLogger.trace("mousePressed: now:" + nowMS + " last:" + lastClickTime + " diff:" + (nowMS - lastClickTime) + " : " + owner.doubleClickMillis);
            }
            // Measures time between presses, not clicks; the comparison is strict.
            if (lastClickTime != -1 && nowMS - lastClickTime < owner.doubleClickMillis) {
                if (owner.maximized) {
                    owner.restore();
                } else {
                    owner.maximize();
                }
            }
            // Updated on every press, so three quick presses toggle twice.
            lastClickTime = nowMS;
        }
    };
