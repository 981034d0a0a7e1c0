/*
 * Holds one list row's icon, name, size, top badge and progress views; only this package can
 * create it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class AppViewHolder {
	ImageView icon;
	TextView appName;
	TextView size;
	TextView topBadge;
	ProgressBar progress;

	AppViewHolder() {}
}
