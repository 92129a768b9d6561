/*
 * Builds and shows a right-click popup menu for one Swing component from the actions of an
 * IActionHolder, then lets parent contributors append their own entries to the same menu. The
 * constructor registers this object with a PopupRequestCatcher, which calls popupRequested. It
 * also sets up a ComponentHierarchyObserver whose added-component callback makes each added
 * PopupCapable component use this instance as its parent contributor. One JPopupMenu is kept and
 * emptied for every request. cleanup detaches both listeners and drops all references, and the
 * nested static class uses reflection to clear static Swing look-and-feel references to popup and
 * menu objects.
 */
package selveria.cfmu.frame.view;

import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.util.ComponentHierarchyObserver;
import selveria.cfmu.util.ComponentOperation;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class PopupSupport implements IPopupContributor, PopupRequestListener {
    private IActionHolder fActionHolder;
    private IPopupContributor fParent;
    private JComponent fPopupEnabledView;
    private PopupRequestCatcher fClickCatcher;
    private ComponentHierarchyObserver fComponentHierarchyObserver;
    /**
     * Set only when the view itself implements IPopupConstructorListener; it can veto a popup
     * before it is filled and is told once a fill reported content.
     */
    private IPopupConstructorListener fPopupConstructorListener;
    /**
     * Reusable instance of a JPopupMenu
     */
    private JPopupMenu fPopup;

    public PopupSupport(JComponent aPopupEnabledView, IActionHolder aActionHolder) {
        super();
        if (aPopupEnabledView == null) {
            throw new NullPointerException("Null for IDelegate is not allowed here.");
        }
        fActionHolder = aActionHolder;
        fPopupEnabledView = aPopupEnabledView;
        if (fPopupEnabledView instanceof IPopupConstructorListener) {
            fPopupConstructorListener = (IPopupConstructorListener) fPopupEnabledView;
        }

        // The observer's callback runs on this instance, so every PopupCapable component it
        // reports starts chaining its popup contributions up to this view.
        fComponentHierarchyObserver = new ComponentHierarchyObserver(aPopupEnabledView, new MyComponentOperation());
        fClickCatcher = new PopupRequestCatcher(getViewComponent());
        fClickCatcher.addPopupRequestListener(this);
    }

    public void setParentPopupContributor(IPopupContributor parent) {
        fParent = parent;
    }

    public IPopupContributor getParentPopupContributor() {
        return fParent;
    }

    /**
     * Fallback detachment at garbage collection; after cleanup both fields are null, so the guards
     * skip the calls.
     */
    protected void finalize() throws Throwable {
        if (fComponentHierarchyObserver != null && fPopupEnabledView != null)
            fComponentHierarchyObserver.stopObserving(fPopupEnabledView);
        if (fClickCatcher != null)
            fClickCatcher.removePopupRequestListener(this);
        super.finalize();
    }

    /**
     * Own options are added first and the parent's are appended below them; the parent is asked
     * even when this level already added items. Example: a holder with no actions and a parent
     * adding two items returns false || true = true.
     */
    public boolean contributeToPopupMenu(JPopupMenu aPopup) {
        if (aPopup == null) {
            return false;
        }
        boolean iModifyPopup = addPopupOptions(aPopup);
        boolean parentsModifyPopup = false;
        if (getParentPopupContributor() != null) {
            parentsModifyPopup = getParentPopupContributor().contributeToPopupMenu(aPopup);
        }
        return iModifyPopup || parentsModifyPopup;
    }

    /**
     * Order matters: the reused menu is emptied and given its invoker before the veto check, so a
     * vetoed request leaves an empty menu behind rather than stale items.
     */
    public void popupRequested(Object source, MouseEvent e) {
        // Make instance of JPopupMenu if it hasn't been instanced yet.
        // this implements a 'reusable JPopupMenu'
        if (fPopup != null) {
            fPopup.removeAll();
        } else {
            fPopup = new MyPopupMenu();
        }
        fPopup.setInvoker(fPopupEnabledView);

        if (fPopupConstructorListener != null && !fPopupConstructorListener.popupWillBeConstructed()) {
            return;
        }
        boolean popupFilled = contributeToPopupMenu(fPopup);

        if (popupFilled) {
            if (fPopupConstructorListener != null)
                fPopupConstructorListener.popupIsConstructed();
            // popupFilled can be true with no menu items, e.g. a holder returning a one-element
            // array holding null, so the component count decides whether anything is shown.
            if (fPopup != null && fPopup.getComponentCount() > 0) {
                fPopup.pack();
                SwingUtils.clearTooltips(fPopup);
                // The menu opens at the click point relative to the component that received the
                // mouse event, and MyPopupMenu shifts it 16 pixels lower.
                fPopup.show((Component) e.getSource(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Returns the view component that delegates this PopupSupport. I.e. the JComponent that will
     * bring up the PopupMenu. This function exists in order to allow subclasses to refer to this
     * component when adding menu items, etc.
     *
     * @return the View Component that brings the Popup up
     */
    protected JComponent getViewComponent() {
        return fPopupEnabledView;
    }

    /**
     * Null actions are skipped silently, adding nothing to the menu.
     */
    protected void addActionToPopup(Action aAction, JPopupMenu aPopupMenu) {
        if (aAction != null) {
            aPopupMenu.add(new JMenuItem(aAction));
        }
    }

    /**
     * The JMenu takes its text and icon from the container action, and each non-null entry of its
     * "Sub Actions" list becomes a plain JMenuItem one level deep.
     */
    protected void addActionContainerToPopup(Action container, JPopupMenu aPopupMenu) {
        if (container != null) {

            JMenu subMenu = new JMenu(container);
            aPopupMenu.add(subMenu);
            List<Action> subactions = (List<Action>) container.getValue("Sub Actions");
            for (int i = 0; i < subactions.size(); i++) {
                Action action = subactions.get(i);
                if (action != null) {
                    subMenu.add(
                        new JMenuItem(action));
                }

            }
        }
    }

    /**
     * Actions are read from the holder on every call and kept in order: TActionSeparator becomes a
     * separator, an action whose "Sub Actions" value is a List becomes a submenu, and anything
     * else becomes a menu item.
     */
    protected boolean addPopupOptions(JPopupMenu aPopupMenu) {
        if (aPopupMenu != null && fActionHolder != null) {
            Action[] actions = fActionHolder.getActions();
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] instanceof TActionSeparator)
                    aPopupMenu.addSeparator();
                else
                if (actions[i] != null && actions[i].getValue("Sub Actions") instanceof List)
                    addActionContainerToPopup(actions[i], aPopupMenu);
                else
                    addActionToPopup(actions[i], aPopupMenu);
            }
            // The result counts array entries, not items actually added, so any non-empty array
            // reports a change.
            return actions.length > 0;
        }
        return false;
    }

    protected IActionHolder getActionHolder() {
        return fActionHolder;
    }

    /**
     * Because addPopupOptions asks the holder each time, a new holder takes effect on the next
     * popup request.
     */
    protected void setActionHolder(IActionHolder actionHolder) {
        this.fActionHolder = actionHolder;
    }

    /**
     * Only additions matter here; removed components keep whatever parent contributor they were
     * given.
     */
    private class MyComponentOperation implements ComponentOperation {
        public void componentAdded(Component comp) {
            if (comp instanceof PopupCapable) {
                PopupCapable view = (PopupCapable) comp;
                view.setParentPopupContributor(PopupSupport.this);
            }
        }

        public void componentRemoved(Component comp) {
            // Do nothing
        }
    }

    private class MyPopupMenu extends JPopupMenu {
        private static final long serialVersionUID = 3008396616205875894L;

        public MyPopupMenu() {
            // 4 is the AWT focus event mask
            enableEvents(4);
        }

        public void show(Component invoker, int x, int y) {
            /* Placing the popup a little lower than the cursor. */
            super.show(invoker, x, y + 16);
        }


    }

    /**
     * Detaches from the observer and the click catcher and releases the view, menu and parent so
     * they can be collected. fClickCatcher is set to null at the end and is not checked on entry,
     * so call this only once.
     */
    public void cleanup() {
        if (fPopupEnabledView != null)
            fComponentHierarchyObserver.stopObserving(fPopupEnabledView);

        fClickCatcher.removePopupRequestListener(this);
        if (fPopup != null) {
            fPopup.removeAll();
            // Clearing the invoker drops the menu's reference to the view component.
            fPopup.setInvoker(null);
        }

        // do manual cleanup
        this.fPopup = null;
        this.fActionHolder = null;
        this.fPopupConstructorListener = null;
        this.fClickCatcher = null;
        this.fComponentHierarchyObserver = null;
        this.fPopupEnabledView = null;
        this.fParent = null;
    }


    /**
     * Static helpers that clear references Swing keeps in static state for popups and menus, since
     * such references can keep components and windows from being collected.
     */
    public static class CleanSwingPopupMemoryLeaks {

        /**
         * Walks the look-and-feel "PopupMenu.actionMap" and its parent chain, removing the "press"
         * and "release" bindings at each level. It climbs only while the current level held one of
         * them; for example, if the top map has neither key, the loop ends after that one level.
         */
        public static void cleanupJPopupMenuGlobals(boolean removeOnlyMenuKeyboardHelpers) {

            try {
                ActionMap anActionMap =
                    (ActionMap) UIManager.getLookAndFeelDefaults().get("PopupMenu.actionMap");
                while (anActionMap != null) {
                    Object[] keys = new Object[]{"press", "release"};

                    boolean anyFound = false;
                    for (int i = 0; i < keys.length; i++) {
                        Object aKey = keys[i];
                        Object aValue = anActionMap.get(aKey);
                        anyFound = anyFound || (aValue != null);
                        // ActionMap.remove affects only this level, not its parent, which is why
                        // the loop climbs the chain itself.
                        anActionMap.remove(aKey);
                    }

                    if (anyFound) {
                        anActionMap = anActionMap.getParent(); // continue
                    } else {
                        break;
                    }

                }
            } catch (RuntimeException e) {
                // A runtime failure while walking the maps is logged, and the reflective clean-ups
                // below still run.
                Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: ", e);
                getLogger().debug(e.getMessage(), e);
            }

            // static reference held in javax.swing.plaf.basic.BasicPopupMenuUI.menuKeyboardHelper
            safelySetReflectedFieldToNull("javax.swing.plaf.basic.BasicPopupMenuUI", "menuKeyboardHelper", null);


            // "com.sun.java.swing.plaf.windows.WindowsPopupMenuUI" holds a static reference to its
            // mnemonicListener, whose repaintRoot is cleared here
            Object anObject =
                safelyGetReflectedField("com.sun.java.swing.plaf.windows.WindowsPopupMenuUI", "mnemonicListener", null);

            // The value is null when the Windows popup UI class or field is absent, for example
            // under another look and feel, or when the field holds null.
            if (null != anObject) {
                // Uses the listener's runtime class; getDeclaredField sees only fields declared on
                // that exact class, not inherited ones.
                safelySetReflectedFieldToNull(anObject.getClass(), "repaintRoot", anObject);
            }
        }

        protected static Logger getLogger() {
            return Logger.getLogger("PopupSupport");
        }

        /**
         * A null anObject targets a static field; missing fields, access failures and security
         * refusals are logged at debug level and otherwise ignored.
         */
        private static void safelySetReflectedFieldToNull(Class aClass, String aFieldName, Object anObject) {
            try {
                Field aField = aClass.getDeclaredField(aFieldName);
                aField.setAccessible(true);
                aField.set(anObject, null);
            } catch (NoSuchFieldException e) {
                getLogger().debug(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                getLogger().debug(e.getMessage(), e);
            } catch (SecurityException e) {
                getLogger().debug(e.getMessage(), e);
            }
        }

        /**
         * A ClassNotFoundException here means the named look-and-feel class is absent from the
         * running platform, and it is only logged.
         */
        private static void safelySetReflectedFieldToNull(String aClassName, String aFieldName, Object anObject) {

            try {
                Class aClass = Class.forName(aClassName);
                safelySetReflectedFieldToNull(aClass, aFieldName, anObject);
            } catch (ClassNotFoundException e) {
                getLogger().debug(e.getMessage(), e);
            }
        }

        /**
         * Returns null on any failure, so the caller cannot tell a failure apart from a field that
         * really holds null.
         */
        private static Object safelyGetReflectedField(String aClassName, String aFieldName, Object anObject) {

            try {
                Class aClass = Class.forName(aClassName);
                Field aField = aClass.getDeclaredField(aFieldName);
                aField.setAccessible(true);
                return aField.get(anObject);
            } catch (ClassNotFoundException e) {
                getLogger().debug(e.getMessage(), e);
                return null;
            } catch (IllegalAccessException e) {
                getLogger().debug(e.getMessage(), e);
                return null;
            } catch (NoSuchFieldException e) {
                getLogger().debug(e.getMessage(), e);
                return null;
            } catch (SecurityException e) {
                getLogger().debug(e.getMessage(), e);
                return null;
            }

        }

        /**
         * Clears the static "root" and "winAncestor" references held by
         * com.sun.java.swing.plaf.windows.WindowsRootPaneUI$AltProcessor.
         */
        public static void cleanupJMenuBarGlobals() {
            // Both fields are cleared as statics, and each attempt fails independently, so a
            // missing "root" does not prevent clearing "winAncestor".
            safelySetReflectedFieldToNull("com.sun.java.swing.plaf.windows.WindowsRootPaneUI$AltProcessor",
                                          "root", null);

            safelySetReflectedFieldToNull("com.sun.java.swing.plaf.windows.WindowsRootPaneUI$AltProcessor",
                                          "winAncestor", null);

        }
    }
}
