/*
 * Passes every query result, null included, unchanged to the activity's handleCheckResponse.
 */
package unnamed;

import com.evberia.traffic.QueryTrafficActivity;

public final class QueryResultCallback
	implements ResultCallback{ 

	final QueryTrafficActivity activity;

	public QueryResultCallback(QueryTrafficActivity queryActivity) {
		super();
		activity = queryActivity;
	}

	@Override
	public final void onResult(Object result){
		activity.handleCheckResponse(result);
	}
}
