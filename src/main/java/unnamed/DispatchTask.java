package unnamed;

/** Sends a request of the queue, on the queue's scheduler. */
public final class DispatchTask implements Runnable {
    private final RequestQueue queue;
    private final NetworkRequest request;

    public DispatchTask(RequestQueue queue, NetworkRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        RequestQueue.dispatch(queue, request);
    }
}
