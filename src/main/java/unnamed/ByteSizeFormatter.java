package unnamed;

public final class ByteSizeFormatter
{
	/**
	 * Divides by 1024 whenever the value exceeds 900 and drops a trailing ".0": 1000 bytes gives
	 * "1K", 1536 gives "1.5K".
	 */
	public static String formatSize(long bytes)
	{
		float size = (float)bytes;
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
		String zeroSuffix = ".0";
		boolean endsWithZero = text.endsWith(zeroSuffix);
		if(endsWithZero)
		{
			String target = ".0";
			String replacement = "";
			text = text.replace(target, replacement);
		}
		return text + unit;
	}
}
