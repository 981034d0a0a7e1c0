/*
 * Passes every cloud reply, null included, unchanged to the query activity's
 * handleTrafficResponse.
 */
package unnamed;

import com.evberia.traffic.QueryTrafficActivity;

public final class TrafficResponseCallback
	implements ResultCallback{

	final QueryTrafficActivity activity;

	public TrafficResponseCallback(QueryTrafficActivity queryActivity) {
		super();
		activity = queryActivity;
	}

	@Override
	public final void onResult(Object result){
		activity.handleTrafficResponse(result);
	}
}
