/*
 * Routes mouse and key events to one of three controllers, chosen by modifier keys and mouse
 * button, and keeps the current choice in activeTool. It starts on leftTool. Holding Control
 * selects ctrlTool. A press that is neither Control nor left-button selects defaultTool. Releasing
 * the mouse, leaving the view or releasing Control falls back to leftTool. Each switch applies the
 * chosen tool's cursor both to this controller and to the view. startInteraction and
 * terminateInteraction are passed to all three tools, and painting is done by the active tool
 * alone.
 */
package com.luciad.internal.lucy.interaction;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.b.G;
import com.luciad.view.gxy.ILcdGXYController;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * <p>
 * <code>CompositeInteractionTool</code> allows to have different tools for different buttons and
 * key modifiers.
 * </p>
 */
public class CompositeInteractionTool extends G {
    private ILcdGXYController ctrlTool;
    private ILcdGXYController leftTool;
    private ILcdGXYController defaultTool;
    private ILcdGXYController activeTool;

    /**
     * All three tools must be non-null: setActiveTool calls getCursor on whichever one is chosen,
     * and startInteraction calls every one of them.
     */
    public CompositeInteractionTool(ILcdGXYController aLeftTool, ILcdGXYController aDefaultTool, ILcdGXYController aCtrlTool) {
        ctrlTool = aCtrlTool;
        leftTool = aLeftTool;
        defaultTool = aDefaultTool;
        // Assigned directly rather than through setActiveTool, so no cursor is applied until the
        // first switch.
        activeTool = leftTool;
        setRequestFocusOnMouseEntered( false );
    }

    public void mousePressed(MouseEvent e) {
        // Control outranks the button: a Control plus left-button press goes to ctrlTool, not
        // leftTool.
        if (e.isControlDown()) {
            setActiveTool( ctrlTool );
        } else if (SwingUtilities.isLeftMouseButton( e )) {
            setActiveTool( leftTool );
        } else {
            setActiveTool( defaultTool );
        }
        super.mousePressed( e );
        if (activeTool instanceof MouseListener) {
            ((MouseListener) activeTool).mousePressed( e );
        }
        // The cursor is applied again after the tool has handled the press, so the cursor it
        // reports at that point is the one shown.
        super.setCursor( activeTool.getCursor() );
        getGXYView().setCursor( activeTool.getCursor() );
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased( e );
        // The release goes to the tool chosen at press time; the switch back to leftTool only
        // happens afterwards.
        if (activeTool instanceof MouseListener) {
            ((MouseListener) activeTool).mouseReleased( e );
        }
        if (!e.isControlDown()) {
            setActiveTool( leftTool );
        }
    }

    public void mouseMoved(MouseEvent e) {
        super.mouseMoved( e );
        if (activeTool instanceof MouseMotionListener) {
            ((MouseMotionListener) activeTool).mouseMoved( e );
        }
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged( e );
        // There is no defaultTool branch here, so a right-button drag stays with the tool its
        // press selected.
        if (e.isControlDown()) {
            setActiveTool( ctrlTool );
        } else if (SwingUtilities.isLeftMouseButton( e )) {
            setActiveTool( leftTool );
        }
        if (activeTool instanceof MouseMotionListener) {
            ((MouseMotionListener) activeTool).mouseDragged( e );
        }
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked( e );
        if (activeTool instanceof MouseListener) {
            ((MouseListener) activeTool).mouseClicked( e );
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Without Control, entering keeps whatever tool was active before.
        if (e.isControlDown()) {
            setActiveTool( ctrlTool );
        }
        super.mouseEntered( e );
        if (activeTool instanceof MouseListener) {
            ((MouseListener) activeTool).mouseEntered( e );
        }
    }

    public void mouseExited(MouseEvent e) {
        super.mouseExited( e );
        if (activeTool instanceof MouseListener) {
            ((MouseListener) activeTool).mouseExited( e );
        }
        // Reset after forwarding, so the exit is delivered to the tool that was active inside the
        // view.
        setActiveTool( leftTool );
    }

    public void keyPressed(KeyEvent e) {
        super.keyPressed( e );
        // The switch comes before forwarding, so ctrlTool itself receives the Control key press.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            setActiveTool( ctrlTool );
        }
        if (activeTool instanceof KeyListener) {
            ((KeyListener) activeTool).keyPressed( e );
        }
    }

    public void keyReleased(KeyEvent e) {
        super.keyReleased( e );
        // Here too the switch comes first, so leftTool, not ctrlTool, receives the Control key
        // release.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            setActiveTool( leftTool );
        }
        if (activeTool instanceof KeyListener) {
            ((KeyListener) activeTool).keyReleased( e );
        }
    }

    private void setActiveTool(ILcdGXYController aActiveTool) {
        activeTool = aActiveTool;
        super.setCursor( activeTool.getCursor() );
        getGXYView().setCursor( activeTool.getCursor() );
    }

    public void startInteraction(ILcdGXYView aFFrameView) {
        super.startInteraction( aFFrameView );
        ctrlTool.startInteraction( aFFrameView );
        leftTool.startInteraction( aFFrameView );
        defaultTool.startInteraction( aFFrameView );
    }

    public void terminateInteraction(ILcdGXYView aFFrameView) {
        // Tools are terminated in the reverse order of startInteraction, and the superclass is
        // terminated last.
        defaultTool.terminateInteraction( aFFrameView );
        leftTool.terminateInteraction( aFFrameView );
        ctrlTool.terminateInteraction( aFFrameView );
        super.terminateInteraction( aFFrameView );
    }

    public void paint(Graphics aGraphics) {
        // Only the active tool draws; the other tools and the superclass paint nothing here.
        activeTool.paint( aGraphics );
    }

}
