/*
 * Turns a byte count into short text such as 1.5K, dividing by 1024 and stepping up one unit each
 * time the value is still above 900.
 */
package unnamed;

public final class ByteSizeFormatter
{
	public static String formatSize(long bytes)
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
		String text = String.format("%.1f", Float.valueOf(size));
		// Drops a trailing .0. For example, 2048 bytes becomes 2.0, so the result is 2K.
		if(text.endsWith(".0"))
		{
			text = text.replace(".0", "");
		}
		return text + unit;
	}
}
