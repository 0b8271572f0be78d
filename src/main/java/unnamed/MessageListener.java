package unnamed;

public interface MessageListener {
    /**
     * Callback that receives one String message.
     */
    void onMessage(String message);
}
