/*
 * Shows map selections in a non-modal dialog, one tab per show call, each holding a
 * MapSelectionPanel, with a small status label below. Every tab icon is wrapped in CloseTabIcon,
 * which draws a close box left of the caller's icon and remembers where it was last painted.
 * JTabbedPaneWithCloseIcons checks clicks against that box and removes the tab; removing the last
 * tab hides the dialog and runs cleanAll. Closing the window also runs cleanAll, which deselects
 * everything through the session's select action, drops every tab and sets "lastClickOnMapVisible"
 * to false.
 */
package selveria.cfmu.map.controller.popup.dialog;

import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.MapInformation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MapSelectionDialog extends JDialog {
    /** serial version id. */
    private static final long serialVersionUID = 9145080917623192539L;

    /** log utility */
    private static final Logger LOG = new Logger(MapSelectionDialog.class);

    /**
     * Held as Object but cast to Component in determineLocation, so it must be a Component;
     * showAt's coordinates are read in its coordinate space.
     */
    private Object parentComponent;

    /**
     * mouseClicked casts every tab icon to CloseTabIcon, so tabs must be added through the
     * four-argument addTab that this pane overrides.
     */
    private JTabbedPane tabbedPane = new JTabbedPaneWithCloseIcons();

    private MyLabel label = new MyLabel("");

    private MapInformation sessionManager;

    public MapSelectionDialog(Frame aOwner, Component aStartComponent, MapInformation aSessionManager) {
        // The false flag makes the dialog non-modal, so the owner window stays usable while it is
        // open.
        super(aOwner, "Map selection", false);
        init(aStartComponent, aSessionManager);
    }

    public MapSelectionDialog(Dialog aOwner, Component aStartComponent, MapInformation aSessionManager) {
        super(aOwner, "Map selection", false);
        init(aStartComponent, aSessionManager);
    }

    private void init(Component aStartComponent, MapInformation aSessionManager) {
        sessionManager = aSessionManager;
        parentComponent = aStartComponent;
        // Hiding rather than disposing keeps the dialog for reuse; windowClosing still fires, so
        // cleanAll runs on every close.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cleanAll();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(label, BorderLayout.SOUTH);
    }

    public void cleanAll() {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Clean all called");
        }
        sessionManager.getSelectAction().deSelectAll();
        tabbedPane.removeAll();
        TApplicationSettings.getApplicationSettings().set("lastClickOnMapVisible", Boolean.FALSE, this);
    }

    /**
     * Adds and selects a new tab and sets the status, but does not make the dialog visible; showAt
     * does that.
     */
    public void show(MapSelection aMapSelection, Icon aIcon, String aName, String aDescription) {
        addMapSelection(aMapSelection, aIcon, aName, aDescription);
        setStatusMessage("Done.");
    }

    public void showAt(int aX, int aY) {
        if (!isVisible()) {
            // The placeholder status appears only while no tab exists yet; show later replaces it
            // with "Done.".
            if (tabbedPane.getTabCount() == 0) {
                setStatusMessage("Building selection tree.");
            }
            // Size is reset to 350 by 350 on every reopen, dropping any size the user set; an
            // already visible dialog is neither moved nor resized.
            setSize(350, 350);
            determineLocation(aX, aY);
            setVisible(true);
        }
    }

    public void setStatusMessage(String aStatusMessage) {
        label.setText(aStatusMessage);
    }

    public void setClickLocation(String aLocation) {
        setTitle("Map selection @ " + aLocation);
    }

    private void addMapSelection(MapSelection aMapSelection, Icon aIcon, String aName, String aDescription) {
        MapSelectionPanel lMSP = new MapSelectionPanel(aMapSelection, this, sessionManager);
        tabbedPane.addTab(aName, aIcon, lMSP, aDescription);
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

    private void determineLocation(int aX, int aY) {
        Point p = new Point(aX, aY);
        SwingUtilities.convertPointToScreen(p, (Component) parentComponent);
        // Shifts the dialog 10 pixels right of the click so it does not cover it; a click at (100,
        // 50) in a component whose origin is at screen (200, 300) places the dialog at (310, 350).
        p.setLocation(p.getX() + 10, p.getY());
        setLocation(p);
    }

    public void setCursor(Cursor aCursor) {
        // The cursor is also set on the pane and on each tab's component, because those components
        // would otherwise keep their own cursor.
        tabbedPane.setCursor(aCursor);
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            tabbedPane.getComponentAt(i).setCursor(aCursor);
        }
        super.setCursor(aCursor);
    }

    public void setEnabled(boolean aEnabled) {
        tabbedPane.setEnabled(aEnabled);
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            tabbedPane.getComponentAt(i).setEnabled(aEnabled);
        }
        super.setEnabled(aEnabled);
    }

    private class MyLabel extends JLabel {
        /** serial version id*/
        private static final long serialVersionUID = -5741964598187918270L;

        public MyLabel(String aText) {
            super(aText);
            // Status text is drawn at 10 points, smaller than the default label font.
            setFont(getFont().deriveFont(10f));
        }

        public void paint(Graphics aGraphics) {
            Graphics2D g2d = (Graphics2D) aGraphics;
            // Antialiasing is switched on only around the label's own painting and then explicitly
            // switched off on the same Graphics.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            super.paint(g2d);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }

    private class CloseTabIcon extends ImageIcon {
        private static final long serialVersionUID = 8294911636486800233L;
        /**
         * Where paintIcon last drew this icon; closeIconContains tests clicks against it, so a hit
         * test is only meaningful after the icon has been painted.
         */
        private int fLastX;
        private int fLastY;

        public CloseTabIcon(Icon fileIcon) {
            setImage(createIconImage(fileIcon));
        }

        public Image createIconImage(Icon aIcon) {
            // The close box takes the leftmost 16 pixels and the extra icon follows; a 16x16 icon
            // gives a 32x16 image, a null icon a 16x16 image.
            int lWidth = 16 + (aIcon != null ? aIcon.getIconWidth() : 0);
            int lHeight = java.lang.Math.max(16, aIcon != null ? aIcon.getIconHeight() : 0);
            BufferedImage lImage = new BufferedImage(lWidth, lHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics g = lImage.createGraphics();
            drawCloseIcon(g, 0, 0);
            if (aIcon != null)
                aIcon.paintIcon(null, g, 16, 0);
            g.dispose();
            return lImage;
        }

        public boolean closeIconContains(int aX, int aY) {
            // The hit area is 17 by 17 pixels, starting 2 pixels below the paint position to match
            // drawCloseIcon's vertical offset; painted at (40, 5), it accepts x from 40 to 56 and
            // y from 7 to 23.
            return fLastX <= aX && aX <= fLastX + 16 &&
                   fLastY + 2 <= aY && aY <= fLastY + 2 + 16;
        }

        /**
         * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */
        public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
            // Paint coordinates come from the tab pane's UI, so they share the coordinate space of
            // the mouse events tested in mouseClicked.
            fLastX = x;
            fLastY = y;
            super.paintIcon(c, g, x, y);
        }

        private void drawCloseIcon(Graphics aGraphics, int aX, int aY) {
            aGraphics.setColor(Color.black);
            // Draws a 14x14 square with open corners and, inside it, an X whose two diagonals are
            // each three adjacent lines thick.
            int y_p = aY + 2;
            aGraphics.drawLine(aX + 1, y_p, aX + 12, y_p);
            aGraphics.drawLine(aX + 1, y_p + 13, aX + 12, y_p + 13);
            aGraphics.drawLine(aX, y_p + 1, aX, y_p + 12);
            aGraphics.drawLine(aX + 13, y_p + 1, aX + 13, y_p + 12);
            aGraphics.drawLine(aX + 3, y_p + 3, aX + 10, y_p + 10);
            aGraphics.drawLine(aX + 3, y_p + 4, aX + 9, y_p + 10);
            aGraphics.drawLine(aX + 4, y_p + 3, aX + 10, y_p + 9);
            aGraphics.drawLine(aX + 10, y_p + 3, aX + 3, y_p + 10);
            aGraphics.drawLine(aX + 10, y_p + 4, aX + 4, y_p + 10);
            aGraphics.drawLine(aX + 9, y_p + 3, aX + 3, y_p + 9);
        }
    }


    public class JTabbedPaneWithCloseIcons extends JTabbedPane implements MouseListener {
        /** serial version id. */
        private static final long serialVersionUID = -8897123134560013454L;
    
        public JTabbedPaneWithCloseIcons() {
            addMouseListener(this);
        }
    
        /** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) */
        public void mouseClicked(MouseEvent e) {
            // A negative result means the click missed every tab, for example on the empty area
            // right of them.
            int tabNumber = getUI().tabForCoordinate(this, e.getX(), e.getY());
            if (tabNumber < 0) return;
            CloseTabIcon lCloseTabIcon = (CloseTabIcon) getIconAt(tabNumber);
            if (lCloseTabIcon.closeIconContains(e.getX(), e.getY())) {
                removeTabAt(tabNumber);
                // tabbedPane is the outer field and refers to this same pane, so this counts the
                // tabs remaining after the removal.
                if (tabbedPane.getTabCount() == 0) {
                    MapSelectionDialog.this.setVisible(false);
                    MapSelectionDialog.this.sessionManager.getSelectAction().deSelectAll();
                    MapSelectionDialog.this.cleanAll();
                }
            }
        }
    
        /** @see javax.swing.JTabbedPane#addTab(java.lang.String, javax.swing.Icon, java.awt.Component, java.lang.String) */
        public void addTab(String title, Icon extraIcon, Component component, String aTooltip) {
            // The caller's icon may be null; CloseTabIcon then builds an image holding only the
            // close box.
            super.addTab(title, new CloseTabIcon(extraIcon), component, aTooltip);
        }
    
        /** @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent) */
        public void mouseEntered(MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent) */
        public void mouseExited(MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
        public void mousePressed(MouseEvent e) {
        }
    
        /** @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
        public void mouseReleased(MouseEvent e) {
        }
    
    }


}
