/*
 * A ResultCallback for the query activity that does nothing with whatever result it receives.
 */
package unnamed;

import com.evberia.traffic.QueryTrafficActivity;

public final class EmptyQueryCallback
	implements ResultCallback{

	final QueryTrafficActivity activity;

	public EmptyQueryCallback(QueryTrafficActivity queryActivity) {
		super();
		activity = queryActivity;
	}

	@Override
	public final void onResult(Object result){
	}
}
