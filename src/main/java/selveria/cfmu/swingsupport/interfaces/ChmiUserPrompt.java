package selveria.cfmu.swingsupport.interfaces;

/**
 * Chmi user prompt.
 */
public interface ChmiUserPrompt {
    /**
     * Show a confirm dialog with the default options.
     */
    public static final int DEFAULT_OPTION = -1;
    /**
     * Show a confirm dialog with 'yes' / 'no' buttons.
     */
    public static final int YES_NO_OPTION = 0;
    /**
     * Show a confirm dialog with 'yes' / 'no' / 'cancel' buttons.
     */
    public static final int YES_NO_CANCEL_OPTION = 1;
    /**
     * Show a confirm dialog with 'ok' / 'cancel' buttons.
     */
    public static final int OK_CANCEL_OPTION = 2;
    /**
     * The user has pressed the 'yes' button.
     */
    public static final int YES_OPTION = 0;
    /**
     * The user has pressed the 'no' button.
     */
    public static final int NO_OPTION = 1;
    /**
     * The user has pressed the 'cancel' button.
     */
    public static final int CANCEL_OPTION = 2;
    /**
     * The user has pressed the 'ok' button.
     */
    public static final int OK_OPTION = 0;
    /**
     * The user has pressed the 'close' button.
     */
    public static final int CLOSED_OPTION = -1;
    /**
     * An 'error' message to the user.
     */
    public static final int ERROR_MESSAGE = 0;
    /**
     * An 'information' message to the user.
     */
    public static final int INFORMATION_MESSAGE = 1;
    /**
     * An 'warning' message to the user.
     */
    public static final int WARNING_MESSAGE = 2;
    /**
     * A 'question' message to the user.
     */
    public static final int QUESTION_MESSAGE = 3;
    /**
     * A 'plain' message to the user.
     */
    public static final int PLAIN_MESSAGE = -1;

    /**
     * Prompt for input from the user.
     *
     * @param parentComponent The associated parent component.
     * @param message         The message text.
     * @param messageType     The message type.
     * @return The user input.
     */
    String promptInput(Object parentComponent, String message, int messageType);

    /**
     * Prompt message to the user.
     *
     * @param parentComponent The associated parent component.
     * @param message         The message text.
     * @param messageType     The message type.
     */
    void promptMessage(Object parentComponent, String message, int messageType);

    /**
     * Prompt a confirm dialog and return the selected option.
     *
     * @param parentComponent The associated parent component.
     * @param message         The message text.
     * @param optionType      The option type.
     * @param messageType     The message type.
     * @return The selected option.
     */
    int promptConfirm(Object parentComponent, String message, int optionType, int messageType);

    /**
     * Prompt a confirm dialog and return the selected option.
     *
     * @param parentComponent The associated parent component.
     * @param message         The message text.
     * @param optionType      The option type.
     * @param messageType     The message type.
     * @param options         The list of options to show to the user.
     * @param initialOption   The prompt initial (default) option.
     * @return The selected option.
     */
    int promptConfirm(Object parentComponent, String message, int optionType, int messageType, Object[] options,
            int initialOption);
}
