package selveria.cfmu.map.util;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * This class manages a FIFO queue of messages. To avoid duplications, if an added message
 * equals the last one, the date of the last one is updated and no new message is added to the queue.
 * 
 * Only message are saved, to clear the memory the right way: queue= new MessageQueue().
 * 
 * 
 */
public class MessageQueue {
  private static final DateTimeFormat dateFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");

  private int                         fMaximumSize;

  private DateTime                    fDates[];

  private String                      fMessages[];

  private int                         fBeginIndex;

  private int                         fEndIndex;

  private int                         fSize;

  /**
   * Default constructor for <code>MessageQueue</code> class.
   */
  public MessageQueue() {
    fMaximumSize = 10;
    fBeginIndex = 0;
    fEndIndex = 0;
    fSize = 0;

    init();
  }

  /**
   * Adds message to the queue. The date is updated to the current time.
   * No new message is added to the queue if it is the same of the last one.
   * 
   * @param aMessage is the message to add
   */
  public void addMessage(String aMessage) {
    if (aMessage == null || aMessage.length() == 0)
      return;
    long currentDate = System.currentTimeMillis();
    // Slot of the most recently added message, wrapping around the ring. With fEndIndex=0 and a
    // size of 10 this is slot 9.
    int previousIndex = (fEndIndex + fMaximumSize - 1) % fMaximumSize;
    if (getSize() == 0) {
      fSize++;
      fMessages[fEndIndex] = aMessage;
      fDates[fEndIndex++] = DateHelper.createDateTime(currentDate);
    }
    else {
      // if not the same message, add the message
      if (!fMessages[previousIndex].equals(aMessage)) {
        fMessages[fEndIndex] = aMessage;
        fDates[fEndIndex] = DateHelper.createDateTime(currentDate);
        // When the ring is full the oldest entry has just been overwritten, so the start advances
        // together with the end.
        if (fEndIndex == fBeginIndex) {
          fEndIndex = (fEndIndex + 1) % fMaximumSize;
          fBeginIndex = fEndIndex;
        }
        else {
          fEndIndex = (fEndIndex + 1) % fMaximumSize;
        }
        // fSize grows until it reaches fMaximumSize and then stays there.
        if (getSize() < fMaximumSize)
          fSize++;
      }
      else {
        // if same message, just update date
        fDates[previousIndex] = DateHelper.createDateTime(currentDate);
      }
    }
  }

  /**
   * Gives a formatted string <pre>
   * HTML tags
   * memo <== Contains all the messages separed by HTML line breaks [&lt;BR&gt;]
   * </pre>
   * To clear all the messages fMessages queue: queue= new MessageQueue
   * @return Returns the <b>fMessages</b> formatted
   */
  public String getAllMessagesAsHTML() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("<html>");
    for (int i = 0; i < getSize(); i++) {
      // Walks from the oldest message to the newest.
      int index = (fBeginIndex + i) % fMaximumSize;
      appendToBuffer(index,
          buffer);
      if (i < getSize() - 1)
        buffer.append("<br>");

    }
    buffer.append("</html>");

    return buffer.toString();
  }

  /**
   * Appends <code>aIndex</code>s message to <code>aBuffer</code>.
   * @param aIndex Index of the string to append
   * @param aBuffer StringBuffer to append to
   */
  private void appendToBuffer(int aIndex,
      StringBuffer aBuffer) {
    aBuffer.append(dateFormat.format(fDates[aIndex]));
    aBuffer.append(" : ");
    aBuffer.append(fMessages[aIndex]);
  }

  /**
   * Initialize the arrays: dates and messages.
   */
  private void init() {
    fBeginIndex = 0;
    fEndIndex = 0;
    fSize = 0;

    fDates = new DateTime[fMaximumSize];
    fMessages = new String[fMaximumSize];
  }

  /**
   * Returns the real size of the queue.
   * @return Returns the <b>fSize</b>
   */
  private int getSize() {
    return fSize;
  }
}
