/*
 * Bridges a query result back to its activity: a non-null result is handed on as a string, while
 * null closes any progress dialog, shows an HTTP error toast and finishes the activity.
 */
package unnamed;

import android.widget.Toast;

import com.evberia.traffic.AccurateQueryActivity;
import com.evberia.traffic.R;

public final class AccurateQueryCallback implements ResultCallback {

	final AccurateQueryActivity activity;

	public AccurateQueryCallback(AccurateQueryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result) {
		if(result != null) {
			AccurateQueryActivity.handleQueryResult(activity,result.toString());
		}else{
			if(AccurateQueryActivity.getProgressDialog(activity) != null) {
				AccurateQueryActivity.getProgressDialog(activity).dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), R.string.http_error, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

}
