/*
 * Formats a byte count as localized text through the fileSizeSuffix resource, scaling by 1024
 * while the value stays above 900. It returns an empty string when the context is null.
 */
package unnamed;

import android.content.Context;

import com.evberia.traffic.R;

public final class FileSizeFormatter
{
	public static String formatFileSize(Context context, long bytes)
	{
		String result;
		if(context == null)
		{
			result = "";
		}
		else
		{
			float size = bytes;
			String unit = "B";
			if(size > 900.0F)
			{
				unit = "K";
				size /= 1024.0F;
			}
			if(size > 900.0F)
			{
				unit = "M";
				size /= 1024.0F;
			}
			if(size > 900.0F)
			{
				unit = "G";
				size /= 1024.0F;
			}
			if(size > 900.0F)
			{
				unit = "T";
				size /= 1024.0F;
			}
			if(size > 900.0F)
			{
				unit = "P";
				size /= 1024.0F;
			}
			String number;
			// Values under 100 get two decimals and larger ones none. For example, 1536 bytes
			// gives 1.50 with K, and 972800 bytes gives 0.93 with M.
			if(size < 1.0F)
				number = String.format("%.2f", Float.valueOf(size));
			else if(size < 10.0F)
				number = String.format("%.2f", Float.valueOf(size));
			else if(size < 100.0F)
				number = String.format("%.2f", Float.valueOf(size));
			else
				number = String.format("%.0f", Float.valueOf(size));
			// The resource receives the number and the unit as its two format arguments.
			result = context.getResources().getString(R.string.fileSizeSuffix, number, unit);
		}
		return result;
	}
}
