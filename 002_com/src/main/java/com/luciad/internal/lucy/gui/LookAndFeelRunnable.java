/*
 * Runnable that refreshes the UI delegates of the popup menu and close item held by a TabCloseMenu
 * after a look and feel change.
 */
package com.luciad.internal.lucy.gui;

import javax.swing.SwingUtilities;

class LookAndFeelRunnable implements Runnable {

  final TabCloseMenu holder;
  final LookAndFeelListener3 owner;

  LookAndFeelRunnable( LookAndFeelListener3 _owner, TabCloseMenu _holder ) {

    owner = _owner;
    holder = _holder;
  }

      public void run() {

        SwingUtilities.updateComponentTreeUI(holder.popupMenu);
        SwingUtilities.updateComponentTreeUI(holder.closeItem);
      }
    }
