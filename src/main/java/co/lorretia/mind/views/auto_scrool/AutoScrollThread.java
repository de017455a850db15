package co.lorretia.mind.views.auto_scrool;

/**
 * Background timer of the auto-scrolling views: every `duration` ms it asks the informer for the
 * next page (on this thread, so the view posts the page change to its own). A touch restarts the
 * wait; pause holds the timer until resume; stop ends the thread. It starts when created.
 */
public class AutoScrollThread extends Thread {

    private final long duration;
    private final Object lock = new Object();
    private OnNextPageInformer informer;
    private long nextPageAt;
    private boolean paused;
    private boolean stopped;

    public AutoScrollThread(long duration) {
        this.duration = duration;
        nextPageAt = System.currentTimeMillis() + duration;
        setDaemon(true);
        start();
    }

    public void setOnNextPageInformer(OnNextPageInformer informer) {
        synchronized (lock) {
            this.informer = informer;
        }
    }

    @Override
    public void run() {
        while (true) {
            OnNextPageInformer toInform;
            synchronized (lock) {
                try {
                    while (!stopped && (paused || System.currentTimeMillis() < nextPageAt)) {
                        if (paused) {
                            lock.wait();
                        } else {
                            lock.wait(Math.max(1, nextPageAt - System.currentTimeMillis()));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped) {
                    return;
                }
                nextPageAt = System.currentTimeMillis() + duration;
                toInform = informer;
            }
            if (toInform != null) {
                toInform.goToNextPage();
            }
        }
    }

    /**
     * The user touched the view: the next page comes a full duration from now.
     */
    public void onTouch() {
        synchronized (lock) {
            nextPageAt = System.currentTimeMillis() + duration;
            lock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    /**
     * Resumes with a full duration before the next page.
     */
    public void onResume() {
        synchronized (lock) {
            paused = false;
            nextPageAt = System.currentTimeMillis() + duration;
            lock.notifyAll();
        }
    }

    public void onStop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    public interface OnNextPageInformer {
        void goToNextPage();
    }
}
