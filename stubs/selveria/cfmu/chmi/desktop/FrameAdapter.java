package selveria.cfmu.chmi.desktop;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import javax.swing.Action;
import javax.swing.Icon;
import selveria.cfmu.chmi.preference.PreferenceKey;

/**
 * Stand-in for the air-traffic host's desktop frame: only the members the map plug-in calls.
 */
public interface FrameAdapter {

    FramePanel getFramePanel();

    Window getTopmostFrame();

    void setTitle(String aTitle);

    void setIcon(Icon aIcon);

    void setActions(List<Action> aActions);

    void setVisible(boolean aVisible);

    boolean isVisible();

    void setIconified(boolean aIconified);

    boolean isMaximized();

    void setExternalized(boolean aExternalized);

    boolean isExternalized();

    void setResizable(boolean aResizable);

    void setSize(int aWidth, int aHeight);

    Rectangle getBoundsOnScreen();

    void setBoundsOnScreen(Rectangle aBounds);

    void setWaiting(boolean aWaiting);

    void toFront();

    void dispose();

    boolean isDisposed();

    void setMaximizable(boolean aMaximizable);

    void saveBoundsAndStates(PreferenceKey<String> aKey);

    void restoreBoundsAndStates(PreferenceKey<String> aKey);

    void setDefaultPreferenceKey(PreferenceKey<?> aKey);
}
