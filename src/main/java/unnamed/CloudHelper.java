package unnamed;

import android.content.Context;

public final class CloudHelper {
	private Context context;

	public CloudHelper(Context context) {
		this.context = context;
	}
}
