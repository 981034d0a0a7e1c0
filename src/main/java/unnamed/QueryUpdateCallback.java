package unnamed;

import com.evberia.traffic.QueryTrafficActivity;

public final class QueryUpdateCallback
	implements ResultCallback{

	final QueryTrafficActivity activity;

	public QueryUpdateCallback(QueryTrafficActivity queryActivity) {
		super();
		activity = queryActivity;
	}

	@Override
	public final void onResult(Object result){
		activity.handleTrafficResponse(result);
	}
}
