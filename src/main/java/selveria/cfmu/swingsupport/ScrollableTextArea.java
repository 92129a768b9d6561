package selveria.cfmu.swingsupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * This component contains a JTextArea inside a JScrollPane.
 * You can configure the row heigth and the column width of
 * the text area and let the scroll pane handle scrolling.
 */
public class ScrollableTextArea extends JScrollPane {
	/**
	 * The text area is the viewport view. Setters forward to it, and colour and font setters also
	 * apply to the scroll pane itself.
	 */
	private static final long serialVersionUID = -4715900047949985635L;
	private static final Logger LOG = Logger.getLogger(ScrollableTextArea.class);
	private JTextArea textArea;
	
	public ScrollableTextArea(int aRows, int aColumns) {
		this(new JTextArea(aRows, aColumns));
	}
	public ScrollableTextArea(JTextArea textArea) {
		super();
		
		this.textArea = textArea;
		setViewportView(textArea);
		// The view size is seeded from the preferred size, which follows from the rows and columns
		// given.
		getViewport().setViewSize(textArea.getPreferredSize());
		
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * @return the text area, not null
	 */
	public JTextArea getTextArea() {
		return textArea;
	}
	
	// TextArea methods
	/**
	 * @param wrap the line wrap to set
	 */
	public void setLineWrap(boolean wrap) {
		this.textArea.setLineWrap(wrap);
	}
	
	/**
	 * @return the line wrap
	 */
	public boolean getLineWrap() {
		return this.textArea.getLineWrap();
	}
	
	public int getLineOfOffset(int offset) throws BadLocationException {
		return this.textArea.getLineOfOffset(offset);
	}
	
	/**
	 * @return the line count
	 */
	public int getLineCount() {
		return this.textArea.getLineCount();
	}
	
	/**
	 * @return the word wrap enable status
	 * @see javax.swing.JTextArea#getWrapStyleWord ()
	 */
	public boolean getWrapStyleWord () {
	  return textArea.getWrapStyleWord();
	}
	
	/**
	 * @param word true if word wrap is to be enabled
	 * @see javax.swing.JTextArea#setWrapStyleWord (boolean word) 
	 */
	public void setWrapStyleWord (boolean word) {
	  textArea.setWrapStyleWord(word);
	}

	/**
	 * Selects the specified text.
	 * @param fromPosition beginning of the selection
	 * @param toPosition end of the selection
	 * */
	public void select(int fromPosition, int toPosition) {
		select(fromPosition, toPosition, false);
	}

	/**
	 * Selects the specified text.
	 * @param fromPosition beginning of the selection
	 * @param toPosition end of the selection
	 * @param scroll true to scroll the text area to the start
   * of the selection (fromPosition)
	 * */
	public void select(int fromPosition, int toPosition, boolean scroll) {
		// Focus is requested before selecting, so the selection highlight is painted.
		this.getTextArea().requestFocusInWindow();
		this.getTextArea().select(fromPosition, toPosition);
		if (scroll && getVerticalScrollBar() != null) {
			try {
				// The caret rectangle is converted into viewport coordinates before scrolling.
				// Only the start position is brought into view.
				final Rectangle from = this.getTextArea().modelToView(fromPosition);
				final Rectangle rect_vp = SwingUtilities.convertRectangle(this.getTextArea(), from, this.getViewport());
				this.getViewport().scrollRectToVisible(rect_vp);
			} catch (BadLocationException e) {
				LOG.error("", e);
			} catch (RuntimeException e) {
			  // Runtime failures are logged twice, once to the "CS003File" logger and once to this
			  // class's logger, and are not rethrown.
			  Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: ", e);
			  LOG.error("", e);
			}
		}
	}
	
	/**
	 * Both numbers are 1-based. For example, offset 7 on a line that starts at offset 5 gives
	 * column 3.
	 */
	public int getLineNr(int position) throws BadLocationException {
		return this.getLineOfOffset(position) + 1;
	}
	
	public int getColumnNr(int position) throws BadLocationException {
		return position - this.getLineStartOffset(this.getLineOfOffset(position)) + 1;
	}
	
	public int getLineStartOffset(int line) throws BadLocationException {
		return this.textArea.getLineStartOffset(line);
	}
	
	public int getLineEndOffset(int line) throws BadLocationException {
		return this.textArea.getLineEndOffset(line);
	}
	
	/**
	 * Inserts the specified text to the text area at the specified position.
	 * @param str string to insert
	 * @param pos position at which to insert
	 * */
	public void insert(String str, int pos) {
		textArea.insert(str, pos);
	}
	
	/**
	 * Appends the given text to the end of the document.
	 * 
	 * @param str the string to append
	 * @see javax.swing.JTextArea#append(java.lang.String)
	 */
	public void append(String str) {
        textArea.append(str);
    }
	
	/**
	 * Replaces sub-text of the text area with the given text.
	 * 
	 * @param str The new text.
	 * @param start The start position in the text.
	 * @param end The end position of the text portion to be replaced.
	 * @see javax.swing.JTextArea#replaceRange(java.lang.String, int, int)
	 */
	public void replaceRange(String str,  int start,  int end) {
        textArea.replaceRange(str, start, end);
    }
	
	/**
	 * @return the rows
	 */
	public int getRows() {
		return this.textArea.getRows();
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows(int rows) {
		this.textArea.setRows(rows);
	}

	/**
	 * @return the columns
	 */
	public int getColumns() {
		return this.textArea.getColumns();
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(int columns) {
		this.textArea.setColumns(columns);
	}

	/**
	 * Sets the text in the text area
	 * @param text new text for the text area
	 * */
	public void setText(String text) {
		this.textArea.setText(text);
	}
	
	/**
	 * Sets the caret position in the text area
	 * @param aPosition new caret position for the text area
	 * */
	public void setCaretPosition(int aPosition){
		this.textArea.requestFocusInWindow();
		this.textArea.setCaretPosition(aPosition); 
	}
	

  /**
   * @return the caret position
   */
  public int getCaretPosition() {
    return this.textArea.getCaretPosition(); 
  }
  
	/**
	 * Gets the text of the text area
	 * @return text of the text area
	 * */
	public String getText() {
		return this.textArea.getText();
	}
	
	/**
	 * Adds a caret listener. 
	 * @param caretListener listener to add
	 */
	public void addCaretListener(CaretListener caretListener){
		this.textArea.addCaretListener(caretListener);
	}
	
	/**
	 * Removes a caret listener 
	 * @param caretListener listener to remove
	 */
	public void removeCaretListener(CaretListener caretListener){
		this.textArea.removeCaretListener(caretListener);
	}
	
	/**
	 * @param isEditable true if the text area is to be editable
	 */
	public void setEditable(boolean isEditable){
		this.textArea.setEditable(isEditable);
	}
	
	public boolean isEditable(){
		return this.textArea.isEditable();
	}
	
	// JComponentMethods
	
	
	/**
	 * Sets the new foreground for both the scrollpane and its
   * included textarea.
	 * @see javax.swing.JComponent#setForeground(Color)
	 */
	 @Override
   public void setForeground(Color c){
		 super.setForeground(c);
		 // The null checks are needed because JScrollPane's constructor can call these overrides
		 // before textArea is assigned.
		 if (this.textArea != null) {
       this.textArea.setForeground(c);
     }
	 }
	
	/**
	 * Sets the new background for both the scrollpane and its
   * included textarea.
	 * @see javax.swing.JComponent#setBackground(Color)
	 */
	 @Override
   public void setBackground(Color c){
		 super.setBackground(c);
		 if (this.textArea != null) {
       this.textArea.setBackground(c); 
     }
	}
	
	/**
   * Set the selection foreground on the TextArea.
   * 
   * @param c the selection foreground color.
   * @see javax.swing.text.JTextComponent#setSelectedTextColor(Color)
   */
	public void setSelectionForeground(Color c) {
		if (this.textArea != null) {
      this.textArea.setSelectedTextColor(c);
    }
	}
	
	/**
   * Set the selection background on the TextArea.
   * 
   * @param c the selection background color.
   * @see javax.swing.text.JTextComponent#setSelectionColor(Color)
   */
	public void setSelectionBackground(Color c) {
		if (this.textArea != null) {
      this.textArea.setSelectionColor (c);
    }
	}
	
	/**
	 * Sets the new Font for both the scrollpane and its
   * included textarea.
	 * @see javax.swing.JComponent#setFont(Font)
	 */
	@Override
  public void setFont(Font f){
		super.setFont(f);
		if (this.textArea != null) {
      this.textArea.setFont(f);
    }
	}
	
	/**
	 * @return whether the selection is complete visible in the viewport
	 */
	public boolean isSelectionVisible () {
		// Lines are turned into pixels as line times font height, so margins and insets are
		// ignored. A bad offset counts as line 0.
		boolean isVisible = true;
		if (this.textArea.getSelectedText() != null) {
			int fromPosition = this.textArea.getSelectionStart();
			int toPosition = this.textArea.getSelectionEnd();
			int fromLine;
			int toLine;
			try {
				fromLine = this.textArea.getLineOfOffset (fromPosition);
				toLine = this.textArea.getLineOfOffset (toPosition);
			} catch (BadLocationException e) {
				fromLine = 0;
				toLine = 0;
			}
			
			// Stepping back one line keeps the line above the selection on screen as context. This
			// is also done in scrollToSelection.
			if (fromLine > 0) {
				fromLine--;
			}
			Font font = this.textArea.getFont();
			FontMetrics metrics = this.getFontMetrics(font);
			int rowHeight = metrics.getHeight();
			// This assumes the text area's parent is the viewport, which holds when it is set
			// through setViewportView.
			Rectangle viewRect = ((JViewport) this.textArea.getParent()).getViewRect ();
			if ((fromLine*rowHeight >= viewRect.y)
			&&  (toLine*rowHeight <= viewRect.y + viewRect.height)) {
				isVisible = true;
			} 
			else {
				isVisible = false;
			}
		} 
		else {
			isVisible = true;
		}
		LOG.debug ("isSelectionVisible = " + isVisible);
		return isVisible;
	}
	
	/** scrolls to the start of the selection
	 */
	public void scrollToSelection() {
		if (this.textArea.getSelectedText() != null) {
			int fromPosition = this.textArea.getSelectionStart();
			int fromLine;
			try {
				fromLine = this.textArea.getLineOfOffset (fromPosition);
			} catch (BadLocationException e) {
				fromLine = 0;
			}
			
			if (fromLine > 0) {
				fromLine--;
			}
			
			final Font font = this.textArea.getFont();
			final FontMetrics metrics = this.getFontMetrics(font);
			final int rowHeight = metrics.getHeight();
			
			final Rectangle viewRect = ((JViewport)this.textArea.getParent()).getViewRect();
		
			((JViewport) this.textArea.getParent()).scrollRectToVisible(new Rectangle(
			    0, fromLine * rowHeight - viewRect.y, 1, viewRect.height));
		}
	}
	
}
