/*
 * Result callback whose onResult does nothing, so a request made with it has its reply discarded.
 */
package unnamed;

import com.evberia.traffic.SoftUseTreatyActivity;

public final class NoopCallback implements ResultCallback {
    final SoftUseTreatyActivity activity;

    public NoopCallback(SoftUseTreatyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object response) {
    }
}
