/*
 * When run, passes the owning AdLoader's current callbackData to its listener, both read at run
 * time; nothing happens if no listener is set.
 */
package unnamed;

class CallbackRunnable implements Runnable {

    final AdLoader owner;

    CallbackRunnable(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onCallback(owner.callbackData);
        }
    }
}
