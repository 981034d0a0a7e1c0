package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder2 {
	ImageView icon;
	TextView appName;
	TextView size;
	TextView topBadge;
	ProgressBar progress;

	ViewHolder2() {}
}
