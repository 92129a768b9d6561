/*
 * A JTextArea whose constructor puts a fixed set of keystrokes into its WHEN_FOCUSED input map,
 * all under one action key, "test". That key is mapped to an action that does nothing. Because
 * Swing finds an enabled binding at the focused component first, these strokes are consumed there
 * and do not reach WHEN_ANCESTOR_OF_FOCUSED_COMPONENT or WHEN_IN_FOCUSED_WINDOW bindings of
 * enclosing components while the area has focus.
 */
package selveria.cfmu.map.view.geometry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This is a JTextArea in which a set of key bindings is fixed.
 * The fix is to assign an empty action to each of these
 * keys.
 */
public class AllKeyTextArea extends JTextArea {
    
    private static final long serialVersionUID = -9059762802063188408L;

    public AllKeyTextArea(){
        // Runs once per instance, so every area has the bindings before it can receive focus.
        fixInputMap();
    }
    
    /**
     * Every input-map entry below shares the single action key, so one action-map entry at the end
     * serves them all. To add a key, put its stroke under "test"; no other change is needed.
     */
    private void fixInputMap () {

        // Uses the String form of KeyStroke.getKeyStroke. Each letter is entered once in lower
        // case and once in upper case.
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("g"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("G"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("p"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("P"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("z"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("Z"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("s"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("S"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("r"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("R"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("c"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("C"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("a"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("A"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("m"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("M"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("t"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("T"), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("v"), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke("V"), "test");
        
        // Char literals passed with an int modifier widen to int, so this resolves to the
        // key-code-and-modifiers overload with the shift modifier set. Each letter is again given
        // in both cases.
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('A', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('a', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('B', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('b', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('C', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('c', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('D', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('d', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('I', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('i', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('O', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('o', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('P', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('p', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('R', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('r', ActionEvent.SHIFT_MASK), "test");
        
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('S', ActionEvent.SHIFT_MASK), "test");
        getInputMap(JComponent.WHEN_FOCUSED).
          put(KeyStroke.getKeyStroke('s', ActionEvent.SHIFT_MASK), "test");
        
        // The input map holds only names, so this entry is what ties "test" to an action. Without
        // it the names would resolve to no action, and the strokes would pass on to other
        // bindings.
        getActionMap().put("test", new AbstractAction() {
            
            private static final long serialVersionUID = 2318531264983903117L;

            // The empty body is the whole effect: the stroke is matched and consumed, but nothing
            // is done.
            @Override
            public void actionPerformed( ActionEvent actionEvent ) { }
        } );
    }
}
